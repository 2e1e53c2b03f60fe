/*
 * Builds a File menu on the given menu bar, with Tools and View submenus nested inside it, and
 * handles every item it creates through one actionPerformed that dispatches by comparing the event
 * source to the stored item fields. Handlers open windows through the shared WindowManager, show
 * modal dialogs and act on their result, or hand a task object to AppContext.runTask, usually
 * after feature, column or file-selection checks. Most state lives in the AppContext and
 * SharedApplicationData singletons, plus panels and dialogs kept in fields for reuse. All captions
 * and messages come from the static strings table, which is filled during class initialisation and
 * so before any constructor reads it. Each method catches Exception and passes it to
 * ExceptionMonitor.add instead of rethrowing.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.PathUtil;
import com.WindowManager;

/**
 * Acts as the single ActionListener for every item built by createItem; items left null, such as
 * export and import when product features are off, can never equal a real event source, so their
 * branches are simply skipped.
 */
public class MainMenu5 implements ActionListener {
    /**
     * Instance initialisers like this one index strings, which works because the static
     * initialiser at the end of the class completes during class initialisation, before any
     * instance exists.
     */
    protected JMenu fileMenu = new JMenu(strings[11]);
    protected JMenuItem openItem;
    protected JMenuItem saveItem;
    protected JMenuItem saveAsItem;
    protected JMenuItem exportItem;
    protected JMenuItem importItem;
    protected JMenuItem printItem;
    protected JMenuItem previewItem;
    protected JMenuItem aboutItem;
    protected JMenuItem closeItem;
    protected JMenuItem newItem;
    protected JMenuItem settingsItem;
    protected JMenuItem undoItem;
    protected JMenuItem redoItem;
    protected JMenuItem copyItem;
    protected JMenuItem pasteItem;
    protected JMenuItem cutItem;
    protected JMenuItem reloadItem;
    protected JMenuItem exitItem;

    protected JMenu toolsMenu = new JMenu(strings[23]);
    protected JMenuItem toolItemOne;
    protected JMenuItem toolItemTwo;
    protected JMenuItem toolItemThree;
    protected JMenuItem toolItemFour;
    protected JMenuItem toolItemFive;

    protected JMenu viewMenu = new JMenu(strings[19]);
    protected JMenuItem viewItemOne;
    protected JMenuItem viewItemTwo;
    protected JMenuItem viewItemThree;
    protected JMenuItem viewItemFour;
    protected JMenuItem viewItemFive;
    protected JMenuItem viewItemSix;
    protected JMenuItem viewItemSeven;
    protected JMenuItem viewItemEight;

    /**
     * These panels are created once per menu object and reused, so any state they keep persists
     * between openings; the two PicksPanel instances differ only in the boolean passed here, with
     * the true one shown for viewItemFive and the false one for viewItemFour.
     */
    protected DataPanel dataPanel = new DataPanel();
    protected ListPanel listPanel = new ListPanel();
    protected PicksPanel leftPicksPanel = new PicksPanel(false);
    protected PicksPanel rightPicksPanel = new PicksPanel(true);
    /**
     * Created lazily on first use in actionPerformed and then reused, as are the two SpinnerDialog
     * fields and mapPanel.
     */
    protected DialogHolder dialogHolder;
    SpinnerDialog calibrationDialog;
    SpinnerDialog setupDialog;
    protected MapPanel mapPanel;

