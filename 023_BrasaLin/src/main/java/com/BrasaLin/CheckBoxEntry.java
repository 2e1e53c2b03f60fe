package com.BrasaLin;

import javax.swing.JCheckBox;

// check box entry with its label and selection state
public class CheckBoxEntry 
{	
	// data members
	public String label;
	public boolean selected;
	public JCheckBox checkBox;
	final ComboOwner owner;
	
	// constructor
	public CheckBoxEntry(ComboOwner ownerIn, String labelIn, JCheckBox checkBoxIn, boolean checkedIn)
	{
		owner = ownerIn;
		label = labelIn;
		selected = checkedIn;
		checkBox = checkBoxIn;
	}
}
