/*
 * Builds one menu, adds it to the given menu bar and fills it with three items whose labels come
 * from a static table filled when the class loads. Every item uses this handler as its action
 * listener. actionPerformed tells the items apart by comparing the event source with the stored
 * item fields. Construction failures go to ExceptionMonitor and are not thrown, so an item field
 * can stay null.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MenuHandler implements ActionListener
{
	public MenuHandler(JMenuBar aMenuBar)
	{
		try
		{
			aMenuBar.add(menu);

			// The order here sets the menu layout: primary, then tertiary, a separator, then
			// secondary. The returned references are the ones actionPerformed compares against.
			primaryItem = createItem(menu, labels[2]);
			tertiaryItem = createItem(menu, labels[1]);
			menu.addSeparator();
			secondaryItem = createItem(menu, labels[0]);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Registering this handler on each item sends every click to actionPerformed. If this fails,
	 * the exception is reported and null is returned, so the caller's field stays null.
	 */
	protected JMenuItem createItem(JMenu aMenu, String aLabel)
	{
		try
		{
			JMenuItem result = new JMenuItem(aLabel);
			aMenu.add(result);
			result.addActionListener(this);
			return result;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
		return null;
	}

	/**
	 * Class initialization runs the static block below before any instance field initializer, so
	 * labels[3] is already filled here even though it is declared later.
	 */
	protected JMenu menu = new JMenu(labels[3]);
	protected JMenuItem primaryItem;
	protected JMenuItem secondaryItem;
	protected JMenuItem tertiaryItem;

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			SharedApplicationData.singleton().getComponentManager();
			// Identity comparison with the event source picks the clicked item. Events from any
			// other source match no branch and fall through.
			if (e.getSource() == secondaryItem)
			{
				return;
			}
			else if (e.getSource() == primaryItem)
			{
				return;
			}
			else if (e.getSource() == tertiaryItem)
			{
				return;
			}
		}
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
		}
	}

	public static int flag;
	private static final String[] labels;
	static
	{
		final String[] tempLabels = new String[4];

		tempLabels[0] = "";
		tempLabels[1] = "";
		tempLabels[2] = "";
		tempLabels[3] = "";

		String[] result = tempLabels;
		final int n = tempLabels.length;
		// Entries are replaced in place, and result points at the same array, so labels ends up
		// holding the decoded values.
		for (int cn = 0; cn < n; cn++)
		{
			tempLabels[cn] = decode(tempLabels[cn]);
		}
		labels = result;
	}

	// labels are stored XOR-masked with a repeating five-value key
	private static String decode(String aText)
	{
		char[] chars = aText.toCharArray();
		for (int ci = 0; ci < chars.length; ci++)
		{
			int key;
			switch (ci % 5)
			{
				case 0:
					key = 47;
					break;
				case 1:
					key = 120;
					break;
				case 2:
					key = 55;
					break;
				case 3:
					key = 17;
					break;
				default:
					key = 118;
					break;
			}
			chars[ci] = (char) (chars[ci] ^ key);
		}
		return new String(chars).intern();
	}
}
