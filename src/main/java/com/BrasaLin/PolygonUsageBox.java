package com.BrasaLin;

import com.SoldeBex.Shared.PolygonUsage;

import javax.swing.JComboBox;

/**
 * Combo box that lets the user select a polygon usage. The selected index
 * maps to the {@link PolygonUsage} value with the same ordinal.
 *
 * @see PolygonUsage
 * @see ComboOwner
 */
public class PolygonUsageBox extends JComboBox<String>
{ // class PolygonUsageBox
	/**
	 * Texts of the combo box items.
	 */
	private static final String[] labels = { decode(""), decode(""), decode("") };

	/**
	 * The owning object of this box.
	 */
	final GlobalFlags owner;

	/**
	 * Creates the usage box for its owning object.
	 *
	 * @param owner the owning ComboOwner
	 */
	public PolygonUsageBox(GlobalFlags owner)
	{ // constructor
		super();
		this.owner = owner;

		// Populate combo box items
		{ // initialization of labels
			addItem(PolygonUsageBox.labels[1]);
			addItem(PolygonUsageBox.labels[0]);
			addItem(PolygonUsageBox.labels[2]);
		}
	} // constructor

	// -----------------------------------------------------------------------------

	/**
	 * Converts the combo box selection index to the corresponding PolygonUsage enum value.
	 *
	 * @return the selected PolygonUsage value
	 */
	public PolygonUsage getUsage() { return PolygonUsage.values()[getSelectedIndex()]; }

	/**
	 * Restores a stored text.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 59; break;
				case 1: key = 67; break;
				case 2: key = 27; break;
				case 3: key = 92; break;
				default: key = 76; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	// -----------------------------------------------------------------------------
		
} // class PolygonUsageBox
