package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

//Class used internally to join subsets of two datatables into a third datatable
public class TableJoiner {

    public boolean isReady() {
        return this.ready;
    }
    protected boolean ready = false;
    
    public String getMessage() {
        return this.message;
    }
    protected String message = "";
    
    public Table_Abstract getResultTable() {
        return this.resultTable;
    }
    
    public HashMap_Integers<RowGroup> getGroups() {
        return this.groups;
    }
    
    //The first table to be joined to
    protected Table_Abstract sourceTable;
    
    //The second table to be joined
    protected Table_Abstract targetTable;
    
    //The table receiving the joined rows
    protected Table_Abstract resultTable;
    
    //Index of x header column in source table
    protected int sourceXIndex = -9999;
    
    //Index of key header column in source table
    protected int sourceKeyIndex = -9999;
    
    //Index of y header column in source table
    protected int sourceYIndex = -9999;
    
    //Index of y header column in target table
    protected int targetYIndex = -9999;
    
    //Index of key header column in target table
    protected int targetKeyIndex = -9999;
    
    //Index of x header column in target table
    protected int targetXIndex = -9999;
    
    //First source row index by x, key and y
    protected HashMap_Integers<Integer> rowKeys = new HashMap_Integers<Integer>();
    
    //Index all RowGroups by their match key
    protected HashMap_Integers<RowGroup> groups = new HashMap_Integers<RowGroup>();
    
    //Names by id
    protected HashMap_Integers<String> names;
    
