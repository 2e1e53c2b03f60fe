/*
 * Adds one menu to a supplied menu bar and opens a panel through the shared component manager when
 * one of its items is clicked. The constructor attaches the menu and creates the items through
 * createMenuItem, which registers this object as each item's listener, so every click arrives at
 * actionPerformed. actionPerformed tells the items apart by comparing the event source with the
 * item fields. Failures are passed to ExceptionMonitor rather than thrown to the caller.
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

public class MenuBarBuilder implements ActionListener {
    private static final String[] strings;

    // Decodes the XOR-encoded string table
    static {
        String[] encoded = { "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // The key cycles through five values by character position, so positions 0, 5 and
                // 10 share a key, and position 7 uses 7 % 5 = 2, which is key 105.
                switch (pos % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 4;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Interning makes each table entry the canonical instance of its text.
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    /**
     * The menu is created during field initialisation, which runs after the static block, so the
     * string table is already filled.
     */
    protected JMenu menu = new JMenu(strings[3]);
    protected JMenuItem viewerItem;
    protected JMenuItem helpItem;
    protected JMenuItem statusItem;
    protected JMenuItem reportItem;
    protected JMenuItem exportItem;

    /**
     * Adds the item to the given menu and registers this object as its listener. On failure it
     * records the exception and returns null, so the matching field stays null and no click can
     * ever equal it.
     */
    protected JMenuItem createMenuItem(JMenu menu, String label) {
        try {
            JMenuItem item = new JMenuItem(label);
            menu.add(item);
            item.addActionListener(this);
            return item;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return null;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The counter is read once, so the whole dispatch uses one value even if the shared field
        // changes during the call.
        int counter = Session.counter;

        try {
            IComponentManager cm = SharedApplicationData.singleton().getComponentManager();

            try {
                // While the counter is set, only the final comparison runs, against the report item
                Object source = e.getSource();
                JMenuItem target = this.reportItem;
                if (counter == 0) {
                    if (source == target) {
                        cm.showComponent(
                            ReportPanel.class.getName(),
                            strings[6],
                            strings[6],
                            true
                        );
                        // Returning here stops the comparisons that follow, so a click opens at
                        // most one panel.
                        return;
                    }
                    source = e.getSource();
                    target = this.viewerItem;
                }
                if (counter == 0) {
                    if (source == target) {
                        cm.showComponent(
                            Session.class.getName(),
                            strings[7],
                            strings[7],
                            true
                        );
                        return;
                    }
                    source = e.getSource();
                    target = this.exportItem;
                }
                // When the counter is zero, this compares the source with the export item. Unlike
                // the other two branches, it passes two different table entries for the last two
                // arguments.
                if (source == target) {
                    cm.showComponent(
                        ShotReceiverTrace.class.getName(),
                        strings[5],
                        strings[4],
                        true
                    );
                    return;
                }
            } catch (Exception inner) {
                // Rethrowing sends the exception to the outer handler, which records it, so no
                // exception reaches the Swing event thread.
                throw inner;
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public MenuBarBuilder(JMenuBar menuBar) {
        try {
            menuBar.add(this.menu);
            // The call order sets the menu order: viewer, then export, then a separator, then
            // report.
            this.viewerItem = this.createMenuItem(this.menu, strings[2]);
            this.exportItem = this.createMenuItem(this.menu, strings[1]);
            this.menu.addSeparator();
            this.reportItem = this.createMenuItem(this.menu, strings[0]);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
}
