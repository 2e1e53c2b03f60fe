/*
 * Pairs rows of a source table that share a composite key, records each pair in an in-memory
 * result table, and later answers range lookups through a detail table. The constructor does all
 * the building: it resolves columns by name, checks that required columns exist, scans the source
 * rows once, and sets ready only when that scan finishes. During the scan, pairIndex keeps the
 * first source row seen for each triple of index, key and aux values. findBestIndex maps a value
 * through a detail row's range into such a triple and returns the stored row. Failures leave ready
 * false, with errorMessage set for a missing column and left empty for a logged exception.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

/**
 * PairMatcher
 * Builds a result table pairing rows of a source table that share the same key,
 * and looks up matching rows through a detail table.
 */
public class PairMatcher {

    /**
     * Built by the static initializer; holds the 22 column names, the table name and the error
     * messages that the constructor reads by slot.
     */
    private static final String[] stringTable;

    /**
     * True only when the constructor finished its whole match scan without a missing column or an
     * exception.
     */
    public boolean getReady() {
        return ready;
    }

    /**
     * Set only when a required or paired column was missing; it stays empty when ready is false
     * because of an exception, so check getReady first.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * May still be null if an exception came before the table was created, and may be partial when
     * ready is false.
     */
    public Table_Abstract getResultTable() {
        return resultTable;
    }

