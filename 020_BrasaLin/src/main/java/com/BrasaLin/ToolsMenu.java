/*
 * Adds a menu to the given menu bar and opens application windows when its items are chosen.
 * addMenuItem registers this object as each item's listener, so actionPerformed receives every
 * click. It matches the event source against the stored items, then asks the shared component
 * manager to show the matching window. Errors during building or handling go to ExceptionMonitor.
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

//----------
public class ToolsMenu implements ActionListener
{
	protected JMenu menu;
	protected JMenuItem settingsItem;
	protected JMenuItem resultsItem;

	//----------
	public ToolsMenu
	(JMenuBar menubar)
	{
		super();
		menu = new JMenu(strings[0]);

		try
		{
			menubar.add(menu);
			// Keeps the reference to the settings item so that actionPerformed can recognise it by
			// identity.
			settingsItem = addMenuItem(menu, strings[1]);
		}
		catch (Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}

	//----------
	protected JMenuItem addMenuItem
	(JMenu menu,
		String name)
	{
		try
		{
			// Returns null if the item cannot be created or added to the menu.
			JMenuItem result = new JMenuItem(name);
			menu.add(result);
			result.addActionListener(this);
			return result;
		}
		catch (Exception exception)
		{
			ExceptionMonitor.add(exception);
			return null;
		}
	}

	@Override
	public void actionPerformed
	(ActionEvent event)
	{
		try
		{
			IComponentManager manager = SharedApplicationData.singleton().getComponentManager();
			Object source = event.getSource();
			// Normally the source is checked first against settingsItem, which opens
			// SettingsWindow, and then against resultsItem, which opens TraceValueUpdater. With
			// SettingsWindow.alternate set, a settingsItem click opens TraceValueUpdater instead.
			JMenuItem item = settingsItem;
			if (!SettingsWindow.alternate)
			{
				if (source == item)
				{
					manager.showComponent(SettingsWindow.class.getName(), strings[4], strings[4], true);
					return;
				}
				source = event.getSource();
				item = resultsItem;
			}
			if (source == item)
			{
				manager.showComponent(TraceValueUpdater.class.getName(), strings[3], strings[2], true);
			}
		}
		catch (Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}

	//---------------------------------------------
	static final private String[] strings;
	static
	{
		String[] codes = { "", "", "", "", "" };
		String[] Strings = new String[codes.length];

		for (int CodeStringCount = 0; CodeStringCount < codes.length; CodeStringCount++)
		{
			char[] chars = codes[CodeStringCount].toCharArray();
			int length = chars.length;

			for (int i = 0; i < length; i++)
			{
				int mask;

				switch (i % 5)
				{
					case 0: mask = 66;
						break;
					case 1: mask = 99;
						break;
					case 2: mask = 76;
						break;
					case 3: mask = 65;
						break;
					default: mask = 35;
				}

				chars[i] = (char)(chars[i] ^ mask);
			}

			Strings[CodeStringCount] = new String(chars).intern();
		}

		strings = Strings;
	}
}
