/*
 * Text-entry panel that checks a typed name on each edit and writes the accepted name into a
 * shared LayeredVelocityModel. Document changes, checkbox clicks, reset and isInputValid all route
 * through validateInput. validateInput first clears settings.value, then rejects short or
 * non-alphanumeric names, adds a prefix and asks DebugTool whether the name is in use. A name that
 * is in use is accepted only when the override checkbox is ticked, and the checkbox is shown only
 * then. The message label turns red for a rejected name, blue for a free one and the validColor
 * shade for an accepted override.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ValidatedTextWidget extends LinearLayoutWidget implements ItemListener, ActionListener, Refreshable, DocumentListener {
	protected LayeredVelocityModel settings;
	protected JTextField textField = new JTextField(strings[8]);
	protected JLabel messageLabel = new JLabel("");
	protected JCheckBox checkBox = new JCheckBox(strings[7]);
	protected Color validColor = new Color(150, 150, 0);
	/**
	 * The array is static, so it is filled when the class loads, before any instance field
	 * initializer reads strings[7] or strings[8].
	 */
	private static final String[] strings = {strings0(""), strings1(""), strings2(""), strings3(""), strings4(""), strings5(""),
		strings6(""), strings7(""), strings8("")};


	public ValidatedTextWidget(LayeredVelocityModel settings1) {
		super(LinearLayoutWidget.Direction.Vertical, 3, null);
		try {
			settings = settings1;
			// createSubTextField builds the labelled field inside this layout and replaces the
			// field made at declaration. The document listener must be attached to this returned
			// field.
			textField = createSubTextField(strings[6], strings[8], null);
			textField.getDocument().addDocumentListener(this);
			addComponent(messageLabel, 0);
			addComponent(checkBox, 0);
			// The box starts unticked, so a name already in use is refused until the user confirms
			// it by ticking.
			checkBox.setSelected(false);
			checkBox.addActionListener(this);
			addStretch(10);
			// Runs once here so that the label and settings.value match the initial text before
			// any edit.
			validateInput();
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}


	@Override
	public void reset() {
		try {
			validateInput();
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}


	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == checkBox) {
				validateInput();
			}
		}
		catch (Exception ee) {
			ExceptionMonitor.add(ee);
		}
	}


	@Override
	public void itemStateChanged(ItemEvent e) {
	}


	@Override
	public GenericObjectListener getListener() {
		return null;
	}


	@Override
	public boolean isInputValid() {
		return validateInput();
	}


	@Override
	public void refresh() {
		try {
			settings.mode = SmoothingMode.Normal;
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}


	@Override
	public void writeEntries() {
	}


	public boolean validateInput() {
		int x = Constants.debugFlag;
		try {
			// settings.value is cleared first, so every rejection path leaves no stale name in the
			// shared settings.
			settings.value = "";
			String name = textField.getText();

			{
				messageLabel.setText("");
				int length = name.length();
				if (x == 0) {
					// For example, "ab" (length 2) is rejected here, while "abc" goes on to the
					// alphanumeric test.
					if (length < 3) {
						messageLabel.setForeground(Color.red);
						messageLabel.setText(strings[2]);
						return false;
					}
					// The length variable is reused as a flag: it becomes 1 when the name passes
					// Tools_Strings.isAlphaNumeric and 0 otherwise, so the next test rejects a
					// failing name.
					length = Tools_Strings.isAlphaNumeric(name, true, false) ? 1 : 0;
				}
				if (length == 0) {
					messageLabel.setForeground(Color.red);
					messageLabel.setText(strings[4]);
					return false;
				}
			}
			// The prefix is added before the in-use lookup, and the prefixed form is what gets
			// stored in settings.value.
			name = strings[5] + name;
			boolean inUse = DebugTool.isInUse(name, true, true);
			// The override checkbox is visible only while the prefixed name is reported as in use.
			checkBox.setVisible(inUse);
			if (x != 0) {
				return inUse;
			}
			if (inUse) {
				// Ticking the box accepts the in-use name, because actionPerformed reruns this
				// method on each click.
				if (checkBox.isSelected()) {
					settings.value = name;
					messageLabel.setForeground(validColor);
					messageLabel.setText(String.format(strings[1], name));
					return true;
				}
				else {
					messageLabel.setForeground(Color.red);
					messageLabel.setText(String.format(strings[3], name));
					return false;
				}
			}
			else {
				settings.value = name;
				messageLabel.setForeground(Color.blue);
				messageLabel.setText(String.format(strings[0], name));
				return true;
			}
		}
		catch (Exception e) {
			// Any exception is logged and treated as invalid input.
			ExceptionMonitor.add(e);
			return false;
		}
	}


	/**
	 * insertUpdate, removeUpdate and changedUpdate all revalidate, so every keystroke refreshes
	 * the label and settings.value.
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
		try {
			validateInput();
		}
		catch (Exception ee) {
			ExceptionMonitor.add(ee);
		}
	}


	@Override
	public void removeUpdate(DocumentEvent e) {
		try {
			validateInput();
		}
		catch (Exception ee) {
			ExceptionMonitor.add(ee);
		}
	}


	@Override
	public void changedUpdate(DocumentEvent e) {
		try {
			validateInput();
		}
		catch (Exception ee) {
			ExceptionMonitor.add(ee);
		}
	}


	// XOR mask cycling over five values by character position
	private static int mask(int index) {
		switch (index % 5) {
			case 0:
				return 40;
			case 1:
				return 49;
			case 2:
				return 58;
			case 3:
				return 98;
			default:
				return 4;
		}
	}


	/**
	 * strings0 through strings8 share this body: each character is XORed with mask of its position
	 * and the result is interned. Applying it twice returns the input.
	 */
	private static String strings0(String x) {
		char[] result = x.toCharArray();
		for (int i = 0, count = result.length; i < count; i++) {
			result[i] = (char) (result[i] ^ mask(i));
		}
		return new String(result).intern();
	}


	private static String strings1(String x) {
		char[] result = x.toCharArray();
		for (int i = 0, count = result.length; i < count; i++) {
			result[i] = (char) (result[i] ^ mask(i));
		}
		return new String(result).intern();
	}


	private static String strings2(String x) {
		char[] result = x.toCharArray();
		for (int i = 0, count = result.length; i < count; i++) {
			result[i] = (char) (result[i] ^ mask(i));
		}
		return new String(result).intern();
	}


	private static String strings3(String x) {
		char[] result = x.toCharArray();
		for (int i = 0, count = result.length; i < count; i++) {
			result[i] = (char) (result[i] ^ mask(i));
		}
		return new String(result).intern();
	}


	private static String strings4(String x) {
		char[] result = x.toCharArray();
		for (int i = 0, count = result.length; i < count; i++) {
			result[i] = (char) (result[i] ^ mask(i));
		}
		return new String(result).intern();
	}


	private static String strings5(String x) {
		char[] result = x.toCharArray();
		for (int i = 0, count = result.length; i < count; i++) {
			result[i] = (char) (result[i] ^ mask(i));
		}
		return new String(result).intern();
	}


	private static String strings6(String x) {
		char[] result = x.toCharArray();
		for (int i = 0, count = result.length; i < count; i++) {
			result[i] = (char) (result[i] ^ mask(i));
		}
		return new String(result).intern();
	}


	private static String strings7(String x) {
		char[] result = x.toCharArray();
		for (int i = 0, count = result.length; i < count; i++) {
			result[i] = (char) (result[i] ^ mask(i));
		}
		return new String(result).intern();
	}


	private static String strings8(String x) {
		char[] result = x.toCharArray();
		for (int i = 0, count = result.length; i < count; i++) {
			result[i] = (char) (result[i] ^ mask(i));
		}
		return new String(result).intern();
	}
}
