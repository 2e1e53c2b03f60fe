/*
 * Builds a composite-key index of receiver rows, records each receiver row whose key repeats an
 * earlier one in a new in-memory result table, and groups shot rows whose key is found in that
 * index. All the work runs once in the constructor: check the key columns, index receivers, then
 * walk the shot table. The key has a main part plus optional secondary and tertiary parts, each
 * read as 0 when its column is not used. Callers read the outcome through the getters, first
 * checking getReady and getError.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Indexes receiver rows by key, lists rows with duplicate keys in a
 * result table, and groups shot rows that match a receiver key.
 */
public class TableJoiner {
    /**
     * Becomes true only when the constructor reaches its last step; an early return or a caught
     * exception leaves it false.
     */
    protected boolean ready = false;
    /**
     * Set just before each early return in the constructor; an exception caught there leaves it
     * unchanged.
     */
    protected String error = "";
    protected Table_Abstract receiverTable, shotTable, resultTable;
    /**
     * -9999 marks a column as unused; later code tests for >= 0 before reading the column.
     */
    protected int
        receiverTertiaryColumn = -9999,
        receiverKeyColumn = -9999,
        receiverSecondaryColumn = -9999,
        shotTertiaryColumn = -9999,
        shotKeyColumn = -9999,
        shotSecondaryColumn = -9999;
    /**
     * Maps the composite key (tertiary, main, secondary), in that argument order, to the row index
     * of the first receiver row seen with it.
     */
    protected HashMap_Integers<Integer>
        rowIndexByKey = new HashMap_Integers<Integer>();
    /**
     * One buffer per distinct group key found in the shot table, keyed by that group value.
     */
    protected HashMap_Integers<RowBuffer>
        groups = new HashMap_Integers<RowBuffer>();
    /**
     * Turns the integer name ids stored in receiver rows into the text written to the result
     * table.
     */
    protected HashMap_Integers<String>
        nameLookup;
    
    public boolean getReady() { return ready; }
    public String getError() { return error; }
    public Table_Abstract getResultTable() { return resultTable; }
    public HashMap_Integers<RowBuffer> getGroups() { return groups; }

