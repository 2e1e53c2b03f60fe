/*
 * Builds the widgets for editing a typed value: an editable combo wrapper, a text field and a type
 * selector listing the Int, Short and Float descriptions.
 */
package com.BrasaLin;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;
import com.SoldeBex.Shared.ExceptionMonitor;

import com.SoldeBex.Data.DataType;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class TypeEditorPanel {

	final EditorPanel owner;

	public ComboStringListWrapper editor;
	public JTextField textField;
	public JComboBox<String> typeCombo;

	public TypeEditorPanel(EditorPanel owner)
	{
		super();
		this.owner = owner;

		editor = new ComboStringListWrapper();
		textField = new JTextField();
		typeCombo = new JComboBox<String>();
		typeCombo.addItem(DataType.Int.Description);
		typeCombo.addItem(DataType.Short.Description);
		typeCombo.addItem(DataType.Float.Description);
		// Index 0 selects Int because of the addItem order above.
		typeCombo.setSelectedIndex(0);
		editor.setEditable(true);
		if (ExceptionMonitor.a != 0)
			ExceptionMonitor.a++;
	}

}
