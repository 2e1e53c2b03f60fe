package com.BrasaLin;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import com.ColumnType;

public class SettingsFormControls {

	public SettingsFormControls(SettingsPanel4 controlPanel)
	{
		host=controlPanel;
		editor = new ComboSelector();
		textField = new JTextField();
		typeCombo = new JComboBox<String>();
		typeCombo.addItem(ColumnType.Int.Description);
		typeCombo.addItem(ColumnType.Short.Description);
		typeCombo.addItem(ColumnType.Float.Description);
		typeCombo.setSelectedIndex(0);
		editor.setEditable(true);
	}

	final SettingsPanel4 host;
	
	public ComboSelector editor;
	public JTextField textField;
	public JComboBox<String> typeCombo;  

}
