/*
 * Exports the shot table, the table returned by getRecTable and the trace table held by AppContext
 * into little-endian binary files inside a directory at basePath. execute clears the three output
 * files and then the directory itself, recreates the directory, and calls writeTable twice and
 * writeTraceTable once, in that order. Any exception along the way goes to ExceptionMonitor and
 * turns into a false result. writeTable emits one fixed 72-byte record per table row, while
 * writeTraceTable emits one 12-byte record per trace row. File names, column names and console
 * messages all come from the lookupStrings table, which the static initializer fills once.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/**
 * Runs as a ProgressTask: the caller sets basePath and then calls execute, which accepts a
 * progress monitor but does not touch it.
 */
public class ShotDataExporter extends ProgressTask {

   /**
    * Sets inherited task fields: the title comes from lookupStrings[10], the task cannot be
    * cancelled, and size is set to 512.
    */
   public ShotDataExporter() {
      this.enabled = true;
      this.title = lookupStrings[10];
      this.cancelable = false;
      this.size = 512;
   }

   /**
    * Returns true only after all three files have been written; a failure at any step is caught
    * below and yields false.
    */
   @Override
   public boolean execute(IProgressMonitor monitor) {
      // Read once per call; when ExceptionMonitor.a is zero, every deletion, the mkdir and all
      // three writes run in sequence.
      boolean finish = ExceptionMonitor.a != 0;

      try {
         String rawData = ShotDataExporter.lookupStrings[28];
         // The three file paths are basePath concatenated directly with stored names, so any path
         // separator must already be part of basePath or those names.
         String out1 = this.basePath + ShotDataExporter.lookupStrings[25];
         String out2 = this.basePath + ShotDataExporter.lookupStrings[21];
         String out3 = this.basePath + ShotDataExporter.lookupStrings[24];
         // The three output files are deleted one by one, and each failed delete aborts with a
         // message naming that exact path.
         File f3 = new File(out3);

         File f1 = f3;
         if (!finish) {
            if (f3.exists()) {
               if (!f3.delete()) {
                  throw new Exception(lookupStrings[22] + out3);
               }
            }
            f1 = new File(out1);
         }

         File f2 = f1;
         if (!finish) {
            if (f1.exists()) {
               if (!f1.delete()) {
                  throw new Exception(lookupStrings[22] + out1);
               }
            }
            f2 = new File(out2);
         }

         File f4 = f2;
         if (!finish) {
            if (f2.exists()) {
               if (!f2.delete()) {
                  throw new Exception(lookupStrings[22] + out2);
               }
            }
            f4 = new File(this.basePath);
         }

         // The directory is removed only after its three files are gone, because File.delete
         // removes only an empty directory; any other entry left inside makes this step throw.
         if (!finish) {
            if (f4.exists()) {
               boolean has_base = f4.delete();
               if (!has_base) {
                  throw new Exception(lookupStrings[22] + this.basePath);
               }
            }
         } else if (!f4.exists()) {
            throw new Exception(lookupStrings[22] + this.basePath);
         }

         // Both tables come from the shared AppContext instance, and their row counts are printed
         // before anything is written.
         AppContext cb = AppContext.getInstance();
         Table_Abstract shtt = cb.getShotTable();
         Table_Abstract rect = cb.getRecTable();
         int scount = shtt.row_count();
         int rcount = rect.row_count();
         System.out.println(ShotDataExporter.lookupStrings[27] + Integer.toString(scount));
         System.out.println(ShotDataExporter.lookupStrings[32] + Integer.toString(rcount));
         // Recreates the now-absent directory; mkdir returns false if it could not be made, which
         // is turned into an exception below.
         boolean has_base1 = f4.mkdir();
         if (finish) {
            return has_base1;
         }

         if (!has_base1) {
            throw new Exception(lookupStrings[26] + this.basePath);
         }

         System.out.println(ShotDataExporter.lookupStrings[30]);
         // The shot table goes to out1, the getRecTable table to out2 and the trace rows to out3,
         // each in a single pass.
         this.writeTable(shtt, f1);
         System.out.println(ShotDataExporter.lookupStrings[23]);
         this.writeTable(rect, f2);
         System.out.println(ShotDataExporter.lookupStrings[29]);
         this.writeTraceTable(cb, f3);
         System.out.println(ShotDataExporter.lookupStrings[31]);
         has_base1 = true;
         return has_base1;
      } catch (Exception e) {
         ExceptionMonitor.add(e);
         return false;
      }
   }

