/*
 * Groups the widgets for one search filter: an enable check box, a three-entry mode combo, a
 * string list and minimum and maximum text fields. Its getters read the current values from those
 * widgets. The combo entries and the strings returned by getSelectedMode come from the same static
 * table, so the returned mode matches the shown entry when RuntimeFlags.guardFlag is 0.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class SearchOptionsPanel {

	public SearchOptionsPanel(final PickSelector window) {
		owner = window;
		enableCheckBox = new JCheckBox(lookupStrings[4]);
		modeCombo = new JComboBox<String>();
		stringList = new ComboStringListWrapper();
		minField = new JTextField("");
		maxField = new JTextField(lookupStrings[3]);
		// Items are added in reverse table order. Combo index 0 holds lookupStrings[2], index 1
		// holds [1] and index 2 holds [0], and getSelectedMode depends on this mapping.
		modeCombo.addItem(lookupStrings[2]);
		modeCombo.addItem(lookupStrings[1]);
		modeCombo.addItem(lookupStrings[0]);
		modeCombo.setSelectedIndex(0);

	}

	public double getMinValue() {
		// The minimum and maximum are read the same way with the same bounds. Nothing here
		// requires the minimum to be no larger than the maximum.
		return Tools_Widget.extractDouble(minField, 0.0, -1.e30, 1.e30);
	}

	public double getMaxValue() {
		return Tools_Widget.extractDouble(maxField, 0.0, -1.e30, 1.e30);
	}

	public String getSelectedString() {
		try {
			// Returns null if the list wrapper throws.
			return stringList.getSelectedString();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return null;
		}
	}

	/**
	 * With guardFlag 0, index 0 returns lookupStrings[2], index 1 returns [1], and index 2 or -1
	 * (no selection) returns [0]. With a nonzero guardFlag, index 0 also falls through to [0].
	 */
	public String getSelectedMode() {
		int selectedIndex = modeCombo.getSelectedIndex();
		if (RuntimeFlags.guardFlag == 0) {
			if (selectedIndex == 0)
				return lookupStrings[2];
			selectedIndex = modeCombo.getSelectedIndex();
		}
		if (selectedIndex == 1)
			return lookupStrings[1];
		return lookupStrings[0];
	}

	public JCheckBox enableCheckBox;
	public JComboBox<String> modeCombo;
	public ComboStringListWrapper stringList;
	public JTextField minField, maxField;
	final PickSelector owner;
	private static final String[] lookupStrings;

	static {
		// decode the string table
		String[] strings = new String[5];
		for (int n = 0; n < strings.length; n++) {
			char[] chars = "".toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 49;
					break;
				case 1:
					key = 55;
					break;
				case 2:
					key = 63;
					break;
				case 3:
					key = 108;
					break;
				default:
					key = 54;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
		lookupStrings = strings;
	}
}
