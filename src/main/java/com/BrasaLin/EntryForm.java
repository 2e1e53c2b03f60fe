/*
 * Ties one Segy_Dictionary.Entry to four Swing widgets. setEntry copies the entry's fields into
 * the widgets, and updateEntry writes the widget values back into that same stored entry. So
 * setEntry must run before updateEntry. The order in which items are added to the combos matters,
 * because a selected index is mapped straight to an enum position.
 */
package com.BrasaLin;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Tools.Tools_Widget;

public class EntryForm
{
	public JTextField idField;

	public JComboBox<String> typeCombo;

	public JComboBox<String> modeCombo;

	public JTextField valueField;

	public Segy_Dictionary.Entry entry;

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
		this.modeCombo.addItem(Segy_Dictionary.Modification.ElevationScalar.Description);
		this.modeCombo.addItem(Segy_Dictionary.Modification.FactorDivide.Description);
	}

	public void setEntry(final Segy_Dictionary.Entry entry) {
		this.entry = entry;
		// The field shows the byte position counted from one, so a FirstByte of 0 is shown as 1.
		this.idField.setText(Integer.toString(1 + entry.FirstByte));
		this.valueField.setText(Integer.toString(entry.Factor));
		// The selected index equals the data type's ordinal, so the combo items must follow the
		// DataType order that updateEntry reads back through values().
		this.typeCombo.setSelectedIndex(entry.HeaderType.ordinal());
		if (entry.ModMethod == Segy_Dictionary.Modification.ElevationScalar) {
			this.modeCombo.setSelectedIndex(0);
		}
		else {
			this.modeCombo.setSelectedIndex(1);
		}
	}

	public void updateEntry() {
		// The one-based text is turned back into the zero-based FirstByte, so an entered 9 stores
		// 8.
		this.entry.FirstByte = Tools_Widget.extractInteger(this.idField, 1, 1, 237) - 1;
		this.entry.Factor = Tools_Widget.extractInteger(this.valueField, 0, -10000000, 10000000);
		this.entry.HeaderType = com.SoldeBex.Data.DataType.values()[this.typeCombo.getSelectedIndex()];
		// Any selection other than index 0 becomes FactorDivide, which mirrors setEntry sending
		// every method other than ElevationScalar to index 1.
		if (this.modeCombo.getSelectedIndex() == 0) {
			this.entry.ModMethod = Segy_Dictionary.Modification.ElevationScalar;
		}
		else {
			this.entry.ModMethod = Segy_Dictionary.Modification.FactorDivide;
		}
	}
}
