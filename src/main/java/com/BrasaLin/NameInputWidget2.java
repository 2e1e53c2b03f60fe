/*
 * A vertical panel reads a name from a text field and re-runs one validation routine whenever the
 * text changes, the check box is clicked or refresh is called. validateInput clears
 * model.layerColumn and tests the text's length and characters. It then adds a fixed prefix,
 * passes the result to CodeValidator.check, writes a coloured message to the status label and
 * stores the prefixed name in the model when it is accepted. The check box is visible only when
 * that check passes. Label texts come from a table built once when the class loads.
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


/**
 * Panel that validates a name typed by the user and shows the result in a status label.
 */
public class NameInputWidget2 extends LinearLayoutWidget implements ItemListener, ActionListener, Refreshable, DocumentListener {

	protected LayerModel model;
	protected JTextField inputField = new JTextField(strings[0]);
	protected JLabel statusLabel = new JLabel("");
	protected JCheckBox checkBox = new JCheckBox(strings[1]);
	protected Color okColor = new Color(150, 150, 0);

	public NameInputWidget2(LayerModel model) {
		super(LinearLayoutWidget.Direction.Vertical, 3, null);

		try {

			this.model = model;

			inputField = this.createSubTextField(strings[2], strings[0], null);
			inputField.getDocument().addDocumentListener(this);

			this.addComponent(statusLabel, 0);
			this.addComponent(checkBox, 0);
			checkBox.setSelected(false);
			checkBox.addActionListener(this);

			this.addStretch(10);

			// Runs once during construction so the label and the check box visibility match the
			// initial text before any edit.
			validateInput();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}

	}
	
	@Override
	public void refresh(){
		try {
			validateInput();
		}
		catch(Exception e){
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent event){
		try {
			if (event.getSource() == checkBox){
				validateInput();
			}
		}
		catch (Exception e){
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent event) {

	}

	@Override
	public GenericObjectListener getListener() {
		return null;
	}

	public boolean isInputValid() {

		return validateInput();
	}

	@Override
	public void reset() {

		try {
			// Only the filter mode is reset; the text field and label keep their state until the
			// next validation.
			this.model.filterMode = AnisotropyMode.Normal;
		}
		catch (Exception e){
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void writeEntries() {

	}

	public boolean validateInput() {

		// When flag is nonzero, the length and character tests are skipped, length keeps the raw
		// text length so only empty text fails below, and the result is the check's answer with
		// the label left blank.
		int flag = ExceptionMonitor.a;

		try {

			// Cleared first so that no rejecting path leaves a stale name in the model; only
			// accepting paths write it again.
			model.layerColumn = "";
			int length;
			boolean ok;
			boolean valid;
			
			String userInput, safeField = inputField.getText();
			
			safeText: {
				statusLabel.setText("");

				length = safeField.length();

				if (flag == 0){
					if (length < 3) {
						statusLabel.setForeground(Color.red);
						statusLabel.setText(strings[5]);
						valid = false;
						break safeText;
					}

					userInput = safeField;

					// 1 when the text is alphanumeric, 0 otherwise
					length = Tools_Strings.isAlphaNumeric(userInput, true, false) ? 1 : 0;
				}

				// With flag 0, length now holds 1 or 0. For example, "ab" already failed the
				// three-character test, while "ab!" passes that test and is rejected here.
				if (length == 0) {
					statusLabel.setForeground(Color.red);
					statusLabel.setText(strings[3]);
					valid = false;
					break safeText;
				}

				userInput = strings[8] + safeField;

				ok = CodeValidator.check(userInput, true, true);

				checkBox.setVisible(ok);

				if (flag != 0){
					valid = ok;
					break safeText;
				}

				// A passing name is accepted only once the user ticks the check box; unticked, it
				// is shown in red and returns false.
				if (ok) {
					if (checkBox.isSelected()) {

						model.layerColumn = userInput;
						statusLabel.setForeground(okColor);
						statusLabel.setText(String.format(strings[6], userInput));
						valid = true;
						break safeText;
					}

					statusLabel.setForeground(Color.red);
					statusLabel.setText(String.format(strings[4], userInput));
					valid = false;
					break safeText;
				}

				// A name that fails the check is still stored and reported as valid, shown in
				// blue.
				model.layerColumn = userInput;
				statusLabel.setForeground(Color.blue);
				statusLabel.setText(String.format(strings[7], userInput));
				valid = true;
			}


			// The labelled block ensures valid is assigned on every path before it is returned.
			return valid;
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			// Any exception is recorded and the input counts as invalid.
			return false;
		}
	}

	@Override
	public void insertUpdate(DocumentEvent event){
		try {
			// Every document change, even one typed character, re-runs the full validation.
			validateInput();
		}
		catch (Exception e){
			ExceptionMonitor.add(e);
		}
	}
	@Override
	public void removeUpdate(DocumentEvent event){
		try {
			validateInput();
		}
		catch (Exception e){
			ExceptionMonitor.add(e);
		}
	}
	@Override
	public void changedUpdate(DocumentEvent event){
		try {
			validateInput();
		}
		catch (Exception e){
			ExceptionMonitor.add(e);
		}
	}

/**
 * Filled by the static block at class load, before any instance field initializer reads strings[0]
 * or strings[1].
 */
private static final String[] strings;
static
{
String[] encoded = { "", "", "", "", "", "", "", "", "" };
String[] decoded = new String[9];
for (int index = 0; index < encoded.length; index++)
{
    char[] chars = encoded[index].toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
        int mask;
        // Each character is XORed with a mask picked by its position modulo 5, so the mask pattern
        // repeats every five characters.
        switch (i % 5)
        {
            case 0:
                mask = 125;
                break;
            case 1:
                mask = 41;
                break;
            case 2:
                mask = 70;
                break;
            case 3:
                mask = 70;
                break;
            default:
                mask = 65;
                break;
        }
        chars[i] = (char) (chars[i] ^ mask);
    }
    decoded[index] = new String(chars).intern();
}
strings = decoded;
}

}
