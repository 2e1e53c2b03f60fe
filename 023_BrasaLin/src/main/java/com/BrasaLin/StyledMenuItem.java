package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JMenuItem;

public class StyledMenuItem extends JMenuItem
{
	public String text;
	final MenuRegistry owner;
	public StyledMenuItem(MenuRegistry registry, String string)
	{
		super();
		owner = registry;
		try
		{
			text = string;
			setText(string);
			setFont(Fonts.menuFont);
		}
		catch (Exception ee)
		{
			ExceptionMonitor.add(ee);
		}
	}
}
