/*
 * Builds the main menu on a given menu bar and turns clicks on its items into calls on the
 * AppContext singleton. Items are created only when ParameterDescriptor.instanceCount is zero, and
 * the open, start and new items only when file input is enabled. The new item gathers analysis
 * parameters through a ParameterDialog and applies them. Open and reset install a fresh
 * TraceSorter and reload, while start and stop call straight through. Labels come from the static
 * string table, and exceptions are recorded in ExceptionMonitor instead of propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenu implements ActionListener {

    protected JMenu menu = new JMenu(strings[13]);

    protected JMenuItem newItem;
    protected JMenuItem openItem;
    protected JMenuItem startItem;
    protected JMenuItem resetItem;
    protected JMenuItem stopItem;

    public MainMenu(JMenuBar menuBar) {
        try {
            menuBar.add(menu);
            // With a nonzero instance count no items are added, so every item field stays null and
            // the menu stays empty.
            if (ParameterDescriptor.instanceCount == 0) {
                if (AppContext.getInstance().isFileInputEnabled()) {
                    this.openItem = addMenuItem(menu, strings[9]);
                    this.startItem = addMenuItem(menu, strings[10]);
                    menu.addSeparator();
                    this.newItem = addMenuItem(menu, strings[7]);
                    menu.addSeparator();
                }
                // Reset and stop are added whether or not file input is enabled.
                this.resetItem = addMenuItem(menu, strings[11]);
                this.stopItem = addMenuItem(menu, strings[12]);
            }
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    protected JMenuItem addMenuItem(JMenu menu, String menuItemString) {
        try {
            JMenuItem menuItem = new JMenuItem(menuItemString);
            menu.add(menuItem);
            menuItem.addActionListener(this);
            return menuItem;
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return null;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // The count is read on each event, not at construction, so the branch follows its current
        // value.
        int mode = ParameterDescriptor.instanceCount;
        try {
            SharedApplicationData.singleton().getComponentManager();
            // In this branch only the new item acts, and it loads a sorter exactly as the open
            // item does below.
            if (mode != 0) {
                if (actionEvent.getSource()==this.newItem) {
                    TraceSorter ts = new TraceSorter(strings[6], strings[5]);
                    AppContext.getInstance().setTraceSorter(ts);
                    AppContext.getInstance().reload();
                }
                return;
            }
            // The checks below are separate ifs that compare by identity. An event source is never
            // null, so an item field left null never matches.
            if (actionEvent.getSource()==this.newItem) {
                ParameterDialog p = new ParameterDialog(null, this.strings[7], this.strings[1], this.strings[3], this.strings[2], this.strings[0]);
                p.open(this.strings[8]);
                // A cancelled dialog leaves the current parameters untouched.
                if (!p.accepted) return;
                AnalysisParameters parmeterData = new AnalysisParameters();
                // Indices 0 to 3 fill window size, step size, range start and range end in turn.
                parmeterData.windowSize = p.getValue(0, 2000.0, 200.0, 12000.0);
                parmeterData.stepSize = p.getValue(1, 100.0, 25.0, 2000.0);
                parmeterData.rangeStart = p.getValue(2, 0.0, 0.0, 50000.0);
                parmeterData.rangeEnd = p.getValue(3, 20000.0, 0.0, 50000.0);
                AppContext.getInstance().applyParameters(parmeterData);
            }
            if (actionEvent.getSource()==this.startItem) {
                AppContext.getInstance().start();
            }
            if (actionEvent.getSource()==this.stopItem) {
                AppContext.getInstance().stop();
            }
            if (actionEvent.getSource()==this.resetItem) {
                // Unlike open, reset builds its sorter with a null second argument. In both cases
                // the sorter is installed before reload is called.
                TraceSorter ts = new TraceSorter(strings[4], null);
                AppContext.getInstance().setTraceSorter(ts);
                AppContext.getInstance().reload();
            }
            if (actionEvent.getSource()==this.openItem) {
                TraceSorter ts = new TraceSorter(strings[6], strings[5]);
                AppContext.getInstance().setTraceSorter(ts);
                AppContext.getInstance().reload();
            }
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    private static final String[] strings;
    // decodes the XOR-encoded string table
    static {
        String[] decrypted = new String[14];
        for (int n = 0; n < decrypted.length; n++) {
            char[] c = "".toCharArray();
            for (int i = 0; i < c.length; i++) {
                int k;
                switch (i % 5) {
                    case 0: k = 46; break;
                    case 1: k = 71; break;
                    case 2: k = 64; break;
                    case 3: k = 59; break;
                    default: k = 120; break;
                }
                c[i] = (char) (c[i] ^ k);
            }
            decrypted[n] = new String(c).intern();
        }
        strings = decrypted;
    }
}
