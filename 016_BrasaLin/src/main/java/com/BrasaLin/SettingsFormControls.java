package com.BrasaLin;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import com.SoldeBex.Data.DataType;

public class SettingsFormControls {

	public SettingsFormControls(SettingsPanel4 controlPanel)
	{
		host=controlPanel;
		editor = new ComboSelector();
		textField = new JTextField();
		typeCombo = new JComboBox<String>();
		typeCombo.addItem(DataType.Int.Description);
		typeCombo.addItem(DataType.Short.Description);
		typeCombo.addItem(DataType.Float.Description);
		typeCombo.setSelectedIndex(0);
		editor.setEditable(true);
	}

	final SettingsPanel4 host;
	
	public ComboSelector editor;
	public JTextField textField;
	public JComboBox<String> typeCombo;  

}
