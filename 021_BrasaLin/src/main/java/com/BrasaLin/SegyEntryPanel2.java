/*
 * Edits one Segy_Dictionary.Entry through two text fields and two combo boxes. showEntry copies
 * the entry's values into the widgets and remembers the entry, and applyToEntry writes the widget
 * values back into that same entry, so showEntry has to run first. The first byte is shown
 * one-based but stored zero-based.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Tools.Tools_Widget;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class SegyEntryPanel2
{
	public Segy_Dictionary.Entry entry;
	public JTextField firstByteField;
	public JComboBox<String> headerTypeBox;
	public JComboBox<String> modBox;
	public JTextField factorField;
	final HeaderSettingsWidget headerSettingsWidget;

	public SegyEntryPanel2(HeaderSettingsWidget headerSettingsWidget)
	{
		this.headerSettingsWidget = headerSettingsWidget;
		firstByteField = new JTextField("");
		headerTypeBox = new JComboBox<String>();
		modBox = new JComboBox<String>();
		factorField = new JTextField("");
		// Both methods treat this box's index as a DataType ordinal, so these items have to follow
		// the order of the enum's constants.
		headerTypeBox.addItem(DataType.Short.Description);
		headerTypeBox.addItem(DataType.Int.Description);
		headerTypeBox.addItem(DataType.Float.Description);
		modBox.addItem(Segy_Dictionary.Modification.ElevationScalar.Description);
		modBox.addItem(Segy_Dictionary.Modification.FactorDivide.Description);
	}

	public void showEntry(Segy_Dictionary.Entry entry)
	{
		int flag = DebugLevel.level;
		this.entry = entry;
		firstByteField.setText(Integer.toString(entry.FirstByte + 1));
		factorField.setText(Integer.toString(entry.Factor));

		headerTypeBox.setSelectedIndex(entry.HeaderType.ordinal());

		// When DebugLevel.level is nonzero, the modification box keeps whatever selection it
		// already had.
		if (flag == 0)
		{
			if (entry.ModMethod == Segy_Dictionary.Modification.ElevationScalar)
			{
				modBox.setSelectedIndex(0);
			}
			else
			{
				modBox.setSelectedIndex(1);
			}
		}
	}

	public void applyToEntry()
	{
		int flag = DebugLevel.level;
		// The one-based value from the field is lowered by one before storing, mirroring the +1 in
		// showEntry, so typing 9 stores FirstByte 8.
		entry.FirstByte = Tools_Widget.extractInteger(firstByteField, 1, 1, 237) - 1;
		entry.Factor = Tools_Widget.extractInteger(factorField, 0, -10000000, 10000000);
		entry.HeaderType = DataType.values()[headerTypeBox.getSelectedIndex()];

		// Any selected index other than 0, or a nonzero DebugLevel.level, stores FactorDivide.
		if (flag == 0 && modBox.getSelectedIndex() == 0)
		{
			entry.ModMethod = Segy_Dictionary.Modification.ElevationScalar;
		}
		else
		{
			entry.ModMethod = Segy_Dictionary.Modification.FactorDivide;
		}
	}
}