    /**
     * Does the whole join; the result table and groups are complete only if getReady returns true
     * afterwards.
     */
    public TableJoiner(
        Table_Abstract receiverTable, Table_Abstract shotTable,
        HashMap_Integers<String> nameLookup) {
        try {
            this.nameLookup = nameLookup;
            
            //put parameters into fields
            this.receiverTable = receiverTable;
            this.shotTable = shotTable;
            
            //create result table
            resultTable = new Table_Memory();
            // The result table has seven columns in a fixed order: three key parts, the duplicate
            // row's name and value, then the first row's name and value.
            resultTable.setName(lookupStrings[14]);
            int
                resultTertiaryColumn =
                    resultTable.column_append(lookupStrings[8], DataType.Int),
                resultKeyColumn =
                    resultTable.column_append(lookupStrings[16], DataType.Int),
                resultSecondaryColumn =
                    resultTable.column_append(lookupStrings[9], DataType.Int),
                resultNameColumn =
                    resultTable.column_append(lookupStrings[13], DataType.Text),
                resultValueColumn =
                    resultTable.column_append(lookupStrings[7], DataType.Int),
                resultExistingNameColumn =
                    resultTable.column_append(lookupStrings[2], DataType.Text),
                resultExistingValueColumn =
                    resultTable.column_append(lookupStrings[6], DataType.Int);

            //make sure base columns exist
            if (!(this.receiverTable.column_exists(lookupStrings[16])))
                { error = lookupStrings[5]; return; }
            else if (!(this.shotTable.column_exists(lookupStrings[0])))
                { error = lookupStrings[17]; return; }
            else {
                //set key fields
                receiverKeyColumn =
                    this.receiverTable.column_indexOfColumn(lookupStrings[16]);
                shotKeyColumn =
                    this.shotTable.column_indexOfColumn(lookupStrings[0]);
            }
            
            //store secondary key columns if available
            receiverSecondaryColumn = -9999;
            shotSecondaryColumn = -9999;
            if ((this.receiverTable.column_exists(lookupStrings[9])))
                if ((this.shotTable.column_exists(lookupStrings[10])))
                    { receiverSecondaryColumn =
                        this.receiverTable.column_indexOfColumn(
                            lookupStrings[9]);
                    shotSecondaryColumn = this.shotTable.column_indexOfColumn(
                        lookupStrings[10]);
                    }
                else { error = lookupStrings[1]; return; }
            
            //store tertiary key columns if available; a missing shot
            //column only sets the error text
            receiverTertiaryColumn = -9999;
            shotTertiaryColumn = -9999;
            // Same pairing rule as the secondary part: a receiver column without its shot
            // counterpart stops the constructor before any indexing.
            if ((this.receiverTable.column_exists(lookupStrings[8]))) {
                if (!(this.shotTable.column_exists(lookupStrings[3])))
                    { error = lookupStrings[12]; return; }
                receiverTertiaryColumn =
                    this.receiverTable.column_indexOfColumn(
                        lookupStrings[8]);
                shotTertiaryColumn = this.shotTable.column_indexOfColumn(
                    lookupStrings[3]);
            }
            
            //store the receiver value column for later use
            int recValueColumn =
                this.receiverTable.column_indexOfColumn(lookupStrings[15]);
            //store the receiver name id column for later use
            int recNameColumn =
                this.receiverTable.column_indexOfColumn(lookupStrings[4]);
            
            //index receivers
            for (int rsInd = 0; rsInd < this.receiverTable.row_count(); rsInd++) {
                //get key and sub key
                int rsKey = this.receiverTable.getInt(rsInd, receiverKeyColumn);
                // Parts whose column is unused stay 0, so every row shares that value and matching
                // uses only the remaining parts.
                int rsSub = 0;
                if (receiverSecondaryColumn >= 0)
                    rsSub = this.receiverTable.getInt(
                        rsInd, receiverSecondaryColumn);
                //get second subkey if available
                int rsSub2 = 0;
                if (receiverTertiaryColumn >= 0)
                    rsSub2 = this.receiverTable.getInt(
                        rsInd, receiverTertiaryColumn);
                //record a duplicate key, otherwise index the row
                if (rowIndexByKey.containsKey(rsSub2, rsKey, rsSub)) {
                    // The first receiver row with a key stays in the index; each later row with
                    // that key adds one result row. Example: rows 0 and 3 both have key (0, 42,
                    // 1), so the index keeps 0 and row 3 writes its own name and value beside
                    // those of row 0.
                    int
                        rsIndExisting = rowIndexByKey.get(rsSub2, rsKey, rsSub),
                        existingName = receiverTable.getInt(
                            rsIndExisting, recNameColumn),
                        existingValue = receiverTable.getInt(
                            rsIndExisting, recValueColumn),
                        thisName = receiverTable.getInt(rsInd, recNameColumn),
                        thisValue = receiverTable.getInt(rsInd, recValueColumn);
                    // row_increment supplies the index of the newly added row, which every put in
                    // this block writes to.
                    int rowNewInd = resultTable.row_increment();
                    resultTable.putInt(rowNewInd, resultTertiaryColumn, rsSub2);
                    resultTable.putInt(rowNewInd, resultKeyColumn, rsKey);
                    resultTable.putInt(rowNewInd, resultSecondaryColumn, rsSub);
                    // Name ids are turned into text through nameLookup before being stored.
                    resultTable.putString(
                        rowNewInd, resultNameColumn,
                        nameLookup.get(thisName));
                    resultTable.putInt(rowNewInd, resultValueColumn, thisValue);
                    resultTable.putString(
                        rowNewInd, resultExistingNameColumn,
                        nameLookup.get(existingName));
                    resultTable.putInt(
                        rowNewInd, resultExistingValueColumn, existingValue);
                }
                else
                    rowIndexByKey.put(new Integer(rsInd), rsSub2, rsKey, rsSub);
            }
            
            //store the group key column for later use
            int groupKeyColumn =
                shotTable.column_indexOfColumn(lookupStrings[11]);
            //number of shot rows without a matching receiver key
            int unmatchedCount = 0;
            //create groups
            for (int shInd = 0; shInd < shotTable.row_count(); shInd++) {
                //get group key, check for group
                int
                    groupKey = shotTable.getInt(shInd, groupKeyColumn),
                    sub2 = 0;
                // A group is created for every group key in the shot table, before the match
                // check, so groups with no matching rows can exist with empty items.
                boolean groupExists = groups.containsKey(groupKey);
                RowBuffer tmpBuf = null;
                if (!groupExists) {
                    tmpBuf = new RowBuffer(groupKey);
                    groups.put(tmpBuf, groupKey);
                }
                
                //get first subkey
                int shKey = shotTable.getInt(shInd, shotKeyColumn),
                    shSub = 0;
                // Shot key parts are read the same way as receiver parts, so a key only matches
                // when all used parts agree.
                if (shotSecondaryColumn >= 0)
                    shSub = shotTable.getInt(shInd, shotSecondaryColumn);
                
                //get second subkey if available
                if (shotTertiaryColumn >= 0)
                    sub2 = shotTable.getInt(shInd, shotTertiaryColumn);
                //add this row to group if key exists
                if (rowIndexByKey.containsKey(sub2, shKey, shSub)) {
                    tmpBuf = groups.get(groupKey);
                    // The buffer's size field is overwritten on each match, so it ends holding the
                    // receiver row index matched by the last matching shot row in that group.
                    tmpBuf.items.add(Integer.valueOf(shInd));
                    //also store the matching receiver row index
                    tmpBuf.size = rowIndexByKey.get(sub2, shKey, shSub);
                }
                else
                    unmatchedCount++;
            }
            // Reached only after both passes finish without an early return or exception.
            ready = true;
        } catch (Exception ex) {
            // The exception is handed to ExceptionMonitor and the constructor returns normally
            // with ready still false.
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * Filled once by the static block below and read by index throughout the constructor.
     */
    private static final String[] lookupStrings;
    
    static {
        //decode the lookup strings with a repeating five-value XOR key
        String[] decryptedStrs = new String[18];
        int strCn,
            strCn2,
            strCn3,
            keyVal,
            nextOn;
        String nextChar;
        char[] charBuf;
        // strCn starts at -1 so the first pass falls to the default case, which moves on to slot
        // 1; each state k then fills slot k + 1.
        strCn = -1;
        nextOn = 0;
        nextChar = "";
        // Each pass decodes one string into slot nextOn, then the switch picks the next slot or
        // leaves the loop.
        nextChunk: do {
            // Each character is XORed with one of five key values chosen by its position modulo 5,
            // so positions 0 and 5 use the same value.
            for (strCn2 = 0, charBuf = nextChar.toCharArray(), strCn3 = charBuf.length; strCn3 > strCn2; strCn2++) {
                switch (strCn2 % 5) {
                    case 0:
                        keyVal = 99;
                        break;
                    case 1:
                        keyVal = 125;
                        break;
                    case 2:
                        keyVal = 124;
                        break;
                    case 3:
                        keyVal = 123;
                        break;
                    default:
                        keyVal = 110;
                        break;
                }
                charBuf[strCn2] = (char) (charBuf[strCn2] ^ keyVal);
            }
            // The decoded characters are interned before being stored in the current slot.
            decryptedStrs[nextOn] = new String(charBuf).intern();
            // The states advance one step per pass; after slot 17 is filled, state 16 breaks out,
            // so all 18 slots are filled in order 0 to 17.
            switch (strCn) {
                case 0:
                    nextOn = 2;
                    nextChar = "";
                    strCn = 1;
                    continue nextChunk;
                case 1:
                    nextOn = 3;
                    nextChar = "";
                    strCn = 2;
                    continue nextChunk;
                case 2:
                    nextOn = 4;
                    nextChar = "";
                    strCn = 3;
                    continue nextChunk;
                case 3:
                    nextOn = 5;
                    nextChar = "";
                    strCn = 4;
                    continue nextChunk;
                case 4:
                    nextOn = 6;
                    nextChar = "";
                    strCn = 5;
                    continue nextChunk;
                case 5:
                    nextOn = 7;
                    nextChar = "";
                    strCn = 6;
                    continue nextChunk;
                case 6:
                    nextOn = 8;
                    nextChar = "";
                    strCn = 7;
                    continue nextChunk;
                case 7:
                    nextOn = 9;
                    nextChar = "";
                    strCn = 8;
                    continue nextChunk;
                case 8:
                    nextOn = 10;
                    nextChar = "";
                    strCn = 9;
                    continue nextChunk;
                case 9:
                    nextOn = 11;
                    nextChar = "";
                    strCn = 10;
                    continue nextChunk;
                case 10:
                    nextOn = 12;
                    nextChar = "";
                    strCn = 11;
                    continue nextChunk;
                case 11:
                    nextOn = 13;
                    nextChar = "";
                    strCn = 12;
                    continue nextChunk;
                case 12:
                    nextOn = 14;
                    nextChar = "";
                    strCn = 13;
                    continue nextChunk;
                case 13:
                    nextOn = 15;
                    nextChar = "";
                    strCn = 14;
                    continue nextChunk;
                case 14:
                    nextOn = 16;
                    nextChar = "";
                    strCn = 15;
                    continue nextChunk;
                case 15:
                    nextOn = 17;
                    nextChar = "";
                    strCn = 16;
                    continue nextChunk;
                case 16:
                    break nextChunk;
                default:
                    nextOn = 1;
                    nextChar = "";
                    strCn = 0;
                    continue nextChunk;
            }
        }   while (true);
        // The final field is assigned only after the loop ends.
        lookupStrings = decryptedStrs;
    }
    
}//end class
