/*
 * Holds the Swing fields for editing one SEG-Y dictionary entry and copies values between them and
 * that entry. The constructor fills the combo boxes. showEntry then loads an entry into the fields
 * and keeps a reference to it, and applyEntry writes the edited values back into that same entry,
 * so showEntry must be called before applyEntry.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Tools.Tools_Widget;

import javax.swing.JComboBox;
import javax.swing.JTextField;

// Editing widgets for one SEG-Y dictionary entry.
public class SegyEntryEditor {
	public Segy_Dictionary.Entry entry;
	public JTextField firstByteField;
	public JComboBox<String> headerTypeBox;
	public JComboBox<String> modMethodBox;
	public JTextField factorField;
	final SegyHeaderWidget owner;

	public SegyEntryEditor(SegyHeaderWidget owner) {
		this.owner = owner;
		firstByteField = new JTextField("");
		headerTypeBox = new JComboBox<String>();
		modMethodBox = new JComboBox<String>();
		factorField = new JTextField("");
		headerTypeBox.addItem(DataType.Short.Description);
		headerTypeBox.addItem(DataType.Int.Description);
		headerTypeBox.addItem(DataType.Float.Description);
		modMethodBox.addItem(Segy_Dictionary.Modification.ElevationScalar.Description);
		modMethodBox.addItem(Segy_Dictionary.Modification.FactorDivide.Description);
	}

	public void showEntry(Segy_Dictionary.Entry entryToEdit) {
		this.entry = entryToEdit;
		// FirstByte is kept zero-based but shown one-based, so a FirstByte of 8 is displayed as
		// "9".
		firstByteField.setText(Integer.toString(entry.FirstByte + 1));
		factorField.setText(Integer.toString(entry.Factor));
		// The combo box index is the DataType ordinal, so the items added in the constructor must
		// follow the enum's declaration order.
		headerTypeBox.setSelectedIndex(entry.HeaderType.ordinal());
		// Any ModMethod other than ElevationScalar is shown as FactorDivide, the second item.
		if (entry.ModMethod == Segy_Dictionary.Modification.ElevationScalar)
			modMethodBox.setSelectedIndex(0);
		else
			modMethodBox.setSelectedIndex(1);
	}

	public void applyEntry() {
		// Subtracting 1 turns the one-based number the user typed back into the zero-based
		// FirstByte.
		entry.FirstByte = Tools_Widget.extractInteger(firstByteField, 1, 1, 237) - 1;
		entry.Factor = Tools_Widget.extractInteger(factorField, 0, -10000000, 10000000);
		entry.HeaderType = DataType.values()[headerTypeBox.getSelectedIndex()];
		if (modMethodBox.getSelectedIndex() == 0)
			entry.ModMethod = Segy_Dictionary.Modification.ElevationScalar;
		else
			entry.ModMethod = Segy_Dictionary.Modification.FactorDivide;
	}
}
