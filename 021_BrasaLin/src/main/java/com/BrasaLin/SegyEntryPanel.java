package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Tools.Tools_Widget;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Display the components for a dictionary entry.
 *
 */
public class SegyEntryPanel
{
	final HeaderSettingsWidget owner;

	/**
	 * Reference the entry being modified
	 */
	public Segy_Dictionary.Entry entry;

	/**
	 * GUI component to store the one based byte position in the trace header
	 */
	public JTextField firstByteField;

	/**
	 * Selects which type of data value is stored in the header field
	 */
	public JComboBox<String> headerTypeCombo;

	/**
	 * When scaling from one unit to another, the code needs to know how to
	 * modify the header field. Divide by a factor, or apply a coordinate
	 * scalar?
	 */
	public JComboBox<String> modificationCombo;

	/**
	 * A factor for scaling values in the header field.
	 */
	public JTextField factorField;

	public SegyEntryPanel(HeaderSettingsWidget owner)
	{
		this.owner = owner;

		// create the gui components
		firstByteField = new JTextField("");
		headerTypeCombo = new JComboBox<>();
		modificationCombo = new JComboBox<>();
		factorField = new JTextField("");

		headerTypeCombo.addItem(DataType.Short.Description);
		headerTypeCombo.addItem(DataType.Int.Description);
		headerTypeCombo.addItem(DataType.Float.Description);

		modificationCombo.addItem(Segy_Dictionary.Modification.CoordScalar.Description);
		modificationCombo.addItem(Segy_Dictionary.Modification.FactorDivide.Description);

	}

	/**
	 * Push data from the segy entry into the widget controls. In the widget,
	 * the offset will not be zero based.
	 *
	 * @param entry the entry to show
	 */
	public void loadEntry(Segy_Dictionary.Entry entry)
	{

		this.entry = entry;
		firstByteField.setText(Integer.toString(entry.FirstByte + 1));
		factorField.setText(Integer.toString(entry.Factor));
		headerTypeCombo.setSelectedIndex(entry.HeaderType.ordinal());

		if (entry.ModMethod == Segy_Dictionary.Modification.CoordScalar)
		{
			modificationCombo.setSelectedIndex(0);
		}
		else
		{
			modificationCombo.setSelectedIndex(1);
		}
	}

	/**
	 * Save modifications made to the widgets to the segy entry. Remember to
	 * account for the zero based offset.
	 */
	public void saveEntry()
	{
		entry.FirstByte = Tools_Widget.extractInteger(firstByteField, 1, 1, 237)-1;
		entry.Factor = Tools_Widget.extractInteger(factorField, 0, -10000000, 10000000);

		entry.HeaderType = DataType.values()[headerTypeCombo.getSelectedIndex()];

		if (modificationCombo.getSelectedIndex() == 0)
		{
			entry.ModMethod = Segy_Dictionary.Modification.CoordScalar;
		}
		else
		{
			entry.ModMethod = Segy_Dictionary.Modification.FactorDivide;
		}
	}
}
