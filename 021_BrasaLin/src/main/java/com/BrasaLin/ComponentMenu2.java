/*
 * Adds one menu with a single item to the given menu bar. When that item is chosen, it asks the
 * shared component manager to show the analysis window, passing labels[2] twice. Any failure in
 * building the item or handling the click goes to ExceptionMonitor instead of propagating. The
 * menu, item and window labels come from a static table built once when the class loads.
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

public class ComponentMenu2 implements ActionListener
{
	protected JMenu menu;
	protected JMenuItem showItem;
	private static final String[] labels;

	/**
	 * Builds each label by XORing every character of its encoded string with a key picked by the
	 * character's position modulo 5, then interning the result.
	 */
	static
	{
		String[] encoded = new String[] { "", "", "" };
		labels = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++)
			{
				int key;
				switch (j % 5)
				{
				case 0:
					key = 99;
					break;
				case 1:
					key = 61;
					break;
				case 2:
					key = 48;
					break;
				case 3:
					key = 91;
					break;
				default:
					key = 125;
					break;
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			labels[i] = new String(chars).intern();
		}
	}

	public ComponentMenu2(JMenuBar menuBar)
	{
		// AnalysisWindow.state is read before the menu is built and written back negated when
		// AppContext.invertState is set, so each construction flips it once.
		boolean state = AnalysisWindow.state;
		{
			menu = new JMenu(labels[0]);
			menuBar.add(menu);
			showItem = createItem(menu, labels[1]);
		}
		if (AppContext.invertState)
		{
			AnalysisWindow.state = !state;
		}
	}

	/**
	 * Records the exception and returns null instead of throwing if creating or attaching the item
	 * fails.
	 */
	protected JMenuItem createItem(JMenu menu, String label)
	{
		JMenuItem menuItem;
		try
		{
			menuItem = new JMenuItem(label);
			menu.add(menuItem);
			menuItem.addActionListener(this);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			return null;
		}

		return menuItem;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			IComponentManager cm = SharedApplicationData.singleton().getComponentManager();
			try
			{
				// An identity comparison against showItem selects the action, and events from any
				// other source are ignored.
				if (e.getSource() == showItem)
				{
					cm.showComponent(AnalysisWindow.class.getName(), labels[2], labels[2], true);
				}
			}
			catch (Exception e2)
			{
				throw(e2);
			}
		}
		catch (Exception e2)
		{
			ExceptionMonitor.add(e2);
		}
	}
}
