/*
 * Flattens ensemble trace headers into table rows, one row per distinct key id. The constructor
 * appends two Int columns to the table, one for the row index and one for the key. mapEnsemble
 * appends a column for each dictionary entry of one table, gives each trace a key id, writes a row
 * the first time that id is seen and writes the row index back into every trace header. rowByKey,
 * valueIndex and nextValueId persist across calls, so the same key pair keeps its id from one
 * ensemble to the next.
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

public class EnsembleTableMapper {
   public Table_Abstract table;
   /**
    * Incremented once per new row, starting from 1000.
    */
   public int rowCount = 1000;
   public int rowIndexColumn;
   public int keyColumn;
   /**
    * Maps a key id to the table row written for it.
    */
   protected HashMap_Integers<Integer> rowByKey = new HashMap_Integers();
   protected HashKey_Integer keyCounter = new HashKey_Integer(1);
   protected HashMap_Integer cache = new HashMap_Integer();
   protected boolean useSource;
   /**
    * Maps a (targetKey, sourceKey) pair to a compact id. nextValueId starts at 1, so the first new
    * pair gets 1 and the second gets 2.
    */
   protected HashMap_Integers<Integer> valueIndex = new HashMap_Integers();
   protected int nextValueId = 1;
   /**
    * Parallel arrays describing each copied column: output column index, dictionary entry index
    * and type. Capacity starts at 60 and is grown in mapEnsemble.
    */
   protected int[] targetColumns = new int[60];
   protected int[] sourceIndexes = new int[60];
   protected DataType[] targetTypes = new DataType[60];
   /**
    * When true, rows are written or looked up whatever the trace's duration.
    */
   public boolean done = false;
   private static final String[] strings;

   static {
      // XOR-decode the string table
      String[] encoded = new String[]{"", "", "", "", "", "", "", ""};
      String[] decoded = new String[encoded.length];
      for (int index = 0; index < encoded.length; index++) {
         char[] chars = encoded[index].toCharArray();
         for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
            case 0:
               key = 102;
               break;
            case 1:
               key = 91;
               break;
            case 2:
               key = 46;
               break;
            case 3:
               key = 78;
               break;
            default:
               key = 115;
            }
            chars[pos] = (char) (chars[pos] ^ key);
         }
         decoded[index] = new String(chars).intern();
      }
      strings = decoded;
   }

   public EnsembleTableMapper(Table_Abstract table, boolean useSource) {
      try {
         this.useSource = useSource;
         this.table = table;
         this.rowIndexColumn = this.table.column_append(strings[4], DataType.Int);
         this.keyColumn = this.table.column_append(strings[2], DataType.Int);
      } catch (Exception var3) {
         ExceptionMonitor.add(var3);
      }

   }

   public void mapEnsemble(Ensemble ensemble) {
      // A nonzero mode skips key lookups and column setup, and the trace loop returns after
      // fetching the first header. Only the two addEntry calls after the duration check then take
      // effect.
      int guard = ModeFlags.mode;

      try {
         EnsembleHeaderDictionary dictionary = ensemble.dictionary();
         // -9999 marks an entry index that was not looked up.
         int targetKeyEntry = -9999;
         int sourceKeyEntry = -9999;

         if (guard == 0) {
            // Ensembles whose key table lacks this entry are skipped entirely. It is the same
            // table/column pair from which tableIndexEntry is later taken through addEntry.
            if (this.useSource) {
               if (!dictionary.containsEntry(strings[2], strings[2])) {
                  return;
               }
            } else {
               targetKeyEntry = dictionary.getEntryIndex(strings[2], strings[6]);
               sourceKeyEntry = dictionary.getEntryIndex(strings[2], strings[0]);
            }
         }

         dictionary.getEntryIndex(strings[1], strings[5]);
         dictionary.getEntryIndex(strings[1], strings[3]);

         int durationEntry = -9999;
         int tableIndexEntry = -9999;
         // Without a duration entry, durationEntry stays -9999 and every trace counts as duration
         // 1.
         boolean hasDuration = ensemble.dictionary().containsEntry(strings[1], strings[7]);
         if (guard == 0) {
            if (hasDuration) {
               durationEntry = ensemble.dictionary().getEntryIndex(strings[1], strings[7]);
            }
            tableIndexEntry = dictionary.addEntry(strings[2], strings[2], DataType.Int);
         }

         int traceIndexEntry = dictionary.addEntry(strings[2], strings[4], DataType.Int);
         int rowIndexEntry = dictionary.addEntry(strings[1], strings[4], DataType.Int);

         int columnCount;
         if (guard != 0) {
            columnCount = this.targetColumns.length;
         } else {
            // Example: a dictionary of 75 entries exceeds 60, so all three arrays become length
            // 85. Their old contents are dropped, which is harmless because columnCount restarts
            // at 0.
            if (this.targetColumns.length < dictionary.size()) {
               this.targetColumns = new int[dictionary.size() + 10];
               this.sourceIndexes = new int[dictionary.size() + 10];
               this.targetTypes = new DataType[dictionary.size() + 10];
            }
            columnCount = 0;
         }

         // Every dictionary entry of the key table becomes a column of the output table
         for (int entryIndex = 0; entryIndex < dictionary.size(); entryIndex++) {
            EnsembleHeaderDictionary.Entry entry = dictionary.getEntry(entryIndex);
            if (guard != 0) {
               break;
            }

            // The table name is matched case-insensitively, and the new column takes the entry's
            // preferred type.
            if (entry.Table.equalsIgnoreCase(strings[2])) {
               this.sourceIndexes[columnCount] = entry.Index;
               this.targetTypes[columnCount] = entry.PreferredType;
               this.targetColumns[columnCount] = this.table.column_append(entry.Column, entry.PreferredType);
               columnCount++;
            }
         }

         for (int traceIndex = 0; traceIndex < ensemble.traceCount(); traceIndex++) {
            Column_Abstract header = ensemble.trace(traceIndex).header();
            if (guard != 0) {
               return;
            }

            int keyId;
            if (this.useSource) {
               // The key id is read straight from the header, which must already hold it.
               keyId = header.getInt(tableIndexEntry);
            } else {
               // Map the pair of header values to a compact id
               int targetKey = header.getInt(targetKeyEntry);
               int sourceKey = header.getInt(sourceKeyEntry);
               // Example: the first trace carrying (5, 3) gets the next id, say 1. Later traces
               // with (5, 3) reuse 1, and the id is stored back into each header.
               if (this.valueIndex.containsKey(targetKey, sourceKey)) {
                  keyId = this.valueIndex.get(targetKey, sourceKey);
               } else {
                  keyId = this.nextValueId;
                  this.valueIndex.put(new Integer(keyId), targetKey, sourceKey);
                  this.nextValueId++;
               }
               header.putInt(tableIndexEntry, keyId);
            }

            // Traces with a duration other than 1 get no row unless done is set, and their headers
            // receive -9999.
            int duration = 1;
            if (durationEntry >= 0) {
               duration = header.getInt(durationEntry);
            }

            int rowIndex = -9999;
            if (this.done || duration == 1) {
               if (!this.rowByKey.containsKey(keyId)) {
                  // New rows store the key id as their row index, not the table row number.
                  rowIndex = keyId;
                  int tableRow = this.table.row_increment();

                  for (int column = 0; column < columnCount; column++) {
                     DataType type = this.targetTypes[column];
                     // Int and Short values are copied as ints, and every other type as doubles.
                     if (type == DataType.Int || type == DataType.Short) {
                        int value = header.getInt(this.sourceIndexes[column]);
                        this.table.putInt(tableRow, this.targetColumns[column], value);
                     } else {
                        double value = header.getDouble(this.sourceIndexes[column]);
                        this.table.putDouble(tableRow, this.targetColumns[column], value);
                     }
                  }

                  this.table.putInt(tableRow, this.rowIndexColumn, rowIndex);
                  this.table.putInt(tableRow, this.keyColumn, keyId);
                  this.rowByKey.put(new Integer(tableRow), keyId);
                  ++this.rowCount;
               } else {
                  // For a key id seen before, the row index is read back from the existing row
                  // instead of creating a duplicate row.
                  Object existingRow = this.rowByKey.get(keyId);
                  int tableRow = (Integer) existingRow;
                  rowIndex = this.table.getInt(tableRow, this.rowIndexColumn);
                  header.putInt(rowIndexEntry, rowIndex);
               }
            }

            // Both header entries get the same value, which is -9999 when no row applied.
            header.putInt(rowIndexEntry, rowIndex);
            header.putInt(traceIndexEntry, rowIndex);
         }
      } catch (Exception var47) {
         // Exceptions are recorded and swallowed, so traces handled before the failure keep their
         // rows and header writes.
         ExceptionMonitor.add(var47);
      }
   }
}
