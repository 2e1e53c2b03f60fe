/*
 * A background task that writes 0 into one column for every row of the application's index store,
 * reports progress to a listener and then flushes the store. The static initializer fills a
 * two-entry table: slot 1 becomes the task title and slot 0 is the column name passed to
 * getColumnIndex. The constructor marks the task as showing progress and not repeatable.
 * exportWithProgress does the work; on failure it records the message, sets failed and returns
 * false.
 */
package com.BrasaLin;

public class ProgressTask extends ComputeTask
{
    private static final String[] labelText;

    static
    {
        String[] result = new String[2];
        String[] data = result;
        // State -1 sends the first pass to the default branch, which fills slot 0. The second
        // pass, in state 0, fills slot 1 and assigns labelText.
        int i = 0; String s = ""; int state = -1;

        while (true)
        {
            int p = state;
            char[] src = s.toCharArray();
            char[] out = new char[src.length];
            for (int index = 0; index < src.length; index++)
            {
                int mask;
                switch (index % 5)
                {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 24;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    default:
                        mask = 125;
                        break;
                }
                // Each character is XORed with a mask cycling 7, 27, 24, 95, 125 by its position
                // modulo 5.
                out[index] = (char) (src[index] ^ mask);
            }

            String decoded = new String(out).intern();
            switch (p)
            {
                case 0:
                    data[i] = decoded;
                    labelText = result; break;
                default:
                    data[i] = decoded;
                    data = result; i = 1; s = ""; state = 0; continue;
            }
            break;
        }
    }

    public ProgressTask()
    {
        showProgress = true;
        title = labelText[1];
        repeatable = false;
        flags = 512;
    }

    @Override
    protected void initialize()
    {
    }

    @Override
    public boolean exportWithProgress(ProgressListener listener)
    {
        // Read once. When it is set, the loop writes row 0 and breaks before reporting any
        // progress, and the store is still flushed.
        boolean flag = SemblanceTask.traceEnabled;

        try
        {
            com.IndexResolver indexResolver = AppContext.getInstance().getIndexStore().getResolver();
            long total = indexResolver.getRowCount();
            int columnIndex = indexResolver.getColumnIndex(labelText[0]);

            // Progress is sent when i is a multiple of 100000. With total 400000, row 0 reports
            // 0.0 and row 100000 reports 25.0. The value never reaches 100 here, because the last
            // row is total - 1.
            for (long i = 0L; i < total; i++)
            {
                indexResolver.setValue(i, columnIndex, 0);
                if (flag)
                {
                	break;
                }
                // report progress every 100000 rows
                if (i % 100000L == 0L)
                {
                    listener.setProgress(100.0D * (double) i / total);
                }
                if (flag)
                {
                    continue;
                }
            }

            // The flush runs only after every row is written. An exception on any row skips it and
            // goes straight to the catch.
            indexResolver.flush();
        }
        catch (Exception e)
        {
            com.ErrorLog.log(e);
            errorMessage = e.getMessage();
            failed = true;
            // The message goes into errorMessage and failed is set, so callers can read both after
            // the false result.
            return false;
        }

        return true;
    }
}
