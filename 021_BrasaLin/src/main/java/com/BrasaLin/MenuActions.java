/*
 * Builds one menu on a given menu bar and listens for clicks on its three items. The constructor
 * adds the menu, then creates each item through createItem, which also registers this object as
 * the item's listener, so actionPerformed only receives events from these items. Labels come from
 * a static array filled by decode when the class loads, so it is ready before any instance field
 * reads it.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

	//------------------------------------------------------------------------------------------------------------------
	//Create a menu for the menu bar

	public class MenuActions implements ActionListener
		{


		//Handle menu item clicks
		public void actionPerformed(final ActionEvent event)
			{
			try
				{
				SharedApplicationData.singleton().getComponentManager();


				// Sources are compared by identity against the stored items, and a match ends the
				// handler.
				if (event.getSource() == firstItem)
					{
					return;
					}
				if (event.getSource() == secondItem)
					return;
				if (event.getSource() == thirdItem)
					return;
				}
			catch (Exception e)
				{
				ExceptionMonitor.add(e);
				}

			}
		/**
		 * Returns the new item already added to the menu and wired to this listener. On any
		 * exception it reports it and returns null, so the item fields may hold null.
		 */
		protected JMenuItem createItem(final JMenu menu, final String label)
			{
			try
				{
				JMenuItem menuItem = new JMenuItem(label);
				menu.add(menuItem);
				menuItem.addActionListener(this);
				return menuItem;
				}
			catch (Exception e)
				{
				ExceptionMonitor.add(e);
				}
			return null;
			}
		public MenuActions(JMenuBar menuBar)
			{

			try
				{
				menuBar.add(menu);
				// Menu order follows call order: firstItem, thirdItem, a separator, then
				// secondItem, labelled by strings indexes 1, 3 and 0.
				firstItem = createItem(menu, strings[1]);
				thirdItem = createItem(menu, strings[3]);	
				menu.addSeparator();
				secondItem = createItem(menu, strings[0]);	
				}
			catch (Exception e)
				{
				ExceptionMonitor.add(e);
				}
			}

		//Undo the XOR masking on a stored label
		private static String decode(String text)
			{
			// XORs each character with one of five masks chosen by its position modulo 5, so the
			// pattern repeats every five characters. For example, index 7 uses the case 2 mask, 7.
			// The result is interned.
			char[] chars = text.toCharArray();
			for (int i = 0; i < chars.length; i++)
				{
				int mask;
				switch (i % 5)
					{
					case 0: mask = 16; break;
					case 1: mask = 118; break;
					case 2: mask = 7; break;
					case 3: mask = 98; break;
					default: mask = 86; break;
					}
				chars[i] = (char) (chars[i] ^ mask);
				}
			return new String(chars).intern();
			}

		//Items in the primary menu
		protected JMenu menu = new JMenu(strings[2]);			
		protected JMenuItem firstItem;
		protected JMenuItem secondItem;
		protected JMenuItem thirdItem;
		
		//Toggle
		public static int toggle;
		private static final String[] strings = new String[] {decode(""), decode(""), decode(""), decode("")};
	}
