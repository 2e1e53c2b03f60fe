/*
 * Adds a submenu of shot-processing commands and turns each click into queued work. The
 * constructor fills the submenu with items labelled from the XOR-encoded strings table, each wired
 * back to this listener. On a click, actionPerformed matches the source item, clears the shared
 * observer registry, queues velocity tasks for rows and then adds the task for the chosen command,
 * which may first ask the user for values. A trace matcher follows any command-specific task, and
 * the context is refreshed when at least one item is queued.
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

public class ShotMenu implements ActionListener {

    /**
     * Adds the submenu to the given parent first, then its items in display order; a failure is
     * reported to ExceptionMonitor and leaves the later items unset.
     */
    public ShotMenu(JMenu menu) {
        try {
            menu.add(this.menu);

            this.viewItem = createItem(this.menu, strings[7]);
            this.menu.addSeparator();

            this.addRowItem = createItem(this.menu, strings[9]);
            this.clearItem = createItem(this.menu, strings[3]);
            this.copyItem = createItem(this.menu, strings[5]);
            this.reportItem = createItem(this.menu, strings[2]);

            this.menu.addSeparator();
            this.exportItem = createItem(this.menu, strings[6]);
            this.importItem = createItem(this.menu, strings[4]);

            this.menu.addSeparator();
            this.settingsItem = createItem(this.menu, strings[8]);
            this.runItem = createItem(this.menu, strings[1]);
            this.menu.addSeparator();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Creates an item, appends it to parent and makes this menu its listener, so actionPerformed
     * sees it as the event source; returns null if any step throws, and a null field never matches
     * a source.
     */
    protected JMenuItem createItem(JMenu parent, String title) {
        try {
            JMenuItem item = new JMenuItem(title);
            parent.add(item);
            item.addActionListener(this);
            return item;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return null;
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            AppContext appContext = AppContext.getInstance();
            int row;
            boolean exists;
            ObserverRegistry observers;
            int rowCount;
            boolean importMode;
            boolean tracesExist;
            boolean propagateFlags;
            boolean propagatePass;
            boolean propagateWarn;
            double propagateThreshold;
            IterativeBinTuner iterativeBin;
            CalibrationTask calibration;

            // The view command is served before the row check, so it works even when the session
            // holds no shots.
            if (event.getSource() == this.viewItem) {
                ViewManager.getInstance().open();
                return;
            }

            SharedApplicationData.singleton().getComponentManager();
            rowCount = AppContext.getSession().getShots().count();
            // Every command below needs at least one shot row; with none, an error dialog is shown
            // and nothing is queued.
            if (rowCount < 1) {
                JOptionPane.showMessageDialog(null, strings[19], strings[26], JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Reports are opened before the registry is cleared, so work already queued is left
            // untouched.
            if (event.getSource() == this.reportItem) {
                new ShotReport();
                return;
            }

            tracesExist = false;
            observers  = appContext.getObservers();
        	// From here on every command starts from an empty queue, including the run command,
        	// which then processes the session directly.
        	observers.clearItems();

            if (this.runItem == event.getSource()) {
                AppContext.getSession().processAll();
                return;
            }

            // For addRowItem a velocity task is queued for every row, numbered from 1 to rowCount
            // inclusive.
            if (this.addRowItem == event.getSource()
            ||
                 this.addRowItem == event.getSource() ) {
                for (row = 1; row <= rowCount; row++) {
                    VelocityTask task = new VelocityTask();
                    task.params.int_put(strings[24], row);
                    task.params.string_put(strings[13], strings[16]);
                    observers.addItem(task);
                }
            } else {
                // only rows whose velocity column is still missing
                for (row = 1; row <= rowCount; row++) {
                    // A row is skipped when its velocity column already exists; with three rows
                    // and only row 2's column present, tasks are queued for rows 1 and 3.
                    exists = appContext.shotTable().column_exists( Pecos.getColNameVel(row) );
                    if (exists == false) {
                        VelocityTask task = new VelocityTask();
                        task.params.int_put(strings[24], row);
                        task.params.string_put(strings[13], strings[16]);
                        observers.addItem(task);
                    }
                }
            }

            if (event.getSource() == this.settingsItem) {
                // The settings dialog and its labels are built once and the same dialog is shown
                // on every later settings click.
                if (this.settingsDialog == null) {
                    this.settingsDialog = new InputDialog(null, strings[21], strings[10], strings[11]);
                    this.settingsDialog.setLabel(0,  strings[14]);
                    this.settingsDialog.setLabel(1,  strings[20]);
                }
                this.settingsDialog.showDialog(strings[22]);
                // Cancelling returns without a refresh, but the velocity tasks queued above stay
                // in the registry.
                if (!this.settingsDialog.accepted) {
                    return;
                }
                // Each value is read by field index with three numbers passed alongside it; the
                // same two values go into every row's SimRequest.
                double base = this.settingsDialog.getValue(0, 12.0, 0.0, 100.0);
                double additive = this.settingsDialog.getValue(1, 600.0, 100.0, 100000.0);
                for (row = 1; row <= rowCount; row++) {
                    SimRequest task = new SimRequest();
                    task.params.double_put(strings[15],    base);
                    task.params.double_put(strings[23],    additive);
                    task.params.int_put(strings[24],       row);
                    task.params.string_put(strings[13],    strings[16]);
                    task.params.int_put(strings[18],       12);
                    task.params.bool_put(strings[12],      false);
                    observers.addItem(task);
                }
                tracesExist = true;
            }

            if (event.getSource() == this.exportItem
             || event.getSource() == this.importItem ) {

                // Export and import share one CancelFlags task; only the source item sets its mode
                // flag, true for import.
                importMode = event.getSource() == this.importItem;
                this.paramDialogA = new ParameterDialog(true, false, false);
                this.paramDialogA.display();
                if (!this.paramDialogA.confirmed) {
                    return;
                }
                propagateFlags = this.paramDialogA.isPropagateFlags();

                propagatePass     = this.paramDialogA.isPropagatePass();
                propagateWarn     = this.paramDialogA.isPropagateWarn();
                propagateThreshold= this.paramDialogA.getPropagateThreshold();

                CancelFlags exportTask = new CancelFlags();
                exportTask.params.string_put(strings[13],           strings[16]);
                exportTask.params.int_put(strings[18],                 12);
                exportTask.params.bool_put(strings[12],             false);
                exportTask.params.bool_put(strings[25],  importMode);
                exportTask.params.bool_put(strings[17], propagateFlags);
                exportTask.propagatePass = propagatePass;
                exportTask.propagateWarn = propagateWarn;
                exportTask.propagateThreshold= propagateThreshold;
                observers.addItem(exportTask);
                tracesExist = true;
            }
            if (event.getSource() == this.copyItem) {
                this.paramDialogB = new ParameterDialog(false, true, false);
                this.paramDialogB.display();
                if (!this.paramDialogB.confirmed) {
                    return;
                }

                iterativeBin = new IterativeBinTuner();
                iterativeBin.params.string_put(strings[13],  strings[16]);
                // The tuner is added before its fields are set; it gets automatic bin sizing off
                // and the reference length from the dialog.
                observers.addItem(iterativeBin);
                iterativeBin.useAutoBinSize   = false;
                iterativeBin.referenceLength = this.paramDialogB.getReferenceLength();
                tracesExist = true;
            }
            if (event.getSource() == this.clearItem) {
                this.paramDialogB = new ParameterDialog(false, true, false);
                this.paramDialogB.display();
                if (!this.paramDialogB.confirmed) {
                    return;
                }
                calibration = new CalibrationTask();
                calibration.params.string_put(strings[13],  strings[16]);
                // The dialog's step size is narrowed to float, and its reference length serves as
                // the maximum bin size.
                calibration.stepSize         =
                        (float) this.paramDialogB.getStepSize();
                calibration.adaptive         = false;
                calibration.maxBinSize  =
                        this.paramDialogB.getReferenceLength();
                observers.addItem(calibration);
                tracesExist = true;
            }
            // The matcher is queued last, after any task added for settings, export, import, copy
            // or clear.
            if (tracesExist) {
                observers.addItem(new TraceMatcher());
            }
            // Refresh runs only when something was queued; for addRowItem the velocity tasks alone
            // make this true.
            if (observers.itemCount() >= 1) {
                appContext.refresh();
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Labelled with the first decoded string; created at field initialization, before the
     * constructor adds it to the parent.
     */
    protected JMenu         menu = new JMenu(strings[0]);
    protected JMenuItem     viewItem;
    protected JMenuItem     exportItem;
    protected JMenuItem     importItem;
    protected JMenuItem     settingsItem;
    protected JMenuItem     runItem;
    protected JMenuItem     sortItem;
    protected JMenuItem     addRowItem;
    protected JMenuItem     clearItem;
    protected JMenuItem     copyItem;
    protected JMenuItem     reportItem;
    /**
     * paramDialogA serves export and import, paramDialogB serves copy and clear, and each is
     * recreated on every use.
     */
    protected ParameterDialog   paramDialogA;
    protected ParameterDialog   paramDialogB;
    protected InputDialog       settingsDialog;

    /**
     * Holds the menu labels, dialog texts and parameter keys used above, indexed by position and
     * filled once when the class loads.
     */
    private static final String[] strings = new String[27];
    static {
        // each entry is stored XOR-encoded with a repeating five-value key
        for (int index = 0; index < strings.length; index++) {
            char[] characters = "".toCharArray();
            int    key;
            for (int i = 0; i < characters.length; i++) {
            	// The key cycles with the character position, so positions 0, 5 and 10 use 20 and
            	// position 4 uses 82.
            	switch (i % 5) {
            		case    0:    key = 20;    break;
            		case    1:    key = 9;     break;
            		case    2:    key = 107;   break;
            		case    3:    key = 96;    break;
            		default:      key = 82;
            	}
            	characters[i] = (char)(characters[i] ^ key);
            }
            strings[index] = new String(characters).intern();
        }
    }
}
