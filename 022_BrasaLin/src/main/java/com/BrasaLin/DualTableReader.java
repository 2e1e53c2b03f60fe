/*
 * Builds a one-line text for the current sample of a RuntimeFlags owner, reading from whichever of
 * its two tables the sample selects. The constructor resolves column indexes once: a value column
 * found by the name in strings[0] in both tables, plus an extra integer column named by strings[2]
 * in the secondary table and strings[1] in the primary one. toString checks the sample's row index
 * against that table's row count and joins text pieces with a formatted double and an integer. The
 * getters return 0 for columns that were not found, and errors are passed to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

public class DualTableReader {
    /**
     * Owner that supplies both tables, the current sample and the row count of each table.
     */
    RuntimeFlags source;
    Table_Abstract primaryTable;
    Table_Abstract secondaryTable;
    String columnName;
    /**
     * Column indexes are set only in the constructor, and -1 means the column was not found; the
     * getters test for that.
     */
    int secondaryColumn;
    int primaryColumn;
    int secondaryExtraColumn;
    int primaryExtraColumn;

    public DualTableReader(RuntimeFlags parent) {
        boolean halted = RuntimeFlags.halted;
        this.secondaryColumn = -1;
        this.primaryColumn    = -1;
        this.secondaryExtraColumn = -1;
        this.primaryExtraColumn    = -1;
        try {
            this.source = parent;
            this.primaryTable = parent.getPrimaryTable();
            this.secondaryTable = parent.getSecondaryTable();
            this.columnName = strings[0];
            // With either table missing, construction stops here and every index stays -1, so the
            // getters that check for -1 return 0 instead of touching a table.
            if (!halted && (this.secondaryTable == null || this.primaryTable == null)) {
                return;
            }
            boolean secondaryColExists = this.secondaryTable.column_exists(this.columnName);
            boolean primaryExtraExists = secondaryColExists;
            // flagged state skips straight to the primary extra column
            if (!halted) {
                if (secondaryColExists) {
                    this.secondaryColumn = this.secondaryTable.column_indexOfColumn(this.columnName);
                }

                boolean primaryColExists = this.primaryTable.column_exists(this.columnName);
                if (primaryColExists) {
                    this.primaryColumn = this.primaryTable.column_indexOfColumn(this.columnName);
                }

                // The secondary extra column is looked up under strings[2], while the primary
                // extra column uses strings[1].
                if (this.secondaryTable.column_exists(strings[2])) {
                    this.secondaryExtraColumn = this.secondaryTable.column_indexOfColumn(strings[2]);
                }

                primaryExtraExists = this.primaryTable.column_exists(strings[1]);
            }
            if (primaryExtraExists) {
                this.primaryExtraColumn = this.primaryTable.column_indexOfColumn(strings[1]);
            }
        } catch (Exception e) {
            // A failure leaves any indexes resolved before it in place and the rest at -1.
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public String toString() {
        boolean halted = RuntimeFlags.halted;
        try {
            // The sample's useSecondary flag picks the table and rowIndex picks the row in it.
            SampleRecord sample = this.source.getCurrentSample();
            int primaryTableRowCount;
            if (halted) {
                // flagged state skips the secondary table and the row count lookup
                primaryTableRowCount = sample.useSecondary ? 1 : 0;
            } else {
                if (sample.useSecondary) {
                    int secondaryTableRowCount = this.source.getSecondaryRowCount();
                    int secondaryTableRowIndex = sample.rowIndex;
                    // Half-open bounds check: with 5 rows, indexes 0 to 4 pass, while 5 or -1 give
                    // the strings[7] text.
                    if (secondaryTableRowIndex >= 0 &&
                        secondaryTableRowIndex < secondaryTableRowCount) {
                        double secondaryDbl = getSecondaryDouble(sample.rowIndex);

                        int secondaryInt = getSecondaryExtraInt(sample.rowIndex);
                        // The result is strings[6], then the double formatted with the pattern in
                        // strings[8], then strings[9], then the integer in decimal.
                        return strings[6] + String.format(strings[8], new Object[] { Double.valueOf(secondaryDbl) }) + strings[9] + Integer.toString(secondaryInt);
                    }
                    return strings[7];
                }
                // The primary table path below also handles samples that do not select the
                // secondary table.
                primaryTableRowCount = this.source.getPrimaryRowCount();
            }
            int primaryTableRowIndex = sample.rowIndex;
            if ((halted || primaryTableRowIndex >= 0) &&
                primaryTableRowIndex < primaryTableRowCount) {
                double primaryDbl = getPrimaryDouble(sample.rowIndex);
                int primaryInt = getPrimaryExtraInt(sample.rowIndex);
                // Same layout as the secondary case but with strings[5] and strings[4] around the
                // value.
                return strings[5] +
                    String.format(strings[8], new Object[] { Double.valueOf(primaryDbl) }) + strings[4] +
                    Integer.toString(primaryInt);
            }
            return strings[7];
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            // Any exception while reading the sample or the tables yields the strings[3] text.
            return strings[3];
        }


    }

    /**
     * Outside the flagged state, reads the extra integer only when both the value column and the
     * extra column were found, and gives 0 otherwise.
     */
    public int getSecondaryExtraInt(int selectedRecordIndex) throws Exception {
        if (RuntimeFlags.halted) {
            return this.secondaryColumn;
        }
        return (this.secondaryColumn < 0 || this.secondaryExtraColumn < 0) ? 0 : this.secondaryTable.getInt(selectedRecordIndex, this.secondaryExtraColumn);
    }
    /**
     * Returns 0.0 when the value column was not found, and otherwise reads the double at the given
     * row.
     */
    public double getSecondaryDouble(int selectedRecordIndex) throws Exception {
        if (!RuntimeFlags.halted && this.secondaryColumn < 0) {
            return 0.0D;
        }
        return this.secondaryTable.getDouble(selectedRecordIndex, this.secondaryColumn);
    }
    /**
     * Reads the primary extra integer at the given row, and gives 0 when either index tested in
     * the guard is negative.
     */
    public int getPrimaryExtraInt(int selectedRecordIndex) throws Exception {
        if (RuntimeFlags.halted) {
            return this.secondaryColumn;
        }
        return (this.secondaryColumn < 0 || this.primaryExtraColumn < 0) ? 0 : this.primaryTable.getInt(selectedRecordIndex, this.primaryExtraColumn);
    }
    /**
     * Returns 0.0 when the primary value column was not found.
     */
    public double getPrimaryDouble(int selectedRecordIndex) throws Exception {
        if (!RuntimeFlags.halted && this.primaryColumn < 0) {
            return 0.0D;
        }
        return this.primaryTable.getDouble(selectedRecordIndex, this.primaryColumn);
    }

    /**
     * Text pieces used by this class: column names, result prefixes and separators, the number
     * format pattern, and the texts for an out-of-range row and for an error.
     */
    private static final String[] strings = new String[10];

    // masked texts, decoded once when the class loads
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
        // Each character is XORed with a mask chosen by its position modulo 5, so the five masks
        // repeat along the text; results are interned.
        for (int index = 0; index < encoded.length; index++) {
            char[] charArray = encoded[index].toCharArray();
            for (int i = 0; i < charArray.length; i++) {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 36;
                        break;
                    case 2:
                        mask = 4;
                        break;
                    case 3:
                        mask = 11;
                        break;
                    default:
                        mask = 87;
                        break;
                }
                charArray[i] = (char)(charArray[i] ^ mask);
            }
            strings[index] = new String(charArray).intern();
        }
    }

}
