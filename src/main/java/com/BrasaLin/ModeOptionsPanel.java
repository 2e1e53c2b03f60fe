/*
 * Builds the widgets for one set of options: a check box, a three-entry mode combo box with the
 * first entry selected, a string-list wrapper, and minimum and maximum text fields. getMinimum and
 * getMaximum read the text fields through Tools_Widget.extractDouble, passing 0.0 and a range of
 * -1e30 to 1e30. getSelectedMode maps the combo index back to the string added at that position.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Options with a check box, a mode selector and two numeric fields
 */
public class ModeOptionsPanel
	{
	final PickSelector owner; // Owner
	public JCheckBox checkBox;
	public JComboBox<String> comboBox;
	public ComboStringListWrapper stringList;
	public JTextField minField;
	public JTextField maxField;

	// Construct
	public ModeOptionsPanel(PickSelector a_owner)
		{
		owner = a_owner;
		checkBox = new JCheckBox(strings[3]);
		comboBox = new JComboBox<String> ();
		stringList = new ComboStringListWrapper();
		minField = new JTextField("");
		maxField = new JTextField(strings[4]);
		// The combo holds strings[1], strings[2] and strings[0] in that order, so getSelectedMode
		// relies on index 0, 1 and 2 matching them.
		comboBox.addItem(strings[1]);
		comboBox.addItem(strings[2]);
		comboBox.addItem(strings[0]);
		comboBox.setSelectedIndex(0);
		}

	public double getMinimum()
		{
		return Tools_Widget.extractDouble(minField, 0.0, -1.0E30, 1.0E30);
		}

	public double getMaximum()
		{
		return Tools_Widget.extractDouble(maxField, 0.0, -1.0E30, 1.0E30);
		}

	public String getSelectedText()
		{
		try { return stringList.getSelectedString(); } // Catch exceptions
		catch (Exception ex) { ExceptionMonitor.add(ex); }
		// Null is returned when the wrapper throws.
		return null;
		}

	/**
	 * @return Selected mode
	 */
	public String getSelectedMode()
		{
		int i = comboBox.getSelectedIndex();

		// When ExceptionMonitor.a is 0, index 0 gives strings[1]. Index 1 gives strings[2], and
		// any other index, including -1 for no selection, gives strings[0]. When a is non-zero,
		// index 0 also falls through to strings[0].
		if (0 == ExceptionMonitor.a)
			{
			if (0 == i) return strings[1];
			i = comboBox.getSelectedIndex();
			}

		if (1 == i) return strings[2];

		return strings[0];
		}

	private static final String[] strings;
	/**
	 * Fills the five strings in slot order 0 to 4, XOR-ing each character with a key that repeats
	 * every five positions.
	 */
	static
		{
		String[] ss = new String[5];
		String[] target = ss;
		int slot = 0;
		String encoded = "";
		int step = -1;
		while (true)
			{
			int current = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			for (int i = 0; length > i; i++)
				{
				char c = chars[i];
				int key = switch (i % 5)
					{
					case 0 -> 18;
					case 1 -> 121;
					case 2 -> 15;
					case 3 -> 32;
					default -> 40;
					};
				chars[i] = (char)(c ^ key);
				}
			String decoded = new String(chars).intern();
			switch (current)
				{
				case 0:
					{
					target[slot] = decoded;
					target = ss;
					slot = 2;
					encoded = "";
					step = 1;
					continue;
					}
				case 1:
					{
					target[slot] = decoded;
					target = ss;
					slot = 3;
					encoded = "";
					step = 2;
					continue;
					}
				case 2:
					{
					target[slot] = decoded;
					target = ss;
					slot = 4;
					encoded = "";
					step = 3;
					continue;
					}
				case 3:
					{
					target[slot] = decoded;
					strings = ss;
					break;
					}
				default:
					{
					target[slot] = decoded;
					target = ss;
					slot = 1;
					encoded = "";
					step = 0;
					continue;
					}
				}
			break;
			}
		}
	}
