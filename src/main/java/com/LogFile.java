/*
 * Keeps a log as an in-memory list of lines. The constructor loads any existing file at the path,
 * the add methods append plain, date-stamped or elapsed-time-stamped lines, and save writes the
 * whole list back to that same path. Elapsed stamps count from construction or from the last
 * restartTimer call. Errors go to ExceptionMonitor.add rather than being thrown.
 */
package com;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.DefaultListModel;

public class LogFile {
   protected String path;
   protected ArrayList<String> lines = new ArrayList<>();
   protected long startTime;
   /**
    * Filled by the static block. strings[0] follows a date stamp and strings[1] an elapsed stamp.
    * Section variants add two lines: the strings[2] line, then the stamped line.
    */
   private static final String[] strings;

   public void restartTimer() {
      this.startTime = System.currentTimeMillis();
   }

   /**
    * The path is stored even when no file exists, so the list starts empty and save later writes a
    * new file there.
    */
   public LogFile(String path) {
      int flag = ExceptionMonitor.a;
      this.startTime = System.currentTimeMillis();

      try {
         this.path = path;
         if (!Tools_FileSystem.exists_file(path)) {
            return;
         }

         BufferedReader reader = new BufferedReader(new FileReader(this.path));

         // Existing lines keep their file order, so new entries are appended after the old
         // content.
         for(String s = reader.readLine(); s != null; s = reader.readLine()) {
            this.lines.add(s);
            if (flag != 0) {
               return;
            }
         }

         reader.close();
      } catch (Exception err) {
         ExceptionMonitor.add(err);
      }
   }

   /**
    * Clearing first makes the model mirror the list exactly instead of accumulating entries across
    * calls.
    */
   public void fillModel(DefaultListModel<String> model) {
      int flag = ExceptionMonitor.a;

      try {
         model.clear();

         for(String s : this.lines) {
            model.addElement(s);
            if (flag != 0) {
               break;
            }
         }
      } catch (Exception err) {
         ExceptionMonitor.add(err);
      }
   }

   public String getPath() {
      return this.path;
   }

   public void addLine(String line) {
      try {
         this.lines.add(line);
      } catch (Exception err) {
         ExceptionMonitor.add(err);
      }
   }

   public void addDatedLine(String line) {
      try {
         String stamp = new Date().toString();
         this.lines.add(stamp + strings[0] + line);
      } catch (Exception err) {
         ExceptionMonitor.add(err);
      }
   }

   public void addElapsedLine(String line) {
      try {
         // Whole seconds since startTime, truncated by the division: 2,500 ms gives 2.
         String stamp = Tools_Strings.runTimeMessage((int)((System.currentTimeMillis() - this.startTime) / 1000L));
         this.lines.add(stamp + strings[1] + line);
      } catch (Exception err) {
         ExceptionMonitor.add(err);
      }
   }

   public void addElapsedSection(String line) {
      try {
         String stamp = Tools_Strings.runTimeMessage((int)((System.currentTimeMillis() - this.startTime) / 1000L));
         line = stamp + strings[1] + line;
         this.lines.add(strings[2]);
         this.lines.add(line);
      } catch (Exception err) {
         ExceptionMonitor.add(err);
      }
   }

   public void addDatedSection(String line) {
      try {
         String stamp = new Date().toString();
         line = stamp + strings[0] + line;
         this.lines.add(strings[2]);
         this.lines.add(line);
      } catch (Exception err) {
         ExceptionMonitor.add(err);
      }
   }

   /**
    * FileWriter truncates the file, so the saved file holds exactly the current list, including
    * any lines read at construction.
    */
   public void save() {
      int flag = ExceptionMonitor.a;

      try {
         BufferedWriter writer = new BufferedWriter(new FileWriter(this.path));

         for(String s : this.lines) {
            writer.write(s);
            writer.newLine();
            if (flag != 0) {
               return;
            }
         }

         writer.close();
      } catch (Exception err) {
         ExceptionMonitor.add(err);
      }
   }

   // Decodes the XOR-masked string constants.
   static {
      // Character i of each entry is XORed with the key chosen by i % 5, so positions 0 and 5
      // share a key. The results are interned and kept in array order.
      String[] encoded = {"", "", ""};
      String[] decoded = new String[encoded.length];

      for(int n = 0; n < encoded.length; ++n) {
         char[] chars = encoded[n].toCharArray();

         for(int i = 0; i < chars.length; ++i) {
            int key;
            switch(i % 5) {
               case 0:
                  key = 46;
                  break;
               case 1:
                  key = 62;
                  break;
               case 2:
                  key = 34;
                  break;
               case 3:
                  key = 20;
                  break;
               default:
                  key = 108;
            }

            chars[i] = (char)(chars[i] ^ key);
         }

         decoded[n] = new String(chars).intern();
      }

      strings = decoded;
   }
}