    public MainMenu5(JMenuBar menuBar) {
        try {
            AppContext app = AppContext.getInstance();
            // Reads the setting keyed by strings[3], with strings[8] as the second argument, and
            // compares it case-insensitively to strings[32]; the result decides below whether the
            // reload and exit items are added at all.
            boolean isTrial = app.getSettings().getProperty(strings[3], strings[8]).equalsIgnoreCase(strings[32]);

            boolean productFeatures = app.hasProductFeatures();

            // Only fileMenu goes on the menu bar; the tools and view menus are attached inside it
            // further down, so item order in fileMenu follows the order of these calls.
            menuBar.add(fileMenu);
            openItem = createItem(fileMenu, strings[6]);
            fileMenu.addSeparator();
            saveItem = createItem(fileMenu, strings[12]);
            saveAsItem = createItem(fileMenu, strings[7]);

            // Without product features exportItem and importItem stay null, and their handlers in
            // actionPerformed cannot be reached.
            if (productFeatures) {
                exportItem = createItem(fileMenu, strings[26]);
                importItem = createItem(fileMenu, strings[4]);
            }
            fileMenu.addSeparator();
            printItem = createItem(fileMenu, strings[21]);
            previewItem = createItem(fileMenu, strings[16]);
            fileMenu.addSeparator();
            newItem = createItem(fileMenu, strings[27]);
            settingsItem = createItem(fileMenu, strings[33]);

            fileMenu.addSeparator();
            closeItem = createItem(fileMenu, strings[18]);

            //tool menu
            fileMenu.addSeparator();
            // The submenu is added to fileMenu before its items exist; createItem only appends to
            // the menu it is given, so the items still appear inside it.
            fileMenu.add(toolsMenu);
            toolItemOne = createItem(toolsMenu, strings[15]);
            toolItemTwo = createItem(toolsMenu, strings[22]);
            toolsMenu.addSeparator();
            toolItemThree = createItem(toolsMenu, strings[14]);
            toolItemFour = createItem(toolsMenu, strings[9]);
            toolsMenu.addSeparator();
            toolItemFive = createItem(toolsMenu, strings[0]);

            //view menu
            fileMenu.add(viewMenu);
            viewItemOne = createItem(viewMenu, strings[10]);
            viewItemTwo = createItem(viewMenu, strings[17]);
            viewItemThree = createItem(viewMenu, strings[2]);
            viewItemFour = createItem(viewMenu, strings[25]);
            viewItemFive = createItem(viewMenu, strings[31]);
            viewMenu.addSeparator();
            viewItemSeven = createItem(viewMenu, strings[28]);
            viewItemEight = createItem(viewMenu, strings[13]);

            fileMenu.addSeparator();
            pasteItem = createItem(fileMenu, strings[1]);
            redoItem = createItem(fileMenu, strings[30]);
            copyItem = createItem(fileMenu, strings[24]);
            cutItem = createItem(fileMenu, strings[20]);
            // When isTrial is false the constructor returns here, leaving reloadItem and exitItem
            // null, so neither item appears or can fire.
            if (!isTrial)
                return;
            fileMenu.addSeparator();
            reloadItem = createItem(fileMenu, strings[5]);
            exitItem = createItem(fileMenu, strings[29]);
        } catch (Exception e) {
            // An exception part-way through leaves the menu built up to the failing call; the
            // exception is recorded and the object is still constructed.
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Every item built here gets this object as its listener, which is what routes its clicks to
     * actionPerformed; on failure it records the exception and returns null, which the caller
     * stores in the item field.
     */
    protected JMenuItem createItem(JMenu parentMenu, String caption) {
        try {
            JMenuItem item = new JMenuItem(caption);
            parentMenu.add(item);
            item.addActionListener(this);
            return item;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return null;
        }
    }

    // Doubles every non-negative value of the column and prints progress periodically
    protected void scaleValues() {
        try {
            ITraceTable set = AppContext.getInstance().getDataManager().getCurrentDataSet();
            // Returns silently, with no message, when the current data set has no column named by
            // strings[44].
            boolean phasePresent = set.column_exists(strings[44]);
            if (!phasePresent)
                return;
            int phaseCol = set.column_indexOfColumn(strings[44]);

            long iCount = 0;
            // Progress interval: a line is printed when the row index is a multiple of 200000, so
            // rows 0, 200000, 400000 and so on each log once.
            long value = 200000;
            while (iCount < set.rowCount()) {
                float phase = set.getValue(iCount, phaseCol);
                // Values below zero are left unchanged, and NaN also fails this test; for example
                // 1.5 becomes 3.0 while -1.5 stays -1.5.
                if (phase >= 0) {
                    set.setValue(iCount, phaseCol, (float) (2 * phase));
                }
                if (iCount % value == 0) {
                    System.out.println(strings[72] + iCount);
                }
                iCount++;
            }
            // update is called once after all rows are rewritten, not once per row.
            set.update();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    protected void runCalibration() {
        try {
            // Anything but OK, including closing the prompt, ends the method before any dialog is
            // built; runSetup uses the same prompt.
            int buttonId = JOptionPane.showConfirmDialog(null, strings[71], strings[67], JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null);
            if (buttonId != JOptionPane.OK_OPTION)
                return;

            // The dialog is built once and kept, so later calls reuse the same instance.
            if (calibrationDialog == null) {
                calibrationDialog = new SpinnerDialog(null, strings[66], strings[69], strings[70], strings[68]);
            }
            calibrationDialog.showDialog();
            if (!calibrationDialog.accepted)
                return;

            // Each getValue call takes the field index followed by three numbers; timeWindow must
            // be read first because the third field's numbers are built from it.
            double timeWindow = calibrationDialog.getValue(0, 3000.0, 500.0, 10000.0);
            double chargingTime = calibrationDialog.getValue(1, 500.0, 100.0, 2000.0);
            // Period is the third field's value minus timeWindow, divided by chargingTime: with
            // timeWindow 3000, chargingTime 500 and a third value of 3100, period is (3100 - 3000)
            // / 500 = 0.2, and the third field's first two numbers passed here are 3100 and 3050.
            double period = (calibrationDialog.getValue(2, timeWindow + 100.0, timeWindow + 50, 30000.0) - timeWindow) / chargingTime;
            CalibrationTask task = new CalibrationTask();
            task.period = period;
            task.timeWindow = timeWindow;
            // Applies the task to whichever data set is current at this moment, with null as the
            // second argument, and only then shows the strings[65] message.
            task.apply(AppContext.getInstance().getDataManager().getCurrentDataSet(), null);
            JOptionPane.showMessageDialog(null, strings[65], strings[65], JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    protected void runSetup() {
        try {
            int buttonId = JOptionPane.showConfirmDialog(null, strings[71], strings[67], JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null);
            if (buttonId != JOptionPane.OK_OPTION)
                return;

            if (setupDialog == null) {
                // Built once with six text arguments and reused; the descriptions below are set
                // again on every call, the fourth to an empty text.
                setupDialog = new SpinnerDialog(null, strings[78], strings[69], strings[81], strings[77], strings[80], strings[73]);
            }
            setupDialog.setDescription(0, strings[74]);
            setupDialog.setDescription(1, strings[75]);
            setupDialog.setDescription(2, strings[79]);
            setupDialog.setDescription(3, "");
            setupDialog.setDescription(4, strings[76]);
            setupDialog.showDialog();
            if (!setupDialog.accepted)
                return;

            // Read in this order because later fields depend on earlier ones: t1Stop on t1Start,
            // t2Stop on t2Start and t2BackStop on t1Stop; with t2Start 100, the t2Stop numbers
            // passed are -300, -4900 and -50.
            double t1Start = setupDialog.getValue(0, 3000.0, 500.0, 10000.0);
            double t2Start = setupDialog.getValue(1, 100.0, -100.0, 100000.0);
            double t1Stop = setupDialog.getValue(2, t1Start + 100.0, t1Start + 50, 30000.0);
            double t2Stop = setupDialog.getValue(3, t2Start - 400, t2Start - 5000, t2Start - 50);
            double t2BackStop = setupDialog.getValue(4, t1Stop + 100.0, t1Stop + 50, 30000.0);
            SetupTask task = new SetupTask();
            // Start, stop and back-stop times go into times[0] to times[2], while t2Start and
            // t2Stop fill offsets[1] and offsets[2]; offsets[0] is not written here.
            task.times[0] = t1Start;
            task.times[1] = t1Stop;
            task.times[2] = t2BackStop;
            task.offsets[1] = t2Start;
            task.offsets[2] = t2Stop;
            task.apply(AppContext.getInstance().getDataManager().getCurrentDataSet(), null);
            JOptionPane.showMessageDialog(null, strings[65], strings[65], JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        try {
            AppContext app = AppContext.getInstance();
            // The setting is read again on every event, so a change to it affects the
            // viewItemThree check below without rebuilding the menu.
            boolean isTrial = app.getSettings().getProperty(strings[3], strings[8]).equalsIgnoreCase(strings[32]);
            WindowManager windowManager = SharedApplicationData.singleton().getWindowManager();

            // Branches compare the source by identity against the item fields, so only items
            // created in the constructor can match and at most one branch runs.
            if (e.getSource() == viewItemEight) {
                runSetup();
            } else if (e.getSource() == viewItemSeven) {
                runCalibration();
            } else if (e.getSource() == openItem) {
                app.openFile();
            } else if (e.getSource() == toolItemFive) {
                //show dialog
                new ResultDialog(false, ResultType.FFIDPointNumber).display();
            } else if (e.getSource() == toolItemThree) {
                //show dialog
                new ResultDialog(false, ResultType.FFID).display();
            } else if (e.getSource() == toolItemOne) {
                //show dialog
                new ResultDialog(false, ResultType.Coords).display();
            } else if (e.getSource() == exitItem) {
                // The exitItem handler builds a ReloadEvent only after four gates pass in order:
                // the strings[55] feature, the strings[48] column on the current data set, a
                // chosen file and an accepted offset dialog; the first two show an error when they
                // fail.
                if (!app.getFeatures().isEnabled(strings[55])) {
                    JOptionPane.showMessageDialog(
                            null,
                            strings[45],
                            strings[61],
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
                boolean partID = app.getDataManager().getCurrentDataSet().hasColumn(strings[48]);
                if (!partID) {
                    JOptionPane.showMessageDialog(
                            null,
                            strings[47],
                            strings[61],
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // A null result, as when no file is chosen, ends the handler without a message.
                String source = PathUtil.selectFile();
                if (source == null)
                    return;

                // A fresh dialog is built here on each click, unlike the cached ones; its only
                // value becomes the event offset, read with 0, -10000 and 10000 as the three
                // numbers.
                SpinnerDialog dialog = new SpinnerDialog(null, strings[43], strings[50]);
                dialog.setDescription(0, "");
                dialog.showWithMessage(strings[36]);
                if (!dialog.accepted)
                    return;
                ReloadEvent event = new ReloadEvent();
                event.path = source;
                event.offset = dialog.getValue(0, 0.0, -10000.0, 10000.0);
                // The event object is filled in before runTask receives it.
                app.runTask(event);
            } else if (e.getSource() == reloadItem) {
                if (!app.getFeatures().isEnabled(strings[55])) {
                    JOptionPane.showMessageDialog(
                            null,
                            strings[45],
                            strings[51],
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // reloadItem shares the strings[55] feature check with exitItem but needs no
                // column; the selected file and the strings[44] column name go into a
                // ReportExporter2 task.
                String waveform = PathUtil.selectFile(strings[60]);
                if (waveform == null)
                    return;
                ReportExporter2 event = new ReportExporter2();
                event.path = waveform;
                event.column = strings[44];
                app.runTask(event);
            } else if (e.getSource() == toolItemTwo) {
                new ResultDialog(true, ResultType.Coords).display();
            } else if (e.getSource() == toolItemFour) {
                // Same two gates as the exitItem handler, but keyed on the strings[40] feature and
                // with strings[51] as the error title; passing both opens the FFID result dialog
                // with true as its first argument.
                if (!app.getFeatures().isEnabled(strings[40])) {
                    JOptionPane.showMessageDialog(
                            null,
                            strings[37],
                            strings[51],
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
                boolean partID = app.getDataManager().getCurrentDataSet().hasColumn(strings[48]);
                if (!partID) {
                    JOptionPane.showMessageDialog(
                            null,
                            strings[47],
                            strings[51],
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
                new ResultDialog(true, ResultType.FFID).display();
            } else if (e.getSource() == viewItemSix) {
                scaleValues();
            } else if (e.getSource() == undoItem) {
                // dialogHolder is created on first use, and apply runs only when the dialog
                // reports accepted.
                if (dialogHolder == null)
                    dialogHolder = new DialogHolder();
                dialogHolder.showDialog();
                if (dialogHolder.accepted)
                    dialogHolder.apply();
            } else if (e.getSource() == settingsItem) {
                new SettingsDialog();
            } else if (e.getSource() == newItem) {
                new CreateDialog(false);
            } else if (e.getSource() == closeItem) {
                windowManager.openWindow(SimulationTask.class.getName(), strings[18], strings[18], true);
            } else if (e.getSource() == aboutItem) {
                windowManager.openWindow(AboutPanel.class.getName(), strings[53], strings[53], false);
            } else if (e.getSource() == importItem) {
                // selectedType is written on the shared singleton before openWindow runs, so it is
                // already set while the window opens; the four file items differ only in this
                // value and their window texts.
                SharedApplicationData.singleton().selectedType = strings[34];
                windowManager.openWindow(FilePanel.class.getName(), strings[35], strings[49], false);
            } else if (e.getSource() == exportItem) {
                SharedApplicationData.singleton().selectedType = strings[46];
                windowManager.openWindow(FilePanel.class.getName(), strings[56], strings[58], false);
            } else if (e.getSource() == saveAsItem) {
                SharedApplicationData.singleton().selectedType = strings[54];
                windowManager.openWindow(FilePanel.class.getName(), strings[41], strings[41], false);
            } else if (e.getSource() == saveItem) {
                SharedApplicationData.singleton().selectedType = strings[42];
                windowManager.openWindow(FilePanel.class.getName(), strings[52], strings[52], false);
            } else if (e.getSource() == printItem) {
                windowManager.openWindow(PrintPanel.class.getName(), strings[62], strings[62], false);
            } else if (e.getSource() == previewItem) {
                windowManager.openWindow(Owner.class.getName(), strings[38], strings[38], false);
            } else if (e.getSource() == viewItemOne) {
                // Refuses to open the data panel when the current set contains any Float-typed
                // data, showing the strings[63] error instead.
                boolean b = app.getDataManager().getCurrentDataSet().containsType(DataType.Float);
                if (b) {
                    JOptionPane.showMessageDialog(
                            null,
                            strings[63],
                            strings[57],
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }

                dataPanel.showDialog();
                // Listeners are told only when the panel reports a change; closing without one
                // broadcasts nothing.
                if (dataPanel.changed) {
                    Messenger.broadcast(Messenger.Message.PickColumnAdded, null, null);
                }
            } else if (e.getSource() == viewItemFive) {
                rightPicksPanel.showDialog();
                if (rightPicksPanel.changed) {
                    Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
                }
            } else if (e.getSource() == viewItemFour) {
                leftPicksPanel.showDialog();
                if (leftPicksPanel.changed) {
                    Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
                }
            } else if (e.getSource() == viewItemTwo) {
                // The picks editor is one shared instance, so its changed flag is read from the
                // same object just shown.
                PicksEditor.getInstance().showDialog(null);
                if (PicksEditor.getInstance().changed) {
                    Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
                }
            } else if (e.getSource() == viewItemThree) {
                // The list panel opens only when isTrial is false; otherwise a warning is shown in
                // its place.
                if (!isTrial) {
                    listPanel.showDialog();
                } else {
                    JOptionPane.showMessageDialog(
                            null,
                            strings[64],
                            strings[59],
                            JOptionPane.WARNING_MESSAGE);
                }
            } else if (e.getSource() == pasteItem) {

                app.runTask(new PairCountLoader());
            } else if (e.getSource() == copyItem) {

                app.runTask(new FileScanTask());
            } else if (e.getSource() == redoItem) {
                // mapPanel is created lazily and kept, and apply runs only after an accepted
                // dialog.
                if (mapPanel == null) {
                    mapPanel = new MapPanel();
                }
                mapPanel.showDialog();
                if (mapPanel.accepted)
                    mapPanel.apply();
            } else if (e.getSource() == cutItem) {
                // Chooses the export target with strings[39] passed to selectFile; a null result
                // cancels without running the task.
                String resultName = PathUtil.selectFile(strings[39]);
                if (resultName == null)
                    return;
                ExportTask event = new ExportTask();
                event.name = resultName;
                app.runTask(event);
            }
        } catch (Exception e1) {
            ExceptionMonitor.add(e1);
        }
    }

    /**
     * Filled once by the static initialiser below; the indexes used across the class run up to 81,
     * within the table's 82 entries.
     */
    private static final String[] strings;

    // Decodes the menu texts with a repeating five-value XOR key
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", ""
        };
        // The output array matches the input length, so every text keeps its index.
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // The key depends only on the character's position, so the character at position 7
                // uses the same key as position 2.
                switch (pos % 5) {
                    case 0:
                        key = 120;
                        break;
                    case 1:
                        key = 57;
                        break;
                    case 2:
                        key = 92;
                        break;
                    case 3:
                        key = 3;
                        break;
                    default:
                        key = 122;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Each result is interned, so equal texts share one String instance.
            strings[index] = new String(chars).intern();
        }
    }
}
