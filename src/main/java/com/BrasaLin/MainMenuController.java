/*
 * Builds the application's main menu and carries out its commands. The constructor fills a top
 * menu on the given bar, nests a tools submenu and a view submenu inside it, and wires every item
 * made through createItem to this object's actionPerformed. When an item fires, actionPerformed
 * compares the event source with the stored item fields and then opens a dialog or panel, hands a
 * task to the application context's runTask, or runs one of two wizards that read numbers from a
 * FitDialog and run a LinearFitTask or QuadFitTask on the trace table. All labels, titles and
 * column names are read from the static strings table, which is filled once when the class loads,
 * before any constructor runs. Which items exist depends on an advanced flag and a settings value
 * read during construction, so items that were never created stay null and their branches can
 * never match.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Tools.Tools_Chooser;

/**
 * Serves as the single listener for all of its own items, so each command is chosen inside
 * actionPerformed by comparing object identity, not through separate listener objects.
 */
public class MainMenuController implements ActionListener {
   // File menu
   protected JMenu fileMenu;
   /**
    * Each item field holds the object returned by createItem; a field whose createItem call never
    * ran, or failed, stays null.
    */
   protected JMenuItem openFileItem;
   protected JMenuItem saveFileItem;
   protected JMenuItem saveAsFileItem;
   /**
    * Created only when the application reports advanced mode; otherwise null for the controller's
    * whole life.
    */
   protected JMenuItem importFileItem;
   protected JMenuItem exportFileItem;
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
   /**
    * This and importColumnItem are created only when the settings value matched at construction
    * time, because the constructor returns before reaching them otherwise.
    */
   protected JMenuItem exportColumnItem;
   protected JMenuItem importColumnItem;

   // Tools menu
   protected JMenu toolsMenu;
   /**
    * Tools items come in list and edit pairs, and actionPerformed opens a ComponentDialog for
    * each, passing false for the list items and true for the edit items.
    */
   protected JMenuItem coordsListItem;
   protected JMenuItem coordsEditItem;
   protected JMenuItem ffidListItem;
   protected JMenuItem ffidEditItem;
   protected JMenuItem ffidPointListItem;
   protected JMenuItem ffidPointEditItem;

   // View menu
   protected JMenu viewMenu;
   protected JMenuItem pickColumnItem;
   protected JMenuItem shiftPicksItem;
   protected JMenuItem polygonItem;
   protected JMenuItem pickTimeWindowItem;
   protected JMenuItem pickOffsetWindowItem;
   protected JMenuItem doubleValuesItem;
   protected JMenuItem linearFitItem;
   protected JMenuItem quadFitItem;

   /**
    * These helpers are built once in the constructor and reused on every click, so any state they
    * keep carries over from one use to the next.
    */
   protected ColumnPicker columnPicker;
   protected SelectionPicker selectionPicker;
   protected PickSelector pickSelector;
   /**
    * Same class as pickSelector, but built with true; it handles the offset window item while
    * pickSelector handles the time window item.
    */
   protected PickSelector offsetPickSelector;
   protected PointDialog pointDialog;

   /**
    * Both wizard dialogs are created on first use and then kept, so later runs reuse the same
    * dialog objects.
    */
   FitDialog linearFitDialog;
   FitDialog quadFitDialog;
   /**
    * Created on the first close request and reused for later ones.
    */
   protected CloseHandler closeHandler;

