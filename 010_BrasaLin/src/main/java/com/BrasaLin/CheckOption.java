/*
 * Holds a check box together with its label, starting selected state and owning form.
 */
package com.BrasaLin;

import javax.swing.JCheckBox;

public class CheckOption {
	
	public String label;
	public boolean selected;
	public JCheckBox checkBox;
	final Form owner;
	public CheckOption(Form form, String l, JCheckBox cb, boolean sel)
	{
		owner= form;
		label = l;
		selected = sel;
		checkBox = cb;
	}
}
