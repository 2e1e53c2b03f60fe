/*
 * Bundles the four Swing controls for one entry of a ControlPanel: an enable checkbox, a
 * ComboStringListWrapper, a value field starting at "0", and a name field. All four are public so
 * the panel can place and read them. The checkbox label and the name field's initial text come
 * from the strings table.
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class ControlGroup {
	public JCheckBox enabledCheckBox;
	public ComboStringListWrapper listCombo;
	public JTextField valueField;
	public JTextField nameField;

	final ControlPanel owner;

	protected ControlGroup(ControlPanel owner) {
		this.owner = owner;

		enabledCheckBox = new JCheckBox(strings[1]);

		listCombo = new ComboStringListWrapper();

		valueField = new JTextField("0");
		nameField = new JTextField(strings[0]);
	}

	private static final String[] strings;

	static {
		// Fills slot 0, then slot 1, and publishes the array. Class initialization finishes before
		// any constructor can read strings.
		String[] strArray = new String[2];
		String[] strArray2 = strArray;
		int n = 0;
		String string2 = "";
		int n2 = -1;
		while (true) {
			char[] cArray = string2.toCharArray();
			for (int i = 0; i < cArray.length; ++i) {
				int n4;
				switch (i % 5) {
				case 0: {
					n4 = 36;
					break;
				}
				case 1: {
					n4 = 8;
					break;
				}
				case 2: {
					n4 = 126;
					break;
				}
				case 3: {
					n4 = 39;
					break;
				}
				default: {
					n4 = 64;
				}
				}
				cArray[i] = (char) (cArray[i] ^ n4);
			}
			String decoded = new String(cArray).intern();
			switch (n2) {
			case 0: {
				strArray2[n] = decoded;
				strings = strArray;
				break;
			}
			default: {
				strArray2[n] = decoded;
				strArray2 = strArray;
				n = 1;
				string2 = "";
				n2 = 0;
				continue;
			}
			}
			break;
		}
	}
}
