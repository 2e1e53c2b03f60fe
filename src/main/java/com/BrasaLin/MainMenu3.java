/*
 * Builds a menu tree on a supplied menu bar and sends each item's click to the matching action.
 * The constructor creates the menus and items through createMenuItem, which registers this object
 * as the listener. As a result, actionPerformed receives every item's click and picks a branch by
 * comparing the event source with the stored item fields. Branches open dialogs or shared
 * components, edit pick or column data and broadcast a Messenger message, or configure a task
 * object and hand it to AppContext.runTask. All labels, column names and messages are read from
 * STRINGS, which the static initializer fills once at class load, before any constructor can run.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Chooser;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class MainMenu3 implements ActionListener {
   /**
    * Top-level menu placed on the bar. The view and tools menus are nested inside it as submenus,
    * not added to the bar themselves.
    */
   protected JMenu fileMenu;
   /**
    * Each item field below is compared by identity in actionPerformed. A field left null, because
    * its item was skipped by a flag or because createMenuItem failed, never matches an event
    * source.
    */
   protected JMenuItem refreshItem;
   protected JMenuItem saveItem;
   protected JMenuItem openItem;
   /**
    * Created only when AppContext reports advanced mode; otherwise this stays null, and so does
    * logItem.
    */
   protected JMenuItem optionsItem;
   protected JMenuItem logItem;
   protected JMenuItem shotReceiverTablesItem;
   protected JMenuItem projectSummaryItem;
   protected JMenuItem logFilesItem;
   protected JMenuItem staticsItem;
   protected JMenuItem settingsItem;
   protected JMenuItem newTablesItem;
   protected JMenuItem moveShotItem;
   protected JMenuItem closeProjectItem;
   protected JMenuItem resetColumnItem;
   protected JMenuItem pickCountsItem;
   protected JMenuItem shotExportItem;
   protected JMenuItem textExportItem;
   protected JMenuItem binaryExportItem;
   /**
    * Created only when the parameter check in the constructor passes; otherwise this stays null,
    * and so does importColumnItem.
    */
   protected JMenuItem exportColumnItem;
   protected JMenuItem importColumnItem;
   protected JMenu viewMenu;
   protected JMenuItem coordsListItem;
   protected JMenuItem coordsEditItem;
   protected JMenuItem ffidListItem;
   protected JMenuItem ffidEditItem;
   protected JMenuItem ffidPointListItem;
   protected JMenuItem ffidPointEditItem;
   protected JMenu toolsMenu;
   protected JMenuItem pickColumnItem;
   protected JMenuItem shiftPicksItem;
   protected JMenuItem polygonItem;
   protected JMenuItem pickTimeWindowItem;
   protected JMenuItem pickOffsetWindowItem;
   protected JMenuItem doubleValuesItem;
   protected JMenuItem linearFitItem;
   protected JMenuItem quadFitItem;
   /**
    * The pickers and selectors are built eagerly in the constructor, before the try block, so they
    * exist even if building the menus fails partway.
    */
   protected ColumnPicker columnPicker;
   protected SelectionPicker selectionPicker;
   protected PickSelector pickSelector;
   /**
    * Same type as pickSelector but constructed with true; it serves the offset-window item, while
    * pickSelector (constructed with false) serves the time-window item.
    */
   protected PickSelector offsetPickSelector;
   /**
    * Created on the first move-shot click and reused afterwards, like the two fit dialogs and
    * closeHandler.
    */
   protected PointDialog pointDialog;
   /**
    * Package-private, unlike the neighbouring fields; lazily created by runLinearFit and kept so
    * later runs reuse the same dialog.
    */
   FitDialog linearFitDialog;
   FitDialog quadFitDialog;
   protected CloseHandler closeHandler;
   /**
    * Table of 87 labels, column names and messages, filled by the static initializer at the end of
    * the class; every text this class shows or looks up is read from here by index.
    */
   private static final String[] STRINGS;

   /**
    * Creates one item with the given label, appends it to the end of menu and registers this
    * object as its listener. The order of calls therefore sets the order of items in the menu. On
    * any exception the error is recorded and null is returned, so the caller's field stays null.
    */
   protected JMenuItem createMenuItem(JMenu menu, String text) {
      try {
         JMenuItem item = new JMenuItem(text);
         menu.add(item);
         item.addActionListener(this);
         return item;
      } catch (Exception e) {
         ExceptionMonitor.add(e);
         return null;
      }
   }

   /**
    * Doubles every non-negative value in one float column of the trace table in place, then saves.
    * If the column named by STRINGS[50] is absent, it returns without a message.
    */
   protected void doubleValues() {
      try {
         ITraceTable table = AppContext.getInstance().getData().traceTable();
         if(!table.column_exists(STRINGS[50])) {
            return;
         }

         // Resolve the column index once, outside the loop, instead of looking it up by name for
         // every row.
         int column = table.column_indexOfColumn(STRINGS[50]);

         // Row indices are long, so tables with more rows than an int can count are walked fully.
         for(long row = 0L; row < table.rowCount(); ++row) {
            float value = table.getFloat(row, column);
            // Only values >= 0 are changed: 1.5 becomes 3.0, while -1.0 is left alone. NaN also
            // fails this test and stays as it is.
            if((double)value >= 0.0D) {
               table.putFloat(row, column, 2.0F * value);
            }

            // progress output every 200000 rows
            if(row % 200000L == 0L) {
               // With the 200000 step this prints at rows 0, 200000, 400000 and so on, so even a
               // one-row table prints once.
               System.out.println(STRINGS[51] + row);
            }
         }

         // Written once after the whole pass instead of per row. If an exception stops the loop
         // early, this save is skipped.
         table.saveCurrentSection();
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   /**
    * Asks for confirmation, collects three numbers in a reusable dialog, turns them into a slope
    * and intercept, and runs a LinearFitTask on the trace table.
    */
   protected void runLinearFit() {
      try {
         // Option type 2 is OK_CANCEL_OPTION and message type 2 is WARNING_MESSAGE. Only OK
         // returns 0, so Cancel or closing the dialog ends the method.
         int answer = JOptionPane.showConfirmDialog(null, STRINGS[45], STRINGS[44], 2, 2, null);
         if(answer != 0) {
            return;
         }

         // The dialog is built on the first call only, so values left in it by a previous run are
         // still there on the next display.
         if(this.linearFitDialog == null) {
            this.linearFitDialog = new FitDialog(null, STRINGS[53], STRINGS[48], STRINGS[54], STRINGS[52]);
         }

         this.linearFitDialog.display();
         // If the dialog was not accepted, nothing is computed and the table is untouched.
         if(!this.linearFitDialog.accepted) {
            return;
         }

         // Fields are read in index order because later calls derive their numbers from earlier
         // results: the third field's arguments are built from start.
         double start = this.linearFitDialog.getValue(0, 3.0E3D, 500.0D, 10000.0D);
         double step = this.linearFitDialog.getValue(1, 500.0D, 100.0D, 2000.0D);
         double end = this.linearFitDialog.getValue(2, start + 100.0D, start + 50.0D, 30000.0D);
         // Worked example: start 3000, step 500, end 3100 gives slope (3100 - 3000) / 500 = 0.2.
         // The step value is used only as this divisor.
         double slope = (end - start) / step;
         LinearFitTask task = new LinearFitTask();
         task.slope = slope;
         task.intercept = start;
         ITraceTable table = AppContext.getInstance().getData().traceTable();
         // Runs synchronously on the calling thread with a null second argument, unlike the menu
         // tasks sent through context.runTask. The completion message below appears only after
         // runTask returns.
         task.runTask(table, null);
         // Message type 1 is INFORMATION_MESSAGE; the same string is used as both the text and the
         // title.
         JOptionPane.showMessageDialog(null, STRINGS[39], STRINGS[39], 1);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   /**
    * Same flow as runLinearFit, but it collects five dialog values and passes three x values, plus
    * the second and third y values, to a QuadFitTask.
    */
   protected void runQuadFit() {
      try {
         int answer = JOptionPane.showConfirmDialog(null, STRINGS[45], STRINGS[44], 2, 2, null);
         if(answer != 0) {
            return;
         }

         // The dialog is created once and cached, so the labels below are set again on every call
         // rather than only at creation.
         if(this.quadFitDialog == null) {
            this.quadFitDialog = new FitDialog(null, STRINGS[43], STRINGS[48], STRINGS[47], STRINGS[37], STRINGS[49], STRINGS[42]);
         }

         this.quadFitDialog.setLabel(0, STRINGS[46]);
         this.quadFitDialog.setLabel(1, STRINGS[41]);
         this.quadFitDialog.setLabel(2, STRINGS[38]);
         // Field 3 gets an empty label, unlike the other four.
         this.quadFitDialog.setLabel(3, "");
         this.quadFitDialog.setLabel(4, STRINGS[40]);
         this.quadFitDialog.display();
         if(!this.quadFitDialog.accepted) {
            return;
         }

         // Read in field order x0, y1, x1, y2, x2. The arguments for x1 depend on x0, for y2 on
         // y1, and for x2 on x1, so reordering these calls would feed stale or undefined values.
         double x0 = this.quadFitDialog.getValue(0, 3.0E3D, 500.0D, 10000.0D);
         double y1 = this.quadFitDialog.getValue(1, 100.0D, -100.0D, 100000.0D);
         double x1 = this.quadFitDialog.getValue(2, x0 + 100.0D, x0 + 50.0D, 30000.0D);
         // Every number here is an offset from y1: with y1 = 100 the three arguments are -300,
         // -4900 and 50.
         double y2 = this.quadFitDialog.getValue(3, y1 - 400.0D, y1 - 5000.0D, y1 - 50.0D);
         double x2 = this.quadFitDialog.getValue(4, x1 + 100.0D, x1 + 50.0D, 30000.0D);
         QuadFitTask task = new QuadFitTask();
         // x values fill all three slots of xValues. Only slots 1 and 2 of yValues are assigned
         // here.
         task.xValues[0] = x0;
         task.xValues[1] = x1;
         task.xValues[2] = x2;
         task.yValues[1] = y1;
         task.yValues[2] = y2;
         ITraceTable table = AppContext.getInstance().getData().traceTable();
         // Like the linear fit, this runs directly rather than through context.runTask, so the UI
         // waits until it finishes.
         task.runTask(table, null);
         JOptionPane.showMessageDialog(null, STRINGS[39], STRINGS[39], 1);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   /**
    * Single listener for every item made by createMenuItem. It finds the clicked item by reference
    * comparison against the fields, in a fixed order, and runs that item's branch. Any exception
    * from a branch is caught below and recorded, so a failing action does not propagate into
    * Swing's event dispatch.
    */
   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         AppContext context = AppContext.getInstance();
         // Reads the parameter named by STRINGS[29], with STRINGS[20] as the default, and compares
         // it case-insensitively to STRINGS[1]. The value is read fresh on each click, so a change
         // after construction affects the polygon check but not which menu items exist.
         boolean featureEnabled = context.getParameters().string_get(STRINGS[29], STRINGS[20]).equalsIgnoreCase(STRINGS[1]);
         // Looked up before any branch runs, although only the component-showing branches use it.
         IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();
         if(event.getSource() == this.quadFitItem) {
            this.runQuadFit();
            return;
         }

         if(event.getSource() == this.linearFitItem) {
            this.runLinearFit();
            return;
         }

         // Refresh is delegated to the context; no message is broadcast here.
         if(event.getSource() == this.refreshItem) {
            context.refresh();
            return;
         }

         if(event.getSource() == this.ffidPointListItem) {
            // The boolean passed to ComponentDialog is false for the three list items and true for
            // the three edit items.
            new ComponentDialog(false, CoordinateType.FFIDPointNumber).open();
            return;
         }

         if(event.getSource() == this.ffidListItem) {
            new ComponentDialog(false, CoordinateType.FFID).open();
            return;
         }

         if(event.getSource() == this.coordsListItem) {
            new ComponentDialog(false, CoordinateType.Coords).open();
            return;
         }

         // Import needs the column named by STRINGS[58] in the shot table and the column named by
         // STRINGS[82] in the trace table. Each missing column gets its own error dialog (type 0,
         // ERROR_MESSAGE), and the file chooser is never shown.
         if(event.getSource() == this.importColumnItem) {
            boolean columnExists = context.shotTable().column_exists(STRINGS[58]);
            if(columnExists) {
               if(!context.getData().traceTable().column_exists(STRINGS[82])) {
                  JOptionPane.showMessageDialog(null, STRINGS[72], STRINGS[65], 0);
                  return;
               }

               String fileName = Tools_Chooser.getFileName();
               // A null file name means the chooser was cancelled; the method returns without a
               // message.
               if(fileName == null) {
                  return;
               }

               // A one-field FitDialog is reused here as a number prompt for the import offset,
               // with its only label blanked.
               FitDialog dialog = new FitDialog(null, STRINGS[73], STRINGS[56]);
               dialog.setLabel(0, "");
               dialog.showDialog(STRINGS[55]);
               if(!dialog.accepted) {
                  return;
               }

               ImportRequest task = new ImportRequest();
               task.fileName = fileName;
               // Field 0 is read with the numbers 0, -10000 and 10000.
               task.offset = dialog.getValue(0, 0.0D, -10000.0D, 10000.0D);
               // The task is fully configured before being handed to runTask; the lambda captures
               // it and the context's monitor, so its fields must not be changed after this line.
               context.runTask(() -> task.execute(context.monitor()));
            } else {
               JOptionPane.showMessageDialog(null, STRINGS[75], STRINGS[65], 0);
            }

            return;
         }

         // Export checks only the shot-table column named by STRINGS[58], not the trace-table
         // column that import also requires.
         if(event.getSource() == this.exportColumnItem) {
            boolean columnExists = context.shotTable().column_exists(STRINGS[58]);
            if(!columnExists) {
               JOptionPane.showMessageDialog(null, STRINGS[75], STRINGS[61], 0);
               return;
            }

            String saveFileName = Tools_Chooser.getSaveFileName(STRINGS[63]);
            if(saveFileName == null) {
               return;
            }

            SaveAsTask task = new SaveAsTask();
            task.outputPath = saveFileName;
            // Exports the same column that doubleValues edits, named by STRINGS[50].
            task.columnName = STRINGS[50];
            context.runTask(() -> task.execute(context.monitor()));
            return;
         }

         if(event.getSource() == this.coordsEditItem) {
            new ComponentDialog(true, CoordinateType.Coords).open();
            return;
         }

         // Editing by point number needs only the shot-table column named by STRINGS[85]. The FFID
         // edit branch below also requires the trace-table column named by STRINGS[82], and checks
         // the two in that order.
         if(event.getSource() == this.ffidPointEditItem) {
            boolean columnExists = context.shotTable().column_exists(STRINGS[85]);
            if(!columnExists) {
               JOptionPane.showMessageDialog(null, STRINGS[74], STRINGS[61], 0);
               return;
            }

            new ComponentDialog(true, CoordinateType.FFIDPointNumber).open();
            return;
         }

         if(event.getSource() == this.ffidEditItem) {
            boolean columnExists = context.shotTable().column_exists(STRINGS[85]);
            if(!columnExists) {
               JOptionPane.showMessageDialog(null, STRINGS[74], STRINGS[61], 0);
               return;
            }

            columnExists = context.getData().traceTable().column_exists(STRINGS[82]);
            if(!columnExists) {
               JOptionPane.showMessageDialog(null, STRINGS[72], STRINGS[61], 0);
               return;
            }

            new ComponentDialog(true, CoordinateType.FFID).open();
            return;
         }

         if(event.getSource() == this.doubleValuesItem) {
            this.doubleValues();
            return;
         }

         // The point dialog is created on first use and reused. apply is called only after the
         // user accepts.
         if(event.getSource() == this.moveShotItem) {
            if(this.pointDialog == null) {
               this.pointDialog = new PointDialog();
            }

            this.pointDialog.show();
            if(!this.pointDialog.accepted) {
               return;
            }

            this.pointDialog.apply();
            return;
         }

         if(event.getSource() == this.newTablesItem) {
            // The dialogs created here and in the next branch are not kept in a field; their
            // constructors are all that is called.
            new NewTableDialog();
            return;
         }

         if(event.getSource() == this.settingsItem) {
            new SettingsDialog();
            return;
         }

         if(event.getSource() == this.staticsItem) {
            // The final argument is true only for the statics component; every other showComponent
            // call here passes false.
            componentManager.showComponent(StaticsApplier.class.getName(), STRINGS[6], STRINGS[6], true);
            return;
         }

         if(event.getSource() == this.logFilesItem) {
            componentManager.showComponent(LogPanel.class.getName(), STRINGS[81], STRINGS[81], false);
            return;
         }

         if(event.getSource() == this.logItem) {
            // SharedString is assigned before showComponent in this branch and the three that
            // follow, so any read of it while OptionsPanel is shown sees the value for the item
            // clicked. All four items share OptionsPanel and differ only by this string and the
            // two titles.
            SharedApplicationData.singleton().SharedString = STRINGS[78];
            componentManager.showComponent(OptionsPanel.class.getName(), STRINGS[66], STRINGS[68], false);
            return;
         }

         if(event.getSource() == this.optionsItem) {
            SharedApplicationData.singleton().SharedString = STRINGS[70];
            componentManager.showComponent(OptionsPanel.class.getName(), STRINGS[59], STRINGS[64], false);
            return;
         }

         if(event.getSource() == this.openItem) {
            SharedApplicationData.singleton().SharedString = STRINGS[83];
            componentManager.showComponent(OptionsPanel.class.getName(), STRINGS[67], STRINGS[67], false);
            return;
         }

         if(event.getSource() == this.saveItem) {
            SharedApplicationData.singleton().SharedString = STRINGS[69];
            componentManager.showComponent(OptionsPanel.class.getName(), STRINGS[84], STRINGS[84], false);
            return;
         }

         if(event.getSource() == this.shotReceiverTablesItem) {
            componentManager.showComponent(ComponentView.class.getName(), STRINGS[80], STRINGS[80], false);
            return;
         }

         if(event.getSource() == this.projectSummaryItem) {
            componentManager.showComponent(ParentContext.class.getName(), STRINGS[79], STRINGS[79], false);
            return;
         }

         if(event.getSource() == this.pickColumnItem) {
            // When the trace table reports it would need to grow its memory for another float
            // column, an error is shown and the picker is not opened.
            if(context.getData().traceTable().needToExpandTableMemory(DataType.Float)) {
               JOptionPane.showMessageDialog(null, STRINGS[86], STRINGS[62], 0);
               return;
            }

            this.columnPicker.show();
            // PickColumnAdded is broadcast only if the picker reports that a column was added, so
            // cancelling it sends nothing.
            if(this.columnPicker.columnAdded) {
               Messenger.broadcast(Messenger.Message.PickColumnAdded, null, null);
            }

            return;
         }

         if(event.getSource() == this.pickOffsetWindowItem) {
            // The offset and time window selectors, and PickManager below, follow one pattern:
            // apply, then broadcast PicksChanged only if their changed flag is set.
            this.offsetPickSelector.apply();
            if(this.offsetPickSelector.changed) {
               Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
            }

            return;
         }

         if(event.getSource() == this.pickTimeWindowItem) {
            this.pickSelector.apply();
            if(this.pickSelector.changed) {
               Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
            }

            return;
         }

         if(event.getSource() == this.shiftPicksItem) {
            PickManager.getInstance().apply(null);
            if(PickManager.getInstance().changed) {
               Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
            }

            return;
         }

         if(event.getSource() == this.polygonItem) {
            // The polygon picker opens only when the parameter check at the top of this method
            // passes; otherwise a warning (type 2) is shown.
            if(!featureEnabled) {
               JOptionPane.showMessageDialog(null, STRINGS[76], STRINGS[71], 2);
               return;
            }

            this.selectionPicker.show();
            return;
         }

         if(event.getSource() == this.pickCountsItem) {
            // Both scanner tasks are created inside the lambda, so each run gets a fresh instance.
            context.runTask(() -> new ShotCountScanner().execute(context.monitor()));
            return;
         }

         if(event.getSource() == this.resetColumnItem) {
            context.runTask(() -> new TraceTableResetTask().execute(context.monitor()));
            return;
         }

         // This branch and the three export branches below have no return. That needs nothing
         // extra, because no other item field refers to the same object, so the later comparisons
         // fail.
         if(event.getSource() == this.closeProjectItem) {
            if(this.closeHandler == null) {
               this.closeHandler = new CloseHandler();
            }

            this.closeHandler.show();
            // close runs only if the handler is active after show; otherwise the dialog has no
            // effect.
            if(this.closeHandler.active) {
               this.closeHandler.close();
            }
         }

         if(event.getSource() == this.binaryExportItem) {
            // A null directory means the chooser was cancelled, and nothing is exported.
            String directory = Tools_Chooser.getDirectory(STRINGS[60]);
            if(directory == null) {
               return;
            }

            TraceExporter exporter = new TraceExporter();
            // With a selection present, the user gets a yes/no question (option type 0). YES (0)
            // enables filtering, but the selection is stored as the filter either way. With no
            // selection, both filter fields keep the exporter's defaults.
            if(context.getSelection() != null) {
               int answer = JOptionPane.showConfirmDialog(null, STRINGS[57], "", 0);
               exporter.filterEnabled = answer == 0;
               exporter.filter = context.getSelection();
            }

            exporter.outputDir = directory;
            context.runTask(() -> exporter.execute(context.monitor()));
         }

         if(event.getSource() == this.textExportItem) {
            String saveFileName = Tools_Chooser.getSaveFileName(STRINGS[63]);
            if(saveFileName == null) {
               return;
            }

            // Same selection handling as the binary export, but writing to a single file chosen
            // with the STRINGS[63] chooser argument, which is also used for the column export.
            TraceOffsetLimiter limiter = new TraceOffsetLimiter();
            if(context.getSelection() != null) {
               int answer = JOptionPane.showConfirmDialog(null, STRINGS[57], "", 0);
               limiter.filterEnabled = answer == 0;
               limiter.offsetFilter = context.getSelection();
            }

            limiter.outputPath = saveFileName;
            context.runTask(() -> limiter.execute(context.monitor()));
         }

         // The shot export uses its own chooser argument, STRINGS[77], and the same yes/no filter
         // question, stored in useFilter.
         if(event.getSource() == this.shotExportItem) {
            String saveFileName = Tools_Chooser.getSaveFileName(STRINGS[77]);
            if(saveFileName == null) {
               return;
            }

            ShotExporter exporter = new ShotExporter();
            if(context.getSelection() != null) {
               int answer = JOptionPane.showConfirmDialog(null, STRINGS[57], "", 0);
               exporter.useFilter = answer == 0;
               exporter.filter = context.getSelection();
            }

            exporter.outputPath = saveFileName;
            context.runTask(() -> exporter.execute(context.monitor()));
         }
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   /**
    * Builds three menus and attaches them to bar, with view and tools nested inside the file menu.
    * The pickers are created first, outside the try block. A failure while adding items is
    * recorded, and the menus keep whatever items were added before it.
    */
   public MainMenu3(JMenuBar bar) {
      this.fileMenu = new JMenu(STRINGS[3]);
      this.viewMenu = new JMenu(STRINGS[28]);
      this.toolsMenu = new JMenu(STRINGS[33]);
      this.columnPicker = new ColumnPicker();
      this.selectionPicker = new SelectionPicker();
      this.pickSelector = new PickSelector(false);
      this.offsetPickSelector = new PickSelector(true);

      try {
         AppContext context = AppContext.getInstance();
         // Same parameter check as in actionPerformed, read once here. It decides only whether the
         // column export and import items exist.
         boolean featureEnabled = context.getParameters().string_get(STRINGS[29], STRINGS[20]).equalsIgnoreCase(STRINGS[1]);
         boolean advanced = context.isAdvanced();
         // The file menu is put on the bar before any item is created, so even a later failure
         // leaves it visible.
         bar.add(this.fileMenu);
         this.refreshItem = this.createMenuItem(this.fileMenu, STRINGS[5]);
         // Separators and createMenuItem calls are appended in sequence, so moving a line moves
         // the item in the visible menu.
         this.fileMenu.addSeparator();
         this.saveItem = this.createMenuItem(this.fileMenu, STRINGS[15]);
         this.openItem = this.createMenuItem(this.fileMenu, STRINGS[27]);
         // Without advanced mode the options and log items are never created; their fields stay
         // null, and their branches in actionPerformed cannot be reached.
         if(advanced) {
            this.optionsItem = this.createMenuItem(this.fileMenu, STRINGS[13]);
            this.logItem = this.createMenuItem(this.fileMenu, STRINGS[36]);
         }

         this.fileMenu.addSeparator();
         this.shotReceiverTablesItem = this.createMenuItem(this.fileMenu, STRINGS[17]);
         this.projectSummaryItem = this.createMenuItem(this.fileMenu, STRINGS[0]);
         this.fileMenu.addSeparator();
         this.settingsItem = this.createMenuItem(this.fileMenu, STRINGS[14]);
         this.newTablesItem = this.createMenuItem(this.fileMenu, STRINGS[31]);
         this.fileMenu.addSeparator();
         this.staticsItem = this.createMenuItem(this.fileMenu, STRINGS[6]);
         this.fileMenu.addSeparator();
         // The view menu is added as a submenu of the file menu, so its items appear in a cascade
         // at this position.
         this.fileMenu.add(this.viewMenu);
         this.coordsListItem = this.createMenuItem(this.viewMenu, STRINGS[23]);
         this.coordsEditItem = this.createMenuItem(this.viewMenu, STRINGS[16]);
         this.viewMenu.addSeparator();
         this.ffidListItem = this.createMenuItem(this.viewMenu, STRINGS[7]);
         this.ffidEditItem = this.createMenuItem(this.viewMenu, STRINGS[18]);
         this.viewMenu.addSeparator();
         this.ffidPointListItem = this.createMenuItem(this.viewMenu, STRINGS[11]);
         this.ffidPointEditItem = this.createMenuItem(this.viewMenu, STRINGS[8]);
         // The tools submenu comes right after the view submenu. Items created after it go back to
         // the file menu.
         this.fileMenu.add(this.toolsMenu);
         this.pickColumnItem = this.createMenuItem(this.toolsMenu, STRINGS[21]);
         this.shiftPicksItem = this.createMenuItem(this.toolsMenu, STRINGS[12]);
         this.polygonItem = this.createMenuItem(this.toolsMenu, STRINGS[26]);
         this.pickTimeWindowItem = this.createMenuItem(this.toolsMenu, STRINGS[34]);
         this.pickOffsetWindowItem = this.createMenuItem(this.toolsMenu, STRINGS[25]);
         this.toolsMenu.addSeparator();
         this.linearFitItem = this.createMenuItem(this.toolsMenu, STRINGS[19]);
         this.quadFitItem = this.createMenuItem(this.toolsMenu, STRINGS[10]);
         this.fileMenu.addSeparator();
         this.pickCountsItem = this.createMenuItem(this.fileMenu, STRINGS[35]);
         this.closeProjectItem = this.createMenuItem(this.fileMenu, STRINGS[30]);
         this.resetColumnItem = this.createMenuItem(this.fileMenu, STRINGS[22]);
         this.shotExportItem = this.createMenuItem(this.fileMenu, STRINGS[24]);
         this.textExportItem = this.createMenuItem(this.fileMenu, STRINGS[9]);
         this.binaryExportItem = this.createMenuItem(this.fileMenu, STRINGS[2]);
         // The last separator and the two column items are added only when the parameter check
         // passes; otherwise the menu ends with the binary export item.
         if(featureEnabled) {
            this.fileMenu.addSeparator();
            this.exportColumnItem = this.createMenuItem(this.fileMenu, STRINGS[32]);
            this.importColumnItem = this.createMenuItem(this.fileMenu, STRINGS[4]);
         }
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   // Decodes the string table.
   static {
      // Builds the table in a local array and assigns STRINGS only at the end, so the field is set
      // once with all 87 slots.
      String[] strings = new String[87];
      int index = 0;
      String encoded = "";
      // State -1 is the start state, handled by the default case, which fills slot 0. Each
      // numbered state fills the slot in index, then moves index and state forward by one.
      int state = -1;

      // Each pass decodes the current encoded text, stores it, loads the next encoded text and
      // loops. State 85 ends the loop.
      while(true) {
         char[] chars = encoded.toCharArray();

         // Every character is XORed with one of five keys picked by its position mod 5. Positions
         // 0 to 4 use the five cases in order, and position 5 starts again with the first key.
         for(int pos = 0; chars.length > pos; ++pos) {
            int key;
            switch(pos % 5) {
            case 0:
               key = 90;
               break;
            case 1:
               key = 98;
               break;
            case 2:
               key = 33;
               break;
            case 3:
               key = 16;
               break;
            default:
               key = 110;
            }

            // XOR with the same key reverses itself, so applying the same key cycle to this result
            // would give back the encoded characters.
            chars[pos] = (char)(chars[pos] ^ key);
         }

         // intern makes equal decoded strings share one pooled instance.
         String decoded = (new String(chars)).intern();
         // The switch maps the current state to the slot being filled and to what comes next.
         // Trace: the default case stores slot 0, then sets index 1 and state 0; case 0 stores
         // slot 1 and sets index 2; and so on, each case n storing slot n + 1.
         switch(state) {
         case 0:
            strings[index] = decoded;
            index = 2;
            encoded = "";
            state = 1;
            continue;
         case 1:
            strings[index] = decoded;
            index = 3;
            encoded = "";
            state = 2;
            continue;
         case 2:
            strings[index] = decoded;
            index = 4;
            encoded = "";
            state = 3;
            continue;
         case 3:
            strings[index] = decoded;
            index = 5;
            encoded = "";
            state = 4;
            continue;
         case 4:
            strings[index] = decoded;
            index = 6;
            encoded = "";
            state = 5;
            continue;
         case 5:
            strings[index] = decoded;
            index = 7;
            encoded = "";
            state = 6;
            continue;
         case 6:
            strings[index] = decoded;
            index = 8;
            encoded = "";
            state = 7;
            continue;
         case 7:
            strings[index] = decoded;
            index = 9;
            encoded = "";
            state = 8;
            continue;
         case 8:
            strings[index] = decoded;
            index = 10;
            encoded = "";
            state = 9;
            continue;
         case 9:
            strings[index] = decoded;
            index = 11;
            encoded = "";
            state = 10;
            continue;
         case 10:
            strings[index] = decoded;
            index = 12;
            encoded = "";
            state = 11;
            continue;
         case 11:
            strings[index] = decoded;
            index = 13;
            encoded = "";
            state = 12;
            continue;
         case 12:
            strings[index] = decoded;
            index = 14;
            encoded = "";
            state = 13;
            continue;
         case 13:
            strings[index] = decoded;
            index = 15;
            encoded = "";
            state = 14;
            continue;
         case 14:
            strings[index] = decoded;
            index = 16;
            encoded = "";
            state = 15;
            continue;
         case 15:
            strings[index] = decoded;
            index = 17;
            encoded = "";
            state = 16;
            continue;
         case 16:
            strings[index] = decoded;
            index = 18;
            encoded = "";
            state = 17;
            continue;
         case 17:
            strings[index] = decoded;
            index = 19;
            encoded = "";
            state = 18;
            continue;
         case 18:
            strings[index] = decoded;
            index = 20;
            encoded = "";
            state = 19;
            continue;
         case 19:
            strings[index] = decoded;
            index = 21;
            encoded = "";
            state = 20;
            continue;
         case 20:
            strings[index] = decoded;
            index = 22;
            encoded = "";
            state = 21;
            continue;
         case 21:
            strings[index] = decoded;
            index = 23;
            encoded = "";
            state = 22;
            continue;
         case 22:
            strings[index] = decoded;
            index = 24;
            encoded = "";
            state = 23;
            continue;
         case 23:
            strings[index] = decoded;
            index = 25;
            encoded = "";
            state = 24;
            continue;
         case 24:
            strings[index] = decoded;
            index = 26;
            encoded = "";
            state = 25;
            continue;
         case 25:
            strings[index] = decoded;
            index = 27;
            encoded = "";
            state = 26;
            continue;
         case 26:
            strings[index] = decoded;
            index = 28;
            encoded = "";
            state = 27;
            continue;
         case 27:
            strings[index] = decoded;
            index = 29;
            encoded = "";
            state = 28;
            continue;
         case 28:
            strings[index] = decoded;
            index = 30;
            encoded = "";
            state = 29;
            continue;
         case 29:
            strings[index] = decoded;
            index = 31;
            encoded = "";
            state = 30;
            continue;
         case 30:
            strings[index] = decoded;
            index = 32;
            encoded = "";
            state = 31;
            continue;
         case 31:
            strings[index] = decoded;
            index = 33;
            encoded = "";
            state = 32;
            continue;
         case 32:
            strings[index] = decoded;
            index = 34;
            encoded = "";
            state = 33;
            continue;
         case 33:
            strings[index] = decoded;
            index = 35;
            encoded = "";
            state = 34;
            continue;
         case 34:
            strings[index] = decoded;
            index = 36;
            encoded = "";
            state = 35;
            continue;
         case 35:
            strings[index] = decoded;
            index = 37;
            encoded = "";
            state = 36;
            continue;
         case 36:
            strings[index] = decoded;
            index = 38;
            encoded = "";
            state = 37;
            continue;
         case 37:
            strings[index] = decoded;
            index = 39;
            encoded = "";
            state = 38;
            continue;
         case 38:
            strings[index] = decoded;
            index = 40;
            encoded = "";
            state = 39;
            continue;
         case 39:
            strings[index] = decoded;
            index = 41;
            encoded = "";
            state = 40;
            continue;
         case 40:
            strings[index] = decoded;
            index = 42;
            encoded = "";
            state = 41;
            continue;
         case 41:
            strings[index] = decoded;
            index = 43;
            encoded = "";
            state = 42;
            continue;
         case 42:
            strings[index] = decoded;
            index = 44;
            encoded = "";
            state = 43;
            continue;
         case 43:
            strings[index] = decoded;
            index = 45;
            encoded = "";
            state = 44;
            continue;
         case 44:
            strings[index] = decoded;
            index = 46;
            encoded = "";
            state = 45;
            continue;
         case 45:
            strings[index] = decoded;
            index = 47;
            encoded = "";
            state = 46;
            continue;
         case 46:
            strings[index] = decoded;
            index = 48;
            encoded = "";
            state = 47;
            continue;
         case 47:
            strings[index] = decoded;
            index = 49;
            encoded = "";
            state = 48;
            continue;
         case 48:
            strings[index] = decoded;
            index = 50;
            encoded = "";
            state = 49;
            continue;
         case 49:
            strings[index] = decoded;
            index = 51;
            encoded = "";
            state = 50;
            continue;
         case 50:
            strings[index] = decoded;
            index = 52;
            encoded = "";
            state = 51;
            continue;
         case 51:
            strings[index] = decoded;
            index = 53;
            encoded = "";
            state = 52;
            continue;
         case 52:
            strings[index] = decoded;
            index = 54;
            encoded = "";
            state = 53;
            continue;
         case 53:
            strings[index] = decoded;
            index = 55;
            encoded = "";
            state = 54;
            continue;
         case 54:
            strings[index] = decoded;
            index = 56;
            encoded = "";
            state = 55;
            continue;
         case 55:
            strings[index] = decoded;
            index = 57;
            encoded = "";
            state = 56;
            continue;
         case 56:
            strings[index] = decoded;
            index = 58;
            encoded = "";
            state = 57;
            continue;
         case 57:
            strings[index] = decoded;
            index = 59;
            encoded = "";
            state = 58;
            continue;
         case 58:
            strings[index] = decoded;
            index = 60;
            encoded = "";
            state = 59;
            continue;
         case 59:
            strings[index] = decoded;
            index = 61;
            encoded = "";
            state = 60;
            continue;
         case 60:
            strings[index] = decoded;
            index = 62;
            encoded = "";
            state = 61;
            continue;
         case 61:
            strings[index] = decoded;
            index = 63;
            encoded = "";
            state = 62;
            continue;
         case 62:
            strings[index] = decoded;
            index = 64;
            encoded = "";
            state = 63;
            continue;
         case 63:
            strings[index] = decoded;
            index = 65;
            encoded = "";
            state = 64;
            continue;
         case 64:
            strings[index] = decoded;
            index = 66;
            encoded = "";
            state = 65;
            continue;
         case 65:
            strings[index] = decoded;
            index = 67;
            encoded = "";
            state = 66;
            continue;
         case 66:
            strings[index] = decoded;
            index = 68;
            encoded = "";
            state = 67;
            continue;
         case 67:
            strings[index] = decoded;
            index = 69;
            encoded = "";
            state = 68;
            continue;
         case 68:
            strings[index] = decoded;
            index = 70;
            encoded = "";
            state = 69;
            continue;
         case 69:
            strings[index] = decoded;
            index = 71;
            encoded = "";
            state = 70;
            continue;
         case 70:
            strings[index] = decoded;
            index = 72;
            encoded = "";
            state = 71;
            continue;
         case 71:
            strings[index] = decoded;
            index = 73;
            encoded = "";
            state = 72;
            continue;
         case 72:
            strings[index] = decoded;
            index = 74;
            encoded = "";
            state = 73;
            continue;
         case 73:
            strings[index] = decoded;
            index = 75;
            encoded = "";
            state = 74;
            continue;
         case 74:
            strings[index] = decoded;
            index = 76;
            encoded = "";
            state = 75;
            continue;
         case 75:
            strings[index] = decoded;
            index = 77;
            encoded = "";
            state = 76;
            continue;
         case 76:
            strings[index] = decoded;
            index = 78;
            encoded = "";
            state = 77;
            continue;
         case 77:
            strings[index] = decoded;
            index = 79;
            encoded = "";
            state = 78;
            continue;
         case 78:
            strings[index] = decoded;
            index = 80;
            encoded = "";
            state = 79;
            continue;
         case 79:
            strings[index] = decoded;
            index = 81;
            encoded = "";
            state = 80;
            continue;
         case 80:
            strings[index] = decoded;
            index = 82;
            encoded = "";
            state = 81;
            continue;
         case 81:
            strings[index] = decoded;
            index = 83;
            encoded = "";
            state = 82;
            continue;
         case 82:
            strings[index] = decoded;
            index = 84;
            encoded = "";
            state = 83;
            continue;
         case 83:
            strings[index] = decoded;
            index = 85;
            encoded = "";
            state = 84;
            continue;
         case 84:
            strings[index] = decoded;
            index = 86;
            encoded = "";
            state = 85;
            continue;
         // Case 85 stores slot 86, the last of the 87, and leaves the switch with break instead of
         // continue. Control then reaches the break after the switch.
         case 85:
            strings[index] = decoded;
            break;
         // Runs only for the start state -1, because every other reachable state has its own case.
         default:
            strings[index] = decoded;
            index = 1;
            encoded = "";
            state = 0;
            continue;
         }

         // Reached only from case 85, since every other case ends with continue; this ends the
         // while loop.
         break;
      }

      // Published only after all 87 slots are filled.
      STRINGS = strings;
   }
}
