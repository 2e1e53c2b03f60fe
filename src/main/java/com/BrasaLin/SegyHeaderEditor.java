package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Tools.Tools_Widget;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class SegyHeaderEditor
{
	final DictionaryEntryPanel owner;

	public SegyHeaderEditor( DictionaryEntryPanel panel )
	{
		owner = panel;
		byteField = new JTextField( "" );
		typeCombo = new JComboBox<>();
		typeCombo.addItem( DataType.Short.Description );
		typeCombo.addItem( DataType.Int.Description );
		typeCombo.addItem( DataType.Float.Description );
	}

	/**
	 * Byte TextField control - containing only integer values.
	 */
	public JTextField byteField;

	/**
	 * Data type ComboBox control.
	 */
	public JComboBox<String> typeCombo;

	/**
	 * SGY entry managed by this editor.
	 */
	public Segy_Dictionary.Entry entry;

	/**
	 * Sets the managed entry, and updates controls to the entry.
	 * 
	 * @param Entry
	 *            The SGY entry managed by this editor panel.
	 */
	public void setEntry( Segy_Dictionary.Entry Entry )
	{
		this.entry = Entry;
		this.byteField.setText( Integer.toString( 1 + entry.FirstByte ) );
		typeCombo.setSelectedIndex( entry.HeaderType.ordinal() );
	}

	/**
	 * Applies changes to controls to the entry.
	 */
	public void updateEntry()
	{
		this.entry.FirstByte = Tools_Widget.extractInteger( this.byteField, 1, 1, 237 ) - 1;
		entry.HeaderType = DataType.values()[typeCombo.getSelectedIndex()];
	}

}
