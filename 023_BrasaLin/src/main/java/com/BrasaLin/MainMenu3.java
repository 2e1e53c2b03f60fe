/*
 * Builds a tools menu with nested display and pick submenus on a given menu bar, then routes each
 * item's click to a dialog, settings panel, calibration or task. Each item made by createMenuItem
 * registers this object as its listener, so clicks reach actionPerformed, which compares the event
 * source against the stored item fields. Menu labels, setting keys, column names and messages are
 * all read by fixed index from lookupStrings, which is unmasked once when the class loads. Some
 * dialog and state objects are built in the constructor and others on first use, and all are then
 * reused, so their state carries over between clicks. Exceptions in each method are passed to
 * ExceptionMonitor instead of being thrown.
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
     * Filled once by the static initializer before any instance exists; every label, key and
     * message in this class is read from it by fixed index.
     */
    private static final String[] lookupStrings;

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
            "", "", "", "", ""
        };
        // Must stay at least as long as encoded, or the store into decoded below runs past the end
        // while the class loads.
        String[] decoded = new String[95];
        for (int index = 0; index < encoded.length; index++)
        {
            // Each string is masked with a repeating five-value XOR key.
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++)
            {
                int key;
                // Picks the key from the character position, so the five keys repeat: positions 0
                // and 5 both use 57, and position 7 uses 11 because 7 % 5 = 2.
                switch (position % 5)
                {
                    case 0:
                        key = 57;
                        break;
                    case 1:
                        key = 99;
                        break;
                    case 2:
                        key = 11;
                        break;
                    case 3:
                        key = 44;
                        break;
                    default:
                        key = 31;
                        break;
                }
                // XOR with the same key is its own inverse, so this one step both masks and
                // unmasks; every key is below 128, so only the low seven bits can change.
                chars[position] = (char) (chars[position] ^ key);
            }
            // intern() returns the pooled instance, so equal strings elsewhere in the program
            // share this object.
            decoded[index] = new String(chars).intern();
        }
        // Published only after every entry has been unmasked, so no reader sees a half-filled
        // table.
        lookupStrings = decoded;
    }
    /**
     * Top-level menu added to the bar; displayMenu and pickMenu are nested inside it as submenus.
     */
    protected JMenu toolsMenu;
    protected JMenuItem reloadItem;
    protected JMenuItem calibrateMultiItem;
    protected JMenuItem quickSettingsItem;
    protected JMenuItem lineSettingsItem;
    protected JMenuItem pointDialogItem;
    protected JMenuItem gridSettingsItem;
    protected JMenuItem exportSettingsItem;
    protected JMenuItem plotSettingsItem;
    protected JMenuItem statsItem;
    protected JMenuItem aboutItem;
    protected JMenuItem checkItem;
    protected JMenuItem doubleColumnItem;
    protected JMenuItem gridItem;
    protected JMenuItem projectSaveItem;
    protected JMenuItem calcItem;
    protected JMenuItem saveFileItem;
    protected JMenuItem importHistogramItem;
    protected JMenuItem exportDirItem;
    protected JMenuItem pickItem;
    protected JMenuItem exportFlagItem;
    protected JMenuItem exportColumnItem;
    protected JMenuItem importFileItem;
    protected JMenuItem miscItem;
    protected JMenu displayMenu;
    protected JMenuItem pointItem;
    protected JMenuItem pointsItem;
    protected JMenuItem exportFileItem;
    protected JMenuItem ffidItem;
    protected JMenuItem ffidPointItem;
    protected JMenuItem ffidPointNumberItem;
    protected JMenuItem pointsFlagItem;
    protected JMenuItem coordsItem;
    protected JMenuItem ffidFlagItem;
    protected JMenuItem combinedLinePointItem;
    protected JMenuItem combinedLinePointFlagItem;
    protected JMenu pickMenu;
    protected JMenuItem pickManagerItem;
    protected JMenuItem pickChangedItem;
    protected JMenuItem pickSingletonItem;
    protected JMenuItem pickPointItem;
    protected JMenuItem pickColumnItem;
    protected JMenuItem linePointFlagItem;
    protected JMenuItem singleCalibrationItem;
    protected JMenuItem multiCalibrationItem;
    /**
     * Built once in the constructor and reopened on each click, so any flags they set after open()
     * describe the latest open.
     */
    protected TableMemoryState memoryState;
    protected DataPicker dataPicker;
    /**
     * Two instances of the same panel class, built with opposite flags, back the pickPointItem and
     * pickColumnItem entries.
     */
    protected ParentPanel2 pointPickerA;
    protected ParentPanel2 pointPickerB;
    protected ColumnSelector columnSelector;
    protected HistogramState histogramState;
    protected FitState fitState;
    /**
     * Built on first use by the two calibration methods and then reused.
     */
    CalibrationDialog singleCalibrationDialog;
    CalibrationDialog multiCalibrationDialog;
    protected GridOptions gridOptions;

    /**
     * The order of createMenuItem and addSeparator calls sets the on-screen order. An exception
     * stops building the remaining items, leaves their fields null and is logged rather than
     * thrown, so the object is still created.
     */
    public MainMenu3(JMenuBar menuBar)
    {
        toolsMenu = new JMenu(lookupStrings[46]);
        displayMenu = new JMenu(lookupStrings[23]);
        pickMenu = new JMenu(lookupStrings[42]);
        memoryState = new TableMemoryState();
        dataPicker = new DataPicker();
        pointPickerA = new ParentPanel2(false);
        pointPickerB = new ParentPanel2(true);
        try
        {
            AppContext context = AppContext.getInstance();
            // Reads a string setting with a default and compares it without regard to case;
            // actionPerformed repeats this test on every click, while here it only decides which
            // items get built.
            boolean settingEnabled = context.settings().string_get(lookupStrings[48], lookupStrings[44]).equalsIgnoreCase(lookupStrings[53]);
            // When false, lineSettingsItem and pointDialogItem stay null, so their branches in
            // actionPerformed never match a click.
            boolean extendedMenu = context.isExtendedMenu();
            menuBar.add(toolsMenu);
            reloadItem = createMenuItem(toolsMenu, lookupStrings[28]);
            toolsMenu.addSeparator();
            calibrateMultiItem = createMenuItem(toolsMenu, lookupStrings[34]);
            quickSettingsItem = createMenuItem(toolsMenu, lookupStrings[39]);
            if (extendedMenu)
            {
                lineSettingsItem = createMenuItem(toolsMenu, lookupStrings[36]);
                pointDialogItem = createMenuItem(toolsMenu, lookupStrings[22]);
            }
            toolsMenu.addSeparator();
            gridSettingsItem = createMenuItem(toolsMenu, lookupStrings[13]);
            exportSettingsItem = createMenuItem(toolsMenu, lookupStrings[14]);
            toolsMenu.addSeparator();
            aboutItem = createMenuItem(toolsMenu, lookupStrings[31]);
            checkItem = createMenuItem(toolsMenu, lookupStrings[21]);
            toolsMenu.addSeparator();
            statsItem = createMenuItem(toolsMenu, lookupStrings[25]);
            toolsMenu.addSeparator();
            // The submenu is attached before its items are added; Swing shows items added later as
            // well.
            toolsMenu.add(displayMenu);
            pointItem = createMenuItem(displayMenu, lookupStrings[30]);
            pointsItem = createMenuItem(displayMenu, lookupStrings[26]);
            exportFileItem = createMenuItem(displayMenu, lookupStrings[33]);
            displayMenu.addSeparator();
            ffidItem = createMenuItem(displayMenu, lookupStrings[20]);
            ffidPointItem = createMenuItem(displayMenu, lookupStrings[55]);
            displayMenu.addSeparator();
            ffidPointNumberItem = createMenuItem(displayMenu, lookupStrings[17]);
            pointsFlagItem = createMenuItem(displayMenu, lookupStrings[37]);
            displayMenu.addSeparator();
            coordsItem = createMenuItem(displayMenu, lookupStrings[50]);
            displayMenu.addSeparator();
            combinedLinePointItem = createMenuItem(displayMenu, lookupStrings[51]);
            combinedLinePointFlagItem = createMenuItem(displayMenu, lookupStrings[52]);
            // The pick submenu follows the display submenu inside toolsMenu, and the calibration
            // entries sit below its separator.
            toolsMenu.add(pickMenu);
            pickManagerItem = createMenuItem(pickMenu, lookupStrings[47]);
            pickChangedItem = createMenuItem(pickMenu, lookupStrings[49]);
            pickSingletonItem = createMenuItem(pickMenu, lookupStrings[45]);
            pickPointItem = createMenuItem(pickMenu, lookupStrings[27]);
            pickColumnItem = createMenuItem(pickMenu, lookupStrings[24]);
            pickMenu.addSeparator();
            singleCalibrationItem = createMenuItem(pickMenu, lookupStrings[32]);
            multiCalibrationItem = createMenuItem(pickMenu, lookupStrings[56]);
            toolsMenu.addSeparator();
            calcItem = createMenuItem(toolsMenu, lookupStrings[29]);
            gridItem = createMenuItem(toolsMenu, lookupStrings[16]);
            projectSaveItem = createMenuItem(toolsMenu, lookupStrings[38]);
            saveFileItem = createMenuItem(toolsMenu, lookupStrings[18]);
            importHistogramItem = createMenuItem(toolsMenu, lookupStrings[41]);
            exportDirItem = createMenuItem(toolsMenu, lookupStrings[15]);
            pickItem = createMenuItem(toolsMenu, lookupStrings[19]);
            exportFlagItem = createMenuItem(toolsMenu, lookupStrings[54]);
            toolsMenu.addSeparator();
            exportColumnItem = createMenuItem(toolsMenu, lookupStrings[40]);
            // The last two entries are only offered when the setting is enabled.
            if (!settingEnabled)
            {
                // Leaving here keeps importFileItem and miscItem null, so their branches in
                // actionPerformed cannot be reached.
                return;
            }
            toolsMenu.addSeparator();
            importFileItem = createMenuItem(toolsMenu, lookupStrings[43]);
            miscItem = createMenuItem(toolsMenu, lookupStrings[35]);
        }
        catch (Exception exception)
        {
            ExceptionMonitor.add(exception);
        }
    }

    /**
     * Appends a new item to the given menu and registers this object as its listener, which makes
     * actionPerformed the single handler for the whole menu. On failure it logs the exception and
     * returns null, and the caller stores that null in the item field.
     */
    protected JMenuItem createMenuItem(JMenu menu, String text)
    {
        try
        {
            JMenuItem item = new JMenuItem(text);
            menu.add(item);
            item.addActionListener(this);
            return item;
        }
        catch (Exception exception)
        {
            ExceptionMonitor.add(exception);
            return null;
        }
    }

    // Doubles every non-negative value of the column in the trace table.
    protected void doubleColumnValues()
    {
        // The column is found by name and the method returns quietly when the trace table lacks
        // it; the same column name is exported by the importFileItem branch.
        try
        {
            ITraceTable table = AppContext.getInstance().dataset().traceTable();
            if (!table.column_exists(lookupStrings[61]))
            {
                return;
            }
            int column = table.column_indexOfColumn(lookupStrings[61]);
            // Rows are counted with a long because the trace table's row count may go past the int
            // range.
            for (long row = 0L; row < table.rowCount(); row++)
            {
                float value = table.getFloat(row, column);
                // Negative values stay unchanged: -3.0 remains -3.0, while 1.5 becomes 3.0.
                if ((double) value >= 0.0D)
                {
                    table.putFloat(row, column, 2.0F * value);
                }
                // Prints progress at row 0 and then every 200000 rows: 0, 200000, 400000 and so
                // on.
                if (row % 200000L == 0L)
                {
                    System.out.println(lookupStrings[60] + row);
                }
            }
            // Saved once after the loop; an exception partway through skips this save.
            table.saveCurrentSection();
        }
        catch (Exception exception)
        {
            ExceptionMonitor.add(exception);
        }
    }

    /**
     * Asks for confirmation, reads three numbers from a reused dialog, turns them into a base
     * value and a ratio, and applies a SingleCalibrationTask to the trace table.
     */
    protected void runSingleCalibration()
    {
        try
        {
            // Option type 2 is OK_CANCEL_OPTION and message type 2 is WARNING_MESSAGE; only a
            // result of 0 (OK_OPTION) goes on, so Cancel or closing the dialog stops here.
            if (JOptionPane.showConfirmDialog(null, lookupStrings[1], lookupStrings[4], 2, 2, null) != 0)
            {
                return;
            }
            // Built on first use and kept, so the fields keep the last entered text between runs.
            if (singleCalibrationDialog == null)
            {
                singleCalibrationDialog = new CalibrationDialog(null, lookupStrings[58], lookupStrings[2], lookupStrings[59], lookupStrings[57]);
            }
            singleCalibrationDialog.showDialog();
            // Cancelling the dialog leaves the trace table untouched.
            if (!singleCalibrationDialog.accepted)
            {
                return;
            }
            double value0 = singleCalibrationDialog.getFieldValue(0, 3000D, 500D, 10000D);
            double value1 = singleCalibrationDialog.getFieldValue(1, 500D, 100D, 2000D);
            // The third field's numeric arguments are offset from value0, so it has to be read
            // after value0. With value0 = 3000, value1 = 500 and a third field of 4000, the ratio
            // is (4000 - 3000) / 500 = 2.0.
            double ratio = (singleCalibrationDialog.getFieldValue(2, value0 + 100D, value0 + 50D, 30000D) - value0) / value1;
            SingleCalibrationTask task = new SingleCalibrationTask();
            task.ratio = ratio;
            task.baseValue = value0;
            // Runs by a direct call on the calling thread, not through context.runTask, so the
            // confirmation message below appears only after apply returns.
            task.apply(AppContext.getInstance().dataset().traceTable(), null);
            // Message type 1 is INFORMATION_MESSAGE; the same string serves as both message and
            // title.
            JOptionPane.showMessageDialog(null, lookupStrings[5], lookupStrings[5], 1);
        }
        catch (Exception exception)
        {
            ExceptionMonitor.add(exception);
        }
    }

    /**
     * Like runSingleCalibration, but with five fields that fill two arrays on a
     * MultiCalibrationTask.
     */
    protected void runMultiCalibration()
    {
        try
        {
            if (JOptionPane.showConfirmDialog(null, lookupStrings[1], lookupStrings[4], 2, 2, null) != 0)
            {
                return;
            }
            if (multiCalibrationDialog == null)
            {
                multiCalibrationDialog = new CalibrationDialog(null, lookupStrings[11], lookupStrings[2], lookupStrings[8], lookupStrings[6], lookupStrings[10], lookupStrings[9]);
            }
            // Unlike the single calibration, the field texts are reset on every open, so earlier
            // input is not kept.
            multiCalibrationDialog.setFieldText(0, lookupStrings[3]);
            multiCalibrationDialog.setFieldText(1, lookupStrings[7]);
            multiCalibrationDialog.setFieldText(2, lookupStrings[0]);
            multiCalibrationDialog.setFieldText(3, "");
            multiCalibrationDialog.setFieldText(4, lookupStrings[12]);
            multiCalibrationDialog.showDialog();
            if (!multiCalibrationDialog.accepted)
            {
                return;
            }
            // The fields must be read in this order because each later field's arguments come from
            // earlier values: field 2 from value0, field 3 from value1 and field 4 from value2.
            double value0 = multiCalibrationDialog.getFieldValue(0, 3000D, 500D, 10000D);
            double value1 = multiCalibrationDialog.getFieldValue(1, 100D, -100D, 100000D);
            double value2 = multiCalibrationDialog.getFieldValue(2, value0 + 100D, value0 + 50D, 30000D);
            // With value1 = 100, the three arguments are 100 - 400 = -300, 100 - 5000 = -4900 and
            // 100 - 50 = 50.
            double value3 = multiCalibrationDialog.getFieldValue(3, value1 - 400D, value1 - 5000D, value1 - 50D);
            double value4 = multiCalibrationDialog.getFieldValue(4, value2 + 100D, value2 + 50D, 30000D);
            MultiCalibrationTask task = new MultiCalibrationTask();
            // Fields 0, 2 and 4 fill primaryValues[0..2]; fields 1 and 3 fill secondaryValues[1]
            // and [2], and secondaryValues[0] is not set here.
            task.primaryValues[0] = value0;
            task.primaryValues[1] = value2;
            task.primaryValues[2] = value4;
            task.secondaryValues[1] = value1;
            task.secondaryValues[2] = value3;
            task.apply(AppContext.getInstance().dataset().traceTable(), null);
            JOptionPane.showMessageDialog(null, lookupStrings[5], lookupStrings[5], 1);
        }
        catch (Exception exception)
        {
            ExceptionMonitor.add(exception);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            AppContext context = AppContext.getInstance();
            // Read again on each click, so a change to the setting takes effect for the
            // pickSingletonItem gate without rebuilding the menu.
            boolean settingEnabled = context.settings().string_get(lookupStrings[48], lookupStrings[44]).equalsIgnoreCase(lookupStrings[53]);
            IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();
            if (event.getSource() == multiCalibrationItem)
            {
                runMultiCalibration();
                return;
            }
            if (event.getSource() == singleCalibrationItem)
            {
                runSingleCalibration();
                return;
            }
            if (event.getSource() == reloadItem)
            {
                context.reload();
                return;
            }
            // Each display entry opens a fresh PointDialog; the entries differ only in the two
            // flags and the PointType they pass.
            if (event.getSource() == ffidPointNumberItem)
            {
                (new PointDialog(false, PointType.FFIDPointNumber, true)).open();
                return;
            }
            if (event.getSource() == ffidItem)
            {
                (new PointDialog(false, PointType.FFID, true)).open();
                return;
            }
            if (event.getSource() == pointItem)
            {
                (new PointDialog(false, PointType.Coords, true)).open();
                return;
            }
            if (event.getSource() == coordsItem)
            {
                (new PointDialog(false, PointType.CombinedLinePoint, true)).open();
                return;
            }
            if (event.getSource() == combinedLinePointItem)
            {
                (new PointDialog(false, PointType.LinePoint, true)).open();
                return;
            }
            // Both required columns are checked before any file is chosen. Message type 0 is
            // ERROR_MESSAGE, and a missing column stops the action.
            if (event.getSource() == miscItem)
            {
                if (!context.shotTable().column_exists(lookupStrings[94]))
                {
                    JOptionPane.showMessageDialog(null, lookupStrings[79], lookupStrings[81], 0);
                    return;
                }
                if (!context.dataset().traceTable().column_exists(lookupStrings[75]))
                {
                    JOptionPane.showMessageDialog(null, lookupStrings[86], lookupStrings[81], 0);
                    return;
                }
                // A null file name means the chooser was cancelled.
                String fileName = Tools_Chooser.getFileName();
                if (fileName == null)
                {
                    return;
                }
                // A new dialog is built each time, with its one field cleared before it is shown.
                CalibrationDialog dialog = new CalibrationDialog(null, lookupStrings[74], lookupStrings[78]);
                dialog.setFieldText(0, "");
                dialog.showWithMessage(lookupStrings[93]);
                if (!dialog.accepted)
                {
                    return;
                }
                ImportFileTask importTask = new ImportFileTask();
                importTask.fileName = fileName;
                // The offset comes from field 0, read with the arguments 0, -10000 and 10000.
                importTask.offset = dialog.getFieldValue(0, 0.0D, -10000D, 10000D);
                context.runTask(importTask);
                return;
            }
            // Needs the same shot-table column as miscItem, then exports the trace column that
            // doubleColumnValues changes, using a TraceExporter2 run through runTask.
            if (event.getSource() == importFileItem)
            {
                if (!context.shotTable().column_exists(lookupStrings[94]))
                {
                    JOptionPane.showMessageDialog(null, lookupStrings[79], lookupStrings[65], 0);
                    return;
                }
                String saveFileName = Tools_Chooser.getSaveFileName(lookupStrings[67]);
                if (saveFileName == null)
                {
                    return;
                }
                TraceExporter2 traceExporter = new TraceExporter2();
                traceExporter.fileName = saveFileName;
                traceExporter.columnName = lookupStrings[61];
                context.runTask(traceExporter);
                return;
            }
            if (event.getSource() == exportFileItem)
            {
                (new PointDialog(true, PointType.Coords, false)).open();
                return;
            }
            if (event.getSource() == pointsItem)
            {
                (new PointDialog(true, PointType.Coords, true)).open();
                return;
            }
            // Opens the dialog only when the shot table has the column named by lookupStrings[62].
            if (event.getSource() == pointsFlagItem)
            {
                if (!context.shotTable().column_exists(lookupStrings[62]))
                {
                    JOptionPane.showMessageDialog(null, lookupStrings[73], lookupStrings[65], 0);
                    return;
                }
                (new PointDialog(true, PointType.FFIDPointNumber, true)).open();
                return;
            }
            // Makes the same shot-table check as pointsFlagItem, plus the trace-table column check
            // that miscItem uses.
            if (event.getSource() == ffidPointItem)
            {
                if (!context.shotTable().column_exists(lookupStrings[62]))
                {
                    JOptionPane.showMessageDialog(null, lookupStrings[73], lookupStrings[65], 0);
                    return;
                }
                if (!context.dataset().traceTable().column_exists(lookupStrings[75]))
                {
                    JOptionPane.showMessageDialog(null, lookupStrings[86], lookupStrings[65], 0);
                    return;
                }
                (new PointDialog(true, PointType.FFID, true)).open();
                return;
            }
            if (event.getSource() == ffidFlagItem)
            {
                (new PointDialog(true, PointType.CombinedLinePoint, true)).open();
                return;
            }
            if (event.getSource() == combinedLinePointFlagItem)
            {
                (new PointDialog(true, PointType.LinePoint, true)).open();
                return;
            }
            if (event.getSource() == linePointFlagItem)
            {
                doubleColumnValues();
                return;
            }
            if (event.getSource() == doubleColumnItem)
            {
                if (fitState == null)
                {
                    fitState = new FitState();
                }
                fitState.open();
                if (!fitState.accepted)
                {
                    return;
                }
                fitState.apply();
                return;
            }
            if (event.getSource() == checkItem)
            {
                new AboutDialog();
                return;
            }
            if (event.getSource() == aboutItem)
            {
                new StatsDialog(false);
                return;
            }
            if (event.getSource() == statsItem)
            {
                // The class name identifies the component to show, and the item's own label is
                // passed as both title strings.
                componentManager.showComponent(TraceWeightingTool.class.getName(), lookupStrings[25], lookupStrings[25], true);
                return;
            }
            if (event.getSource() == plotSettingsItem)
            {
                componentManager.showComponent(PointDialogPanel.class.getName(), lookupStrings[89], lookupStrings[89], false);
                return;
            }
            if (event.getSource() == pointDialogItem)
            {
                // The four settings branches show the same SettingsPanel3 class and differ only in
                // the SharedString value and the titles. That value is stored before showComponent
                // is called.
                SharedApplicationData.singleton().SharedString = lookupStrings[63];
                componentManager.showComponent(SettingsPanel3.class.getName(), lookupStrings[84], lookupStrings[87], false);
                return;
            }
            if (event.getSource() == lineSettingsItem)
            {
                SharedApplicationData.singleton().SharedString = lookupStrings[64];
                componentManager.showComponent(SettingsPanel3.class.getName(), lookupStrings[76], lookupStrings[90], false);
                return;
            }
            if (event.getSource() == quickSettingsItem)
            {
                SharedApplicationData.singleton().SharedString = lookupStrings[72];
                componentManager.showComponent(SettingsPanel3.class.getName(), lookupStrings[83], lookupStrings[83], false);
                return;
            }
            if (event.getSource() == calibrateMultiItem)
            {
                SharedApplicationData.singleton().SharedString = lookupStrings[85];
                componentManager.showComponent(SettingsPanel3.class.getName(), lookupStrings[82], lookupStrings[82], false);
                return;
            }
            if (event.getSource() == gridSettingsItem)
            {
                componentManager.showComponent(ExportSettingsPanel.class.getName(), lookupStrings[66], lookupStrings[66], false);
                return;
            }
            if (event.getSource() == exportSettingsItem)
            {
                componentManager.showComponent(ProcessingPanel.class.getName(), lookupStrings[80], lookupStrings[80], false);
                return;
            }
            if (event.getSource() == pickManagerItem)
            {
                // Refuses to open the memory dialog when the trace table reports that it needs
                // more memory for Float data.
                if (context.dataset().traceTable().needToExpandTableMemory(DataType.Float))
                {
                    JOptionPane.showMessageDialog(null, lookupStrings[88], lookupStrings[92], 0);
                    return;
                }
                // Broadcasts PickColumnAdded only when the dialog reports a change, so listeners
                // are not told when nothing changed.
                memoryState.open();
                if (memoryState.changed)
                {
                    Messenger.broadcast(Messenger.Message.PickColumnAdded, null, null);
                }
                return;
            }
            if (event.getSource() == pickColumnItem)
            {
                // Each picker panel is reused across clicks; PicksChanged goes out only when the
                // panel reports a change.
                pointPickerB.open();
                if (pointPickerB.changed)
                {
                    Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
                }
                return;
            }
            if (event.getSource() == pickPointItem)
            {
                pointPickerA.open();
                if (pointPickerA.changed)
                {
                    Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
                }
                return;
            }
            if (event.getSource() == pickChangedItem)
            {
                // Uses the shared PickManager instance and reads its changed flag right after open
                // returns.
                PickManager.getInstance().open(null);
                if (PickManager.getInstance().changed)
                {
                    Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
                }
                return;
            }
            if (event.getSource() == pickSingletonItem)
            {
                // Message type 2 is WARNING_MESSAGE; the picker stays closed until the setting
                // read above matches.
                if (!settingEnabled)
                {
                    JOptionPane.showMessageDialog(null, lookupStrings[77], lookupStrings[69], 2);
                    return;
                }
                dataPicker.open();
                return;
            }
            if (event.getSource() == calcItem)
            {
                // A fresh task object is handed to runTask on each click.
                context.runTask(new TraceAttributeCounter());
                return;
            }
            if (event.getSource() == projectSaveItem)
            {
                context.runTask(new ClearHeaderColumnTask());
                return;
            }
            if (event.getSource() == gridItem)
            {
                // Built on first use and reused, so options chosen earlier are still set on the
                // next open.
                if (gridOptions == null)
                {
                    gridOptions = new GridOptions();
                }
                gridOptions.open();
                if (gridOptions.accepted)
                {
                    gridOptions.apply();
                }
            }
            if (event.getSource() == pickItem)
            {
                // Cancelling the directory chooser returns null and skips the import.
                String directory = Tools_Chooser.getDirectory(lookupStrings[71]);
                if (directory == null)
                {
                    return;
                }
                ProjectImporterTask importerTask = new ProjectImporterTask();
                importerTask.directory = directory;
                context.runTask(importerTask);
            }
            if (event.getSource() == exportDirItem)
            {
                String directory = Tools_Chooser.getDirectory(lookupStrings[91]);
                if (directory == null)
                {
                    return;
                }
                TableExporter tableExporter = new TableExporter();
                // When a selection exists, a YES_NO_OPTION question follows; only Yes (0) sets
                // selectedOnly. Any other answer, including closing the dialog, leaves it false,
                // but the selection is still attached.
                if (context.getSelection() != null)
                {
                    int choice = JOptionPane.showConfirmDialog(null, lookupStrings[70], "", 0);
                    tableExporter.selectedOnly = choice == 0;
                    tableExporter.selection = context.getSelection();
                }
                tableExporter.directory = directory;
                context.runTask(tableExporter);
            }
            if (event.getSource() == exportFlagItem)
            {
                if (columnSelector == null)
                {
                    columnSelector = new ColumnSelector();
                }
                columnSelector.open();
                if (!columnSelector.accepted)
                {
                    return;
                }
                // The chosen columns and settings are copied onto the task only after the selector
                // is accepted.
                ExportSettingsPanelTask exportTask = new ExportSettingsPanelTask();
                exportTask.columns = columnSelector.getSelectedColumns();
                exportTask.settings = columnSelector.getSettings();
                context.runTask(exportTask);
            }
            if (event.getSource() == exportColumnItem)
            {
                if (histogramState == null)
                {
                    histogramState = new HistogramState();
                }
                histogramState.open();
                if (!histogramState.accepted)
                {
                    return;
                }
                // The exporter's target is the selection held by the reused HistogramState after
                // it is accepted.
                SeismicShotExporter shotExporter = new SeismicShotExporter();
                shotExporter.target = histogramState.selection;
                context.runTask(shotExporter);
            }
            if (event.getSource() == importHistogramItem)
            {
                String saveFileName = Tools_Chooser.getSaveFileName(lookupStrings[67]);
                if (saveFileName == null)
                {
                    return;
                }
                // Uses the same selection prompt as exportDirItem, with a save file name instead
                // of a directory.
                TraceHeaderExporter headerExporter = new TraceHeaderExporter();
                if (context.getSelection() != null)
                {
                    int choice = JOptionPane.showConfirmDialog(null, lookupStrings[70], "", 0);
                    headerExporter.selectedOnly = choice == 0;
                    headerExporter.selection = context.getSelection();
                }
                headerExporter.fileName = saveFileName;
                context.runTask(headerExporter);
            }
            if (event.getSource() == saveFileItem)
            {
                String saveFileName = Tools_Chooser.getSaveFileName(lookupStrings[68]);
                if (saveFileName == null)
                {
                    return;
                }
                // Same pattern again: a save file name, an optional selection prompt, then
                // runTask.
                ShotExportTask shotExportTask = new ShotExportTask();
                if (context.getSelection() != null)
                {
                    int choice = JOptionPane.showConfirmDialog(null, lookupStrings[70], "", 0);
                    shotExportTask.selectedOnly = choice == 0;
                    shotExportTask.selection = context.getSelection();
                }
                shotExportTask.fileName = saveFileName;
                context.runTask(shotExportTask);
            }
        }
        catch (Exception exception)
        {
            // Catches failures from every branch, including the called dialogs and tasks, so a
            // failing action is logged and never reaches Swing's event dispatch.
            ExceptionMonitor.add(exception);
        }
    }
}
