/*
 * Defines a task whose validate writes 0 into one named column of every row in the application's
 * trace table, reports progress and saves the section at the end. The column and display names
 * come from the private Strings table. On failure the exception is logged, its message is kept in
 * notes, the task is enabled again and false is returned.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

public class FileScanTask extends AbstractTask
//reset a column in every row of the data set
{
    public FileScanTask ()
    {
        visible = true;
        displayName = Strings.get(1);
        readOnly = false;
        maxLength = 0x200;
    }

    @Override
    protected void onChanged ()
    //nothing to do
    {
    }

    @Override
    public boolean validate(ItemContext listener)
    //return true if the scan succeeds
    {
        try {
            String destField = Strings.get(0);

            //prepare the dataset for data writing
            ITraceTable dest = AppContext.getInstance().getTraceTable();
            final long rows = dest.rowCount();

            //find the target column
            int col = dest.column_indexOfColumn(destField);

            //reset the column in every row
            for (long row = 0; row < rows; row++) {
                dest.putInt(row, col, 0);

                // Fires on row 0 and every 100000th row: for 250000 rows the listener sees 0, 40
                // and 80 percent; putting 100.0 first keeps the division in floating point.
                if (row % 100000 == 0) {
                    //show progress
                    listener.setProgress(100.0 * row / rows);
                }
            }

            //flush the data
            dest.saveCurrentSection();

            // With zero rows the loop is skipped, so nothing divides by zero, and the section is
            // still saved.
            return true;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            this.notes = ex.getMessage();
            enabled = true;
            return false;
        }
    }

    /**
     * Text entries built once at class load; get returns entry 0 or 1 by index.
     */
    private static class Strings
    {
        public static String get(int index)
        {
            return values[index];
        }

        private static final String values[];

        static {
            String[] decoded = new String[2];
            int index = 0;
            String encoded = "";
            int step = -1;
            while (true) {
                char[] chars = encoded.toCharArray();
                for (int pos = 0; pos < chars.length; pos++) {
                    switch (pos % 5) {
                        case 0:
                            chars[pos] = (char)(((int)chars[pos]) ^ 0x5A);
                        break;
                        case 1:
                            chars[pos] = (char)(((int)chars[pos]) ^ 0x4C);
                        break;
                        case 2:
                            chars[pos] = (char)(((int)chars[pos]) ^ 0x1F);
                        break;
                        case 3:
                            chars[pos] = (char)(((int)chars[pos]) ^ 0x26);
                        break;
                        default:
                            chars[pos] = (char)(((int)chars[pos]) ^ 0x4B);
                        break;
                    }
                }
                String text = new String(chars).intern();
                // Step starts at -1, so the first pass fills entry 0 and repeats; the step-0 pass
                // fills entry 1 and stops.
                switch (step) {
                    case 0: decoded[index] = text; break;
                    default: decoded[index] = text; index = 1; encoded = ""; step = 0; continue;
                }
                break;
            }
            values = decoded;
        }
    }
}
