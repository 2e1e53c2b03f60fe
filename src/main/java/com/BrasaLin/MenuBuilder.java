/*
 * Adds one menu to a Swing menu bar and acts as the listener for its items. Choosing an item asks
 * the shared component manager to show a component by class name. The constructor creates the menu
 * and its table item through addMenuItem, which registers this object as the item's listener.
 * actionPerformed tells items apart by comparing the event source with the stored item fields by
 * reference.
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

public class MenuBuilder implements ActionListener {

    // String table, decoded at class load.
    private static final String[] strings = { decode(""), decode(""), decode(""), decode(""), decode("") };

    /**
     * Same positional XOR scheme as the other string tables, with this class's own five keys.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * The item fields double as identities that actionPerformed compares against the event source.
     */
    protected JMenu menu;
    protected JMenuItem traceTableItem;
    protected JMenuItem traceValuesItem;

    public MenuBuilder(JMenuBar menuBar) {
        // The menu is created outside the try, so the field is set even if adding it to the bar
        // fails.
        menu = new JMenu(strings[3]);
        try {
            menuBar.add(menu);
            // addMenuItem returns null on failure, in which case no event source can match this
            // field.
            traceTableItem = addMenuItem(menu, strings[4]);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    protected JMenuItem addMenuItem(JMenu menu, String caption) {
        try {
            JMenuItem item = new JMenuItem(caption);
            menu.add(item);
            // Registering this object routes each item's clicks to actionPerformed.
            item.addActionListener(this);
            return item;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return null;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // The manager is looked up from the application singleton on every event, not cached.
            IComponentManager manager = SharedApplicationData.singleton().getComponentManager();
            if (e.getSource() == traceTableItem) {
                // Passes the same decoded string as both the second and third arguments, unlike
                // the other branch.
                manager.showComponent(ViewerWindow.class.getName(), strings[2], strings[2], true);
            } else if (e.getSource() == traceValuesItem) {
                manager.showComponent(TraceValueRecorder.class.getName(), strings[0], strings[1], true);
            }
        } catch (Exception ex) {
            // Failures while showing a component are reported rather than thrown back to Swing.
            ExceptionMonitor.add(ex);
        }
    }
}
