/*
 * A menu item that carries a label and a command string in public fields. The implicit no-argument
 * JMenuItem constructor runs, so the item's own display text is not set here.
 */
package com.BrasaLin;

import javax.swing.JMenuItem;

//=============================================================================
//==== NAMEDMENUITEM CLASS ====================================================
//=============================================================================

public class NamedMenuItem
	extends JMenuItem
	{

	public String
		label = "",
		command = "";

	//-----------------------------------------------------------------------------------

	public
	NamedMenuItem(
		String  label,
		String  command )
		{
		// The arguments are stored as given, so a null argument leaves the field null instead of
		// its initial value.
		this.label = label;
		this.command = command;
		}

	//-----------------------------------------------------------------------------------

	} // end class NamedMenuItem

//=============================================================================
