/*
 * Builds a Swing File menu, with two nested sub-menus, into a given menu bar, and answers every
 * click on its items. The constructor reads two settings once. A parameter compared with a fixed
 * text decides whether pickExportItem and pickImportItem are added, and the advanced flag decides
 * whether calibrateItem and resetItem exist. Each item comes from createItem, which registers this
 * object as its listener, so actionPerformed receives all clicks and dispatches on the event
 * source by reference. Branches open shared components, run dialogs (several are created on first
 * use and kept in fields), or hand work objects to AppContext.runTask. The texts come from the
 * strings table filled by the static initializer.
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
 * Builds the main menu and handles its actions.
 */
public class MainMenu2 implements ActionListener
{
    // Main Menu
    protected JMenu
            fileMenu;
    protected JMenuItem // file menu items.
            openItem,
            importItem,
            exportItem,

            calibrateItem,
            resetItem,

            tableViewItem,
            traceStatisticsItem,

            projectInfoItem,
            offsetCorrectionItem,

            shotTableItem,
            newProjectItem,

            fillShotColumnItem,

            shotListItem,
            zeroColumnItem;
    protected JMenuItem // more file menu items.
            traceCountItem,
            traceExportItem,
            exportPointsItem,
            tableExportItem,
            syntheticDataItem,
            shotExportItem,
            pickExportItem,
            pickImportItem;
    protected JMenu
            toolsMenu; // sub-menu of file.
    protected JMenuItem // tools sub-menu items.
            shotCoordsImportItem,
            shotCoordsExportItem,
            receiverCoordsExportItem,
            ffidImportItem,
            ffidExportItem,
            ffidPointImportItem,
            ffidPointExportItem,
            linePointImportItem,
            linePointExportItem;
    protected JMenu
            viewMenu; // sub-menu of file.
    protected JMenuItem // sub-menu items of view.
            newPickColumnItem,
            shiftPicksItem,
            pickAllItem,
            copyPicksItem,
            copyMissingPicksItem,
            doubleColumnItem,
            linearCalibrationItem,
            parabolicCalibrationItem;
    /**
     * Dialog reused across clicks of newPickColumnItem; its columnAdded flag is read after
     * showDialog returns to decide whether PickColumnAdded is broadcast.
     */
    protected PickManagerA
            pickColumnAdder;
    /**
     * Run only when pickAllItem is chosen and the batch-mode parameter matches at click time;
     * otherwise a warning is shown instead.
     */
    protected PickManagerB
            allTracesPicker;
    /**
     * Two instances of one dialog class, built once in the constructor with false and true, so
     * each keeps its own state between clicks; each instance's own picksChanged flag gates the
     * PicksChanged broadcast.
     */
    protected PickSetDialog
            pickCopyDialog,
            missingPickCopyDialog;
    /**
     * Created on the first click of syntheticDataItem and reused; its base path and parameters are
     * copied into a new SyntheticDataExporter on each accepted run.
     */
    protected TraceInfo
            syntheticSurveyDialog;
    /**
     * Created on the first click of shotExportItem and reused; only its outputPath is passed on to
     * the ShotExporter.
     */
    protected FileOptions
            shotFileDialog;
    /**
     * Created on the first click of fillShotColumnItem and kept; process is called only when
     * accepted is true after showDialog.
     */
    protected ShotManager
            fillShotColumnDialog;
    /**
     * Package-private, unlike the fields around it; each is built lazily by its calibration
     * method, the linear one from four texts and the parabolic one from six, and then reused.
     */
    FitDialog
            linearCalibrationDialog,
            parabolicCalibrationDialog;
    /**
     * Created on the first click of shotListItem and reused; process runs only when accepted is
     * true after showDialog.
     */
    protected ListManager
            listManager;

