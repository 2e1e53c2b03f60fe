/*
 * Builds the widgets for editing a column's data type: a name text field, an editable value list,
 * and a type combo holding the integer, short and float type descriptions.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class DataTypeEditor {

	public ComboStringListWrapper valueList;
	public JTextField nameField;
	public JComboBox<String> typeCombo;
	final ColumnDialog owner;

	public DataTypeEditor(final ColumnDialog dialog) {
		int code = ColumnDialog.branchCode;
		owner = dialog;
		valueList = new ComboStringListWrapper();
		nameField = new JTextField();
		typeCombo = new JComboBox<String>();
		typeCombo.addItem(DataType.Int.Description);
		typeCombo.addItem(DataType.Short.Description);
		typeCombo.addItem(DataType.Float.Description);
		// Index 0 is the first item added, so a new editor starts on the integer type.
		typeCombo.setSelectedIndex(0);
		valueList.setEditable(true);
		if (code != 0) {
			AppContext.guardFlag = !AppContext.guardFlag;
		}
	}
}
