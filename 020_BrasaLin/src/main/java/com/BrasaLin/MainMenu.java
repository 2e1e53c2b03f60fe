/*
 * Builds the application's main Swing menu inside a supplied menu bar and handles clicks on its
 * items. The constructor creates the items through createMenuItem, which registers this object as
 * each item's listener, and actionPerformed works out which item fired by comparing the event
 * source with the item fields. Most handlers either open a dialog or component, or build a request
 * object and pass it to the AppHub singleton's execute method, often after checking that required
 * columns exist in the shot or trace tables. Which items exist depends on two flags read from the
 * hub during construction. All indexed text and column names come from a static string array that
 * is filled once, in index order, when the class loads. Exceptions raised inside each method's try
 * block are reported to ExceptionMonitor instead of propagating.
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
 * This object is the one ActionListener for all the items it creates. Adding an item therefore
 * takes two steps: build it through createMenuItem and store it in a field, then add a branch in
 * actionPerformed that compares the event source with that field.
 */
public class MainMenu implements ActionListener
{
    /**
     * Top-level menu added to the bar. dataMenu and toolsMenu are nested inside it as submenus and
     * are never added to the bar directly.
     */
    protected JMenu fileMenu;
    protected JMenuItem openItem;
    protected JMenuItem saveItem;
    protected JMenuItem reportItem;
    protected JMenuItem newItem;
    protected JMenuItem importItem;
    protected JMenuItem statsItem;
    protected JMenuItem exportTextItem;
    protected JMenuItem traceItem;
    protected JMenuItem optionsItem;
    protected JMenuItem infoItem;
    protected JMenuItem smoothItem;

    /**
     * Several fields in this group and the tools group are only assigned when the constructor
     * reaches them. A field that is never assigned stays null, and its branch in actionPerformed
     * can then never match a real event source.
     */
    protected JMenuItem cleanItem;
    protected JMenuItem pickItem;
    protected JMenuItem resetItem;
    protected JMenuItem calibrateItem;
    protected JMenuItem batchItem ;
    protected JMenuItem loadItem ;
    protected JMenuItem settingsItem;
    protected JMenuItem shotItem;
    protected JMenuItem fitItem;

    /**
     * Submenu whose entries mostly open a ShotDialog, each with a different combination of the
     * boolean flag and CoordinateMode.
     */
    protected JMenu dataMenu;
    protected JMenuItem ffidItem;
    protected JMenuItem pointItem;
    protected JMenuItem ffidPointItem;
    protected JMenuItem pointShotItem;
    protected JMenuItem coordsItem;
    protected JMenuItem fieldItem;

    /**
     * Submenu holding the pick-related entries, the record and column entries, and the two entries
     * that start the wizards.
     */
    protected JMenu toolsMenu;
    protected JMenuItem recordItem;
    protected JMenuItem pickDataItem;
    protected JMenuItem pickStateItem;
    protected JMenuItem pickCalcItem;
    protected JMenuItem columnItem;
    protected JMenuItem cleanupItem;
    protected JMenuItem aboutItem;
    protected JMenuItem calcItem;

    /**
     * Created once in the constructor and reused on every click, so any state these objects keep
     * between showDialog calls carries over from one use to the next.
     */
    protected PickTable pickTable;
    protected ShotManager shotManager;
    /**
     * Two instances of the same panel class, built with false and with true. pickCalcItem opens
     * the false instance and columnItem opens the true instance.
     */
    protected ParentPanel3 pickSessionA;
    protected ParentPanel3 pickSessionB;
    /**
     * Created lazily the first time cleanItem fires, then kept for later clicks.
     */
    protected ProcessingSession processingSession;
    /**
     * Built lazily by runPlotWizard and reused afterwards. Unlike the surrounding fields, this
     * field and the next are package-private.
     */
    GraphDialog plotWizard;
    /**
     * Built lazily by runCalibrateWizard. Its field texts are reset on every run.
     */
    GraphDialog calibrateWizard ;
    /**
     * Created lazily the first time pickItem fires, then kept for later clicks.
     */
    protected SmoothingSession smoothingSession;

