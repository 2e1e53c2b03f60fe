/*
 * Adds one menu to a given menu bar and fills it with three items, the last set off by a divider.
 * This object listens to every item it creates. A click asks the shared component manager to show
 * a component chosen by which item fired. Labels and titles come from a string table decoded once
 * when the class loads, and every exception goes to ExceptionMonitor instead of being thrown.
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

public class MainMenu2 implements ActionListener {

    /**
     * The menu field already exists here because field initializers run before the constructor
     * body. The order of the createItem calls sets the order of the items in the menu.
     */
    public MainMenu2(JMenuBar myMainMenu) {
        try {
            myMainMenu.add(menu);
            configItem = createItem(menu, strings[3]);
            exitItem = createItem(menu, strings[0]);
            menu.addSeparator();
            helpPageItem = createItem(menu, strings[2]);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Registers this object as the item's listener, so actionPerformed receives its clicks.
     * Returns null if anything throws, which leaves the matching field null.
     */
    protected JMenuItem createItem(JMenu menu, String menuLabel) {
        try {
            JMenuItem mItem = new JMenuItem(menuLabel);
            menu.add(mItem);
            mItem.addActionListener(this);
            return mItem;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return null;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();
            // Items are matched by reference against the fields, so a source that matches none of
            // them falls through and nothing is shown.
            if (e.getSource() == helpPageItem) {
                componentManager.showComponent(ConfigurationComponent.class.getName(), strings[4], strings[4], true);
            } else if (e.getSource() == configItem) {
                componentManager.showComponent(ControlState.class.getName(), strings[5], strings[5], true);
            } else if (e.getSource() == exitItem) {
                componentManager.showComponent(RangeTableFiller.class.getName(), strings[7], strings[6], true);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    // COMPONENTS
    protected JMenu menu = new JMenu(strings[1]);
    protected JMenuItem helpItem;
    protected JMenuItem configItem;
    protected JMenuItem settingsItem;
    protected JMenuItem helpPageItem;
    protected JMenuItem exitItem;

    /**
     * Filled by the static block below before any instance exists, which the menu field
     * initializer relies on.
     */
    private static final String[] strings;

    // Strings are stored XOR-encoded and decoded once when the class loads.
    static {
        String[] encoded = {"", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    /**
     * Each character is XORed with a key picked by its index modulo five, so the keys repeat every
     * five characters; for example, index 7 uses the same key as index 2. XORing again with the
     * same key restores the input. The result is interned, so equal decoded strings share one
     * instance.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
