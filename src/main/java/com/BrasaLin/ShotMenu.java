/*
 * Builds a submenu of nine items under a given parent menu and turns each click into a batch of
 * tasks on the shared AppContext item queue. Sync opens directly. Every other item first requires
 * at least one column. All items except sync and columns then clear the queue. The rest add grid
 * tasks for columns, then the chosen item's own tasks, asking a dialog for settings where needed.
 * A TraceMatcher follows any analysis task, and the queue is processed only when it holds at least
 * one item. Menu labels and parameter keys all come from the static string table.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class ShotMenu
   implements ActionListener {
   protected JMenu menu;
   protected JMenuItem syncItem;
   protected JMenuItem exportItem;
   protected JMenuItem printItem;
   protected JMenuItem chartItem;
   protected JMenuItem checkItem;
   protected JMenuItem resetItem;
   protected JMenuItem addRowsItem;
   protected JMenuItem clearItem;
   protected JMenuItem optionsItem;
   protected JMenuItem columnsItem;
   /**
    * Both options dialogs are replaced with a new instance on each click that needs them, so their
    * fields only hold the dialog from the latest such click.
    */
   protected TaskOptionsDialog firstOptions;
   protected TaskOptionsDialog secondOptions;
   /**
    * Built on the first chart click and then kept, so later chart clicks reuse the same dialog.
    */
   protected FitDialog chartDialog;

   /**
    * Adds the submenu to parentMenu first, then the items in four groups, each ended by a
    * separator; the order of calls is the on-screen order. If any step throws, the exception goes
    * to ExceptionMonitor and every later item field stays null.
    */
   public ShotMenu(JMenu parentMenu) {
      this.menu = new JMenu(strings[6]);
      try {
         parentMenu.add(this.menu);
         this.syncItem = this.createItem(this.menu, strings[9]);
         this.menu.addSeparator();
         this.addRowsItem = this.createItem(this.menu, strings[5]);
         this.clearItem = this.createItem(this.menu, strings[0]);
         this.optionsItem = this.createItem(this.menu, strings[8]);
         this.columnsItem = this.createItem(this.menu, strings[7]);
         this.menu.addSeparator();
         this.exportItem = this.createItem(this.menu, strings[4]);
         this.printItem = this.createItem(this.menu, strings[1]);
         this.menu.addSeparator();
         this.chartItem = this.createItem(this.menu, strings[3]);
         this.checkItem = this.createItem(this.menu, strings[2]);
         this.menu.addSeparator();
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   /**
    * Registers this object as the listener, so every item lands in actionPerformed and is told
    * apart there by comparing the event source by identity. Returns null if anything throws.
    */
   protected JMenuItem createItem(JMenu menu, String string) {
      try {
         JMenuItem item = new JMenuItem(string);
         menu.add(item);
         item.addActionListener(this);
         return item;
      } catch (Exception e) {
         ExceptionMonitor.add(e);
         return null;
      }
   }

   @Override
   public void actionPerformed(ActionEvent actionEvent) {
      // Read once per click; when ExceptionMonitor.a is nonzero the handler returns right after
      // fetching the context and does nothing else.
      boolean checkFlag = ExceptionMonitor.a != 0;

      try {
         AppContext context = AppContext.getInstance();
         if (checkFlag) {
            return;
         }

         // Sync is handled before the column check, so it works even when no columns are loaded.
         if (actionEvent.getSource() == this.syncItem) {
            OpenHandler.getInstance().open();
            return;
         }

         SharedApplicationData.singleton().getComponentManager();
         // This count bounds every per-column loop below, which run over columns 1 to columns
         // inclusive.
         int columns = AppContext.getInstance().getColumnSource().getColumnCount();
         if (columns < 1) {
            // Message type 0 is JOptionPane.ERROR_MESSAGE; every item handled after this point
            // needs at least one column.
            JOptionPane.showMessageDialog(
               null,
               strings[18],
               strings[11],
               0
            );
            return;
         }

         if (actionEvent.getSource() == this.columnsItem) {
            new ColumnInputDialog();
            return;
         }

         ItemCollection sequencer = context.getItemCollection();
         // The queue is emptied on every click that reaches here, the refresh item included, so
         // tasks never carry over from an earlier click.
         sequencer.clearItems();
         boolean queued = false;
         if (this.checkItem == actionEvent.getSource()) {
            AppContext.getInstance().refresh();
            return;
         }

         if (actionEvent.getSource() == this.addRowsItem) {
            // Add rows queues one grid task per column unconditionally, e.g. three tasks for three
            // columns; queued stays false, so no TraceMatcher follows them.
            for (int column = 1; column <= columns; ++column) {
               TraceVelocityTask gridTask = new TraceVelocityTask();
               gridTask.params.int_put(strings[13], column);
               gridTask.params.string_put(strings[16], strings[21]);
               sequencer.addItem(gridTask);
            }
         } else {
            // Queue a grid task only for columns that have no velocity column yet
            for (int column = 1; column <= columns; ++column) {
               String colNameVel = Pecos.getColNameVel(column);
               // With 3 columns where only column 2 lacks its velocity column, one task for column
               // 2 is queued. This branch runs for the chart, export, print, options and clear
               // items alike, so these grid tasks always precede the item's own tasks.
               boolean columnExists = context.shotTable().column_exists(colNameVel);
               if (!columnExists) {
                  TraceVelocityTask gridTask = new TraceVelocityTask();
                  gridTask.params.int_put(strings[13], column);
                  gridTask.params.string_put(strings[16], strings[21]);
                  sequencer.addItem(gridTask);
               }
            }
         }

         if (actionEvent.getSource() == this.chartItem) {
            // Labels are set only when the dialog is first built.
            if (this.chartDialog == null) {
               this.chartDialog = new FitDialog(null, strings[22], strings[17], strings[23]);
               this.chartDialog.setLabel(0, strings[25]);
               this.chartDialog.setLabel(1, strings[19]);
            }

            this.chartDialog.showDialog(strings[24]);
            // Cancelling returns before processItems, so grid tasks queued above are not run; the
            // next click clears them.
            if (!this.chartDialog.accepted) {
               return;
            }

            // Both values are read once and shared by every column's task, which receives them
            // both through its constructor and as parameters.
            double firstValue = this.chartDialog.getValue(0, 12.0, 0.0, 100.0);
            double secondValue = this.chartDialog.getValue(1, 600.0, 100.0, 100000.0);

            for (int column = 1; column <= columns; ++column) {
               ColumnVelocityTask config = new ColumnVelocityTask(column, firstValue, secondValue);
               config.params.double_put(strings[26], firstValue);
               config.params.double_put(strings[15], secondValue);
               config.params.int_put(strings[13], column);
               config.params.string_put(strings[16], strings[21]);
               config.params.int_put(strings[10], 12);
               config.params.bool_put(strings[20], false);
               sequencer.addItem(config);
            }

            queued = true;
         }

         // Export and print share one path; printSelected goes to the LayerReportTask constructor
         // and to the strings[12] parameter, which is all that tells the two apart.
         boolean exportSelected = actionEvent.getSource() == this.exportItem;
         boolean printSelected = actionEvent.getSource() == this.printItem;
         if (exportSelected || printSelected) {
            this.firstOptions = new TaskOptionsDialog(true, false, false);
            this.firstOptions.showDialog();
            if (!this.firstOptions.confirmed) {
               return;
            }

            // The three check states and the number are copied from the dialog before the task is
            // built; the first check goes to the constructor and a parameter, the other two to
            // task fields.
            boolean firstChecked = this.firstOptions.getFlag();
            boolean secondChecked = this.firstOptions.getFirstOption();
            boolean thirdChecked = this.firstOptions.getSecondOption();
            double value = this.firstOptions.getNumericValue();
            LayerReportTask flags = new LayerReportTask(printSelected, firstChecked);
            flags.params.string_put(strings[16], strings[21]);
            flags.params.int_put(strings[10], 12);
            flags.params.bool_put(strings[20], false);
            flags.params.bool_put(strings[12], printSelected);
            flags.params.bool_put(strings[14], firstChecked);
            flags.firstOption = secondChecked;
            flags.secondOption = thirdChecked;
            flags.numericValue = value;
            sequencer.addItem(flags);
            queued = true;
         }

         if (actionEvent.getSource() == this.optionsItem) {
            // Options and clear build the same dialog type with the same arguments; options takes
            // only its limit as the aperture, while clear below takes ratio and limit.
            this.secondOptions = new TaskOptionsDialog(false, true, false);
            this.secondOptions.showDialog();
            if (!this.secondOptions.confirmed) {
               return;
            }

            InversionTask analysisTask = new InversionTask();
            analysisTask.params.string_put(strings[16], strings[21]);
            sequencer.addItem(analysisTask);
            analysisTask.adaptive = false;
            analysisTask.aperture = this.secondOptions.getLimit();
            queued = true;
         }

         if (actionEvent.getSource() == this.clearItem) {
            this.secondOptions = new TaskOptionsDialog(false, true, false);
            this.secondOptions.showDialog();
            if (!this.secondOptions.confirmed) {
               return;
            }

            RowFitTask fitTask = new RowFitTask();
            fitTask.params.string_put(strings[16], strings[21]);
            // The dialog's ratio is narrowed to float for the task.
            fitTask.ratio = (float) this.secondOptions.getRatio();
            fitTask.reuseBins = false;
            fitTask.offsetLimit = this.secondOptions.getLimit();
            sequencer.addItem(fitTask);
            queued = true;
         }

         // The matcher is appended last, after any chart, report, inversion or fit tasks, and only
         // when one of those was queued.
         if (queued) {
            sequencer.addItem(new TraceMatcher());
         }

         // A clear click with 3 columns where only column 2 lacks a velocity column queues a grid
         // task, a RowFitTask and a TraceMatcher, so three items are processed. A click that
         // queued nothing skips processing.
         if (sequencer.getItemCount() >= 1) {
            context.processItems();
         }
      } catch (Exception e) {
         // Any exception ends the click here after being handed to ExceptionMonitor; tasks queued
         // so far stay unprocessed until the next click clears them.
         ExceptionMonitor.add(e);
      }

   }

   /**
    * Holds 27 entries, indices 0 to 26, filled once when the class loads.
    */
   private static final String[] strings = new String[27];

   // Decodes the string table.
   static {
      // Each pass XORs the pending characters with a key that cycles through five values by
      // position modulo 5, interns the result and stores it at index. The switch on that pass's
      // step then sets the next index, text and step.
      int index = 0;
      String encoded = "";
      int step = -1;

      decode:
      while (true) {
         // Step starts at -1, so the first pass takes the default branch and fills index 0. Steps
         // 0 to 24 fill indices 1 to 25, and step 25 fills index 26 and leaves the loop.
         int current = step;
         char[] chars = encoded.toCharArray();

         for (int pos = 0; pos < chars.length; ++pos) {
            int key;
            switch (pos % 5) {
            case 0:
               key = 66;
               break;
            case 1:
               key = 110;
               break;
            case 2:
               key = 101;
               break;
            case 3:
               key = 5;
               break;
            default:
               key = 29;
            }

            chars[pos] = (char) (chars[pos] ^ key);
         }

         String decoded = new String(chars).intern();
         switch (current) {
         case 0:
            strings[index] = decoded;
            index = 2;
            encoded = "";
            step = 1;
            break;
         case 1:
            strings[index] = decoded;
            index = 3;
            encoded = "";
            step = 2;
            break;
         case 2:
            strings[index] = decoded;
            index = 4;
            encoded = "";
            step = 3;
            break;
         case 3:
            strings[index] = decoded;
            index = 5;
            encoded = "";
            step = 4;
            break;
         case 4:
            strings[index] = decoded;
            index = 6;
            encoded = "";
            step = 5;
            break;
         case 5:
            strings[index] = decoded;
            index = 7;
            encoded = "";
            step = 6;
            break;
         case 6:
            strings[index] = decoded;
            index = 8;
            encoded = "";
            step = 7;
            break;
         case 7:
            strings[index] = decoded;
            index = 9;
            encoded = "";
            step = 8;
            break;
         case 8:
            strings[index] = decoded;
            index = 10;
            encoded = "";
            step = 9;
            break;
         case 9:
            strings[index] = decoded;
            index = 11;
            encoded = "";
            step = 10;
            break;
         case 10:
            strings[index] = decoded;
            index = 12;
            encoded = "";
            step = 11;
            break;
         case 11:
            strings[index] = decoded;
            index = 13;
            encoded = "";
            step = 12;
            break;
         case 12:
            strings[index] = decoded;
            index = 14;
            encoded = "";
            step = 13;
            break;
         case 13:
            strings[index] = decoded;
            index = 15;
            encoded = "";
            step = 14;
            break;
         case 14:
            strings[index] = decoded;
            index = 16;
            encoded = "";
            step = 15;
            break;
         case 15:
            strings[index] = decoded;
            index = 17;
            encoded = "";
            step = 16;
            break;
         case 16:
            strings[index] = decoded;
            index = 18;
            encoded = "";
            step = 17;
            break;
         case 17:
            strings[index] = decoded;
            index = 19;
            encoded = "";
            step = 18;
            break;
         case 18:
            strings[index] = decoded;
            index = 20;
            encoded = "";
            step = 19;
            break;
         case 19:
            strings[index] = decoded;
            index = 21;
            encoded = "";
            step = 20;
            break;
         case 20:
            strings[index] = decoded;
            index = 22;
            encoded = "";
            step = 21;
            break;
         case 21:
            strings[index] = decoded;
            index = 23;
            encoded = "";
            step = 22;
            break;
         case 22:
            strings[index] = decoded;
            index = 24;
            encoded = "";
            step = 23;
            break;
         case 23:
            strings[index] = decoded;
            index = 25;
            encoded = "";
            step = 24;
            break;
         case 24:
            strings[index] = decoded;
            index = 26;
            encoded = "";
            step = 25;
            break;
         case 25:
            strings[index] = decoded;
            break decode;
         default:
            strings[index] = decoded;
            index = 1;
            encoded = "";
            step = 0;
         }
      }
   }
}
