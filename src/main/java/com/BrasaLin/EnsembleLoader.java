/*
 * Fills a table with one row per trace key taken from an ensemble's headers, and writes each row's
 * index value back into every matching trace header. The constructor appends two Int columns to
 * the table. Each loadEnsemble call then adds dictionary entries, appends one table column per
 * entry of the strings[1] group, and walks the traces. Keys either come from a header entry
 * already present or are numbered from 1 per distinct pair of two header values. Both that
 * numbering and the key-to-row map persist across calls, so a key seen in an earlier ensemble
 * reuses its row. Exceptions go to ExceptionMonitor rather than propagating.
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

public class EnsembleLoader  //copies trace header values of an ensemble into a table, one row per trace key
{
    /**
     * rowCount starts at 1000 and grows by one per new row. rowKeys maps a trace key to its table
     * row, so each key gets one row.
     */
    public int rowCount=1000; public int indexColumn, keyColumn; protected HashMap_Integers<Integer> rowKeys=new HashMap_Integers<Integer>();
    public Table_Abstract table; protected HashKey_Integer hashKey=new HashKey_Integer(1);
    protected HashMap_Integer cache=new HashMap_Integer();
    /**
     * keyIndex maps a pair of header values to the key assigned to it. nextId is the next key to
     * hand out, starting at 1.
     */
    protected boolean enabled; protected HashMap_Integers<Integer> keyIndex=new HashMap_Integers<Integer>(); protected int nextId=1;
    /**
     * Per-column mapping buffers sized for 60 entries; loadEnsemble replaces them when the
     * dictionary outgrows them.
     */
    protected int[] targetColumns=new int[60]; protected int[] sourceColumns=new int[60];
    protected DataType[] sourceTypes=new DataType[60];

    public boolean skipDuplicates=false;  //if true, every trace is matched to a row; otherwise only traces whose shot value is 1
    public EnsembleLoader(Table_Abstract table, boolean enabled) {try
        {	this.enabled=enabled;
            this.table=table; indexColumn=this.table.column_append(strings[0],DataType.Int); keyColumn=this.table.column_append(strings[1],DataType.Int);
        } catch(Exception e) {ExceptionMonitor.add(e);}}
    public void loadEnsemble(Ensemble ensemble)
    {try	{
        // -9999 marks an index or value that has not been set.
        int xKeyIndex=-9999; int yKeyIndex=-9999;
        EnsembleHeaderDictionary dictionary=ensemble.dictionary();
        // when enabled the key is already stored in the headers, otherwise it is built from the x/y header values
        if(enabled) {if(!dictionary.containsEntry(strings[1],strings[1])) return;}
        else {xKeyIndex=dictionary.getEntryIndex(strings[1],strings[2]); yKeyIndex=dictionary.getEntryIndex(strings[1],strings[7]);}
        dictionary.getEntryIndex(strings[6],strings[5]);
        dictionary.getEntryIndex(strings[6],strings[3]); int shotKeyIndex=-9999;
        // Without this entry shotKeyIndex stays negative, and every trace is treated as having a
        // shot value of 1.
        if(ensemble.dictionary().containsEntry(strings[6],strings[4])) shotKeyIndex=ensemble.dictionary().getEntryIndex(strings[6],strings[4]);
        int keyAddIndex=dictionary.addEntry(strings[1],strings[1],DataType.Int);	int xAddIndex=dictionary.addEntry(strings[1],strings[0],DataType.Int);
        int sxAddIndex=dictionary.addEntry(strings[6],strings[0],DataType.Int);
        // Example: a dictionary of 70 entries exceeds 60, so all three buffers are reallocated to
        // 80. Old contents are dropped because the loop below refills them.
        if(targetColumns.length<dictionary.size()) {targetColumns=new int[dictionary.size()+10]; sourceColumns=new int[dictionary.size()+10]; sourceTypes=new DataType[dictionary.size()+10];}
        int targetIndex=0; EnsembleHeaderDictionary.Entry entry;
        // Only entries whose Table matches strings[1] ignoring case are copied, including the ones
        // just added. targetIndex ends as their count.
        for(int i=0; i<dictionary.size(); i++) {entry=dictionary.getEntry(i); if(!entry.Table.equalsIgnoreCase(strings[1])) continue;
            sourceColumns[targetIndex]=entry.Index; sourceTypes[targetIndex]=entry.PreferredType; targetColumns[targetIndex]=table.column_append(entry.Column,entry.PreferredType); targetIndex++;}
        Column_Abstract hdColumn; int key, keyIndexX, keyIndexY, sourceXInt, shotValue, intVal, rowIndex;
        for(int traceIndex=0; traceIndex<ensemble.traceCount(); traceIndex++) {hdColumn=ensemble.trace(traceIndex).header();
            key=-9999;
            if(enabled) key=hdColumn.getInt(keyAddIndex);
            else {keyIndexX=hdColumn.getInt(xKeyIndex); keyIndexY=hdColumn.getInt(yKeyIndex);
                // Example: the first trace with values (10, 20) gets key 1 and nextId becomes 2.
                // Any later trace with (10, 20), in this or a later call, reuses key 1.
                if(keyIndex.containsKey(keyIndexX,keyIndexY)) key=keyIndex.get(keyIndexX,keyIndexY); else {key=nextId; keyIndex.put(new Integer(key),keyIndexX,keyIndexY); nextId++;}
                // Stores the key in the header so the key entry holds it even when it was built
                // from the pair.
                hdColumn.putInt(keyAddIndex,key);}
            shotValue=1; if(shotKeyIndex>=0) shotValue=hdColumn.getInt(shotKeyIndex);
            sourceXInt=-9999;
            if(skipDuplicates||shotValue==1)
            {if(!rowKeys.containsKey(key))
                {sourceXInt=key; rowIndex=table.row_increment();
                    // Int and Short entries are copied as ints, and every other type as a double.
                    for(int i=0; i<targetIndex; i++)
                        if(sourceTypes[i] == DataType.Int||sourceTypes[i]==DataType.Short) {intVal=hdColumn.getInt(sourceColumns[i]); table.putInt(rowIndex,targetColumns[i],intVal);}
                        else {double dblVal=hdColumn.getDouble(sourceColumns[i]); table.putDouble(rowIndex,targetColumns[i],dblVal);}
                    // The index column receives the key itself, so on every new row both
                    // constructor columns hold the same value.
                    table.putInt(rowIndex,indexColumn,sourceXInt); table.putInt(rowIndex,keyColumn,key);
                    // Recording the row here sends later traces with this key to the else branch
                    // instead of adding another row.
                    rowKeys.put(new Integer(rowIndex),key); rowCount++;
                }
                else {rowIndex=rowKeys.get(key); sourceXInt=table.getInt(rowIndex,indexColumn); hdColumn.putInt(sxAddIndex,sourceXInt);
                }
            }
            // Traces skipped by the shot test keep -9999 in both added entries.
            hdColumn.putInt(sxAddIndex,sourceXInt);
            hdColumn.putInt(xAddIndex,sourceXInt);
        }
    } catch(Exception e) {ExceptionMonitor.add(e);} }

    private static final String[] strings;
    static
    {
        // The string table is built once, when the class is initialized, before the constructor
        // uses it.
        String[] encoded = {"", "", "", "", "", "", "", ""};
        String[] decoded = new String[8]; char[] charArray; char currentChar;
        for (int decodedIndex = 0; decodedIndex < decoded.length; decodedIndex++) {
            charArray = encoded[decodedIndex].toCharArray();
            for (int keyOffset = 0; keyOffset < charArray.length; keyOffset++) {
                currentChar = charArray[keyOffset];
                switch (keyOffset % 5) {case 0: charArray[keyOffset] = (char) (currentChar ^ 80); break; case 1: charArray[keyOffset] = (char) (currentChar ^ 6); break; case 2: charArray[keyOffset] = (char) (currentChar ^ 105); break; case 3: charArray[keyOffset] = (char) (currentChar ^ 80); break; default: charArray[keyOffset] = (char) (currentChar ^ 35); break;}
            }
            decoded[decodedIndex] = String.valueOf(charArray).intern();
        }
        strings = decoded;
    }
}
