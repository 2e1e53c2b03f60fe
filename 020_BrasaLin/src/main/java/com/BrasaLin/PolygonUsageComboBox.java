/*
 * Offers three labels in a drop-down and turns the chosen position into a PolygonUsage constant by
 * ordinal, with the labels unmasked once at class load.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.PolygonUsage;

import javax.swing.JComboBox;

public class PolygonUsageComboBox
	extends JComboBox<String>
	{
	final ParentDialog owner;

	public PolygonUsageComboBox(ParentDialog owner)
		{
		super();

		this.owner = owner;

		// Items go in as Labels[2], Labels[1], Labels[0], so list position 0 shows Labels[2];
		// getPolygonUsage maps position 0 straight to PolygonUsage.values()[0].
		addItem(Labels[2]);
		addItem(Labels[1]);
		addItem(Labels[0]);
		}

	public PolygonUsage getPolygonUsage()
		{
		return PolygonUsage.values()[getSelectedIndex()];
		}

	private static final String[] Labels = new String[]
		{
		decode(""),
		decode(""),
		decode("")
		}
	;

	// Reverses the XOR masking applied to the label strings
	private static String decode(String masked)
		{
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++)
			{
			int key;
			switch (i % 5)
				{
				case 0: key = 32; break;
				case 1: key = 61; break;
				case 2: key = 26; break;
				case 3: key = 108; break;
				default: key = 110; break;
				}
			chars[i] = (char) (chars[i] ^ key);
			}
		return new String(chars).intern();
		}

	}
