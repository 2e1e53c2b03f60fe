/*
 * Adds one menu with three items to an existing menu bar and, when an item is clicked, asks the
 * shared component manager to show the matching panel (MenuPanel, Context or CorrectionStage) by
 * class name. The constructor builds the items through createItem, which registers this object as
 * each item's listener, so actionPerformed tells the items apart by comparing the event source
 * with the stored fields. Failures while building or dispatching are passed to ExceptionMonitor
 * and are not thrown on.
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

public class MainMenu3 implements ActionListener {
    protected JMenu menu;
    protected JMenuItem spareItem;
    protected JMenuItem contextItem;
    protected JMenuItem extraItem;
    protected JMenuItem menuPanelItem;
    protected JMenuItem correctionStageItem;

    public MainMenu3(JMenuBar menuBar) {
        this.menu = new JMenu(strings[4]);
        
        try {
            menuBar.add(menu);
            // Items appear in call order: context, correction stage, a separator, then menu panel.
            // If a step throws, the items after it are never created and their fields stay null.
            contextItem = createItem(menu, strings[6]);
            correctionStageItem = createItem(menu, strings[5]);
            menu.addSeparator();
            menuPanelItem = createItem(menu, strings[7]);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * On failure the exception is logged and null is returned. A null field never equals an event
     * source, so that item is simply ignored in actionPerformed.
     */
    protected JMenuItem createItem(JMenu menu, String caption) {
        try {
            JMenuItem item = new JMenuItem(caption);
            menu.add(item);
            // All items share this one listener, which is why actionPerformed must identify them
            // by e.getSource().
            item.addActionListener(this);
            return item;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        
        return null;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // The manager is looked up on every click rather than kept in a field.
            IComponentManager manager = SharedApplicationData.singleton().getComponentManager();
            
            if (e.getSource() == menuPanelItem) {
                // A click from any other source, including the unused item fields, matches no
                // branch and does nothing.
                manager.showComponent(MenuPanel.class.getName(), strings[1], strings[1], true);
            } else if (e.getSource() == contextItem) {
                manager.showComponent(Context.class.getName(), strings[0], strings[0], true);
            } else if (e.getSource() == correctionStageItem) {
                // Unlike the other two items, the correction stage passes two different table
                // entries (2 and 3) as its two caption arguments.
                manager.showComponent(CorrectionStage.class.getName(), strings[2], strings[3], true);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * Filled by the static initializer at class load, before any constructor runs. Entries 4 to 7
     * serve as menu captions and 0 to 3 as captions for showComponent.
     */
    private static String[] strings;
    
    // Decodes the XOR-obfuscated string table.
    static {
        String[] strings = new String[8];
        for (int counter = 0; counter < strings.length; ++counter) {
            String string = "";
            char[] charArray = string.toCharArray();
            
            for (int j = 0; j < charArray.length; ++j) {
                int key;
                switch (j % 5) {
                    case 0:
                        key = 103;
                        break;
                    case 1:
                        key = 65;
                        break;
                    case 2:
                        key = 35;
                        break;
                    case 3:
                        key = 29;
                        break;
                    default:
                        key = 19;
                        break;
                }
                charArray[j] ^= key;
            }
            
            strings[counter] = new String(charArray).intern();
        }
        
        MainMenu3.strings = strings;
    }
}
