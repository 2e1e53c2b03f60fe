/*
 * Holds one check box of a CheckBoxGroup together with its label and selected flag, all set once
 * at construction.
 */
package com.BrasaLin;

import javax.swing.JCheckBox;

public class CheckBoxEntry
{
	final CheckBoxGroup owner;
	
	public String   label;
	public boolean  selected;
	public JCheckBox checkBox;
	
	public CheckBoxEntry(CheckBoxGroup theOwner,String s,JCheckBox cb,boolean b)
	{
		owner=theOwner;
		
		label=s;
		selected=b;
		checkBox=cb;
	}
}
