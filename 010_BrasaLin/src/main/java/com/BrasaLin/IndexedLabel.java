package com.BrasaLin;

/**
 * Pairs an index with a label.
 */
public class IndexedLabel
{
	/** Index of the entry. */
	public int		index	= 0;

	/** Label text of the entry. */
	public String	label	= "";

	/** The object that owns this entry. */
	final LabelChooser	owner;

	/**
	 * Creates a pairing between an entry index and its label.
	 * @param owner  the object that owns this entry
	 * @param index  the index of the entry
	 * @param label  the label text
	 */
	public IndexedLabel(LabelChooser owner, int index, String label)
	{
		this.owner = owner;
		this.index = index;
		this.label = label;
	}//IndexedLabel
}//IndexedLabel
