/*
 * Adds a menu with two items, a table view and settings, to a menu bar, and handles their clicks.
 * The menu listens to its own items and, on a click, asks the shared component manager to show the
 * matching component by class name. The item fields are read only to match the event source.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ReportMenu implements ActionListener {
    protected JMenu menu;
    protected JMenuItem tableViewItem;
    protected JMenuItem settingsItem;

    public ReportMenu(final JMenuBar menuBar) {
        super();
        // Caption 2 serves both as the menu title and as the table view's name and title when it
        // is shown.
        this.menu = new JMenu(ReportMenu.decodedStrings[2]);
        try {
            menuBar.add(this.menu);
            // The returned item is kept so actionPerformed can recognise the event source by
            // identity.
            this.tableViewItem = this.addMenuItem(this.menu, ReportMenu.decodedStrings[0]);
            this.menu.addSeparator();
            this.settingsItem = this.addMenuItem(this.menu, ReportMenu.decodedStrings[1]);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Returns null if creation fails, which leaves the matching field null so clicks never reach
     * its branch.
     */
    protected JMenuItem addMenuItem(final JMenu menu, final String caption) {
        try {
            final JMenuItem item = new JMenuItem(caption);
            menu.add(item);
            // One listener serves every item; actionPerformed tells them apart by source.
            item.addActionListener(this);
            return item;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return null;
        }
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        try {
            final IComponentManager cm = SharedApplicationData.singleton().getComponentManager();
            if (e.getSource() == this.tableViewItem) {
                // The final true is passed through to the component manager unchanged for both
                // views.
                cm.showComponent(ComponentView.class.getName(), ReportMenu.decodedStrings[2], ReportMenu.decodedStrings[2], true);
                return;
            }
            if (e.getSource() == this.settingsItem) {
                cm.showComponent(OptionsPanel.class.getName(), ReportMenu.decodedStrings[3], ReportMenu.decodedStrings[3], true);
            }
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    private static final String[] decodedStrings;

    static {
        // Four captions: 0 and 1 label the items, 2 names the menu and table view, and 3 names the
        // settings view.
        final String[] encoded = { "", "", "", "" };
        decodedStrings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            final char[] chars = encoded[n].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ "\u0028\u0028\u0038\u006d\u0051".charAt(j % 5));
            }
            decodedStrings[n] = new String(chars).intern();
        }
    }
}
