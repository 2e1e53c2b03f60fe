/*
 * A three-item combo box whose selected position is returned as the PolygonUsage constant at that
 * same ordinal. The item order must therefore match the enum's declaration order.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.PolygonUsage;

import javax.swing.JComboBox;

/** A combo box to select a {@link PolygonUsage}. */
public class PolygonUsageSelector extends JComboBox<String>
{
	/**
	 * Constructor.
	 *
	 * @param featureFlags the {@link GlobalFlags}
	 */
	public PolygonUsageSelector(GlobalFlags featureFlags)
	{
		super();
		boolean enabled = GlobalFlags.debugMode;
		owner = featureFlags;

		// The display order takes the table's slots 1, 0, 2. Position 0 maps to
		// PolygonUsage.values()[0].
		addItem(strings[1]);
		addItem(strings[0]);
		addItem(strings[2]);

		if(enabled)
		{
			ProjectSession.toggleState = !ProjectSession.toggleState;
		}
	}

	/**
	 * Returns the selected {@link PolygonUsage}.
	 *
	 * @return the selected {@link PolygonUsage}
	 */
	public PolygonUsage getSelectedUsage()
	{
		// With no selection getSelectedIndex returns -1, and the array access throws
		// ArrayIndexOutOfBoundsException.
		return(PolygonUsage.values()[getSelectedIndex()]);
	}

	/** The {@link GlobalFlags}. */
	final GlobalFlags owner;

	private static final String[] strings;

	/**
	 * The default branch fills slot 0, case 0 fills slot 1 and case 1 fills slot 2, then the loop
	 * ends. Each character is XORed with a five-value cycle chosen by position.
	 */
	static
	{
		String[] table = new String[3];
		int slot = 0;
		String encoded = "";
		int state = -1;
		while(true)
		{
			int current = state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			for(int k = 0; k < length; k++)
			{
				int key;
				switch(k % 5)
				{
					case 0:
						key = 52;
						break;
					case 1:
						key = 69;
						break;
					case 2:
						key = 99;
						break;
					case 3:
						key = 54;
						break;
					default:
						key = 122;
						break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			String decoded = new String(chars).intern();
			switch(current)
			{
				case 0:
					table[slot] = decoded;
					slot = 2;
					encoded = "";
					state = 1;
					continue;
				case 1:
					table[slot] = decoded;
					break;
				default:
					table[slot] = decoded;
					slot = 1;
					encoded = "";
					state = 0;
					continue;
			}
			break;
		}
		strings = table;
	}
}
