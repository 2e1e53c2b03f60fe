/*
 * Builds a menu-bar menu with one item that opens a ParameterDialog and hands the accepted values
 * to AppContext as SearchParameters. The constructor decides whether that item exists: with
 * MenuFlags.active set it builds an unattached menu instead, and with the parameter menu disabled
 * the menu is added empty and menuItem stays null. actionPerformed reacts only when the event
 * source is menuItem.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ParameterMenu implements ActionListener
{

	protected JMenu menu;
	protected JMenuItem menuItem;
	
    private static final String[] strings = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    // Undoes the XOR masking of the string table
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        // Uses the same index-modulo-5 XOR scheme as the other string tables, with this class's
        // own five keys.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


	 public ParameterMenu(JMenuBar menuBar)
     {
		 if (MenuFlags.active)
		 {
			 // This menu is neither added to the bar nor given this listener, so no action event
			 // from it reaches actionPerformed.
			 menuItem = new JMenu(strings[6]);
			 return;
		 }
		 
		 try
		 {
			 menu = new JMenu(strings[6]);
			 menuBar.add(menu);
			 
			 if (!AppContext.instance().isParameterMenuEnabled())
			    return;
			 
			 menuItem = addMenuItem(menu, strings[4]);

		 }
		 catch (Exception ex)
		 {
			 ExceptionMonitor.add(ex);
		 }
     }
	 
	 
	/**
	 * Adds a titled item wired to this listener; any exception is recorded and null returned, so a
	 * caller can receive null.
	 */
	protected JMenuItem addMenuItem(JMenu parent, String title)
	{
		try
		{
			JMenuItem item;
		     item = new JMenuItem(title);

		     parent.add(item);
		     item.addActionListener(this);
		     return item;
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
		
		return null;
	}


	@Override
	public void actionPerformed(ActionEvent e) 
	{
		try
		{
		    SharedApplicationData.singleton().getComponentManager();
		
		    if (e.getSource() != menuItem)
		       return;
		   
		    ParameterDialog dlg = new ParameterDialog(null, strings[4], strings[5], strings[3], strings[0], strings[2]);
		    
		    dlg.showDialog(strings[1]);
		    
		    // Cancelling the dialog leaves the current search parameters untouched.
		    if (!dlg.accepted) 
		    	return;
		    
		    SearchParameters params = new SearchParameters();
		    // Dialog fields 0 to 3 fill, in order, window size, step size, start value and end
		    // value, each call also passing three numbers for its field.
		    params.windowSize = dlg.getValue(0, 2000.0, 200.0, 12000.0);
		    params.stepSize = dlg.getValue(1, 100.0, 25.0, 2000.0);
		    params.startValue = dlg.getValue(2, 0.0, 0.0, 50000.0);
		    params.endValue = dlg.getValue(3, 20000.0, 0.0, 50000.0);
		    
		    AppContext.instance().applySearchParameters(params);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}


}
