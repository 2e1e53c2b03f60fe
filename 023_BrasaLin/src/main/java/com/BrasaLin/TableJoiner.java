/*
 * Joins a primary and a secondary table on a composite integer key of parentId, gtfsId and altId,
 * where a missing optional key column counts as 0. All the work happens in the constructor: it
 * checks that the needed columns exist, indexes each primary row by its key, and writes a row to
 * resultTable for each later primary row whose key repeats an earlier one. It then sorts secondary
 * rows into RowGroup objects by their group column and links each matched row to its primary row.
 * Read valid and errorMessage before using getResultTable or getGroupMap.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TableJoiner {
    
    /**
     * Stays false unless the constructor reaches its last step, both on an early return for a
     * missing column and on a caught exception.
     */
    protected boolean valid = false;
    public boolean getValid() { return valid; }
    
    /**
     * Holds a STRINGS entry after an early return for a missing column; it stays empty when an
     * exception is caught instead.
     */
    protected String errorMessage = "";
    public String getErrorMessage() { return errorMessage; }
    
    protected Table_Abstract primaryTable;
    protected Table_Abstract secondaryTable;
    protected Table_Abstract resultTable;
    
    /**
     * -9999 marks a key column as absent, and the loops test for it with >= 0.
     */
    protected int primaryThirdIndex = -9999;
    protected int primaryKeyIndex = -9999;
    protected int primaryAltIndex = -9999;
    
    protected int secondaryThirdIndex = -9999;
    protected int secondaryKeyIndex = -9999;
    protected int secondaryAltIndex = -9999;
    
    /**
     * Maps each key (parentId, gtfsId, altId) to the index of the first primary row carrying it.
     */
    protected HashMap_Integers<Integer> rowIndexMap = new HashMap_Integers<>();
    /**
     * Keyed by the value of the secondary table's group column.
     */
    protected HashMap_Integers<RowGroup> groupMap = new HashMap_Integers<>();
    
    protected HashMap_Integers<String> stringLookup;    
    
    public Table_Abstract getResultTable() { return resultTable; }
    public HashMap_Integers<RowGroup> getGroupMap() { return groupMap; }
        
    public TableJoiner(Table_Abstract primaryTable, Table_Abstract secondaryTable, HashMap_Integers<String> stringLookup) {
        try {
            this.stringLookup = stringLookup;

            this.primaryTable = primaryTable;
            this.secondaryTable = secondaryTable;

            // The result columns are added before any check, so an early return still leaves an
            // empty table with seven columns.
            this.resultTable = new Table_Memory();
            resultTable.setName(STRINGS[4]);

            int resultParentIndex = resultTable.column_append(STRINGS[2], DataType.Int);
            int resultGtfsIndex = resultTable.column_append(STRINGS[15], DataType.Int);
            int resultAltIdIndex = resultTable.column_append(STRINGS[11], DataType.Int);

            int resultSortIdIndex = resultTable.column_append(STRINGS[16], DataType.Text);
            int resultGroupIdIndex = resultTable.column_append(STRINGS[12], DataType.Int);

            int resultGroupEntryNameIndex = resultTable.column_append(STRINGS[9], DataType.Text);
            int resultEntryIdIndex = resultTable.column_append(STRINGS[14], DataType.Int);

            boolean containsPrimaryKey = primaryTable.column_exists(STRINGS[15]);
            // The secondary table is only checked once the primary key column is known to exist.
            boolean containsSecondaryKey = containsPrimaryKey ? secondaryTable.column_exists(STRINGS[8]) : false;

            if (!containsPrimaryKey) {
                errorMessage = STRINGS[3];
                return;
            }

            if (!containsSecondaryKey) {
                errorMessage = STRINGS[17];
                return;
            }

            primaryKeyIndex = primaryTable.column_indexOfColumn(STRINGS[15]);
            secondaryKeyIndex = secondaryTable.column_indexOfColumn(STRINGS[8]);

            primaryAltIndex = -9999;
            secondaryAltIndex = -9999;

            boolean primaryAltExists = primaryTable.column_exists(STRINGS[11]);

            // The alt column is optional, but once the primary table has it the secondary table
            // must have its counterpart, or the join stops with STRINGS[7].
            if (primaryAltExists) {
                boolean containsSecondaryAlt = secondaryTable.column_exists(STRINGS[5]);
                
                if (!containsSecondaryAlt) {
                    errorMessage = STRINGS[7];
                    return;
                } else {
                    primaryAltIndex = primaryTable.column_indexOfColumn(STRINGS[11]);
                    secondaryAltIndex = secondaryTable.column_indexOfColumn(STRINGS[5]);
                }
            }

            
            primaryThirdIndex = -9999;
            secondaryThirdIndex = -9999;

            boolean primaryThirdExists = primaryTable.column_exists(STRINGS[2]);

            if (primaryThirdExists) {
                boolean secondaryThirdExists = secondaryTable.column_exists(STRINGS[1]);

                if (!secondaryThirdExists) {
                    errorMessage = STRINGS[6];
                    return;
                }

                primaryThirdIndex = primaryTable.column_indexOfColumn(STRINGS[2]);
                secondaryThirdIndex = secondaryTable.column_indexOfColumn(STRINGS[1]);
            }
            
            // Both indexes point into primaryTable and are read only when a duplicate key is
            // found.
            int primaryEntryIdIndex = primaryTable.column_indexOfColumn(STRINGS[10]);
            int resultEntryNameIndex = primaryTable.column_indexOfColumn(STRINGS[0]);

            for (int i = 0; i < primaryTable.row_count(); i++) {
                int gtfsId = primaryTable.getInt(i, primaryKeyIndex);

                // An absent optional part counts as 0, so with no alt or parent column a row with
                // gtfsId 7 gets the key (0, 7, 0).
                int altId = 0;
                
                if (primaryAltIndex >= 0) {
                    altId = primaryTable.getInt(i, primaryAltIndex);
                }
                
                int parentId = 0;
                
                if (primaryThirdIndex >= 0) {
                    parentId = primaryTable.getInt(i, primaryThirdIndex);
                }
                
                // Rows with an already seen key are written to the result table instead of being indexed
                if (rowIndexMap.containsKey(parentId, gtfsId, altId)) {
                    // Each result row pairs the later duplicate's name and entry id, in the sort
                    // and group columns, with the first row's name and entry id. For example, if
                    // rows 3 and 8 share a key, row 8 adds one result row that points back to row
                    // 3. Three rows with one key add two result rows, both pointing to the first.
                    int dupeRow = rowIndexMap.get(parentId, gtfsId, altId);
                    int dupeEntryNameId = primaryTable.getInt(dupeRow, resultEntryNameIndex);
                    int dupeEntryId = primaryTable.getInt(dupeRow, primaryEntryIdIndex);
                    String dupeEntryName = stringLookup.get(dupeEntryNameId);

                    int entryNameId = primaryTable.getInt(i, resultEntryNameIndex);
                    int entryId = primaryTable.getInt(i, primaryEntryIdIndex);
                    String entryName = stringLookup.get(entryNameId);

                    int nextResultRow = resultTable.row_increment();

                    resultTable.putInt(nextResultRow, resultParentIndex, parentId);
                    resultTable.putInt(nextResultRow, resultGtfsIndex, gtfsId);
                    resultTable.putInt(nextResultRow, resultAltIdIndex, altId);
                    resultTable.putString(nextResultRow, resultSortIdIndex, entryName);
                    resultTable.putInt(nextResultRow, resultGroupIdIndex, entryId);                    
                    resultTable.putString(nextResultRow, resultGroupEntryNameIndex, dupeEntryName);
                    resultTable.putInt(nextResultRow, resultEntryIdIndex, dupeEntryId);
                } else {
                    // Only the first occurrence is indexed, which is why every later duplicate
                    // refers back to it.
                    rowIndexMap.put(i, parentId, gtfsId, altId);
                }
            }

            int unmatchedCount = 0;
            int secondaryGroupIndex = secondaryTable.column_indexOfColumn(STRINGS[13]);            
            for (int i = 0; i < secondaryTable.row_count(); i++) {
                int groupId = secondaryTable.getInt(i, secondaryGroupIndex);

                // A group is made for every group value, even one whose rows never match, so a
                // RowGroup can end up with an empty rowIndices.
                if (!groupMap.containsKey(groupId)) {
                    RowGroup newGroup  = new RowGroup(groupId);
                    groupMap.put(newGroup, groupId);
                }

                int gtfsId = secondaryTable.getInt(i, secondaryKeyIndex);
                int altId = 0;

                if (secondaryAltIndex >= 0) {
                    altId = secondaryTable.getInt(i, secondaryAltIndex);
                }

                int parentId = 0;

                if (secondaryThirdIndex >= 0) {
                    parentId = secondaryTable.getInt(i, secondaryThirdIndex);
                }

                // Secondary keys are built the same way as primary keys, so an absent column on
                // both sides matches as 0.
                if (rowIndexMap.containsKey(parentId, gtfsId, altId)) {
                    RowGroup rowGroup = groupMap.get(groupId);
                    rowGroup.rowIndices.add(i);
                    // Each matched row overwrites this, so the group keeps the primary row of its
                    // last matched row.
                    rowGroup.primaryRowIndex = rowIndexMap.get(parentId, gtfsId, altId);
                } else {
                    unmatchedCount++;
                }
            }

            // Reached only when no column check returned early and nothing threw.
            valid = true;
        } catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    /**
     * Holds the 18 column names and messages, decoded once when the class loads.
     */
    private static final String[] STRINGS;
    static {
        String[] strings = new String[18];
        for (int index = 0; index < strings.length; index++) {
            strings[index] = decode("");
        }
        STRINGS = strings;
    }

    // Each character is XORed with a key that repeats every five positions
    private static String decode(String encoded) {
        // XOR is its own inverse, so running this routine twice returns its input. Interning makes
        // equal results share one instance.
        char[] chars = encoded.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            // The key depends only on pos % 5, so positions 0, 5 and 10 all use the same key.
            switch (pos % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
        }
        return new String(chars).intern();
    }
    
    }
