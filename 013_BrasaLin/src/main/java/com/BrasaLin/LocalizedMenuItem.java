package com.BrasaLin;

import javax.swing.JMenuItem;

import com.SoldeBex.Shared.ExceptionMonitor;

public class LocalizedMenuItem extends JMenuItem {

	public String key;
	final MenuHost owner;

	/**
	 * Instantiates a new menu item.
	 * 
	 * @param parent the parent
	 * @param s the string that shows up in the menu
	 */
	public LocalizedMenuItem(MenuHost parent, String s) {
		super();
		
		this.owner = parent;
		
		try {
			this.key = s;
			this.setText(s);
			this.setFont(Fonts.menuFont);
		}
		catch(Exception error) {
			ExceptionMonitor.add(error);
		}
	}
}
