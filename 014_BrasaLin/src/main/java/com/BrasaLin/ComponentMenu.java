/*
 * Adds one menu with a single item to the given menu bar; choosing that item asks the shared
 * component manager to show DisplayComponent, using captions from the class's string table.
 * Exceptions are passed to ExceptionMonitor instead of being thrown.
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

public class ComponentMenu
	implements	ActionListener
{

	/**
	 * Built during instance initialization, which runs after the static block has filled the
	 * string table.
	 */
	protected JMenu menu = new JMenu(strings[1]);
	protected JMenuItem showItem;
	protected boolean enabled = true;
	
	/**
	 * Shared by all instances; any nonzero value makes actionPerformed return without acting.
	 */
	public static int guard;
	
	public ComponentMenu(JMenuBar menuBar)
	{
		try
			{
			menuBar.add(menu);
			if ((guard == 0) && (!enabled))
			{
				menu.setEnabled(false);
			}
			showItem = createItem(menu, strings[0]);
		}
		catch (Exception ex) {ExceptionMonitor.add(ex);}
	}
	
	/**
	 * Registers this object as the item's listener so its clicks reach actionPerformed; returns
	 * null if creating or adding the item throws.
	 */
	protected JMenuItem createItem(JMenu menu, String caption)
	{
		JMenuItem item = null;
		try
			{
			item = new JMenuItem(caption);
			menu.add(item);
			item.addActionListener(this);
		}
		catch (Exception ex) {ExceptionMonitor.add(ex); item = null;}
		return item;
	}
	
	public void actionPerformed(ActionEvent event)
	{
		try
			{
			IComponentManager cm = SharedApplicationData.singleton().getComponentManager();
			// The component manager has already been fetched at this point, so the lookup happens
			// even when the click is ignored.
			if (guard != 0) return;
			if ((guard == 0) && (event.getSource() == showItem))
			{
				cm.showComponent(DisplayComponent.class.getName(), strings[1], strings[1], true);
			}
		}
		catch (Exception ex) {ExceptionMonitor.add(ex);}
	}
	
	private static final String[] strings;
	/**
	 * Fills two slots in two passes. In the first pass q is -1, so the default branch stores slot
	 * 0, sets q to 0 and loops again; the second pass stores slot 1 and breaks. Each pass XORs
	 * every character with one of five key values, chosen by position modulo 5.
	 */
	static
	{
		String[] A = new String[2];
		String[] A1 = A;
		int n = 0;
		String r = "";
		int q = -1;
		for (;;)
		{
			int p = q;
			String s = r;
			String s1 = s;
			char[] c = s1.toCharArray();
			for (int i = 0, n1 = c.length; n1 > i; ++ i)
			{
				int k;
				switch (i % 5)
				{
				case 0:
					k = 0x0000006B;
					break;
				case 1:
					k = 0x00000060;
					break;
				case 2:
					k = 0x00000043;
					break;
				case 3:
					k = 0x00000040;
					break;
				default:
					k = 0x00000055;
				}
				c[i] ^= k;
			}
			s1 = (new String(c)).intern();
			switch (p)
			{
			case 0:
				A1[n] = s1;
				break;
			default:
				A1[n] = s1;
				A1 = A;
				n = 1;
				r = "";
				q = 0;
				continue;
			}
			break;
		}
		strings = A;
	}
	
}
