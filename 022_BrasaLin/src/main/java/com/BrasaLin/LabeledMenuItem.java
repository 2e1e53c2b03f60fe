/*
 * Menu item whose visible text and public key both come from one label, drawn in the shared
 * standard font. Any exception while setting them goes to ExceptionMonitor and is not thrown from
 * the constructor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JMenuItem;

public class LabeledMenuItem extends JMenuItem 
{
	//
	//       Return Key
	//
	
	public String key;

	final MenuOwner owner;

	//
	//       Constructor
	//
	
	public LabeledMenuItem (MenuOwner owner, String label) {
this.owner = owner;
try {
this.key = label;
setText (label);
setFont (GlobalUserInterface.standardFont);
}
catch (Exception e) {
ExceptionMonitor.add (e);
}
}
	
}