   /**
    * Builds the whole file in one heap buffer sized from the row count and writes it with a single
    * channel write; exceptions propagate to execute.
    */
   private void writeTable(Table_Abstract table, File file) throws Exception {
      boolean finish = ExceptionMonitor.a != 0;

      try {
         // FileOutputStream's constructor already creates or truncates the file, so the existence
         // check normally passes; if it does not, createNewFile is tried, and a failure aborts
         // with lookupStrings[3] plus the path.
         FileOutputStream fout = new FileOutputStream(file);

         boolean has_base = file.exists();
         if (!has_base) {
            if (!finish) {
               has_base = file.createNewFile();
            }
            if (!has_base) {
               throw new Exception(lookupStrings[3] + file.getAbsolutePath());
            }
         }

         FileChannel fc = fout.getChannel();
         int length = 1341;
         int rows = table.row_count();
         // Record size: the 4-byte marker plus five 4-byte ints is 24 bytes, and six 8-byte
         // doubles add 48, giving 72.
         int bucket_size = 72;
         // For example, 1,000 rows need a 72,000-byte buffer, which the loop below fills exactly.
         int data_ind = rows * bucket_size;
         int mult = 5;
         ByteBuffer b = ByteBuffer.allocate(data_ind);
         // All ints and doubles are stored least-significant byte first, regardless of platform
         // order.
         b.order(ByteOrder.LITTLE_ENDIAN);
         // The id column name is built from the table's own name plus a suffix, so each table
         // finds its own key column.
         int id = table.column_indexOfColumn(table.name() + lookupStrings[11]);
         int trace = table.column_indexOfColumn(lookupStrings[2]);
         int shot = table.column_indexOfColumn(lookupStrings[17]);
         int line = table.column_indexOfColumn(lookupStrings[12]);
         int point = table.column_indexOfColumn(lookupStrings[19]);
         int shots_within = table.column_indexOfColumn(lookupStrings[15]);
         int speed = table.column_indexOfColumn(lookupStrings[14]);
         int elevation = table.column_indexOfColumn(lookupStrings[16]);
         // -999 marks an optional column as absent; the write loop tests each index with >= 0 and
         // writes 0.0 in its place.
         int pressure = -999;
         int damp;
         int calibration;
         int row;
         // offset is reused as a 0/1 flag for whether each optional column exists.
         int offset = (table.column_exists(lookupStrings[13]) ? 1 : 0);
         if (finish) {
            damp = offset;
         } else {
            if (offset != 0) {
               pressure = table.column_indexOfColumn(lookupStrings[13]);
            }
            damp = -999;
         }

         // damp receives the index of the column named by lookupStrings[20], and calibration
         // (below) that of lookupStrings[18].
         offset = (table.column_exists(lookupStrings[20]) ? 1 : 0);
         if (finish) {
            calibration = offset;
         } else {
            if (offset != 0) {
               damp = table.column_indexOfColumn(lookupStrings[20]);
            }
            calibration = -999;
         }

         offset = (table.column_exists(lookupStrings[18]) ? 1 : 0);
         if (finish) {
            row = offset;
         } else {
            if (offset != 0) {
               calibration = table.column_indexOfColumn(lookupStrings[18]);
            }
            // row is reset to 0 here and doubles as the loop counter for the records.
            row = 0;
         }

         // one 72-byte record per row: marker, five ints, six doubles (missing columns as 0.0)
         while (true) {
            if (row < rows) {
               b.putInt(90909);
               b.putInt(table.getInt(row, id));
               b.putInt(table.getInt(row, shot));
               b.putInt(table.getInt(row, line));
               b.putInt(table.getInt(row, point));
               b.putInt(table.getInt(row, trace));
               b.putDouble(table.getDouble(row, shots_within));
               b.putDouble(table.getDouble(row, speed));
               b.putDouble(table.getDouble(row, elevation));
               // The pressure slot is always filled: with the column value if the column exists,
               // otherwise with 0.0, which keeps the record at 72 bytes.
               if (!finish) {
                  if (pressure >= 0) {
                     b.putDouble(table.getDouble(row, pressure));
                  } else {
                     b.putDouble(0.0D);
                  }
               }

               if (damp >= 0) {
                  b.putDouble(table.getDouble(row, damp));
                  if (finish) {
                     b.putDouble(0.0D);
                  }
               } else {
                  b.putDouble(0.0D);
               }

               if (calibration >= 0) {
                  b.putDouble(table.getDouble(row, calibration));
                  if (finish) {
                     b.putDouble(0.0D);
                  }
               } else {
                  b.putDouble(0.0D);
               }

               ++row;
               if (!finish) {
                  continue;
               }
            }

            // flip sets the limit to the bytes actually put, so the single write emits rows × 72
            // bytes.
            b.flip();
            fc.write(b);
            break;
         }

         // The channel is closed before the stream is flushed and closed; both refer to the same
         // open file.
         fc.close();
         fout.flush();
         fout.close();
      } catch (Exception e) {
         throw e;
      }
   }

