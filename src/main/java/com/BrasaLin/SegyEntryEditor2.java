/*
 * Edits one Segy_Dictionary.Entry through two text fields and two combo boxes. setEntry copies the
 * entry into the widgets, and applyToEntry writes the widgets back into that same entry, so
 * setEntry has to run first or entry is still null. The first byte is shown one-based and stored
 * zero-based. The header-type box converts between enum and index through DataType ordinals, so
 * its three items must stay in the order of the first three DataType constants.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class SegyEntryEditor2 {
	public Segy_Dictionary.Entry entry;
	public JTextField firstByteField = new JTextField("");
	public JComboBox<String> headerTypeBox = new JComboBox<String>();
	public JComboBox<String> modificationBox = new JComboBox<String>();
	public JTextField factorField = new JTextField("");
	
	final SegyEntryWidget parent;
	
	public SegyEntryEditor2(SegyEntryWidget parentWidget) {
		parent = parentWidget;
		
		// These three additions must follow DataType's ordinal order, since setEntry selects by
		// ordinal and applyToEntry indexes DataType.values().
		headerTypeBox.addItem(DataType.Short.Description);
		headerTypeBox.addItem(DataType.Int.Description);
		headerTypeBox.addItem(DataType.Float.Description);
		
		modificationBox.addItem(Segy_Dictionary.Modification.ElevationScalar.Description);
		modificationBox.addItem(Segy_Dictionary.Modification.FactorDivide.Description);
	}
	
	public void setEntry(Segy_Dictionary.Entry newEntry) {
		// Reads the switch once per call.
		boolean b = (ExceptionMonitor.a != 0);
		entry = newEntry;
		
		// Adds one for display: a stored FirstByte of 0 shows as "1".
		firstByteField.setText(Integer.toString(newEntry.FirstByte + 1));
		factorField.setText(Integer.toString(entry.Factor));
		
		headerTypeBox.setSelectedIndex(entry.HeaderType.ordinal());
		
		// with the switch set the modification choice is left untouched
		if (b) {
			return;
		}
		if (entry.ModMethod == Segy_Dictionary.Modification.ElevationScalar) {
			modificationBox.setSelectedIndex(0);
		} else {
			modificationBox.setSelectedIndex(1);
		}
	}
	
	public void applyToEntry() {
		boolean b = (ExceptionMonitor.a != 0);
		// Subtracts one to undo the one-based display, so an entered "1" stores 0.
		entry.FirstByte = Tools_Widget.extractInteger(firstByteField, 1, 1, 237) - 1;
		entry.Factor = Tools_Widget.extractInteger(factorField, 0, -10000000, 10000000);
		
		entry.HeaderType = DataType.values()[headerTypeBox.getSelectedIndex()];
		
		// with the switch set the modification always becomes FactorDivide
		if (!b && modificationBox.getSelectedIndex() == 0) {
			entry.ModMethod = Segy_Dictionary.Modification.ElevationScalar;
		} else {
			entry.ModMethod = Segy_Dictionary.Modification.FactorDivide;
		}
	}
}
