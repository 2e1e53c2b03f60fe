/*
 * Sets one integer column of the current survey's trace table to zero in every row, as a
 * cancelable background task. The constructor takes the task name from the string table. run looks
 * up the column named by stringTable[1], overwrites each row and then calls saveCurrentSection.
 * Any exception is logged and recorded in failureReason and failed, and run returns false instead
 * of throwing.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class ColumnResetTask extends WorkerTask
{
    /**
     * Filled once by the static block below. Index 0 is the task name and index 1 the name of the
     * column that run resets.
     */
    private static final String[] stringTable;

    static
    {
        String[] encoded = { "", "" };
        stringTable = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            stringTable[i] = decode(encoded[i]);
        }
    }

    // XOR-decodes an obfuscated string with a repeating five-value key
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ColumnResetTask()
    {
        this.cancelable = true;
        this.name = stringTable[0];
        this.paused = false;
        this.priority = 512;
    }

    @Override
    protected void onParametersLoaded()
    {

    }

    @Override
    public boolean run(IProgressMonitor monitor)
    {
      try
      {
        ITraceTable traceTable = AppContext.instance().getSurvey()
                .traceTable();

        // The row count is a long, so the loop counter is a long too. With zero rows the loop body
        // never runs, no progress is reported and there is no division by zero.
        long tc = traceTable.rowCount();
        
        int fkIndex = traceTable.column_indexOfColumn(stringTable[1]);
        
        for (long n = 0; n < tc; n++)
        {
          traceTable.putInt(n, fkIndex, 0);
          // Progress is reported only on every 100000th row, starting with row 0 at 0 percent. For
          // example, 250000 rows report 0, 40 and 80 percent.
          if (n % 100000L == 0L) {
            monitor.setPercentDone(100.0D * n / tc);
          }
        }
        traceTable.saveCurrentSection();
        return true;
      }
      catch (Exception ex)
      {
        ExceptionMonitor.add(ex);
        this.failureReason = ex.getMessage();
        this.failed = true;
        return false;
      }
    }
}
