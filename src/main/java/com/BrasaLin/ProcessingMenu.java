/*
 * Adds one menu holding one item to the given menu bar and listens for that item. Choosing it asks
 * the shared component manager to show ComponentView, with strings[0] as both menu label and view
 * titles. Labels come from a static table filled at class load.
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

public class ProcessingMenu implements ActionListener
{
	protected JMenu menu = new JMenu(strings[0]);
	protected JMenuItem projectTablesItem;
	/**
	 * The field initializer runs before the constructor body, so the constructor reads this as
	 * true.
	 */
	protected boolean enabled = true;

	/*
	 * Constructor.  Create primary menu.
	 */
	public ProcessingMenu(JMenuBar menuBar)
	{
		try
		{
			menuBar.add(menu);
			if (!enabled)
			{
				menu.setEnabled(false);
			}
			// The item reference is kept so actionPerformed can match the event source by
			// identity.
			projectTablesItem = addMenuItem(menu, strings[1]);
		} catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	} // Constructor

	/*
	 * Add item to menu.  The title is the label displayed on the
	 * menu.
	 */
	protected JMenuItem addMenuItem(JMenu menu, String itemTitle)
	{
		try
		{
			// On failure the error is reported and null is returned, so callers may get null.
			JMenuItem item = new JMenuItem(itemTitle);
			menu.add(item);
			item.addActionListener(this);
			return item;
		} catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			return null;
		}
	} // addMenuItem

	/*
	 * Process an item selected action on the menu.
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			IComponentManager cm = SharedApplicationData.singleton().getComponentManager();
			
			// Events from any other source are ignored.
			if (event.getSource() == projectTablesItem)
			{
				cm.showComponent(ComponentView.class.getName(), strings[0],
						strings[0], true);
			}

		} catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	} // actionPerformed
	
	private static final String[] strings;

	static
	{
		String[] encoded = { "", "" };
		String[] values = new String[2];
		for (int n = 0; n < encoded.length; n++)
		{
			values[n] = decode(encoded[n]);
		}
		strings = values;
	}

	/*
	 * Decode an obfuscated string table entry.
	 */
	private static String decode(String encoded)
	{
		// This uses the same position-modulo-5 XOR scheme as MigrationProcessor but with a
		// different set of five keys.
		char[] chars = encoded.toCharArray();
		for (int n = 0; n < chars.length; n++)
		{
			int key;
			switch (n % 5)
			{
			case 0:
				key = 11;
				break;

			case 1:
				key = 121;
				break;

			case 2:
				key = 118;
				break;

			case 3:
				key = 55;
				break;

			default:
				key = 124;
				break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}

} // class ProcessingMenu
