/*
 * Builds a Swing menu, adds it to a given menu bar and handles its three items. Choosing an item
 * asks the shared component manager to show the ProgramFlags, OptionsPanel or TraceValueRecorder
 * component. This one instance is the ActionListener of every item, so actionPerformed tells them
 * apart by comparing the event source with the stored item references. Menu and item labels come
 * from the str table, which the static initializer fills before any instance exists. Failures are
 * recorded in ExceptionMonitor and never thrown.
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

public class ToolMenu implements ActionListener {

//==========================================================
//  Data members
//==========================================================

    /**
     * The menu component.
     */
    protected JMenu menu = new JMenu (str [1]);

    /**
     * Panel item.
     */
    protected JMenuItem programFlagsItem;

    /**
     * Panel item.
     */
    protected JMenuItem settingsItem;

    /**
     * Panel item.
     */
    protected JMenuItem reportItem;

//==========================================================
//  Class Constructor
//==========================================================

    /**
     * Constructor
     */
    public ToolMenu (JMenuBar menuBar) {
        try {
            // The menu goes onto the bar first, then the items in display order: program flags,
            // report, a separator, then settings.
            menuBar.add (menu);
            programFlagsItem = createMenuItem (menu, str [4]);
            reportItem = createMenuItem (menu, str [6]);
            menu.addSeparator ();
            settingsItem = createMenuItem (menu, str [5]);
        }
        catch (Exception e) {
            ExceptionMonitor.add (e);
        }
    }

    /**
     * Creates a menu item, adds it to the menu and listens to it.
     */
    protected JMenuItem createMenuItem (JMenu parent, String itemLabel) {
        try {
            // Each item is registered with this listener. On any failure null is returned and the
            // matching field stays null, so that item can never match an event source.
            JMenuItem newItem = new JMenuItem (itemLabel);
            parent.add (newItem);
            newItem.addActionListener (this);
            return newItem;
        }
        catch (Exception e) {
            ExceptionMonitor.add (e);
            return null;
        }
    }

//==========================================================
//  Container methods
//==========================================================

    /**
     * Invoked when an action occurs.
     */
    @Override
    public void actionPerformed (ActionEvent actionEvent) {
        try {
            IComponentManager manager = SharedApplicationData.singleton ().getComponentManager ();
            // Identity comparison works because createMenuItem returned these exact item objects;
            // an event from any other source falls through all three checks and does nothing.
            if (actionEvent.getSource () == programFlagsItem) {
                // Program flags reuses str[1], the menu's own label, for both text arguments. The
                // settings item uses str[0] twice, while the report item passes two different
                // entries.
                manager.showComponent (ProgramFlags.class.getName (), str [1], str [1], true);
                return;
            }
            if (actionEvent.getSource () == settingsItem) {
                manager.showComponent (OptionsPanel.class.getName (), str [0], str [0], true);
                return;
            }
            if (actionEvent.getSource () == reportItem) {
                manager.showComponent (TraceValueRecorder.class.getName (), str [2], str [3], true);
                return;
            }
        }
        catch (Exception e) {
            ExceptionMonitor.add (e);
        }
    }

    private static final String [] str = new String [7];
    static {
        //  Each entry is stored XOR-masked with a repeating five-value mask.
        String [] masked = { "", "", "", "", "", "", "" };
        // Same unmasking loop as above, with the masks 75, 25, 42, 77 and 125. Static
        // initialization finishes before the menu field initializer reads str[1].
        for (int index = 0; index < masked.length; index++) {
            char [] chars = masked [index].toCharArray ();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:  mask = 75;  break;
                    case 1:  mask = 25;  break;
                    case 2:  mask = 42;  break;
                    case 3:  mask = 77;  break;
                    default: mask = 125; break;
                }
                chars [pos] = (char) (chars [pos] ^ mask);
            }
            str [index] = new String (chars).intern ();
        }
    }
}
