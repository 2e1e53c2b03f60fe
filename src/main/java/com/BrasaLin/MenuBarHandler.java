/*
 * Adds one menu to the program's menu bar and turns clicks on its items into requests to the
 * shared component manager to show a panel. The constructor builds the items through createItem,
 * which registers this object as their action listener. Every click therefore reaches
 * actionPerformed, where the event source is compared with the stored item fields.
 * RuntimeFlags.altMode is read on each click and switches between the normal mapping and one where
 * only the options item opens anything. Menu captions and panel strings come from a table filled
 * in the static initializer.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;
import com.SoldeBex.Shared.ExceptionMonitor;

public class MenuBarHandler implements ActionListener
{
    /**
     *  The menu.
     */
    protected JMenu menu;
    
    protected JMenuItem reportItem;
    protected JMenuItem settingsItem;
    protected JMenuItem closeItem;
    protected JMenuItem optionsItem;
    protected JMenuItem offsetAdjusterItem;
    
    /**
     * Constructor.
     * @param menuBar The menu bar of the program GUI.
     */
    public MenuBarHandler(final JMenuBar menuBar) {
        // The menu is created before the try so that the field is non-null even if adding it to
        // the bar fails.
        this.menu = new JMenu(MenuBarHandler.STRINGS[1]);
        try {
            menuBar.add(this.menu);
            // In the menu the items appear as settings, offset adjuster, a separator, then
            // options.
            this.settingsItem = this.createItem(this.menu, MenuBarHandler.STRINGS[2]);
            this.offsetAdjusterItem = this.createItem(this.menu, MenuBarHandler.STRINGS[0]);
            this.menu.addSeparator();
            this.optionsItem = this.createItem(this.menu, MenuBarHandler.STRINGS[3]);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * Create a menu item and add it to the menu.
     * @param menu The menu that the item belongs to.
     * @param text The menu item title.
     * @return A new menu item object.
     */
    protected JMenuItem createItem(final JMenu menu, final String text) {
        try {
            final JMenuItem menuItem = new JMenuItem(text);
            menu.add(menuItem);
            menuItem.addActionListener(this);
            return menuItem;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            // On failure the caller stores null in its item field, so a click source is never
            // matched to that item.
            return null;
        }
    }
    
    /**
     * Respond to events triggered by the menu bar items.
     * @param actionEvent The event object generated when a menu item was clicked.
     */
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        final boolean altMode = RuntimeFlags.altMode;
        try {
            // The manager is fetched before the source is checked, so even ignored clicks call
            // SharedApplicationData.singleton().
            final IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();
            // Normal mode: options opens OptionsPanel and settings opens ProgramFlags. The offset
            // adjuster item falls through to the OffsetAdjuster call below; any other source
            // returns.
            if (!altMode) {
                if (actionEvent.getSource() == this.optionsItem) {
                    componentManager.showComponent(OptionsPanel.class.getName(), MenuBarHandler.STRINGS[5], MenuBarHandler.STRINGS[5], true);
                    return;
                }
                if (actionEvent.getSource() == this.settingsItem) {
                    componentManager.showComponent(ProgramFlags.class.getName(), MenuBarHandler.STRINGS[7], MenuBarHandler.STRINGS[7], true);
                    return;
                }
                if (actionEvent.getSource() != this.offsetAdjusterItem) {
                    return;
                }
            }
            else if (actionEvent.getSource() != this.optionsItem) {
                // In alt mode only the options item gets through, and it opens OffsetAdjuster, not
                // OptionsPanel; settings and offset adjuster clicks are ignored.
                return;
            }
            // Unlike the other two calls, this one passes two different table entries, STRINGS[6]
            // and STRINGS[4].
            componentManager.showComponent(OffsetAdjuster.class.getName(), MenuBarHandler.STRINGS[6], MenuBarHandler.STRINGS[4], true);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    static {
        // Eight passes, stages -1 through 6, fill slots 0 to 7. Each pass XORs the current
        // string's characters with a key that cycles through five values by position, then interns
        // the result.
        final String[] strings = new String[8];
        int index = 0;
        String encoded = "";
        int stage = -1;
        while (true) {
            final int current = stage;
            final char[] chars = encoded.toCharArray();
            for (int i = 0; chars.length > i; ++i) {
                final int key;
                switch (i % 5) {
                    case 0: key = 91; break;
                    case 1: key = 16; break;
                    case 2: key = 83; break;
                    case 3: key = 127; break;
                    default: key = 7; break;
                }
                chars[i] ^= key;
            }
            final String decoded = new String(chars).intern();
            switch (current) {
                default: {
                    strings[index] = decoded;
                    index = 1;
                    encoded = "";
                    stage = 0;
                    continue;
                }
                case 0: {
                    strings[index] = decoded;
                    index = 2;
                    encoded = "";
                    stage = 1;
                    continue;
                }
                case 1: {
                    strings[index] = decoded;
                    index = 3;
                    encoded = "";
                    stage = 2;
                    continue;
                }
                case 2: {
                    strings[index] = decoded;
                    index = 4;
                    encoded = "";
                    stage = 3;
                    continue;
                }
                case 3: {
                    strings[index] = decoded;
                    index = 5;
                    encoded = "";
                    stage = 4;
                    continue;
                }
                case 4: {
                    strings[index] = decoded;
                    index = 6;
                    encoded = "";
                    stage = 5;
                    continue;
                }
                case 5: {
                    strings[index] = decoded;
                    index = 7;
                    encoded = "";
                    stage = 6;
                    continue;
                }
                case 6: {
                    strings[index] = decoded;
                    break;
                }
            }
            break;
        }
        STRINGS = strings;
    }
    
    private static final String[] STRINGS;
}
