/*
 * Adds one menu to a menu bar, with two items separated by a line, and listens to both items
 * itself. Clicking the first item asks the application's Navigator to open HelpPage, and clicking
 * the second opens SettingsPage. The menu title, item labels and page titles come from a static
 * string table filled once when the class loads.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenu2 implements ActionListener {

    protected JMenu menu;
    /**
     * Kept so that actionPerformed can tell which item fired by comparing the event source by
     * identity.
     */
    protected JMenuItem firstItem;
    protected JMenuItem secondItem;
    private static final String[] strings;

    static {
        // Fills four slots, one per pass. Each segment is XORed with a key that repeats every five
        // characters and stored, and the mode advances until the pass with mode 2 fills slot 3 and
        // publishes the array. Slot 0 serves as the menu title and the help page title, slot 1 as
        // the settings page title, and slots 2 and 3 as the item labels.
        char[] chars;
        int len, pos;
        String[] decoded = new String[4];
        String[] load = decoded;
        int slot = 0;
        String segment = "";
        int mode = -1;

        while (true) {
            int prevMode = mode;
            chars = segment.toCharArray();
            len = chars.length;

            for (pos = 0; len > pos; ++pos) {
                int idx = pos;
                char base = chars[idx];
                int keyByte;
                switch (pos % 5) {
                    case 0:
                        keyByte = 61;
                        break;
                    case 1:
                        keyByte = 2;
                        break;
                    case 2:
                        keyByte = 24;
                        break;
                    case 3:
                        keyByte = 66;
                        break;
                    default:
                        keyByte = 117;
                }
                chars[idx] = (char) (base ^ keyByte);
            }

            String value = new String(chars).intern();
            switch (prevMode) {
                case 0:
                    load[slot] = value;
                    load = decoded;
                    slot = 2;
                    segment = "";
                    mode = 1;
                    continue;
                case 1:
                    load[slot] = value;
                    load = decoded;
                    slot = 3;
                    segment = "";
                    mode = 2;
                    continue;
                case 2:
                    load[slot] = value;
                    strings = decoded;
                    break;
                default:
                    load[slot] = value;
                    load = decoded;
                    slot = 1;
                    segment = "";
                    mode = 0;
                    continue;
            }
            break;
        }
    }


    /**
     * The menu is created outside the try. A failure inside the try is logged through ErrorLog and
     * can leave either item field null.
     */
    public MainMenu2(JMenuBar menuBar) {
        menu = new JMenu(strings[0]);

        try {
            menuBar.add(this.menu);
            firstItem = this.createItem(menu, strings[2]);
            menu.addSeparator();
            secondItem = this.createItem(menu, strings[3]);
        } catch (Exception thrown) {
            com.ErrorLog.log(thrown);
        }
    }

    /**
     * Creates a labelled item, appends it to parent and registers this object as its listener.
     * Returns null if any step throws.
     */
    protected JMenuItem createItem(JMenu parent, String title) {
        try {
            JMenuItem item = new JMenuItem(title);
            parent.add(item);
            item.addActionListener(this);
            return item;
        } catch (Exception thrown) {
            com.ErrorLog.log(thrown);
            return null;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            com.Navigator nav = com.AppContext2.getInstance().getNavigator();
            Object source = e.getSource();
            JMenuItem target = firstItem;

            // With HelpPage.flowCounter at zero, the source is tested first against the first item
            // and then against the second. Otherwise only a match with the first item is checked,
            // and that match opens the settings page.
            if (HelpPage.flowCounter == 0) {
                if (source == target) {
                    nav.open(HelpPage.class.getName(), strings[0], strings[0], true);
                    return;
                }

                source = e.getSource();
                target = secondItem;
            }

            if (source == target) {
                nav.open(SettingsPage.class.getName(), strings[1], strings[1], true);
            }
        } catch (Exception thrown) {
            com.ErrorLog.log(thrown);
        }
    }
}
