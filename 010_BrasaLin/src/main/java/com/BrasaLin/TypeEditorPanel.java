package com.BrasaLin;
import com.SoldeBex.Shared.ExceptionMonitor;

import com.SoldeBex.Data.DataType;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class TypeEditorPanel {

	final TypeEditorDialog owner;

	public AppFlags2 editor;
	public JTextField textField;
	public JComboBox<String> typeCombo;

	public TypeEditorPanel(TypeEditorDialog owner)
	{
		super();
		this.owner = owner;

		editor = new AppFlags2();
		textField = new JTextField();
		typeCombo = new JComboBox<String>();
		typeCombo.addItem(DataType.Int.Description);
		typeCombo.addItem(DataType.Short.Description);
		typeCombo.addItem(DataType.Float.Description);
		typeCombo.setSelectedIndex(0);
		editor.setEditable(true);
		if (TypeEditorDialog.countingEnabled)
			ExceptionMonitor.a++;
	}

}
