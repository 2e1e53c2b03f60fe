/*
 * Builds a joined table and per-document groups entirely inside the constructor, using column
 * names and messages taken from a static string table. The first pass scans the source table and
 * keys each row by a triple (key3, key1, key2). Each row whose triple was already seen adds a
 * result row pairing it with the first row that had that triple. The second pass buckets target
 * rows by a document column into ValueList groups and adds each target row whose triple exists in
 * the source. A failed column check sets errorMessage and returns early, and any exception is
 * handed to ExceptionMonitor; both leave built false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TableJoiner
{

    /**
     * Becomes true only after both passes finish, so callers should check it before reading the
     * result table or the groups.
     */
    protected boolean built = false;
    public boolean isBuilt() { return built; }

    /**
     * Set to the message for the first column check that fails; left unchanged when all checks
     * pass.
     */
    protected String errorMessage = "";
    public String getErrorMessage() { return errorMessage; }

    protected Table_Abstract sourceTable;
    protected Table_Abstract targetTable;

    protected Table_Abstract resultTable;
    public Table_Abstract getResultTable() { return resultTable; }

    /**
     * Column indexes for up to three key columns; -9999 marks an optional key that is not used,
     * and every read tests >= 0, so an unused key adds 0 to the triple.
     */
    protected int leftKey3 = -9999;
    protected int leftKey1 = -9999;
    protected int leftKey2 = -9999;
    protected int rightKey3 = -9999;
    protected int rightKey1 = -9999;
    protected int rightKey2 = -9999;

    /**
     * Maps a source key triple to the index of the first source row that carried it; later rows
     * with the same triple are never stored here.
     */
    protected HashMap_Integers<Integer> indexByKey = new HashMap_Integers<Integer>();
    /**
     * One ValueList for each distinct document value found in the target table.
     */
    protected HashMap_Integers<ValueList> groups = new HashMap_Integers<ValueList>();

    public HashMap_Integers<ValueList> getGroups() { return groups; }

    /**
     * Supplied by the caller and used only in the first pass, to turn row-column ints into text.
     */
    protected HashMap_Integers<String> stringLookup;

    public TableJoiner(Table_Abstract tempSourceTable, Table_Abstract tempTargetTable, HashMap_Integers<String> tempStringLookup)
    {
        try
        {
            stringLookup = tempStringLookup;

            sourceTable = tempSourceTable;
            targetTable = tempTargetTable;

            resultTable = new Table_Memory();
            resultTable.setName(strings[16]);

            // The result table gets seven columns in a fixed order; the returned indexes are used
            // for every write in the first pass.
            int leftKey3ResultColumnIndex = resultTable.column_append(strings[5], DataType.Int);
            int leftKey1ResultColumnIndex = resultTable.column_append(strings[1], DataType.Int);
            int leftKey2ResultColumnIndex = resultTable.column_append(strings[13], DataType.Int);

            int textResultColumnIndex = resultTable.column_append(strings[15], DataType.Text);
            int leftRowResultColumnIndex = resultTable.column_append(strings[4], DataType.Int);

            int lemmaResultColumnIndex = resultTable.column_append(strings[17], DataType.Text);
            int valueResultColumnIndex = resultTable.column_append(strings[11], DataType.Int);

            // Key 1 is required on both sides; a missing column stops construction with the
            // matching message.
            Boolean sourceTableHasRequiredColumn1 = sourceTable.column_exists(strings[1]);
            if (!sourceTableHasRequiredColumn1) { errorMessage = strings[2]; return; }
            Boolean targetTableHasRequiredColumn1 = targetTable.column_exists(strings[9]);
            if (!targetTableHasRequiredColumn1) { errorMessage = strings[8]; return; }

            leftKey1 = sourceTable.column_indexOfColumn(strings[1]);
            rightKey1 = targetTable.column_indexOfColumn(strings[9]);

            // Re-marks key 2 as unused, so it keeps that state when the source column is absent.
            leftKey2 = -9999;
            rightKey2 = -9999;

            Boolean sourceTableHasOptionalColumn2 = sourceTable.column_exists(strings[13]);
            // Key 2 is used only when the source has it, and then the target must have its
            // counterpart; if the source lacks it, the target column is never checked.
            if (sourceTableHasOptionalColumn2)
            {
                Boolean targetTableHasOptionalColumn2 = targetTable.column_exists(strings[14]);
                if (!targetTableHasOptionalColumn2) { errorMessage = strings[3]; return; }

                leftKey2 = sourceTable.column_indexOfColumn(strings[13]);
                rightKey2 = targetTable.column_indexOfColumn(strings[14]);
            }

            leftKey3 = -9999;
            rightKey3 = -9999;

            Boolean sourceTableHasOptionalColumn3 = sourceTable.column_exists(strings[5]);
            // Key 3 follows the same rule as key 2, with its own column names and failure message.
            if (sourceTableHasOptionalColumn3)
            {
                Boolean targetTableHasOptionalColumn3 = targetTable.column_exists(strings[0]);
                if (!targetTableHasOptionalColumn3) { errorMessage = strings[7]; return; }

                leftKey3 = sourceTable.column_indexOfColumn(strings[5]);
                rightKey3 = targetTable.column_indexOfColumn(strings[0]);
            }

            // Unlike the key columns, the value and row columns are looked up without an existence
            // check.
            int valueColumnIndex = sourceTable.column_indexOfColumn(strings[10]);
            int rowColumnIndex = sourceTable.column_indexOfColumn(strings[12]);

            // A source row whose keys were already seen is paired with the first row that had those keys.
            for (int sourceRowIndex = 0, sourceTableRowCount = sourceTable.row_count(); sourceRowIndex < sourceTableRowCount; sourceRowIndex++)
            {
                // Example: if rows 0 and 4 both have key1 7 and no optional keys, row 0 stores
                // (0,7,0); at row 4 a result row combines row 4's text and value with row 0's.
                int leftKey1Value = sourceTable.getInt(sourceRowIndex, leftKey1);
                int leftKey2Value = 0; if (leftKey2 >= 0) { leftKey2Value = sourceTable.getInt(sourceRowIndex, leftKey2); }
                int leftKey3Value = 0; if (leftKey3 >= 0) { leftKey3Value = sourceTable.getInt(sourceRowIndex, leftKey3); }
                if (indexByKey.containsKey(leftKey3Value, leftKey1Value, leftKey2Value))
                {
                    int leftValueByteOffsetIndex = indexByKey.get(leftKey3Value, leftKey1Value, leftKey2Value);
                    int leftRowValue = sourceTable.getInt(leftValueByteOffsetIndex, rowColumnIndex);
                    int leftValueValue = sourceTable.getInt(leftValueByteOffsetIndex, valueColumnIndex);
                    String leftTextValue = stringLookup.get(leftRowValue);
                    int rightRowValue = sourceTable.getInt(sourceRowIndex, rowColumnIndex);
                    int rightValueValue = sourceTable.getInt(sourceRowIndex, valueColumnIndex);
                    String rightTextValue = stringLookup.get(rightRowValue);

                    int resultRowIndex = resultTable.row_increment();
                    resultTable.putInt(resultRowIndex, leftKey3ResultColumnIndex, leftKey3Value);
                    resultTable.putInt(resultRowIndex, leftKey1ResultColumnIndex, leftKey1Value);
                    resultTable.putInt(resultRowIndex, leftKey2ResultColumnIndex, leftKey2Value);
                    // The later row's text and value fill the columns named by strings[15] and
                    // strings[4]; the first row's text and value fill strings[17] and strings[11].
                    resultTable.putString(resultRowIndex, textResultColumnIndex, rightTextValue);
                    resultTable.putInt(resultRowIndex, leftRowResultColumnIndex, rightValueValue);
                    resultTable.putString(resultRowIndex, lemmaResultColumnIndex, leftTextValue);
                    resultTable.putInt(resultRowIndex, valueResultColumnIndex, leftValueValue);
                }
                else
                {
                    // Only first occurrences are stored, so a third row with the same triple is
                    // also paired with the first row, not the second.
                    indexByKey.put(new Integer(sourceRowIndex), leftKey3Value, leftKey1Value, leftKey2Value);
                }
            }

            int groupIndexCounter = 0;

            // The document column is found by name without an existence check.
            int rightKey3ColumnIndex = targetTable.column_indexOfColumn(strings[6]);

            for (int targetRowIndex = 0, targetTableRowCount = targetTable.row_count(); targetRowIndex < targetTableRowCount; targetRowIndex++)
            {
                int targetDocument = targetTable.getInt(targetRowIndex, rightKey3ColumnIndex);

                // A group is created for every document value seen, even when none of its rows
                // match the source.
                if (!groups.containsKey(targetDocument))
                {
                    groups.put(new ValueList(targetDocument), targetDocument);
                }

                int rightKey1Value = targetTable.getInt(targetRowIndex, rightKey1);

                int rightKey2Value = 0;
                if (rightKey2 >= 0)
                {
                    rightKey2Value = targetTable.getInt(targetRowIndex, rightKey2);
                }

                int rightKey3Value = 0;
                if (rightKey3 >= 0)
                {
                    rightKey3Value = targetTable.getInt(targetRowIndex, rightKey3);
                }

                // Optional keys that are absent read as 0 on both sides, so source and target
                // triples stay comparable.
                if (indexByKey.containsKey(rightKey3Value, rightKey1Value, rightKey2Value))
                {
                    ValueList group = (ValueList)groups.get(targetDocument);
                    group.items.add(Integer.valueOf(targetRowIndex));
                    // count is overwritten on each match, so after the loop it holds the
                    // first-source-row index for the last matching target row in that document.
                    group.count = indexByKey.get(rightKey3Value, rightKey1Value, rightKey2Value);
                }
                else
                {
                    groupIndexCounter++;
                }
            }
            built = true;
        }
        catch (Exception ex)
        {
            // The exception is recorded and not rethrown; built stays false and resultTable may
            // already hold some rows.
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Filled by the static initializer when the class loads, before any constructor reads it.
     */
    private static final String[] strings;

    static
    {
        // Each entry is decoded once, in place of the encoded form, at the same index.
        String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            strings[index] = decode(encoded[index]);
        }
    }

    // XOR-decodes a string with a repeating five-value mask.
    private static String decode(String encoded)
    {
        // toCharArray gives a copy, so the argument is not changed. Because XOR is its own
        // inverse, applying decode twice returns the input.
        char[] chars = encoded.toCharArray();
        for (int position = 0; position < chars.length; position++)
        {
            int mask;
            // The mask repeats every five characters. For example, position 7 gives 7 % 5 = 2, so
            // the mask is 75.
            switch (position % 5)
            {
                case 0: mask = 55; break;
                case 1: mask = 122; break;
                case 2: mask = 75; break;
                case 3: mask = 75; break;
                default: mask = 45; break;
            }
            chars[position] = (char) (chars[position] ^ mask);
        }
        // intern returns the pooled instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }

}
