/*
 * Builds the input widgets of a settings form for the given EditorPanel: an editable combo
 * wrapper, a text field, and a type combo listing the Int, Short and Float descriptions with Int
 * preselected.
 */
package com.BrasaLin;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

public class SettingsFormControls {

	public SettingsFormControls(EditorPanel controlPanel)
	{
		host=controlPanel;
		editor = new ComboStringListWrapper();
		textField = new JTextField();
		typeCombo = new JComboBox<String>();
		typeCombo.addItem(DataType.Int.Description);
		typeCombo.addItem(DataType.Short.Description);
		typeCombo.addItem(DataType.Float.Description);
		typeCombo.setSelectedIndex(0);
		editor.setEditable(true);
	}

	final EditorPanel host;
	
	public ComboStringListWrapper editor;
	public JTextField textField;
	public JComboBox<String> typeCombo;  

}
