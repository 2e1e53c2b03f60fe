/*
 * Edits one Segy_Dictionary entry's first byte and header type through a text field and a combo
 * box. setEntry loads the entry into both widgets, showing the byte one-based. applyEntry writes
 * the widgets back into the same entry, so setEntry must run first or entry is null.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Tools.Tools_Widget;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class SegyEntryEditor2
{
	final RangeFilterPanel owner;
	
	public Segy_Dictionary.Entry entry;
	
	public JTextField byteField;
	public JComboBox<String> typeCombo;
	
	public SegyEntryEditor2(RangeFilterPanel o)
	{
		owner = o;
		
		byteField = new JTextField("");
		typeCombo = new JComboBox<String>();
		
		// These items must stay in the order of DataType.values(), because setEntry selects by
		// ordinal and applyEntry indexes values() by the selected position.
		typeCombo.addItem(DataType.Short.Description);
		typeCombo.addItem(DataType.Int.Description);
		typeCombo.addItem(DataType.Float.Description);
		
	}
	
	public void setEntry(Segy_Dictionary.Entry e)
	{
		entry = e;
		
		// The field shows FirstByte plus one, so a stored 188 appears as 189.
		byteField.setText(Integer.toString(1 + entry.FirstByte));
		typeCombo.setSelectedIndex(entry.HeaderType.ordinal());
	}
	
	public void applyEntry()
	{
		// Subtracting 1 turns the one-based field back into the zero-based FirstByte; for example,
		// entering 189 stores 188.
		entry.FirstByte = Tools_Widget.extractInteger(byteField, 1, 1, 237) - 1;
		entry.HeaderType = DataType.values()[typeCombo.getSelectedIndex()];
	}
}
