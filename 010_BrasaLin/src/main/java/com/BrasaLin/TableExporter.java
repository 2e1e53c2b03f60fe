/*
 * Writes the application's current data table to a text file in the work directory. The output is
 * a header line of column names, with a type-specific suffix for Int, Float and Double columns,
 * followed by one line of cell text per row. The file name comes from a settings lookup, and the
 * folder, extension and labels come from the static string table. The result sink gets progress
 * every 1000 rows. Errors are logged, copied into notes and flagged through hasError, and the
 * method returns false.
 */
package com.BrasaLin;

import com.ColumnType;
import com.DataSet;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.PathUtil2;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class TableExporter extends AbstractTask {
    public static boolean debugMode;
    private static final String[] strings;

    public TableExporter() {
        this.enabled = true;
        // The task's display name is the ninth entry of the string table.
        this.displayName = strings[8];
        this.isReadOnly = false;
        this.maxInputLength = 512;
    }

    @Override
    protected void onInputChanged() {
    }

    @Override
    public boolean validate(ValueListener resultSink) {
        // flag copies debugMode once; when it is true both loops are skipped, so the file gets
        // only a single newline and the method still returns true.
        boolean flag = debugMode;

        try {
            String fileName = this.settings.getValue(strings[2], strings[0]);
            AppContext context = AppContext.getInstance();
            DataSet table = context.getDataStore().getTable();
            String pathBuilt = PathUtil2.join(context.getWorkDir(), strings[4]);
            // The full path is the joined work directory, then the file name, then the strings[3]
            // suffix.
            String path = pathBuilt + "" + fileName + strings[3];
            resultSink.showWarning(strings[7]);
            // FileWriter with a path replaces any existing file there rather than appending to it.
            BufferedWriter writer = new BufferedWriter(new FileWriter(path));

            for(int columnIndex = 0; columnIndex < table.getColumnCount() && !flag; ++columnIndex) {
                if(columnIndex >= 1) {
                    writer.write("");
                }

                String columnName = table.getColumnName(columnIndex);
                // The Int, Float and Double checks are separate, but a column has one type, so it
                // gets at most one suffix; any other type is written bare.
                if(table.getColumnType(columnIndex) == ColumnType.Int && !flag) {
                    columnName = columnName + strings[5];
                }

                if(table.getColumnType(columnIndex) == ColumnType.Float && !flag) {
                    columnName = columnName + strings[1];
                }

                if(table.getColumnType(columnIndex) == ColumnType.Double) {
                    columnName = columnName + strings[6];
                }

                writer.write(columnName);
            }

            writer.newLine();

            for(int rowIndex = 0; rowIndex < table.getRowCount() && !flag; ++rowIndex) {
                for(int columnIndex = 0; columnIndex < table.getColumnCount() && !flag; ++columnIndex) {
                    if(columnIndex >= 1) {
                        writer.write("");
                    }

                    writer.write(table.getCell(rowIndex, columnIndex));
                }

                writer.newLine();
                // Progress is sent on rows 0, 1000, 2000 and so on, and dividing by rowCount + 1
                // keeps the figure below 100 and avoids division by zero; for 5000 rows, row 2000
                // reports 100*2000/5001, about 39.99.
                if(rowIndex % 1000 == 0) {
                    resultSink.showValue(100.0D * (double)rowIndex / (double)(table.getRowCount() + 1L));
                }

                // flag is not changed inside the method, so this break only repeats the loop
                // condition.
                if(flag) {
                    break;
                }
            }

            // Closing flushes the BufferedWriter, so without it the last buffered rows would not
            // reach the file.
            writer.close();
            return true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            // The exception message goes into notes, and hasError marks the task as failed for
            // code that checks it after a false return.
            this.notes = e.getMessage();
            this.hasError = true;
            return false;
        }
    }

    static {
        // Decodes the string table; each pass fills the next slot.
        String[] table = new String[9];
        int slot = 0;
        String encoded = "";
        int state = -1;

        while(true) {
            int current = state;
            char[] chars = encoded.toCharArray();
            int length = chars.length;

            for(int pos = 0; length > pos; ++pos) {
                char c = chars[pos];
                int key;
                switch(pos % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 1;
                }

                chars[pos] = (char)(c ^ key);
            }

            String decoded = (new String(chars)).intern();
            // state runs from -1 through 7, and each pass stores the next of slots 0 to 8; state 7
            // stores the last entry and publishes the table.
            switch(current) {
            case 0:
                table[slot] = decoded;
                slot = 2;
                encoded = "";
                state = 1;
                continue;
            case 1:
                table[slot] = decoded;
                slot = 3;
                encoded = "";
                state = 2;
                continue;
            case 2:
                table[slot] = decoded;
                slot = 4;
                encoded = "";
                state = 3;
                continue;
            case 3:
                table[slot] = decoded;
                slot = 5;
                encoded = "";
                state = 4;
                continue;
            case 4:
                table[slot] = decoded;
                slot = 6;
                encoded = "";
                state = 5;
                continue;
            case 5:
                table[slot] = decoded;
                slot = 7;
                encoded = "";
                state = 6;
                continue;
            case 6:
                table[slot] = decoded;
                slot = 8;
                encoded = "";
                state = 7;
                continue;
            case 7:
                table[slot] = decoded;
                strings = table;
                break;
            default:
                table[slot] = decoded;
                slot = 1;
                encoded = "";
                state = 0;
                continue;
            }
            break;
        }
    }
}
