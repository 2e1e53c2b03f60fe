/*
 * An analysis task that, when accepted, writes 0 into one named integer column on every row of the
 * active trace table, reports progress to the given ItemContext, and then saves the current
 * section. The task name and column name come from a static table built when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ScanTask extends AnalysisTask {

    /**
     * Constructor.
     */
    public ScanTask() {
        visible = true;
        name = strings[1];
        required = false;
        maxLength = 512;
    }

    @Override
    protected void afterRead() {
    }

    @Override
    public boolean accepts(ItemContext manager) {
        try {

            // Get the active table
            ITraceTable volume = AppContext.getInstance().dataset().traceTable();

            // Visit every row, reporting progress every 100000 rows
            long samples = volume.rowCount();
            // The column is looked up by name once, and its index is reused for every row.
            int my_column = volume.column_indexOfColumn(strings[0]);
            for (long i = 0; i < samples; i++) {
                volume.putInt(i, my_column, 0);
                // Progress is sent at rows 0, 100000, 200000 and so on; with 250000 rows that
                // gives 0, 40 and 80 percent, and no final 100 is sent here.
                if (i % 100000 == 0) {
                    manager.setProgress(100.0 * i / samples);
                }
            }
            // Reached only after every row has been written.
            volume.saveCurrentSection();
            return true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            this.description = e.getMessage();
            enabled = true;
            return false;
        }
    }
    private static final String[] strings;

    static {
        // Fills the two-entry table the same way as other such blocks: id selects source and slot,
        // and each character is XORed with a five-value key repeating by index.
        String[] s = new String[2];
        int ss = 0;
        int id = -1;
        String k = "";
        do {
            switch (id) {
            default:
                k = "";
                ss = 0;
                id = 0;
                break;
            case 0:
                k = "";
                ss = 1;
                id = 1;
                break;
            }
            char[] s1 = k.toCharArray();
            int s2 = s1.length;
            for (int i = 0; s2 > i; i ++) {
                char s3 = s1[i];
                char s5;
                switch (i % 5) {
                case 0:
                    s5 = 'n';
                    break;
                case 1:
                    s5 = 'I';
                    break;
                case 2:
                    s5 = ':';
                    break;
                case 3:
                    s5 = 'Q';
                    break;
                default:
                    s5 = '`';
                    break;
                }
                s1[i] = (char) (s3^s5);
            }
            s[ss] = new String(s1).intern();
        } while (id != 1);
        strings = s;
    }
}
