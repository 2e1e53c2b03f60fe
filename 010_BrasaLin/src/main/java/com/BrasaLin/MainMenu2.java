/*
 * Adds one menu, holding a help item, to the given menu bar, and handles clicks on its items. A
 * help click launches HelpPage through the registry's class launcher. The new-item handler asks
 * for a name, sanitizes it, refuses it if that path already exists under the data directory, and
 * otherwise submits a SaveRequest carrying three options. The about handler shows an information
 * dialog. All visible text comes from a static string table built at class load, and failures go
 * to ExceptionMonitor instead of propagating.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import com.AppRegistry;
import com.ClassLauncher;
import com.DatabaseNames;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.PathUtil2;

/**
 * Implements a single Menu
 *
 */
public class MainMenu2 implements ActionListener
{

	/**
	 * The static block runs at class load, before any instance field initializer, so the string
	 * table is already filled when the menu title is read here.
	 */
	protected JMenu menu = new JMenu(strings[5].toString().intern());
	protected JMenuItem aboutItem;
	protected JMenuItem newItem;
	protected JMenuItem helpItem;
	
	public MainMenu2(JMenuBar menuBar)
	{
		try
		{
			menuBar.add(menu);
			// addItem registers this object as the item's listener, so clicks arrive in
			// actionPerformed; if addItem fails, it returns null.
			helpItem = addItem(menu,strings[6].toString().intern());
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}

	}

	/**
	 * Creates the item, appends it to parent and attaches this object as its listener; on any
	 * exception the error is reported and null is returned, so callers must allow for null.
	 */
	protected JMenuItem addItem(JMenu parent, String text)

	{
		JMenuItem item;
		
		try
		{
			item = new JMenuItem(text);
			parent.add(item);
			item.addActionListener(this);
			return item;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
		return null;
		
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		ClassLauncher cl;

		try
		{
			cl = AppRegistry.getInstance().getClassLauncher();

			
			// Sources are compared by reference, so only the exact item instances stored in the
			// fields match; the first match is handled and the method returns.
			if(e.getSource() == helpItem)
			{
				cl.launch(HelpPage.class.getName(), strings[4].toString().intern(), strings[4].toString().intern(),
						true);
				return;
			}
			
			if(e.getSource() == newItem)
			{
				promptNewItem();
				return;
			}
		
			if(e.getSource() == aboutItem)
			{
				showAbout();
				return;
			}
		}
		catch (Exception e2)
		{
			ExceptionMonitor.add(e2);
		}
	}
	
	protected void promptNewItem()
	{
		String dbName, filePath;
		SaveRequest request;
		AppContext context;
		
		try
		{
			dbName = JOptionPane.showInputDialog(null, strings[12].toString().intern(), 
					strings[8].toString().intern(), JOptionPane.PLAIN_MESSAGE);
			// showInputDialog returns null when the dialog is cancelled, so cancel and empty input
			// both end quietly.
			if(dbName == null) return;
			if(dbName.length() < 1) return;
			
			
			dbName = DatabaseNames.sanitize(dbName);
			// Sanitizing may strip every character, so the length is checked again.
			if(dbName.length() < 1) return;

			context = AppContext.getInstance();
			filePath = context.getDataDirectory()
					+ "" + dbName;
			// An existing path with the same name aborts with an error dialog before any request
			// is built.
			if(PathUtil2.pathExists(filePath))
			{
				
				JOptionPane.showMessageDialog(null, strings[9].toString().intern(),
						strings[9].toString().intern(), JOptionPane.ERROR_MESSAGE);
				return;
			}
	
			request = new SaveRequest();
			
			// Two options are set to false and the sanitized name is stored under a third key
			// before the request is handed to the context.
			request.options.put(strings[10].toString().intern(), false);
			request.options.put(strings[7].toString().intern(), false);
			request.options.put(strings[11].toString().intern(), dbName);

			context.submit(request);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}


	protected void showAbout()
	{
		
		try
		{
			// The about text is three table entries joined in order.
			String message = strings[2].toString().intern() + strings[0].toString().intern()
					+ strings[3].toString().intern();
			JOptionPane pane = new JOptionPane();
			pane.setMessage(message);
			pane.setMessageType(JOptionPane.INFORMATION_MESSAGE);
			// createDialog returns a modal dialog, so setVisible blocks until the user closes it.
			JDialog dialog = pane.createDialog(null, strings[1].toString().intern());
			dialog.setVisible(true);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);	
		}
		
	}
	private static final String[] strings;
    // string table decoded at class load
    static {
        String[] decoded = new String[13];
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
        for(int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for(int k = 0, l = chars.length; k < l; k++) {
                // Each character is XORed with a key that cycles through five values by position k
                // % 5, and every result is interned.
                chars[k] ^= ((k % 5) == 0) ? 0x0e
                    : ((k % 5) == 1) ? 0x12
                    : ((k % 5) == 2) ? 0x0d
                    : ((k % 5) == 3) ? 0x64
                    : 0x70;
            }
            decoded[i] = new String(chars).intern();
        }
        strings = decoded;
    }

}
