package com.BrasaLin;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import com.ColumnDefinition;
import com.SoldeBex.Data.DataType;
import com.InputParser;
import com.Option;

public class ParameterEditor
{
	final ParameterPanel2 owner;
	public ColumnDefinition parameter;
	public JTextField valueField;
	// DataType (partial)
	public JComboBox<String> typeBox;
	// Option (subset)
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
		scalarBox.addItem(Option.CoordScalar.Description);
		scalarBox.addItem(Option.FactorDivide.Description);
	}
	
	public void display(
			ColumnDefinition parameter)
	{
		this.parameter = parameter;
		valueField.setText(Integer.toString(1 +
				parameter.column));
		precisionField.setText(Integer.toString(
				parameter.precision));
		typeBox.setSelectedIndex(parameter.type.ordinal());		
		if(parameter.option ==
				Option.CoordScalar)
			scalarBox.setSelectedIndex(0);
		else
			scalarBox.setSelectedIndex(1);
	}
	
	public void commit()
	{
		// Record to parameter
		parameter.column = InputParser.readInt(
				valueField,
				1,
				1,
				237) - 1;
		parameter.precision = InputParser.readInt(
				precisionField,
				0,
				-10000000,
				10000000);
		parameter.type = DataType.values()[
		              typeBox.getSelectedIndex()];
		if(scalarBox.getSelectedIndex() == 0)
			parameter.option = Option.CoordScalar;
		else
			parameter.option = Option.FactorDivide;
	}
}
