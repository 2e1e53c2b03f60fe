/*
 * Copies one trace-header value from every trace in the current ensemble into the application's
 * shot table (applyFirstValues) or receiver table (applySecondValues). Each pass finds the header
 * entry once. For each trace it maps the StackTraceID to a table row, writes values strictly
 * inside ±3000 to a fixed column and reports every write to cellListener. At the end it tells the
 * trace buffers that shots or receivers changed. Titles, unit, description, header keys, and table
 * and column names all come from an eight-entry string table built at class load.
 */
package com.BrasaLin;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Data.Table_Abstract;

public class ResultsTask extends DebugFlags2 implements NamedItem {

  private static final String[] TEXTS;

  static {
      String[] text = new String[8];
      String[] tempArray = text;  // target array

      int tempIndex = 0;
      String s = "";
      int gridState = -1;
      String tempValue;
      char[] temp;

      // gridState starts at -1 and each pass writes entry gridState + 1: -1 writes 0, 0 writes 1,
      // and so on. When state 6 writes entry 7 the loop stops, so all eight slots are filled.
      while (true) {
          tempValue = s;
          temp = tempValue.toCharArray();

          for (int i = 0; i < temp.length; ++i) {
              int key;
              switch (i % 5) {
              case 0:
                  key = 42;
                  break;
              case 1:
                  key = 7;
                  break;
              case 2:
                  key = 95;
                  break;
              case 3:
                  key = 82;
                  break;
              default:
                  key = 21;
              }
              temp[i] ^= key;
          }
          tempValue = (new String(temp)).intern();
          tempArray[tempIndex] = tempValue;
          if (gridState == 6) {
              break;
          }
          // advance to the next entry
          tempArray = text;
          tempIndex = gridState + 2;
          s = "";
          gridState = gridState + 1;
      }
      TEXTS = text;
    }

    @Override
    public String getTitle() {
      return TEXTS[0];
    }
    @Override
    public String getUnit() {
      return TEXTS[1];
    }
    @Override
    public String getDescription() {
      return TEXTS[2];
    }
    @Override
    public boolean isVisible() {
      return true;
    }

  public ResultsTask()
  {
    super(2000);
  }

  @Override
  public void applyFirstValues()
  {
      boolean b=ExceptionMonitor.a != 0;
      try {

      // An empty ensemble returns before the buffers are touched, so shotsUpdated is not called.
      if (ensemble.traceCount() < 1) {
          return;
      }
      AppContext app = AppContext.getInstance();
      TraceBuffers batch=app.getTraceBuffers();
      if (!b)
      {
          if (batch == null)
          {
              return;
          }
      }
      HashMap_Integers grid = batch.shotIds;

      // The header entry index is resolved once before the loop and then read from every trace.
      int table = ensemble.dictionary().getEntryIndex(
              TEXTS[3], TEXTS[5]);
      HashMap_Integer lookup = app.shotIndexMap();
      Table_Abstract tvalues = app.shotTable();
      int couchTable = tvalues.column_indexOfColumn(TEXTS[6]);

      for (int j = 0; j < ensemble.traceCount(); ++j) {
          int i;
          EnsembleTrace record = ensemble.trace(j);
          double value;
          // record key to row index in this table
          i = lookup.get(record.StackTraceID);
          value = record.header().getDouble(table);
          if (b)
          {
              return;
          }
          // only values within +/-3000 are stored
          if (value > -3000.0 &&
               value < 3000.0)
          {

          // The bounds are exclusive: 2999.5 is written and reported, while exactly 3000.0 or
          // -3000.0 leaves the cell untouched and makes no listener call.
          tvalues.putDouble(i, couchTable, value);
          cellListener().cellChanged(TEXTS[4], TEXTS[6], record.StackTraceID, value);
          }
      } // END LOOP
      // Reached only after every trace has been processed. An exception mid-loop keeps the rows
      // already written but skips this notification.
      batch.shotsUpdated();
      } // END try
      catch (Exception err) {
          com.SoldeBex.Shared.ExceptionMonitor.add(err);
      }
  } // END storeForward()
  //----------------------------------
  @Override
  public void applySecondValues()
  {
      boolean b=ExceptionMonitor.a != 0;
      try {

      if (ensemble.traceCount() < 1) {
          return;
      }
      AppContext app = AppContext.getInstance();
      TraceBuffers batch=app.getTraceBuffers();
      if (!b)
      {
          if (batch == null)
          {
              return;
          }
      }
      HashMap_Integers grid = batch.receiverIds;

      // Uses the same header entry and column name as the shot pass, but takes its rows from the
      // receiver map and table.
      int table = ensemble.dictionary().getEntryIndex(TEXTS[3], TEXTS[5]);
      HashMap_Integer lookup = app.receiverIndexMap();
      Table_Abstract rvalues = app.receiverTable();
      int couchTable = rvalues.column_indexOfColumn(TEXTS[6]);

      for (int j = 0; j < ensemble.traceCount(); ++j) {
          int i;
          EnsembleTrace record = ensemble.trace(j);
          double value;
          // record key to row index in this table
          i = lookup.get(record.StackTraceID);
          value = record.header().getDouble(table);

          if (b) {
              return;
          }
          // only values within +/-3000 are stored
          if (value > -3000.0 &&
                  value < 3000.0)
          {

          rvalues.putDouble(i, couchTable, value);
          cellListener().cellChanged(TEXTS[7], TEXTS[6], record.StackTraceID, value);
          }
      } // END LOOP
      // Mirrors shotsUpdated for the receiver side and is skipped if any trace throws.
      batch.receiversUpdated();
      } // END try
      catch (Exception err)
      {
          com.SoldeBex.Shared.ExceptionMonitor.add(err);
      }
  } // END storeBackward()
}
