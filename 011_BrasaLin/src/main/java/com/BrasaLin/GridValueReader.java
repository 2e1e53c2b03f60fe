/*
 * Reads a value column and a companion integer column from a primary and a secondary table, both
 * supplied by a Constants parent, and describes the parent's current cell as text. The constructor
 * resolves the column indexes once and leaves -1 for any column that is absent, or for all of them
 * when either table is null. The four getters read by row through those cached indexes and return
 * 0 or 0.0 when a guard index is -1. toString picks the getters by the cell's isSecondary flag and
 * builds its text from the strings table, which the static block fills through decodeStrings when
 * the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

public class GridValueReader {
    private static final String[] strings;
    Constants parent;
    Table_Abstract primaryTable;
    Table_Abstract secondaryTable;
    String columnName;
    /**
     * These are cached column positions, where -1 means not found; each getter tests at least one
     * of them before it touches a table.
     */
    int secondaryColumnIndex = -1;
    int primaryColumnIndex = -1;
    int secondaryAltColumnIndex = -1;
    int primaryAltColumnIndex = -1;

    /**
     * Failures from the parent or from the table lookups are logged to ExceptionMonitor and not
     * thrown, so the object can exist with some indexes still at -1.
     */
    public GridValueReader(Constants sourceTables) {
        try {
            // Set our parent.
            this.parent = sourceTables;

            // Get the two tables we'll need to read from.
            this.primaryTable = sourceTables.getPrimaryTable();
            this.secondaryTable = sourceTables.getSecondaryTable();

            // Get the name of the value column.
            this.columnName = strings[2];

            // Both tables are required before any column can be looked up.
            if (this.secondaryTable == null || this.primaryTable == null) {
                // Leaving here keeps all four indexes at -1, which makes every getter return 0 or
                // 0.0 without reading.
                return;
            }

            // Look up the column indexes in each table.
            if (this.secondaryTable.column_exists(this.columnName)) {
                this.secondaryColumnIndex = this.secondaryTable.column_indexOfColumn(this.columnName);
            }
            if (this.primaryTable.column_exists(this.columnName)) {
                this.primaryColumnIndex = this.primaryTable.column_indexOfColumn(this.columnName);
            }
            if (this.secondaryTable.column_exists(strings[1])) {
                this.secondaryAltColumnIndex = this.secondaryTable.column_indexOfColumn(strings[1]);
            }
            if (this.primaryTable.column_exists(strings[0])) {
                this.primaryAltColumnIndex = this.primaryTable.column_indexOfColumn(strings[0]);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public String toString() {
        try {
            // The current cell decides which table is read, and its index is the row passed to the
            // getters.
            final CellValue cellValue = this.parent.getCurrentCell();

            // A secondary cell is only described when it lies within the secondary rows.
            if (cellValue.isSecondary) {
                int secondaryCount = this.parent.getSecondaryCount();
                // Rows are accepted from 0 to count minus one, so with 4 secondary rows, index 4
                // falls through to the strings[3] result.
                if (cellValue.index >= 0 && cellValue.index < secondaryCount) {
                    double secondaryValue = this.getSecondaryDouble(cellValue.index);
                    int secondaryRow = this.getSecondaryInt(cellValue.index);
                    // strings[4] is the String.format pattern for the double, and the integer is
                    // appended with Integer.toString between fixed pieces from the table.
                    return strings[9] + String.format(strings[4], secondaryValue) + strings[6] + Integer.toString(secondaryRow);
                }
            } else {
                int primaryCount = this.parent.getPrimaryCount();
                if (cellValue.index >= 0 && cellValue.index < primaryCount) {
                    double primaryValue = this.getPrimaryDouble(cellValue.index);
                    int primaryRow = this.getPrimaryInt(cellValue.index);
                    return strings[8] + String.format(strings[4], primaryValue) + strings[7] + Integer.toString(primaryRow);
                }
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            // Any exception from the parent or from a getter is logged and replaced by the
            // strings[5] text, so callers get text instead of the exception.
            return strings[5];
        }

        // Reached when the index lies outside the row range of its table.
        return strings[3];
    }

    /**
     * Returns 0 without reading unless both guard indexes are at least 0; table errors are
     * rethrown unchanged to the caller.
     */
    public int getSecondaryInt(int row) throws Exception {
        int value = 0;
        try {
            if (this.secondaryColumnIndex >= 0 && this.secondaryAltColumnIndex >= 0) {
                value = this.secondaryTable.getInt(row, this.secondaryAltColumnIndex);
            }
        } catch (Exception ex) {
            throw ex;
        }
        return value;
    }

    /**
     * Reads the secondary value column by row, or returns 0.0 when that column was not found.
     */
    public double getSecondaryDouble(int row) throws Exception {
        double value = 0.0;
        try {
            if (this.secondaryColumnIndex >= 0) {
                value = this.secondaryTable.getDouble(row, this.secondaryColumnIndex);
            }
        } catch (Exception ex) {
            throw ex;
        }
        return value;
    }

    /**
     * Reads the primary companion column by row, and returns 0 without reading when either of its
     * two guard indexes is -1.
     */
    public int getPrimaryInt(int row) throws Exception {
        int value = 0;
        try {
            if (this.secondaryColumnIndex >= 0 && this.primaryAltColumnIndex >= 0) {
                value = this.primaryTable.getInt(row, this.primaryAltColumnIndex);
            }
        } catch (Exception ex) {
            throw ex;
        }
        return value;
    }

    /**
     * Reads the primary value column by row, or returns 0.0 when it was not found; exceptions pass
     * through to the caller.
     */
    public double getPrimaryDouble(int row) throws Exception {
        double value = 0.0;
        try {
            if (this.primaryColumnIndex >= 0) {
                value = this.primaryTable.getDouble(row, this.primaryColumnIndex);
            }
        } catch (Exception ex) {
            throw ex;
        }
        return value;
    }

    static {
        String[] decryptionBuffer = new String[10];
        int cipherIndex = 0;
        String encryptedText = "";
        // decodeStrings fills the array in place, so the same reference is published afterwards.
        decodeStrings(decryptionBuffer, cipherIndex, encryptedText, -1);

        // The buffer now holds every decoded string.
        strings = decryptionBuffer;
    }

    /**
     * Each pass XORs the current text with a key picked by offset modulo 5, interns the result and
     * stores it at cipherIndex. decryptionIndex -1 matches no case and reaches the tail, which
     * stores slot 0 and moves to slot 1. Cases 0 to 7 then store slots 1 to 8, and case 8 stores
     * slot 9 and returns, giving ten passes for ten slots.
     */
    private static void decodeStrings(String[] decryptionBuffer, int cipherIndex, String encryptedText, int decryptionIndex) {
        while (true) {
            // Get the raw encrypted string as an array of individual characters.
            final char[] buffer = encryptedText.toCharArray();

            // Run through and process each character in the cipher.
            for (int cipherOffset = 0; cipherOffset < buffer.length; cipherOffset++) {
                // Use the appropriate cipher key, depending on the index.
                int cipherKey = 0;
                // Keys cycle every five offsets, so offset 6 uses 6 % 5 = 1 and key 117.
                switch (cipherOffset % 5) {
                    case 0:
                        cipherKey = 10;
                        break;
                    case 1:
                        cipherKey = 117;
                        break;
                    case 2:
                        cipherKey = 121;
                        break;
                    case 3:
                        cipherKey = 97;
                        break;
                    case 4:
                        cipherKey = 102;
                        break;
                }

                // Perform the decryption.
                buffer[cipherOffset] = (char) (buffer[cipherOffset] ^ cipherKey);
            }

            String plaintext = new String(buffer).intern();
            switch (decryptionIndex) {
                case 0:
                    decryptionBuffer[cipherIndex] = plaintext;
                    cipherIndex = 2;
                    encryptedText = "";
                    decryptionIndex = 1;
                    continue;
                case 1:
                    decryptionBuffer[cipherIndex] = plaintext;
                    cipherIndex = 3;
                    encryptedText = "";
                    decryptionIndex = 2;
                    continue;
                case 2:
                    decryptionBuffer[cipherIndex] = plaintext;
                    cipherIndex = 4;
                    encryptedText = "";
                    decryptionIndex = 3;
                    continue;
                case 3:
                    decryptionBuffer[cipherIndex] = plaintext;
                    cipherIndex = 5;
                    encryptedText = "";
                    decryptionIndex = 4;
                    continue;
                case 4:
                    decryptionBuffer[cipherIndex] = plaintext;
                    cipherIndex = 6;
                    encryptedText = "";
                    decryptionIndex = 5;
                    continue;
                case 5:
                    decryptionBuffer[cipherIndex] = plaintext;
                    cipherIndex = 7;
                    encryptedText = "";
                    decryptionIndex = 6;
                    continue;
                case 6:
                    decryptionBuffer[cipherIndex] = plaintext;
                    cipherIndex = 8;
                    encryptedText = "";
                    decryptionIndex = 7;
                    continue;
                case 7:
                    decryptionBuffer[cipherIndex] = plaintext;
                    cipherIndex = 9;
                    encryptedText = "";
                    decryptionIndex = 8;
                    continue;
                case 8:
                    decryptionBuffer[cipherIndex] = plaintext;
                    return;
            }
            // Only the first pass, with decryptionIndex -1, reaches this tail.
            decryptionBuffer[cipherIndex] = plaintext;
            cipherIndex = 1;
            encryptedText = "";
            decryptionIndex = 0;
        }
    }
}
