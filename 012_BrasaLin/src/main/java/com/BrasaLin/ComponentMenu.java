/*
 * Adds one menu holding a single item to a given menu bar and, when that item is chosen, asks the
 * shared component manager to show a ChartModel component labelled with the menu's title. Labels
 * come from a static string table built when the class loads. The static mode field gates both the
 * disabling check in the constructor and the click handling, which does nothing unless mode is 0.
 * Exceptions are handed to ExceptionMonitor, not thrown.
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

public class ComponentMenu  implements ActionListener
{
	protected boolean enabled = true;
    
    /**
     * The static table is already filled here, because static initialization finishes before any
     * instance field initializer runs.
     */
    protected JMenu menu = new JMenu(strings[0]);
    
    protected JMenuItem menuItem;
    
    public ComponentMenu(JMenuBar menuBar)
    {
        try
        {
            menuBar.add(menu);

            if (mode == 0 && ! enabled)
                menu.setEnabled(false);

            menuItem = createItem(menu, strings[1]);
        }
        catch(Exception ex)
        {
        	ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * Registers this object as the item's listener so its clicks reach actionPerformed; returns
     * null if any step throws.
     */
    protected JMenuItem createItem(JMenu parent, String itemName)
    {
        try
        {
            JMenuItem menuItem = new JMenuItem(itemName);
            parent.add(menuItem);
            menuItem.addActionListener(this);
            
            return menuItem;
        }
        catch(Exception ex)
        {
        	ExceptionMonitor.add(ex);
        }
        return null;
    }
    
    @Override
    public void actionPerformed(ActionEvent ev)
    {
        try
        {
		    IComponentManager cm = SharedApplicationData.singleton().getComponentManager();
		    // The manager is fetched before the mode check, so a failure to get it is reported
		    // even when mode is not 0.
		    if (mode != 0) return;
    
		    if (ev.getSource() == menuItem)
		    {
		        // The menu label is passed as both the second and the third argument.
		        cm.showComponent(ChartModel.class.getName(), strings[0], strings[0], true);
		    }
        }
        catch(Exception ex)
        {
        	ExceptionMonitor.add(ex);
        }
    }

    public static int mode = 0;
	private static final String[] strings;
	// Decodes the XOR-masked string table.
	static {
		String[] encoded = { "", "" };
		String[] s = new String[encoded.length];
		for (int j = 0; j < encoded.length; j++) {
			char ac[] = encoded[j].toCharArray();
			for (int i1 = 0; i1 < ac.length; i1++) {
				int k;
				switch (i1 % 5) {
				case 0:
					k = 92;
					break;

				case 1:
					k = 17;
					break;

				case 2:
					k = 104;
					break;

				case 3:
					k = 115;
					break;

				default:
					k = 45;
					break;
				}
				// The key repeats every five characters, chosen by the index modulo 5.
				ac[i1] = (char) (ac[i1] ^ k);
			}
			s[j] = new String(ac).intern();
		}

		strings = s;
	}
}
