/*
 * Writes one text line per scanned row to a buffered writer, using a float read from a named
 * column of the scanned table. Each scanStep reads that value and may replace or drop it for
 * flagged or negative rows. It then builds the line with one of three format patterns, chosen by
 * the constructor's booleans, and writes the line with a line break. Column positions for the two
 * extra integer fields are looked up on the first step that needs them and cached for later steps.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.ITraceTableScannerMonitor;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedWriter;

public class CsvRecordWriter extends BaseColumnUpdater {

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


   /**
    * Errors such as a failed column lookup are recorded with ExceptionMonitor and not rethrown, so
    * the object is still built.
    */
   public CsvRecordWriter(ITraceTableScannerMonitor context, ITraceTable sourceTable, BufferedWriter writer, String columnName, boolean showMin, boolean showMax, boolean isHeaderRow, boolean includeTotal, boolean useIdentifier) {
      // -9999 marks an index as not yet resolved; scanStep treats any negative value as a reason
      // to look it up.
      this.cachedIndexA = -9999;
      this.cachedIndexB = -9999;

      try {
         this.isHeaderRow = isHeaderRow;
         this.includeTotal = includeTotal;
         this.useIdentifier = useIdentifier;
         this.showMin = showMin;
         this.showMax = showMax;
         this.monitor = context;
         this.writer = writer;
         this.columnIndex = sourceTable.column_indexOfColumn(columnName);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   @Override
   public void scanFinished() throws Exception {}

   @Override
   public void scanStep() throws Exception {
      try {
         float value = this.table.getFloat(row, this.columnIndex);

         // flagged cells are replaced by the no-data value or skipped entirely
         if (invalidFlag || ignoreFlag) {
            // When showMin and showMax are both set, a flagged row is still skipped below, so the
            // substitution only shows up in output with showMin alone.
            if (this.showMin) {
               value = -9999.0F;
            }

            if (this.showMax) {
               return;
            }
         }

         // With showMax, negative values are dropped as well; for example, a reading of -3.5
         // writes no line.
         if (value < 0.0F && this.showMax) {
            return;
         }

         // The three branches below overwrite line in turn, so useIdentifier wins over
         // includeTotal, which wins over isHeaderRow; with none set, an empty line is still
         // written.
         String line = "";
         if (this.isHeaderRow) {
            line = String.format(strings[1], Integer.valueOf((int) firstExtraValue), Integer.valueOf((int) firstKeyValue), Integer.valueOf((int) secondExtraValue), Integer.valueOf((int) secondKeyValue), Float.valueOf(value));
         }

         if (this.includeTotal) {
            if (this.cachedIndexA < 0) {
               this.cachedIndexA = firstTable.column_indexOfColumn(strings[2]);
            }

            if (this.cachedIndexB < 0) {
               this.cachedIndexB = this.table.column_indexOfColumn(strings[3]);
            }

            int lookupValue = firstTable.getInt(firstRow, this.cachedIndexA);
            int tableValue = this.table.getInt(row, this.cachedIndexB);
            line = String.format(strings[0], Integer.valueOf(lookupValue), Integer.valueOf(tableValue), Float.valueOf(value));
         }

         if (this.useIdentifier) {
            // cachedIndexA is shared with the includeTotal branch because both resolve the same
            // column name in firstTable.
            if (this.cachedIndexA < 0) {
               this.cachedIndexA = firstTable.column_indexOfColumn(strings[2]);
            }

            int lookupValue = firstTable.getInt(firstRow, this.cachedIndexA);
            line = String.format(strings[0], Integer.valueOf(lookupValue), Integer.valueOf(valueKey), Float.valueOf(value));
         }

         this.writer.write(line);
         this.writer.newLine();
      } catch (Exception e) {
         ExceptionMonitor.add(e);
         // Rethrown after recording, unlike in the constructor, so the scan's caller sees the
         // failure.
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
            // The key depends on the character position modulo five, so the key sequence repeats
            // every five characters.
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
