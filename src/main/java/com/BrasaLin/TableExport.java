/*
 * Exports the application's trace table as delimited text into a file under a project
 * subdirectory. isApplicable deletes and re-confirms that subdirectory, then hands off to
 * writeCsv. writeCsv writes a header of column names followed by one line per row, reporting
 * progress to the listener. On failure both methods record the exception, store its message in
 * description, set visible and return false. The constructor sets the record's fixed attributes
 * and, when RuntimeFlags.altMode is set, flips RuntimeFlags.flowFlag on each construction.
 */
package com.BrasaLin;

import java.io.BufferedWriter;
import java.io.FileWriter;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Tools.Tools_FileSystem;

public class TableExport extends PersistentRecord {

    /**
     * Built once at class load by decodeStrings into six slots.
     */
    private static final String[] strings = decodeStrings();

    public TableExport() {

      locked = true;
      name = strings[4];
      hiddenFlag = false;
      maxLength = 512;
      if(RuntimeFlags.altMode) {
         RuntimeFlags.flowFlag = !RuntimeFlags.flowFlag;
      }
   }

   @Override
   protected void onReset() {}

    protected boolean writeCsv(ItemContext listener)
   {
      try {
         listener.setMessage(strings[2]);

         AppContext pg = AppContext.getInstance();
         ITraceTable table = pg.getData().traceTable();

         String dir = Tools_FileSystem.confirmSubDirectoryExists(pg.projectPath(), strings[3]);
         String fileName = dir + strings[0];
         BufferedWriter out = new BufferedWriter(new FileWriter(fileName));
         int c = 0;

         int r;
         boolean headerDone = true;
         // In this header loop r picks the column and c counts the names written, and both start
         // at 0 and advance together. A separator therefore precedes every name but the first.
         for(r = 0; r < table.column_count(); ++c) {
            if(RuntimeFlags.altMode) {
               headerDone = false;
               break;
            }
            if(c >= 1) {
               out.write(strings[1]);
            }
            out.write(table.column_name(r));
            ++r;
         }

         // The line break after the header is skipped only when altMode stopped the header loop.
         if(headerDone)
            out.newLine();
         r = 0;

         for(; r < table.rowCount(); r = r + 1) {
            if(RuntimeFlags.altMode)
               return false;
            c = 0;

            // c is reset to 0 for each row, so cells are written in column order with the same
            // separator placement as the header.
            for(c = c; c < table.column_count(); ++c) {
               if(c >= 1) {
                  out.write(strings[1]);
               }
               out.write(table.getString(r, c));
            }

            out.newLine();
            // Progress is reported every 1000 rows against rowCount plus one, which keeps it below
            // 100. For example, row 2000 of 9999 rows gives 100 * 2000 / 10000 = 20.0.
            if(r % 1000 == 0) {
               listener.setProgress(100.0D * (double)r / (double)(table.rowCount() + 1L));
            }
         }

         out.close();
         return true;
      } catch (Exception e) {
         ExceptionMonitor.add(e);
         // The exception message goes into description and visible is set, so the record carries
         // the failure.
         this.description = e.getMessage();
         visible = true;
         return false;
      }
   }

    @Override
    public boolean isApplicable(ItemContext listener)
   {
      try {
         AppContext pg = AppContext.getInstance();
         ITraceTable table = pg.getData().traceTable();

         // The export subdirectory is deleted before being confirmed again, so writeCsv writes
         // into a directory that was just recreated.
         Tools_FileSystem.deletePathIfExists(pg.projectPath() + strings[3]);

         String dir = Tools_FileSystem.confirmSubDirectoryExists(pg.projectPath(), strings[3]);
         String fileName = dir + strings[5];

         // The result is exactly writeCsv's result.
         if (!writeCsv(listener)) return false;
         return true;
      } catch (Exception e) {
          ExceptionMonitor.add(e);
          this.description = e.getMessage();
          visible = true;
          return false;
     }
   }

    //region String decoding

    private static String[] decodeStrings() {
       String algorithm = "";
       String[] strArray = new String[6];
       int t = -1;
       int i = 0;

       while(true) {
          // Each pass XORs every character of algorithm with a key chosen by its position modulo
          // 5, interns the result and stores it in slot i.
          char[] selectedStr = algorithm.toCharArray();
          int key = 0;
          int lngth = selectedStr.length;

          while(lngth > key) {
             int key1;
             switch(key % 5) {
             case 0:
                key1 = 42;
                break;
             case 1:
                key1 = 82;
                break;
             case 2:
                key1 = 36;
                break;
             case 3:
                key1 = 110;
                break;
             default:
                key1 = 56;
             }

             selectedStr[key] = (char)(selectedStr[key] ^ key1);
             ++key;
          }

          String decoded = (new String(selectedStr)).intern();
          // t starts at -1, so the first pass falls past the switch into slot 0. Cases 0 to 3 fill
          // slots 1 to 4, and case 4 fills slot 5 and returns after the sixth pass.
          switch(t) {
          case 0:
             strArray[i] = decoded;
             algorithm = "";
             i = 2;
             t = 1;
             continue;
          case 1:
             strArray[i] = decoded;
             algorithm = "";
             i = 3;
             t = 2;
             continue;
          case 2:
             strArray[i] = decoded;
             algorithm = "";
             i = 4;
             t = 3;
             continue;
          case 3:
             strArray[i] = decoded;
             algorithm = "";
             i = 5;
             t = 4;
             continue;
          case 4:
             strArray[i] = decoded;
             return strArray;
          }

          strArray[i] = decoded;
          algorithm = "";
          i = 1;
          t = 0;
       }
    }

    //endregion

}
