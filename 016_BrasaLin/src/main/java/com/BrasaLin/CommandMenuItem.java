/*
 * Swing menu item that carries a command key string and a checked flag that starts false.
 */
package com.BrasaLin;

import javax.swing.JMenuItem;

public class CommandMenuItem extends JMenuItem {
	
	public boolean checked;
	public String commandKey;
	
	public CommandMenuItem(String commandKey)
	{
		super();
		checked = false;
		this.commandKey = "";
		this.commandKey = commandKey;
	}
}
