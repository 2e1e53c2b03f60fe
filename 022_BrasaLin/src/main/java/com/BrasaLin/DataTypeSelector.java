/*
 * Builds a value text field, an editable ControlFlags grid and a combo box listing three DataType
 * descriptions for its owning DataTypeEditor.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class DataTypeSelector
{
	final DataTypeEditor owner;
	
	public ControlFlags grid;
	
	public JTextField valueField;
	public JComboBox<String> typeBox;
	
	public DataTypeSelector(DataTypeEditor owner)
	{
		this.owner = owner;
		
		grid = new ControlFlags();
	
		valueField = new JTextField();
		typeBox = new JComboBox<String>();
		
		typeBox.addItem(DataType.Int.Description);
		typeBox.addItem(DataType.Short.Description);
		typeBox.addItem(DataType.Float.Description);
		
		// Index 0 preselects the first entry added, the Int description.
		typeBox.setSelectedIndex(0);
		
		grid.setEditable(true);
	}
}
