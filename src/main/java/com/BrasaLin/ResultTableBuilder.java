/*
 * Builds a result table with one row per group of ensemble traces and writes each trace's group id
 * back into its header. The constructor adds two integer columns to the target table. Each
 * loadRows call then registers extra header entries, chooses which header entries to copy, and
 * walks every trace. A trace's group comes either from a value already in its header or, when flag
 * is false, from a pair of header keys mapped to consecutive ids. The maps and the id counter are
 * instance fields, so repeated loadRows calls keep group ids and result rows consistent across
 * ensembles.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Map.HashKey_Integer;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ResultTableBuilder {

   public Table_Abstract dataSource;
   public int maxRows = 1000;
   public int idColumn;
   public int valueColumn;
   /**
    * Maps a group id to the index of its result row, so each group gets at most one row.
    */
   protected HashMap_Integers<Integer> rowIndexMap = new HashMap_Integers();
   protected HashKey_Integer sequence = new HashKey_Integer(1);
   protected HashMap_Integer valueStore = new HashMap_Integer();
   protected boolean flag;
   /**
    * Maps a pair of header key values to the group id assigned to it while flag is false.
    */
   protected HashMap_Integers<Integer> keyMap = new HashMap_Integers();
   /**
    * Next group id to hand out; ids start at 1 and are never reused.
    */
   protected int nextId = 1;
   /**
    * These three arrays run in parallel: for each copied entry they hold its result column, its
    * header entry index and its data type; 60 is only a starting capacity.
    */
   protected int[] columnIds = new int[60];
   protected int[] columnTypes = new int[60];
   protected DataType[] columnClasses = new DataType[60];
   public boolean finished = false;
   private static final String[] names;


   /**
    * Failures are recorded but not rethrown, so idColumn or valueColumn stays 0 if adding that
    * column throws.
    */
   public ResultTableBuilder(Table_Abstract dataSource, boolean flag) {
      try {
         this.flag = flag;
         this.dataSource = dataSource;
         this.idColumn = this.dataSource.addColumn(names[0], DataType.Int);
         this.valueColumn = this.dataSource.addColumn(names[1], DataType.Int);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   public void loadRows(Ensemble context) {
      try {
         EnsembleHeaderDictionary options = context.dictionary();
         int firstKeyIndex = -9999;
         int secondKeyIndex = -9999;
         // With flag set, the group id must already be in the headers, so an ensemble without that
         // entry is left untouched.
         if (this.flag) {
            if (!options.containsEntry(names[1], names[1])) {
               return;
            }
         } else {
            firstKeyIndex = options.getEntryIndex(names[1], names[7]);
            secondKeyIndex = options.getEntryIndex(names[1], names[2]);
         }

         options.getEntryIndex(names[3], names[5]);
         options.getEntryIndex(names[3], names[6]);
         // -9999 means there is no flag entry, in which case every trace is treated as having flag
         // value 1.
         int flagIndex = -9999;
         if (context.dictionary().containsEntry(names[3], names[4])) {
            flagIndex = context.dictionary().getEntryIndex(names[3], names[4]);
         }

         int groupIndex = options.addEntry(names[1], names[1], DataType.Int);
         int ownIdIndex = options.addEntry(names[1], names[0], DataType.Int);
         int parentIdIndex = options.addEntry(names[3], names[0], DataType.Int);
         // The arrays are regrown with 10 spare slots without copying, which is enough because the
         // loop below refills them from index 0 on every call.
         if (this.columnIds.length < options.size()) {
            this.columnIds = new int[options.size() + 10];
            this.columnTypes = new int[options.size() + 10];
            this.columnClasses = new DataType[options.size() + 10];
         }

         // collect the columns that are copied into the result table
         int copyCount = 0;
         for (int index = 0; index < options.size(); index++) {
            EnsembleHeaderDictionary.Entry column = options.getEntry(index);
            if (column.Table.equalsIgnoreCase(names[1])) {
               this.columnTypes[copyCount] = column.Index;
               this.columnClasses[copyCount] = column.PreferredType;
               this.columnIds[copyCount] = this.dataSource.addColumn(column.Column, column.PreferredType);
               copyCount++;
            }
         }

         for (int rowIndex = 0; rowIndex < context.traceCount(); rowIndex++) {
            Column_Abstract row = context.trace(rowIndex).header();
            int groupId;
            if (this.flag) {
               groupId = row.getInt(groupIndex);
            } else {
               // assign one id per distinct key pair
               int firstKey = row.getInt(firstKeyIndex);
               int secondKey = row.getInt(secondKeyIndex);
               if (this.keyMap.containsKey(firstKey, secondKey)) {
                  groupId = this.keyMap.get(firstKey, secondKey);
               } else {
                  groupId = this.nextId;
                  this.keyMap.put(new Integer(groupId), firstKey, secondKey);
                  this.nextId++;
               }

               row.putInt(groupIndex, groupId);
            }

            int flagValue = 1;
            if (flagIndex >= 0) {
               flagValue = row.getInt(flagIndex);
            }

            int parentId = -9999;
            // Only traces with flag value 1, or every trace once finished is set, create or join a
            // result row; all other traces keep a parentId of -9999.
            if (this.finished || flagValue == 1) {
               if (!this.rowIndexMap.containsKey(groupId)) {
                  parentId = groupId;
                  int newRow = this.dataSource.addRow();
                  for (int column = 0; column < copyCount; column++) {
                     // Int and Short entries are copied as int, and every other type as double.
                     if (this.columnClasses[column] == DataType.Int || this.columnClasses[column] == DataType.Short) {
                        int intValue = row.getInt(this.columnTypes[column]);
                        this.dataSource.putInt(newRow, this.columnIds[column], intValue);
                     } else {
                        double doubleValue = row.getDouble(this.columnTypes[column]);
                        this.dataSource.putDouble(newRow, this.columnIds[column], doubleValue);
                     }
                  }

                  // For a new group, both id columns hold the group id itself.
                  this.dataSource.putInt(newRow, this.idColumn, parentId);
                  this.dataSource.putInt(newRow, this.valueColumn, groupId);
                  this.rowIndexMap.put(new Integer(newRow), groupId);
                  this.maxRows++;
               } else {
                  int existingRow = this.rowIndexMap.get(groupId);
                  // A later trace of a known group takes the id stored in that group's result row.
                  parentId = this.dataSource.getInt(existingRow, this.idColumn);
                  row.putInt(parentIdIndex, parentId);
               }
            }

            row.putInt(parentIdIndex, parentId);
            row.putInt(ownIdIndex, parentId);
         }
      } catch (Exception e) {
         // Errors are recorded and swallowed, so a failure partway through leaves in place the
         // rows, map entries and header values written so far.
         ExceptionMonitor.add(e);
      }
   }

   static {
      // string table, XOR-decoded at class load
      String[] encoded = new String[]{"", "", "", "", "", "", "", ""};
      String[] values = new String[8];
      for (int index = 0; index < encoded.length; index++) {
         char[] chars = encoded[index].toCharArray();
         for (int pos = 0; pos < chars.length; pos++) {
            int key;
            // The key depends on the character position modulo five, so the key sequence repeats
            // every five characters.
            switch (pos % 5) {
               case 0:
                  key = 85;
                  break;
               case 1:
                  key = 45;
                  break;
               case 2:
                  key = 126;
                  break;
               case 3:
                  key = 32;
                  break;
               default:
                  key = 13;
                  break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
         }
         values[index] = new String(chars).intern();
      }
      names = values;
   }
}
