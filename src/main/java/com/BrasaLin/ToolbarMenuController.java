/*
 * Adds one menu to a given menu bar, creates its items with itself as their action listener, and
 * dispatches clicks by comparing the event source with the item fields. Most branches open a panel
 * through the shared component manager. One branch exports shot ensembles to a file through
 * SeismicFileWriter, drawing the data from the AppContext singleton. Exceptions are caught and
 * passed to ExceptionMonitor rather than thrown to the caller.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Chooser;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ToolbarMenuController 
	implements ActionListener
{
    protected JMenu menu;
    protected JMenuItem headerItem;
    protected JMenuItem statisticsItem;
    protected JMenuItem spareItem;
    protected JMenuItem chartItem;
    protected JMenuItem sortItem;
    protected JMenuItem generalItem;
    protected JMenuItem chartQueryItem;
    protected JMenuItem exportTableItem;
    protected JMenuItem resetItem;
    /**
     * Filled once by the static block below. Its entries are used as the menu and item labels,
     * panel titles, a column name, an exception message and a progress format.
     */
    private static final String[] strings;
    
    // Decodes the menu labels and keys.
    static {
        final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        final String[] decoded = new String[encoded.length];
        // Uses the same scheme per string: each character is XORed with one of five masks chosen
        // by its index modulo 5, and the result is interned.
        for (int n = 0; n < encoded.length; ++n) {
            final char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; ++k) {
                final int mask;
                switch (k % 5) {
                    case 0:
                        mask = 62;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 3;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    default:
                        mask = 114;
                        break;
                }
                chars[k] = (char) (chars[k] ^ mask);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
    
    public ToolbarMenuController(final JMenuBar menuBar) {
        // The menu is created outside the try block, so the field is set even if adding it to the
        // bar fails.
        this.menu = new JMenu(ToolbarMenuController.strings[11]);
        try {
            menuBar.add(this.menu);
            this.headerItem = this.createMenuItem(this.menu, ToolbarMenuController.strings[12]);
            this.statisticsItem = this.createMenuItem(this.menu, ToolbarMenuController.strings[13]);
            this.menu.addSeparator();
            this.chartQueryItem = this.createMenuItem(this.menu, ToolbarMenuController.strings[10]);
        }
        catch (final Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * On failure this logs the error and returns null. A null field never equals an event source
     * in actionPerformed, so such an item is simply never matched.
     */
    protected JMenuItem createMenuItem(final JMenu menu, final String text) {
        try {
            final JMenuItem menuItem = new JMenuItem(text);
            menu.add(menuItem);
            menuItem.addActionListener(this);
            return menuItem;
        }
        catch (final Exception ex) {
            ExceptionMonitor.add(ex);
            return null;
        }
    }
    
    protected void reportFailure() throws Exception {
        try {
            throw new Exception(ToolbarMenuController.strings[6]);
        }
        catch (final Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    // Writes the ensembles of at most the first 100 shots of the shot table to a chosen file.
    protected void exportTable() {
        try {
            // The first shot in the table is loaded only to learn the trace sample count. That
            // count sets the writer's record length before any ensemble is written.
            final String fileName = Tools_Chooser.getFileName();
            final Table_Abstract shotTable = AppContext.instance().shotTable();
            final int columnIndex = shotTable.column_indexOfColumn(ToolbarMenuController.strings[9]);
            final int firstShot = shotTable.getInt(0, columnIndex);
            final Ensemble ensemble = new Ensemble();
            AppContext.instance().ensemble_Shot(ensemble, firstShot, true);
            final int length = ensemble.trace(0).data().length();
            // This caps the export: a table of 250 rows writes 100 ensembles, and one of 40 rows
            // writes 40. The file header is given this count.
            final int min = Math.min(100, shotTable.row_count());
            final SeismicFileWriter seismicFileWriter = new SeismicFileWriter(fileName, length);
            seismicFileWriter.writeHeader(ToolbarMenuController.strings[7], ToolbarMenuController.strings[9], min);
            int n = 0;
            while (n < min) {
                final int shot = shotTable.getInt(n, columnIndex);
                // The same Ensemble object is refilled for each shot, so each ensemble is written
                // out before the next load overwrites it.
                AppContext.instance().ensemble_Shot(ensemble, shot, true);
                seismicFileWriter.writeEnsemble(ensemble, shot, -9999, -9999);
                // Progress goes to standard output with the zero-based row index and the full row
                // count, e.g. "0" and "250" on the first pass even though only 100 rows are
                // exported.
                System.out.println(String.format(ToolbarMenuController.strings[8], n, shotTable.row_count()));
                ++n;
            }
            seismicFileWriter.close();
        }
        catch (final Exception ex2) {
            ExceptionMonitor.add(ex2);
        }
    }
    
    protected void onReset() {
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        try {
            // The manager is fetched before the source checks, so it is looked up even for the two
            // branches that do not use it.
            final IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();
            // Each branch returns once it has handled the event, so at most one action runs per
            // click.
            if (this.resetItem == actionEvent.getSource()) {
                this.onReset();
                return;
            }
            if (this.exportTableItem == actionEvent.getSource()) {
                this.exportTable();
                return;
            }
            if (this.generalItem == actionEvent.getSource()) {
                // Each panel branch follows this pattern: the panel class name, one label string
                // passed twice, and true.
                componentManager.showComponent(OptionsPanel.class.getName(), ToolbarMenuController.strings[5], ToolbarMenuController.strings[5], true);
                return;
            }
            if (this.sortItem == actionEvent.getSource()) {
                componentManager.showComponent(EnsembleModeWidget.class.getName(), ToolbarMenuController.strings[0], ToolbarMenuController.strings[0], true);
                return;
            }
            if (this.chartQueryItem == actionEvent.getSource()) {
                componentManager.showComponent(ChartQueryPanel.class.getName(), ToolbarMenuController.strings[3], ToolbarMenuController.strings[3], true);
                return;
            }
            if (this.statisticsItem == actionEvent.getSource()) {
                componentManager.showComponent(SettingsWidget.class.getName(), ToolbarMenuController.strings[4], ToolbarMenuController.strings[4], true);
                return;
            }
            if (this.headerItem == actionEvent.getSource()) {
                componentManager.showComponent(HeaderPanel.class.getName(), ToolbarMenuController.strings[1], ToolbarMenuController.strings[1], true);
                return;
            }
            if (this.chartItem == actionEvent.getSource()) {
                componentManager.showComponent(ChartPanel.class.getName(), ToolbarMenuController.strings[2], ToolbarMenuController.strings[2], true);
            }
        }
        catch (final Exception ex2) {
            ExceptionMonitor.add(ex2);
        }
    }
}
