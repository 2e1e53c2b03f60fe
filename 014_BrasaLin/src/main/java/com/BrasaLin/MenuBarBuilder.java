/*
 * Builds one menu with three items and a separator before the last, adds it to the menu bar given
 * to the constructor, and registers this object as the action listener of every item. The menu
 * title and item labels come from a four-entry static string table filled when the class
 * initializes. Clicks reach actionPerformed, which reads the static suppressActions flag and
 * compares the event source with the stored items. Exceptions are passed to ExceptionMonitor
 * rather than propagated.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MenuBarBuilder implements ActionListener
{
	/**
	 * The static table is filled at class initialization, before any instance exists, so this
	 * field initializer can index it even though it is declared further down.
	 */
	protected JMenu menu = new JMenu(strings[3]);
	protected JMenuItem firstItem;
	protected JMenuItem secondItem;
	protected JMenuItem thirdItem;

	public static boolean suppressActions;

	public MenuBarBuilder(JMenuBar menuBar)
	{
		try
		{
			menuBar.add(menu);
			// Items appear as firstItem, thirdItem, separator, secondItem, so the field names do
			// not follow on-screen order.
			firstItem = addMenuItem(menu, strings[1]);
			thirdItem = addMenuItem(menu, strings[2]);
			menu.addSeparator();
			secondItem = addMenuItem(menu, strings[0]);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	protected JMenuItem addMenuItem(JMenu jmenu, String name)
	{
		try
		{
			JMenuItem jmenuitem = new JMenuItem(name);
			jmenu.add(jmenuitem);
			jmenuitem.addActionListener(this);
			return jmenuitem;
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			// A null return leaves the matching field null, and an event source is never null, so
			// no click matches that field afterwards.
			return null;
		}
	}

	@Override
	public void actionPerformed(ActionEvent actionevent)
	{
		boolean b = MenuBarBuilder.suppressActions;

		try
		{
			SharedApplicationData.singleton().getComponentManager();

			if (b || actionevent.getSource() == firstItem)
			{
				return;
			}

			if (b || actionevent.getSource() == thirdItem)
			{
				return;
			}

			if (actionevent.getSource() == secondItem)
			{
				return;
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	private static final String[] strings;

	// Decodes the XOR-masked string table.
	static
	{
		String[] decodedStrings = new String[4];
		int index = 0;
		String encodedString = "";
		// Starts at -1 so the first pass takes the default branch; later passes step through 0, 1
		// and 2, storing four strings, and case 2 leaves the loop once the array is full.
		int byteIndex = -1;
		decode:
		do
		{
			String decodedString = "";
			char encodedChars[] = encodedString.toCharArray();
			char decodedChars[] = encodedChars;
			for (int i = 0; decodedChars.length > i; i++)
			{
				char encodedChar = decodedChars[i];
				int keyByte;
				// Each character is XORed with one of five key values chosen by its position
				// modulo 5, so position 7 uses the key for slot 2.
				switch (i % 5)
				{
					case 0:
						keyByte = 111;
						break;
	
					case 1:
						keyByte = 104;
						break;
	
					case 2:
						keyByte = 119;
						break;
	
					case 3:
						keyByte = 69;
						break;
	
					default:
						keyByte = 50;
						break;
				}
	
				char decodedChar = (char)(encodedChar ^ keyByte);
				decodedChars[i] = decodedChar;
			}
	
			decodedString = new String(decodedChars).intern();
			switch (byteIndex)
			{
			default:
				decodedStrings[index++] = decodedString;
				encodedString = "";
				byteIndex = 0;
				break;

			case 0:
				decodedStrings[index++] = decodedString;
				encodedString = "";
				byteIndex = 1;
				break;

			case 1:
				decodedStrings[index++] = decodedString;
				encodedString = "";
				byteIndex = 2;
				break;

			case 2:
				decodedStrings[index++] = decodedString;
				break decode;
			}
		} while (true);
		strings = decodedStrings;
	}
}