    //Constructor, providing tables and names...
    public TableJoiner(Table_Abstract sourceTable, Table_Abstract targetTable, HashMap_Integers<String> names) {
        
        try {
            
            //Names by id...
            this.names = names;
            
            //Source table
            this.sourceTable = sourceTable;
            
            //Target table
            this.targetTable = targetTable;
            
            //Contains joined headers..
            this.resultTable = new Table_Memory();
            this.resultTable.setName(TableJoiner.strings[17]);
            
            //Create headers in results table...
            int rtn_key = this.resultTable.column_append(TableJoiner.strings[9], DataType.Int);
            int rtn_x = this.resultTable.column_append(TableJoiner.strings[2], DataType.Int);
            int rtn_y = this.resultTable.column_append(TableJoiner.strings[7], DataType.Int);
            int rtn_item1name = this.resultTable.column_append(TableJoiner.strings[14], DataType.Text);
            int rtn_item1id = this.resultTable.column_append(TableJoiner.strings[13], DataType.Int);
            int rtn_item2name = this.resultTable.column_append(TableJoiner.strings[4], DataType.Text);
            int rtn_item2id = this.resultTable.column_append(TableJoiner.strings[16], DataType.Int);

            //Get key columns; both are required.
            boolean hasSourceX = this.sourceTable.column_exists(TableJoiner.strings[2]);
            if(!hasSourceX) {
                this.message = TableJoiner.strings[8];
                return;
            }
            boolean hasReceiverX = this.targetTable.column_exists(TableJoiner.strings[6]);
            if(!hasReceiverX) {
                this.message = TableJoiner.strings[10];
                return;
            }
            this.sourceKeyIndex = this.sourceTable.column_indexOfColumn(TableJoiner.strings[2]);
            this.targetKeyIndex = this.targetTable.column_indexOfColumn(TableJoiner.strings[6]);
            
            //Optional y column in source table; if present the target table must have its partner column
            this.sourceYIndex = -9999;
            this.targetXIndex = -9999;
            boolean hasSourceY = this.sourceTable.column_exists(TableJoiner.strings[7]);
            if(hasSourceY) {
                if(!this.targetTable.column_exists(TableJoiner.strings[1])) {
                    this.message = TableJoiner.strings[11];
                    return;
                }
                this.sourceYIndex = this.sourceTable.column_indexOfColumn(TableJoiner.strings[7]);
                this.targetXIndex = this.targetTable.column_indexOfColumn(TableJoiner.strings[1]);
            }
            
            //Optional x column in source table
            this.sourceXIndex = -9999;
            this.targetYIndex = -9999;
            boolean hasReceiverY = this.sourceTable.column_exists(TableJoiner.strings[9]);
            if(hasReceiverY) {
                if(!this.targetTable.column_exists(TableJoiner.strings[12])) {
                    this.message = TableJoiner.strings[0];
                    return;
                }
                this.sourceXIndex = this.sourceTable.column_indexOfColumn(TableJoiner.strings[9]);
                this.targetYIndex = this.targetTable.column_indexOfColumn(TableJoiner.strings[12]);
            }
            
            int sourceItem1Index = this.sourceTable.column_indexOfColumn(TableJoiner.strings[15]);
            int sourceItem2Index = this.sourceTable.column_indexOfColumn(TableJoiner.strings[5]);
            int targetItem1Index = this.targetTable.column_indexOfColumn(TableJoiner.strings[3]);

            //Index first source row per x, key and y; each further row with the same keys
            //is written to the result table together with the first one.
            for(int i = 0; i < this.sourceTable.row_count(); i++) {

                int key = this.sourceTable.getInt(i, this.sourceKeyIndex);
                
                int receiverY = 0;
                
                if(this.sourceYIndex >= 0) {
                    receiverY = this.sourceTable.getInt(i, this.sourceYIndex);
                }
                
                int receiverX = 0;
                
                if(this.sourceXIndex >= 0) {
                    receiverX = this.sourceTable.getInt(i, this.sourceXIndex);
                }
                
                if(this.rowKeys.containsKey(receiverX, key, receiverY) == false) {
                    this.rowKeys.put(new Integer(i), receiverX, key, receiverY);
                    
                } else {
                    
                    int firstRowIndex = this.rowKeys.get(receiverX, key, receiverY);
                    int firstItem1Id = this.sourceTable.getInt(firstRowIndex, sourceItem2Index);
                    int firstItem2Id = this.sourceTable.getInt(firstRowIndex, sourceItem1Index);
                    String firstItem1Name = this.names.get(firstItem1Id);
                    int secondItem1Id = this.sourceTable.getInt(i, sourceItem2Index);
                    int secondItem2Id = this.sourceTable.getInt(i, sourceItem1Index);
                    String secondItem1Name = this.names.get(secondItem1Id);
                    int targetRow = this.resultTable.row_increment();
                    this.resultTable.putInt(targetRow, rtn_key, receiverX);
                    this.resultTable.putInt(targetRow, rtn_x, key);
                    this.resultTable.putInt(targetRow, rtn_y, receiverY);
                    this.resultTable.putString(targetRow, rtn_item1name, secondItem1Name);
                    this.resultTable.putInt(targetRow, rtn_item1id,secondItem2Id);
                    this.resultTable.putString(targetRow, rtn_item2name, firstItem1Name);
                    this.resultTable.putInt(targetRow, rtn_item2id,firstItem2Id);
                }

            }
            
            //Group target rows by their match key and link them to the matching source row.
            int unmatched = 0;
            for(int i = 0; i < this.targetTable.row_count(); i++) {
                
                int match = this.targetTable.getInt(i, targetItem1Index);

                if(this.groups.containsKey(match) == false) {
                    RowGroup first = new RowGroup(match);
                    this.groups.put(first, match);
                }

                int key = this.targetTable.getInt(i, this.targetKeyIndex);
                int x = 0;
                int y = 0;
                
                if(this.targetXIndex >= 0) {
                    x = this.targetTable.getInt(i, this.targetXIndex);
                }
                
                if(this.targetYIndex >= 0) {
                    y = this.targetTable.getInt(i, this.targetYIndex);
                }

                if(this.rowKeys.containsKey(y, key, x) == true) {
                    RowGroup group = this.groups.get(match);
                    group.rows.add(Integer.valueOf(i));
                    group.sourceRow = this.rowKeys.get(y, key, x);
                } else {
                    unmatched++;
                }

            }
            
            //Success!!!
            this.ready = true;
            
        } catch(Exception ex) {
            ExceptionMonitor.add(ex);
        }

    }

   //Alert and column name strings, stored encoded
   private static final String[] strings;

   static {
       String[] encoded = new String[] {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
       strings = new String[encoded.length];
       for(int i = 0; i < encoded.length; i++) {
           strings[i] = decode(encoded[i]);
       }
   }

   //XOR each character with a repeating five value key
   private static String decode(String value) {
       char[] chars = value.toCharArray();
       for(int i = 0; i < chars.length; i++) {
           int seed;
           switch(i % 5) {
               case 0:
                   seed = 106;
                   break;
               case 1:
                   seed = 92;
                   break;
               case 2:
                   seed = 71;
                   break;
               case 3:
                   seed = 125;
                   break;
               default:
                   seed = 106;
                   break;
           }
           chars[i] = (char)(chars[i] ^ seed);
       }
       return new String(chars).intern();
   }
   
}
