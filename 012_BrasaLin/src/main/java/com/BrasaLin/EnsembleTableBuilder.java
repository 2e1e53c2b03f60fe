/*
 * Fills a table with one row per distinct trace key found in an ensemble's headers. The
 * constructor appends time and key columns, then loadEnsemble registers dictionary entries and
 * appends a table column for each entry whose table name matches lookupText[4]. It then gives each
 * trace a row key: read from its header when keyed, or assigned per pair of two header values. A
 * new key adds a row copying the header values and a repeated key reuses its row. The resulting
 * local time is written back into each header.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Map.HashKey_Integer;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class EnsembleTableBuilder {

    public Table_Abstract table;
    public int maxRows = 1000;
    public int timeColumn;
    public int keyColumn;
    /**
     * Maps a row key to the table row made for it; its containsKey decides whether a trace adds a
     * row or reuses one.
     */
    protected HashMap_Integers<Integer> rowByKey = new HashMap_Integers<>();
    protected HashKey_Integer keyCounter = new HashKey_Integer(1);
    protected HashMap_Integer keyLookup = new HashMap_Integer();
    protected boolean keyed;
    /**
     * Maps a pair of header values to its assigned row key, so traces sharing a pair share one
     * key.
     */
    protected HashMap_Integers<Integer> valueMap = new HashMap_Integers<>();
    protected int nextValue = 1;
    /**
     * Parallel arrays, one slot per appended column: the table column index, the source header
     * entry, and the type that picks an int or double copy.
     */
    protected int[] columnIndexes = new int[60];
    protected int[] sourceIndexes = new int[60];
    protected DataType[] columnTypes = new DataType[60];
    public boolean active = false;

    /**
     * Exceptions go to ExceptionMonitor and are not rethrown, so timeColumn and keyColumn keep 0
     * if the first append fails.
     */
    public EnsembleTableBuilder(Table_Abstract table, boolean keyed) {
        try {
            this.keyed = keyed;
            this.table = table;

            timeColumn = this.table.column_append(lookupText[1], DataType.Int);
            keyColumn = this.table.column_append(lookupText[4], DataType.Int);

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public void loadEnsemble(Ensemble ensemble) {
        boolean alternate = BuildSwitches.alternate;
        try {
            EnsembleHeaderDictionary dict = ensemble.dictionary();

            int entryIndex = -9999;
            int entryIndex2 = -9999;
            // With the alternate switch set, entry lookups are skipped and the trace loop exits at
            // once. Keyed mode returns unchanged when the dictionary lacks the key entry. Unkeyed
            // mode looks up the two entries whose values form the key pair.
            if (alternate) {
                entryIndex2 = keyed ? 1 : 0;
            } else if (keyed) {
                if (!dict.containsEntry(lookupText[4], lookupText[4])) {
                    return;
                }
            } else {
                entryIndex = dict.getEntryIndex(lookupText[4], lookupText[0]);
                entryIndex2 = dict.getEntryIndex(lookupText[4], lookupText[3]);
            }

            dict.getEntryIndex(lookupText[2], lookupText[7]);

            dict.getEntryIndex(lookupText[2], lookupText[6]);
            int selectIndex = -9999;
            int keyEntry;
            // When no select entry exists, selectIndex stays -9999, which leaves selectValue at 1
            // for every trace.
            boolean hasSelect = ensemble.dictionary().containsEntry(lookupText[2], lookupText[5]);
            if (alternate) {
                keyEntry = hasSelect ? 1 : 0;
            } else {
                if (hasSelect) {
                    selectIndex = ensemble.dictionary().getEntryIndex(lookupText[2], lookupText[5]);
                }
                // This index is where keyed mode reads each trace's key and where unkeyed mode
                // stores the key it assigns.
                keyEntry = dict.addEntry(lookupText[4], lookupText[4], DataType.Int);
            }

            int entryIndexTime = dict.addEntry(lookupText[4], lookupText[1], DataType.Int);
            int entryIndexLocalTime = dict.addEntry(lookupText[2], lookupText[1], DataType.Int);

            int columnCount;
            if (alternate) {
                columnCount = columnIndexes.length;
            } else {
                // Arrays grow to the dictionary size plus 10, and columnCount cannot exceed the
                // dictionary size, so it never overruns them; for example, 75 entries give arrays
                // of 85.
                if (columnIndexes.length < dict.size()) {
                    columnIndexes = new int[dict.size() + 10];
                    sourceIndexes = new int[dict.size() + 10];
                    columnTypes = new DataType[dict.size() + 10];
                }
                columnCount = 0;
            }

            for (int i = 0; i < dict.size(); i++) {
                EnsembleHeaderDictionary.Entry entry = dict.getEntry(i);
                if (alternate) break;

                if (entry.Table.equalsIgnoreCase(lookupText[4])) {

                    sourceIndexes[columnCount] = entry.Index;
                    columnTypes[columnCount] = entry.PreferredType;
                    columnIndexes[columnCount] = table.column_append(entry.Column, entry.PreferredType);
                    columnCount++;
                }
            }

            for (int t = 0; (t < ensemble.traceCount()); t++) {
                Column_Abstract header = ensemble.trace(t).header();
                if (alternate) return;

                int rowKey;
                if (keyed) {
                    rowKey = header.getInt(keyEntry);
                } else {
                    int keyFirst = header.getInt(entryIndex);
                    int keySecond = header.getInt(entryIndex2);
                    // Example with nextValue at 1: pairs (5, 7), (5, 7), (5, 8) get keys 1, 1 and
                    // 2.
                    if (valueMap.containsKey(keyFirst, keySecond)) {
                        rowKey = valueMap.get(keyFirst, keySecond);
                    } else {
                        rowKey = nextValue;
                        valueMap.put(new Integer(rowKey), keyFirst, keySecond);
                        nextValue++;
                    }
                    header.putInt(keyEntry, rowKey);
                }

                int selectValue = 1;
                if (selectIndex >= 0) {
                    selectValue = header.getInt(selectIndex);
                }
                int localTime = -9999;

                // Traces are only added while active or when their select value is 1
                if (active || selectValue == 1) {
                    // A first-seen key adds a row whose time column holds the key itself. A
                    // repeated key reads the time back from the earlier row.
                    if (!rowByKey.containsKey(rowKey)) {
                        localTime = rowKey;
                        int row = table.row_increment();

                        for (int i = 0; (i < columnCount); i++) {
                            // Int and Short columns copy as int; every other type copies as
                            // double.
                            if (columnTypes[i] == DataType.Int || columnTypes[i] == DataType.Short) {
                                int val;
                                val = header.getInt(sourceIndexes[i]);
                                table.putInt(row, columnIndexes[i], val);
                                continue;
                            }
                            double val;
                            val = header.getDouble(sourceIndexes[i]);
                            table.putDouble(row, columnIndexes[i], val);
                        }
                        table.putInt(row, timeColumn, localTime);

                        table.putInt(row, keyColumn, rowKey);

                        rowByKey.put(new Integer(row), rowKey);
                        maxRows++;
                    } else {
                        int row = rowByKey.get(rowKey);
                        localTime = table.getInt(row, timeColumn);
                        header.putInt(entryIndexLocalTime, localTime);
                    }
                }

                // localTime stays -9999 for a trace left out by its select value.
                header.putInt(entryIndexLocalTime, localTime);
                header.putInt(entryIndexTime, localTime);
            }

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    private static final String[] lookupText;

    static {
        // Each entry is decoded by XOR with a repeating five-value key
        String[] encoded = {"", "", "", "", "", "", "", ""};
        String[] resultArray = new String[8];
        for (int resultIndex = 0; resultIndex < resultArray.length; resultIndex++) {
            char[] lookupChars = encoded[resultIndex].toCharArray();
            for (int i = 0; i < lookupChars.length; i++) {
                int modResult = i % 5;
                int xorValue;
                switch (modResult) {
                    case 0:
                        xorValue = 0x71;
                        break;
                    case 1:
                        xorValue = 0x13;
                        break;
                    case 2:
                        xorValue = 0x20;
                        break;
                    case 3:
                        xorValue = 0x3C;
                        break;
                    default:
                        xorValue = 0x4E;
                        break;
                }
                lookupChars[i] = (char) (lookupChars[i] ^ xorValue);
            }
            resultArray[resultIndex] = new String(lookupChars).intern();
        }
        lookupText = resultArray;
    }

}
