/*
 * Builds a Swing menu bar for trace and shot data work and routes every click on it through one
 * listener that starts dialogs, background tasks or table edits. The constructor creates a top
 * menu with nested tools and analysis submenus, and registers this object as the listener of each
 * item it creates. actionPerformed picks a branch by comparing the event source with the stored
 * item fields. The branches share a few dialogs that are created on first use and then reused. All
 * menu texts, messages, column names and setting keys come from a static string table that the
 * class initializer fills before any instance exists.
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

/**
 * Acts as the single ActionListener for every item it creates, so the item fields must hold the
 * exact objects added to the menus; actionPerformed matches on object identity.
 */
public class MenuBarBuilder2
   implements ActionListener
{
   /**
    * Top menu added straight to the caller's menu bar; the tools and analysis submenus are nested
    * inside it.
    */
   protected JMenu fileMenu;

   /**
    * Item fields are filled by createMenuItem in the constructor; any item the constructor skips
    * stays null.
    */
   protected JMenuItem openItem,
                       saveItem,
                       saveAsItem,
                       importItem,
                       reloadItem,
                       calibrationViewItem,
                       traceStatisticsItem;
   protected JMenuItem projectOverviewItem,
                       offsetCorrectionItem,
                       shotTableItem,
                       newProjectItem,
                       shotColumnValueItem,
                       shotListItem,
                       resetTraceColumnItem;
   protected JMenuItem traceCountsItem,
                       exportShotTracesItem,
                       exportTraceLimitsItem,
                       exportShotRecordsItem,
                       syntheticSurveyItem,
                       exportShotsItem,
                       exportPicksItem;
   protected JMenuItem importPicksItem;


   /**
    * Submenu for shot and receiver field imports and exports; each of its items opens a
    * ShowFieldDialog or a field check in actionPerformed.
    */
   protected JMenu toolsMenu;

   protected JMenuItem importShotCoordsItem,
                       exportShotCoordsItem,
                       exportReceiverCoordsItem,
                       importShotFfidItem,
                       exportShotFfidItem,
                       importShotFfidPointItem,
                       exportShotFfidPointItem,
                       importShotCombinedLinePointItem,
                       exportShotCombinedLinePointItem,
                       importShotLinePointItem,
                       exportShotLinePointItem;
   /**
    * Submenu for pick editing and the two calibration runs.
    */
   protected JMenu analysisMenu;

   protected JMenuItem addPickColumnItem,
                       shiftPicksItem,
                       pickAllItem,
                       copyPicksItem,
                       fillMissingPicksItem,
                       doubleColumnItem,
                       linearCalibrationItem,
                       parabolicCalibrationItem;

   /**
    * Created once in the constructor and reused; its columnAdded flag is read after each
    * showDialog to decide whether to broadcast.
    */
   protected PickManagerA pickColumnAdder;

   protected PickManagerB pickAllAction;
   /**
    * Copy and fill use the same dialog class and differ only in the constructor flag (false here,
    * true for the fill action); both report changes through picksChanged.
    */
   protected PickSetDialog pickCopyAction;
   protected PickSetDialog pickFillAction;

   /**
    * Created on first use by the synthetic survey item and kept, so later clicks reuse the same
    * dialog object.
    */
   protected TraceInfo syntheticSurveyDialog;

   /**
    * Also created on first use and reused; its outputPath is read after the dialog is accepted.
    */
   protected FileOptions fileOptions;

   /**
    * Lazily created by the shot column value branch; accepted gates the call to process.
    */
   protected ShotManager shotManager;

   /**
    * Three-field dialog for the first calibration, built on first use and reused on later runs.
    */
   FitDialog calibrationDialog;

   /**
    * Five-field dialog for the second calibration; its hints are set again before every display.
    */
   FitDialog secondCalibrationDialog;

   /**
    * Lazily created for the shot list item; process runs only after acceptance.
    */
   protected ListManager listManager;

   /**
    * Builds all menus and appends the top one to the given bar; any exception inside the try is
    * handed to ExceptionMonitor, so a partly built menu can remain.
    */
   public MenuBarBuilder2(final JMenuBar p_menuBar)
   {
      // The three menus and the pick helpers are created before the try, so these fields are
      // non-null even if building the items fails.
      fileMenu = new JMenu(strings[70]);
      toolsMenu = new JMenu(strings[77]);
      analysisMenu = new JMenu(strings[64]);

      pickColumnAdder = new PickManagerA();

      pickAllAction = new PickManagerB();
      pickCopyAction = new PickSetDialog(false);
      pickFillAction = new PickSetDialog(true);

      try
      {
         // The setting and edition checks happen once here, so which optional items exist is fixed
         // for the life of this builder.
         AppContext localContext = AppContext.getInstance();

         // The setting value is compared without regard to case; the result decides whether the
         // two pick file items at the end are added.
         boolean localOnly = localContext.getSettings().string_get(strings[25],
               strings[28]).equalsIgnoreCase(strings[41]);

         // Only the personal edition gets the import and reload items; otherwise those fields stay
         // null and their branches in actionPerformed can never match.
         boolean personalEdition = localContext.isPersonalEdition();

         // The top menu joins the bar before it has items; Swing allows menus to be filled after
         // they are attached.
         p_menuBar.add(fileMenu);

         // Order of createMenuItem calls is the on-screen order, and separators are placed between
         // calls to group items.
         openItem = createMenuItem(fileMenu, strings[59]);

         fileMenu.addSeparator();

         saveItem = createMenuItem(fileMenu, strings[89]);
         saveAsItem = createMenuItem(fileMenu, strings[61]);

         if (personalEdition)
         {
            importItem = createMenuItem(fileMenu, strings[84]);
            reloadItem = createMenuItem(fileMenu, strings[82]);
         }

         fileMenu.addSeparator();

         calibrationViewItem = createMenuItem(fileMenu, strings[62]);
         traceStatisticsItem = createMenuItem(fileMenu, strings[60]);

         fileMenu.addSeparator();

         shotTableItem = createMenuItem(fileMenu, strings[86]);
         newProjectItem = createMenuItem(fileMenu, strings[69]);

         fileMenu.addSeparator();

         offsetCorrectionItem = createMenuItem(fileMenu, strings[51]);

         fileMenu.addSeparator();

         // The tools submenu is inserted at this point, so it appears between the offset
         // correction item and the analysis submenu.
         fileMenu.add(toolsMenu);

         importShotCoordsItem = createMenuItem(toolsMenu, strings[55]);
         exportShotCoordsItem = createMenuItem(toolsMenu, strings[87]);
         exportReceiverCoordsItem = createMenuItem(toolsMenu, strings[79]);

         toolsMenu.addSeparator();

         importShotFfidItem = createMenuItem(toolsMenu, strings[81]);
         exportShotFfidItem = createMenuItem(toolsMenu, strings[63]);

         toolsMenu.addSeparator();

         importShotFfidPointItem = createMenuItem(toolsMenu, strings[92]);
         exportShotFfidPointItem = createMenuItem(toolsMenu, strings[67]);

         toolsMenu.addSeparator();

         importShotCombinedLinePointItem = createMenuItem(toolsMenu, strings[71]);

         toolsMenu.addSeparator();

         importShotLinePointItem = createMenuItem(toolsMenu, strings[74]);
         exportShotLinePointItem = createMenuItem(toolsMenu, strings[91]);

         // Analysis submenu follows the tools submenu inside the same top menu.
         fileMenu.add(analysisMenu);

         addPickColumnItem = createMenuItem(analysisMenu, strings[72]);
         shiftPicksItem = createMenuItem(analysisMenu, strings[78]);
         pickAllItem = createMenuItem(analysisMenu, strings[85]);
         copyPicksItem = createMenuItem(analysisMenu, strings[76]);
         fillMissingPicksItem = createMenuItem(analysisMenu, strings[88]);
         analysisMenu.addSeparator();
         // Both calibration items sit after a separator; their clicks run runCalibrationOne and
         // runCalibrationTwo.
         linearCalibrationItem = createMenuItem(analysisMenu, strings[90]);
         parabolicCalibrationItem = createMenuItem(analysisMenu, strings[56]);

         fileMenu.addSeparator();

         traceCountsItem = createMenuItem(fileMenu, strings[80]);
         shotListItem = createMenuItem(fileMenu, strings[54]);
         resetTraceColumnItem = createMenuItem(fileMenu, strings[57]);
         exportShotTracesItem = createMenuItem(fileMenu, strings[83]);
         exportTraceLimitsItem = createMenuItem(fileMenu, strings[66]);
         exportShotRecordsItem = createMenuItem(fileMenu, strings[75]);
         syntheticSurveyItem = createMenuItem(fileMenu, strings[73]);

         fileMenu.addSeparator();

         // Final item for every configuration; the optional pick items below come after it.
         exportShotsItem = createMenuItem(fileMenu, strings[58]);

         // the last two items are only added when the setting matches
         if (localOnly)
         {
            fileMenu.addSeparator();

            exportPicksItem = createMenuItem(fileMenu, strings[68]);

            importPicksItem = createMenuItem(fileMenu, strings[65]);
         }
      }
      catch (Exception localException)
      {
         ExceptionMonitor.add(localException);
      }
   }

   /**
    * Creates one item with the given text, appends it to the given menu and wires it to this
    * listener; returns null if anything throws, after reporting the exception.
    */
   protected JMenuItem createMenuItem(final JMenu p_menu, final String p_itemText)
   {
      try
      {
         JMenuItem itemMaker = new JMenuItem(p_itemText);
         p_menu.add(itemMaker);
         // Registering this object is what sends the click to actionPerformed; an item added
         // without it would do nothing.
         itemMaker.addActionListener(this);
         return itemMaker;
      }
      catch (Exception localException)
      {
         ExceptionMonitor.add(localException);
      }
      // Reached only after an exception, so callers get null and the related branch in
      // actionPerformed then never matches.
      return null;
   }

   /**
    * Doubles every non-negative value in one named float column of the trace table, then saves; if
    * the column is missing it returns without changes.
    */
   protected void doubleColumnValues()
   {
      try
      {
         // Works on the live trace table from the application context, so the edit applies in
         // place to the loaded data.
         ITraceTable localTable = AppContext.getInstance().getTraceData().traceTable();

         boolean columnExists = localTable.column_exists(strings[39]);

         if (!columnExists)
         {
            return;
         }

         // Column index is looked up once and reused for every row.
         int i = localTable.column_indexOfColumn(strings[39]);

         // Row index is a long because rowCount is compared as a long; the counter is advanced at
         // the end of the body, after the progress check.
         for (long j = 0L; j < localTable.rowCount();)
         {
            float currentValue = localTable.getFloat(j, i);
            // The float is widened for the comparison; zero passes and stays zero, negative values
            // are left as they are, e.g. 12.5 becomes 25.0 while -1.0 stays -1.0.
            if (currentValue >= 0.0D)
            {
               localTable.putFloat(j, i, 2.0F * currentValue);
            }
            // Prints progress every 200000 rows, including row 0, so a table of 450000 rows prints
            // at rows 0, 200000 and 400000.
            if (j % 200000L == 0L)
            {
               System.out.println(strings[53] + j);
            }
            j++;
         }
         // Saved once after the loop; an exception midway skips the save, leaving any earlier
         // changes in the table unsaved.
         localTable.saveCurrentSection();
      }
      catch (Exception localException)
      {
         ExceptionMonitor.add(localException);
      }
   }

   /**
    * Runs the first calibration: warns, gathers three values, turns them into a start and a slope,
    * and applies a CalibrationTaskOne to the trace table.
    */
   protected void runCalibrationOne()
   {
      try
      {
         // Option type 2 is OK/Cancel and message type 2 is a warning; only OK, which returns 0,
         // lets the run go on, and closing the dialog counts as not OK.
         int localAnswer = JOptionPane.showConfirmDialog(null,
               strings[5],
               strings[1], 2, 2, null);

         if (localAnswer != 0)
         {
            return;
         }

         // Built only once, so values left in the dialog from an earlier run are shown again.
         if (calibrationDialog == null)
         {
            calibrationDialog = new FitDialog(null, strings[4], strings[0], strings[6],
                  strings[3]);
         }

         calibrationDialog.showDialog();

         // A cancelled dialog ends the run before the table is touched.
         if (!calibrationDialog.accepted)
         {
            return;
         }

         // Each read passes the field index and three numbers that stay fixed here, 3000, 500 and
         // 10000 for the start field.
         double localStartTime = calibrationDialog.getValue(0,
               3000.0D, 500.0D, 10000.0D);

         double localOffset = calibrationDialog.getValue(1,
               500.0D, 100.0D, 2000.0D);

         // The numbers for the third field follow the start value, so with a start of 3000 they
         // become 3100, 3050 and 30000.
         double localEndValue = calibrationDialog.getValue(2,
               localStartTime + 100.0D,
               localStartTime + 50.0D,
               30000.0D);

         // Slope is the rise from start to end per unit of offset: start 3000, end 3100 and offset
         // 500 give 100 / 500 = 0.2. Double division, so a zero offset yields an infinite or NaN
         // slope instead of an exception.
         double localSlope = (localEndValue - localStartTime) /
               localOffset;

         // Task is filled field by field before apply; both values must be set first because apply
         // is called right after.
         CalibrationTaskOne localCalibrationOne = new CalibrationTaskOne();
         localCalibrationOne.slope = localSlope;
         localCalibrationOne.start = localStartTime;

         // Table is fetched after the dialog closes, so the calibration uses the trace table
         // current at that moment.
         ITraceTable localTable = AppContext.getInstance().getTraceData().traceTable();

         localCalibrationOne.apply(localTable, null);

         // Message type 1 is an information dialog, shown only when apply returned without
         // throwing.
         JOptionPane.showMessageDialog(null,
               strings[2],
               strings[2], 1);
      }
      catch (Exception localException)
      {
         ExceptionMonitor.add(localException);
      }
   }

   /**
    * Runs the second calibration: warns, gathers five values for three break points and two
    * offsets, and applies a CalibrationTaskTwo to the trace table.
    */
   protected void runCalibrationTwo()
   {
      try
      {
         // Same OK/Cancel warning as the first calibration; any answer except OK (0) stops here.
         int localAnswer = JOptionPane.showConfirmDialog(null,
               strings[5],
               strings[1], 2, 2, null);

         if (localAnswer != 0)
         {
            return;
         }

         // Built once with a title, five field labels and reused afterwards.
         if (secondCalibrationDialog == null)
         {
            secondCalibrationDialog = new FitDialog(null,
                  strings[15],
                  strings[0], strings[13],
                  strings[7],
                  strings[14],
                  strings[9]);
         }

         // Hints are reassigned on every run before showDialog, so they are in place each time the
         // dialog appears.
         secondCalibrationDialog.setFieldHint(0, strings[10]);
         secondCalibrationDialog.setFieldHint(1, strings[12]);
         secondCalibrationDialog.setFieldHint(2, strings[8]);
         secondCalibrationDialog.setFieldHint(3, "");
         secondCalibrationDialog.setFieldHint(4, strings[11]);

         // Blocks until the dialog closes; accepted is read afterwards.
         secondCalibrationDialog.showDialog();

         if (!secondCalibrationDialog.accepted)
         {
            return;
         }

         double localStartTime = secondCalibrationDialog.getValue(0,
               3000.0D, 500.0D, 10000.0D);

         // The first offset's numbers are fixed at 100, -100 and 100000.
         double localFirstOffset = secondCalibrationDialog.getValue(1,
               100.0D, -100.0D, 100000.0D);

         // Second break numbers follow the start: a start of 3000 gives 3100, 3050 and 30000.
         double localSecondBreak = secondCalibrationDialog.getValue(2,
               localStartTime + 100.0D,
               localStartTime + 50.0D,
               30000.0D);

         // Second offset numbers follow the first offset: a first offset of 100 gives -300, -4900
         // and 50.
         double localSecondOffset = secondCalibrationDialog.getValue(3,
               localFirstOffset - 400.0D,
               localFirstOffset - 5000.0D,
               localFirstOffset - 50.0D);

         // Third break numbers follow the second break the same way: a second break of 3100 gives
         // 3200, 3150 and 30000.
         double localThirdBreak = secondCalibrationDialog.getValue(4,
               localSecondBreak + 100.0D,
               localSecondBreak + 50.0D,
               30000.0D);

         // The three break points go into points[0..2], while only offsets[1] and offsets[2] are
         // set here; offsets[0] keeps whatever the new task object holds.
         CalibrationTaskTwo localCalibrationTwo = new CalibrationTaskTwo();
         localCalibrationTwo.points[0] = localStartTime;
         localCalibrationTwo.points[1] = localSecondBreak;
         localCalibrationTwo.points[2] = localThirdBreak;
         localCalibrationTwo.offsets[1] = localFirstOffset;
         localCalibrationTwo.offsets[2] = localSecondOffset;

         ITraceTable localTable = AppContext.getInstance().getTraceData().traceTable();

         // Applied to the current trace table; the information dialog below appears only if this
         // returns normally.
         localCalibrationTwo.apply(localTable, null);

         JOptionPane.showMessageDialog(null,
               strings[2],
               strings[2], 1);
      }
      catch (Exception localException)
      {
         ExceptionMonitor.add(localException);
      }
   }

   /**
    * Handles every click from the items created in the constructor; one if/else chain compares the
    * source with each item field and runs only the first match.
    */
   @Override
   public void actionPerformed(final ActionEvent p_event)
   {
      try {
         // The setting is read again on every click, so the pick-all check follows the current
         // setting even though the menu layout was fixed at construction.
         AppContext appContext = AppContext.getInstance();

         boolean localOnly = appContext.getSettings().string_get(strings[25], strings[28])
                                       .equalsIgnoreCase(strings[41]);

         // Component manager is fetched up front for the branches that open named components by
         // class name.
         IComponentManager localIComponentManager = SharedApplicationData.singleton()
                                                                         .getComponentManager();

         // Sources are compared by reference; a field that was never created is null and cannot
         // equal a real event source.
         if (p_event.getSource() == parabolicCalibrationItem)
         {
            runCalibrationTwo();
         }
         else if (p_event.getSource() == linearCalibrationItem)
         {
            runCalibrationOne();
         }
         else if (p_event.getSource() == openItem)
         {
            appContext.open();
         }
         else if (p_event.getSource() == importShotFfidPointItem)
         {
            // For ShowFieldDialog the first argument is false on the import items and true on the
            // export items, and the third is false only for receiver coordinates.
            ShowFieldDialog fieldDialog = new ShowFieldDialog(false, FieldType.FFIDPointNumber, true);
            fieldDialog.showDialog();
         }
         else if (p_event.getSource() == importShotFfidItem)
         {
            ShowFieldDialog fieldDialog = new ShowFieldDialog(false, FieldType.FFID, true);
            fieldDialog.showDialog();
         }
         else if (p_event.getSource() == importShotCoordsItem)
         {
            ShowFieldDialog fieldDialog = new ShowFieldDialog(false, FieldType.Coords, true);
            fieldDialog.showDialog();
         }
         else if (p_event.getSource() == importShotCombinedLinePointItem)
         {
            ShowFieldDialog fieldDialog = new ShowFieldDialog(false, FieldType.CombinedLinePoint,
                  true);

            fieldDialog.showDialog();
         }
         else if (p_event.getSource() == importShotLinePointItem)
         {
            ShowFieldDialog fieldDialog = new ShowFieldDialog(false, FieldType.LinePoint, true);
            fieldDialog.showDialog();
         }
         else if (p_event.getSource() == importPicksItem)
         {
            // Pick import needs one named column in the shot table and another in the trace table;
            // each missing column gets its own error dialog and stops the import.
            boolean localtest = appContext.shotTable().column_exists(strings[22]);
            if (localtest)
            {
               localtest = appContext.getTraceData().traceTable().column_exists(strings[26]);
               if (!localtest)
               {
                  JOptionPane.showMessageDialog(null,
                        strings[30],
                        strings[45], 0);
                  return;
               }

               // A null file name means the chooser was cancelled, and nothing else happens.
               String localFileName = Tools_Chooser.getFileName();

               if (localFileName == null)
               {
                  return;
               }

               // Two-string dialog used to ask for one numeric value before loading.
               FitDialog localInputDialog = new FitDialog(null,
                     strings[27],
                     strings[23]);

               localInputDialog.setFieldHint(0, "");
               // Shown with an extra message; the offset is read only when the user accepts.
               localInputDialog.showWithMessage(strings[20]);

               if (!localInputDialog.accepted)
               {
                  return;
               }

               FileOpenCommand localLoadFileRequest = new FileOpenCommand();
               localLoadFileRequest.fileName = localFileName;
               // Offset read from field 0 with the numbers 0, -10000 and 10000.
               localLoadFileRequest.offset = localInputDialog.getValue(0, 0.0D, -10000.0D, 10000.0D);

               // Loading runs as a task through the application context, not inline in this
               // handler.
               appContext.runTask(localLoadFileRequest);
            }
            else
            {
               // Message type 0 is an error dialog; shown when the shot table lacks the required
               // column.
               JOptionPane.showMessageDialog(null,
                     strings[19],
                     strings[45], 0);
            }
         }
         else if (p_event.getSource() == exportPicksItem)
         {
            // Pick export checks only the shot table column, not the trace table one that import
            // also needs.
            boolean localtest = appContext.shotTable().column_exists(strings[22]);
            if (localtest)
            {
               // The save dialog gets one string from the table; a null return means cancel.
               String localFileName = Tools_Chooser.getSaveFileName(strings[50]);

               if (localFileName == null)
               {
                  return;
               }

               // Export writes one named trace column to the chosen file, run as a task.
               FileSaveCommand localSaveAsRequest = new FileSaveCommand();
               localSaveAsRequest.fileName = localFileName;
               localSaveAsRequest.columnName = strings[39];

               appContext.runTask(localSaveAsRequest);
            }
            else
            {
               JOptionPane.showMessageDialog(null,
                     strings[19],
                     strings[31], 0);
            }
         }
         else if (p_event.getSource() == exportReceiverCoordsItem)
         {
            // Receiver coordinates are the only export with the third argument false.
            ShowFieldDialog fieldDialog = new ShowFieldDialog(true, FieldType.Coords, false);
            fieldDialog.showDialog();
         }
         else if (p_event.getSource() == exportShotCoordsItem)
         {
            ShowFieldDialog fieldDialog = new ShowFieldDialog(true, FieldType.Coords, true);
            fieldDialog.showDialog();
         }
         else if (p_event.getSource() == exportShotFfidPointItem)
         {
            // This export needs one named shot table column; without it an error dialog is shown
            // instead of the field dialog.
            boolean localtest = appContext.shotTable().column_exists(strings[43]);
            if (localtest)
            {
               ShowFieldDialog fieldDialog = new ShowFieldDialog(true, FieldType.FFIDPointNumber,
                     true);
               fieldDialog.showDialog();
            }
            else
            {
               JOptionPane.showMessageDialog(null,
                     strings[52],
                     strings[31], 0);
            }
         }
         else if (p_event.getSource() == exportShotFfidItem)
         {
            // Export of this field needs the same shot table column plus a trace table column,
            // checked in that order with a separate error message for each.
            boolean localtest = appContext.shotTable().column_exists(strings[43]);
            if (localtest)
            {
               localtest = appContext.getTraceData().traceTable().column_exists(strings[26]);
               if (localtest)
               {
                  ShowFieldDialog fieldDialog = new ShowFieldDialog(true, FieldType.FFID, true);
                  fieldDialog.showDialog();
               }
               else
               {
                  JOptionPane.showMessageDialog(null,
                        strings[30],
                        strings[31], 0);
               }
            }
            else
            {
               JOptionPane.showMessageDialog(null,
                     strings[52],
                     strings[31], 0);
            }
         }
         else if (p_event.getSource() == exportShotCombinedLinePointItem)
         {
            ShowFieldDialog fieldDialog = new ShowFieldDialog(true, FieldType.CombinedLinePoint,
                  true);

            fieldDialog.showDialog();
         }
         else if (p_event.getSource() == exportShotLinePointItem)
         {
            ShowFieldDialog fieldDialog = new ShowFieldDialog(true, FieldType.LinePoint, true);

            fieldDialog.showDialog();
         }
         else if (p_event.getSource() == doubleColumnItem)
         {
            doubleColumnValues();
         }
         else if (p_event.getSource() == shotColumnValueItem)
         {
            // Lazily created; the same dialog object serves every later click.
            if (shotManager == null)
            {
               shotManager = new ShotManager();
            }
            shotManager.showDialog();

            if (!shotManager.accepted)
            {
               return;
            }
            shotManager.process();
         }
         else if (p_event.getSource() == newProjectItem)
         {
            // Only constructed; any work happens inside its constructor.
            new NewProjectCommand();
         }
         else if (p_event.getSource() == shotTableItem)
         {
            // Constructed with false and not kept.
            new ShowPanelCommand(false);
         }
         else if (p_event.getSource() == offsetCorrectionItem)
         {
            // Opens a component by class name with the same string as both title arguments; the
            // last argument is true here and false for the other components in this handler.
            localIComponentManager.showComponent(OffsetCorrectionWorker.class.getName(),
                  strings[51],
                  strings[51], true);
         }
         else if (p_event.getSource() == projectOverviewItem)
         {
            localIComponentManager.showComponent(ComponentTools.class.getName(),
                  strings[49],
                  strings[49], false);
         }
         else if (p_event.getSource() == reloadItem)
         {
            // Four items open the same report component and differ only in the shared string
            // written first and the two title strings; the shared field is set before
            // showComponent is called.
            SharedApplicationData.singleton().SharedString = strings[44];
            localIComponentManager.showComponent(ComponentReport.class.getName(),
                  strings[46],
                  strings[38], false);
         }
         else if (p_event.getSource() == importItem)
         {
            SharedApplicationData.singleton().SharedString = strings[48];
            localIComponentManager.showComponent(ComponentReport.class.getName(),
                  strings[37],
                  strings[34], false);
         }
         else if (p_event.getSource() == saveAsItem)
         {
            SharedApplicationData.singleton().SharedString = strings[16];
            localIComponentManager.showComponent(ComponentReport.class.getName(),
                  strings[35],
                  strings[35], false);
         }
         else if (p_event.getSource() == saveItem)
         {
            SharedApplicationData.singleton().SharedString = strings[36];
            localIComponentManager.showComponent(ComponentReport.class.getName(),
                  strings[24],
                  strings[24], false);
         }
         else if (p_event.getSource() == calibrationViewItem)
         {
            localIComponentManager.showComponent(ComponentView.class.getName(),
                  strings[18],
                  strings[18], false);
         }
         else if (p_event.getSource() == traceStatisticsItem)
         {
            localIComponentManager.showComponent(ComponentStats.class.getName(),
                  strings[47],
                  strings[47], false);
         }
         else if (p_event.getSource() == addPickColumnItem)
         {
            // A pick column is not offered when the trace table reports that a float column would
            // need more memory; an error dialog is shown instead.
            boolean localtest = appContext.getTraceData().traceTable().needToExpandTableMemory(DataType.Float);
            if (localtest)
            {
               JOptionPane.showMessageDialog(null,
                     strings[32],
                     strings[29], 0);
            }
            else
            {
               // PickColumnAdded is broadcast only when the dialog reports that a column was
               // really added.
               pickColumnAdder.showDialog();
               if (pickColumnAdder.columnAdded)
               {
                  Messenger.broadcast(Messenger.Message.PickColumnAdded, null, null);
               }
            }
         }
         else if (p_event.getSource() == fillMissingPicksItem)
         {
            // Fill and copy follow the same rule: edit, then broadcast PicksChanged only when the
            // action says picks changed.
            pickFillAction.editPicks();
            if (pickFillAction.picksChanged)
            {
               Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
            }
         }
         else if (p_event.getSource() == copyPicksItem)
         {
            pickCopyAction.editPicks();
            if (pickCopyAction.picksChanged)
            {
               Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
            }
         }
         else if (p_event.getSource() == shiftPicksItem)
         {
            // Shift uses a shared controller instance, and its picksChanged flag is read from that
            // same instance right after editing.
            PickController.getInstance().editPicks(null);
            if (PickController.getInstance().picksChanged)
            {
               Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
            }
         }
         else if (p_event.getSource() == pickAllItem)
         {
            // Pick-all is refused with a warning (type 2) unless the setting matched; the return
            // leaves the handler at once.
            if (!localOnly)
            {
               JOptionPane.showMessageDialog(null,
                     strings[40],
                     strings[21], 2);
               return;
            }

            pickAllAction.run();
         }
         else if (p_event.getSource() == traceCountsItem)
         {
            // Trace counts and reset run as tasks with no dialog first.
            appContext.runTask(new ShotStatsTask());
         }
         else if (p_event.getSource() == resetTraceColumnItem)
         {
            appContext.runTask(new TraceTableResetTask());
         }
         else if (p_event.getSource() == shotListItem)
         {
            // Same lazy, reuse and accept pattern as the shot manager, but written with a positive
            // check.
            if (listManager == null)
            {
               listManager = new ListManager();
            }
            listManager.showDialog();
            if (listManager.accepted)
            {
               listManager.process();
            }
         }
         else if (p_event.getSource() == exportShotRecordsItem)
         {
            // A null directory means cancel, and no exporter is created.
            String localDirectory = Tools_Chooser.getDirectory(strings[17]);

            if (localDirectory == null)
            {
               return;
            }

            ShotRecordExporter localRecordExporter = new ShotRecordExporter();
            boolean localUseFilter;

            // The filter question is asked only when a row filter exists; without one the
            // exporter's filter fields are left as the new object has them.
            if (appContext.getRowFilter() != null)
            {
               // Option type 0 is Yes/No with an empty title; Yes returns 0.
               int localResult = JOptionPane.showConfirmDialog(null,
                     strings[42],
                     "", 0);

               // Choosing No still hands the filter to the exporter, with useFilter false.
               localUseFilter = localResult == 0;
               localRecordExporter.useFilter = localUseFilter;

               localRecordExporter.filter = appContext.getRowFilter();
            }

            // Output path is set after the filter choice and before the task is queued.
            localRecordExporter.outputPath = localDirectory;

            appContext.runTask(localRecordExporter);
         }
         else if (p_event.getSource() == syntheticSurveyItem)
         {
            // The survey dialog is kept across clicks, so it shows its previous values again.
            if (syntheticSurveyDialog == null)
            {
               syntheticSurveyDialog = new TraceInfo();
            }
            syntheticSurveyDialog.showDialog();

            if (!syntheticSurveyDialog.accepted)
            {
               return;
            }

            // Takes the base path and parameters from the accepted dialog.
            SyntheticDataExporter localSyntheticGeometryExporter = new SyntheticDataExporter();
            localSyntheticGeometryExporter.outputPath = syntheticSurveyDialog.getBasePath();
            localSyntheticGeometryExporter.parameters2 = syntheticSurveyDialog.getParameters();

            appContext.runTask(localSyntheticGeometryExporter);
         }
         else if (p_event.getSource() == exportShotsItem)
         {
            // Options dialog reused across clicks; only its outputPath reaches the exporter.
            if (fileOptions == null)
            {
               fileOptions = new FileOptions();
            }
            fileOptions.showDialog();

            if (!fileOptions.accepted)
            {
               return;
            }

            ShotExporter localShotExporter = new ShotExporter();
            localShotExporter.outputPath = fileOptions.outputPath;

            appContext.runTask(localShotExporter);
         }
         else if (p_event.getSource() == exportTraceLimitsItem)
         {
            // Same file, filter and task sequence as the shot record export, but with a single
            // file name instead of a directory.
            String localFileName = Tools_Chooser.getSaveFileName(strings[50]);

            if (localFileName == null)
            {
               return;
            }

            LimitCalculator localTraceLimitExporter = new LimitCalculator();
            boolean localUseFilter;

            // Asked only when a row filter is active; the answer sets useFilter and the filter is
            // passed either way.
            if (appContext.getRowFilter() != null)
            {
               int localResult = JOptionPane.showConfirmDialog(null,
                     strings[42],
                     "", 0);

               localUseFilter = localResult == 0;
               localTraceLimitExporter.useFilter = localUseFilter;

               localTraceLimitExporter.filter = appContext.getRowFilter();
            }

            localTraceLimitExporter.outputPath = localFileName;

            appContext.runTask(localTraceLimitExporter);
         }
         else if (p_event.getSource() == exportShotTracesItem)
         {
            // Trace export uses a different string for the save dialog than the pick and limit
            // exports.
            String localFileName = Tools_Chooser.getSaveFileName(strings[33]);

            if (localFileName == null)
            {
               return;
            }

            TraceExportTask localShotFileExporter = new TraceExportTask();
            boolean localUseFilter;

            // Same filter question, except the filter goes into the task's traceFilter field.
            if (appContext.getRowFilter() != null)
            {
               int localResult = JOptionPane.showConfirmDialog(null,
                     strings[42],
                     "", 0);

               localUseFilter = localResult == 0;
               localShotFileExporter.useFilter = localUseFilter;

               localShotFileExporter.traceFilter = appContext.getRowFilter();
            }

            localShotFileExporter.outputPath = localFileName;

            appContext.runTask(localShotFileExporter);
         }
      }
      catch (Exception localException)
      {
         // Every failure in any branch is reported here and the click ends quietly; dialogs
         // already shown are not undone.
         ExceptionMonitor.add(localException);
      }
   }

   /**
    * Filled once by the static initializer below, before any constructor or handler can index it;
    * holds 93 entries, indices 0 to 92.
    */
   private static String[] strings;

   /**
    * Runs at class initialization: each pass transforms one source string, stores it at the next
    * index, and moves the stage forward until the last slot is filled.
    */
   static
   {
      // The array is built locally and published to the static field only after all 93 slots are
      // set.
      String[] targetString = new String[93];
      char targetChar;
      // Stage starts at -1 so the first pass falls into the default case and fills index 0.
      byte stage = -1;
      String sourceString = "";
      // The label lets the final case leave the endless loop with break; every other case uses
      // continue.
      decode:
      while (true)
      {
         // Each pass works on a fresh char array from the current source string; an empty source
         // gives an empty result.
         char[] sourceChars = sourceString.toCharArray();
         for (int i = 0; i < sourceChars.length; i++)
         {
            // The XOR key repeats every five positions, so character 7 uses the same key character
            // as character 2.
            switch (i % 5)
            {
               case 0 :
                  targetChar = ',';
                  break;
               case 1 :
                  targetChar = ')';
                  break;
               case 2 :
                  targetChar = '\u0010';
                  break;
               case 3 :
                  targetChar = 'l';
                  break;
               default :
                  targetChar = '<';
                  break;
            }
            // XOR with a fixed key is its own inverse, so applying the same cycle again gives back
            // the source characters.
            sourceChars[i] = (char) (sourceChars[i] ^ targetChar);
         }
         // Results are interned, so equal strings share one instance with any other interned copy
         // in the JVM.
         String string = new String(sourceChars).intern();
         // Stage n stores into index n + 1; the default case covers the starting value -1.
         switch (stage)
         {
            // First pass: fills index 0, then sets the next source and stage 0.
            default :
               targetString[0] = string;
               sourceString = "";
               stage = (byte) 0;
               continue;
            // Each later case repeats the same three steps, store, load the next source, advance
            // the stage by one.
            case (byte) 0 :
               targetString[1] = string;
               sourceString = "";
               stage = (byte) 1;
               continue;
            case (byte) 1 :
               targetString[2] = string;
               sourceString = "";
               stage = (byte) 2;
               continue;
            case (byte) 2 :
               targetString[3] = string;
               sourceString = "";
               stage = (byte) 3;
               continue;
            case (byte) 3 :
               targetString[4] = string;
               sourceString = "";
               stage = (byte) 4;
               continue;
            case (byte) 4 :
               targetString[5] = string;
               sourceString = "";
               stage = (byte) 5;
               continue;
            case (byte) 5 :
               targetString[6] = string;
               sourceString = "";
               stage = (byte) 6;
               continue;
            case (byte) 6 :
               targetString[7] = string;
               sourceString = "";
               stage = (byte) 7;
               continue;
            case (byte) 7 :
               targetString[8] = string;
               sourceString = "";
               stage = (byte) 8;
               continue;
            case (byte) 8 :
               targetString[9] = string;
               sourceString = "";
               stage = (byte) 9;
               continue;
            case (byte) 9 :
               targetString[10] = string;
               sourceString = "";
               stage = (byte) 10;
               continue;
            case (byte) 10 :
               targetString[11] = string;
               sourceString = "";
               stage = (byte) 11;
               continue;
            case (byte) 11 :
               targetString[12] = string;
               sourceString = "";
               stage = (byte) 12;
               continue;
            case (byte) 12 :
               targetString[13] = string;
               sourceString = "";
               stage = (byte) 13;
               continue;
            case (byte) 13 :
               targetString[14] = string;
               sourceString = "";
               stage = (byte) 14;
               continue;
            case (byte) 14 :
               targetString[15] = string;
               sourceString = "";
               stage = (byte) 15;
               continue;
            case (byte) 15 :
               targetString[16] = string;
               sourceString = "";
               stage = (byte) 16;
               continue;
            case (byte) 16 :
               targetString[17] = string;
               sourceString = "";
               stage = (byte) 17;
               continue;
            case (byte) 17 :
               targetString[18] = string;
               sourceString = "";
               stage = (byte) 18;
               continue;
            case (byte) 18 :
               targetString[19] = string;
               sourceString = "";
               stage = (byte) 19;
               continue;
            case (byte) 19 :
               targetString[20] = string;
               sourceString = "";
               stage = (byte) 20;
               continue;
            case (byte) 20 :
               targetString[21] = string;
               sourceString = "";
               stage = (byte) 21;
               continue;
            case (byte) 21 :
               targetString[22] = string;
               sourceString = "";
               stage = (byte) 22;
               continue;
            case (byte) 22 :
               targetString[23] = string;
               sourceString = "";
               stage = (byte) 23;
               continue;
            case (byte) 23 :
               targetString[24] = string;
               sourceString = "";
               stage = (byte) 24;
               continue;
            case (byte) 24 :
               targetString[25] = string;
               sourceString = "";
               stage = (byte) 25;
               continue;
            case (byte) 25 :
               targetString[26] = string;
               sourceString = "";
               stage = (byte) 26;
               continue;
            case (byte) 26 :
               targetString[27] = string;
               sourceString = "";
               stage = (byte) 27;
               continue;
            case (byte) 27 :
               targetString[28] = string;
               sourceString = "";
               stage = (byte) 28;
               continue;
            case (byte) 28 :
               targetString[29] = string;
               sourceString = "";
               stage = (byte) 29;
               continue;
            case (byte) 29 :
               targetString[30] = string;
               sourceString = "";
               stage = (byte) 30;
               continue;
            case (byte) 30 :
               targetString[31] = string;
               sourceString = "";
               stage = (byte) 31;
               continue;
            case (byte) 31 :
               targetString[32] = string;
               sourceString = "";
               stage = (byte) 32;
               continue;
            case (byte) 32 :
               targetString[33] = string;
               sourceString = "";
               stage = (byte) 33;
               continue;
            case (byte) 33 :
               targetString[34] = string;
               sourceString = "";
               stage = (byte) 34;
               continue;
            case (byte) 34 :
               targetString[35] = string;
               sourceString = "";
               stage = (byte) 35;
               continue;
            case (byte) 35 :
               targetString[36] = string;
               sourceString = "";
               stage = (byte) 36;
               continue;
            case (byte) 36 :
               targetString[37] = string;
               sourceString = "";
               stage = (byte) 37;
               continue;
            case (byte) 37 :
               targetString[38] = string;
               sourceString = "";
               stage = (byte) 38;
               continue;
            case (byte) 38 :
               targetString[39] = string;
               sourceString = "";
               stage = (byte) 39;
               continue;
            case (byte) 39 :
               targetString[40] = string;
               sourceString = "";
               stage = (byte) 40;
               continue;
            case (byte) 40 :
               targetString[41] = string;
               sourceString = "";
               stage = (byte) 41;
               continue;
            case (byte) 41 :
               targetString[42] = string;
               sourceString = "";
               stage = (byte) 42;
               continue;
            case (byte) 42 :
               targetString[43] = string;
               sourceString = "";
               stage = (byte) 43;
               continue;
            case (byte) 43 :
               targetString[44] = string;
               sourceString = "";
               stage = (byte) 44;
               continue;
            case (byte) 44 :
               targetString[45] = string;
               sourceString = "";
               stage = (byte) 45;
               continue;
            case (byte) 45 :
               targetString[46] = string;
               sourceString = "";
               stage = (byte) 46;
               continue;
            case (byte) 46 :
               targetString[47] = string;
               sourceString = "";
               stage = (byte) 47;
               continue;
            case (byte) 47 :
               targetString[48] = string;
               sourceString = "";
               stage = (byte) 48;
               continue;
            case (byte) 48 :
               targetString[49] = string;
               sourceString = "";
               stage = (byte) 49;
               continue;
            case (byte) 49 :
               targetString[50] = string;
               sourceString = "";
               stage = (byte) 50;
               continue;
            case (byte) 50 :
               targetString[51] = string;
               sourceString = "";
               stage = (byte) 51;
               continue;
            case (byte) 51 :
               targetString[52] = string;
               sourceString = "";
               stage = (byte) 52;
               continue;
            case (byte) 52 :
               targetString[53] = string;
               sourceString = "";
               stage = (byte) 53;
               continue;
            case (byte) 53 :
               targetString[54] = string;
               sourceString = "";
               stage = (byte) 54;
               continue;
            case (byte) 54 :
               targetString[55] = string;
               sourceString = "";
               stage = (byte) 55;
               continue;
            case (byte) 55 :
               targetString[56] = string;
               sourceString = "";
               stage = (byte) 56;
               continue;
            case (byte) 56 :
               targetString[57] = string;
               sourceString = "";
               stage = (byte) 57;
               continue;
            case (byte) 57 :
               targetString[58] = string;
               sourceString = "";
               stage = (byte) 58;
               continue;
            case (byte) 58 :
               targetString[59] = string;
               sourceString = "";
               stage = (byte) 59;
               continue;
            case (byte) 59 :
               targetString[60] = string;
               sourceString = "";
               stage = (byte) 60;
               continue;
            case (byte) 60 :
               targetString[61] = string;
               sourceString = "";
               stage = (byte) 61;
               continue;
            case (byte) 61 :
               targetString[62] = string;
               sourceString = "";
               stage = (byte) 62;
               continue;
            case (byte) 62 :
               targetString[63] = string;
               sourceString = "";
               stage = (byte) 63;
               continue;
            case (byte) 63 :
               targetString[64] = string;
               sourceString = "";
               stage = (byte) 64;
               continue;
            case (byte) 64 :
               targetString[65] = string;
               sourceString = "";
               stage = (byte) 65;
               continue;
            case (byte) 65 :
               targetString[66] = string;
               sourceString = "";
               stage = (byte) 66;
               continue;
            case (byte) 66 :
               targetString[67] = string;
               sourceString = "";
               stage = (byte) 67;
               continue;
            case (byte) 67 :
               targetString[68] = string;
               sourceString = "";
               stage = (byte) 68;
               continue;
            case (byte) 68 :
               targetString[69] = string;
               sourceString = "";
               stage = (byte) 69;
               continue;
            case (byte) 69 :
               targetString[70] = string;
               sourceString = "";
               stage = (byte) 70;
               continue;
            case (byte) 70 :
               targetString[71] = string;
               sourceString = "";
               stage = (byte) 71;
               continue;
            case (byte) 71 :
               targetString[72] = string;
               sourceString = "";
               stage = (byte) 72;
               continue;
            case (byte) 72 :
               targetString[73] = string;
               sourceString = "";
               stage = (byte) 73;
               continue;
            case (byte) 73 :
               targetString[74] = string;
               sourceString = "";
               stage = (byte) 74;
               continue;
            case (byte) 74 :
               targetString[75] = string;
               sourceString = "";
               stage = (byte) 75;
               continue;
            case (byte) 75 :
               targetString[76] = string;
               sourceString = "";
               stage = (byte) 76;
               continue;
            case (byte) 76 :
               targetString[77] = string;
               sourceString = "";
               stage = (byte) 77;
               continue;
            case (byte) 77 :
               targetString[78] = string;
               sourceString = "";
               stage = (byte) 78;
               continue;
            case (byte) 78 :
               targetString[79] = string;
               sourceString = "";
               stage = (byte) 79;
               continue;
            case (byte) 79 :
               targetString[80] = string;
               sourceString = "";
               stage = (byte) 80;
               continue;
            case (byte) 80 :
               targetString[81] = string;
               sourceString = "";
               stage = (byte) 81;
               continue;
            case (byte) 81 :
               targetString[82] = string;
               sourceString = "";
               stage = (byte) 82;
               continue;
            case (byte) 82 :
               targetString[83] = string;
               sourceString = "";
               stage = (byte) 83;
               continue;
            case (byte) 83 :
               targetString[84] = string;
               sourceString = "";
               stage = (byte) 84;
               continue;
            case (byte) 84 :
               targetString[85] = string;
               sourceString = "";
               stage = (byte) 85;
               continue;
            case (byte) 85 :
               targetString[86] = string;
               sourceString = "";
               stage = (byte) 86;
               continue;
            case (byte) 86 :
               targetString[87] = string;
               sourceString = "";
               stage = (byte) 87;
               continue;
            case (byte) 87 :
               targetString[88] = string;
               sourceString = "";
               stage = (byte) 88;
               continue;
            case (byte) 88 :
               targetString[89] = string;
               sourceString = "";
               stage = (byte) 89;
               continue;
            case (byte) 89 :
               targetString[90] = string;
               sourceString = "";
               stage = (byte) 90;
               continue;
            case (byte) 90 :
               targetString[91] = string;
               sourceString = "";
               stage = (byte) 91;
               continue;
            // Stage 91 is the last case: it fills index 92, the final slot of the 93-entry array.
            case (byte) 91 :
               targetString[92] = string;
               // Publishing only here means strings is either null or fully filled, never half
               // built.
               strings = targetString;
               // Leaves the labeled loop; without it the while (true) loop would never end.
               break decode;
         }
      }
   }
}
