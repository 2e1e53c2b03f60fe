package com.BrasaLin;

import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class InputRow {
	final static private String[] strings = {
		")*<1mj\u0012=$BiP%\f\u0011O".intern(),
		" \u0004kQ'M".intern(),
	};
	
	final FormContext owner;
	public JCheckBox checkBox;
	public JTextField labelField;
	public JTextField numberField;
	public ComboStringListWrapper choices;

	protected InputRow(FormContext owner){
		this.owner = owner;
		
		checkBox = new JCheckBox(strings[1]);
		choices = new ComboStringListWrapper();
		numberField = new JTextField("0");
		labelField = new JTextField(strings[0]);

	}
}
