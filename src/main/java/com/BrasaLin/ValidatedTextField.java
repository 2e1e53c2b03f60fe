/*
 * A vertical widget holding a text field that is checked whenever its text changes: validateInput
 * sets a status message and colour and returns whether the text passes. The document listener
 * methods, refresh and isActive all run that check. The widget's texts come from a table that the
 * static block builds once, when the class loads.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ValidatedTextField extends LinearLayoutWidget implements ItemListener, ActionListener, Session, DocumentListener {
	/**
	 * Six texts: strings[1] starts the first field; strings[2] and strings[0] go to addTextField;
	 * strings[3], [4] and [5] are the status messages for short, rejected and accepted text.
	 */
	private static final String[] strings;

	protected JTextField textField;
	protected JLabel statusLabel;
	protected Color statusColor;

	// Decodes the XOR-encoded string table
	static {
		String[] result = new String[6];
		String[] target = result;
		int index = 0;
		String encoded = "";
		int next = -1;
		// Each pass XORs character k of encoded with one of five keys picked by k % 5 and stores
		// the result at index. The state in next runs -1, then 0 to 4, so slots 0 to 5 fill in
		// order, and case 4 publishes the array.
		while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			char[] chars1 = chars;
			for (int k = 0; (length = length) > k; k++) {
				char[] chars2 = chars1;
				int pos = k;
				char ch = chars2[pos];
				int key;
				switch (k % 5) {
				case 0:
					key = 118;
					break;
				case 1:
					key = 76;
					break;
				case 2:
					key = 9;
					break;
				case 3:
					key = 106;
					break;
				default:
					key = 88;
					break;
				}
				chars2[pos] = (char) (ch ^ key);
			}
			String decoded= new String(chars1).intern();
			int k = length;
			switch (current) {
			case 0:
				target[index] = decoded;
				target = result;
				index = 2;
				encoded = "";
				next = 1;
				continue;
			case 1:
				target[index] = decoded;
				target = result;
				index = 3;
				encoded = "";
				next = 2;
				continue;
			case 2:
				target[index] = decoded;
				target = result;
				index = 4;
				encoded = "";
				next = 3;
				continue;
			case 3:
				target[index] = decoded;
				target = result;
				index = 5;
				encoded = "";
				next = 4;
				continue;
			case 4:
				target[index] = decoded;
				strings = result;
				break;
			default:
				target[index] = decoded;
				target = result;
				index = 1;
				encoded = "";
				next = 0;
				continue;
			}
			break;
		}
	}
	
	public ValidatedTextField() {
		super(LinearLayoutWidget.Direction.Vertical, 3, null);
		// This first field is replaced by the one addTextField returns, so the listener and every
		// later check use that returned field.
		textField = new JTextField(strings[1]);
		statusLabel = new JLabel("");
		statusColor = new Color(150, 150, 0);

		try {
			textField = addTextField(strings[2], strings[0], null);
			textField.getDocument().addDocumentListener(this);
			addTrailingGap(10);
			// Runs once the field exists, so the status matches the initial text.
			validateInput();
		}
		catch(Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
	}
	
	@Override
	public void itemStateChanged(ItemEvent event) {
	}

	@Override
	public void refresh() {
		try {
			validateInput();
		}
		catch(Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public GenericObjectListener getModel() {
		return null;
	}
	
	@Override
	public boolean isActive() {
		// Every call re-runs the check, so asking whether the widget is active can also change the
		// status label.
		return validateInput();
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}
	
	public boolean validateInput() {
		boolean b = ExceptionMonitor.a != 0;
		try {
			String str = textField.getText();
			// Cleared first, so no stale message outlives a check.
			statusLabel.setText("");
			int len = str.length();
			if(b)
				return (len & 1) != 0;
			// For example, "ab" fails here with strings[3] in red; text of three or more
			// characters then has to pass Tools_Strings.isValid(str, true, false).
			if(len < 3) {
				statusLabel.setForeground(Color.red);
				statusLabel.setText(strings[3]);
				return false;
			}
			if(!Tools_Strings.isValid(str, true, false)) {
				statusLabel.setForeground(Color.red);
				statusLabel.setText(strings[4]);
				return false;
			}
			statusLabel.setForeground(Color.blue);
			statusLabel.setText(String.format(strings[5]));
			return true;
		}
		catch(Exception e) {
			// Any exception counts as invalid text: it is logged and false is returned.
			ExceptionMonitor.add(e);
			return false;
		}
	}
	
	@Override
	public void insertUpdate(DocumentEvent e) {
		try {
			validateInput();
		}
		catch(Exception e1) {
			ExceptionMonitor.add(e1);
		}
	}
	
	@Override
	public void removeUpdate(DocumentEvent e) {
		try {
			validateInput();
		}
		catch(Exception e1) {
			ExceptionMonitor.add(e1);
		}
	}
	
	@Override
	public void changedUpdate(DocumentEvent e) {
		try {
			validateInput();
		}
		catch(Exception e1) {
			ExceptionMonitor.add(e1);
		}
	}

	
}
