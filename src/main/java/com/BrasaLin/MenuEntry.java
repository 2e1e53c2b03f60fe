/*
 * A JMenuItem carrying a label and a command string in public fields. The constructor stores them
 * without setting the item's displayed text.
 */
package com.BrasaLin;

import javax.swing.JMenuItem;

public class MenuEntry extends JMenuItem
	{public String label = "";
	public String command = "";
	
	public MenuEntry(String label,String command)
		{this.label = label;
		this.command = command;
		}
	}
