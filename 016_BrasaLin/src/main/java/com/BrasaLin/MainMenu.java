/*
 * Adds one menu to a supplied menu bar, fills it with items whose labels come from a class-wide
 * string table, and registers itself as the listener for each item. Clicks arrive in
 * actionPerformed, which compares the event source with the item fields by reference. Depending on
 * the match, it asks the application's CommandRouter to open a window class, runs exportSamples,
 * or calls onReset. exportSamples reads run ids from the shared Workspace table, reloads one
 * DataSet for each run and streams it through an ExportWriter.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import com.AppContext;
import com.ApplicationPaths;
import com.CommandRouter;
import com.DataSet;
import com.DataTable2;
import com.ErrorLog;

public class MainMenu implements ActionListener {
   protected JMenu menu;
   protected JMenuItem runItem;
   protected JMenuItem stopItem;
   protected JMenuItem clearItem;
   protected JMenuItem closeItem;
   protected JMenuItem reportItem;
   protected JMenuItem currentItem;
   protected JMenuItem exportItem;
   protected JMenuItem refreshItem;
   protected JMenuItem resetItem;
   /**
    * Every user of the table looks entries up by fixed index, so the constructor, fail,
    * exportSamples and actionPerformed rely on each entry keeping its position.
    */
   private static final String[] STRINGS;

   // String table, decoded once when the class is loaded.
   static {
      String[] encoded = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
      STRINGS = new String[encoded.length];

      for(int n = 0; n < encoded.length; ++n) {
         STRINGS[n] = decode(encoded[n]);
      }
   }

   /**
    * Each character is XORed with a key chosen by its position modulo 5, so the key pattern
    * repeats every five characters; interning lets equal results share one String instance.
    */
   private static String decode(String text) {
      char[] chars = text.toCharArray();

      for(int i = 0; i < chars.length; ++i) {
         int key;
         switch (i % 5) {
            case 0:
               key = 105;
               break;
            case 1:
               key = 59;
               break;
            case 2:
               key = 82;
               break;
            case 3:
               key = 88;
               break;
            default:
               key = 105;
               break;
         }

         chars[i] = (char) (chars[i] ^ key);
      }

      return new String(chars).intern();
   }

   /**
    * The menu joins the bar before any item is created, and a failure part-way is logged rather
    * than thrown, so the bar can keep a menu holding only some items.
    */
   public MainMenu(JMenuBar bar) {
      this.menu = new JMenu(STRINGS[6]);

      try {
         bar.add(this.menu);

         this.runItem = this.createItem(this.menu, STRINGS[5]);
         this.stopItem = this.createItem(this.menu, STRINGS[3]);
         this.menu.addSeparator();
         this.exportItem = this.createItem(this.menu, STRINGS[4]);
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   /**
    * On failure this logs and returns null, and the caller stores that null directly in its item
    * field.
    */
   protected JMenuItem createItem(JMenu parent, String text) {
      try {
         JMenuItem item = new JMenuItem(text);
         parent.add(item);
         item.addActionListener(this);
         return item;
      } catch (Exception e) {
         ErrorLog.log(e);
         return null;
      }
   }

   /**
    * Creates an exception carrying a table message and passes it straight to ErrorLog.log, so the
    * caller carries on normally.
    */
   protected void fail() throws Exception {
      try {
         throw new Exception(STRINGS[7]);
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   /**
    * Any exception here is logged and ends the export at that point.
    */
   protected void exportSamples() {
      try {
         String path = ApplicationPaths.getOutputPath();
         DataTable2 table = Workspace.getInstance().getTable();
         int columnIndex = table.findColumn(STRINGS[2]);
         int runId = table.getInt(0, columnIndex);
         DataSet sample = new DataSet();
         // This first load is used only to read how many data values a record holds, which sizes
         // the ExportWriter; the same DataSet instance is then reused for every row.
         Workspace.getInstance().load(sample, runId, true);
         int dataTableCount = sample.getRecord(0).getData().getCount();
         // The export is capped at 100 rows: a 250-row table gives 100 records, and a 40-row table
         // gives 40.
         int samplesCount = Math.min(100, table.getRowCount());
         ExportWriter exportWriter = new ExportWriter(path, dataTableCount);
         exportWriter.writeHeader(STRINGS[1], STRINGS[2], samplesCount);

         for(int i = 0; i < samplesCount; ++i) {
            runId = table.getInt(i, columnIndex);
            Workspace.getInstance().load(sample, runId, true);
            // The value -9999 is passed for both trailing arguments on every record.
            exportWriter.writeRecord(sample, runId, -9999, -9999);
            // Prints the row index and the total row count to standard output as progress.
            System.out.println(String.format(STRINGS[0], i, table.getRowCount()));
         }

         exportWriter.close();
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   /**
    * Empty hook that actionPerformed calls when resetItem is the source; a subclass can override
    * it.
    */
   protected void onReset() {
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         CommandRouter router = AppContext.getInstance().getRouter();
         // Each branch inside this block returns, so onReset runs only when the source is
         // resetItem itself.
         if (this.resetItem != event.getSource()) {
            if (this.refreshItem == event.getSource()) {
               this.exportSamples();
               return;
            }

            if (this.currentItem == event.getSource()) {
               // Each window branch passes the same table string as both the second and third
               // argument, and true as the last.
               router.openWindow(HelpWindow.class.getName(), STRINGS[12], STRINGS[12], true);
               return;
            }

            if (this.reportItem == event.getSource()) {
               router.openWindow(SettingsWindow.class.getName(), STRINGS[13], STRINGS[13], true);
               return;
            }

            if (this.exportItem == event.getSource()) {
               router.openWindow(StatsWindow.class.getName(), STRINGS[9], STRINGS[9], true);
               return;
            }

            if (this.stopItem == event.getSource()) {
               router.openWindow(ChartWindow.class.getName(), STRINGS[11], STRINGS[11], true);
               return;
            }

            if (this.runItem == event.getSource()) {
               router.openWindow(LogWindow.class.getName(), STRINGS[8], STRINGS[8], true);
               return;
            }

            if (this.closeItem == event.getSource()) {
               router.openWindow(AboutWindow.class.getName(), STRINGS[10], STRINGS[10], true);
            }
            return;
         }

         this.onReset();
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }
}
