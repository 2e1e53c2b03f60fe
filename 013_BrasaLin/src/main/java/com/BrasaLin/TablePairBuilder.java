/*
 * Pairs rows of two tables that share a composite key and writes the pairs into a new table. A row
 * of the first table is keyed by a primary value plus optional rank and secondary values, each
 * read only when its column exists. The first row with a given key is remembered by row number,
 * and every later row with that key adds a result row pairing its label and value with those of
 * the first. Rows of the second table are then grouped by node id, and rows whose key was seen in
 * the first table join their node's list. All of this work is done in the constructor, after which
 * callers read the validity flag, the error message, the result and the node map.
 */
package com.BrasaLin;

import com.Cache;
import com.SoldeBex.Data.DataType;
import com.DataTable;
import com.ConfigStore;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TablePairBuilder
{
    /**
     * Holds eighteen strings, filled once when the class loads: the result title, the result and
     * input column names, and the error messages.
     */
    private static final String[] encodedStrings;

    // decodes the string table
    static {
        final String[] encoded = {
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        final String[] array = new String[18];
        for (int index = 0; index < array.length; ++index) {
            final char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; ++i) {
                final int key;
                switch (i % 5) {
                    case 0:
                        key = 58;
                        break;
                    case 1:
                        key = 21;
                        break;
                    case 2:
                        key = 84;
                        break;
                    case 3:
                        key = 21;
                        break;
                    default:
                        key = 73;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            array[index] = new String(chars).intern();
        }
        encodedStrings = array;
    }
    
    /**
     * valid becomes true only when the constructor reaches its end. An early return leaves it
     * false with errorMessage set, while an exception leaves it false with errorMessage still
     * empty.
     */
    protected boolean valid;
    protected String errorMessage;
    public boolean getValid() {
        return this.valid;
    }
    public String getErrorMessage() {
        return this.errorMessage;
    }
    protected DataTable result;
    public DataTable getResult() {
        return this.result;
    }
    /**
     * nodeMap is keyed by the node id of the second table, and each CounterList collects that
     * node's rows whose key matched.
     */
    protected Cache<CounterList> nodeMap;
    public Cache<CounterList> getNodeMap() {
        return this.nodeMap;
    }
    
    /**
     * These are column indices, where -9999 means absent. Every read is guarded by >= 0, so an
     * absent rank or secondary column adds 0 to the key.
     */
    protected int secondaryKey;
    protected int primaryKey;
    protected int rankKey;
    protected int secondaryRankKey;
    protected Cache<String> labels;
    protected DataTable inputA;
    protected DataTable inputB;
    protected int keyB;
    protected int rankKeyB;
    /**
     * Maps a key triple (secondary, primary, rank) to the first row of the first table that has
     * that key.
     */
    protected Cache<Integer> pairIndices;
    
    public TablePairBuilder(final DataTable inputA, final DataTable inputB, final Cache<String> labels)
    {
        // mode is read once; 0 runs the column checks below, and any other value skips them.
        final int mode = GlobalFlags.mode;
        this.valid = false;
        this.errorMessage = "";
        this.secondaryKey = -9999;
        this.primaryKey = -9999;
        this.rankKey = -9999;
        this.secondaryRankKey = -9999;
        this.keyB = -9999;
        this.rankKeyB = -9999;
        this.pairIndices = new Cache<Integer>();
        this.nodeMap = new Cache<CounterList>();
        try {
            this.labels = labels;
            this.inputA = inputA;
            this.inputB = inputB;
            this.result = new ConfigStore();
            this.result.setTitle(TablePairBuilder.encodedStrings[16]);
            final int secondaryColumn = this.result.addColumn(TablePairBuilder.encodedStrings[3], DataType.Int);
            final int primaryColumn = this.result.addColumn(TablePairBuilder.encodedStrings[9], DataType.Int);
            final int rankColumn = this.result.addColumn(TablePairBuilder.encodedStrings[0], DataType.Int);
            final int labelColumn = this.result.addColumn(TablePairBuilder.encodedStrings[17], DataType.Text);
            final int valueColumn = this.result.addColumn(TablePairBuilder.encodedStrings[12], DataType.Int);
            final int matchLabelColumn = this.result.addColumn(TablePairBuilder.encodedStrings[8], DataType.Text);
            final int matchValueColumn = this.result.addColumn(TablePairBuilder.encodedStrings[5], DataType.Int);
            // lookup first records whether the first table has the primary column. In mode 0 it is
            // then reused to hold the value column index, which becomes valueIndex.
            int lookup = this.inputA.hasColumn(TablePairBuilder.encodedStrings[9]) ? 1 : 0;
            // with the mode flag set, the column checks are skipped
            if (mode == 0) {
                // The primary column is required in both tables. Rank and secondary columns are
                // optional, but when the first table has one, the second must have its
                // counterpart, otherwise the matching message is set and the constructor returns.
                if (lookup == 0) {
                    this.errorMessage = TablePairBuilder.encodedStrings[15];
                    return;
                }
                if (!this.inputB.hasColumn(TablePairBuilder.encodedStrings[10])) {
                    this.errorMessage = TablePairBuilder.encodedStrings[1];
                    return;
                }
                this.primaryKey = this.inputA.getColumnIndex(TablePairBuilder.encodedStrings[9]);
                this.keyB = this.inputB.getColumnIndex(TablePairBuilder.encodedStrings[10]);
                this.rankKey = -9999;
                this.rankKeyB = -9999;
                if (this.inputA.hasColumn(TablePairBuilder.encodedStrings[0])) {
                    if (!this.inputB.hasColumn(TablePairBuilder.encodedStrings[7])) {
                        this.errorMessage = TablePairBuilder.encodedStrings[14];
                        return;
                    }
                    this.rankKey = this.inputA.getColumnIndex(TablePairBuilder.encodedStrings[0]);
                    this.rankKeyB = this.inputB.getColumnIndex(TablePairBuilder.encodedStrings[7]);
                }
                this.secondaryKey = -9999;
                this.secondaryRankKey = -9999;
                if (this.inputA.hasColumn(TablePairBuilder.encodedStrings[3])) {
                    if (!this.inputB.hasColumn(TablePairBuilder.encodedStrings[2])) {
                        this.errorMessage = TablePairBuilder.encodedStrings[6];
                        return;
                    }
                    this.secondaryKey = this.inputA.getColumnIndex(TablePairBuilder.encodedStrings[3]);
                    this.secondaryRankKey = this.inputB.getColumnIndex(TablePairBuilder.encodedStrings[2]);
                }
                lookup = this.inputA.getColumnIndex(TablePairBuilder.encodedStrings[11]);
            }
            final int valueIndex = lookup;
            final int labelIndex = this.inputA.getColumnIndex(TablePairBuilder.encodedStrings[13]);
            int nodeColumn = 0;
            int start = this.rankKey;
            int unmatched = 0;
            scan: {
                // For example, if rows 0, 4 and 7 share the key (0,5,1), row 0 is stored, and rows
                // 4 and 7 each add a result row that names row 0 as their match.
                for (int row = 0; row < this.inputA.getRowCount(); ++row) {
                    int secondary = 0;
                    final int primary = this.inputA.getInt(row, this.primaryKey);
                    int rank = 0;
                    if (mode != 0) {
                        break scan;
                    }
                    if (this.rankKey >= 0) {
                        rank = this.inputA.getInt(row, this.rankKey);
                    }
                    if (this.secondaryKey >= 0) {
                        secondary = this.inputA.getInt(row, this.secondaryKey);
                    }
                    // A matched row is never stored, so every later duplicate pairs with the first
                    // occurrence, not with the one before it.
                    if (this.pairIndices.contains(secondary, primary, rank)) {
                        final int matchRow = (int)this.pairIndices.get(secondary, primary, rank);
                        final int matchLabelId = this.inputA.getInt(matchRow, labelIndex);
                        final int matchValue = this.inputA.getInt(matchRow, valueIndex);
                        final String matchLabel = this.labels.get(matchLabelId);
                        final int labelId = this.inputA.getInt(row, labelIndex);
                        final int value = this.inputA.getInt(row, valueIndex);
                        final String label = this.labels.get(labelId);
                        final int newRow = this.result.addRow();
                        this.result.setInt(newRow, secondaryColumn, secondary);
                        this.result.setInt(newRow, primaryColumn, primary);
                        this.result.setInt(newRow, rankColumn, rank);
                        this.result.setText(newRow, labelColumn, label);
                        this.result.setInt(newRow, valueColumn, value);
                        this.result.setText(newRow, matchLabelColumn, matchLabel);
                        this.result.setInt(newRow, matchValueColumn, matchValue);
                        continue;
                    }
                    // The first occurrence of a key is stored as a boxed row number under its
                    // triple.
                    this.pairIndices.put(new Integer(row), secondary, primary, rank);
                }
                // These run only when the loop ends normally, setting the node column and starting
                // the second scan at row 0.
                nodeColumn = this.inputB.getColumnIndex(TablePairBuilder.encodedStrings[4]);
                start = 0;
            }
            for (int row = start; row < this.inputB.getRowCount(); ++row) {
                final int nodeId = this.inputB.getInt(row, nodeColumn);
                if (mode != 0) {
                    break;
                }
                // Every row creates its node entry, even when its key has no match, so nodeMap
                // holds each node id that was read.
                if (!this.nodeMap.contains(nodeId)) {
                    this.nodeMap.put(new CounterList(nodeId), nodeId);
                }
                int secondary = 0;
                final int primary = this.inputB.getInt(row, this.keyB);
                int rank = 0;
                if (this.rankKeyB >= 0) {
                    rank = this.inputB.getInt(row, this.rankKeyB);
                }
                if (this.secondaryRankKey >= 0) {
                    secondary = this.inputB.getInt(row, this.secondaryRankKey);
                }
                // Rows whose key never appeared in the first table are counted in unmatched and
                // left out of any list.
                if (!this.pairIndices.contains(secondary, primary, rank)) {
                    ++unmatched;
                    continue;
                }
                // For a match, the row is appended to its node's values, and count is overwritten
                // with the first-table row of that key, so it ends holding the value for the
                // node's last matched row.
                final CounterList counterList = this.nodeMap.get(nodeId);
                counterList.values.add(row);
                counterList.count = this.pairIndices.get(secondary, primary, rank);
            }
            this.valid = true;
        }
        catch (Exception ex) {
            // The exception goes to the monitor, and the object is still built, with valid left
            // false.
            ExceptionMonitor.add(ex);
        }
    }
}
