/*
 * Adds a menu with two items, separated by a rule, to the given menu bar, and handles both items
 * as their single action listener. A click fetches the component manager from the shared
 * application data and asks it to show a component named by class. When RuntimeFlags.guardFlag is
 * nonzero, the first item opens the options panel and the second does nothing.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ViewMenu implements ActionListener {
    public ViewMenu(JMenuBar menubar) {
        try {
            // Adding the menu first means it sits in the bar even if creating an item later fails.
            menubar.add(menu);
            tablesItem = addMenuItem(menu, strings[2]);
            menu.addSeparator();
            optionsItem = addMenuItem(menu, strings[3]);
        } catch (Exception ex) {
            com.SoldeBex.Shared.ExceptionMonitor.add(ex);
        }
    }

    /**
     * Registers this object as the item's listener. If that fails, the exception is reported and
     * null is returned, so the item field stays null and no click will ever match it.
     */
    protected JMenuItem addMenuItem(JMenu menu, String caption) {
        try {
            JMenuItem mi = new JMenuItem(caption);
            menu.add(mi);
            mi.addActionListener(this);
            return mi;
        } catch (Exception ex) {
            com.SoldeBex.Shared.ExceptionMonitor.add(ex);
            return null;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // The manager is looked up again on every click, not kept in a field.
            com.SoldeBex.Windows.Shared.IComponentManager componentManager = com.SoldeBex.Shared.SharedApplicationData.singleton().getComponentManager();
            Object source = e.getSource();
            if (RuntimeFlags.guardFlag != 0) {
                if (source == tablesItem) {
                    componentManager.showComponent(OptionsPanel.class.getName(), strings[0], strings[0], true);
                }
            } else if (source == tablesItem) {
                componentManager.showComponent(ComponentView.class.getName(), strings[1], strings[1], true);
            } else if (source == optionsItem) {
                componentManager.showComponent(OptionsPanel.class.getName(), strings[0], strings[0], true);
            }
        } catch (Exception ex) {
            com.SoldeBex.Shared.ExceptionMonitor.add(ex);
        }
    }

    /**
     * The menu caption is the same string that titles the component view.
     */
    protected JMenu menu = new JMenu(strings[1]);
    protected JMenuItem tablesItem;
    protected JMenuItem optionsItem;

    private static final String[] strings;
    // decodes the string table
    static {
        // Same scheme as the other tables, over four slots: state -1 fills slot 0, states 0 and 1
        // fill slots 1 and 2, and state 2 fills slot 3 and ends the loop.
        String[] table = new String[4];
        int index = 0;
        String encoded = "";
        int state = -1;
        loop:
        while (true) {
            char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0: key = 30; break;
                    case 1: key = 7; break;
                    case 2: key = 18; break;
                    case 3: key = 77; break;
                    default: key = 97; break;
                }
                chars[i] ^= key;
            }
            String decoded = new String(chars).intern();
            switch (state) {
                case 0: table[index] = decoded; index = 2; encoded = ""; state = 1; continue;
                case 1: table[index] = decoded; index = 3; encoded = ""; state = 2; continue;
                case 2: table[index] = decoded; break loop;
                default: table[index] = decoded; index = 1; encoded = ""; state = 0; continue;
            }
        }
        strings = table;
    }
}