   /**
    * Requires four named columns on the trace table and throws a distinct message for each missing
    * one. It then streams one 12-byte record per row: channel int, line int and a float from the
    * counter column.
    */
   private void writeTraceTable(AppContext context, File file) throws Exception {
      boolean finish = ExceptionMonitor.a != 0;

      try {
         ITraceTable traces = context.getTraceData().traceTable();
         // Existence is checked first so that a missing column produces a readable message instead
         // of a bad index.
         int channelColumn = traces.column_exists(lookupStrings[9]) ? 1 : 0;
         if (!finish) {
            if (channelColumn == 0) {
               throw new Exception(lookupStrings[4]);
            }

            if (!traces.column_exists(lookupStrings[8])) {
               throw new Exception(lookupStrings[7]);
            }

            if (!traces.column_exists(lookupStrings[5])) {
               throw new Exception(lookupStrings[1]);
            }

            if (!traces.column_exists(lookupStrings[2])) {
               throw new Exception(lookupStrings[0]);
            }

            channelColumn = traces.column_indexOfColumn(lookupStrings[9]);
         }

         int lineColumn = traces.column_indexOfColumn(lookupStrings[8]);
         int counter = traces.column_indexOfColumn(lookupStrings[5]);
         traces.column_indexOfColumn(lookupStrings[2]);
         // The trace row count is a long, and row is a long as well, so tables larger than the int
         // range can be iterated.
         long rows_per_chunk = traces.rowCount();
         FileOutputStream fout = new FileOutputStream(file);

         boolean has_base = file.exists();
         if (!has_base) {
            if (!finish) {
               has_base = file.createNewFile();
            }
            if (!has_base) {
               throw new Exception(lookupStrings[3] + file.getAbsolutePath());
            }
         }

         FileChannel fc = fout.getChannel();
         // A single 12-byte buffer is reused: each row is put, flipped, written and cleared, so
         // memory does not grow with the row count.
         ByteBuffer b = ByteBuffer.allocate(12);
         b.order(ByteOrder.LITTLE_ENDIAN);
         b.flip();
         fc.write(b);
         b.clear();
         long row = 0L;

         while (row < rows_per_chunk) {
            int channel = traces.getInt(row, channelColumn);
            int line = traces.getInt(row, lineColumn);
            float shot = traces.getFloat(row, counter);
            b.putInt(channel);
            b.putInt(line);
            b.putFloat(shot);
            b.flip();
            fc.write(b);
            b.clear();
            if (finish) {
               return;
            }

            // A progress line is printed every 100,000 rows, at rows 0, 100000, 200000 and so on.
            if ((row % 100000L) == 0L) {
               System.out.println(lookupStrings[6] + row);
            }
            row += 1L;
         }

         fc.close();
         fout.flush();
         fout.close();
      } catch (Exception e) {
         throw e;
      }
   }

