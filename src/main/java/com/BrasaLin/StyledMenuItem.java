/*
 * Menu item that keeps its label in a public field as well as on the item and uses the shared
 * default font. A failure during setup goes to ExceptionMonitor, and the item is still
 * constructed.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.MenuContainer;

import javax.swing.JMenuItem;

public class StyledMenuItem extends JMenuItem
{
	public String text;
	final MenuContainer owner;
	public StyledMenuItem(MenuContainer registry, String string)
	{
		super();
		owner = registry;
		try
		{
			text = string;
			setText(string);
			setFont(FontSettings.defaultFont);
		}
		catch (Exception ee)
		{
			ExceptionMonitor.add(ee);
		}
	}
}
