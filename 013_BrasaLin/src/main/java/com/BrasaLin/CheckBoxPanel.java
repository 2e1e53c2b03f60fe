package com.BrasaLin;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * This class holds the controls of one option row: a checkbox, a ChoiceBox and two
 * text fields.
 * <br><br><b>Major Data Members</b><br>
 * <b>checkBox</b> - Its selected status<br>
 * <b>slot</b> - A ChoiceBox of choices<br>
 * <b>valueField</b> - A text field, initially "0"<br>
 * <b>nameField</b> - A text field for a name<br>
 */
public class CheckBoxPanel {
	
	public JCheckBox checkBox;
	public ChoiceBox slot;
	public JTextField valueField;
	public JTextField nameField;

	final OptionsPanel owner;
	private static final String[] strings;

	// Strings are stored XOR-masked and decoded at class load.
	static {
		String[] encoded = {"", ""};
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				switch (pos % 5) {
					case 0: mask = 77;
						break;
					case 1: mask = 123;
						break;
					case 2: mask = 54;
						break;
					case 3: mask = 13;
						break;
					default: mask = 117;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
			}
			strings[n] = new String(chars).intern();
		}
	}
	
	/**
	 * Protected constructor.
	 * @param owner the panel owning this row
	 */
	protected CheckBoxPanel(OptionsPanel owner) {
		this.owner = owner;
		
		checkBox = new JCheckBox(strings[0]);
		slot = new ChoiceBox();
		valueField = new JTextField("0");
		nameField = new JTextField(strings[1]);

	}
	
}
