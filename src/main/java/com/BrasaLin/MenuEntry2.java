package com.BrasaLin;

import javax.swing.JMenuItem;

/**
 * JMenuItem that stores a label and an action key.
 */
public class MenuEntry2 extends JMenuItem
{ // class MenuEntry2
	/** Label for the menu item */
	public String label = "";

	/** Action key */
	public String actionKey = "";

	/**
	 * Create a menu entry with a label and associated action key.
	 *
	 * @param entryKey label
	 * @param entryValue action key
	 */
	public MenuEntry2(String entryKey, String entryValue)
	{ // constructor
		super();
		this.label = entryKey;
		this.actionKey = entryValue;
	} // constructor

} // class MenuEntry2
