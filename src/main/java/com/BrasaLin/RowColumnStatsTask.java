/*
 * Builds per-key statistics from the dataset's trace table and writes them as two new integer
 * columns into the receiver and shot tables. execute walks the trace rows, keeping one counter map
 * keyed by a column-key value and another keyed by a row-key value. For each row it bumps each
 * matching counter's tally, and calls increment when the row's float value exceeds 0.1. writeStats
 * then runs once per map, matching each target row's key to its counter. The static flag
 * stopRequested is read once at the start of each method and decides which branch that method
 * takes.
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.IProgressMonitor;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;


/**
 * The counter maps live on the instance and are never cleared, so a second call to execute adds to
 * the earlier totals.
 */
public class RowColumnStatsTask extends WorkerTask implements CounterOwner {
    /**
     * Filled once by the static initializer; entries are read by fixed index as column names, a
     * name suffix, a progress message and the task name.
     */
    private static final String[] strings;
    protected HashMap_Integers<NodeCounter> rowStats = new HashMap_Integers<>();
    protected HashMap_Integers<NodeCounter> colStats = new HashMap_Integers<>();
    /**
     * This is public and static, so one write affects every instance; each method copies it into a
     * local on entry, so later changes do not reach a run in progress.
     */
    public static boolean stopRequested = false;

    protected void writeStats(HashMap_Integers<NodeCounter> stats, Table_Abstract target) {
        boolean stopped = stopRequested;
        try {
            // The key column is found by name: the target table's own name followed by a fixed
            // suffix.
            int keyCol = target.column_indexOfColumn(target.name() + strings[1]);
            // Both columns are added before the loop, so an early return leaves them on the table
            // but unregistered.
            int positiveCol = target.addColumn(strings[2], DataType.Int);
            int totalCol = target.addColumn(strings[0], DataType.Int);
            int row = 0;
            while (row < target.getRowCount()) {
                int key = target.getInt(row, keyCol);
                int positiveCount = 0;
                int totalCount = 0;
                if (stopped) {
                    return;
                }
                // Keys with no counter get 0 in both columns rather than being skipped, so every
                // row receives a value.
                if (stats.containsKey(key)) {
                    positiveCount = stats.get(key).count;
                    totalCount = stats.get(key).tally;
                }
                target.putInt(row, positiveCol, positiveCount);
                target.putInt(row, totalCol, totalCount);
                row++;
                if (stopped) {
                    break;
                }
            }
            // Registration runs only if nothing was thrown and the loop was not left by return.
            AppContext app = AppContext.getInstance();
            app.columnRegistry().register(target, strings[2]);
            app.columnRegistry().register(target, strings[0]);
        } catch (Exception e) {
            // Errors are recorded and not rethrown, so execute still goes on to the second table.
            ExceptionMonitor.add(e);
        }
    }

    public RowColumnStatsTask() {
        super();
        boolean stopped = stopRequested;
        this.ownsResources = true;
        this.name = strings[7];
        this.ignoreErrors = false;
        this.priority = 512;
        this.enabled = true;
        // Constructing while stopRequested is set flips the shared toggle as a side effect.
        if (stopped) {
            AppContext.toggleState = !AppContext.toggleState;
        }
    }

    @Override // com.BrasaLin.BaseTask
    public boolean execute(IProgressMonitor pl2) {
        boolean stopped = stopRequested;
        try {
            AppContext app = AppContext.getInstance();
            ITraceTable t = app.dataset().traceTable();
            // -9999 marks a key column that was not found and is passed to getInt unchanged in
            // that case.
            int rowKeyCol = -9999;
            int colKeyCol;
            if (stopped) {
                // In this branch the variable holds 1 or 0 for the column's presence, not a column
                // index.
                colKeyCol = t.column_exists(strings[5]) ? 1 : 0;
            } else {
                if (t.column_exists(strings[5])) {
                    rowKeyCol = t.getColumnIndex(strings[5]);
                }
                colKeyCol = -9999;
            }
            int col;
            if (stopped) {
                col = t.column_exists(strings[4]) ? 1 : 0;
            } else {
                if (t.column_exists(strings[4])) {
                    colKeyCol = t.getColumnIndex(strings[4]);
                }
                col = t.getColumnIndex(strings[3]);
            }
            pl2.setMessage_Level1(strings[6]);
            for (long row = 0; row < t.rowCount(); row++) {
                int rowVal = t.getInt(row, rowKeyCol);
                int colVal = t.getInt(row, colKeyCol);
                // Looked up before the stop check so the stopped path can return whether this
                // column key was already counted.
                boolean hasColVal = this.colStats.containsKey(colVal);
                if (stopped) {
                    return hasColVal;
                }
                if (!hasColVal) {
                    // HashMap_Integers.put takes the value first and the key second.
                    this.colStats.put(new NodeCounter(this, colVal), colVal);
                }
                if (!this.rowStats.containsKey(rowVal)) {
                    this.rowStats.put(new NodeCounter(this, rowVal), rowVal);
                }
                // tally counts every row for the key, whatever its value.
                this.rowStats.get(rowVal).tally++;
                this.colStats.get(colVal).tally++;
                float val = t.getFloat(row, col);
                // Only values strictly above 0.1 qualify; exactly 0.1 does not.
                if (val > 0.1f) {
                    this.rowStats.get(rowVal).increment();
                    this.colStats.get(colVal).increment();
                }
                if (row % 50000 == 0) {
                    // The scan reports at most half of the progress range: at row 50000 of 200000
                    // this gives 100 * 50000 / 400000 = 12.5.
                    pl2.setPercentDone(100.0 * row / (2L * t.rowCount()));
                }
            }
            // Column counters go to the receiver table and row counters to the shot table.
            writeStats(this.colStats, app.receiverTable());
            writeStats(this.rowStats, app.shotTable());
            return true;
        } catch (Exception e2) {
            ExceptionMonitor.add(e2);
            this.failureReason = e2.getMessage();
            this.failed = true;
            return false;
        }
    }

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[8];
        String str = "";
        int index = 0;
        int state = -1;
        while (true) {
            char[] charArray = str.toCharArray();
            // Each pass XORs the current source string with a five-character key, cycling through
            // the key by position modulo 5, and the result is interned.
            for (int pos = 0; charArray.length > pos; pos++) {
                charArray[pos] = (char) (charArray[pos] ^ "WT\u001cvK".charAt(pos % 5));
            }
            String strIntern = new String(charArray).intern();
            // State -1 fills slot 0, states 0 through 5 fill slots 1 through 6, and state 6 fills
            // slot 7 and leaves the loop.
            switch (state) {
                case 0:
                    decoded[index] = strIntern;
                    index = 2;
                    str = "";
                    state = 1;
                    continue;
                case 1:
                    decoded[index] = strIntern;
                    index = 3;
                    str = "";
                    state = 2;
                    continue;
                case 2:
                    decoded[index] = strIntern;
                    index = 4;
                    str = "";
                    state = 3;
                    continue;
                case 3:
                    decoded[index] = strIntern;
                    index = 5;
                    str = "";
                    state = 4;
                    continue;
                case 4:
                    decoded[index] = strIntern;
                    index = 6;
                    str = "";
                    state = 5;
                    continue;
                case 5:
                    decoded[index] = strIntern;
                    index = 7;
                    str = "";
                    state = 6;
                    continue;
                case 6:
                    decoded[index] = strIntern;
                    break;
                default:
                    decoded[index] = strIntern;
                    index = 1;
                    str = "";
                    state = 0;
                    continue;
            }
            break;
        }
        // Assigned only after all eight slots are filled.
        strings = decoded;
    }
}
