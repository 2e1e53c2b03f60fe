/*
 * Adds one menu to a given menu bar, holding a single item that asks the shared component manager
 * to show the ViewComponent view. The constructor builds the menu and item and registers this
 * object as the item's listener, and actionPerformed matches the event source against that item.
 * Failures during construction or handling go to ExceptionMonitor rather than being thrown.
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

public class ComponentMenu implements ActionListener {

    /**
     * Field initializers run before the constructor body, so the menu already exists when the
     * constructor adds it to the bar.
     */
    protected JMenu menu = new JMenu(strings[1]);

    protected JMenuItem showItem;


    public ComponentMenu(JMenuBar menuBar) {

        try {

            menuBar.add(menu);

            // When enabled is false, the menu still goes on the bar but is greyed out.
            if ( !enabled ) {

                menu.setEnabled(false);

            }

            this.showItem = createItem(menu, strings[0]);

        }
        catch (Exception ex) {

            ExceptionMonitor.add(ex);

        }
    }

    /**
     * Creates a labelled item, appends it to the parent menu and makes this object its listener;
     * if any step throws, the caller gets null instead of an exception.
     */
    protected JMenuItem createItem(JMenu parentMenu, String text) {

        try {

            JMenuItem menuItem = new JMenuItem(text);

            parentMenu.add(menuItem);

            menuItem.addActionListener(this);

            return menuItem;

        }
        catch (Exception ex) {

            ExceptionMonitor.add(ex);

            return null;

        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        try {
            IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();

            // Only the show item is handled; events from any other source do nothing.
            if ( e.getSource() == this.showItem ) {
                // The same table entry is passed as both the second and third argument, so one
                // string names both the menu and the shown view.
                componentManager.showComponent(ViewComponent.class.getName(), strings[1], strings[1], true);

                return;

            }

        }
        catch (Exception ex) {

            ExceptionMonitor.add(ex);

        }
    }

    protected boolean enabled = true;

    public static int flag;

    private static final String[] strings;

    // Decodes the obfuscated string table
    static
    {
        // Each entry becomes text by XOR-ing every character with a key that cycles through five
        // fixed values by position, then is interned; index 0 labels the show item and index 1
        // names the menu and the view.
        String[] encoded = { "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 76;
                        break;
                    case 1:
                        key = 8;
                        break;
                    case 2:
                        key = 25;
                        break;
                    case 3:
                        key = 97;
                        break;
                    default:
                        key = 112;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }

}