   /**
    * Builds the menu tree on the given bar in a fixed order of items and separators; the order of
    * the createItem calls is the order shown to the user.
    */
   public MainMenuController(JMenuBar menuBar) {
      // The three menus and the pickers are created before the try block, so they exist even if
      // reading the settings fails, but only the work inside the try attaches anything to the bar.
      fileMenu = new JMenu(strings[42]);
      toolsMenu = new JMenu(strings[9]);
      viewMenu = new JMenu(strings[11]);
      columnPicker = new ColumnPicker();
      selectionPicker = new SelectionPicker();
      pickSelector = new PickSelector(false);
      offsetPickSelector = new PickSelector(true);
      boolean featureEnabled;

      boolean advanced;
      try {
         AppContext app = AppContext.getInstance();
         // Reads one string parameter from the application settings, using two table entries as
         // its arguments.
         String string = app.getParameters().string_get(strings[24], strings[38]);
         // Matching ignores letter case, so a value that differs from the expected text only in
         // case still turns the feature on.
         featureEnabled = string.equalsIgnoreCase(strings[18]);
         advanced = app.isAdvanced();
         // Only the top menu goes on the bar; if an earlier line in the try block throws, the bar
         // receives nothing.
         menuBar.add(fileMenu);
         openFileItem = createItem(fileMenu, strings[34]);
         fileMenu.addSeparator();
         saveFileItem = createItem(fileMenu, strings[12]);
         saveAsFileItem = createItem(fileMenu, strings[36]);
         if (advanced) {
            importFileItem = createItem(fileMenu, strings[23]);
            exportFileItem = createItem(fileMenu, strings[21]);
         }
         fileMenu.addSeparator();
         shotReceiverTablesItem = createItem(fileMenu, strings[22]);
         projectSummaryItem = createItem(fileMenu, strings[37]);
         fileMenu.addSeparator();
         settingsItem = createItem(fileMenu, strings[28]);
         newTablesItem = createItem(fileMenu, strings[17]);
         fileMenu.addSeparator();
         staticsItem = createItem(fileMenu, strings[16]);
         fileMenu.addSeparator();
         // The tools submenu sits inside the top menu at this spot, after the statics item and its
         // separator.
         fileMenu.add(toolsMenu);

         coordsListItem = createItem(toolsMenu, strings[30]);
         coordsEditItem = createItem(toolsMenu, strings[10]);
         toolsMenu.addSeparator();
         ffidListItem = createItem(toolsMenu, strings[31]);
         ffidEditItem = createItem(toolsMenu, strings[13]);
         toolsMenu.addSeparator();
         ffidPointListItem = createItem(toolsMenu, strings[25]);
         ffidPointEditItem = createItem(toolsMenu, strings[14]);

         // The view submenu follows the tools submenu inside the top menu.
         fileMenu.add(viewMenu);
         pickColumnItem = createItem(viewMenu, strings[33]);
         shiftPicksItem = createItem(viewMenu, strings[39]);
         polygonItem = createItem(viewMenu, strings[43]);
         pickTimeWindowItem = createItem(viewMenu, strings[15]);
         pickOffsetWindowItem = createItem(viewMenu, strings[35]);
         viewMenu.addSeparator();
         linearFitItem = createItem(viewMenu, strings[19]);
         quadFitItem = createItem(viewMenu, strings[20]);

         // These four items are always created; only the two column items that follow depend on
         // the settings value.
         fileMenu.addSeparator();
         pickCountsItem = createItem(fileMenu, strings[32]);
         closeProjectItem = createItem(fileMenu, strings[29]);
         resetColumnItem = createItem(fileMenu, strings[41]);
         shotExportItem = createItem(fileMenu, strings[27]);
         // the last two items are only offered for this settings group
         if (!featureEnabled) {
            return;
         }
         // The separator is added only when the two column items are added after it.
         fileMenu.addSeparator();
         exportColumnItem = createItem(fileMenu, strings[40]);
         importColumnItem = createItem(fileMenu, strings[26]);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   /**
    * Creates an item with the given title, adds it to the menu and registers this controller as
    * its listener, so every item ends in actionPerformed. On any exception it reports the error
    * and returns null; if the failure happens after menu.add, the item is already in the menu but
    * the caller's field still ends up null.
    */
   protected JMenuItem createItem(JMenu menu, String title) {
      try {
         JMenuItem item = new JMenuItem(title);
         menu.add(item);
         item.addActionListener(this);
         return item;
      } catch (Exception e2) {
         ExceptionMonitor.add(e2);
         return null;
      }
   }

   /**
    * Doubles every non-negative value in one trace-table column and then saves; rows are changed
    * in place, one by one.
    */
   protected void doubleCurveValues() {
      try {
         ITraceTable table = AppContext.getInstance().getData().traceTable();
         // If the column does not exist, nothing is changed or saved.
         if (!table.column_exists(strings[7])) {
            return;
         }
         int column = table.column_indexOfColumn(strings[7]);
         // Row indices are long because the row count is long; the column index is looked up once
         // before the loop.
         for (long l=0; l<table.rowCount(); l++) {
            int columnNumber = column;
            float f = table.getFloat(l, columnNumber);
            // Negative values are left as they are, while zero stays zero: for example 1.5 becomes
            // 3.0, 0.0 stays 0.0 and -1.0 is not touched.
            if (f >= 0.0f) {
               table.putFloat(l, columnNumber, 2.0f * f);
            }
            // Prints a progress line at rows 0, 200000, 400000 and so on, so even a one-row table
            // prints once.
            if (l % 200000 == 0) {
               System.out.println(strings[8]+l);
            }
         }
         // The save comes only after every row is processed; if an exception stops the loop, rows
         // already doubled keep their new values and this save is skipped.
         table.saveCurrentSection();
      } catch (Exception e3) {
         ExceptionMonitor.add(e3);
      }
   }

   /**
    * Asks for confirmation, collects three numbers and runs a LinearFitTask on the current trace
    * table, then shows a notice when runTask returns.
    */
   protected void runSingleCurveWizard() {
      try {
         // Uses Swing's OK/Cancel buttons with a warning icon; any answer other than OK, which is
         // 0, including closing the window, stops the wizard here.
         if (JOptionPane.showConfirmDialog(null,
               strings[0], strings[6], 2,
               2, null) != 0) {
            return;
         }
         if (linearFitDialog == null) {
            linearFitDialog = new FitDialog(null, strings[2], strings[4], strings[5], strings[3]);
         }
         linearFitDialog.display();
         // The dialog's accepted flag decides whether the user confirmed it; without it nothing is
         // read or run.
         if (!linearFitDialog.accepted) {
            return;
         }
         double start = linearFitDialog.getValue(0, 3000.0, 500.0, 10000.0);
         double step = linearFitDialog.getValue(1, 500.0, 100.0, 2000.0);
         // The arguments for the third field are computed from start, so start has to be read
         // first.
         double end = linearFitDialog.getValue(2, start + 100.0, start + 50.0, 30000.0);
         LinearFitTask task = new LinearFitTask();
         // Slope and intercept come from the three values, for example start 3000, step 500 and
         // end 4000 give slope (4000 - 3000) / 500 = 2.0 and intercept 3000.
         double slope = (end - start) / step;
         task.slope = slope;
         task.intercept = start;
         AppContext app = AppContext.getInstance();
         ITraceTable table = app.getData().traceTable();
         // The task runs right here, inside the menu event handler, with null as its second
         // argument, and the message below appears only after runTask returns.
         task.runTask(table, null);
         JOptionPane.showMessageDialog(null, strings[1], strings[1], 1);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   /**
    * Same confirmation and dialog flow as the single-curve wizard, but with five fields, which are
    * fed into a QuadFitTask.
    */
   protected void runMultiCurveWizard() {
      try {
         if (JOptionPane.showConfirmDialog(null,
               strings[0], strings[6], 2,
               2, null) != 0) {
            return;
         }
         if (quadFitDialog == null) {
            quadFitDialog = new FitDialog(null, strings[44], strings[4], strings[49],
                  strings[51], strings[50], strings[47]);
         }
         // The labels are set again before each display, so the reused dialog always shows the
         // same five labels, with field 3 left blank.
         quadFitDialog.setLabel(0, strings[45]);
         quadFitDialog.setLabel(1, strings[52]);
         quadFitDialog.setLabel(2, strings[46]);
         quadFitDialog.setLabel(3, "");
         quadFitDialog.setLabel(4, strings[48]);
         quadFitDialog.display();
         if (!quadFitDialog.accepted) {
            return;
         }
         // Each read after the first builds its arguments from values read earlier, so the reads
         // must stay in this order.
         double start = quadFitDialog.getValue(0, 3000.0, 500.0, 10000.0);
         double y1 = quadFitDialog.getValue(1, 100.0, -100.0, 100000.0);
         double x1 = quadFitDialog.getValue(2, start + 100.0, start + 50.0, 30000.0);
         // The arguments depend on y1, for example y1 = 100 gives -300, -4900 and 50.
         double y2 = quadFitDialog.getValue(3, y1 - 400.0, y1 - 5000.0, y1 - 50.0);
         double x2 = quadFitDialog.getValue(4, x1 + 100.0, x1 + 50.0, 30000.0);
         QuadFitTask task = new QuadFitTask();
         // start, x1 and x2 go into xValues 0 to 2, and y1 and y2 are stored at the same indices
         // as their x values, 1 and 2.
         task.xValues[0] = start;
         task.xValues[1] = x1;
         task.xValues[2] = x2;
         task.yValues[1] = y1;
         task.yValues[2] = y2;
         AppContext app = AppContext.getInstance();
         ITraceTable table = app.getData().traceTable();
         task.runTask(table, null);
         JOptionPane.showMessageDialog(null, strings[1], strings[1], 1);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   /**
    * Dispatches a menu event by checking its source against each item field in turn; the first
    * match runs its action and returns. Since item fields that were never created are null, they
    * never equal a real event source, so their branches cannot run.
    */
   @Override
   public void actionPerformed(ActionEvent actionEvent) {
      try {
         AppContext app = AppContext.getInstance();
         // The settings value is read again on every event, so the polygon check follows the
         // current settings, while the two column items exist or not based on the value read at
         // construction.
         String string = app.getParameters().string_get(strings[24], strings[38]);
         boolean featureEnabled = string.equalsIgnoreCase(strings[18]);
         // Fetched once per event and used by the branches that show panels by class name.
         IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();
         boolean bool2;

         String fileName = null;
         if (actionEvent.getSource() == quadFitItem) {
            runMultiCurveWizard();
            return;
         }

         if (actionEvent.getSource() == linearFitItem) {
            runSingleCurveWizard();
            return;
         }

         if (actionEvent.getSource() == openFileItem) {
            app.openFile();
            return;
         }

         // List items open a ComponentDialog with false and the matching coordinate type; the edit
         // branches below pass true.
         if (actionEvent.getSource() == ffidPointListItem) {
            new ComponentDialog(false, CoordinateType.FFIDPointNumber).open();
            return;
         }

         if (actionEvent.getSource() == ffidListItem) {
            new ComponentDialog(false, CoordinateType.FFID).open();
            return;
         }

         if (actionEvent.getSource() == coordsListItem) {
            new ComponentDialog(false, CoordinateType.Coords).open();
            return;
         }

         // Importing a column needs a shot-table column and a trace-table column, a chosen file
         // and an accepted parameter dialog, checked in that order; failing any step shows an
         // error or simply returns, and nothing is queued.
         if (actionEvent.getSource() == importColumnItem) {
            bool2 = app.shotTable().column_exists(strings[53]);
            if (!bool2) {
               JOptionPane.showMessageDialog(null, strings[82], strings[55], 0);
               return;
            }
            bool2 = app.getData().traceTable().column_exists(strings[81]);
            if (!bool2) {
               JOptionPane.showMessageDialog(null, strings[67], strings[55], 0);
               return;
            }
            fileName = Tools_Chooser.getFileName();
            if (fileName == null) {
               return;
            }
            // A one-field dialog whose only label is set blank before showing.
            FitDialog parameterDialog = new FitDialog(null, strings[80], strings[70]);
            parameterDialog.setLabel(0, "");
            parameterDialog.showDialog(strings[71]);
            if (!parameterDialog.accepted) {
               return;
            }
            ImportRequest importRequest = new ImportRequest();
            importRequest.fileName = fileName;
            // The single dialog value becomes the import offset.
            importRequest.offset = parameterDialog.getValue(0, 0.0, -10000.0, 10000.0);
            // The lambda captures the filled request, and app.monitor() is called only when
            // runTask runs the lambda, not here.
            app.runTask(() -> importRequest.execute(app.monitor()));
            return;
         }

         // Exporting checks only the shot-table column and then writes the same trace-table column
         // that doubleCurveValues changes.
         if (actionEvent.getSource() == exportColumnItem) {
            if (!app.shotTable().column_exists(strings[53])) {
               JOptionPane.showMessageDialog(null, strings[82], strings[64], 0);
               return;
            }
            fileName = Tools_Chooser.getSaveFileName(strings[68]);
            if (fileName == null) {
               return;
            }
            SaveAsTask columnTask = new SaveAsTask();
            columnTask.outputPath = fileName;
            columnTask.columnName = strings[7];
            app.runTask(() -> columnTask.execute(app.monitor()));
            return;
         }

         // Editing coordinates opens without any column check, while the two FFID edit branches
         // below check columns first.
         if (actionEvent.getSource() == coordsEditItem) {
            new ComponentDialog(true, CoordinateType.Coords).open();
            return;
         }

         // Point-number editing needs only the shot-table column; FFID editing below also needs
         // the trace-table column.
         if (actionEvent.getSource() == ffidPointEditItem) {
            if (!app.shotTable().column_exists(strings[65])) {
               JOptionPane.showMessageDialog(null, strings[66], strings[64], 0);
               return;
            }
            new ComponentDialog(true, CoordinateType.FFIDPointNumber).open();
            return;
         }

         if (actionEvent.getSource() == ffidEditItem) {
            bool2 = app.shotTable().column_exists(strings[65]);
            if (!bool2) {
               JOptionPane.showMessageDialog(null, strings[66], strings[64], 0);
               return;
            }
            bool2 = app.getData().traceTable().column_exists(strings[81]);
            if (!bool2) {
               JOptionPane.showMessageDialog(null, strings[67], strings[64], 0);
               return;
            }
            new ComponentDialog(true, CoordinateType.FFID).open();
            return;
         }

         if (actionEvent.getSource() == doubleValuesItem) {
            doubleCurveValues();
            return;
         }

         if (actionEvent.getSource() == moveShotItem) {
            if (pointDialog == null) {
               pointDialog = new PointDialog();
            }
            pointDialog.show();
            if (!pointDialog.accepted) {
               return;
            }
            pointDialog.apply();
            return;
         }

         // A new dialog object is made on each click and no reference is kept.
         if (actionEvent.getSource() == newTablesItem) {
            new NewTableDialog();
            return;
         }

         if (actionEvent.getSource() == settingsItem) {
            new SettingsDialog();
            return;
         }

         // The statics panel is the only showComponent call here that passes true as its last
         // argument.
         if (actionEvent.getSource() == staticsItem) {
            componentManager.showComponent(RowCalculator.class.getName(), strings[16], strings[16], true);
            return;
         }

         if (actionEvent.getSource() == logFilesItem) {
            componentManager.showComponent(LogPanel.class.getName(), strings[73], strings[73], false);
            return;
         }

         // Each of these four branches writes SharedString first, so it already holds the new
         // value when the options panel is shown; they differ only in that value and the titles
         // passed.
         if (actionEvent.getSource() == exportFileItem) {
            SharedApplicationData.singleton().SharedString = strings[75];
            componentManager.showComponent(OptionsPanel.class.getName(), strings[56], strings[54], false);
            return;
         }

         if (actionEvent.getSource() == importFileItem) {
            SharedApplicationData.singleton().SharedString = strings[74];
            componentManager.showComponent(OptionsPanel.class.getName(), strings[58], strings[61], false);
            return;
         }

         if (actionEvent.getSource() == saveAsFileItem) {
            SharedApplicationData.singleton().SharedString = strings[72];
            componentManager.showComponent(OptionsPanel.class.getName(), strings[60], strings[60], false);
            return;
         }

         if (actionEvent.getSource() == saveFileItem) {
            SharedApplicationData.singleton().SharedString = strings[63];
            componentManager.showComponent(OptionsPanel.class.getName(), strings[69], strings[69], false);
            return;
         }

         if (actionEvent.getSource() == shotReceiverTablesItem) {
            componentManager.showComponent(ComponentView.class.getName(), strings[57], strings[57], false);
            return;
         }

         if (actionEvent.getSource() == projectSummaryItem) {
            componentManager.showComponent(ParentContext.class.getName(), strings[77], strings[77], false);
            return;
         }

         // The picker is shown only if the trace table does not need more memory for a float
         // column; otherwise an error message is shown instead.
         if (actionEvent.getSource() == pickColumnItem) {
            bool2 = app.getData().traceTable().needToExpandTableMemory(DataType.Float);
            if (bool2) {
               JOptionPane.showMessageDialog(null, strings[78], strings[79], 0);
               return;
            }
            columnPicker.show();
            // Other listeners are told only when the picker reports that it added a column.
            if (columnPicker.columnAdded) {
               Messenger.broadcast(Messenger.Message.PickColumnAdded, null, null);
            }
            return;
         }

         // PicksChanged is broadcast only when apply has set the selector's changed flag; the
         // time-window and shift branches below follow the same rule.
         if (actionEvent.getSource() == pickOffsetWindowItem) {
            offsetPickSelector.apply();
            if (offsetPickSelector.changed) {
               Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
            }
            return;
         }

         if (actionEvent.getSource() == pickTimeWindowItem) {
            pickSelector.apply();
            if (pickSelector.changed) {
               Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
            }
            return;
         }

         if (actionEvent.getSource() == shiftPicksItem) {
            PickManager.getInstance().apply(null);
            if (PickManager.getInstance().changed) {
               Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
            }
            return;
         }

         // The polygon picker uses the settings value read for this event and shows a warning when
         // it does not match.
         if (actionEvent.getSource() == polygonItem) {
            if (!featureEnabled) {
               JOptionPane.showMessageDialog(null, strings[76], strings[62], 2);
               return;
            }
            selectionPicker.show();
            return;
         }

         // These two branches build a new task object each time and pass it to runTask with the
         // monitor fetched when the lambda runs.
         if (actionEvent.getSource() == pickCountsItem) {
            app.runTask(() -> new ShotCountScanner().execute(app.monitor()));
            return;
         }

         if (actionEvent.getSource() == resetColumnItem) {
            app.runTask(() -> new TraceTableResetTask().execute(app.monitor()));
            return;
         }

         // Close runs only if the handler is active after show; this branch has no return, but the
         // next check cannot match the same source, so nothing else runs.
         if (actionEvent.getSource() == closeProjectItem) {
            if (closeHandler == null) {
               closeHandler = new CloseHandler();
            }
            closeHandler.show();
            if (closeHandler.active)
               closeHandler.close();
         }

         // Cancelling the save chooser returns before any task is made.
         if (actionEvent.getSource() == shotExportItem) {
            fileName = Tools_Chooser.getSaveFileName(strings[59]);
            if (fileName == null) {
               return;
            }
            ShotExporter task = new ShotExporter();
            task.outputPath = fileName;
            app.runTask(() -> task.execute(app.monitor()));
         }
      } catch (Exception e3) {
         ExceptionMonitor.add(e3);
      }
   }

   /**
    * Lookup table for every label, title, message and column name used above; it is filled once by
    * the static initializer and used only by position.
    */
   private static final String[]    strings;
   static {
      // The size must match the number of writes: the default case fills slot 0 and cases 0
      // through 81 fill slots 1 through 82, so adding an entry needs both a bigger array and
      // another case, or the initializer fails on an index out of bounds.
      final String[] mainTokens = new String[83];
      String currentToken = "";
      char[] charArray;
      // Starting at -1 sends the first pass into the default case, which sets the state to 0.
      int decodeType = -1;
      int mainIndex = 0;
      final String[] tokenArray = mainTokens;
      while (true) {
         // Each pass transforms the current token character by character, XOR-ing each one with
         // one of five fixed characters chosen by its position modulo 5; since the position
         // restarts at 0 for every token, the pattern always lines up with the start of the token.
         charArray = currentToken.toCharArray();
         for (int i = 0; charArray.length > i; ++i) {
            final int x = i % 5;
            charArray[i] ^= (char)(x == 0 ? '6' : ((x == 1) ? 'f' : ((x == 2) ? '3' : ((x == 3) ? '<' : 'd'))));
         }
         // The result is interned, so equal entries share a single instance from the JVM string
         // pool.
         final String token = new String(charArray).intern();
         // The switch works as a counter: each case stores the token in the next slot, moves the
         // state up by one, resets the input and continues with the next pass of the loop.
         switch (decodeType) {
            case 0: {
               tokenArray[mainIndex++] = token;
               decodeType = 1;
               currentToken = "";
               continue;
            }
            case 1: {
               tokenArray[mainIndex++] = token;
               decodeType = 2;
               currentToken = "";
               continue;
            }
            case 2: {
               tokenArray[mainIndex++] = token;
               decodeType = 3;
               currentToken = "";
               continue;
            }
            case 3: {
               tokenArray[mainIndex++] = token;
               decodeType = 4;
               currentToken = "";
               continue;
            }
            case 4: {
               tokenArray[mainIndex++] = token;
               decodeType = 5;
               currentToken = "";
               continue;
            }
            case 5: {
               tokenArray[mainIndex++] = token;
               decodeType = 6;
               currentToken = "";
               continue;
            }
            case 6: {
               tokenArray[mainIndex++] = token;
               decodeType = 7;
               currentToken = "";
               continue;
            }
            case 7: {
               tokenArray[mainIndex++] = token;
               decodeType = 8;
               currentToken = "";
               continue;
            }
            case 8: {
               tokenArray[mainIndex++] = token;
               decodeType = 9;
               currentToken = "";
               continue;
            }
            case 9: {
               tokenArray[mainIndex++] = token;
               decodeType = 10;
               currentToken = "";
               continue;
            }
            case 10: {
               tokenArray[mainIndex++] = token;
               decodeType = 11;
               currentToken = "";
               continue;
            }
            case 11: {
               tokenArray[mainIndex++] = token;
               decodeType = 12;
               currentToken = "";
               continue;
            }
            case 12: {
               tokenArray[mainIndex++] = token;
               decodeType = 13;
               currentToken = "";
               continue;
            }
            case 13: {
               tokenArray[mainIndex++] = token;
               decodeType = 14;
               currentToken = "";
               continue;
            }
            case 14: {
               tokenArray[mainIndex++] = token;
               decodeType = 15;
               currentToken = "";
               continue;
            }
            case 15: {
               tokenArray[mainIndex++] = token;
               decodeType = 16;
               currentToken = "";
               continue;
            }
            case 16: {
               tokenArray[mainIndex++] = token;
               decodeType = 17;
               currentToken = "";
               continue;
            }
            case 17: {
               tokenArray[mainIndex++] = token;
               decodeType = 18;
               currentToken = "";
               continue;
            }
            case 18: {
               tokenArray[mainIndex++] = token;
               decodeType = 19;
               currentToken = "";
               continue;
            }
            case 19: {
               tokenArray[mainIndex++] = token;
               decodeType = 20;
               currentToken = "";
               continue;
            }
            case 20: {
               tokenArray[mainIndex++] = token;
               decodeType = 21;
               currentToken = "";
               continue;
            }
            case 21: {
               tokenArray[mainIndex++] = token;
               decodeType = 22;
               currentToken = "";
               continue;
            }
            case 22: {
               tokenArray[mainIndex++] = token;
               decodeType = 23;
               currentToken = "";
               continue;
            }
            case 23: {
               tokenArray[mainIndex++] = token;
               decodeType = 24;
               currentToken = "";
               continue;
            }
            case 24: {
               tokenArray[mainIndex++] = token;
               decodeType = 25;
               currentToken = "";
               continue;
            }
            case 25: {
               tokenArray[mainIndex++] = token;
               decodeType = 26;
               currentToken = "";
               continue;
            }
            case 26: {
               tokenArray[mainIndex++] = token;
               decodeType = 27;
               currentToken = "";
               continue;
            }
            case 27: {
               tokenArray[mainIndex++] = token;
               decodeType = 28;
               currentToken = "";
               continue;
            }
            case 28: {
               tokenArray[mainIndex++] = token;
               decodeType = 29;
               currentToken = "";
               continue;
            }
            case 29: {
               tokenArray[mainIndex++] = token;
               decodeType = 30;
               currentToken = "";
               continue;
            }
            case 30: {
               tokenArray[mainIndex++] = token;
               decodeType = 31;
               currentToken = "";
               continue;
            }
            case 31: {
               tokenArray[mainIndex++] = token;
               decodeType = 32;
               currentToken = "";
               continue;
            }
            case 32: {
               tokenArray[mainIndex++] = token;
               decodeType = 33;
               currentToken = "";
               continue;
            }
            case 33: {
               tokenArray[mainIndex++] = token;
               decodeType = 34;
               currentToken = "";
               continue;
            }
            case 34: {
               tokenArray[mainIndex++] = token;
               decodeType = 35;
               currentToken = "";
               continue;
            }
            case 35: {
               tokenArray[mainIndex++] = token;
               decodeType = 36;
               currentToken = "";
               continue;
            }
            case 36: {
               tokenArray[mainIndex++] = token;
               decodeType = 37;
               currentToken = "";
               continue;
            }
            case 37: {
               tokenArray[mainIndex++] = token;
               decodeType = 38;
               currentToken = "";
               continue;
            }
            case 38: {
               tokenArray[mainIndex++] = token;
               decodeType = 39;
               currentToken = "";
               continue;
            }
            case 39: {
               tokenArray[mainIndex++] = token;
               decodeType = 40;
               currentToken = "";
               continue;
            }
            case 40: {
               tokenArray[mainIndex++] = token;
               decodeType = 41;
               currentToken = "";
               continue;
            }
            case 41: {
               tokenArray[mainIndex++] = token;
               decodeType = 42;
               currentToken = "";
               continue;
            }
            case 42: {
               tokenArray[mainIndex++] = token;
               decodeType = 43;
               currentToken = "";
               continue;
            }
            case 43: {
               tokenArray[mainIndex++] = token;
               decodeType = 44;
               currentToken = "";
               continue;
            }
            case 44: {
               tokenArray[mainIndex++] = token;
               decodeType = 45;
               currentToken = "";
               continue;
            }
            case 45: {
               tokenArray[mainIndex++] = token;
               decodeType = 46;
               currentToken = "";
               continue;
            }
            case 46: {
               tokenArray[mainIndex++] = token;
               decodeType = 47;
               currentToken = "";
               continue;
            }
            case 47: {
               tokenArray[mainIndex++] = token;
               decodeType = 48;
               currentToken = "";
               continue;
            }
            case 48: {
               tokenArray[mainIndex++] = token;
               decodeType = 49;
               currentToken = "";
               continue;
            }
            case 49: {
               tokenArray[mainIndex++] = token;
               decodeType = 50;
               currentToken = "";
               continue;
            }
            case 50: {
               tokenArray[mainIndex++] = token;
               decodeType = 51;
               currentToken = "";
               continue;
            }
            case 51: {
               tokenArray[mainIndex++] = token;
               decodeType = 52;
               currentToken = "";
               continue;
            }
            case 52: {
               tokenArray[mainIndex++] = token;
               decodeType = 53;
               currentToken = "";
               continue;
            }
            case 53: {
               tokenArray[mainIndex++] = token;
               decodeType = 54;
               currentToken = "";
               continue;
            }
            case 54: {
               tokenArray[mainIndex++] = token;
               decodeType = 55;
               currentToken = "";
               continue;
            }
            case 55: {
               tokenArray[mainIndex++] = token;
               decodeType = 56;
               currentToken = "";
               continue;
            }
            case 56: {
               tokenArray[mainIndex++] = token;
               decodeType = 57;
               currentToken = "";
               continue;
            }
            case 57: {
               tokenArray[mainIndex++] = token;
               decodeType = 58;
               currentToken = "";
               continue;
            }
            case 58: {
               tokenArray[mainIndex++] = token;
               decodeType = 59;
               currentToken = "";
               continue;
            }
            case 59: {
               tokenArray[mainIndex++] = token;
               decodeType = 60;
               currentToken = "";
               continue;
            }
            case 60: {
               tokenArray[mainIndex++] = token;
               decodeType = 61;
               currentToken = "";
               continue;
            }
            case 61: {
               tokenArray[mainIndex++] = token;
               decodeType = 62;
               currentToken = "";
               continue;
            }
            case 62: {
               tokenArray[mainIndex++] = token;
               decodeType = 63;
               currentToken = "";
               continue;
            }
            case 63: {
               tokenArray[mainIndex++] = token;
               decodeType = 64;
               currentToken = "";
               continue;
            }
            case 64: {
               tokenArray[mainIndex++] = token;
               decodeType = 65;
               currentToken = "";
               continue;
            }
            case 65: {
               tokenArray[mainIndex++] = token;
               decodeType = 66;
               currentToken = "";
               continue;
            }
            case 66: {
               tokenArray[mainIndex++] = token;
               decodeType = 67;
               currentToken = "";
               continue;
            }
            case 67: {
               tokenArray[mainIndex++] = token;
               decodeType = 68;
               currentToken = "";
               continue;
            }
            case 68: {
               tokenArray[mainIndex++] = token;
               decodeType = 69;
               currentToken = "";
               continue;
            }
            case 69: {
               tokenArray[mainIndex++] = token;
               decodeType = 70;
               currentToken = "";
               continue;
            }
            case 70: {
               tokenArray[mainIndex++] = token;
               decodeType = 71;
               currentToken = "";
               continue;
            }
            case 71: {
               tokenArray[mainIndex++] = token;
               decodeType = 72;
               currentToken = "";
               continue;
            }
            case 72: {
               tokenArray[mainIndex++] = token;
               decodeType = 73;
               currentToken = "";
               continue;
            }
            case 73: {
               tokenArray[mainIndex++] = token;
               decodeType = 74;
               currentToken = "";
               continue;
            }
            case 74: {
               tokenArray[mainIndex++] = token;
               decodeType = 75;
               currentToken = "";
               continue;
            }
            case 75: {
               tokenArray[mainIndex++] = token;
               decodeType = 76;
               currentToken = "";
               continue;
            }
            case 76: {
               tokenArray[mainIndex++] = token;
               decodeType = 77;
               currentToken = "";
               continue;
            }
            case 77: {
               tokenArray[mainIndex++] = token;
               decodeType = 78;
               currentToken = "";
               continue;
            }
            case 78: {
               tokenArray[mainIndex++] = token;
               decodeType = 79;
               currentToken = "";
               continue;
            }
            case 79: {
               tokenArray[mainIndex++] = token;
               decodeType = 80;
               currentToken = "";
               continue;
            }
            case 80: {
               tokenArray[mainIndex++] = token;
               decodeType = 81;
               currentToken = "";
               continue;
            }
            // The last case stores slot 82 and leaves the switch without resetting the state, so
            // the break after the switch ends the loop.
            case 81: {
               tokenArray[mainIndex++] = token;
               break;
            }
            // Reached only on the first pass, while the state is still -1.
            default: {
               tokenArray[mainIndex++] = token;
               decodeType = 0;
               currentToken = "";
               continue;
            }
         }
         // Reached only after case 81, since every other case continues the loop before getting
         // here.
         break;
      }
      // mainTokens and tokenArray name the same array, so this publishes all 83 slots filled in
      // the loop.
      strings = mainTokens;
   }
}