    /**
     * Builds the menu structure in a fixed order: the file items, then the data submenu, the tools
     * submenu and the remaining file items. The two conditional groups depend on flags read once
     * here.
     */
    public MainMenu(final JMenuBar menuBar)
    {
        fileMenu = new JMenu(strings[73]);
        dataMenu = new JMenu(strings[65]);
        toolsMenu = new JMenu(strings[82]);

        // These four objects are built before the try block. An exception from one of their
        // constructors therefore escapes to the caller instead of reaching ExceptionMonitor.
        pickTable = new PickTable();
        shotManager = new ShotManager();
        pickSessionA = new ParentPanel3(false);
        pickSessionB = new ParentPanel3(true);

        try {
            AppHub hub = AppHub.getInstance();
            // The settings value is compared without regard to case. actionPerformed repeats the
            // same lookup on every click, so the menu layout reflects the setting at construction,
            // while the pickStateItem check uses the value at click time.
            boolean traceMode = hub.settings().string_get(strings[34], strings[35]).equalsIgnoreCase(strings[8]);
            boolean traceAndShot = hub.isTraceAndShot();

            // The menu is attached to the bar before any item is created. If a later step throws,
            // the bar still shows the items added up to that point, and every field after the
            // failure stays null.
            menuBar.add(fileMenu);
			
			openItem = createMenuItem(fileMenu, strings[83]);
			fileMenu.addSeparator();
            saveItem = createMenuItem(fileMenu, strings[68]);
            reportItem = createMenuItem(fileMenu, strings[56]);
			// newItem and importItem are only created when traceAndShot is true. Otherwise they
			// stay null and their branches in actionPerformed never run.
			if (traceAndShot)
            {
                newItem = createMenuItem(fileMenu, strings[71]);
                importItem = createMenuItem(fileMenu, strings[54]);
            }

            fileMenu.addSeparator();
            statsItem = createMenuItem(fileMenu, strings[76]);
            exportTextItem = createMenuItem(fileMenu, strings[64]);
            fileMenu.addSeparator();
            infoItem = createMenuItem(fileMenu, strings[77]);
            smoothItem = createMenuItem(fileMenu, strings[57]);
            fileMenu.addSeparator();
            optionsItem = createMenuItem(fileMenu, strings[23]);
            fileMenu.addSeparator();

            // Where the submenus are added in this sequence sets their position inside fileMenu:
            // after the options entry and before the final block of file items.
            fileMenu.add(dataMenu);
            ffidItem = createMenuItem(dataMenu, strings[58]);
            pointItem = createMenuItem(dataMenu, strings[84]);
            dataMenu.addSeparator();
            ffidPointItem = createMenuItem(dataMenu, strings[79]);
            pointShotItem = createMenuItem(dataMenu, strings[85]);
            dataMenu.addSeparator();

            coordsItem = createMenuItem(dataMenu, strings[62]);
            fieldItem = createMenuItem(dataMenu, strings[74]);

            // toolsMenu is added right after the data entries, so it appears under the data
            // submenu within fileMenu.
            fileMenu.add(toolsMenu);
            recordItem = createMenuItem(toolsMenu, strings[55]);
            pickDataItem = createMenuItem(toolsMenu, strings[60]);
            pickStateItem = createMenuItem(toolsMenu, strings[75]);
            pickCalcItem = createMenuItem(toolsMenu, strings[81]);
            columnItem = createMenuItem(toolsMenu, strings[63]);

            toolsMenu.addSeparator();
            aboutItem = createMenuItem(toolsMenu, strings[78]);
            calcItem = createMenuItem(toolsMenu, strings[59]);

            fileMenu.addSeparator();
            calibrateItem = createMenuItem(fileMenu, strings[66]);
            pickItem = createMenuItem(fileMenu, strings[53]);
            resetItem = createMenuItem(fileMenu, strings[61]);
            batchItem = createMenuItem(fileMenu, strings[67]);
            loadItem = createMenuItem(fileMenu, strings[72]);
            settingsItem = createMenuItem(fileMenu, strings[70]);

            // shotItem and fitItem, together with their separator, only exist in trace mode as
            // read at construction.
            if (traceMode) {
                fileMenu.addSeparator();
                shotItem = createMenuItem(fileMenu, strings[69]);
                fitItem = createMenuItem(fileMenu, strings[80]);
            }
        }
        catch (Exception err)
        {
            // A failure here leaves the menu partly built. The exception is recorded instead of
            // rethrown, so the caller still receives a usable object.
            ExceptionMonitor.add(err);
        }
    }

    /**
     * Creates an item with the given title, appends it to the parent menu and registers this
     * object as its listener, so each item built here reports to actionPerformed. If any step
     * throws, the exception goes to ExceptionMonitor and the method returns null, which the caller
     * then stores in its field.
     */
    protected JMenuItem createMenuItem(final JMenu parent, final String title)
    {
        try
        {
            JMenuItem item = new JMenuItem(title);
            parent.add(item);
            // Without this registration the item would show in the menu but clicking it would do
            // nothing, because dispatch happens only in actionPerformed.
            item.addActionListener(this);

            return item;
        }
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
        }

