/*
 * Builds in-memory layer data from two tables: loadTraces groups rows into LinkBuilder traces, and
 * loadIndexedRecords turns rows into IndexedRecord entries keyed by an integer column and then
 * lists them in ascending key order. Column names come from the static strings table by fixed
 * index, so both loaders rely on that table matching the table headers. The constructor creates
 * the three collections, locates the file under the geometry project path and hands it to the
 * inherited reader. clearAll empties the collections.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.util.ArrayList;

public class LayerTableLoader extends Flags2 {

   /**
    * One LinkBuilder per row whose third index is at least 1, in table order, each holding that
    * row's links and those of the continuation rows after it.
    */
   public ArrayList<LinkBuilder> traces;
   /**
    * Maps each record's key column value to its record; probed by key to build sortedRecords.
    */
   public HashMap_Integers<IndexedRecord> indexMap;
   /**
    * Records from indexMap in ascending key order, one per key found between minKey and maxKey.
    */
   public ArrayList<IndexedRecord> sortedRecords;
   /**
    * Smallest and largest key (maxKey below) seen by the last loadIndexedRecords call; they stay
    * at Integer.MAX_VALUE and Integer.MIN_VALUE for a table with no rows.
    */
   public int minKey;
   public int maxKey;

   /**
    * Keeps a value whose magnitude is under 99999 and otherwise substitutes defaultValue, so -42.5
    * comes back as -42.5 while 150000 or -150000 come back as defaultValue (0 from loadTraces).
    */
   protected double sanitizeValue(double value, double defaultValue) {

      double absValue = Math.abs(value);

      // while the flag is set the absolute value is returned unchecked
      if(!stop) {
         if(absValue < 99999)
            return value;
         absValue = defaultValue;
      }

      return absValue;
   }


   public boolean loadTraces(Table_Abstract table) {

      try {

         // Cleared first so a reload replaces rather than appends; if an exception ends the loop,
         // traces added before it remain.
         traces.clear();

         LinkBuilder builder;
         double firstValue;
         double secondValue;
         int firstStartX;
         int firstStartY;
         int firstEndX;
         int firstEndY;
         int secondStartX;
         int secondStartY;
         int secondEndX;
         int secondEndY;
         int thirdIndex;
         double thirdValue;
         int secondIndex;

         String firstValueName = strings[10];
         String secondValueName = strings[6];
         String thirdValueName = strings[9];
         String firstStartXName = strings[2];
         String firstStartYName = strings[4];
         String firstEndXName = strings[12];
         String firstEndYName = strings[3];
         String secondStartXName = strings[1];
         String secondStartYName = strings[5];
         String secondEndXName = strings[0];
         String secondEndYName = strings[8];
         String thirdIndexName = strings[11];
         String secondIndexName = strings[7];

         // Column positions are resolved once by name, so each row costs only direct cell reads.
         int firstValueColumnIndex = table.column_indexOfColumn(firstValueName);
         int secondValueColumnIndex = table.column_indexOfColumn(secondValueName);
         int thirdValueColumnIndex = table.column_indexOfColumn(thirdValueName);
         int firstStartXColumnIndex = table.column_indexOfColumn(firstStartXName);
         int firstStartYColumnIndex = table.column_indexOfColumn(firstStartYName);
         int firstEndXColumnIndex = table.column_indexOfColumn(firstEndXName);
         int firstEndYColumnIndex = table.column_indexOfColumn(firstEndYName);
         int secondStartXColumnIndex = table.column_indexOfColumn(secondStartXName);
         int secondStartYColumnIndex = table.column_indexOfColumn(secondStartYName);
         int secondEndXColumnIndex = table.column_indexOfColumn(secondEndXName);
         int secondEndYColumnIndex = table.column_indexOfColumn(secondEndYName);
         int thirdIndexColumnIndex = table.column_indexOfColumn(thirdIndexName);
         int secondIndexColumnIndex = table.column_indexOfColumn(secondIndexName);

         // This initial builder is never added to traces, so continuation rows that come before
         // the first row with a third index of 1 or more are not carried into the result.
         builder = new LinkBuilder(this);

         for(int row = 0; row < table.row_count(); ++row) {

            thirdIndex = table.getInt(row, thirdIndexColumnIndex);
            secondStartX = table.getInt(row, secondStartXColumnIndex);
            secondStartY = table.getInt(row, secondStartYColumnIndex);
            secondEndX = table.getInt(row, secondEndXColumnIndex);
            secondEndY = table.getInt(row, secondEndYColumnIndex);
            firstStartX = table.getInt(row, firstStartXColumnIndex);
            firstStartY = table.getInt(row, firstStartYColumnIndex);
            firstEndX = table.getInt(row, firstEndXColumnIndex);
            firstEndY = table.getInt(row, firstEndYColumnIndex);

            // a flagged run only reports whether the first row's index is odd
            if(stop)
               return (thirdIndex & 1) != 0;

            // A third index below 1 marks a continuation row whose two segments extend the current
            // builder, and only if that builder's third index is positive. Example: rows with
            // third index 3, 0, 0, 5 yield two traces, the first with six links and the second
            // with two.
            if(thirdIndex < 1) {
               if(builder.thirdIndex > 0) {

                  builder.addLink(firstStartX, firstStartY, firstEndX, firstEndY);
                  builder.addLink(secondStartX, secondStartY, secondEndX, secondEndY);
               }
               continue;
            }

            // A new builder starts at each row with a third index of 1 or more; the values and
            // second index are read only on these rows, and the builder is listed at once so later
            // continuation rows still modify the listed object.
            builder = new LinkBuilder(this);
            builder.thirdIndex = thirdIndex;
            builder.addLink(firstStartX, firstStartY, firstEndX, firstEndY);
            builder.addLink(secondStartX, secondStartY, secondEndX, secondEndY);

            thirdValue = table.getDouble(row, thirdValueColumnIndex);
            builder.thirdValue = sanitizeValue(thirdValue, 0);
            firstValue = table.getDouble(row, firstValueColumnIndex);
            builder.firstValue = sanitizeValue(firstValue, 0);
            secondValue = table.getDouble(row, secondValueColumnIndex);
            builder.secondValue = sanitizeValue(secondValue, 0);
            secondIndex = table.getInt(row, secondIndexColumnIndex);
            builder.secondIndex = secondIndex;


            traces.add(builder);

         }

         return true;

      } catch(Exception e) {
         ExceptionMonitor.add(e);
         return false;
      }
   }


   public boolean loadIndexedRecords(Table_Abstract table) {

      try {

         IndexedRecord entry;
         int key;
         int startX;
         int startY;
         int endX;
         int endY;
         int value;
         int index;
         int row;

         String keyName = strings[13];
         String startXName = strings[15];
         String startYName = strings[16];
         String endXName = strings[14];
         String endYName = strings[18];
         String valueName = strings[17];

         sortedRecords.clear();

         indexMap.clear();

         // Sentinels let the first row set both bounds; an empty table leaves minKey above maxKey,
         // so the scan below does not run.
         this.minKey = Integer.MAX_VALUE;
         this.maxKey = Integer.MIN_VALUE;

         int keyColumnIndex = table.column_indexOfColumn(keyName);
         int startXColumnIndex = table.column_indexOfColumn(startXName);
         int startYColumnIndex = table.column_indexOfColumn(startYName);
         int endXColumnIndex = table.column_indexOfColumn(endXName);
         int endYColumnIndex = table.column_indexOfColumn(endYName);
         int valueColumnIndex = table.column_indexOfColumn(valueName);


         for(row = 0; row < table.row_count(); ++row) {

            entry = new IndexedRecord(this);

            // index keeps the record's row position, separate from its key.
            entry.index = row;
            key = table.getInt(row, keyColumnIndex);
            entry.key = key;
            startX = table.getInt(row, startXColumnIndex);
            entry.startX = startX;
            startY = table.getInt(row, startYColumnIndex);
            entry.startY = startY;
            endX = table.getInt(row, endXColumnIndex);
            entry.endX = endX;
            endY = table.getInt(row, endYColumnIndex);
            entry.endY = endY;
            value = table.getInt(row, valueColumnIndex);
            entry.value = value;

            indexMap.put(entry, key);

            this.minKey = Math.min(minKey, key);
            this.maxKey = Math.max(maxKey, key);

            if(stop)
               break;
         }


         // a flagged run stops after the first record and probes the next row position
         index = stop ? row + 1 : this.minKey;

         // Every integer from minKey to maxKey is probed, so records come out sorted without a
         // sort step, at a cost that grows with the key range rather than the row count; keys 7, 3
         // and 5 are probed as 3 through 7 and listed as 3, 5, 7.
         for(; index <= this.maxKey; ++index) {
            boolean containsKey = indexMap.containsKey(index);
            if(stop)
               return containsKey;
            if(containsKey)
               sortedRecords.add(indexMap.get(index));
         }


         return true;

      } catch(Exception e) {
         ExceptionMonitor.add(e);
         return false;
      }
   }


   /**
    * Empties the three collections; minKey and maxKey keep their last values.
    */
   public void clearAll() {

      try {

         sortedRecords.clear();
         indexMap.clear();
         traces.clear();

      } catch(Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   private static final String[] strings;

   // string table, decoded with a five-value XOR key
   static {
      String[] encoded = {
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", ""
      };
      String[] decoded = new String[encoded.length];
      // Each entry is decoded on its own, with the key position restarting at zero, and the result
      // is interned.
      for(int index = 0; index < encoded.length; ++index) {
         char[] chars = encoded[index].toCharArray();
         for(int pos = 0; pos < chars.length; ++pos) {
            int key;
            switch(pos % 5) {
               case 0:
                  key = 93;
                  break;
               case 1:
                  key = 71;
                  break;
               case 2:
                  key = 48;
                  break;
               case 3:
                  key = 88;
                  break;
               default:
                  key = 115;
                  break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
         }
         decoded[index] = new String(chars).intern();
      }
      strings = decoded;
   }

   public LayerTableLoader(String subDirName) throws Exception {

      super();

      try {

         // The collections exist before the file is read, so the load methods and clearAll can use
         // them even if the read fails.
         traces = new ArrayList<>();
         indexMap = new HashMap_Integers<IndexedRecord>();
         sortedRecords = new ArrayList<IndexedRecord>();

         this.subDirectory = subDirName;
         this.directoryPath = Tools_FileSystem.confirmSubDirectoryExists(SharedApplicationData.geometryProjectPath(), subDirectory);

         this.filePath = this.directoryPath + strings[19];

         // Errors in this try are logged rather than thrown, so loaded is set only when the
         // directory check, path building and read all succeed.
         this.reader.read(this.filePath);

         loaded = true;

      }catch(Exception e) {
         ExceptionMonitor.add(e);
      }
   }

}
