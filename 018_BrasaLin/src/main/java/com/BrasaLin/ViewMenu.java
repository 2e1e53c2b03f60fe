/*
 * Adds a menu to a given menu bar with two items separated by a line, and handles both items'
 * actions itself. Choosing the first item asks the shared component manager to show a ShotView,
 * and choosing the second shows a HelpWindow, each passed strings from the array built in the
 * static block. The menu field's initializer already reads that array, which works because static
 * initialization finishes before any instance is created.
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

public class ViewMenu implements ActionListener
{
	protected JMenu menu = new JMenu(strings[2]);

	protected JMenuItem firstItem;
	protected JMenuItem secondItem;

	public ViewMenu(JMenuBar menuBar)
	{
		try
		{
			menuBar.add(menu);

			firstItem = createMenuItem(menu, strings[0]);
			menu.addSeparator();
			secondItem = createMenuItem(menu, strings[1]);
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
	}

	/**
	 * Returns the new item, or null if creating or adding it failed; a null item never equals an
	 * event source in actionPerformed.
	 */
	protected JMenuItem createMenuItem(JMenu menu, String text)
	{
		JMenuItem item = null;

		try
		{
			item = new JMenuItem(text);

			menu.add(item);

			item.addActionListener(this);
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); item = null; }

		return item;
	}

	@Override
	public void actionPerformed(ActionEvent ea)
	{
		try
		{
			IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();

			// Items are told apart by reference to the stored fields, so an event from any other
			// source does nothing.
			if (ea.getSource() == firstItem)
			{
				// strings[2] is also the menu's own label and is passed for both text arguments
				// here.
				componentManager.showComponent(ShotView.class.getName(), strings[2], strings[2], true);
			}
			else if (ea.getSource() == secondItem)
			{
				componentManager.showComponent(HelpWindow.class.getName(), strings[3], strings[3], true);
			}
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
	}

	private static final String[] strings;
	/**
	 * Each of the four strings is XORed with a key cycled by index modulo 5, then interned before
	 * strings is assigned.
	 */
	static
	{
		String[] s = new String[4];
		int i = 0;
		s[i++] = "";
		s[i++] = "";
		s[i++] = "";
		s[i++] = "";

		// decode the XOR-masked strings
		for (int n = 0; n < s.length; ++n)
		{
			char[] cs = s[n].toCharArray();
			for (int j = 0; cs.length > j; ++j)
			{
				cs[j] = (char)(cs[j] ^ (char)(switch (j % 5)
				{
					case 0 -> 21;
					case 1 -> 111;
					case 2 -> 72;
					case 3 -> 58;
					default -> 125;
				}));
			}
			s[n] = String.valueOf(cs).intern();
		}

		strings = s;
	}
}
