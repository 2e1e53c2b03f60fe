/*
 * Exports the application's trace table as a text file inside a subfolder of the project
 * directory, as a persistent record whose isApplicable call does the work. The file name comes
 * from a parameter lookup. The header line holds each column name, with an extra suffix for
 * integer, float and double columns. Each table row then becomes one line of cell strings, and
 * progress goes to the supplied listener. Any exception is passed to the exception monitor, its
 * message becomes the record's description, and the record is made visible.
 */
package com.BrasaLin;

import java.io.BufferedWriter;
import java.io.FileWriter;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Tools.Tools_FileSystem;

public class CsvExportTask extends PersistentRecord {
    /**
     * Shared by every instance; isApplicable copies it into a local once at the start, and both
     * loops test only that copy.
     */
    public static boolean cancelled = false;
    private static final String[] strings = decodeStrings();

    /**
     * Sets the inherited record settings: locked, not hidden, a name from the string table and a
     * maximum length of 512.
     */
    public CsvExportTask() {
        this.locked = true;
        this.name = strings[8];
        this.hiddenFlag = false;
        this.maxLength = 512;
    }

    /**
     * The export keeps no state between runs, so a reset has nothing to clear.
     */
    @Override
    protected void onReset() {
    }

    /**
     * Returns true once the header and every row are written and the writer is closed. With the
     * cancel flag set, the header loop exits without ending its line and the row loop returns
     * false at its first row. An empty table still reaches close and returns true.
     */
    @Override
    public boolean isApplicable(ItemContext listener) {
        boolean stopped = cancelled;

        try {
            String baseName = AppContext.getInstance().getParameters().string_get(strings[3], strings[2]);
            AppContext context = AppContext.getInstance();
            ITraceTable table = context.getData().traceTable();
            // The subfolder is created under the project path if needed, and the path joins
            // folder, base name and a fixed suffix with nothing added between them.
            String folder = Tools_FileSystem.confirmSubDirectoryExists(context.projectPath(), strings[1]);
            String path = folder + "" + baseName + strings[4];
            listener.setMessage(strings[7]);
            BufferedWriter writer = new BufferedWriter(new FileWriter(path));
            int column = 0;

            // Header line: column names with a type suffix.
            while(true) {
                // Each pass writes one header cell; once column reaches column_count, the line is
                // ended and the loop exits.
                if (column < table.column_count()) {
                    if (stopped) {
                        break;
                    }

                    if (column >= 1) {
                        writer.write("");
                    }

                    String header = table.column_name(column);
                    // The three type checks are independent, but a column has one type, so at most
                    // one suffix is appended.
                    if (table.column_type(column) == com.SoldeBex.Data.DataType.Int) {
                        header = header + strings[5];
                    }

                    if (table.column_type(column) == com.SoldeBex.Data.DataType.Float) {
                        header = header + strings[6];
                    }

                    if (table.column_type(column) == com.SoldeBex.Data.DataType.Double) {
                        header = header + strings[0];
                    }

                    writer.write(header);
                    ++column;
                    continue;
                }

                writer.newLine();
                break;
            }

            for (int row = 0; row < table.rowCount(); ++row) {
                if (stopped) {
                    return false;
                }

                for (int cell = 0; cell < table.column_count(); ++cell) {
                    if (cell >= 1) {
                        writer.write("");
                    }

                    writer.write(table.getString(row, cell));
                }

                writer.newLine();
                // Progress is sent on rows 0, 1000, 2000 and so on. With 9,999 rows, row 2000
                // gives 100 * 2000 / 10000 = 20.0, and the added 1 keeps every reported value
                // below 100.
                if (row % 1000 == 0) {
                    listener.setProgress(100.0D * (double)row / (double)(table.rowCount() + 1L));
                }
            }

            writer.close();
            return true;
        } catch (Exception e) {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
            this.description = e.getMessage();
            this.visible = true;
            return false;
        }
    }

    // Decodes the XOR-masked string table.
    private static String[] decodeStrings() {
        // Fills nine slots in order. Each pass XORs every character of the current input with a
        // key picked by its position, interns the result and stores it in the next slot.
        String[] result = new String[9];
        int index = 0;
        String[] target = result;
        int state = -1;
        String encoded = "";

        while(true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;

            while(length > position) {
                char current = chars[position];
                char key;
                // The keys repeat every five characters, so position 7 uses the same key as
                // position 2.
                switch(position % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 49;
                }

                current = (char)(current ^ key);
                chars[position] = current;
                ++position;
            }

            String decoded = (new String(chars)).intern();
            String[] slots = target;
            int slot = index++;
            // State -1 fills slot 0 and each later state fills the next slot, so state 7 fills
            // slot 8, the last of nine, and returns the array.
            switch(state) {
            case 0:
                slots[slot] = decoded;
                target = result;
                index = 2;
                encoded = "";
                state = 1;
                break;
            case 1:
                slots[slot] = decoded;
                target = result;
                index = 3;
                encoded = "";
                state = 2;
                break;
            case 2:
                slots[slot] = decoded;
                target = result;
                index = 4;
                encoded = "";
                state = 3;
                break;
            case 3:
                slots[slot] = decoded;
                target = result;
                index = 5;
                encoded = "";
                state = 4;
                break;
            case 4:
                slots[slot] = decoded;
                target = result;
                index = 6;
                encoded = "";
                state = 5;
                break;
            case 5:
                slots[slot] = decoded;
                target = result;
                index = 7;
                encoded = "";
                state = 6;
                break;
            case 6:
                slots[slot] = decoded;
                target = result;
                index = 8;
                encoded = "";
                state = 7;
                break;
            case 7:
                slots[slot] = decoded;
                return result;
            default:
                slots[slot] = decoded;
                target = result;
                index = 1;
                encoded = "";
                state = 0;
            }
        }
    }
}
