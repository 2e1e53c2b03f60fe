/*
 * Builds a vertical row with a sub text field that is checked again on every document change and
 * on refresh. validateField needs at least three characters that Tools_Strings.isAlphaNumeric
 * accepts. On failure it shows a red message, and on success a blue one. canApply reports the same
 * result. Labels and messages come from lookupStrings, filled once when the class loads, and the
 * other listener and model callbacks are empty.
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

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NumericInputRow extends LinearLayoutWidget implements
		ItemListener, ActionListener, Editable, DocumentListener {

	protected JTextField textField;
	protected JLabel statusLabel;
	protected Color warningColor;

	public NumericInputRow() {

		super(LinearLayoutWidget.Direction.Vertical, 3, null);

		try {

			warningColor = new Color(150, 150, 0);
			// This field is replaced by the one createSubTextField returns, and only that one gets
			// the document listener.
			textField = new JTextField(lookupStrings[2]);
			statusLabel = new JLabel("");

			textField = this.createSubTextField(lookupStrings[1],
					lookupStrings[0], null);

			// From here on, every insert, remove and attribute change in the field runs
			// validateField.
			textField.getDocument().addDocumentListener(this);

			this.addStretch(10);

			// Validates once at construction so the status reflects the initial text.
			validateField();

		} catch (Exception e) {

			ExceptionMonitor.add(e);
		}

	}

	@Override
	public void refresh() {

		try {

			validateField();

		} catch (Exception e) {

			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
	}

	@Override
	public GenericObjectListener getListener() {
		return null;
	}

	@Override
	public boolean canApply() {

		// Validates again rather than caching, so calling canApply also updates the status label.
		return this.validateField();
	}

	@Override
	public void updateModel() {
	}

	@Override
	public void apply() {
	}

	public boolean validateField() {

		try {

			String line = textField.getText();

			// Cleared first so each outcome below sets its own message and colour.
			statusLabel.setText("");

			// For example "ab" has length 2 and fails here, while "abc" goes on to the character
			// check.
			if (line.length() < 3) {
				statusLabel.setForeground(Color.red);
				statusLabel.setText(lookupStrings[4]);
				return false;
			}

			boolean alphaNum = Tools_Strings.isAlphaNumeric(line, true, false);

			if (!alphaNum) {
				statusLabel.setForeground(Color.red);
				statusLabel.setText(lookupStrings[3]);
				return false;
			}

			statusLabel.setForeground(Color.blue);

			// String.format with no arguments only expands escapes such as %% in the stored
			// message; a specifier needing an argument would throw, be logged and make the check
			// fail.
			statusLabel.setText(String.format(lookupStrings[5]));

			return true;

		} catch (Exception e) {

			// Any exception counts as invalid input.
			ExceptionMonitor.add(e);

			return false;
		}

	}

	@Override
	public void insertUpdate(DocumentEvent e) {

		try {

			validateField();

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void removeUpdate(DocumentEvent e) {

		// Deleting text can drop below three characters, so this path shows the length message
		// again.
		try {

			validateField();

		} catch (Exception ex) {

			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void changedUpdate(DocumentEvent e) {

		// Swing fires this for attribute changes, and revalidating then leaves the result
		// unchanged because the text is the same.
		try {

			validateField();

		} catch (Exception ex) {

			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Labels and messages indexed 0 to 5, used by the constructor and validateField.
	 */
	private static final String[] lookupStrings;
	static {
		// Fills the six slots in order. Each pass transforms s character by character with a key
		// chosen by position modulo 5, interns it and stores it at slot j. The nested k switches
		// then pick the next slot, and the pass with k equal to 4 stores slot 5 and publishes the
		// array.
		String[] ls = new String[6];
		int j = 0;
		int k = -1;
		String s = "";
		String[] out = ls;
		do {
			String text;
			char chars[];
			int i;
			text = s;
			chars = text.toCharArray();
			i = chars.length;
			for (int l = 0; i > l; l++) {
				char c = chars[l];
				char key;
				switch (l % 5) {
				default:
					key = '8';
					break;
				case 0: // '\0'
					key = '\034';
					break;
				case 1: // '\001'
					key = '\037';
					break;
				case 2: // '\002'
					key = '\021';
					break;
				case 3: // '\003'
					key = '#';
					break;
				}
				chars[l] = (char) (c ^ key);
			}
			text = new String(chars);
			s = text.intern();


			switch (k) {
			default:
				switch (k) {
				default:
					switch (k) {
					default:
						out[j] = s;
						out = ls;
						j = 1;
						s = "";
						k = 0;
						continue;

					case 0: // '\0'
						out[j] = s;
						out = ls;
						j = 2;
						s = "";
						k = 1;
						continue;

					case 1: // '\001'
						out[j] = s;
						out = ls;
						j = 3;
						s = "";
						k = 2;
						continue;
					}

				case 2: // '\002'
					out[j] = s;
					out = ls;
					j = 4;
					s = "";
					k = 3;
					continue;

				case 3: // '\003'
					out[j] = s;
					out = ls;
					j = 5;
					s = "";
					k = 4;
					continue;
				}

			case 4: // '\004'
				out[j] = s;
				lookupStrings = ls;
				break;

			}
			break;
		} while (true);
	}

}
