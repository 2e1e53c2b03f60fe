package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * One row of a SEG-Y dictionary panel: the button that removes the entry, the column name and the
 * editors of the entry (database type, header type, factor, first byte, modification, read or not).
 * The panels call reset (clear) to write the edits back before the dictionary changes and on apply.
 * They name it DictionaryRow (014) and ColumnRow (020).
 */
public class DictionaryRow
{
	public Segy_Dictionary.Entry entry;
	public JButton deleteButton = new JButton("X");
	public JLabel nameField = new JLabel(" ");
	public JComboBox<String> databaseTypeBox = new JComboBox<String>();
	public JComboBox<String> headerTypeBox = new JComboBox<String>();
	public JTextField factorField = new JTextField("");
	public JTextField firstByteField = new JTextField("");
	public JComboBox<String> modMethodBox = new JComboBox<String>();
	public JCheckBox validBox = new JCheckBox();
	// the same controls under the names of the panels (014, 020)
	public JComponent typeBox = databaseTypeBox, lengthField = headerTypeBox, minField = factorField, maxField = firstByteField, unitBox = modMethodBox, noteField = validBox;
	public JButton removeButton = deleteButton;
	public JComponent gridCell2 = typeBox, gridCell3 = lengthField, gridCell4 = minField, gridCell5 = maxField, gridCell6 = unitBox, gridCell7 = noteField;

	final LinearLayoutWidget owner;

	public DictionaryRow(LinearLayoutWidget owner)
	{
		this.owner = owner;
		for (DataType type : DataType.values()) databaseTypeBox.addItem(type.Description);
		headerTypeBox.addItem(DataType.Short.Description);
		headerTypeBox.addItem(DataType.Int.Description);
		headerTypeBox.addItem(DataType.Float.Description);
		for (Segy_Dictionary.Modification modification : Segy_Dictionary.Modification.values()) modMethodBox.addItem(modification.Description);
	}

	public void bindEntry(Segy_Dictionary.Entry entry)
	{
		this.entry = entry;
		nameField.setText(entry.Column);
		databaseTypeBox.setSelectedIndex(entry.DatabaseType.ordinal());
		headerTypeBox.setSelectedIndex(entry.HeaderType.ordinal());
		factorField.setText(Integer.toString(entry.Factor));
		firstByteField.setText(Integer.toString(entry.FirstByte + 1));
		modMethodBox.setSelectedIndex(entry.ModMethod.ordinal());
		validBox.setSelected(entry.Valid);
	}

	public void reset()
	{
		if (entry == null) return;
		entry.DatabaseType = DataType.values()[databaseTypeBox.getSelectedIndex()];
		entry.HeaderType = DataType.values()[headerTypeBox.getSelectedIndex()];
		entry.Factor = Tools_Widget.extractInteger(factorField, 1, -10000000, 10000000);
		entry.FirstByte = Tools_Widget.extractInteger(firstByteField, 1, 1, 237) - 1;
		entry.ModMethod = Segy_Dictionary.Modification.values()[modMethodBox.getSelectedIndex()];
		entry.Valid = validBox.isSelected();
	}

	public void setActive(boolean active)
	{
		for (Component component : new Component[] { deleteButton, nameField, databaseTypeBox, headerTypeBox, factorField, firstByteField, modMethodBox, validBox })
			component.setVisible(active);
	}

	public void setEntry(Segy_Dictionary.Entry entry) { bindEntry(entry); }

	public void clear() { reset(); }

	public void setRowEnabled(boolean enabled) { setActive(enabled); }
}
