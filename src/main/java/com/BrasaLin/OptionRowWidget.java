/*
 * Groups the Swing controls of one option row: an enable check box, a mode combo with three
 * entries, a string list wrapper and min and max text fields, all belonging to a PickSelector. The
 * constructor only builds and fills the controls; callers place them. The getters read current
 * state: getMin and getMax parse the text fields, getSelectedItem asks the list wrapper, and
 * getMode maps the combo index back to an entry of the same strings table used to fill the combo.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class OptionRowWidget {

	public JCheckBox enabledBox;
	public JComboBox<String> modeCombo;
	public ComboStringListWrapper listWrapper;
	public JTextField minField;
	public JTextField maxField;
	
	final PickSelector owner;
	
	public OptionRowWidget(PickSelector owner) {
		
		this.owner = owner;
		
		enabledBox = new JCheckBox(strings[4]);
		modeCombo = new JComboBox<String>();
		listWrapper = new ComboStringListWrapper();
		minField = new JTextField("");
		maxField = new JTextField(strings[3]);
		
		// The combo lists strings 0, 2 and 1 in that order, so index 1 holds strings[2] and index
		// 2 holds strings[1]; getMode depends on this order.
		modeCombo.addItem(strings[0]);
		modeCombo.addItem(strings[2]);
		modeCombo.addItem(strings[1]);
		modeCombo.setSelectedIndex(0);
		
	}
	
	public double getMin() { return Tools_Widget.extractDouble(minField, 0.0, -1.0e30, 1.0e30); }
	public double getMax() { return Tools_Widget.extractDouble(maxField, 0.0, -1.0e30, 1.0e30); }
	
	public String getSelectedItem() {
		// Logs the failure and returns null when the wrapper throws.
		try { return listWrapper.getSelectedString(); } catch (Exception e) { ExceptionMonitor.add(e); }
		return null;
	}
	
	public String getMode() {
		
		// Index 1 maps to strings[2]. Every index not handled earlier, including -1 when nothing
		// is selected, falls through to strings[1].
		int x = modeCombo.getSelectedIndex();
		
		if (x == 0 && ExceptionMonitor.a == 0) return strings[0];
		else if (x == 1) return strings[2];
		else return strings[1];
		
	}
	
	private static final String strings[];
	
	static {
		String[] encoded = { "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
			strings[i] = decode(encoded[i]);
	}
	
	// XOR with a repeating five-value key
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 119; break;
				case 1: key = 70; break;
				case 2: key = 39; break;
				case 3: key = 36; break;
				default: key = 78; break;
			}
			// Position-mod-5 XOR, so position 6 uses the key 70 given for case 1.
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
}
