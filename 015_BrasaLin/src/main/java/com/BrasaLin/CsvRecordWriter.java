package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedWriter;

public class CsvRecordWriter extends BaseTask {

   protected boolean showMin;
   protected boolean showMax;
   protected boolean includeTotal;
   protected boolean useIdentifier;
   protected int columnIndex;
   protected int cachedIndexA;
   protected int cachedIndexB;
   protected boolean isHeaderRow;
   protected BufferedWriter writer;
   private static final String[] strings;


   public CsvRecordWriter(com.TaskContext context, ITraceTable sourceTable, BufferedWriter writer, String columnName, boolean showMin, boolean showMax, boolean isHeaderRow, boolean includeTotal, boolean useIdentifier) {
      this.cachedIndexA = -9999;
      this.cachedIndexB = -9999;

      try {
         this.isHeaderRow = isHeaderRow;
         this.includeTotal = includeTotal;
         this.useIdentifier = useIdentifier;
         this.showMin = showMin;
         this.showMax = showMax;
         this.context = context;
         this.writer = writer;
         this.columnIndex = sourceTable.indexOf(columnName);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   @Override
   public void initialize() throws Exception {}

   @Override
   public void process() throws Exception {
      try {
         float value = this.table.getFloat(row, this.columnIndex);

         // flagged cells are replaced by the no-data value or skipped entirely
         if (isNoData || isMasked) {
            if (this.showMin) {
               value = -9999.0F;
            }

            if (this.showMax) {
               return;
            }
         }

         if (value < 0.0F && this.showMax) {
            return;
         }

         String line = "";
         if (this.isHeaderRow) {
            line = String.format(strings[1], Integer.valueOf((int) x), Integer.valueOf((int) y), Integer.valueOf((int) width), Integer.valueOf((int) height), Float.valueOf(value));
         }

         if (this.includeTotal) {
            if (this.cachedIndexA < 0) {
               this.cachedIndexA = lookupTable.findColumn(strings[2]);
            }

            if (this.cachedIndexB < 0) {
               this.cachedIndexB = this.table.indexOf(strings[3]);
            }

            int lookupValue = lookupTable.readInt(lookupRow, this.cachedIndexA);
            int tableValue = this.table.getInt(row, this.cachedIndexB);
            line = String.format(strings[0], Integer.valueOf(lookupValue), Integer.valueOf(tableValue), Float.valueOf(value));
         }

         if (this.useIdentifier) {
            if (this.cachedIndexA < 0) {
               this.cachedIndexA = lookupTable.findColumn(strings[2]);
            }

            int lookupValue = lookupTable.readInt(lookupRow, this.cachedIndexA);
            line = String.format(strings[0], Integer.valueOf(lookupValue), Integer.valueOf(rowId), Float.valueOf(value));
         }

         this.writer.write(line);
         this.writer.newLine();
      } catch (Exception e) {
         ExceptionMonitor.add(e);
         throw e;
      }
   }

   static {
      // string table, XOR-decoded at class load
      String[] encoded = new String[]{"", "", "", ""};
      String[] values = new String[4];
      for (int index = 0; index < encoded.length; index++) {
         char[] chars = encoded[index].toCharArray();
         for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
               case 0:
                  key = 82;
                  break;
               case 1:
                  key = 32;
                  break;
               case 2:
                  key = 115;
                  break;
               case 3:
                  key = 44;
                  break;
               default:
                  key = 18;
                  break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
         }
         values[index] = new String(chars).intern();
      }
      strings = values;
   }
}
