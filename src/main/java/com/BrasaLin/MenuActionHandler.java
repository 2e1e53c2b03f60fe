/*
 * Builds one menu on a given menu bar and routes clicks on its items to actions: opening the about
 * component through the shared component manager, prompting for a new project name and submitting
 * a creation request, or showing an information dialog. Labels and keys come from a static string
 * table that is unmasked when the class loads. Each method except decode reports exceptions to the
 * shared monitor instead of throwing them.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class MenuActionHandler implements ActionListener
{
	// menu items
	protected JMenu menu = new JMenu(strings[12]);
	
	protected JMenuItem aboutItem;
	protected JMenuItem  newItem;
	protected JMenuItem   versionInfoItem;
	
	public MenuActionHandler(JMenuBar menuBar)
	{
		// catch errors
		try
		{
			// add to menu-bar
			menuBar.add(menu);
			
			// create items
			versionInfoItem = createItem(menu, strings[11]);
		}
		catch(Exception error){com.SoldeBex.Shared.ExceptionMonitor.add(error);}
	}
	
	/**
	 * Registering this handler as the listener is what makes the item's clicks reach
	 * actionPerformed; the method returns null if anything fails.
	 */
	protected JMenuItem createItem(JMenu  parentMenu, String title)
	{
		// catch errors
		try
		{
			// create item
			JMenuItem menuItem = new JMenuItem(title);
			
			// add to menu
			parentMenu.add(menuItem);
			
			// listen to events
			menuItem.addActionListener(this);
			
			// return item
			return menuItem;
		}
		catch(Exception error){com.SoldeBex.Shared.ExceptionMonitor.add(error);}
		
		// failed
		return null;
	}
	
	// on activate
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// catch errors
		try
		{
			com.SoldeBex.Windows.Shared.IComponentManager navigator = com.SoldeBex.Shared.SharedApplicationData.singleton().getComponentManager();
			
			// Items are matched by identity against the event source.
			if(e.getSource() == versionInfoItem)
			{
				// open file
				navigator.showComponent(AboutComponent.class.getName(), strings[0], strings[0], true);
			}
			else if(e.getSource() == newItem)
			{
				// prompt for a new name
				promptNewName();
			}
			else if(e.getSource() == aboutItem)
			{
				showAbout();
			}
			
		}catch(Exception error){com.SoldeBex.Shared.ExceptionMonitor.add(error);}
	}
	
	/**
	 * A cancelled dialog yields null and an empty entry is also rejected, so neither case sends a
	 * request.
	 */
	protected void promptNewName()
	{
		try
		{
			// prompt for a name
			String projectName = JOptionPane.showInputDialog(null, strings[4], strings[2], JOptionPane.PLAIN_MESSAGE);
			
			// check null
			if(!(projectName != null && projectName.length() > 0))
			{
				return;
			}
			
			// convert to safe filename
			projectName = com.SoldeBex.Tools.Tools_Strings.removeSpace(projectName);
			
			// check still valid
			if(!(projectName.length() > 0))
			{
				return;
			}
			
			// get app context
			AppContext context = AppContext.getInstance();
			
			// build path
			String path = context.getRepositoryPath() + "" + projectName;
			
			// check if file already exists
			if(com.SoldeBex.Tools.Tools_FileSystem.exists_path(path))
			{
				// An existing path shows an error and stops before any request is built.
				JOptionPane.showMessageDialog(null, strings[3], strings[3], JOptionPane.ERROR_MESSAGE);
				
				return;
			}
			
			// create request
			RequestPacket request = new RequestPacket(); request.properties.bool_put(strings[5], false);
				    request.properties.bool_put(strings[1], false);
				    request.properties.string_put(strings[6], projectName);
			
			// send request
			context.submit(request);
		}
		catch(Exception error){com.SoldeBex.Shared.ExceptionMonitor.add(error);}
	}
	
	// show about
	protected void showAbout()
	{
		try
		{
			// build message
			String message = strings[7] + strings[8] + strings[10];
			
			// start dialog
			JOptionPane dialog = new JOptionPane();
			
			// set message
			dialog.setMessage(message);
			
			// set type
			dialog.setMessageType(JOptionPane.INFORMATION_MESSAGE);
			
			// show dialog
			dialog.createDialog(null, strings[9]).setVisible(true);
		}
		catch (Exception error)
		{
			com.SoldeBex.Shared.ExceptionMonitor.add(error);
		}
	}
	
	// -------------------------------------------------------
	private static final String[] strings = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
	};
	
	// decode an xor-masked string
	private static String decode(String masked)
	{
		// Each character is XORed with a key chosen by its position mod 5; index 7, for example,
		// uses 7 % 5 = 2, so key 45.
		char[] chars = masked.toCharArray();
		for(int i = 0; i < chars.length; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0:  key = 3;  break;
				case 1:  key = 13; break;
				case 2:  key = 45; break;
				case 3:  key = 38; break;
				default: key = 18; break;
			}
			// XOR with the same key twice restores the character, so one routine both masks and
			// unmasks.
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded labels share one instance.
		return new String(chars).intern();
	}
}
