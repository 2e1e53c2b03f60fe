package com.BrasaLin;

import javax.swing.JComboBox;

/**
 * Associates a JComboBox with its label and an index.
 */
public class ComboEntry
{
	/**
	 * Creates a new combo entry pairing a label, index, and combo box instance.
	 * @param owner  the form that owns this entry
	 * @param label  the display name for identification
	 * @param combo  the JComboBox reference
	 * @param index  the index of the entry
	 */
	public ComboEntry(ParameterBinder owner, String label, JComboBox combo, int index)
	{
		this.owner = owner;
		this.label = label;
		this.index = index;
		this.combo = combo;
	}//ComboEntry

	/** Name of this combo entry. */
	public String					label;

	/** Index of this combo entry. */
	public int						index;

	/** Swing combo box instance for this entry. */
	public JComboBox<String>	combo;

	/** The form that owns this entry. */
	final ParameterBinder					owner;
}//ComboEntry
