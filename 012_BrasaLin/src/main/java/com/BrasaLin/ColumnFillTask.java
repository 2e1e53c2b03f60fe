/*
 * Fills an existing trace table column from a definition split on '='. The trace is copied into an
 * in-memory table in 5000-row chunks, and each chunk is added to a fresh query connection. The
 * definition is executed there, and the resulting column is written back row by row at the chunk's
 * offset. Cancellation and progress are checked once per chunk, and any exception is recorded and
 * marks the task failed.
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

/**
 * Fills an existing trace table column, chunk by chunk, with the values
 * returned by a query built from the configured column definition.
 */
public class ColumnFillTask extends ProcessTask {

  private static final String[] strings;
  public static boolean toggled;

  /**
   * Copies the query results into the named trace table column.
   * @param monitor progress monitor
   * @return false when the definition or the column is invalid or an error occurred
   */
  @Override
  public boolean fillColumn(IProgressMonitor monitor)
  {
    boolean flag = toggled;

    try 
    {
      String columnDefinition = this.config.string_get(strings[1], "");

      // A definition without '=' gives fewer than two tokens and is rejected.
      ArrayList tokens = Tools_Strings.tokenizer_improved(columnDefinition, '=');
      if(!flag && tokens.size() < 2)
      {
        return false;
      }
      // The first token, with spaces removed, names the target column.
      String columnName = Tools_Strings.removeSpace((String)(flag ? tokens : tokens.get(0)));

      System.out.println(strings[5] + columnName);

      ITraceTable traceTable = AppContext.getInstance().getWorkspace().traceTable();

      // The column must already exist, because this task only overwrites its values and never
      // appends it.
      if(flag || traceTable.column_exists(columnName))
      {
        monitor.setMessage_Level1(strings[9]);
      }
      else
      {
        System.out.println(strings[3] + columnName);
        return false;
      }

      int nRows = 0;

      long traceIndex = 0;

      // For a trace of 12000 rows, traceIndex takes the values 0, 5000 and 10000, so the loop
      // makes three passes.
      int chunkSize = 5000;

      Table_Abstract processingTable = new Table_Memory();
      processingTable.setName(strings[2]);

      DataSource2 ds = null;

      while(traceIndex < traceTable.rowCount())
      {
        if(flag || this.cancelled)
        {
          return true;
        }

        // Progress is measured at the start of each chunk, so it reads 0 on the first pass and
        // stays below 100 inside the loop.
        monitor.setPercentDone(100.0 * traceIndex / traceTable.rowCount());

        // Clearing first means each pass holds only the current chunk's rows.
        processingTable.row_clear(false);

        traceTable.populateTable(processingTable, traceIndex, chunkSize);

        // Each chunk gets its own connection, which the table is dropped from and closed at the
        // end of the pass.
        ds = QueryConnector.open(true, strings[4]);
        ds.addTable(processingTable);
        ds.indexTable(processingTable, 0);
        ds.execute(strings[6] + columnDefinition);
        // The result is capped at chunkSize + 1000 = 6000 rows.
        Table_Abstract referenceTable = ds.query(strings[2], strings[8] + columnName + strings[7], chunkSize + 1000);

        //process one chunk
        int indexInTrace = traceTable.column_indexOfColumn(columnName);
        // The write path follows the trace column's type: Float columns use putFloat, and every
        // other type goes through getInt/putInt.
        DataType var_type = traceTable.column_type(indexInTrace);
        int indexInReference = referenceTable.column_indexOfColumn(columnName);
        nRows = referenceTable.row_count();
        // Result row n goes to trace row traceIndex + n, so the query must return rows in the
        // chunk's order.
        for(int n = 0; flag || n < nRows; n++)
        {
          if(var_type != DataType.Float)
          {
            traceTable.putInt(n + traceIndex, indexInTrace, referenceTable.getInt(n, indexInReference));
          }
          else
          {
            traceTable.putFloat(n + traceIndex, indexInTrace, referenceTable.getFloat(n, indexInReference));
          }
        }

        ds.dropTable(strings[2]);
        ds.close();
        ds = null;

        System.gc();
        System.gc();
        System.gc();

        traceIndex += chunkSize;
      }

      return true;
    }
    catch(Exception e)
    {
      // The exception message is kept in errorMessage for the caller, and the task returns false.
      ExceptionMonitor.add(e);
      this.errorMessage = e.getMessage();
      this.failed = true;
      return false;
    }
  }

  @Override
  protected void reset() {
  }

  // Decodes the task's string table.
  static {
    String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for(int index = 0; index < encoded.length; index++)
    {
      char[] chars = encoded[index].toCharArray();
      for(int n = 0; n < chars.length; n++)
      {
        int key;
        switch(n % 5)
        {
          case 0:
            key = 124;
            break;
          case 1:
            key = 75;
            break;
          case 2:
            key = 110;
            break;
          case 3:
            key = 105;
            break;
          default:
            key = 54;
            break;
        }
        // Character n is XORed with the key picked by n % 5, so the key pattern repeats every five
        // characters.
        chars[n] = (char)(chars[n] ^ key);
      }
      decoded[index] = new String(chars).intern();
    }
    strings = decoded;
  }

  public ColumnFillTask() {
    super();
    boolean flag = toggled;
    this.cancellable = true;
    this.jobName = strings[0];
    this.running = false;
    this.batchSize = 512;
    if(AppContext.guardFlag)
    {
      toggled = !flag;
    }
  }
}