    /**
     * Locate the matching source row for the main index value through the detail table
     *
     * @param pairIndices Rows of the detail table to examine
     * @param mainIndexValue Main index value to match
     * @return Matching source row, or -9999 if none
     */
    public int findBestIndex(ArrayList<Integer> pairIndices, int mainIndexValue) {
        // -9999 comes back unchanged for an empty list, when no detail row's range holds the
        // value, when the triple has no entry, or after a logged exception.
        int bestIndex = -9999;
        try {
            // Rows are tried in list order. The first row whose inclusive range [main, second]
            // holds the value and whose third value is at most 1 ends the loop, even if its lookup
            // finds nothing, so later rows are never tried.
            for (int pairIndex : pairIndices) {
                int pairUpperBound;
                int pairMain = detailTable.getInt(pairIndex, detailMainColumn);
                int pairSecond = detailTable.getInt(pairIndex, detailSecondColumn);
                int pairThird = detailTable.getInt(pairIndex, detailThirdColumn);
                // Optional alt and rank parts fall back to 0 when their columns are absent
                // (-9999), matching how the constructor built triples for source rows without
                // those columns.
                int pairAlt = 0;
                if (detailAltColumn >= 0) {
                    pairAlt = detailTable.getInt(pairIndex, detailAltColumn);
                }
                int pairRank = 0;
                if (detailAuxColumn >= 0) {
                    pairRank = detailTable.getInt(pairIndex, detailAuxColumn);
                }
                if (mainIndexValue >= pairMain) {
                    pairUpperBound = pairSecond;
                    if (mainIndexValue <= pairUpperBound && pairThird <= 1) {
                        int pairInitialIndex = detailTable.getInt(pairIndex, detailRankColumn);
                        // Offsets the value into the range that starts at this detail row's value
                        // in the rank column. For example, main 100, second 150, a rank-column
                        // value of 7 and a mainIndexValue of 120 give 7 + (120 − 100) = 27, which
                        // is looked up as (alt, 27, rank).
                        int indexPosition = pairInitialIndex + (mainIndexValue - pairMain);
                        // The first entry in range decides the result
                        if (this.pairIndex.containsKey(pairAlt, indexPosition, pairRank)) {
                            bestIndex = this.pairIndex.get(pairAlt, indexPosition, pairRank);
                        }
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
        return bestIndex;
    } // findBestIndex()

    //////////
    // Variables
    protected boolean ready;
    protected String errorMessage;
    /**
     * Source rows are scanned once by the constructor; the detail table is used for name lookups
     * there and for getInt reads in findBestIndex.
     */
    protected Table_Abstract sourceTable;
    protected Table_Abstract detailTable;
    protected Table_Abstract resultTable;

    // Columns
    protected int sourceIndexColumn;
    /**
     * -9999 marks a column that was not found. The optional ones (source aux and index, detail alt
     * and aux) are tested with >= 0 before use.
     */
    protected int sourceKeyColumn;
    protected int sourceAuxColumn;
    protected int detailAltColumn;
    protected int detailRankColumn;
    protected int detailKeyColumn;
    protected int detailAuxColumn;
    protected int detailMainColumn;
    protected int detailSecondColumn;
    protected int detailThirdColumn;

    // Index
    protected HashMap_Integers<Integer> pairIndex;
    /**
     * Maps an integer value from the source table to the text copied into the result table's text
     * columns; the caller supplies it and this field holds the same reference.
     */
    protected HashMap_Integers<String> stringLookup;

    //////////
    // Constructors
    public PairMatcher(Table_Abstract refSource1, Table_Abstract refSource2, HashMap_Integers<String> refStrings) {
        // Sentinels are set before the try, so an early return or an exception leaves every
        // unresolved column at -9999 and ready false.
        ready = false;
        errorMessage = "";
        sourceIndexColumn = -9999;
        sourceKeyColumn = -9999;
        sourceAuxColumn = -9999;
        detailAltColumn = -9999;
        detailRankColumn = -9999;
        detailKeyColumn = -9999;
        detailAuxColumn = -9999;
        detailMainColumn = -9999;
        detailSecondColumn = -9999;
        detailThirdColumn = -9999;
        pairIndex = new HashMap_Integers<>();
        try {
            stringLookup = refStrings;
            sourceTable = refSource1;
            detailTable = refSource2;

            // Set up main columns
            detailMainColumn = detailTable.column_indexOfColumn(stringTable[20]);
            detailSecondColumn = detailTable.column_indexOfColumn(stringTable[3]);
            detailThirdColumn = detailTable.column_indexOfColumn(stringTable[18]);

            // Construct result table
            resultTable = new Table_Memory();
            resultTable.setName(stringTable[8]);

            // Key column on source tables
            int analysisIndexColumn = resultTable.column_append(stringTable[6], DataType.Int);
            int indexColumn = resultTable.column_append(stringTable[21], DataType.Int);
            int indexKeyColumn = resultTable.column_append(stringTable[0], DataType.Int);

            // Detail columns
            int primaryColumn = resultTable.column_append(stringTable[13], DataType.Text);
            int primaryRankColumn = resultTable.column_append(stringTable[16], DataType.Int);
            int secondaryColumn = resultTable.column_append(stringTable[1], DataType.Text);
            int secondaryRankColumn = resultTable.column_append(stringTable[5], DataType.Int);

            // Make sure necessary columns are present and identify
            if (sourceTable.column_exists(stringTable[21])) {
                if (detailTable.column_exists(stringTable[19])) {
                    if (detailTable.column_exists(stringTable[10])) {
                        sourceKeyColumn = sourceTable.column_indexOfColumn(stringTable[21]);
                        detailKeyColumn = detailTable.column_indexOfColumn(stringTable[19]);
                        detailRankColumn = detailTable.column_indexOfColumn(stringTable[10]);
                        sourceAuxColumn = -9999;
                        detailAuxColumn = -9999;
                        // The aux and index columns are optional, but once the source has one of
                        // them the detail table must have its partner too, or construction stops
                        // with an error.
                        if (sourceTable.column_exists(stringTable[0])) {
                            if (detailTable.column_exists(stringTable[17])) {
                                sourceAuxColumn = sourceTable.column_indexOfColumn(stringTable[0]);
                                detailAuxColumn = detailTable.column_indexOfColumn(stringTable[17]);
                            } else {
                                errorMessage = stringTable[12];
                                return;
                            }
                        }
                        sourceIndexColumn = -9999;
                        detailAltColumn = -9999;
                        if (sourceTable.column_exists(stringTable[6])) {
                            if (!detailTable.column_exists(stringTable[4])) {
                                errorMessage = stringTable[11];
                                return;
                            }
                            sourceIndexColumn = sourceTable.column_indexOfColumn(stringTable[6]);
                            detailAltColumn = detailTable.column_indexOfColumn(stringTable[4]);
                        }
                    } else {
                        errorMessage = stringTable[15];
                        return;
                    }
                } else {
                    errorMessage = stringTable[2];
                    return;
                }
            } else {
                errorMessage = stringTable[14];
                return;
            }

            // Configure columns
            int sourcePrimaryIndex = sourceTable.column_indexOfColumn(stringTable[9]);
            int sourceSecondaryIndex = sourceTable.column_indexOfColumn(stringTable[7]);

            // Perform match
            for (int indexPosition = 0; indexPosition < sourceTable.row_count(); indexPosition++) {
                int pairKey = sourceTable.getInt(indexPosition, sourceKeyColumn);
                int pairRank = 0;
                if (sourceAuxColumn >= 0) {
                    pairRank = sourceTable.getInt(indexPosition, sourceAuxColumn);
                }
                int pairAlt = 0;
                if (sourceIndexColumn >= 0) {
                    pairAlt = sourceTable.getInt(indexPosition, sourceIndexColumn);
                }
                // A triple seen before yields one result row pairing this row with the first row
                // stored for that triple. pairIndex is not updated here, so if rows 0, 3 and 5
                // match, the results pair 3 with 0 and 5 with 0.
                if (pairIndex.containsKey(pairAlt, pairKey, pairRank)) {
                    int pairRow = pairIndex.get(pairAlt, pairKey, pairRank);
                    // For both rows, the text comes from stringLookup keyed by the row's value in
                    // the sourceSecondaryIndex column, and the int written beside it is the row's
                    // value in the sourcePrimaryIndex column.
                    int pairPrimary = sourceTable.getInt(pairRow, sourceSecondaryIndex);
                    int pairSecondary = sourceTable.getInt(pairRow, sourcePrimaryIndex);
                    String pairPrimaryString = stringLookup.get(pairPrimary);

                    int primaryValue = sourceTable.getInt(indexPosition, sourceSecondaryIndex);
                    int secondaryValue = sourceTable.getInt(indexPosition, sourcePrimaryIndex);
                    String secondaryString = stringLookup.get(primaryValue);

                    int resultIndex = resultTable.row_increment();
                    resultTable.putInt(resultIndex, analysisIndexColumn, pairAlt);
                    resultTable.putInt(resultIndex, indexColumn, pairKey);
                    resultTable.putInt(resultIndex, indexKeyColumn, pairRank);
                    resultTable.putString(resultIndex, primaryColumn, secondaryString);
                    resultTable.putInt(resultIndex, primaryRankColumn, secondaryValue);
                    resultTable.putString(resultIndex, secondaryColumn, pairPrimaryString);
                    resultTable.putInt(resultIndex, secondaryRankColumn, pairSecondary);
                } else {
                    // First occurrence: stores this row number under the triple that containsKey
                    // and get query, both here and in findBestIndex.
                    pairIndex.put(indexPosition, pairAlt, pairKey, pairRank);
                } // If present
            }
            // Reached only after every source row has been scanned.
            ready = true;
        } catch (Exception ex) {
            // Exceptions are logged and swallowed, so the caller sees only ready false, with
            // errorMessage possibly still empty.
            ExceptionMonitor.add(ex);
        } // try
    } // PairMatcher

    static {
        // Each pass XORs the encoded string against a five-value key cycle chosen by position
        // modulo five, interns the result and stores it in slot order. step runs from -1 to 20, so
        // the default case fills slot 0, and case 20 fills slot 21 and publishes the array.
        String[] strings = new String[22];
        int slot = 0;
        String encoded = "";
        int step = -1;
    STRING0:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            for (int pos = 0; length > pos; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 103;
                        break;
                    case 1:
                        key = 80;
                        break;
                    case 2:
                        key = 44;
                        break;
                    case 3:
                        key = 70;
                        break;
                    default:
                        key = 14;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            String decoded = new String(chars).intern();
            switch (step) {
                default:
                    strings[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    step = 0;
                    continue STRING0;
                case 0:
                    strings[slot] = decoded;
                    slot = 2;
                    encoded = "";
                    step = 1;
                    continue STRING0;
                case 1:
                    strings[slot] = decoded;
                    slot = 3;
                    encoded = "";
                    step = 2;
                    continue STRING0;
                case 2:
                    strings[slot] = decoded;
                    slot = 4;
                    encoded = "";
                    step = 3;
                    continue STRING0;
                case 3:
                    strings[slot] = decoded;
                    slot = 5;
                    encoded = "";
                    step = 4;
                    continue STRING0;
                case 4:
                    strings[slot] = decoded;
                    slot = 6;
                    encoded = "";
                    step = 5;
                    continue STRING0;
                case 5:
                    strings[slot] = decoded;
                    slot = 7;
                    encoded = "";
                    step = 6;
                    continue STRING0;
                case 6:
                    strings[slot] = decoded;
                    slot = 8;
                    encoded = "";
                    step = 7;
                    continue STRING0;
                case 7:
                    strings[slot] = decoded;
                    slot = 9;
                    encoded = "";
                    step = 8;
                    continue STRING0;
                case 8:
                    strings[slot] = decoded;
                    slot = 10;
                    encoded = "";
                    step = 9;
                    continue STRING0;
                case 9:
                    strings[slot] = decoded;
                    slot = 11;
                    encoded = "";
                    step = 10;
                    continue STRING0;
                case 10:
                    strings[slot] = decoded;
                    slot = 12;
                    encoded = "";
                    step = 11;
                    continue STRING0;
                case 11:
                    strings[slot] = decoded;
                    slot = 13;
                    encoded = "";
                    step = 12;
                    continue STRING0;
                case 12:
                    strings[slot] = decoded;
                    slot = 14;
                    encoded = "";
                    step = 13;
                    continue STRING0;
                case 13:
                    strings[slot] = decoded;
                    slot = 15;
                    encoded = "";
                    step = 14;
                    continue STRING0;
                case 14:
                    strings[slot] = decoded;
                    slot = 16;
                    encoded = "";
                    step = 15;
                    continue STRING0;
                case 15:
                    strings[slot] = decoded;
                    slot = 17;
                    encoded = "";
                    step = 16;
                    continue STRING0;
                case 16:
                    strings[slot] = decoded;
                    slot = 18;
                    encoded = "";
                    step = 17;
                    continue STRING0;
                case 17:
                    strings[slot] = decoded;
                    slot = 19;
                    encoded = "";
                    step = 18;
                    continue STRING0;
                case 18:
                    strings[slot] = decoded;
                    slot = 20;
                    encoded = "";
                    step = 19;
                    continue STRING0;
                case 19:
                    strings[slot] = decoded;
                    slot = 21;
                    encoded = "";
                    step = 20;
                    continue STRING0;
                case 20:
                    strings[slot] = decoded;
                    stringTable = strings;
                    break STRING0;
            }
        }
    } // static{}

} // PairMatcher
