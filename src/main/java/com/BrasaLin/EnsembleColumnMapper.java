/*
 * Copies per-trace header values from ensembles into one table, with one row per distinct key. A
 * trace's key is read from its header in header mode; otherwise a pair of header values is mapped
 * to sequential integers. The first trace with a new key adds a table row, and later traces with
 * that key reuse it. The row value is written back into every trace header. The key maps and the
 * counter belong to the instance, so keys and rows carry over between loadEnsemble calls.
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

public class EnsembleColumnMapper
{
    public Table_Abstract table;
    public int rowIndexColumn;
    /**
     * Starts at 1000 and grows by one for each table row that loadEnsemble adds.
     */
    public int rowLimit = 1000;
    public int keyColumn;
    /**
     * Maps a key to the table row created for it, so keys seen in earlier traces or ensembles are
     * reused.
     */
    protected HashMap_Integers<Integer> rowByKey = new HashMap_Integers();
    
    protected HashKey_Integer keyHolder = new HashKey_Integer(1);
    
    protected HashMap_Integer indexMap = new HashMap_Integer();
    
    protected boolean headerMode;
    /**
     * Maps a (first, second) header pair to its generated key; nextIndex is the next key to hand
     * out, starting at 1.
     */
    protected HashMap_Integers<Integer> keyPairIndex = new HashMap_Integers();
    protected int nextIndex = 1;
    /**
     * Parallel arrays: slot i holds the table column, the header entry index and the type of the
     * i-th copied entry.
     */
    protected int[] targetColumns = new int[60];
    protected int[] sourceColumns = new int[60];
    protected DataType[] columnTypes = new DataType[60];
    public boolean skipDuplicates = false;
    
    private static final String[] strings;

    public EnsembleColumnMapper(Table_Abstract table, boolean headerMode) {
        try {
            this.headerMode = headerMode;
            this.table = table;
            
            // Two Int columns are appended at construction, ahead of any copied columns, to hold
            // each row's row value and key.
            this.rowIndexColumn = this.table.column_append(strings[1], DataType.Int);
            this.keyColumn = this.table.column_append(strings[5], DataType.Int);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public void loadEnsemble(Ensemble ensemble) {
        try {
            EnsembleHeaderDictionary dictionary = ensemble.dictionary();
            
            int pairColumnA = -9999;
            int pairColumnB = -9999;
            
            if (this.headerMode) {
                // In header mode the key entry must already exist
                if (!dictionary.containsEntry(strings[5], strings[5])) {
                    return;
                }
            } else {
                // The pair columns are read only outside header mode; in header mode they stay
                // -9999 and are not used.
                pairColumnA = dictionary.getEntryIndex(strings[5], strings[6]);
                pairColumnB = dictionary.getEntryIndex(strings[5], strings[7]);
            }
            dictionary.getEntryIndex(strings[0], strings[2]);
            dictionary.getEntryIndex(strings[0], strings[4]);
            
            // -9999 means the ensemble has no filter entry, and every trace then passes with a
            // filter value of 1.
            int filterColumn = -9999;
            if (ensemble.dictionary().containsEntry(strings[0], strings[3])) {
                filterColumn = ensemble.dictionary().getEntryIndex(strings[0], strings[3]);
            }
            
            // These entries are added before the scan below, so the two added under the key's
            // table are also copied; the returned indices are where each trace's key and row
            // values go.
            int keyEntry = dictionary.addEntry(strings[5], strings[5], DataType.Int);
            
            int rowEntry = dictionary.addEntry(strings[5], strings[1], DataType.Int);
            int traceRowEntry = dictionary.addEntry(strings[0], strings[1], DataType.Int);
            
            // Regrown to size + 10 without keeping old contents; the loop below writes each slot
            // before it is read.
            if (this.targetColumns.length < dictionary.size()) {
                this.targetColumns = new int[dictionary.size() + 10];
                this.sourceColumns = new int[dictionary.size() + 10];
                this.columnTypes = new DataType[dictionary.size() + 10];
            }
            
            int copyCount = 0;
            for (int entryIndex = 0; entryIndex < dictionary.size(); entryIndex++) {
                EnsembleHeaderDictionary.Entry entry = dictionary.getEntry(entryIndex);
                
                // Only entries of the key's table are copied, and each gets a new table column
                // with the entry's name and preferred type.
                if (entry.Table.equalsIgnoreCase(strings[5])) {
                    this.sourceColumns[copyCount] = entry.Index;
                    this.columnTypes[copyCount] = entry.PreferredType;
                    
                    this.targetColumns[copyCount] = this.table.column_append(entry.Column, entry.PreferredType);
                    
                    copyCount++;
                }
            }
            
            for (int traceIndex = 0; traceIndex < ensemble.traceCount(); traceIndex++) {
                Column_Abstract header = ensemble.trace(traceIndex).header();
                
                int key;
                if (this.headerMode) {
                    key = header.getInt(keyEntry);
                } else {
                    int first = header.getInt(pairColumnA);
                    int second = header.getInt(pairColumnB);
                    
                    // Distinct pairs get keys 1, 2, 3 in order of first appearance: pairs (5,7),
                    // (5,8), (5,7) give keys 1, 2, 1.
                    if (this.keyPairIndex.containsKey(first, second)) {
                        key = this.keyPairIndex.get(first, second);
                    } else {
                        key = this.nextIndex;
                        this.keyPairIndex.put(new Integer(key), first, second);
                        this.nextIndex++;
                    }
                    
                    header.putInt(keyEntry, key);
                }
                
                int filterValue = 1;
                if (filterColumn >= 0) {
                    filterValue = header.getInt(filterColumn);
                }
                int rowValue = -9999;
                
                // With skipDuplicates false, a trace whose filter value is not 1 gets no row and
                // keeps -9999.
                if (this.skipDuplicates || filterValue == 1) {
                    if (!this.rowByKey.containsKey(key)) {
                        rowValue = key;
                        
                        int row = this.table.row_increment();
                        
                        for (int column = 0; column < copyCount; column++) {
                            // Int and Short entries are copied as ints; every other type is copied
                            // through getDouble.
                            if (this.columnTypes[column] == DataType.Int || this.columnTypes[column] == DataType.Short) {
                                int intValue = header.getInt(this.sourceColumns[column]);
                                this.table.putInt(row, this.targetColumns[column], intValue);
                            } else {
                                double doubleValue = header.getDouble(this.sourceColumns[column]);
                                this.table.putDouble(row, this.targetColumns[column], doubleValue);
                            }
                        }
                        
                        this.table.putInt(row, this.rowIndexColumn, rowValue);
                        this.table.putInt(row, this.keyColumn, key);
                        
                        this.rowByKey.put(new Integer(row), key);
                        
                        this.rowLimit += 1;
                    } else {
                        // A repeated key reuses the first row and reads back the value stored
                        // there, which equals the key.
                        int row = this.rowByKey.get(key);
                        rowValue = this.table.getInt(row, this.rowIndexColumn);
                        header.putInt(traceRowEntry, rowValue);
                    }
                }
                
                // The trace-row and row entries both get the same value for every trace, whether
                // it passed the filter or not.
                header.putInt(traceRowEntry, rowValue);
                
                header.putInt(rowEntry, rowValue);
            }
        } catch (Exception e) {
            // Errors are recorded and swallowed, so an ensemble can be left partly loaded, with
            // rows added only for the traces handled before the failure.
            ExceptionMonitor.add(e);
        }
    }

    static
    {
        // Decodes the string table: each character is XORed with a key chosen by its position
        String[] encoded = { "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 49;
                        break;
                    case 1:
                        key = 32;
                        break;
                    case 2:
                        key = 76;
                        break;
                    case 3:
                        key = 63;
                        break;
                    default:
                        key = 77;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
