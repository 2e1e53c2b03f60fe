/*
 * Adds a menu with three items to a given menu bar, two before a separator and one after, and
 * opens a panel through the shared component manager when an item is chosen. The same instance
 * listens to every item it creates, and actionPerformed tells them apart by comparing the event
 * source with the stored item fields. Labels and titles come from the decoded strings array, and
 * errors in construction, item creation or handling are passed to ExceptionMonitor instead of
 * being thrown.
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

public class AppMenu3 implements ActionListener
{
	protected JMenu menu = new JMenu(strings[1]);
	
	protected JMenuItem programFlagsItem, optionsItem, headerValuesItem;
	
	public AppMenu3(JMenuBar menubar)
	{
		try
		{
			menubar.add(menu);
			
			programFlagsItem = createMenuItem(menu, strings[3]); 
			headerValuesItem = createMenuItem(menu, strings[0]); 
			menu.addSeparator();
			optionsItem = createMenuItem(menu, strings[2]);
			
		}
		catch (Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}
	
	/**
	 * Registers this object as the item's listener, so clicks reach actionPerformed; if creation
	 * fails it returns null, and the matching field stays null so no event source can match it.
	 */
	protected JMenuItem createMenuItem(JMenu menu, String label)
	{
		try
		{
			JMenuItem menuItem = new JMenuItem(label);
			menu.add(menuItem);
			menuItem.addActionListener(this);
			return menuItem;
		}
		catch (Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();
			
			// Identity comparison works because each field holds the exact item instance that
			// fires the event; a source matching none of the three items does nothing.
			if (event.getSource() == programFlagsItem)
			{
			
				componentManager.showComponent(ProgramFlags.class.getName(), strings[1], strings[1], true);
				return;
				
			}
			
			if (event.getSource() == optionsItem)
			{
			
				componentManager.showComponent(OptionsPanel.class.getName(), strings[5], strings[5], true);
				return;
				
			}
			
			if (event.getSource() == headerValuesItem)
			{
			
				componentManager.showComponent(TraceValueRecorder.class.getName(), strings[6], strings[4], true);
				return;
				
			}
			
		}
		catch (Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}
	
	private static final String[] strings =
	{
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
	
	/**
	 * Reverses the XOR masking applied to the string constants.
	 */
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 3;
					break;
				case 1:
					mask = 85;
					break;
				case 2:
					mask = 27;
					break;
				case 3:
					mask = 22;
					break;
				default:
					mask = 73;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
