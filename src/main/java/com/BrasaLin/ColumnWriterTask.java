/*
 * Copies one header value from each trace in the ensemble into a named column of either the first
 * or the second data table. Each trace's row is found through an index map from the context, keyed
 * by StackTraceID. Both apply methods follow the same steps: look up the header entry and the
 * target column, write in-range values and notify the cell listener for each cell, then tell the
 * trace buffers which side changed. The NamedItem getters return fixed entries of labels.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Writes the beam values into the first and second data tables
 */
@SuppressWarnings("serial")
public class ColumnWriterTask extends DebugFlags2 implements NamedItem {

  private static final String[] labels =
  {
      decode("", 6, 65, 43, 43, 35),
      decode("", 6, 65, 43, 43, 35),
      decode("", 6, 65, 43, 43, 35),
      decode("", 6, 65, 43, 43, 35),
      decode("", 6, 65, 43, 43, 35),
      decode("", 6, 65, 43, 43, 35),
      decode("", 6, 65, 43, 43, 35),
      decode("", 6, 65, 43, 43, 35)
  };

  // strings are stored XOR-encoded and decoded when the class loads
  private static String decode(String text, int... key) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ key[i % 5]);
    }
    return new String(chars).intern();
  }


  @Override
  public String getTitle() {
    return labels[4];
  }


  @Override
  public String getDescription() {
    return labels[7];
  }


  @Override
  public String getUnit() {
    return labels[5];
  }


  @Override
  public boolean isVisible() {
    return true;
  }


  public ColumnWriterTask() {
    super(2000);
  }


  /**
   * Writes the values into the first data table
   */
  @Override
  public void applyFirstValues() {
    // A nonzero ExceptionMonitor.a makes the method return inside the loop, before anything is
    // written and without calling shotsUpdated.
    int mode = ExceptionMonitor.a;
    try {
      if ((ensemble.traceCount() < 1)) return;

      AppContext ae = AppContext.getInstance();
      TraceBuffers results = ae.getTraceBuffers();
      if (mode == 0 && results == null) return;

      HashMap_Integers chunkcache = results.shotIds;
      // Index of the header entry read from every trace; both apply methods use the same entry.
      int tail = ensemble.dictionary().getEntryIndex(labels[1], labels[3]);

      HashMap_Integer beamlist = ae.shotIndexMap();
      Table_Abstract table1 = ae.getFirstTable();
      int column1 = table1.column_indexOfColumn(labels[2]);

      for (int j = 0; j < ensemble.traceCount(); j++) {

        EnsembleTrace beam = ensemble.trace(j);
        // Row in the first table for this trace, taken from the shot index map.
        int indexDown = beamlist.get(beam.StackTraceID);

        double wave = beam.header().getDouble(tail);

        if (mode != 0) return;

        // Only values strictly inside ±3000 are stored. For example, 2999.5 is written and
        // notified, while 3000.0 or -3000.0 leaves the cell unchanged.
        if (wave > -3000.0 && wave < 3000.0) {
          table1.putDouble(indexDown, column1, wave);

          cellListener().cellChanged(labels[0], labels[2], beam.StackTraceID, wave);
        }
      }
      // Called once after all traces are processed, not once per cell.
      results.shotsUpdated();
    }
    catch (Exception e) {
      // Exceptions are recorded and not rethrown, so a failure partway through leaves the earlier
      // rows written and shotsUpdated uncalled.
      com.SoldeBex.Shared.ExceptionMonitor.add(e);
    }
  }


  /**
   * Writes the values into the second data table
   */
  @Override
  public void applySecondValues() {
    // Same flow as applyFirstValues, but it uses the receiver index map, the second table and
    // receiversUpdated.
    int mode = ExceptionMonitor.a;
    try {
      if ((ensemble.traceCount() < 1)) return;

      AppContext ae = AppContext.getInstance();
      TraceBuffers results = ae.getTraceBuffers();
      if (mode == 0 && results == null) return;

      HashMap_Integers chunkcache = results.receiverIds;
      int tail = ensemble.dictionary().getEntryIndex(labels[1], labels[3]);

      HashMap_Integer beamlist = ae.receiverIndexMap();
      Table_Abstract table = ae.getSecondTable();
      int column2 = table.column_indexOfColumn(labels[2]);

      for (int j = 0; j < ensemble.traceCount(); j++) {

        EnsembleTrace beam = ensemble.trace(j);
        int indexWrite = beamlist.get(beam.StackTraceID);

        double wave = beam.header().getDouble(tail);

        if (mode != 0) return;

        if (wave > -3000.0 && wave < 3000.0) {

          table.putDouble(indexWrite, column2, wave);

          cellListener().cellChanged(labels[6], labels[2], beam.StackTraceID, wave);
        }
      }
      results.receiversUpdated();
    }
    catch (Exception e) {
      com.SoldeBex.Shared.ExceptionMonitor.add(e);
    }
  }
}
