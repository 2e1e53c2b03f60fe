/*
 * Pairs up source-table rows that share a key triple and links target rows to those source rows,
 * writing the pairs into a new in-memory table. All work happens in the constructor: it checks
 * that the needed key columns exist, setting a message and stopping early if one is missing, then
 * scans every source row to fill pairIndex and mergedTable, then every target row to fill rows.
 * Callers read the outcome afterwards through getLoaded, getMessage, getTable and getRows. The
 * table name, column names and messages all come from the static lookup array.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TableMerger {

    /**
     * Set to true only at the end of a constructor run that passes every column check and both
     * loops; an early return or an exception leaves it false.
     */
    protected boolean loaded = false;
    /**
     * Changed only when a column check fails; an exception leaves it unchanged.
     */
    protected String message = "";
    protected Table_Abstract sourceTable;
    protected Table_Abstract targetTable;
    protected Table_Abstract mergedTable;
    /**
     * -9999 marks a column that is absent, and the loops test for >= 0. Each source column of a
     * kind is set only when its target partner is also set, so source and target always agree on
     * which key parts are used.
     */
    protected int sourceGroupColumn = -9999;
    protected int sourceKeyColumn = -9999;
    protected int sourceRowColumn = -9999;
    protected int targetGroupColumn = -9999;
    protected int targetKeyColumn = -9999;
    protected int targetRowColumn = -9999;
    /**
     * Maps a (group, key, row) triple to the index of the first source row that has it; later rows
     * with the same triple never replace it.
     */
    protected HashMap_Integers<java.lang.Integer> pairIndex = new HashMap_Integers<Integer>();
    /**
     * Maps each distinct value of the target grouping column to a buffer of matched target row
     * indices.
     */
    protected HashMap_Integers<IntegerBuffer> rows = new HashMap_Integers<IntegerBuffer>();
    /**
     * Turns the integer name indices read from the source table into text.
     */
    protected HashMap_Integers<java.lang.String> strings;

    public boolean getLoaded(){
        return loaded;
    }

    public String getMessage(){
        return message;
    }

    public Table_Abstract getTable(){
        return mergedTable;
    }

    /**
     * Returns the field itself, so changes made by the caller are seen by this object.
     */
    public HashMap_Integers<IntegerBuffer> getRows(){
        return rows;
    }

    // Source rows sharing the same key triple are written as pairs into mergedTable;
    // target rows are then grouped and linked to the first source row with their key triple.
    public TableMerger(Table_Abstract source, Table_Abstract target, HashMap_Integers<java.lang.String> stringTable){
        try{

            strings = stringTable;

            sourceTable = source;
            targetTable = target;

            // Built before any check, so getTable returns a table that has columns but no rows
            // when loading stops early.
            mergedTable = new Table_Memory();
            mergedTable.setName(lookup[0]);
            // The seven columns receive, in order: group key, key, row key, the later row's name,
            // the later row's group value, the first row's name and the first row's group value.
            int keyCol = mergedTable.addColumn(lookup[2], DataType.Int);
            int sourceKeyCol = mergedTable.addColumn(lookup[15], DataType.Int);
            int sourceRowCol = mergedTable.addColumn(lookup[12], DataType.Int);
            int targetGroupCol = mergedTable.addColumn(lookup[16], DataType.Text);
            int sourceGroupCol = mergedTable.addColumn(lookup[1], DataType.Int);
            int targetRowCol = mergedTable.addColumn(lookup[9], DataType.Text);
            int groupCol = mergedTable.addColumn(lookup[17], DataType.Int);

            // The key columns are required; without either one, message takes lookup[7] or
            // lookup[13] and loading stops.
            if(sourceTable.hasColumn(lookup[15]))
            {
                if(targetTable.hasColumn(lookup[14]))
                {
                    sourceKeyColumn = sourceTable.getColumnIndex(lookup[15]);
                    targetKeyColumn = targetTable.getColumnIndex(lookup[14]);

                    sourceRowColumn = -9999;
                    targetRowColumn = -9999;
                    // The row part is optional: if the source lacks it the target is not checked,
                    // and key3 stays 0 on both sides so the triples still match.
                    if(sourceTable.hasColumn(lookup[12]))
                    {
                        if(targetTable.hasColumn(lookup[10]))
                        {
                            sourceRowColumn = sourceTable.getColumnIndex(lookup[12]);
                            targetRowColumn = targetTable.getColumnIndex(lookup[10]);
                        }
                        else{
                            message = lookup[4];
                            return;
                        }
                    }

                    // The group part follows the same rule, except that a source group column
                    // without a target partner stops loading.
                    sourceGroupColumn = -9999;
                    targetGroupColumn = -9999;
                    if(sourceTable.hasColumn(lookup[2]))
                    {
                        if(!targetTable.hasColumn(lookup[8]))
                        {
                            message = lookup[11];
                            return;
                        }
                        sourceGroupColumn = sourceTable.getColumnIndex(lookup[2]);
                        targetGroupColumn = targetTable.getColumnIndex(lookup[8]);
                    }

                    // nameCol1 is read as a plain group value and nameCol2 as an index into
                    // strings.
                    int nameCol1 = sourceTable.getColumnIndex(lookup[6]);
                    int nameCol2 = sourceTable.getColumnIndex(lookup[3]);

                    int key1;
                    int key2;
                    int key3;

                    for(int i = 0; i < sourceTable.getRowCount(); i++){
                        key1 = 0;
                        key2 = sourceTable.getInt(i, sourceKeyColumn);
                        key3 = 0;
                        if(sourceRowColumn >= 0){
                            key3 = sourceTable.getInt(i, sourceRowColumn);
                        }
                        if(sourceGroupColumn >= 0){
                            key1 = sourceTable.getInt(i, sourceGroupColumn);
                        }

                        // Each later row with a seen triple is paired with the first one. Rows 0,
                        // 3 and 7 sharing a triple give two merged rows, row 3 with row 0 and row
                        // 7 with row 0, and row 0 stays the stored index.
                        if(pairIndex.contains(key1, key2, key3)){
                            int i2 = pairIndex.get(key1, key2, key3).intValue();
                            int nameInd1 = sourceTable.getInt(i2, nameCol2);
                            int group1 = sourceTable.getInt(i2, nameCol1);
                            String name1 = strings.get(nameInd1);
                            nameInd1 = sourceTable.getInt(i, nameCol2);
                            int group2 = sourceTable.getInt(i, nameCol1);
                            String name2 = strings.get(nameInd1);
                            int i3 = mergedTable.addRow();
                            mergedTable.setValue(i3, keyCol, key1);
                            mergedTable.setValue(i3, sourceKeyCol, key2);
                            mergedTable.setValue(i3, sourceRowCol, key3);
                            mergedTable.setValue(i3, targetGroupCol, name2);
                            mergedTable.setValue(i3, sourceGroupCol, group2);
                            mergedTable.setValue(i3, targetRowCol, name1);
                            mergedTable.setValue(i3, groupCol, group1);
                            continue;
                        }
                        // The keys are stored in (group, key, row) order, which the target lookup
                        // must use too or no triple will match.
                        pairIndex.put(new Integer(i), key1, key2, key3);
                    }

                    // counts target rows without a matching source row
                    int rowCol2 = 0;
                    // Values in this column decide which buffer in rows a target row joins; key1
                    // is reused to hold that value.
                    int rowCol = targetTable.getColumnIndex(lookup[5]);

                    for(int i = 0; i < targetTable.getRowCount(); i++){
                        key1 = targetTable.getInt(i, rowCol);

                        // A buffer is created for every distinct value, even if none of its rows
                        // match, so rows can hold buffers with no indices.
                        if(!rows.contains(key1))
                        {
                            IntegerBuffer row = new IntegerBuffer(key1);
                            rows.put(row, key1);
                        }
                        key2 = targetTable.getInt(i, targetKeyColumn);
                        key3 = 0;
                        if(targetRowColumn >= 0){
                            key3 = targetTable.getInt(i, targetRowColumn);
                        }

                        int keyA = 0;
                        if(targetGroupColumn >= 0){
                            keyA = targetTable.getInt(i, targetGroupColumn);
                        }

                        // The triple is built in the same (group, key, row) order as in the source
                        // loop, with 0 for any part that is absent.
                        if(pairIndex.contains(keyA, key2, key3)){
                            IntegerBuffer row = rows.get(key1);
                            row.values.add(i);
                            // count is overwritten on each match, so it ends up holding the first
                            // source row index for the last matched target row of that group.
                            row.count = pairIndex.get(keyA, key2, key3);
                        }
                        else{
                            rowCol2++;
                        }
                    }
                }
                else {
                    message = lookup[13];
                    return;
                }
            }
            else{
                message = lookup[7];
                return;
            }

            // Reached only when every check passed and both loops finished.
            loaded = true;


        }
        catch(Exception e){
            // Work already done stays in place: pairIndex, rows and mergedTable may be partly
            // filled while loaded remains false.
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Supplies the table name, column names and messages, used by fixed position in the
     * constructor.
     */
    private static final String[] lookup = new String[18];
    // each entry is decoded by XOR with a repeating five-value key
    static {int mask;
    String str = "";
    int index = 0;
    boolean done = false;
            // Each pass fills the entry at index, from 0 up to 17, then starts the next with a
            // fresh str.
            while (!done) {
        char[] letters = str.toCharArray();
        int size = letters.length;
        for (int cnt = 0; size > cnt; cnt++) {
            char ch = letters[cnt];
            // The mask depends on cnt % 5, so characters 0, 5 and 10 all use 0x4A and characters 3
            // and 8 use 0x7C.
            switch (cnt % 5) {
                case 0:
                    mask = 0x4A;
                    break;
                case 1:
                    mask = 0xF;
                    break;
                case 2:
                    mask = 0x4A;
                    break;
                case 3:
                    mask = 0x7C;
                    break;
                default:
                    mask = 0x6C;
            }
            letters[cnt] = (char)(ch ^ mask);
        }
        // Interning makes equal entries share one String instance.
        str = new String(letters).intern();
        // Each case stores str at its index, clears str and moves index on by one; case 17 sets
        // done, ending the loop after 18 entries.
        switch (index) {
            case 0:
                lookup[0] = str;
                str = "";
                index = 1;
                break;
            case 1:
                lookup[1] = str;
                str = "";
                index = 2;
                break;
            case 2:
                lookup[2] = str;
                str = "";
                index = 3;
                break;
            case 3:
                lookup[3] = str;
                str = "";
                index = 4;
                break;
            case 4:
                lookup[4] = str;
                str = "";
                index = 5;
                break;
            case 5:
                lookup[5] = str;
                str = "";
                index = 6;
                break;
            case 6:
                lookup[6] = str;
                str = "";
                index = 7;
                break;
            case 7:
                lookup[7] = str;
                str = "";
                index = 8;
                break;
            case 8:
                lookup[8] = str;
                str = "";
                index = 9;
                break;
            case 9:
                lookup[9] = str;
                str = "";
                index = 10;
                break;
            case 10:
                lookup[10] = str;
                str = "";
                index = 11;
                break;
            case 11:
                lookup[11] = str;
                str = "";
                index = 12;
                break;
            case 12:
                lookup[12] = str;
                str = "";
                index = 13;
                break;
            case 13:
                lookup[13] = str;
                str = "";
                index = 14;
                break;
            case 14:
                lookup[14] = str;
                str = "";
                index = 15;
                break;
            case 15:
                lookup[15] = str;
                str = "";
                index = 16;
                break;
            case 16:
                lookup[16] = str;
                str = "";
                index = 17;
                break;
            case 17:
                lookup[17] = str;
                done = true;
                break;
        }
    }
}
}
