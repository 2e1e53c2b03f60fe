/*
 * A vertical layout widget holding a text field whose content is checked on every edit. The
 * constructor registers the widget itself as the field's document listener, so each insert, remove
 * or attribute change re-runs validateInput. validateInput puts a red or blue message in
 * statusLabel and returns whether the text passes. isActive and reset also call validateInput, so
 * isActive always reflects the current text.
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

public class TextValidatorWidget extends LinearLayoutWidget implements ItemListener, ActionListener, ProcessControl, DocumentListener {



	/**
	 * The constructor replaces this field with the one from createSubTextField, and only that
	 * replacement carries the document listener.
	 */
	protected JTextField textField = new JTextField(strings[1]);

	protected JLabel statusLabel = new JLabel("");

	protected Color highlightColor = new Color(150, 150, 0);

	public TextValidatorWidget() {

		super(Direction.Vertical, 3, null);

		try {

			textField = createSubTextField(strings[0], strings[2], null);
			textField.getDocument().addDocumentListener(this);

			addStretch(10);
			// Validating once here sets statusLabel for the initial text before any edit happens.
			validateInput();

		} catch (Exception ee) {

			ExceptionMonitor.add(ee);

		}
	}

	@Override
	public void reset() {

		try {

			validateInput();

		} catch (Exception ee) {

			ExceptionMonitor.add(ee);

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
	public boolean isActive() {

		return validateInput();

	}

	@Override
	public void start() {

	}

	@Override
	public void stop() {

	}


	/**
	 *
	 * @return - a boolean that indicates whether the input is valid or not
	 */
	public boolean validateInput() {

		try {

			String text = textField.getText();

			// The label is cleared first, so each run starts from an empty message before one of
			// the three outcomes sets it.
			statusLabel.setText("");

			// Length is checked before content, so a two-character entry such as "a!" reports
			// strings[5] rather than strings[4].
			if (text.length() < 3) {

				statusLabel.setForeground(Color.red);

				statusLabel.setText(strings[5]);

				return false;

			}

			// Text of three or more characters that Tools_Strings.isAlphaNumeric rejects with
			// these two flags gets strings[4] in red.
			if (!Tools_Strings.isAlphaNumeric(text, true, false)){

				statusLabel.setForeground(Color.red);

				statusLabel.setText(strings[4]);

				return false;

			}

			// Only text that passes both checks reaches this point, and it is shown in blue with
			// strings[3].
			statusLabel.setForeground(Color.blue);

			statusLabel.setText(String.format(strings[3]));

			return true;

		} catch (Exception ee) {

			// A failure during the check is logged and counts as invalid input.
			ExceptionMonitor.add(ee);

			return false;

		}
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		try {
			// Each document event revalidates, so the label tracks the text after every keystroke
			// or paste.
			validateInput();
		} catch (Exception ee) {
			ExceptionMonitor.add(ee);
		}
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		try {
			validateInput();
		} catch (Exception ee) {
			ExceptionMonitor.add(ee);
		}
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		try {
			validateInput();
		} catch (Exception ee) {
			ExceptionMonitor.add(ee);
		}
	}

	private static final String[] strings;

	// Decodes the string table with a rotating XOR key.
	static {

		String[] encoded = {"", "", "", "", "", ""};

		strings = new String[encoded.length];

		for (int index = 0; index < encoded.length; index++) {

			char[] chars = encoded[index].toCharArray();

			for (int pos = 0; pos < chars.length; pos++) {

				int key;

				switch (pos % 5) {
					case 0:
						key = 109;
						break;
					case 1:
						key = 39;
						break;
					case 2:
						key = 21;
						break;
					case 3:
						key = 18;
						break;
					default:
						key = 74;
						break;
				}

				chars[pos] = (char) (chars[pos] ^ key);

			}

			strings[index] = new String(chars).intern();

		}
	}
}
