/*
 * Adds one menu with a single item to a menu bar. When that item is chosen, it asks the
 * application's shared component manager to show a ComponentPanel. The same object builds the menu
 * and listens to its item, so actionPerformed compares the event source with the stored item. The
 * constructor also flips the static ComponentPanel.toggled flag when AppContext.passCount is
 * non-zero.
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

public class ViewMenu implements ActionListener
{
    protected JMenu menu;
    protected JMenuItem menuItem;
    
    public ViewMenu(final JMenuBar menuBar) {
        // The flag is read before the menu is built; if it is flipped, it is set to the inverse of
        // this earlier value.
        final boolean toggled = ComponentPanel.toggled;
        this.menu = new JMenu(ViewMenu.strings[2]);
        menuBar.add(this.menu);
        this.menuItem = this.addMenuItem(this.menu, ViewMenu.strings[1]);
        if (AppContext.passCount != 0) {
            ComponentPanel.toggled = !toggled;
        }
    }
    
    /**
     * Returns null if creating the item fails, which leaves menuItem null, so no event source ever
     * matches it.
     */
    protected JMenuItem addMenuItem(final JMenu popupMenu, final String text) {
        try {
            final JMenuItem menuItem = new JMenuItem(text);
            popupMenu.add(menuItem);
            menuItem.addActionListener(this);
            return menuItem;
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
            return null;
        }
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        try {
            final IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();
            if (actionEvent.getSource() == this.menuItem) {
                // Shows the panel by its class name; both text arguments are the same string-table
                // entry, followed by true.
                componentManager.showComponent(ComponentPanel.class.getName(), ViewMenu.strings[0], ViewMenu.strings[0], true);
            }
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    
    private static final String strings[];
    // Decodes the string table.
    static {
        final String[] encoded = { "", "", "" };
        final String string[] = new String[encoded.length];
        for (int n = 0; n < encoded.length; ++n) {
            final char[] array = encoded[n].toCharArray();
            for (int i = 0; i < array.length; ++i) {
                char value;
                // The key cycles through five values by character position, so positions 2 and 7
                // use the same value.
                switch (i % 5) {
                    case 0: {
                        value = 95;
                        break;
                    }
                    case 1: {
                        value = 112;
                        break;
                    }
                    case 2: {
                        value = 78;
                        break;
                    }
                    case 3: {
                        value = 10;
                        break;
                    }
                    default: {
                        value = 39;
                        break;
                    }
                }
                array[i] = (char)(array[i] ^ value);
            }
            string[n] = new String(array).intern();
        }
        strings = string;
    }
}
