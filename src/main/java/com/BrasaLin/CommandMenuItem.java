/*
 * A menu item that carries two strings. The name argument is stored in command and the command
 * argument in description. The item itself is built with no text.
 */
package com.BrasaLin;

import javax.swing.JMenuItem;

public class CommandMenuItem extends JMenuItem
//	**************************************************
{
	public CommandMenuItem(final String name, final String command)
	//	-----------------------------------------------------------------------------------------------------------------
	{
		super();
		this.command = name;
		this.description = command;
	}
	public String                 command = "", description = "";
}
