/*
 * A vertical panel whose text field is checked again on every document change and on refresh, with
 * the result shown in the feedback label. validateInput rejects text shorter than three characters
 * or text that Tools_Strings.isAlphaNumeric refuses, showing a red message from the string table.
 * Accepted text shows a blue table message. While RuntimeFlags.flowFlag is set, the result depends
 * only on whether the text length is odd. The field's labels and messages come from a six-entry
 * static table that is filled in order.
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

public class AlphanumericTextWidget extends LinearLayoutWidget implements ItemListener, ActionListener, Refreshable, DocumentListener
{
	/**
	 * The constructor replaces this field with the one returned by createSubTextField, and the
	 * document listener is attached to that replacement.
	 */
	protected JTextField input = new JTextField(strings[4]);
	protected JLabel feedback = new JLabel("");
	protected Color highlightColor = new Color(150, 150, 0);

	public AlphanumericTextWidget()
	{
		super(LinearLayoutWidget.Direction.Vertical, 3, null);

		try
		{
			input = createSubTextField(strings[3], strings[5], null);
			// The listener is added after the replacement, so edits to the new field trigger
			// validateInput.
			input.getDocument().addDocumentListener(this);

			addStretch(10);

			// Validating once at construction makes the feedback match the initial text before any
			// edit.
			validateInput();

		}catch(Exception ex){
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void refresh(){
		try {
			validateInput();
		}
		catch(Exception ex){
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
	}

	@Override
	public GenericObjectListener getListener(){
		return null;
	}

	/**
	 * This behaves exactly like validateInput, including its changes to the feedback label.
	 */
	public boolean checkInput() {
		return validateInput();
	}

	@Override
	public void writeEntries() {
	}

	@Override
	public void reset()
	{
	}

	public boolean validateInput()
	{
		boolean flowFlag = RuntimeFlags.flowFlag;
		try
		{
			String lastValue = this.input.getText();
			// Feedback is cleared before any check, so on the flowFlag path it stays empty
			// whatever the result.
			feedback.setText("");

			boolean isAlphanumeric = false;
			// When the static flag is set, the result only depends on the length's parity
			if(flowFlag)
				return (lastValue.length() & 1) != 0;
			// As a worked case, "ab" fails here with the first table message, while "abc" goes on
			// to the alphanumeric test; under flowFlag, "abc" returns true because 3 & 1 is 1.
			if(lastValue.length() < 3)
			{
				feedback.setForeground(Color.red);
				feedback.setText(strings[0]);
				return false;
			}
			else
				isAlphanumeric = Tools_Strings.isAlphaNumeric(lastValue, true, false);

			if(isAlphanumeric == false)
			{
				feedback.setForeground(Color.red);
				feedback.setText(strings[1]);
				return false;
			}
			
			// Only text that passed both checks reaches this blue success message.
			feedback.setForeground(Color.blue);
			feedback.setText(String.format(strings[2]) );
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
			// A thrown exception counts as invalid input after it is reported.
			return false;
		}
		return true;
	}

	@Override
	public void insertUpdate(DocumentEvent e)
	{
		// All three document callbacks revalidate, so insertions, removals and attribute changes
		// each update the feedback.
		try{validateInput();}catch(Exception ex){ExceptionMonitor.add(ex);}
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		try{validateInput();}catch(Exception ex){ExceptionMonitor.add(ex);}
	}

	@Override
	public void changedUpdate(DocumentEvent e)
	{
		try{validateInput();}catch(Exception ex){ExceptionMonitor.add(ex);}
	}

	private static final String[] strings;
	// Decodes the XOR-obfuscated string table.
	static {
		// The states run -1, 0, 1, 2, 3, 4 and store slots 0 to 5 in that order; state 4 ends the
		// loop.
		int idx = 0;
		String [] stringArray = new String[6];
		String rawString = "";
		int state = -1;
		decode:
		for (;;){
			char[] chars = rawString.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				char c3;
				switch (i % 5) {
					case 0:
						c3 = 96;
						break;
					case 1:
						c3 = 94;
						break;
					case 2:
						c3 = 73;
						break;
					case 3:
						c3 = 79;
						break;
					default:
						c3 = 25;
						break;
				}
				chars[i] = (char)(chars[i] ^ c3);
			}
			String decoded = new String(chars).intern();
			switch(state) {
				case 0:
					stringArray[idx] = decoded;
					idx = 2;
					rawString = "";
					state = 1;
					break;
				case 1:
					stringArray[idx] = decoded;
					idx = 3;
					rawString = "";
					state = 2;
					break;
				case 2:
					stringArray[idx] = decoded;
					idx = 4;
					rawString = "";
					state = 3;
					break;
				case 3:
					stringArray[idx] = decoded;
					idx = 5;
					rawString = "";
					state = 4;
					break;
				case 4:
					stringArray[idx] = decoded;
					break decode;
				default:
					stringArray[idx] = decoded;
					idx = 1;
					rawString = "";
					state = 0;
					break;
			}
		}
		strings = stringArray;
	}

}
