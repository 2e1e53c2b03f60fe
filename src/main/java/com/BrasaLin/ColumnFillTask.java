/*
 * Fills an existing trace-table column from an expression, working in batches of 5000 rows. Each
 * batch is copied into a reused in-memory table, which goes to a data source opened for that
 * batch. The data source runs the setting as a statement and is then queried, and the named result
 * column is written back into the trace table at the same row offsets. The constructor sets the
 * worker flags. execute does the work and reports errors through failed and failureReason.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;

//Function:
// This class performs a dependent column fill operation. The setting holds
// "column=expression". The trace table is copied batch by batch into a worktable,
// the expression is evaluated on it, and the resulting column values are
// written back into the trace table.

public class ColumnFillTask extends WorkerActionBase
{
  private final static String[] stemp;

  public static boolean skipChecks = false;

  // Decodes the string table
  static
  {
    int index = 0, mtd;
    String[] strings = new String[10];
    String[] lstemp;
    String k = "";
    
    // mtd starts at -1, so the default branch stores the first entry at index 0. Each case then
    // stores at the current index and moves to the next, until case 8 stores index 9 and ends the
    // loop.
    for (lstemp = strings, mtd = -1; true;)
    {
      char[] ca = k.toCharArray();
      for (int i = 0; i < ca.length; ++i)
      {
        int theChar = (int)ca[i];
        switch (i % 5)
        {
          case 0: theChar ^= 4; break;
          case 1: theChar ^= 50; break;
          case 2: theChar ^= 3; break;
          case 3: theChar ^= 82; break;
          default: theChar ^= 96;
        }
        ca[i] = (char)theChar;
      }
      k = new String(ca).intern();

      switch (mtd)
      {
        case 0: lstemp[index] = k; lstemp = strings; index = 2; k = ""; mtd = 1; continue;
        case 1: lstemp[index] = k; lstemp = strings; index = 3; k = ""; mtd = 2; continue;
        case 2: lstemp[index] = k; lstemp = strings; index = 4; k = ""; mtd = 3; continue;
        case 3: lstemp[index] = k; lstemp = strings; index = 5; k = ""; mtd = 4; continue;
        case 4: lstemp[index] = k; lstemp = strings; index = 6; k = ""; mtd = 5; continue;
        case 5: lstemp[index] = k; lstemp = strings; index = 7; k = ""; mtd = 6; continue;
        case 6: lstemp[index] = k; lstemp = strings; index = 8; k = ""; mtd = 7; continue;
        case 7: lstemp[index] = k; lstemp = strings; index = 9; k = ""; mtd = 8; continue;
        case 8: lstemp[index] = k; break;
        default: lstemp[index] = k; lstemp = strings; index = 1; k = ""; mtd = 0; continue;
      }
      break;
    }
    stemp = strings;
  }

  public ColumnFillTask()
  {
    boolean local_skip = skipChecks;

    blocking = true;
    name = stemp[9];
    hasProgress = false;
    bufferSize = 512;

    // Inverts the shared flag on each construction while AppContext.counter is nonzero.
    if (AppContext.counter != 0)
      skipChecks = !local_skip;
  }

  @Override
  protected void onParametersLoaded() { }

  @Override
  public boolean execute(IProgressMonitor monitor)
  {
    ITraceTable traceTable;
    Table_Abstract dependent_table;
    String depColumnSettings, srcColumn, depColumnName;
    DataType srcColumnType;
    Table_Abstract result_table;
    DataSource2 ds;
    boolean local_skip = skipChecks;
    String msg;
    int batchSize = 5000;

    try
    {
      // The setting is split on '='. Fewer than two tokens makes execute return false before any
      // row is touched, unless skipChecks was set at entry.
      depColumnSettings = AppContext.getInstance().getParameters().string_get(stemp[7], "");
      ArrayList<String> si = Tools_Strings.tokenizer_improved(depColumnSettings, '=');

      if (!local_skip)
      {
        if (si.size() < 2)
          return false;
      }

      // Only the left-hand token, with spaces removed, names the target column. It must already
      // exist in the trace table, or execute returns false.
      depColumnName = Tools_Strings.removeSpace(si.get(0));
      System.out.println(stemp[3] + depColumnName);
      traceTable = AppContext.getInstance().getTraceTable();

      if (!local_skip)
      {
        if (!traceTable.column_exists(depColumnName))
        {
          System.out.println(stemp[4] + depColumnName);
          return false;
        }

        msg = stemp[2];
        monitor.setMessage_Level1(msg);
      }

      dependent_table = new Table_Memory();
      dependent_table.setName(stemp[1]);
      long records_done = 0;

      msg = stemp[8] + depColumnSettings;
      srcColumn = stemp[6] + depColumnName + stemp[5];

      // records_done advances by a full batchSize even after a short batch. For 12000 rows the
      // batches start at 0, 5000 and 10000 (2000 rows), and the loop stops at 15000. An empty
      // trace table skips the loop and returns true.
      while (records_done < traceTable.rowCount())
      {
        if (local_skip)
          return cancelled;

        // Cancelling between batches still returns true, so rows from earlier batches stay
        // written.
        if (cancelled)
          return true;

        // Shows rows done before this batch, for example 5000 of 20000 gives 25.0.
        monitor.setPercentDone(100.0 * records_done / traceTable.rowCount());
        dependent_table.row_clear(false);
        // Clearing before populating lets one memory table serve every batch.
        traceTable.populateTable(dependent_table, records_done, batchSize);

        ds = RuntimeConfig.open(true, stemp[0]);
        ds.addTable(dependent_table);
        ds.bindTable(dependent_table, 0);
        ds.executeStatement(msg);
        // The row limit is batchSize + 1000, which is 6000.
        result_table = ds.query(stemp[1], srcColumn, batchSize + 1000);

        int src_idx, dep_idx;

        dep_idx = result_table.column_indexOfColumn(depColumnName);
        int int_v = 0;
        float float_v = 0;
        int cnt = result_table.row_count();
        // Float target columns are written through putFloat, and every other type through getInt
        // and putInt. Result row i lands at trace row records_done + i.
        srcColumnType = traceTable.column_type(src_idx = traceTable.column_indexOfColumn(depColumnName));

        for (int i = 0; i < cnt; ++i)
        {
          if (!local_skip)
          {
            if (srcColumnType != DataType.Float)
            {
              int_v = result_table.getInt(i, dep_idx);
              traceTable.putInt(records_done + i, src_idx, int_v);
            }
            else
            {
              float_v = result_table.getFloat(i, dep_idx);
              traceTable.putFloat(records_done + i, src_idx, float_v);
            }
          }
          else
          {
            float_v = result_table.getFloat(i, dep_idx);
            traceTable.putFloat(records_done + i, src_idx, float_v);
            if (local_skip)
              traceTable.putInt(records_done + i, src_idx, result_table.getInt(i, dep_idx));
          }
        }

        // The table is dropped and the source closed on every pass, because a new source is opened
        // for the next batch.
        ds.dropTable(stemp[1]);
        ds.close();
        ds = null;
        System.gc();
        System.gc();
        System.gc();

        records_done += batchSize;
        if (local_skip)
          return true;
      }
    }
    catch (Exception e)
    {
      // An exception stops the remaining batches. Rows already written stay changed, and the
      // message is kept in failureReason.
      ExceptionMonitor.add(e);
      failureReason = e.getMessage();
      failed = true;
      return false;
    }

    return true;
  }

}
