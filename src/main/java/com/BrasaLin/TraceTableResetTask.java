/*
 * Sets one column of the survey's trace table to 0 in every row, updating progress every 100000
 * rows, then calls saveCurrentSection once after the loop. Any exception is reported and recorded
 * on the task, and the method returns false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class TraceTableResetTask extends WorkerTask {
    // XOR-encoded string table
    private static final String[] STRINGS = {
        decode(""), decode("")
    };

    /**
     * XORs each character with a five-key cycle, so applying it twice restores the input; the
     * result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public TraceTableResetTask() {
        ownsResources = true;
        name = STRINGS[1];
        ignoreErrors = false;
        priority =512;
    }

    @Override
    protected void onParametersLoaded() {}

    @Override
    public boolean execute(IProgressMonitor monitor) {
        try {
            ITraceTable table = AppContext.instance().getSurvey().traceTable();
            long entryCount = table.rowCount();
            int ttdColumn = table.column_indexOfColumn(STRINGS[0]);

            // The row index is a long because rowCount returns a long.
            for (long i = 0; i < entryCount; ++i) {
                table.putInt(i, ttdColumn, 0);
                // Progress updates only on multiples of 100000; with 250000 rows they occur at 0,
                // 100000 and 200000, reporting 0, 40 and 80.
                if (i % 100000L == 0L) {
                    monitor.setPercentDone((double) 100 * i / entryCount);
                }
            }

            // Called only after every row has been written; an exception in the loop skips it.
            table.saveCurrentSection();
            return true;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            this.failureReason = ex.getMessage();
            this.failed = true;
            return false;
        }
    }
}
