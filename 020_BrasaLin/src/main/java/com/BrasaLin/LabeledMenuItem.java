/*
 * A menu item that keeps a label and a tooltip in its own public fields; the constructor does not
 * pass them to JMenuItem.
 */
package com.BrasaLin;

import javax.swing.JMenuItem;

public class LabeledMenuItem extends JMenuItem
{
	public String label="";
	public String tooltip="";
	
	public LabeledMenuItem(String theLabel,String theTooltip)
	{
		label=theLabel;
		tooltip=theTooltip;
	}
}
