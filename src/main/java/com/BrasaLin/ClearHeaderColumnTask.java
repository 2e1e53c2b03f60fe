/*
 * Zeroes one integer column in every row of the application's trace table and then saves the
 * current section. The column name and the task name come from a string table built once in the
 * static initializer. execute reads a global mode value once before its loop and reports progress
 * at intervals. On any exception it records the exception, stores its message and returns false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class ClearHeaderColumnTask extends AbstractWorkerAction {

    /**
     * Filled in slot order by the static block: the first pass writes slot 0, and the second
     * writes slot 1 and leaves the loop.
     */
    private static final String[] strings;

    static {
        String __str = "";
        String[] strs = new String[2];
        int idx = -1;

        decode:
        for ( ;; ) {
            char c[] = __str.toCharArray();

            for (int j = 0; c.length > j; j++) {
                char ac2[] = c;
                int k = j;
                char c1 = ac2[k];
                // Each character is XORed with a key chosen by its position modulo 5, cycling
                // through 53, 12, 98, 7 and 50, so position 6 uses 12 again.
                int i1 = j % 5;
                int j1 = 0;

                switch (i1) {
                case 0:
                    j1 = 53;
                    break;

                case 1:
                    j1 = 12;
                    break;

                case 2:
                    j1 = 98;
                    break;

                case 3:
                    j1 = 7;
                    break;

                default:
                    j1 = 50;
                    break;
                }
                int k1 = c1 ^ j1;
                ac2[k] = (char) k1;
            }

            String str = (new String(c)).intern();

            switch (idx) {
            case 0:
                strs[1] = str;
                break decode;

            default:
                strs[0] = str;
                idx = 0;
                __str = "";
                break;
            }
        }

        strings = strs;
    }

    public ClearHeaderColumnTask() {
        isLocked = true;
        taskName = strings[1];
        isHidden = false;
        bufferSize = 512;
    }

    @Override
    protected void onXmlLoaded() {
    }

    @Override
    public boolean execute(IProgressMonitor pmonitor) {
        // The mode is read once, so a nonzero value stops the loop right after row 0 is written.
        int flag = RuntimeFlags.mode;
        try {
            ITraceTable table = AppContext.instance().dataset().traceTable();
            long h = table.rowCount();
            int cix = table.column_indexOfColumn(strings[0]);

            // An empty table skips the loop, so the percentage below is never computed with h of
            // zero.
            for (long i = 0L; h > i; i++) {
                table.putInt(i, cix, 0);

                long nh = i % 100000L;

                if (flag != 0) {
                    break;
                }

                // progress is reported once every 100000 rows
                if (nh == 0L) {
                    // With h of 250000, reports go out at rows 0, 100000 and 200000 as 0, 40 and
                    // 80 percent; the double literal keeps the division from truncating.
                    pmonitor.setPercentDone(100D * i / h);
                }
            }

            table.saveCurrentSection();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            failureReason = e.getMessage();
            failed = true;
            return false;
        }

        return true;
    }

}