   /**
    * Holds 33 strings indexed by constant throughout the class; the array is assigned only when
    * the static initializer finishes.
    */
   private static final String[] lookupStrings;
   /**
    * Output directory, which must be set before execute runs; it also prefixes the three output
    * file paths.
    */
   public String basePath;

   // decodes the XOR-encoded string table
   static {
      // One slot for each index from 0 to 32.
      String[] lookupStringsArray = new String[33];
      int currentIndex = 0;
      String currentEncrypted = "";
      int currentState = -1;

      while (true) {
         char[] chars = currentEncrypted.toCharArray();
         int length = chars.length;

         // The key cycles with position modulo 5 through 15, 9, 79, 50 and 99; for example,
         // position 7 gives 7 % 5 = 2 and so key 79.
         for (int pos = 0; length > pos; ++pos) {
            char original = chars[pos];
            short key = 99;
            switch (pos % 5) {
               case 0:
                  key = 15;
                  break;
               case 1:
                  key = 9;
                  break;
               case 2:
                  key = 79;
                  break;
               case 3:
                  key = 50;
                  break;
               default:
                  break;
            }

            chars[pos] = (char) (original ^ key);
         }

         // The result is interned, so equal strings share one instance.
         currentEncrypted = (new String(chars)).intern();
         // Small state machine: the first pass (state -1) takes the default branch and stores
         // index 0, and state k stores index k+1. Each of the 33 slots is therefore written
         // exactly once, in order.
         switch (currentState) {
            case 0:
               lookupStringsArray[currentIndex] = currentEncrypted;
               currentIndex = 2;
               currentEncrypted = "";
               currentState = 1;
               continue;
            case 1:
               lookupStringsArray[currentIndex] = currentEncrypted;
               currentIndex = 3;
               currentEncrypted = "";
               currentState = 2;
               continue;
            case 2:
               lookupStringsArray[currentIndex] = currentEncrypted;
               currentIndex = 4;
               currentEncrypted = "";
               currentState = 3;
               continue;
            case 3:
               lookupStringsArray[currentIndex] = currentEncrypted;
               currentIndex = 5;
               currentEncrypted = "";
               currentState = 4;
               continue;
            case 4:
               lookupStringsArray[currentIndex] = currentEncrypted;
               currentIndex = 6;
               currentEncrypted = "";
               currentState = 5;
               continue;
            case 5:
               lookupStringsArray[currentIndex] = currentEncrypted;
               currentIndex = 7;
               currentEncrypted = "";
               currentState = 6;
               continue;
            case 6:
               lookupStringsArray[currentIndex] = currentEncrypted;
               currentIndex = 8;
               currentEncrypted = "";
               currentState = 7;
               continue;
            case 7:
               lookupStringsArray[currentIndex] = currentEncrypted;
               currentIndex = 9;
               currentEncrypted = "";
               currentState = 8;
               continue;
            case 8:
               lookupStringsArray[currentIndex] = currentEncrypted;
               currentIndex = 10;
               currentEncrypted = "";
               currentState = 9;
               continue;
            case 9:
               lookupStringsArray[currentIndex] = currentEncrypted;
               currentIndex = 11;
               currentEncrypted = "";
               currentState = 10;
               continue;
            case 10:
               lookupStringsArray[currentIndex] = currentEncrypted;
               currentIndex = 12;
               currentEncrypted = "";
               currentState = 11;
               continue;
            case 11:
               lookupStringsArray[currentIndex] = currentEncrypted;
               currentIndex = 13;
               currentEncrypted = "";
               currentState = 12;
               continue;
            case 12:
               lookupStringsArray[currentIndex] = currentEncrypted;
               currentIndex = 14;
               currentEncrypted = "";
               currentState = 13;
               continue;
            case 13:
               lookupStringsArray[currentIndex] = currentEncrypted;
               currentIndex = 15;
               currentEncrypted = "";
               currentState = 14;
               continue;
            case 14:
               lookupStringsArray[currentIndex] = currentEncrypted;
               currentIndex = 16;
               currentEncrypted = "";
               currentState = 15;
               continue;
            case 15:
               lookupStringsArray[currentIndex] = currentEncrypted;
               currentIndex = 17;
               currentEncrypted = "";
               currentState = 16;
               continue;
            case 16:
               lookupStringsArray[currentIndex] = currentEncrypted;
               currentIndex = 18;
               currentEncrypted = "";
               currentState = 17;
               continue;
            case 17:
               lookupStringsArray[currentIndex] = currentEncrypted;
               currentIndex = 19;
               currentEncrypted = "";
               currentState = 18;
               continue;
            case 18:
               lookupStringsArray[currentIndex] = currentEncrypted;
               currentIndex = 20;
               currentEncrypted = "";
               currentState = 19;
               continue;
            case 19:
               lookupStringsArray[currentIndex] = currentEncrypted;
               currentIndex = 21;
               currentEncrypted = "";
               currentState = 20;
               continue;
            case 20:
               lookupStringsArray[currentIndex] = currentEncrypted;
               currentIndex = 22;
               currentEncrypted = "";
               currentState = 21;
               continue;
            case 21:
               lookupStringsArray[currentIndex] = currentEncrypted;
               currentIndex = 23;
               currentEncrypted = "";
               currentState = 22;
               continue;
            case 22:
               lookupStringsArray[currentIndex] = currentEncrypted;
               currentIndex = 24;
               currentEncrypted = "";
               currentState = 23;
               continue;
            case 23:
               lookupStringsArray[currentIndex] = currentEncrypted;
               currentIndex = 25;
               currentEncrypted = "";
               currentState = 24;
               continue;
            case 24:
               lookupStringsArray[currentIndex] = currentEncrypted;
               currentIndex = 26;
               currentEncrypted = "";
               currentState = 25;
               continue;
            case 25:
               lookupStringsArray[currentIndex] = currentEncrypted;
               currentIndex = 27;
               currentEncrypted = "";
               currentState = 26;
               continue;
            case 26:
               lookupStringsArray[currentIndex] = currentEncrypted;
               currentIndex = 28;
               currentEncrypted = "";
               currentState = 27;
               continue;
            case 27:
               lookupStringsArray[currentIndex] = currentEncrypted;
               currentIndex = 29;
               currentEncrypted = "";
               currentState = 28;
               continue;
            case 28:
               lookupStringsArray[currentIndex] = currentEncrypted;
               currentIndex = 30;
               currentEncrypted = "";
               currentState = 29;
               continue;
            case 29:
               lookupStringsArray[currentIndex] = currentEncrypted;
               currentIndex = 31;
               currentEncrypted = "";
               currentState = 30;
               continue;
            case 30:
               lookupStringsArray[currentIndex] = currentEncrypted;
               currentIndex = 32;
               currentEncrypted = "";
               currentState = 31;
               continue;
            // The final state stores index 32 and publishes the filled array; the break after the
            // switch then ends the loop.
            case 31:
               lookupStringsArray[currentIndex] = currentEncrypted;
               lookupStrings = lookupStringsArray;
               break;
            default:
               lookupStringsArray[currentIndex] = currentEncrypted;
               currentIndex = 1;
               currentEncrypted = "";
               currentState = 0;
               continue;
         }

         break;
      }
   }
}
