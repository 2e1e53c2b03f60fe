/*
 * Exports the project's trace table as a delimited text file. execute clears and recreates an
 * output subfolder under the project path. exportTable then writes a header of column names and
 * one line per row, with strings[2] between fields, and updates progress every 1000 rows. Failures
 * are logged to ExceptionMonitor, stored in failureReason with failed set, and reported as a false
 * result. The task name, folder, file names, separator and progress message come from the strings
 * table, which is decoded once when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class TraceTableExporter extends WorkTask {
   static {
      String sz0 = decode("");
      String sz1 = decode("");
      String sz2 = decode("");
      String sz3 = decode("");
      String sz4 = decode("");
      String sz5 = decode("");

      // Entries are addressed by index: 0 and 4 name files, 1 the output subfolder, 2 the field
      // separator, 3 the progress message and 5 the task name.
      strings = new String[]{sz0, sz1, sz2, sz3, sz4, sz5};
   }

   private static final String[] strings;

   // Reverses the five-step XOR key applied to the stored strings.
   private static String decode(String encoded) {
      // Character k is XORed with the key chosen by k mod 5, so the sixth character reuses the
      // first key. Because XOR undoes itself, the same routine would also encode. The result is
      // interned.
      char[] chars = encoded.toCharArray();
      for (int k = 0; k < chars.length; k++) {
         int key;
         switch (k % 5) {
            case 0:
               key = 95;
               break;
            case 1:
               key = 10;
               break;
            case 2:
               key = 21;
               break;
            case 3:
               key = 75;
               break;
            default:
               key = 25;
               break;
         }
         chars[k] = (char) (chars[k] ^ key);
      }
      return new String(chars).intern();
   }

   public TraceTableExporter() {
      super();
      // Task settings come from WorkTask, and the name is taken from the strings table.
      autoStart = true;
      name = strings[5];
      writable = false;
      chunkSize = 512;

      if (AppContext.guardActive) {
         ChunkedColumnUpdateTask.guard++;
      }
   }

   @Override
   protected void onParametersLoaded() {
   }

   protected boolean exportTable(IProgressMonitor monitor) {
      boolean guarded = ChunkedColumnUpdateTask.guard != 0;

      try {
         monitor.setMessage_Level1(strings[3]);
         AppContext c = AppContext.getInstance();
         ITraceTable table = c.getDataModel().traceTable();
         // The file path is the output subfolder, created if absent, joined with the file name
         // strings[4].
         String csvPath = Tools_FileSystem.confirmSubDirectoryExists(c.projectPath(), strings[1])
               + ""
               + strings[4];
         // FileWriter replaces any existing file at that path.
         BufferedWriter writer = new BufferedWriter(new FileWriter(csvPath));
         int i = 0;

         // Header line with the column names.
         while (true) {
            if (i < table.column_count()) {
               if (guarded) {
                  break;
               }

               // The separator goes before every field except the first, so lines carry no
               // trailing separator.
               if (i >= 1) {
                  writer.write(strings[2]);
               }

               writer.write(table.column_name(i));
               i++;
               continue;
            }

            writer.newLine();
            break;
         }

         long rowIndex = 0L;

         while (rowIndex < table.rowCount()) {
            if (guarded) {
               return false;
            }

            for (int colIndex = 0; colIndex < table.column_count(); colIndex++) {
               if (colIndex >= 1) {
                  writer.write(strings[2]);
               }

               writer.write(table.getString(rowIndex, colIndex));
            }

            writer.newLine();
            // Progress is pushed every 1000 rows as 100·row/(rowCount+1); the +1 keeps it below
            // 100. Example: row 4000 of 4999 rows gives 80.
            if (rowIndex % 1000L == 0L) {
               monitor.setPercentDone(100.0 * rowIndex / (table.rowCount() + 1L));
            }

            rowIndex++;
         }

         writer.close();
         return true;
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
         failureReason = ex.getMessage();
         failed = true;
         return false;
      }
   }

   @Override
   public boolean execute(IProgressMonitor monitor) {
      try {
         AppContext c = AppContext.getInstance();
         ITraceTable table = c.getDataModel().traceTable();
         // The whole output subfolder is deleted first, so files from earlier exports do not
         // survive, and then it is recreated.
         Tools_FileSystem.deletePathIfExists(c.projectPath() + "" + strings[1]);
         String folder = Tools_FileSystem.confirmSubDirectoryExists(c.projectPath(), strings[1]);
         String targetPath = folder + "" + strings[0];
         // The task's result is exportTable's result.
         if (!this.exportTable(monitor)) return false;
         return true;
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
         failureReason = ex.getMessage();
         failed = true;
         return false;
      }
   }
}
