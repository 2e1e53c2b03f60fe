/*
 * Builds a help menu on a given menu bar and reacts to clicks on its items. The constructor adds
 * one show item. In mode 0 the show item opens the help component through the shared component
 * manager, and a launch item, when one is set, starts an executable found under the application
 * home directory. Menu labels, component titles and file lookup names all come from the static
 * string table. Failures are recorded in ExceptionMonitor rather than thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class HelpMenu implements ActionListener {

    protected JMenu     menu           = new JMenu(strings[1]);
    protected JMenuItem showItem;
    protected JMenuItem launchItem;
    protected boolean   enabled        = true;

    public HelpMenu(JMenuBar menuBar) {
        try {
            menuBar.add(this.menu);
            if (mode == 0 && !this.enabled) this.menu.setEnabled(false);
            this.showItem = addMenuItem(this.menu, strings[0]);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Registers this object as the item's listener, so each item it creates sends its clicks to
     * actionPerformed. It returns null if creation fails, and a null item field then never matches
     * an event source.
     */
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
        try {
            IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();
            // The event source is compared to the item fields by identity. The launch branch
            // returns early, so that click never also opens the help component.
            if (mode == 0 && actionEvent.getSource()==launchItem) {
                launchHomeExecutable();
                return;
            }
            // Which item opens help depends on mode: the show item in mode 0 and the launch item
            // in any other mode.
            if (actionEvent.getSource()==(mode == 0 ? showItem : launchItem)) {
                componentManager.showComponent(HelpComponent.class.getName(), strings[1], strings[1], true);
            }
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    protected void launchHomeExecutable() {
        try {
            SharedApplicationData shared = SharedApplicationData.singleton();
            String path = shared.homeSubDirectory(strings[2]);
            path = Tools_FileSystem.findFile(strings[3], path, true);
            // When the search yields no existing file, the method does nothing.
            if (!Tools_FileSystem.exists_file(path)) return;
            Runtime runtime = Runtime.getRuntime();
            // passed as a single argument so paths containing spaces are not split
            runtime.exec(new String[] { path });
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public static int mode = 0;
    private static final String[] strings;
    // decodes the XOR-encoded string table
    static {
        String[] decrypted = new String[4];
        for (int n = 0; n < decrypted.length; n++) {
            char[] c = "".toCharArray();
            for (int i = 0; i < c.length; i++) {
                int k;
                switch (i % 5) {
                    case 0: k = 40; break;
                    case 1: k = 81; break;
                    case 2: k = 74; break;
                    case 3: k = 59; break;
                    default: k = 12; break;
                }
                c[i] = (char) (c[i] ^ k);
            }
            decrypted[n] = new String(c).intern();
        }
        strings = decrypted;
    }

}
