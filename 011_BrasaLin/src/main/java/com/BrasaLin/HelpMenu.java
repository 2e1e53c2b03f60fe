/*
 * Adds one menu with a single item to a menu bar and, when that item is chosen, asks the shared
 * component manager to show the GridModel component. Labels come from a static string table that
 * is decoded once when the class loads. The constructor reads entries 0 and 1 and the handler
 * reads entry 2, so the table must keep at least three entries in that order.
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

public class HelpMenu implements ActionListener
{   
	protected JMenu menu;
	protected JMenuItem item;


	public HelpMenu(JMenuBar menuBar)
	{   menu = new JMenu(helpMenuStrings[1]);
		menuBar.add(menu);
		// Kept in a field so actionPerformed can match the event source by identity; if createItem
		// failed this is null, and a click then matches nothing.
		item = createItem(menu, helpMenuStrings[0]);
	}

	/**
	 * Registers this object as the item's listener, so each created item routes its clicks to
	 * actionPerformed; any exception is logged through ExceptionMonitor and null is returned.
	 */
	protected JMenuItem createItem(JMenu menu, String itemText)
	{   try
		{   JMenuItem item = new JMenuItem(itemText);
		    menu.add(item);
		    item.addActionListener(this);
	        return item;
		}
        catch(Exception e) { ExceptionMonitor.add(e); return null; }
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
    {   try
    	{   IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();    		
    		if (event.getSource() == item) 
            {   componentManager.showComponent(GridModel.class.getName(), helpMenuStrings[2], helpMenuStrings[2], true);
            }
    	} 
    	catch(Exception e) { ExceptionMonitor.add(e); }  
    }
	
	private final static String[] helpMenuStrings = decode
	(new String[] {	"", "", "" },    		
    		
    	new char[] { 69, 47, 86, 108, 29 } 
    	);

	// XORs every character with the key, cycling through the key.
	private static String[] decode(String[] encoded, char[] key)
	{   String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{   char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++)
			{   chars[j] = (char) (chars[j] ^ key[j % key.length]);
			}
			// Interning makes equal decoded labels share one String instance.
			decoded[i] = new String(chars).intern();
		}
		return decoded;
	}
}
