package com.BrasaLin;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import com.IntParser;
import com.BrasaLin.TaskState;

public class EntryForm
{
	public JTextField idField;

	public JComboBox<String> typeCombo;

	public JComboBox<String> modeCombo;

	public JTextField valueField;

	public com.HeaderField entry;

	final SettingsPanel2 owner;

	public EntryForm(final SettingsPanel2 owner) {
		super();
		this.owner = owner;
		this.idField = new JTextField("");
		this.typeCombo = new JComboBox<String>();
		this.modeCombo = new JComboBox<String>();
		this.valueField = new JTextField("");
		this.typeCombo.addItem(com.SoldeBex.Data.DataType.Short.Description);
		this.typeCombo.addItem(com.SoldeBex.Data.DataType.Int.Description);
		this.typeCombo.addItem(com.SoldeBex.Data.DataType.Float.Description);
		this.modeCombo.addItem(TaskState.ElevationScalar.Description);
		this.modeCombo.addItem(TaskState.FactorDivide.Description);
	}

	public void setEntry(final com.HeaderField entry) {
		this.entry = entry;
		this.idField.setText(Integer.toString(1 + entry.index));
		this.valueField.setText(Integer.toString(entry.value));
		this.typeCombo.setSelectedIndex(entry.type.ordinal());
		if (entry.mode == TaskState.ElevationScalar) {
			this.modeCombo.setSelectedIndex(0);
		}
		else {
			this.modeCombo.setSelectedIndex(1);
		}
	}

	public void updateEntry() {
		this.entry.index = IntParser.parseField(this.idField, 1, 1, 237) - 1;
		this.entry.value = IntParser.parseField(this.valueField, 0, -10000000, 10000000);
		this.entry.type = com.SoldeBex.Data.DataType.values()[this.typeCombo.getSelectedIndex()];
		if (this.modeCombo.getSelectedIndex() == 0) {
			this.entry.mode = TaskState.ElevationScalar;
		}
		else {
			this.entry.mode = TaskState.FactorDivide;
		}
	}
}
