/*
 * Reads one double and one integer from the current row of either a primary or a secondary table
 * held by a DataContext and formats them for display. The constructor finds column positions once
 * by name in both tables; toString asks the context's ScanState which table and row to use, and
 * the read methods return zero for columns that were not found.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TableColumnReader {
    DataContext source;
    Table_Abstract primaryTable;
    Table_Abstract secondaryTable;
    String columnName;
    /**
     * Each index stays -1 when its column is missing; the read methods test for that before
     * touching a table.
     */
    int cColumnIndex = -1;
    int bColumnIndex = -1;
    int cAltColumnIndex = -1;
    int bAltColumnIndex = -1;

    public TableColumnReader(DataContext src) {
        try {
            source = src;
            primaryTable = source.getPrimaryTable();
            secondaryTable = source.getSecondaryTable();
            columnName = strings[9];

            // A null table on either side leaves every index at -1, so every read returns zero.
            if (secondaryTable == null) {
                return;
            }

            if (primaryTable == null) {
                return;
            }

            // The same column name is looked up in both tables: cColumnIndex comes from the
            // secondary one, bColumnIndex from the primary one.
            boolean hasCrop = secondaryTable.column_exists(columnName);

            if (hasCrop) {
                cColumnIndex = secondaryTable.column_indexOfColumn(columnName);
            }

            hasCrop = primaryTable.column_exists(columnName);

            if (hasCrop) {
                bColumnIndex = primaryTable.column_indexOfColumn(columnName);
            }

            hasCrop = secondaryTable.column_exists(strings[8]);

            if (hasCrop) {
                cAltColumnIndex = secondaryTable.column_indexOfColumn(strings[8]);
            }

            hasCrop = primaryTable.column_exists(strings[7]);

            // Returning here when the column is absent only skips the last lookup; bAltColumnIndex
            // stays -1.
            if (!hasCrop) {
                return;
            }

            bAltColumnIndex = primaryTable.column_indexOfColumn(strings[7]);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public String toString() {
        try {
            ScanState scanState = source.getScanState();

            if (scanState.useSecondary) {
                int rowCount = source.getSecondaryRowCount();
                // The row count bounds the index: with 10 rows, index 3 reads row 3, while -1 or
                // 10 fall through to strings[3].
                if (scanState.index >= 0 && scanState.index < rowCount) {
                    double value = readDoubleValue(scanState.index);
                    int cutGroup = readIntValue(scanState.index);
                    // strings[5] serves as the String.format pattern for the double, so that entry
                    // decides how the value prints.
                    return strings[1] + String.format(strings[5], value) + strings[4] + Integer.toString(cutGroup);
                }
            } else {
                int rowCount = source.getPrimaryRowCount();
                if (scanState.index >= 0 && scanState.index < rowCount) {
                    double value = readAltDoubleValue(scanState.index);
                    int cutGroup = readAltIntValue(scanState.index);
                    return strings[0] + String.format(strings[5], value) + strings[6] + Integer.toString(cutGroup);
                }
            }

            return strings[3];
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            // Exceptions from the context or a table are reported and answered with a fixed string
            // instead of propagating.
            return strings[2];
        }
    }

    public int readIntValue(int index) throws Exception {
        // Returns 0 unless both secondary-table columns were found.
        return (cColumnIndex >= 0 && cAltColumnIndex >= 0) ? secondaryTable.getInt(index, cAltColumnIndex) : 0;
    }

    public double readDoubleValue(int index) throws Exception {
        return (cColumnIndex >= 0) ? secondaryTable.getDouble(index, cColumnIndex) : 0.0;
    }

    public int readAltIntValue(int index) throws Exception {
        return (cColumnIndex >= 0 && bAltColumnIndex >= 0) ? primaryTable.getInt(index, bAltColumnIndex) : 0;
    }

    public double readAltDoubleValue(int index) throws Exception {
        // Returns 0 when the column was not found in the primary table.
        return (bColumnIndex >= 0) ? primaryTable.getDouble(index, bColumnIndex) : 0.0;
    }

    private static final String[] strings;
    // String table; each entry is decoded with a rotating XOR key
    static {
        String[] table = new String[10];
        int slot = 0;
        String encoded = "";
        int step = -1;

        while(true) {
            char[] chars = encoded.toCharArray();

            for(int k = 0; chars.length > k; ++k) {
                char ch = chars[k];
                switch(k % 5) {
                    case 0:
                        chars[k] = (char)(ch ^ 21);
                        break;
                    case 1:
                        chars[k] = (char)(ch ^ 14);
                        break;
                    case 2:
                        chars[k] = (char)(ch ^ 29);
                        break;
                    case 3:
                        chars[k] = (char)(ch ^ 85);
                        break;
                    default:
                        chars[k] = (char)(ch ^ 93);
                }
            }

            table[slot] = (new String(chars)).intern();
            // Fills slots 0 through 9: slot becomes step + 1 after each pass, and the loop ends
            // right after slot 9 is written, when step is 8.
            if (step == 8) {
                break;
            }
            ++step;
            slot = step + 1;
        }

        strings = table;
    }
}
