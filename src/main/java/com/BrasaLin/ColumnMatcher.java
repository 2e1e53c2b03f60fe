/*
 * Matches rows between two tables through an index keyed by three integers. The constructor
 * resolves required and optional columns and fills keyIndex with the first source row seen for
 * each key triple. It writes each later row with a repeated key into an in-memory result table,
 * beside that first row. findMatch maps a lookup-table row onto the same index to return a source
 * row index. isReady reports whether construction finished, errorMessage is set when a required
 * column is missing, and -9999 marks absent columns and failed matches.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

/**
 * Indexes the rows of a source table by key and records rows with duplicate keys in a result table.<br>
 */
public class ColumnMatcher {

    /**
     * Set only as the constructor's last step, after all required columns were found and nothing
     * threw.
     */
    protected boolean initialized = false;
    protected String errorMessage = "";
    
    protected Table_Abstract sourceTable, lookupTable, resultTable;
    /**
     * -9999 marks a column that was not resolved; the optional pairs xStart/y and xEnd/group are
     * checked with >= 0 before use.
     */
    protected int xStartColumn = -9999, idColumn = -9999, xEndColumn = -9999, yColumn = -9999, weightColumn = -9999, targetColumn = -9999, groupColumn = -9999, rowIdColumn = -9999, typeColumn = -9999, scoreColumn = -9999;
    /**
     * Maps the key (xStart value, id value, xEnd value) to the index of the first source row with
     * that key. An absent optional column contributes 0 to the key.
     */
    protected HashMap_Integers<Integer> keyIndex = new HashMap_Integers<Integer>();
    /**
     * Turns integer text ids read from the source's candidate column into strings for the result
     * table.
     */
    protected HashMap_Integers<String> stringMap;

