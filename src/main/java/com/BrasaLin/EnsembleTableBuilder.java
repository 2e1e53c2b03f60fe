/*
 * Builds one table row per distinct pair index found in an ensemble's trace headers and writes
 * each row's value back into those headers. The constructor adds two integer columns; each
 * loadEnsemble call then adds dictionary entries, appends a table column for every dictionary
 * entry in the STRINGS[0] group, and walks the traces. A trace's pair index is either read from
 * its header or assigned from two header keys. rowIndexMap and pairIndexMap persist across calls,
 * so repeated loads share numbering and never duplicate a row for the same pair index.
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

public class EnsembleTableBuilder
{
    public Table_Abstract table;
    public int rowCount = 1000;

    public int firstColumn;
    public int secondColumn;
    /**
     * Maps a pair index to the table row created for it, so later traces with that index reuse the
     * row instead of adding one.
     */
    protected HashMap_Integers<Integer> rowIndexMap = new HashMap_Integers<Integer>();
    protected HashKey_Integer keyHolder = new HashKey_Integer(1);
    protected HashMap_Integer keyMap = new HashMap_Integer();
    protected boolean includeHeader;
    /**
     * Maps a (firstKey, secondKey) pair to its assigned pair index; nextIndex supplies the next
     * unused index, starting at 1.
     */
    protected HashMap_Integers<Integer> pairIndexMap = new HashMap_Integers<Integer>();
    protected int nextIndex = 1;

    /**
     * Parallel arrays indexed by copied-column position: target table column, source header entry,
     * and the type used to choose getInt or getDouble.
     */
    protected int[] targetColumns = new int[60];
    protected int[] sourceColumns = new int[60];
    protected DataType[] sourceTypes = new DataType[60];
    /**
     * When true, every trace gets a row regardless of the selection field read in loadEnsemble.
     */
    public boolean finished = false;

    private static final String[] STRINGS;

    static
    {
        final String[] array = new String[8];
        decode(array, "", 0);
        decode(array, "", 1);
        decode(array, "", 2);
        decode(array, "", 3);
        decode(array, "", 4);
        decode(array, "", 5);
        decode(array, "", 6);
        decode(array, "", 7);
        STRINGS = array;
    }

    /**
     * boolean1 decides whether pair indices are read from existing headers or assigned from two
     * key entries; exceptions go to ExceptionMonitor, leaving a column field at 0 if its append
     * failed.
     */
    public EnsembleTableBuilder(final Table_Abstract table, final boolean boolean1) {
        try {
            this.includeHeader = boolean1;
            this.table = table;
            this.firstColumn = this.table.column_append(EnsembleTableBuilder.STRINGS[1], DataType.Int);
            this.secondColumn = this.table.column_append(EnsembleTableBuilder.STRINGS[0], DataType.Int);
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }

    public void loadEnsemble(final Ensemble ensemble) {
        try {
            final EnsembleHeaderDictionary dictionary = ensemble.dictionary();
            int firstKeyIndex = -9999;
            int secondKeyIndex = -9999;
            // In header mode the dictionary must already hold the pair-index entry, otherwise
            // nothing is loaded; in key mode the two key entry indices are looked up instead.
            if (this.includeHeader) {
                if (!dictionary.containsEntry(EnsembleTableBuilder.STRINGS[0], EnsembleTableBuilder.STRINGS[0])) {
                    return;
                }
            }
            else {
                firstKeyIndex = dictionary.getEntryIndex(EnsembleTableBuilder.STRINGS[0], EnsembleTableBuilder.STRINGS[2]);
                secondKeyIndex = dictionary.getEntryIndex(EnsembleTableBuilder.STRINGS[0], EnsembleTableBuilder.STRINGS[6]);
            }
            dictionary.getEntryIndex(EnsembleTableBuilder.STRINGS[7], EnsembleTableBuilder.STRINGS[3]);
            dictionary.getEntryIndex(EnsembleTableBuilder.STRINGS[7], EnsembleTableBuilder.STRINGS[5]);
            int selectIndex = -9999;
            // Without this optional selection entry, selectIndex stays negative and every trace is
            // treated as selected (selectValue 1).
            if (ensemble.dictionary().containsEntry(EnsembleTableBuilder.STRINGS[7], EnsembleTableBuilder.STRINGS[4])) {
                selectIndex = ensemble.dictionary().getEntryIndex(EnsembleTableBuilder.STRINGS[7], EnsembleTableBuilder.STRINGS[4]);
            }
            final int pairEntry = dictionary.addEntry(EnsembleTableBuilder.STRINGS[0], EnsembleTableBuilder.STRINGS[0], DataType.Int);
            final int valueEntry = dictionary.addEntry(EnsembleTableBuilder.STRINGS[0], EnsembleTableBuilder.STRINGS[1], DataType.Int);
            final int linkedValueEntry = dictionary.addEntry(EnsembleTableBuilder.STRINGS[7], EnsembleTableBuilder.STRINGS[1], DataType.Int);
            // The arrays are refilled from index 0 on each call, so growing them to dictionary
            // size plus 10 needs no copy of old contents.
            if (this.targetColumns.length < dictionary.size()) {
                this.targetColumns = new int[dictionary.size() + 10];
                this.sourceColumns = new int[dictionary.size() + 10];
                this.sourceTypes = new DataType[dictionary.size() + 10];
            }
            int columnCount = 0;
            // Only entries whose table group matches STRINGS[0] are copied; columnCount ends as
            // the number of such entries and bounds the copy loop below.
            for (int i = 0; i < dictionary.size(); ++i) {
                final EnsembleHeaderDictionary.Entry entry = dictionary.getEntry(i);
                if (entry.Table.equalsIgnoreCase(EnsembleTableBuilder.STRINGS[0])) {
                    this.sourceColumns[columnCount] = entry.Index;
                    this.sourceTypes[columnCount] = entry.PreferredType;
                    this.targetColumns[columnCount] = this.table.column_append(entry.Column, entry.PreferredType);
                    ++columnCount;
                }
            }
            for (int i = 0; i < ensemble.traceCount(); ++i) {
                final Column_Abstract header = ensemble.trace(i).header();
                int pairIndex;
                if (this.includeHeader) {
                    pairIndex = header.getInt(pairEntry);
                }
                else {
                    // Each distinct key pair gets its own sequential index
                    final int firstKey = header.getInt(firstKeyIndex);
                    final int secondKey = header.getInt(secondKeyIndex);
                    // For example, with nextIndex at 1, keys (5,7), (5,8), (5,7) get indices 1, 2,
                    // 1.
                    if (this.pairIndexMap.containsKey(firstKey, secondKey)) {
                        pairIndex = this.pairIndexMap.get(firstKey, secondKey);
                    }
                    else {
                        pairIndex = this.nextIndex;
                        this.pairIndexMap.put(new Integer(pairIndex), firstKey, secondKey);
                        ++this.nextIndex;
                    }
                    // Storing the assigned index back in the header lets later code read it from
                    // the trace directly.
                    header.putInt(pairEntry, pairIndex);
                }
                int selectValue = 1;
                if (selectIndex >= 0) {
                    selectValue = header.getInt(selectIndex);
                }
                int rowValue = -9999;
                // Unselected traces skip row lookup entirely, so their rowValue stays -9999.
                if (this.finished || selectValue == 1) {
                    if (!this.rowIndexMap.containsKey(pairIndex)) {
                        rowValue = pairIndex;
                        // First trace with a new pair index creates the row, so the row's header
                        // fields come from that trace only.
                        final int row = this.table.row_increment();
                        for (int column = 0; column < columnCount; ++column) {
                            // Int and Short header fields are copied as ints; every other type is
                            // copied as a double.
                            if (this.sourceTypes[column] == DataType.Int || this.sourceTypes[column] == DataType.Short) {
                                final int value = header.getInt(this.sourceColumns[column]);
                                this.table.putInt(row, this.targetColumns[column], value);
                            }
                            else {
                                final double value = header.getDouble(this.sourceColumns[column]);
                                this.table.putDouble(row, this.targetColumns[column], value);
                            }
                        }
                        // For a new row the stored value equals its pair index; later traces read
                        // it back from this column.
                        this.table.putInt(row, this.firstColumn, rowValue);
                        this.table.putInt(row, this.secondColumn, pairIndex);
                        this.rowIndexMap.put(new Integer(row), pairIndex);
                        ++this.rowCount;
                    }
                    else {
                        final int row = this.rowIndexMap.get(pairIndex);
                        rowValue = this.table.getInt(row, this.firstColumn);
                        header.putInt(linkedValueEntry, rowValue);
                    }
                }
                // Both entries receive the row's value, or -9999 when the trace was not selected.
                header.putInt(linkedValueEntry, rowValue);
                header.putInt(valueEntry, rowValue);
            }
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }

    // XOR-decodes an encoded string into the given slot of the array
    private static void decode(final String[] array, final String encoded, final int index) {
        final char[] charArray = encoded.toCharArray();
        final int length = charArray.length;
        int i = 0;
        while (i < length) {
            final char c = charArray[i];
            int n4 = 0;
            switch (i % 5) {
                case 0: {
                    n4 = 103;
                    break;
                }
                case 1: {
                    n4 = 124;
                    break;
                }
                case 2: {
                    n4 = 40;
                    break;
                }
                case 3: {
                    n4 = 49;
                    break;
                }
                default: {
                    n4 = 50;
                    break;
                }
            }
            // Each character is XORed with a key chosen by its position modulo 5, so the key
            // pattern repeats every five characters.
            charArray[i] = (char)(c ^ n4);
            ++i;
        }
        // Interning makes each decoded entry share the JVM's canonical String instance.
        array[index] = new String(charArray).intern();
    }
}
