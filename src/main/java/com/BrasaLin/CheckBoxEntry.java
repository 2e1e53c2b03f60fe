package com.BrasaLin;

import javax.swing.JCheckBox;

public class CheckBoxEntry
{
	public boolean checked; //Whether the item is checked.
	public String label; //The string that is displayed for the check box.
	public JCheckBox checkBox; //The check box.
	final ParameterBinder binder;

	public CheckBoxEntry(ParameterBinder binder, String label, JCheckBox checkBox, boolean checked)
	{
		this.binder = binder;

		this.label = label;
		this.checked = checked;
		this.checkBox = checkBox;
	}
}
