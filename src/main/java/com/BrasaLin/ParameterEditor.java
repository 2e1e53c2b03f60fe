/*
 * Binds one dictionary entry to four Swing widgets. display copies the entry's start byte, factor,
 * data type and modification into them, and commit writes the widget values back into that same
 * stored entry, so display must run before commit.
 */
package com.BrasaLin;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Data.DataType;

public class ParameterEditor
{
	final ParameterPanel2 owner;
	public Segy_Dictionary.Entry parameter;
	public JTextField valueField;
	// DataType (partial)
	public JComboBox<String> typeBox;
	// Segy_Dictionary.Modification (subset)
	public JComboBox<String> scalarBox;
	public JTextField precisionField;
	
	public ParameterEditor(
			ParameterPanel2 owner)
	{
		this.owner = owner;
		valueField = new JTextField("");
		typeBox = new JComboBox<String>();
		scalarBox = new JComboBox<String>();
		precisionField = new JTextField("");
		typeBox.addItem(DataType.Short.Description);
		typeBox.addItem(DataType.Int.Description);
		typeBox.addItem(DataType.Float.Description);
		scalarBox.addItem(Segy_Dictionary.Modification.CoordScalar.Description);
		scalarBox.addItem(Segy_Dictionary.Modification.FactorDivide.Description);
	}
	
	public void display(
			Segy_Dictionary.Entry parameter)
	{
		this.parameter = parameter;
		// The entry holds a zero-based start byte and the field shows it one-based, so FirstByte
		// 188 appears as 189; commit subtracts 1 to undo this.
		valueField.setText(Integer.toString(1 +
				parameter.FirstByte));
		precisionField.setText(Integer.toString(
				parameter.Factor));
		// The combo index equals the enum ordinal, which matches only while Short, Int and Float
		// are DataType's first three constants in that order; commit reverses it with
		// values()[index].
		typeBox.setSelectedIndex(parameter.HeaderType.ordinal());		
		// Every modification other than CoordScalar, None included, selects the second item, so a
		// later commit stores it as FactorDivide.
		if(parameter.ModMethod ==
				Segy_Dictionary.Modification.CoordScalar)
			scalarBox.setSelectedIndex(0);
		else
			scalarBox.setSelectedIndex(1);
	}
	
	public void commit()
	{
		// Record to parameter
		parameter.FirstByte = Tools_Widget.extractInteger(
				valueField,
				1,
				1,
				237) - 1;
		parameter.Factor = Tools_Widget.extractInteger(
				precisionField,
				0,
				-10000000,
				10000000);
		parameter.HeaderType = DataType.values()[
		              typeBox.getSelectedIndex()];
		if(scalarBox.getSelectedIndex() == 0)
			parameter.ModMethod = Segy_Dictionary.Modification.CoordScalar;
		else
			parameter.ModMethod = Segy_Dictionary.Modification.FactorDivide;
	}
}