    public boolean isReady() {
        return initialized;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Table_Abstract getResultTable() {
        return resultTable;
    }

    /**
     * Finds the indexed source row for the given index through the first applicable candidate, or -9999.
     */
    public int findMatch(ArrayList<Integer> candidateIndexList, int referenceIndex) {
        try {
            for (Integer candidateRowIndex : candidateIndexList) {
                int referenceRowIndex = lookupTable.getInt(candidateRowIndex, rowIdColumn);
                int matchCategory = lookupTable.getInt(candidateRowIndex, typeColumn);
                int matchRank = lookupTable.getInt(candidateRowIndex, scoreColumn);

                int referenceY = 0;
                int referenceGroup = 0;
                if (yColumn >= 0) {
                    referenceY = lookupTable.getInt(candidateRowIndex, yColumn);
                }
                if (groupColumn >= 0) {
                    referenceGroup = lookupTable.getInt(candidateRowIndex, groupColumn);
                }

                // For example, rowId 10 and type 20 keep any referenceIndex from 10 to 20
                // inclusive.
                if (referenceIndex < referenceRowIndex) {
                    continue;
                }
                if (referenceIndex > matchCategory) {
                    continue;
                }
                
                int startIndex = referenceIndex;
                if (matchRank <= 1) {
                    int anchorDay = lookupTable.getInt(candidateRowIndex, weightColumn);
                    
                    // For example, referenceIndex 15, rowId 10 and anchor 100 give startIndex 100
                    // + (15 - 10) = 105.
                    startIndex = anchorDay + (startIndex - referenceRowIndex);
                    
                    if (keyIndex.containsKey(referenceY, startIndex, referenceGroup)) {
                        return keyIndex.get(referenceY, startIndex, referenceGroup);
                    } else {
                        return -9999;
                    }
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

        return -9999;
    }

    /**
     * Resolves the key columns of both tables and builds the result table from the source rows.
     * @param sourceTable
     * @param lookupTable
     * @param stringMap
     */
    public ColumnMatcher(Table_Abstract sourceTable, Table_Abstract lookupTable, HashMap_Integers<String> stringMap) {
        try {
            this.stringMap = stringMap;
            this.sourceTable = sourceTable;
            this.lookupTable = lookupTable;

            // These three lookup columns are resolved before any existence check, so they are
            // assigned even when construction stops early.
            rowIdColumn = this.lookupTable.column_indexOfColumn(stringTable[6]);
            typeColumn = this.lookupTable.column_indexOfColumn(stringTable[12]);
            scoreColumn = this.lookupTable.column_indexOfColumn(stringTable[13]);

            // The result table and its seven columns exist before validation, so getResultTable
            // returns a table even after a missing-column return, with no rows written by this
            // constructor.
            resultTable = new Table_Memory();
            resultTable.setName(stringTable[10]);
            int outInfoTextColumn = resultTable.column_append(stringTable[9], DataType.Int);
            int outInfoTypeColumn = resultTable.column_append(stringTable[17], DataType.Int);
            int outInfoScoreColumn = resultTable.column_append(stringTable[7], DataType.Int);
            int outCandidateColumn = resultTable.column_append(stringTable[4], DataType.Text);
            int outCandidateIdColumn = resultTable.column_append(stringTable[0], DataType.Int);
            int outBestLabelColumn = resultTable.column_append(stringTable[14], DataType.Text);
            int BestYColumn = resultTable.column_append(stringTable[5], DataType.Int);

            // A missing required column (the source key column or either of two lookup columns)
            // sets errorMessage and returns with initialized still false.
            if (!sourceTable.column_exists(stringTable[17])) {
                errorMessage = stringTable[11];
                return;
            }
            if (!lookupTable.column_exists(stringTable[20])) {
                errorMessage = stringTable[19];
                return;
            }
            if (!lookupTable.column_exists(stringTable[16])) {
                errorMessage = stringTable[18];
                return;
            }
            idColumn = sourceTable.column_indexOfColumn(stringTable[17]);
            targetColumn = lookupTable.column_indexOfColumn(stringTable[20]);
            weightColumn = lookupTable.column_indexOfColumn(stringTable[16]);

            xEndColumn = -9999;
            groupColumn = -9999;
            // An optional source column is used only when its partner lookup column exists. A
            // source column without its partner is an error, while a missing source column leaves
            // both indexes at -9999 and that key part at 0.
            if (sourceTable.column_exists(stringTable[7])) {
                if (!lookupTable.column_exists(stringTable[2])) {
                    errorMessage = stringTable[3];
                    return;
                }
                xEndColumn = sourceTable.column_indexOfColumn(stringTable[7]);
                groupColumn = lookupTable.column_indexOfColumn(stringTable[2]);
            }

            xStartColumn = -9999;
            yColumn = -9999;
            if (sourceTable.column_exists(stringTable[9])) {
                if (!lookupTable.column_exists(stringTable[21])) {
                    errorMessage = stringTable[8];
                    return;
                }
                xStartColumn = sourceTable.column_indexOfColumn(stringTable[9]);
                yColumn = lookupTable.column_indexOfColumn(stringTable[21]);
            }
            int infoTextColumn = sourceTable.column_indexOfColumn(stringTable[15]);
            int candidateColumn = sourceTable.column_indexOfColumn(stringTable[1]);

            // With neither optional column, rows 0 and 3 that both hold id 7 share key (0, 7, 0):
            // row 0 goes into keyIndex and row 3 produces a result row.
            for (int clusterRowIndex=0; clusterRowIndex<sourceTable.row_count(); clusterRowIndex++) {
                int clusterId = sourceTable.getInt(clusterRowIndex, idColumn);

                int infoTypeKey = 0;
                int infoTypeKeiryoKey = 0;
                if (xEndColumn >= 0) {
                    infoTypeKeiryoKey = sourceTable.getInt(clusterRowIndex, xEndColumn);
                }
                if (xStartColumn >= 0) {
                    infoTypeKey = sourceTable.getInt(clusterRowIndex, xStartColumn);
                }
                // a row whose key was already seen is written to the result table next to the first row with that key
                if (keyIndex.containsKey(infoTypeKey, clusterId, infoTypeKeiryoKey)) {
                    int bestIndex = keyIndex.get(infoTypeKey, clusterId, infoTypeKeiryoKey);
                    int candidateTextId = sourceTable.getInt(bestIndex, candidateColumn);
                    int bestLabelKey = sourceTable.getInt(bestIndex, infoTextColumn);
                    String candidateText = stringMap.get(candidateTextId);
                    int infoTextId = sourceTable.getInt(clusterRowIndex, candidateColumn);
                    int infoId = sourceTable.getInt(clusterRowIndex, infoTextColumn);
                    String infoText = stringMap.get(infoTextId);

                    // Each result row holds the three key parts, then the repeated row's candidate
                    // text and info value, then the first row's candidate text and info value.
                    int rowNumber = resultTable.row_increment();
                    resultTable.putInt(rowNumber, outInfoTextColumn, infoTypeKey);
                    resultTable.putInt(rowNumber, outInfoTypeColumn, clusterId);
                    resultTable.putInt(rowNumber, outInfoScoreColumn, infoTypeKeiryoKey);
                    resultTable.putString(rowNumber, outCandidateColumn, infoText);
                    resultTable.putInt(rowNumber, outCandidateIdColumn, infoId);
                    resultTable.putString(rowNumber, outBestLabelColumn, candidateText);
                    resultTable.putInt(rowNumber, BestYColumn, bestLabelKey);

                } else {
                    // Only the first row per key is stored, so every later duplicate is paired
                    // with that same first row, never with another duplicate.
                    keyIndex.put(new Integer(clusterRowIndex), infoTypeKey, clusterId, infoTypeKeiryoKey);
                }
            }

            initialized = true;
        } catch (Exception e) {
            // Any exception is logged here and leaves initialized false without setting
            // errorMessage.
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Rebuilds a string by XOR-ing each char with one of five fixed keys chosen by index modulo 5,
     * then interns the result.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Column names and error messages filled through decode at class load. Each column check pairs
     * a name index with the message index it reports.
     */
    private static final String[] stringTable = new String[] {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };
}