    /**
     * Attaches fileMenu to menuBar and nests toolsMenu and viewMenu inside it. Items appear in the
     * order of the createItem calls below, so moving a call moves its item in the menu.
     */
    public MainMenu2(JMenuBar menuBar)
    {
        boolean
                batchMode;

        // The three menus and the pick helpers are created before the try block, so they exist
        // even if building the items throws.
        this.fileMenu = new JMenu(MainMenu2.strings[16]);
        this.toolsMenu = new JMenu(MainMenu2.strings[26]);
        this.viewMenu = new JMenu(MainMenu2.strings[36]);
        this.pickColumnAdder = new PickManagerA();

        this.allTracesPicker = new PickManagerB();
        this.pickCopyDialog = new PickSetDialog(false);
        this.missingPickCopyDialog = new PickSetDialog(true);

        try
        {
            AppContext appContext = AppContext.getInstance();
            // Batch mode holds when the parameter read with strings[27] and strings[22] equals
            // strings[49], ignoring case. It is read once here, so the presence of the two pick
            // file items is fixed for the life of this menu.
            batchMode = appContext.getParameters().string_get(MainMenu2.strings[27], MainMenu2.strings[22]).equalsIgnoreCase(MainMenu2.strings[49]);
            // When isAdvanced is false, calibrateItem and resetItem are never created and stay
            // null, so no event source can match them in actionPerformed.
            boolean enable = appContext.isAdvanced();

            // Attached before any item is built, so if a later step throws, the bar still shows
            // the menu with the items added so far.
            menuBar.add(this.fileMenu);

            //////////////
            // File Menu
            this.openItem = this.createItem(this.fileMenu, MainMenu2.strings[25]);

            this.fileMenu.addSeparator();
            this.importItem = this.createItem(this.fileMenu, MainMenu2.strings[53]);
            this.exportItem = this.createItem(this.fileMenu, MainMenu2.strings[13]);

            if (enable)
            {
                this.calibrateItem = this.createItem(this.fileMenu, MainMenu2.strings[19]);
                this.resetItem = this.createItem(this.fileMenu, MainMenu2.strings[42]);
            }
            this.fileMenu.addSeparator();
            this.tableViewItem = this.createItem(this.fileMenu, MainMenu2.strings[48]);
            this.traceStatisticsItem = this.createItem(this.fileMenu, MainMenu2.strings[18]);

            this.fileMenu.addSeparator();
            this.shotTableItem = this.createItem(this.fileMenu, MainMenu2.strings[23]);
            this.newProjectItem = this.createItem(this.fileMenu, MainMenu2.strings[24]);

            this.fileMenu.addSeparator();
            this.offsetCorrectionItem = this.createItem(this.fileMenu, MainMenu2.strings[33]);

            this.fileMenu.addSeparator();
            // The tools sub-menu is one entry in the File menu, placed after this separator; its
            // own items are added to toolsMenu directly below.
            this.fileMenu.add(this.toolsMenu);

            //////////////////
            // Tools-Tasks Sub Menu
            this.shotCoordsImportItem = this.createItem(this.toolsMenu, MainMenu2.strings[17]);
            this.shotCoordsExportItem = this.createItem(this.toolsMenu, MainMenu2.strings[15]);
            this.receiverCoordsExportItem = this.createItem(this.toolsMenu, MainMenu2.strings[20]);

            this.toolsMenu.addSeparator();
            this.ffidImportItem = this.createItem(this.toolsMenu, MainMenu2.strings[46]);
            this.ffidExportItem = this.createItem(this.toolsMenu, MainMenu2.strings[29]);

            this.toolsMenu.addSeparator();
            this.ffidPointImportItem = this.createItem(this.toolsMenu, MainMenu2.strings[43]);
            this.ffidPointExportItem = this.createItem(this.toolsMenu, MainMenu2.strings[47]);

            this.toolsMenu.addSeparator();
            this.linePointImportItem = this.createItem(this.toolsMenu, MainMenu2.strings[38]);

            // viewMenu is nested in the File menu right after toolsMenu, and the items below go
            // into it rather than into the File menu.
            this.fileMenu.add(this.viewMenu);

            this.newPickColumnItem = this.createItem(this.viewMenu, MainMenu2.strings[35]);
            this.shiftPicksItem = this.createItem(this.viewMenu, MainMenu2.strings[32]);
            this.pickAllItem = this.createItem(this.viewMenu, MainMenu2.strings[52]);
            this.copyPicksItem = this.createItem(this.viewMenu, MainMenu2.strings[34]);
            this.copyMissingPicksItem = this.createItem(this.viewMenu, MainMenu2.strings[45]);
            this.viewMenu.addSeparator();
            this.linearCalibrationItem = this.createItem(this.viewMenu, MainMenu2.strings[44]);
            this.parabolicCalibrationItem = this.createItem(this.viewMenu, MainMenu2.strings[41]);

            //////////////////////
            // File Menu Items
            this.fileMenu.addSeparator();
            this.traceCountItem = this.createItem(this.fileMenu, MainMenu2.strings[50]);
            this.shotListItem = this.createItem(this.fileMenu, MainMenu2.strings[14]);

            this.zeroColumnItem = this.createItem(this.fileMenu, MainMenu2.strings[31]);
            this.traceExportItem = this.createItem(this.fileMenu, MainMenu2.strings[51]);
            this.exportPointsItem = this.createItem(this.fileMenu, MainMenu2.strings[37]);

            this.tableExportItem = this.createItem(this.fileMenu, MainMenu2.strings[21]);
            this.syntheticDataItem = this.createItem(this.fileMenu, MainMenu2.strings[40]);
            this.fileMenu.addSeparator();
            this.shotExportItem = this.createItem(this.fileMenu, MainMenu2.strings[30]);

            // The remaining items are only added in batch mode.
            if (!batchMode)
                return;

            // Reached only when batchMode is true; otherwise both pick fields below stay null and
            // their branches in actionPerformed cannot match.
            this.fileMenu.addSeparator();
            this.pickExportItem = this.createItem(this.fileMenu, MainMenu2.strings[39]);

            this.pickImportItem = this.createItem(this.fileMenu, MainMenu2.strings[28]);
        }
        catch (Exception e)
        {
            // A failure while building is recorded and swallowed. The constructor then returns
            // normally with a partly built menu, and the fields of later items are left null.
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Creates one item with the given text, appends it to the end of menu and registers this
     * object as its listener, which is how actionPerformed receives the click. On any exception it
     * records it and returns null, so the caller's field ends up null.
     */
    protected JMenuItem createItem(JMenu menu, String text)
    {
        JMenuItem item;

        try
        {
            item = new JMenuItem(text);
            menu.add(item);
            item.addActionListener(this);
            return item;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }

        return null;
    }

    // Doubles every non-negative value of the column, if the column exists.
    protected void scaleTraceColumn()
    {
        ITraceTable
                traceTable;
        int
                n;
        long
                l1;
        float
                f1;

        try
        {
            // The trace table is fetched from the current survey on each call; the column is found
            // by the name strings[60], the same column that the pickExportItem branch saves.
            traceTable = AppContext.getInstance().getSurvey().traceTable();

            if (traceTable.column_exists(MainMenu2.strings[60]))
            {
                // The index is resolved once and reused for every read and write in the loop.
                n = traceTable.column_indexOfColumn(MainMenu2.strings[60]);

                l1 = 0;

                // Rows are addressed by a long, and rowCount is called again on every pass.
                // Negative values are left unchanged: -1.5 stays -1.5, 0 stays 0 and 1.5 becomes
                // 3.0.
                while (l1 < traceTable.rowCount())
                {
                    f1 = traceTable.getFloat(l1, n);

                    if (f1 >= 0)
                        traceTable.putFloat(l1, n, 2.0f * f1);

                    // Prints progress at rows 0, 200000, 400000 and so on; a table of 450000 rows
                    // prints three lines.
                    if ((l1 % 200000) == 0)
                        System.out.println(MainMenu2.strings[90] + l1);

                    l1++;
                }

                // Called once after the loop and inside the existence check, so nothing is saved
                // when the column is missing.
                traceTable.saveCurrentSection();
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Asks for confirmation, reads three values from the linear FitDialog, and applies a
     * CalibrationTaskOne to the survey's trace table with a start time and a slope. Declining the
     * confirmation, or leaving the dialog without accepting it, returns before anything is
     * changed. The completion message appears only if apply returns without throwing.
     */
    protected void runCalibrationOne()
    {
        double
                zeroOffsetTime,
                firstOffset,
                timeSlope;
        CalibrationTaskOne
                calibrationTask;

        try
        {
            if (JOptionPane.showConfirmDialog(null, MainMenu2.strings[9], MainMenu2.strings[8], JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null) != JOptionPane.OK_OPTION)
                return;

            // Built on first use and reused; unlike the parabolic dialog, its field texts are not
            // reset before display.
            if (linearCalibrationDialog == null)
                linearCalibrationDialog = new FitDialog(null, MainMenu2.strings[54], MainMenu2.strings[7], MainMenu2.strings[55], MainMenu2.strings[56]);

            linearCalibrationDialog.display();

            if (!linearCalibrationDialog.accepted)
                return;

            // Field 0 must be read before field 2, because the arguments passed for field 2 are
            // derived from it.
            zeroOffsetTime = linearCalibrationDialog.getValue(0, 3000.0, 500.0, 10000.0);
            firstOffset = linearCalibrationDialog.getValue(1, 500.0, 100.0, 2000.0);
            // The slope is the difference between field 2 and field 0, divided by field 1: with
            // values 3000, 500 and 3100 it is (3100 - 3000) / 500 = 0.2.
            timeSlope = (linearCalibrationDialog.getValue(2, zeroOffsetTime + 100.0, zeroOffsetTime + 50.0, 30000.0) - zeroOffsetTime) / firstOffset;

            calibrationTask = new CalibrationTaskOne();
            calibrationTask.slope = timeSlope;
            calibrationTask.start = zeroOffsetTime;
            // The table is taken from the survey current at this moment, and null is passed as the
            // second argument.
            calibrationTask.apply(AppContext.getInstance().getSurvey().traceTable(), null);

            JOptionPane.showMessageDialog(null, MainMenu2.strings[11], MainMenu2.strings[11], JOptionPane.INFORMATION_MESSAGE);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Follows the same confirm-then-dialog flow as runCalibrationOne, but with five fields: field
     * 0 plus two offset/time pairs from fields 1 to 4. These are stored in the points and offsets
     * arrays of a CalibrationTaskTwo and applied to the survey's trace table.
     */
    protected void runCalibrationTwo()
    {
        double
                zeroOffsetTime,
                firstOffset,
                firstTime,
                secondOffset,
                secondTime;
        CalibrationTaskTwo
                calibrationTaskTwo;

        try
        {
            if (JOptionPane.showConfirmDialog(null, MainMenu2.strings[9], MainMenu2.strings[8], JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null) != JOptionPane.OK_OPTION)
                return;

            if (this.parabolicCalibrationDialog == null)
                this.parabolicCalibrationDialog = new FitDialog(null, MainMenu2.strings[6], MainMenu2.strings[7], MainMenu2.strings[0], MainMenu2.strings[3], MainMenu2.strings[2], MainMenu2.strings[5]);

            // The five field texts are set on every call, before display, so each run starts from
            // the same texts whether or not the dialog was just built; field 3 starts empty.
            this.parabolicCalibrationDialog.setFieldText(0, MainMenu2.strings[12]);
            this.parabolicCalibrationDialog.setFieldText(1, MainMenu2.strings[4]);
            this.parabolicCalibrationDialog.setFieldText(2, MainMenu2.strings[10]);
            this.parabolicCalibrationDialog.setFieldText(3, "");
            this.parabolicCalibrationDialog.setFieldText(4, MainMenu2.strings[1]);

            this.parabolicCalibrationDialog.display();

            if (!this.parabolicCalibrationDialog.accepted)
                return;

            // Values are read in dependency order: the arguments for field 2 come from field 0,
            // those for field 3 from field 1, and those for field 4 from field 2.
            zeroOffsetTime = this.parabolicCalibrationDialog.getValue(0, 3000.0, 500.0, 10000.0);
            firstOffset = this.parabolicCalibrationDialog.getValue(1, 100.0, -100.0, 100000.0);
            firstTime = this.parabolicCalibrationDialog.getValue(2, zeroOffsetTime + 100.0, zeroOffsetTime + 50.0, 30000.0);

            // All three arguments for field 3 move with firstOffset; with firstOffset 100 they are
            // -300, -4900 and 50.
            secondOffset = this.parabolicCalibrationDialog.getValue(3, firstOffset - 400.0, firstOffset - 5000.0, firstOffset - 50.0);
            secondTime = this.parabolicCalibrationDialog.getValue(4, firstTime + 100.0, firstTime + 50.0, 30000.0);

            calibrationTaskTwo = new CalibrationTaskTwo();
            // Each index pairs a time in points with the value at the same index in offsets: index
            // 1 holds fields 1 and 2, index 2 holds fields 3 and 4.
            calibrationTaskTwo.points[0] = zeroOffsetTime;
            calibrationTaskTwo.points[1] = firstTime;
            calibrationTaskTwo.points[2] = secondTime;

            calibrationTaskTwo.offsets[1] = firstOffset;
            calibrationTaskTwo.offsets[2] = secondOffset;

            calibrationTaskTwo.apply(AppContext.getInstance().getSurvey().traceTable(), null);

            JOptionPane.showMessageDialog(null, MainMenu2.strings[11], MainMenu2.strings[11], JOptionPane.INFORMATION_MESSAGE);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Single handler for every item made by createItem. It compares the event source by reference
     * with each item field in turn, runs the first match and returns, so an item whose field is
     * null can never match. Any exception reaching this method is recorded and not rethrown.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        AppContext
                appContext;
        boolean
                batchMode,
                b;
        IComponentManager
                componentManager;
        int
                n;

        try
        {
            appContext = AppContext.getInstance();
            // The same parameter test as in the constructor, repeated on each click, so
            // pickAllItem follows the current value even though the menu layout was fixed at
            // construction.
            batchMode = appContext.getParameters().string_get(MainMenu2.strings[27], MainMenu2.strings[22]).equalsIgnoreCase(MainMenu2.strings[49]);
            // Fetched up front for the branches that open components; each passes a component
            // class name as the first argument to showComponent.
            componentManager = SharedApplicationData.singleton().getComponentManager();

            if (e.getSource() == this.parabolicCalibrationItem)
            {
                this.runCalibrationTwo();
                return;
            }

            if (e.getSource() == this.linearCalibrationItem)
            {
                this.runCalibrationOne();
                return;
            }

            if (e.getSource() == this.openItem)
            {
                // Calls open on the application context directly, not through runTask.
                appContext.open();
                return;
            }

            if (e.getSource() == this.ffidPointImportItem)
            {
                // Import branches pass false as the first ShowFieldDialog argument and the export
                // branches below pass true; the last argument is true in every branch except
                // receiverCoordsExportItem.
                new ShowFieldDialog(false, FieldType.FFIDPointNumber, true).run();
                return;
            }

            if (e.getSource() == this.ffidImportItem)
            {
                new ShowFieldDialog(false, FieldType.FFID, true).run();
                return;
            }

            if (e.getSource() == this.shotCoordsImportItem)
            {
                new ShowFieldDialog(false, FieldType.Coords, true).run();
                return;
            }

            if (e.getSource() == this.linePointImportItem)
            {
                new ShowFieldDialog(false, FieldType.CombinedLinePoint, true).run();
                return;
            }

            // Needs both the shot-table column strings[85] and the trace-table column strings[64],
            // and each missing one gets its own error message under the same title. Only after
            // both checks is a file chosen; a null name ends the branch without a message.
            if (e.getSource() == this.pickImportItem)
            {
                b = appContext.shotTable().column_exists(MainMenu2.strings[85]);

                if (b)
                {
                    b = appContext.getSurvey().traceTable().column_exists(MainMenu2.strings[64]);

                    if (b)
                    {
                        String fileName = Tools_Chooser.getFileName();

                        if (fileName != null)
                        {
                            // A fresh dialog is built for every import, and its single field is
                            // set empty before it is shown.
                            FitDialog offsetDialog = new FitDialog(null, MainMenu2.strings[86], MainMenu2.strings[84]);
                            offsetDialog.setFieldText(0, "");

                            offsetDialog.showDialog(MainMenu2.strings[58]);

                            if (offsetDialog.accepted)
                            {
                                final FileOpenCommand fileOpen = new FileOpenCommand();
                                fileOpen.fileName = fileName;
                                // The offset is read only after acceptance, and the command is
                                // then handed to runTask.
                                fileOpen.offset = offsetDialog.getValue(0, 0.0, -10000.0, 10000.0);
                                appContext.runTask(fileOpen);
                            }
                        }
                    }
                    else
                        JOptionPane.showMessageDialog(null, MainMenu2.strings[88], MainMenu2.strings[75], JOptionPane.ERROR_MESSAGE);

                }
                else
                    JOptionPane.showMessageDialog(null, MainMenu2.strings[76], MainMenu2.strings[75], JOptionPane.ERROR_MESSAGE);

                return;
            }

            if (e.getSource() == this.pickExportItem)
            {
                // Requires only the shot-table column strings[85]; the column saved is
                // strings[60], the one scaleTraceColumn doubles.
                if (!appContext.shotTable().column_exists(MainMenu2.strings[85]))
                {
                    JOptionPane.showMessageDialog(null, MainMenu2.strings[76], MainMenu2.strings[71], JOptionPane.ERROR_MESSAGE);
                    return;
                }

                final String saveFileName = Tools_Chooser.getSaveFileName(MainMenu2.strings[78]);
                if (saveFileName != null)
                {
                    FileSaveCommand save = new FileSaveCommand();
                    save.fileName = saveFileName;
                    save.columnName = MainMenu2.strings[60];
                    appContext.runTask(save);
                }
                return;
            }

            if (e.getSource() == this.receiverCoordsExportItem)
            {
                new ShowFieldDialog(true, FieldType.Coords, false).run();
                return;
            }

            if (e.getSource() == this.shotCoordsExportItem)
            {
                new ShowFieldDialog(true, FieldType.Coords, true).run();
                return;
            }

            if (e.getSource() == this.ffidPointExportItem)
            {
                // Needs only the shot-table column strings[70], while the FFID export branch below
                // also needs the trace column strings[64]; both show the same error when
                // strings[70] is missing.
                if (!appContext.shotTable().column_exists(MainMenu2.strings[70]))
                {
                    JOptionPane.showMessageDialog(null, MainMenu2.strings[66], MainMenu2.strings[71], JOptionPane.ERROR_MESSAGE);
                    return;
                }
                new ShowFieldDialog(true, FieldType.FFIDPointNumber, true).run();
                return;
            }

            if (e.getSource() == this.ffidExportItem)
            {
                b = appContext.shotTable().column_exists(MainMenu2.strings[70]);
                if (b)
                {
                    b = appContext.getSurvey().traceTable().column_exists(MainMenu2.strings[64]);

                    if (!b)
                    {
                        JOptionPane.showMessageDialog(null, MainMenu2.strings[88], MainMenu2.strings[71], JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
                else
                {
                    JOptionPane.showMessageDialog(null, MainMenu2.strings[66], MainMenu2.strings[71], JOptionPane.ERROR_MESSAGE);
                    return;
                }
                new ShowFieldDialog(true, FieldType.FFID, true).run();
                return;
            }

            if (e.getSource() == this.linePointExportItem)
            {
                new ShowFieldDialog(true, FieldType.CombinedLinePoint, true).run();
                return;
            }

            if (e.getSource() == this.doubleColumnItem)
            {
                // scaleTraceColumn runs inside this call rather than through runTask, so the
                // handler returns only after every row has been processed.
                this.scaleTraceColumn();
                return;
            }

            if (e.getSource() == this.fillShotColumnItem)
            {
                if (this.fillShotColumnDialog == null)
                    this.fillShotColumnDialog = new ShotManager();

                this.fillShotColumnDialog.showDialog();

                if (this.fillShotColumnDialog.accepted)
                    this.fillShotColumnDialog.process();
                return;
            }

            if (e.getSource() == this.newProjectItem)
            {
                // Constructing the command is all this branch does; nothing is called on the new
                // object.
                new NewProjectCommand();
                return;
            }

            if (e.getSource() == this.shotTableItem)
            {
                new ShowPanelCommand(false);
                return;
            }

            if (e.getSource() == this.offsetCorrectionItem)
            {
                // Only this branch passes true as the fourth argument to showComponent.
                componentManager.showComponent(OffsetCorrectionWorker.class.getName(), MainMenu2.strings[33], MainMenu2.strings[33], true);
                return;
            }

            if (e.getSource() == this.projectInfoItem)
            {
                componentManager.showComponent(ComponentTools.class.getName(), MainMenu2.strings[63], MainMenu2.strings[63], false);
                return;
            }

            if (e.getSource() == this.resetItem)
            {
                // The shared string is written before showComponent. The four report branches all
                // show ComponentReport and differ only in this string and the two texts passed.
                SharedApplicationData.singleton().SharedString = MainMenu2.strings[74];
                componentManager.showComponent(ComponentReport.class.getName(), MainMenu2.strings[79], MainMenu2.strings[69], false);
                return;
            }

            if (e.getSource() == this.calibrateItem)
            {
                SharedApplicationData.singleton().SharedString = MainMenu2.strings[89];
                componentManager.showComponent(ComponentReport.class.getName(), MainMenu2.strings[68], MainMenu2.strings[82], false);
                return;
            }

            if (e.getSource() == this.exportItem)
            {
                SharedApplicationData.singleton().SharedString = MainMenu2.strings[62];
                componentManager.showComponent(ComponentReport.class.getName(), MainMenu2.strings[80], MainMenu2.strings[80], false);
                return;
            }

            if (e.getSource() == this.importItem)
            {
                SharedApplicationData.singleton().SharedString = MainMenu2.strings[72];
                componentManager.showComponent(ComponentReport.class.getName(), MainMenu2.strings[61], MainMenu2.strings[61], false);
                return;
            }

            if (e.getSource() == this.tableViewItem)
            {
                componentManager.showComponent(ComponentView.class.getName(), MainMenu2.strings[73], MainMenu2.strings[73], false);
                return;
            }

            if (e.getSource() == this.traceStatisticsItem)
            {
                componentManager.showComponent(ComponentStats.class.getName(), MainMenu2.strings[81], MainMenu2.strings[81], false);
                return;
            }

            if (e.getSource() == this.newPickColumnItem)
            {
                // When needToExpandTableMemory reports true for the Float type, an error is shown
                // and the pick-column dialog is not opened.
                b = appContext.getSurvey().traceTable().needToExpandTableMemory(DataType.Float);

                if (b)
                {
                    JOptionPane.showMessageDialog(null, MainMenu2.strings[77], MainMenu2.strings[57], JOptionPane.ERROR_MESSAGE);
                    return;
                }

                this.pickColumnAdder.showDialog();

                // The broadcast depends on the dialog's columnAdded flag after showDialog returns,
                // so nothing is sent while it stays false.
                if (this.pickColumnAdder.columnAdded)
                    Messenger.broadcast(Messenger.Message.PickColumnAdded, null, null);

                return;
            }

            if (e.getSource() == this.copyMissingPicksItem)
            {
                // Both copy branches follow one pattern: edit, then broadcast PicksChanged only if
                // that dialog's picksChanged flag is set.
                this.missingPickCopyDialog.editPicks();

                if (this.missingPickCopyDialog.picksChanged)
                    Messenger.broadcast(Messenger.Message.PicksChanged, null, null);

                return;
            }

            if (e.getSource() == this.copyPicksItem)
            {
                this.pickCopyDialog.editPicks();

                if (this.pickCopyDialog.picksChanged)
                    Messenger.broadcast(Messenger.Message.PicksChanged, null, null);

                return;
            }

            if (e.getSource() == this.shiftPicksItem)
            {
                // getInstance is used both for the edit and for the flag, so both calls must reach
                // the same controller for the flag to reflect this edit.
                PickController.getInstance().editPicks(null);

                if (PickController.getInstance().picksChanged)
                    Messenger.broadcast(Messenger.Message.PicksChanged, null, null);

                return;
            }

            if (e.getSource() == this.pickAllItem)
            {
                // Uses the batchMode value read at the top of this call.
                b = batchMode;

                if (b)
                {
                    this.allTracesPicker.run();
                }
                else
                    JOptionPane.showMessageDialog(null, MainMenu2.strings[59], MainMenu2.strings[65], JOptionPane.WARNING_MESSAGE);

                return;
            }

            if (e.getSource() == this.traceCountItem)
            {
                // The ShotStatsTask and the monitor are only obtained when runTask runs the
                // lambda, not when the item is clicked.
                appContext.runTask(() -> new ShotStatsTask().execute(AppContext.getInstance().monitor()));
                return;
            }

            if (e.getSource() == this.zeroColumnItem)
            {
                appContext.runTask(() -> new TraceTableResetTask().execute(AppContext.getInstance().monitor()));
                return;
            }

            if (e.getSource() == this.shotListItem)
            {
                if (this.listManager == null)
                    this.listManager = new ListManager();

                this.listManager.showDialog();
                if (this.listManager.accepted)
                    this.listManager.process();
                return;
            }

            if (e.getSource() == this.tableExportItem)
            {
                ShotRecordExporter
                        tableExporter;

                // Only a chosen directory continues. When a selection exists, the user is asked
                // whether to filter. The YES_NO answer is compared with OK_OPTION, which has the
                // same value as YES_OPTION, so Yes enables the filter. The selection is stored as
                // the filter whatever the answer.
                final String directory = Tools_Chooser.getDirectory(MainMenu2.strings[87]);
                if (directory != null)
                {
                    tableExporter = new ShotRecordExporter();

                    if (appContext.getSelection() != null)
                    {
                        n = JOptionPane.showConfirmDialog(null, MainMenu2.strings[67], "", JOptionPane.YES_NO_OPTION);

                        tableExporter.useFilter = (n == JOptionPane.OK_OPTION);
                        tableExporter.filter = appContext.getSelection();
                    }
                    // Set after the filter fields and before runTask, so the lambda captures a
                    // fully configured exporter.
                    tableExporter.outputPath = directory;
                    appContext.runTask(() -> tableExporter.execute(AppContext.getInstance().monitor()));
                }
                return;
            }

            if (e.getSource() == this.syntheticDataItem)
            {
                if (this.syntheticSurveyDialog == null)
                    this.syntheticSurveyDialog = new TraceInfo();

                this.syntheticSurveyDialog.showDialog();
                if (this.syntheticSurveyDialog.accepted)
                {
                    final SyntheticDataExporter syntheticDataExporter = new SyntheticDataExporter();

                    // The base path and parameters are copied out of the dialog now, so later
                    // edits in the reused dialog do not change this run.
                    syntheticDataExporter.outputPath = this.syntheticSurveyDialog.getBasePath();
                    syntheticDataExporter.parameters2 = this.syntheticSurveyDialog.getParameters();

                    appContext.runTask(() -> syntheticDataExporter.execute(AppContext.getInstance().monitor()));
                }
                return;
            }

            if (e.getSource() == this.shotExportItem)
            {
                if (this.shotFileDialog == null)
                    this.shotFileDialog = new FileOptions();

                this.shotFileDialog.showDialog();
                if (this.shotFileDialog.accepted)
                {
                    // A new exporter is made per accepted run, while the dialog that supplies its
                    // outputPath is reused.
                    final ShotExporter shotExporter = new ShotExporter();

                    shotExporter.outputPath = this.shotFileDialog.outputPath;

                    appContext.runTask(() -> shotExporter.execute(AppContext.getInstance().monitor()));
                }
                return;
            }

            if (e.getSource() == this.exportPointsItem)
            {
                // Uses the same filter prompt as the table export, but writes to a single file
                // name instead of a directory.
                final String reportFileName = Tools_Chooser.getSaveFileName(MainMenu2.strings[78]);
                if (reportFileName != null)
                {
                    LimitCalculator
                            limitCalculator;

                    limitCalculator = new LimitCalculator();

                    if (appContext.getSelection() != null)
                    {
                        n = JOptionPane.showConfirmDialog(null, MainMenu2.strings[67], "", JOptionPane.YES_NO_OPTION);

                        limitCalculator.useFilter = (n == JOptionPane.OK_OPTION);

                        limitCalculator.filter = appContext.getSelection();
                    }
                    limitCalculator.outputPath = reportFileName;

                    appContext.runTask(() -> limitCalculator.execute(AppContext.getInstance().monitor()));
                }
                return;
            }

            if (e.getSource() == this.traceExportItem)
            {
                // The last branch has no return because nothing follows it; a null file name ends
                // it without any action.
                final String exportTraceFileName = Tools_Chooser.getSaveFileName(MainMenu2.strings[83]);

                if (exportTraceFileName != null)
                {
                    TraceExportTask
                            exportTraceTask;

                    exportTraceTask = new TraceExportTask();

                    if (appContext.getSelection() != null)
                    {
                        n = JOptionPane.showConfirmDialog(null, MainMenu2.strings[67], "", JOptionPane.YES_NO_OPTION);

                        exportTraceTask.useFilter = (n == JOptionPane.OK_OPTION);

                        exportTraceTask.traceFilter = appContext.getSelection();
                    }
                    exportTraceTask.outputPath = exportTraceFileName;

                    appContext.runTask(() -> exportTraceTask.execute(AppContext.getInstance().monitor()));
                }
            }
        }
        catch (Exception ex)
        {
            // Exceptions from any branch that reach here are recorded, and the click ends without
            // further handling.
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Decoded texts indexed 0 to 90, filled once by the static initializer below; the menu labels,
     * dialog texts and column names in this class are read from it by index.
     */
    private static final String[] strings;

    // Texts used by the menu, stored XOR-encoded.
    static
    {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                ""
        };
        // The output length is fixed at 91, so encoded must hold at least 91 entries; it holds
        // exactly 91.
        String[] s = new String[91];

        for (int i = 0; i < s.length; i++)
        {
            char[] chars = encoded[i].toCharArray();
            // Each character is XORed with one of five keys chosen by its position modulo 5, so
            // positions 0, 5 and 10 share the first key and position 7 uses the third. XOR is its
            // own inverse, so an entry is written by applying the same keys at the same positions
            // to the plain text.
            for (int j = 0, n = chars.length; n > j; j++)
            {
                switch (j % 5)
                {
                    case 0:
                        chars[j] = (char) (chars[j] ^ 123);
                        break;
                    case 1:
                        chars[j] = (char) (chars[j] ^ 77);
                        break;
                    case 2:
                        chars[j] = (char) (chars[j] ^ 2);
                        break;
                    case 3:
                        chars[j] = (char) (chars[j] ^ 101);
                        break;
                    default:
                        chars[j] = (char) (chars[j] ^ 84);
                        break;
                }
            }
            // intern returns the pooled instance, so equal texts share one String object.
            s[i] = new String(chars).intern();
        }
        strings = s;
    }
}
