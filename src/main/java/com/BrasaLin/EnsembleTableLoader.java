/*
 * Builds or extends a table holding one row per distinct key taken from an ensemble's trace
 * headers. The constructor appends two integer columns to the target table. loadEnsemble then
 * reads the header dictionary and appends one table column for each entry belonging to a
 * particular table name. It walks every trace, gets a key either from the header or from a pair of
 * header values via idMap, appends a row the first time a key is seen, and writes the resulting
 * row id back into the trace header. keyToRow, idMap and nextId persist across calls, so repeated
 * loads share keys.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary.Entry;
import com.SoldeBex.Map.HashKey_Integer;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class EnsembleTableLoader
{
    /**
     * Fills the eight-slot strings table. Each pass XORs the current segment's characters with a
     * repeating five-character pattern chosen by position, interns the result and stores it at
     * index. The state switch then moves index from 0 through 7, and after slot 7 it publishes the
     * array to strings and leaves the labelled loop.
     */
    static
    {
        String[] encoded = new String[8];
        String[] local = encoded;
        int index = 0;
        String segment = "";
        int state = -1;
        decode:
        while(true)
        {
            char[] src = segment.toCharArray();
            int size = src.length;
            char[] dst = src;
            for(int i = 0; size > i; ++i)
            {
                char item = dst[i];
                // Because the pattern cycles on i % 5, characters 0 and 5 use the same pattern
                // character.
                char component = switch (i % 5)
                {
                    case 0-> 'b';
                    case 1-> '4';
                    case 2-> '>';
                    case 3-> '[';
                    default-> 'A';
                };
                dst[i] = (char)(item ^ component);
            }
            segment = (new String(dst)).intern();
            switch(state)
            {
                case 0 -> { local[index] = segment; local = encoded; index = 2; segment = ""; state = 1; }
                case 1 -> { local[index] = segment; local = encoded; index = 3; segment = ""; state = 2; }
                case 2 -> { local[index] = segment; local = encoded; index = 4; segment = ""; state = 3; }
                case 3 -> { local[index] = segment; local = encoded; index = 5; segment = ""; state = 4; }
                case 4 -> { local[index] = segment; local = encoded; index = 6; segment = ""; state = 5; }
                case 5 -> { local[index] = segment; local = encoded; index = 7; segment = ""; state = 6; }
                case 6 -> { local[index] = segment; strings = encoded; break decode; }
                default -> { local[index] = segment; local = encoded; index = 1; segment = ""; state = 0; }
            }
        }
    }
    /**
     * Table and column names used for the dictionary lookups and the appended table columns; set
     * once by the static block.
     */
    private static final String[] strings;
    public Table_Abstract table;
    /**
     * Starts at 1000 and grows by one for each appended row.
     */
    public int rowCount = 1000;
    public int rowIdColumn, keyColumn;
    /**
     * Maps a key id to the table row index where that key's row was appended.
     */
    protected HashMap_Integers<Integer> keyToRow = new HashMap_Integers<Integer>();
    protected HashKey_Integer hashKey = new HashKey_Integer(1);
    protected HashMap_Integer cache = new HashMap_Integer();
    @SuppressWarnings("FieldCanBeLocal")
    protected boolean autoAppend;
    /**
     * Maps an (A, B) header value pair to its assigned key id; nextId is the next id to hand out,
     * so the first new pair gets 1 and the second gets 2.
     */
    protected HashMap_Integers<Integer> idMap = new HashMap_Integers<Integer>();
    protected int nextId = 1;
    /**
     * Parallel arrays indexed by copy slot, holding the target table column, the source header
     * index and the source type for each slot.
     */
    protected int[] targetColumns = new int[60], sourceIndexes = new int[60];
    protected DataType[] sourceTypes = new DataType[60];

    public boolean disabled = false;
    
    //########################################
    //# Ensemble Table Loader Constructor
    //########################################
    public EnsembleTableLoader(Table_Abstract table, boolean autoAppendRows)
    {
        // On failure the error goes to ExceptionMonitor, and the column fields keep their default
        // of 0.
        try
        {
            autoAppend = autoAppendRows;
            this.table = table;
            rowIdColumn = this.table.column_append(strings[6],DataType.Int);
            keyColumn = this.table.column_append(strings[3], DataType.Int);

        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    //########################################

    //########################################
    //# Ensemble Load
    //########################################

    /**
      Loads an ensemble header.
      @param ensemble The ensemble to load.
      * */
    public void loadEnsemble(Ensemble ensemble)
    {
        try
        {
            EnsembleHeaderDictionary dictionary = ensemble.dictionary();

            // -9999 marks indexes that were not looked up; only the non-auto-append branch sets
            // the pair indexes, and the track index is set only when that entry exists.
            int srcIndexA = -9999, srcIndexB = -9999;
            int srcTrackIndex = -9999;
            // With auto append the key is read from an existing header entry,
            // otherwise it is built from two source entries.
            if (autoAppend)
            {
                // With auto append, an ensemble whose dictionary lacks this entry is skipped
                // entirely.
                if (!dictionary.containsEntry(strings[3], strings[3]))
                    return;
            } else
            {
                srcIndexA = dictionary.getEntryIndex(strings[3], strings[1]);
                srcIndexB = dictionary.getEntryIndex(strings[3], strings[5]);
            }

            // This local rowIdColumn hides the field for the rest of the method, so
            // this.rowIdColumn is written wherever the table column is meant.
            int srcKey = dictionary.getEntryIndex(strings[4], strings[2]), srcRowId = dictionary.getEntryIndex(strings[4], strings[0]), 
            	rowIdColumn = -9999;
            if (ensemble.dictionary().containsEntry(strings[4], strings[7]))
                srcTrackIndex = ensemble.dictionary().getEntryIndex(strings[4], strings[7]);

            // addEntry returns a header index; keys are read from it under auto append, or written
            // to it otherwise.
            rowIdColumn = dictionary.addEntry(strings[3], strings[3], DataType.Int);

            // keyColumn here is also a header index that hides the table field; rowIdColumn1 is
            // the header index that receives the row id.
            int keyColumn = dictionary.addEntry(strings[3], strings[6], DataType.Int),
            	rowIdColumn1 = dictionary.addEntry(strings[4], strings[6], DataType.Int),
            	targetIndex = 0;

            // The arrays grow with 10 spare slots, so 70 entries gives arrays of 80; the old
            // contents are refilled below, so nothing is carried over.
            if (targetColumns.length < dictionary.size())
            {
                targetColumns = new int[dictionary.size() + 10];
                sourceIndexes = new int[dictionary.size() + 10];
                sourceTypes = new DataType[dictionary.size() + 10];
            }

            for (int i = 0; i < dictionary.size(); ++i)
            {
                EnsembleHeaderDictionary.Entry entry = dictionary.getEntry(i);

                // Only entries of this table become copy slots, and targetIndex ends as the number
                // of slots.
                if (entry.Table.equalsIgnoreCase(strings[3]))
                {
                    sourceIndexes[targetIndex] = entry.Index;
                    sourceTypes[targetIndex] = entry.PreferredType;
                    targetColumns[targetIndex] = this.table.column_append(entry.Column, entry.PreferredType);
                    ++targetIndex;
                }
            }

            for (int i = 0; i < ensemble.traceCount(); ++i)
            {
                Column_Abstract traceHeader = ensemble.trace(i).header();
                int keyId = -9999;
                if (autoAppend)
                    keyId = traceHeader.getInt(rowIdColumn);
                else
                {
                    int keyIdA = traceHeader.getInt(srcIndexA),
                        keyIdB = traceHeader.getInt(srcIndexB);
                    // A repeated pair reuses its id: the pairs (5,7), (5,8), (5,7) get 1, 2, 1.
                    if (idMap.containsKey(keyIdA, keyIdB))
                        keyId = idMap.get(keyIdA, keyIdB);
                    else
                    {
                        keyId = nextId;
                        idMap.put(keyId, keyIdA, keyIdB);
                        ++nextId;
                    }
                    traceHeader.putInt(rowIdColumn, keyId);
                }

                // Without a track entry every trace is treated as tracked; otherwise only status 1
                // is processed, unless disabled is set.
                int trackStatus = 1;
                if (srcTrackIndex >= 0)
                    trackStatus = traceHeader.getInt(srcTrackIndex);

                // rowId stays -9999 for skipped traces, and that value is still written into the
                // header below.
                int rowId = -9999;

                if (disabled || trackStatus == 1)
                {
                    //==============================
                    //# Key Search
                    //==============================
                    boolean status = keyToRow.containsKey(keyId);

                    if (!status)
                    {
                        // A new row's id is simply its key id.
                        rowId = keyId;

                        //==============================
                        // Append row to datastore.
                        //==============================
                        int row = this.table.row_increment();
                        for (int k = 0; k < targetIndex; ++k)
                        {
                                // Int and Short values are copied as integers, and every other
                                // type is copied through getDouble.
                                if (sourceTypes[k] == DataType.Int || sourceTypes[k] == DataType.Short)
                                {
                                    int value = traceHeader.getInt(sourceIndexes[k]);
                                    this.table.putInt(row, targetColumns[k], value);
                                }
                                else if (sourceTypes[k] != DataType.Short)
                                {
                                    double value = traceHeader.getDouble(sourceIndexes[k]);
                                    this.table.putDouble(row, targetColumns[k], value);
                                }
                        }

                        this.table.putInt(row, this.rowIdColumn, rowId);
                        this.table.putInt(row, this.keyColumn, keyId);

                        // Storing the row index under the key lets later traces with the same key
                        // find this row instead of appending another.
                        this.keyToRow.put(row, keyId);
                        ++rowCount;
                    } else
                    {
                        //==============================
                        // Verify existing row.
                        //==============================
                        Object objectKey = keyToRow.get(keyId);
                        // The stored value is a row index, so the row id is then read from that
                        // row's row id column.
                        rowId = (Integer) objectKey;
                        rowId = this.table.getInt(rowId, this.rowIdColumn);
                        traceHeader.putInt(rowIdColumn1, rowId);
                    }
                }
                // Both header entries get rowId whichever branch ran, so the earlier write in the
                // verify branch is repeated here with the same value.
                traceHeader.putInt(rowIdColumn1, rowId);
                traceHeader.putInt(keyColumn, rowId);
            }
            //============================================================================
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }//public void loadEnsemble(Ensemble ensemble)
    //########################################

}
