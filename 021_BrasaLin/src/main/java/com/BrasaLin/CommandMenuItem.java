/*
 * Swing menu item that carries a command name and an argument string, both set by its constructor.
 */
package com.BrasaLin;

import javax.swing.JMenuItem;

public class CommandMenuItem
extends JMenuItem
{
	public String commandName = "";
	public String commandArgument = "";
	public CommandMenuItem(String name, String arg)
	{
		commandName = name;
		commandArgument = arg;
	}
}
