/*
 * Writes the dataset's trace table as text to a file in a project subdirectory. The file name is
 * read from ConfigStore. A header line lists the column names, each with a suffix for Int, Float
 * or Double columns, and every row then becomes one line of cell strings. The static aborted flag
 * is read once at the start, so changes made during the run do not affect this call.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class TraceTableExporter extends ProcessTask {
   public static boolean aborted;
   private static final String[] strings;

   // Decodes the XOR-obfuscated string table.
   static {
      String[] encoded = new String[]{"", "", "", "", "", "", "", "", ""};
      String[] decoded = new String[encoded.length];

      for(int index = 0; index < encoded.length; ++index) {
         char[] chars = encoded[index].toCharArray();

         for(int position = 0; position < chars.length; ++position) {
            int key;
            switch(position % 5) {
               case 0:
                  key = 79;
                  break;
               case 1:
                  key = 109;
                  break;
               case 2:
                  key = 84;
                  break;
               case 3:
                  key = 75;
                  break;
               default:
                  key = 20;
            }

            chars[position] = (char)(chars[position] ^ key);
         }

         decoded[index] = new String(chars).intern();
      }

      strings = decoded;
   }

   public TraceTableExporter() {
      this.requiresInput = true;
      this.name = strings[8];
      this.ignoreErrors = false;
      this.bufferSize = 512;
   }

   @Override
   protected void reset() {
   }

   @Override
   public boolean execute(IProgressMonitor iProgressMonitor) {
      try {
         boolean abort = aborted;
         String fileName = ConfigStore.string_get(strings[4], strings[3]);
         AppContext appContext = AppContext.instance();
         ITraceTable traceTable = appContext.dataset().traceTable();
         // The directory comes from confirmSubDirectoryExists under the project path. The file
         // name and a fixed suffix are appended to it.
         String directory = Tools_FileSystem.confirmSubDirectoryExists(appContext.projectPath(), strings[2]);
         String filePath = directory + "" + fileName + strings[0];
         iProgressMonitor.setMessage_Level1(strings[6]);
         BufferedWriter writer = new BufferedWriter(new FileWriter(filePath));
         int column = 0;

         // Header line: column names with a type suffix
         while(true) {
            // If abort is set, the header loop exits without writing the newline. The row loop
            // then returns false when the table has any rows; an empty table still closes the file
            // and returns true.
            if (column < traceTable.column_count()) {
               if (abort) {
                  break;
               }

               // A separator goes before every column except the first, so no line ends with one.
               if (column >= 1) {
                  writer.write("");
               }

               String header = traceTable.column_name(column);
               if (traceTable.column_type(column) == DataType.Int) {
                  header = header + strings[1];
               }

               if (traceTable.column_type(column) == DataType.Float) {
                  header = header + strings[5];
               }

               if (traceTable.column_type(column) == DataType.Double) {
                  header = header + strings[7];
               }

               writer.write(header);
               ++column;
               continue;
            }

            writer.newLine();
            break;
         }

         int row = 0;

         while(row < traceTable.rowCount()) {
            if (abort) {
               return false;
            }

            int cell = 0;

            while(cell < traceTable.column_count()) {
               if (cell >= 1) {
                  writer.write("");
               }

               writer.write(traceTable.getString(row, cell));
               ++cell;
            }

            writer.newLine();
            // Progress is set on row 0 and on every thousandth row after it. For example, row 1000
            // of 4999 rows gives 100 × 1000 / 5000 = 20 percent. The +1 keeps the value below 100.
            if (row % 1000 == 0) {
               iProgressMonitor.setPercentDone(100.0 * row / (traceTable.rowCount() + 1L));
            }

            ++row;
         }

         // Closing flushes the buffered output. Only the success path reaches this line.
         writer.close();
         return true;
      } catch (Exception e) {
         ExceptionMonitor.add(e);
         this.errorMessage = e.getMessage();
         this.failed = true;
         return false;
      }
   }
}
