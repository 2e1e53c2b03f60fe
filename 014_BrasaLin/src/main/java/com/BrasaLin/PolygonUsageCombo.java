/*
 * Combo box that lists three polygon usage labels and turns the selected row back into a
 * PolygonUsage value. Rows are added in the order table entry 1, entry 0, entry 2, and getUsage
 * maps the selected row index straight onto PolygonUsage.values(), so the row order must follow
 * the enum's declaration order.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.PolygonUsage;

import javax.swing.JComboBox;

public class PolygonUsageCombo extends JComboBox<String>
	{
	final UsageModel match;
	private static final String[] lookupStrings;


	//------------------------------------------------------------------------------
	//
	//   Name:     PolygonUsageCombo
	//
	//   Function: Class constructor
	//

	public PolygonUsageCombo(final UsageModel tack)
		{
		super();

		match = tack;

		addItem(PolygonUsageCombo.lookupStrings[1]);
		addItem(PolygonUsageCombo.lookupStrings[0]);
		addItem(PolygonUsageCombo.lookupStrings[2]);

		return;
		}


	//------------------------------------------------------------------------------
	//
	//   Name:     getUsage
	//
	//   Function: Create data access
	//
	//   Note: Returns the PolygonUsage of the selected entry
	//

	public PolygonUsage getUsage()
		{
		// getSelectedIndex returns -1 when nothing is selected, and -1 is not a position in the
		// values array.
		return PolygonUsage.values()[(getSelectedIndex())];
		}


	static
		{
		String[] strings;
		char c;
		int index;
		int next;
		int pos;
		int step;
		int length;
		String s;
		char[] chars;
		int key;
		strings = new String[3];
		index = 0;
		// Passes fill the table slots in the order 0, 1, 2, each decoding the current string with
		// the five-key XOR before storing it.
		for (s = "", next = -1; ;)
			{
			step = next;
			chars = s.toCharArray();
			length = chars.length;
			for (pos = 0; length > pos; ++pos)
				{
				c = chars[pos];
				switch (pos % 5)
					{
					case 0: key = 85; break;
					case 1: key = 121; break;
					case 2: key = 121; break;
					case 3: key = 126; break;
					default: key = 71; break;
					}
				chars[pos] = (char)(c ^ key);
				}
			s = new String(chars).intern();
			switch (step)
				{
				case 0:
					strings[index] = s;
					index = 2;
					s = "";
					next = 1;

					continue;
				case 1:
					strings[index] = s;

					break;
				default:
					strings[index] = s;
					index = 1;
					s = "";
					next = 0;

					continue;
				}
			break;
			}
		lookupStrings = strings;
		}
	}