        return null;
    }

    /**
     * Doubles, in place, every non-negative value in one named float column of the dataset's trace
     * table, then saves the current section. Negative values are left as they are: a row holding
     * 150 becomes 300, one holding -1 stays -1, and zero stays zero. If the column does not exist,
     * the method returns without a message. cleanupItem calls this method.
     */
    protected void doubleColumnValues() {
        try {
            AppHub hub = AppHub.getInstance();
            ITraceTable ff = hub.dataset().traceTable();

            if (!ff.column_exists(strings[17]))
                return;

            // The column index is looked up once, outside the loop, and then used for every row.
            int ffidColumn = ff.column_indexOfColumn(strings[17]);
            // The counter is a long and rowCount is evaluated again on every test of the loop
            // condition. Progress is printed whenever the counter is a multiple of 200000, which
            // includes row 0.
            for (long p = 0; p < ff.rowCount(); p++)
            {
                // Reading and writing use the same row and column, so each value is rewritten from
                // its own previous value. Running the method twice multiplies non-negative values
                // by four.
                float ffid = ff.getFloat(p, ffidColumn);
                if(ffid >= 0)
                    ff.putFloat(p, ffidColumn, ffid*2);

                // progress output every 200000 rows
                if (p % 200000 == 0)
                    System.out.println(strings[36] + p);
            }

            // The save happens once after the whole loop. An exception partway through goes to the
            // catch block and this save call is skipped.
            ff.saveCurrentSection();
        }
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
        }
    }

    /**
     * Asks for confirmation, shows the plot dialog, reads three numbers from it and applies a
     * ParameterFit to the current trace table, then shows a completion message. aboutItem triggers
     * this method.
     */
    protected void runPlotWizard() {
        try {
            // showConfirmDialog returns OK_OPTION, which is 0, only when OK is pressed. Cancel
            // returns CANCEL_OPTION and closing the window returns CLOSED_OPTION, and both end the
            // method here.
            if(JOptionPane.showConfirmDialog(null, strings[48], strings[47], JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null) != 0)
                return;

            //create form
            if(plotWizard == null)
                plotWizard = new GraphDialog(null, strings[50]
                        , strings[38], strings[52], strings[51]);

            // The dialog is reused across calls and its fields are not reset here. Only its
            // accepted flag decides whether the method continues.
            plotWizard.open();
            if( !plotWizard.accepted )
                return;

            //read and set defaults
            double startTime = plotWizard.readValue(0, 3000, 500, 10000);
            double delta = plotWizard.readValue(1, 500, 100, 2000);
            // The arguments for field 2 are computed from startTime, so field 0 has to be read
            // before field 2. With startTime 3000 the numbers passed are 3100 and 3050, then
            // 30000.
            double endTime = plotWizard.readValue(2, startTime+100, startTime+50, 30000);
            // Worked example: startTime 3000, endTime 3100 and delta 500 give (3100 - 3000) / 500
            // = 0.2. Because the division uses doubles, a delta of zero produces infinity or NaN
            // instead of an exception.
            double maxTravelTime = (endTime-startTime)/delta;

            //create fit object
            ParameterFit fit = new ParameterFit();
            // Both values are set on the fit before apply runs on the current trace table. The
            // second argument to apply is null.
            fit.stepCount = maxTravelTime;
            fit.startTime = startTime;
            fit.apply(AppHub.getInstance().dataset().traceTable(), null);

            // The completion message is shown only when apply returns normally. If apply throws,
            // control goes to the catch block and no message appears.
            JOptionPane.showMessageDialog(null, strings[44], strings[44], JOptionPane.INFORMATION_MESSAGE);
        }
        catch (Exception err) {
            ExceptionMonitor.add(err);
        }
    }

    /**
     * Asks for confirmation, fills the five-field calibration dialog with its texts, reads five
     * dependent numbers and applies a PolynomialFit to the current trace table. calcItem triggers
     * this method.
     */
    protected void runCalibrateWizard() {
        try {
            // The same OK-only confirmation as in runPlotWizard: any return value other than 0
            // ends the method here.
            if(JOptionPane.showConfirmDialog(null, strings[48], strings[47], JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null) != 0)
                return;

            //create cal form
            if(calibrateWizard == null)
                calibrateWizard = new GraphDialog(null, strings[43]
                        , strings[38], strings[45], strings[41], strings[37], strings[46]);

            // Field texts are rewritten on every call, not only when the dialog is created, so
            // each run starts from these texts. Field 3 is set to an empty string.
            calibrateWizard.setFieldText(0, strings[49]);
            calibrateWizard.setFieldText(1, strings[42]);
            calibrateWizard.setFieldText(2, strings[40]);
            calibrateWizard.setFieldText(3, "");
            calibrateWizard.setFieldText(4, strings[39]);

            //show
            calibrateWizard.open();
            if( !calibrateWizard.accepted )
                return;

            //read and set params
            double startTime = calibrateWizard.readValue(0, 3000, 500, 10000);
            double nearOffset = calibrateWizard.readValue(1, 100, -100, 100000);
            // The reads must stay in this order. Field 2's arguments use startTime, field 3's use
            // nearOffset, and field 4's use maxStartTime.
            double maxStartTime = calibrateWizard.readValue(2, startTime+100, startTime+50, 30000);
            // Worked example: with nearOffset 100, the three numbers passed for field 3 are 100 -
            // 400 = -300, 100 - 5000 = -4900 and 100 - 50 = 50.
            double nearOffsetTopMute = calibrateWizard.readValue(3, nearOffset-400.0, nearOffset-5000, nearOffset-50);
            // With maxStartTime 3100, the numbers passed for field 4 are 3200 and 3150, then
            // 30000.
            double startTimeTopMute = calibrateWizard.readValue(4, maxStartTime+100.0, maxStartTime+50, 30000);


            //create fit object
            PolynomialFit fit = new PolynomialFit();
            // The three times fill slots 0 to 2 in order. The offsets fill slots 1 and 2, and
            // offset slot 0 is not assigned in this method.
            fit.times[0] = startTime;
            fit.times[1] = maxStartTime;
            fit.times[2] = startTimeTopMute;

            fit.offsets[1] = nearOffset;
            fit.offsets[2] = nearOffsetTopMute;

            // The fit runs on the current trace table, and the completion message follows only if
            // apply returns normally.
            fit.apply(AppHub.getInstance().dataset().traceTable(), null);

            JOptionPane.showMessageDialog(null, strings[44], strings[44], JOptionPane.INFORMATION_MESSAGE);
        }
        catch (Exception err) {
            ExceptionMonitor.add(err);
        }
    }



    @Override
    public void actionPerformed(final ActionEvent event)
    {
        try
        {
            AppHub hub = AppHub.getInstance();
            // This is read again on every click instead of being cached from the constructor, so
            // the pickStateItem check follows the setting's value at click time.
            boolean traceMode = hub.settings().string_get(strings[34], strings[35]).equalsIgnoreCase(strings[8]);

            // The component manager is fetched on every click, even for branches that never use
            // it.
            IComponentManager cmgr = SharedApplicationData.singleton().getComponentManager();

            // calcItem starts the calibration wizard and aboutItem starts the plot wizard.
            if (event.getSource() == calcItem) {
                runCalibrateWizard();
            }
            else if (event.getSource() == aboutItem) {
                runPlotWizard();
            }
            else if (event.getSource() == openItem) {
                hub.openProject();
            }
            else if (event.getSource() == coordsItem)
            {
                // These three data entries open a ShotDialog with false and different coordinate
                // modes. pointItem, fieldItem and pointShotItem further down pass true instead.
                ShotDialog dlg = new ShotDialog(false, CoordinateMode.FFIDPointNumber);
                dlg.showDialog();
            }
            else if (event.getSource() == ffidPointItem) {
                ShotDialog dlg = new ShotDialog(false, CoordinateMode.FFID);
                dlg.showDialog();
            }
            else if (event.getSource() == ffidItem) {
                ShotDialog dlg = new ShotDialog(false, CoordinateMode.Coords);
                dlg.showDialog();
            }
            else if (event.getSource() == fitItem)
            {
                // fitItem checks one shot-table column and then one trace-table column before
                // asking for a file. A missing column stops the action with an error message
                // before any chooser appears.
                if (!hub.shotTable().column_exists(strings[0])) {
                    JOptionPane.showMessageDialog(null, strings[32], strings[10], JOptionPane.ERROR_MESSAGE);
                    return;
                }

                if (!hub.dataset().traceTable().column_exists(strings[33])) {
                    JOptionPane.showMessageDialog(null, strings[24], strings[10], JOptionPane.ERROR_MESSAGE);
                    return;
                }

                String strFile = Tools_Chooser.getFileName();
                // A null file name means no file was chosen, and nothing else runs.
                if (strFile != null) {
                    GraphDialog dlg = new GraphDialog(null, strings[15], strings[21]);
                    dlg.setFieldText(0, "");
                    // Field 0 is cleared before the dialog opens, and the request is built only
                    // after the user accepts.
                    dlg.openWithText(strings[11]);
                    if (!dlg.accepted) return;

                    LoadFileRequest request = new LoadFileRequest();
                    request.fileName = strFile;
                    // The offset comes from field 0 of the dialog and is passed together with the
                    // chosen file name to hub.execute.
                    request.offset = dlg.readValue(0, 0.0, -10000, +10000);
                    hub.execute(request);
                }
            } else if (event.getSource() == shotItem)
            {
                // shotItem requires the same shot-table column as fitItem, but uses a different
                // title for its error message.
                if( !hub.shotTable().column_exists(strings[0]) )
                {
                    JOptionPane.showMessageDialog(null, strings[32], strings[27], JOptionPane.ERROR_MESSAGE);
                    return;
                }
                else {
                    String FileName = Tools_Chooser.getSaveFileName(strings[13]);
                    if (FileName == null)
                        return;

                    // The export is told to use the same column name that doubleColumnValues
                    // rewrites.
                    TraceExportTask2 export = new TraceExportTask2();
                    export.fileName = FileName;
                    export.columnName = strings[17];
                    hub.execute(export);
                }
            }
            else  if (event.getSource() == pointItem) {
                ShotDialog dlg = new ShotDialog(true, CoordinateMode.Coords);
                dlg.showDialog();
            }
            else if (event.getSource() == fieldItem)
            {
                // fieldItem and pointShotItem check the same shot-table column. pointShotItem also
                // checks the trace-table column that fitItem requires.
                if (!hub.shotTable().column_exists(strings[12]))
                {
                    JOptionPane.showMessageDialog(null, strings[29], strings[27], JOptionPane.ERROR_MESSAGE);
                    return;
                }

                ShotDialog dlg = new ShotDialog(true, CoordinateMode.FFIDPointNumber);
                dlg.showDialog();
            }
            else if (event.getSource() == pointShotItem)
            {
                if( !hub.shotTable().column_exists(strings[12]) )
                {
                    JOptionPane.showMessageDialog(null, strings[29], strings[27], JOptionPane.ERROR_MESSAGE);
                    return;
                }

                if( !hub.dataset().traceTable().column_exists(strings[33]) )
                {
                    JOptionPane.showMessageDialog(null, strings[24], strings[27], JOptionPane.ERROR_MESSAGE);
                    return;
                }

                ShotDialog dlg = new ShotDialog(true, CoordinateMode.FFID);
                dlg.showDialog();
            }
            else if (event.getSource() == cleanupItem)
            {
                doubleColumnValues();
            }
            else if (event.getSource() == cleanItem)
            {
                // The session is created on first use and reused afterwards. process runs only if
                // the dialog reports acceptance.
                if (processingSession == null)
                {
                    processingSession = new ProcessingSession();
                }
                processingSession.showDialog();
                if (processingSession.accepted)
                {
                    processingSession.process();
                }
            }
            else if (event.getSource() == smoothItem) {
                // smoothItem creates an InfoWindow and infoItem creates an OptionsDialog. Both are
                // built fresh on each click, and no reference to them is kept.
                new InfoWindow();
            } else if (event.getSource() == infoItem) {
                new OptionsDialog(false);
            } else if (event.getSource() == optionsItem) {
                // Components are identified by class name. The final argument is true only in this
                // call; every other showComponent call here passes false.
                cmgr.showComponent(ShotTraceAdjuster.class.getName(), strings[23], strings[23], true);
            } else if (event.getSource() == traceItem) {
                cmgr.showComponent(TableComponent.class.getName(), strings[1], strings[1], false);
            } else if (event.getSource() == importItem) {
                // The shared string is assigned before the component is shown. Reversing the order
                // would show the component while the previous value was still in place. Four
                // branches share SettingsComponent and differ only in this value and the titles.
                SharedApplicationData.singleton().SharedString = strings[7];
                cmgr.showComponent(SettingsComponent.class.getName(), strings[4], strings[25], false);
            } else if (event.getSource() == newItem) {
                SharedApplicationData.singleton().SharedString = strings[2];
                cmgr.showComponent(SettingsComponent.class.getName(), strings[19], strings[30], false);
            } else if (event.getSource() == reportItem) {
                SharedApplicationData.singleton().SharedString = strings[31];
                cmgr.showComponent(SettingsComponent.class.getName(), strings[6], strings[6], false);
            } else if (event.getSource() == saveItem) {
                SharedApplicationData.singleton().SharedString = strings[18];
                cmgr.showComponent(SettingsComponent.class.getName(), strings[14], strings[14], false);
            } else if (event.getSource() == statsItem) {
                cmgr.showComponent(StatsComponent.class.getName(), strings[5], strings[5], false);
            } else if (event.getSource() == exportTextItem) {
                cmgr.showComponent(HistogramComponent.class.getName(), strings[3], strings[3], false);
            } else if (event.getSource() == recordItem) {
                // If the trace table reports it would need more memory for a float column, an
                // error is shown instead of the pick table dialog.
                if (hub.dataset().traceTable().needToExpandTableMemory(DataType.Float))
                {
                    JOptionPane.showMessageDialog(null, strings[26], strings[20], JOptionPane.ERROR_MESSAGE);
                }
                else
                {
                    pickTable.showDialog();
                    // The broadcast goes out only when the dialog reports that a column was added,
                    // so listeners are not notified after a cancelled dialog.
                    if (pickTable.columnAdded)
                        Messenger.broadcast(Messenger.Message.PickColumnAdded, null, null);
                }
            } else if (event.getSource() == columnItem) {
                // Each pick session broadcasts PicksChanged only if its own picksChanged flag is
                // set after its dialog returns.
                pickSessionB.showDialog();
                if (pickSessionB.picksChanged)
                    Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
            } else if (event.getSource() == pickCalcItem) {
                pickSessionA.showDialog();
                if (pickSessionA.picksChanged)
                    Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
            } else if (event.getSource() == pickDataItem) {
                // The editor is a singleton. Its picksChanged flag is read after edit returns, so
                // the broadcast reflects the edit that has just finished.
                PickEditor.getInstance().edit(null);
                if (PickEditor.getInstance().picksChanged)
                    Messenger.broadcast(Messenger.Message.PicksChanged, null, null); 
            } else if (event.getSource() == pickStateItem) {
                // The shot manager dialog is only offered in trace mode, checked against the
                // settings at click time. Otherwise a warning is shown and the method returns.
                if (!traceMode)
                {
                    JOptionPane.showMessageDialog(null, strings[9], strings[22], JOptionPane.WARNING_MESSAGE);
                    return;
                }

                shotManager.showDialog();
            } else if(event.getSource() == calibrateItem)
            {
                // calibrateItem and resetItem each build a new request object per click and hand
                // it to hub.execute without any checks.
                hub.execute(new CalibrationRequest());
            }
            else if(event.getSource() == resetItem)
            {
                hub.execute(new RefreshRequest());
            }
            else if (event.getSource() == pickItem)
            {
                // The session is created on first use and reused. apply runs only if the dialog
                // reports acceptance.
                if (smoothingSession == null)
                {
                    smoothingSession = new SmoothingSession();
                }
                smoothingSession.showDialog();
                if (smoothingSession.accepted)
                    smoothingSession.apply();
            }
            else if (event.getSource() == this.settingsItem)
            {
                // settingsItem asks for a directory, and a null result means nothing was chosen.
                // The chosen path is stored on a new ShotExporter before it is executed.
                String Database1 = Tools_Chooser.getDirectory(strings[16]);
                if (Database1 == null) return ;

                ShotExporter w1;
                w1 = new ShotExporter();
                w1.directory = Database1;
                hub.execute(w1);
            }
            else if (event.getSource() == loadItem)
            {
                // loadItem and shotItem pass the same string to getSaveFileName, while batchItem
                // passes a different one.
                String FileName1 = Tools_Chooser.getSaveFileName(strings[13]);
                if (FileName1 == null)
                    return;

                MuteExporter w2;
                w2 = new MuteExporter();
                w2.fileName = FileName1;
                hub.execute(w2);
            }
            else if (event.getSource() == batchItem)
            {
                String FileName = Tools_Chooser.getSaveFileName(strings[28]);
                if (FileName == null)
                    return;

                TraceExportTask w3;
                w3 = new TraceExportTask();
                w3.fileName = FileName;
                hub.execute(w3);
            }
        } catch (Exception err) {
            // Any exception from a handler, including ones thrown inside the wizards' callers
            // before their own catch blocks, is recorded here and not rethrown to Swing.
            ExceptionMonitor.add(err);
        }
    }

    /**
     * The table of strings indexed throughout this class. It is assigned once, at the end of the
     * static initializer, after all 86 slots have been written.
     */
    private static final String[] strings;

    static {
        // Fills the array one slot per pass of an endless loop that is driven by a step counter.
        // Each pass transforms the current encoded text, stores the result at index, then chooses
        // the next index, the next step and the next encoded text.
        String[] decoded = new String[86];
        String[] target = decoded;
        int index = 0;
        // The step starts at -1, so the first pass takes the default branch, which writes slot 0.
        int nextStep = -1;
        String encoded = "";
        // The loop is labelled so that the last case can break out of it.
        decode:
        for (;;) {
            int step = nextStep;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            char[] buffer = chars;
            // Each character is combined by XOR with one of five fixed keys, chosen by the
            // character's position modulo 5, so positions 0, 5 and 10 share a key. The buffer is
            // changed in place before it is turned into a string.
            for (int pos = 0; length > pos; pos++) {
                char[] work = buffer;
                int at = pos;
                char c = work[at];
                int key;
                switch (pos % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 62;
                }
                work[at] = (char) (c ^ key);
            }
            // The transformed characters become an interned string, so equal entries share a
            // single instance.
            String value = new String(buffer).intern();
            // Every case stores value at the current index. Case k writes slot k + 1 and then
            // prepares slot k + 2 with step k + 1. For example, step 3 writes slot 4, then sets
            // index 5 and step 4.
            switch (step) {
            case 0:
                target[index] = value;
                target = decoded;
                index = 2;
                encoded = "";
                nextStep = 1;
                break;
            case 1:
                target[index] = value;
                target = decoded;
                index = 3;
                encoded = "";
                nextStep = 2;
                break;
            case 2:
                target[index] = value;
                target = decoded;
                index = 4;
                encoded = "";
                nextStep = 3;
                break;
            case 3:
                target[index] = value;
                target = decoded;
                index = 5;
                encoded = "";
                nextStep = 4;
                break;
            case 4:
                target[index] = value;
                target = decoded;
                index = 6;
                encoded = "";
                nextStep = 5;
                break;
            case 5:
                target[index] = value;
                target = decoded;
                index = 7;
                encoded = "";
                nextStep = 6;
                break;
            case 6:
                target[index] = value;
                target = decoded;
                index = 8;
                encoded = "";
                nextStep = 7;
                break;
            case 7:
                target[index] = value;
                target = decoded;
                index = 9;
                encoded = "";
                nextStep = 8;
                break;
            case 8:
                target[index] = value;
                target = decoded;
                index = 10;
                encoded = "";
                nextStep = 9;
                break;
            case 9:
                target[index] = value;
                target = decoded;
                index = 11;
                encoded = "";
                nextStep = 10;
                break;
            case 10:
                target[index] = value;
                target = decoded;
                index = 12;
                encoded = "";
                nextStep = 11;
                break;
            case 11:
                target[index] = value;
                target = decoded;
                index = 13;
                encoded = "";
                nextStep = 12;
                break;
            case 12:
                target[index] = value;
                target = decoded;
                index = 14;
                encoded = "";
                nextStep = 13;
                break;
            case 13:
                target[index] = value;
                target = decoded;
                index = 15;
                encoded = "";
                nextStep = 14;
                break;
            case 14:
                target[index] = value;
                target = decoded;
                index = 16;
                encoded = "";
                nextStep = 15;
                break;
            case 15:
                target[index] = value;
                target = decoded;
                index = 17;
                encoded = "";
                nextStep = 16;
                break;
            case 16:
                target[index] = value;
                target = decoded;
                index = 18;
                encoded = "";
                nextStep = 17;
                break;
            case 17:
                target[index] = value;
                target = decoded;
                index = 19;
                encoded = "";
                nextStep = 18;
                break;
            case 18:
                target[index] = value;
                target = decoded;
                index = 20;
                encoded = "";
                nextStep = 19;
                break;
            case 19:
                target[index] = value;
                target = decoded;
                index = 21;
                encoded = "";
                nextStep = 20;
                break;
            case 20:
                target[index] = value;
                target = decoded;
                index = 22;
                encoded = "";
                nextStep = 21;
                break;
            case 21:
                target[index] = value;
                target = decoded;
                index = 23;
                encoded = "";
                nextStep = 22;
                break;
            case 22:
                target[index] = value;
                target = decoded;
                index = 24;
                encoded = "";
                nextStep = 23;
                break;
            case 23:
                target[index] = value;
                target = decoded;
                index = 25;
                encoded = "";
                nextStep = 24;
                break;
            case 24:
                target[index] = value;
                target = decoded;
                index = 26;
                encoded = "";
                nextStep = 25;
                break;
            case 25:
                target[index] = value;
                target = decoded;
                index = 27;
                encoded = "";
                nextStep = 26;
                break;
            case 26:
                target[index] = value;
                target = decoded;
                index = 28;
                encoded = "";
                nextStep = 27;
                break;
            case 27:
                target[index] = value;
                target = decoded;
                index = 29;
                encoded = "";
                nextStep = 28;
                break;
            case 28:
                target[index] = value;
                target = decoded;
                index = 30;
                encoded = "";
                nextStep = 29;
                break;
            case 29:
                target[index] = value;
                target = decoded;
                index = 31;
                encoded = "";
                nextStep = 30;
                break;
            case 30:
                target[index] = value;
                target = decoded;
                index = 32;
                encoded = "";
                nextStep = 31;
                break;
            case 31:
                target[index] = value;
                target = decoded;
                index = 33;
                encoded = "";
                nextStep = 32;
                break;
            case 32:
                target[index] = value;
                target = decoded;
                index = 34;
                encoded = "";
                nextStep = 33;
                break;
            case 33:
                target[index] = value;
                target = decoded;
                index = 35;
                encoded = "";
                nextStep = 34;
                break;
            case 34:
                target[index] = value;
                target = decoded;
                index = 36;
                encoded = "";
                nextStep = 35;
                break;
            case 35:
                target[index] = value;
                target = decoded;
                index = 37;
                encoded = "";
                nextStep = 36;
                break;
            case 36:
                target[index] = value;
                target = decoded;
                index = 38;
                encoded = "";
                nextStep = 37;
                break;
            case 37:
                target[index] = value;
                target = decoded;
                index = 39;
                encoded = "";
                nextStep = 38;
                break;
            case 38:
                target[index] = value;
                target = decoded;
                index = 40;
                encoded = "";
                nextStep = 39;
                break;
            case 39:
                target[index] = value;
                target = decoded;
                index = 41;
                encoded = "";
                nextStep = 40;
                break;
            case 40:
                target[index] = value;
                target = decoded;
                index = 42;
                encoded = "";
                nextStep = 41;
                break;
            case 41:
                target[index] = value;
                target = decoded;
                index = 43;
                encoded = "";
                nextStep = 42;
                break;
            case 42:
                target[index] = value;
                target = decoded;
                index = 44;
                encoded = "";
                nextStep = 43;
                break;
            case 43:
                target[index] = value;
                target = decoded;
                index = 45;
                encoded = "";
                nextStep = 44;
                break;
            case 44:
                target[index] = value;
                target = decoded;
                index = 46;
                encoded = "";
                nextStep = 45;
                break;
            case 45:
                target[index] = value;
                target = decoded;
                index = 47;
                encoded = "";
                nextStep = 46;
                break;
            case 46:
                target[index] = value;
                target = decoded;
                index = 48;
                encoded = "";
                nextStep = 47;
                break;
            case 47:
                target[index] = value;
                target = decoded;
                index = 49;
                encoded = "";
                nextStep = 48;
                break;
            case 48:
                target[index] = value;
                target = decoded;
                index = 50;
                encoded = "";
                nextStep = 49;
                break;
            case 49:
                target[index] = value;
                target = decoded;
                index = 51;
                encoded = "";
                nextStep = 50;
                break;
            case 50:
                target[index] = value;
                target = decoded;
                index = 52;
                encoded = "";
                nextStep = 51;
                break;
            case 51:
                target[index] = value;
                target = decoded;
                index = 53;
                encoded = "";
                nextStep = 52;
                break;
            case 52:
                target[index] = value;
                target = decoded;
                index = 54;
                encoded = "";
                nextStep = 53;
                break;
            case 53:
                target[index] = value;
                target = decoded;
                index = 55;
                encoded = "";
                nextStep = 54;
                break;
            case 54:
                target[index] = value;
                target = decoded;
                index = 56;
                encoded = "";
                nextStep = 55;
                break;
            case 55:
                target[index] = value;
                target = decoded;
                index = 57;
                encoded = "";
                nextStep = 56;
                break;
            case 56:
                target[index] = value;
                target = decoded;
                index = 58;
                encoded = "";
                nextStep = 57;
                break;
            case 57:
                target[index] = value;
                target = decoded;
                index = 59;
                encoded = "";
                nextStep = 58;
                break;
            case 58:
                target[index] = value;
                target = decoded;
                index = 60;
                encoded = "";
                nextStep = 59;
                break;
            case 59:
                target[index] = value;
                target = decoded;
                index = 61;
                encoded = "";
                nextStep = 60;
                break;
            case 60:
                target[index] = value;
                target = decoded;
                index = 62;
                encoded = "";
                nextStep = 61;
                break;
            case 61:
                target[index] = value;
                target = decoded;
                index = 63;
                encoded = "";
                nextStep = 62;
                break;
            case 62:
                target[index] = value;
                target = decoded;
                index = 64;
                encoded = "";
                nextStep = 63;
                break;
            case 63:
                target[index] = value;
                target = decoded;
                index = 65;
                encoded = "";
                nextStep = 64;
                break;
            case 64:
                target[index] = value;
                target = decoded;
                index = 66;
                encoded = "";
                nextStep = 65;
                break;
            case 65:
                target[index] = value;
                target = decoded;
                index = 67;
                encoded = "";
                nextStep = 66;
                break;
            case 66:
                target[index] = value;
                target = decoded;
                index = 68;
                encoded = "";
                nextStep = 67;
                break;
            case 67:
                target[index] = value;
                target = decoded;
                index = 69;
                encoded = "";
                nextStep = 68;
                break;
            case 68:
                target[index] = value;
                target = decoded;
                index = 70;
                encoded = "";
                nextStep = 69;
                break;
            case 69:
                target[index] = value;
                target = decoded;
                index = 71;
                encoded = "";
                nextStep = 70;
                break;
            case 70:
                target[index] = value;
                target = decoded;
                index = 72;
                encoded = "";
                nextStep = 71;
                break;
            case 71:
                target[index] = value;
                target = decoded;
                index = 73;
                encoded = "";
                nextStep = 72;
                break;
            case 72:
                target[index] = value;
                target = decoded;
                index = 74;
                encoded = "";
                nextStep = 73;
                break;
            case 73:
                target[index] = value;
                target = decoded;
                index = 75;
                encoded = "";
                nextStep = 74;
                break;
            case 74:
                target[index] = value;
                target = decoded;
                index = 76;
                encoded = "";
                nextStep = 75;
                break;
            case 75:
                target[index] = value;
                target = decoded;
                index = 77;
                encoded = "";
                nextStep = 76;
                break;
            case 76:
                target[index] = value;
                target = decoded;
                index = 78;
                encoded = "";
                nextStep = 77;
                break;
            case 77:
                target[index] = value;
                target = decoded;
                index = 79;
                encoded = "";
                nextStep = 78;
                break;
            case 78:
                target[index] = value;
                target = decoded;
                index = 80;
                encoded = "";
                nextStep = 79;
                break;
            case 79:
                target[index] = value;
                target = decoded;
                index = 81;
                encoded = "";
                nextStep = 80;
                break;
            case 80:
                target[index] = value;
                target = decoded;
                index = 82;
                encoded = "";
                nextStep = 81;
                break;
            case 81:
                target[index] = value;
                target = decoded;
                index = 83;
                encoded = "";
                nextStep = 82;
                break;
            case 82:
                target[index] = value;
                target = decoded;
                index = 84;
                encoded = "";
                nextStep = 83;
                break;
            case 83:
                target[index] = value;
                target = decoded;
                index = 85;
                encoded = "";
                nextStep = 84;
                break;
            // The final step writes slot 85, publishes the array to strings and leaves the loop.
            // This is the loop's only exit, so the array is published exactly once and only after
            // every slot has been written.
            case 84:
                target[index] = value;
                strings = decoded;
                break decode;
            // Reached only on the first pass, when the step is -1. It writes slot 0 and hands over
            // to case 0 with index 1.
            default:
                target[index] = value;
                target = decoded;
                index = 1;
                encoded = "";
                nextStep = 0;
            }
        }
    }
}
