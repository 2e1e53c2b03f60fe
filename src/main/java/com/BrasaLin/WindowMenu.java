/*
 * Builds a window menu in the given menu bar and opens application components when its items are
 * chosen. The constructor adds the menu, then creates three items through createItem, which makes
 * this object the listener for each of them. actionPerformed works out which field the event
 * source is and asks the shared component manager to show the matching component class. Labels
 * come from a static strings table that is built when the class loads.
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

/**
 * Menu whose items show application components.
 *
 */
public class WindowMenu implements ActionListener
{
    /**
     * The field initializer runs after class loading, so strings is already filled in here.
     */
    protected JMenu menu = new JMenu(strings[ Shared.WINDOW.ordinal() ]);
    protected JMenuItem mainPanelItem;
    protected JMenuItem settingsItem;
    protected JMenuItem resultsItem;

    /**
     * The menu goes into the bar first; the items then follow in display order, with a separator
     * between the results item and the settings item.
     */
    public WindowMenu(JMenuBar menubar)
    {
        try
        {
            menubar.add(menu);
            
            mainPanelItem = createItem(menu, strings[ Shared.MAIN_PANEL.ordinal() ]);
            resultsItem   = createItem(menu, strings[ Shared.SHOW_RESULTS.ordinal() ]);
            menu.addSeparator();
            settingsItem  = createItem(menu, strings[ Shared.SETTINGS2.ordinal() ]);
        }
        catch ( Exception e )
        {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Registering this as the listener means every item routes to actionPerformed, which tells
     * them apart by identity.
     */
    protected JMenuItem createItem(JMenu menu, String title)
    {
        try
        {
            JMenuItem item = new JMenuItem(title);
            menu.add(item);
            item.addActionListener(this);
            return item;
        }
        catch ( Exception e )
        {
            ExceptionMonitor.add(e);
            // On failure the caller's field stays null, so no event source can match it and that
            // item does nothing.
            return null;
        }
    }    
        
    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // The manager is looked up on each click rather than cached, so the current singleton
            // is always used.
            IComponentManager manager = SharedApplicationData.singleton().getComponentManager();

            // The comparison is by reference, so only the exact item instances stored in the
            // fields match.
            if ( e.getSource() == mainPanelItem )
            {                
                // Passes the WINDOW constant for both string arguments, the same text used as the
                // menu title.
                manager.showComponent(
                        ProgramFlags.class.getName(), 
                        strings[ Shared.WINDOW.ordinal() ],
                        strings[ Shared.WINDOW.ordinal() ],
                        true);
            }
            else if ( e.getSource() == settingsItem )
            {
                manager.showComponent(
                        OptionsPanel.class.getName(), 
                        strings[ Shared.SETTINGS.ordinal() ],
                        strings[ Shared.SETTINGS.ordinal() ],
                        true);
            }
            else if ( e.getSource() == resultsItem )
            {
                // Unlike the other two items, this call passes two different constants,
                // RESULTS_TAB and RESULTS.
                manager.showComponent(
                        TraceValueRecorder.class.getName(),
                        strings[ Shared.RESULTS_TAB.ordinal() ],
                        strings[ Shared.RESULTS.ordinal() ],
                        true);
            }
        }
        catch ( Exception x )
        {
            // Errors from the manager are recorded and do not reach the Swing event thread.
            ExceptionMonitor.add(x);
        }
    }    
    
    
    /** String constants for the class */
    private static final String[] strings;

    static
    {
        // Holds seven entries, one for each Shared constant.
        String[] encoded = { "", "", "", "", "", "", "" };
        strings = new String[ encoded.length ];
        for ( int i = 0; i < encoded.length; i++ )
        {
            strings[ i ] = decode( encoded[ i ] );
        }
    }

    /** Reverses the XOR encoding of a string constant. */
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for ( int i = 0; i < chars.length; i++ )
        {
            int key;
            // Same position-based XOR scheme as other classes but with its own keys; for example,
            // index 6 gives 6 % 5 = 1 and uses 65.
            switch ( i % 5 )
            {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[ i ] = (char) (chars[ i ] ^ key);
        }
        return new String(chars).intern();
    }
    
    /** Constant values for array indices */        
    private enum Shared 
    {
            // Do not change the order (new entries at the end)
        RESULTS_TAB,
        SETTINGS,
        WINDOW,
        RESULTS,
        SETTINGS2,
        SHOW_RESULTS,
        MAIN_PANEL,
    }
}
