/*
 * Form for entering a name: a text field, a status label and a label showing the resulting path
 * under the application data directory. Every edit of the field's document reruns validateName,
 * which writes its verdict into the status label, and then broadcasts the widget to registered
 * listeners, so they can call getEnteredName and validateName afterwards. The static mode switches
 * validateName between its normal checks (0) and a different rule.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NameInputWidget extends GridLayoutWidget implements DocumentListener {
	public static int mode;
	protected GenericObjectListener listeners;
	protected JTextField nameField;
	protected JLabel statusLabel;
	protected JLabel pathLabel;
	
	private static final String[] messages;

	public NameInputWidget(int columns) {
		super(columns, messages[2]);
		this.listeners = new GenericObjectListener();
		this.nameField = new JTextField("");
		this.statusLabel = new JLabel("", SwingConstants.LEFT);
		this.pathLabel = new JLabel("", SwingConstants.LEFT);
		// Three rows of label plus component: c++ moves to the next column, r++ on a row's second
		// component starts the next row, and c is reset to 0.
		try {
			int c = 0;
			int r = 0;
			this.nameField.getDocument().addDocumentListener(this);
			addComponent(new JLabel(messages[1]), r, c++, 0.0, 0.0);
			addComponent(nameField, r++, c++, 0.0, 10.0);
			c = 0;
			addComponent(new JLabel(messages[0]), r, c++);
			addComponent(statusLabel, r++, c++, 1.0, 10.0);
			c = 0;
			addComponent(new JLabel(messages[3]), r, c++, 0.0, 0.0);
			addComponent(pathLabel, r++, c++, 1.0, 10.0);
			Tools_Widget.adjustFontSize(pathLabel, -2);
			// Runs once so the status and path labels reflect the initially empty field.
			validateName();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public GenericObjectListener getListeners() {
		return listeners;
	}

	public String getEnteredName() {
		return nameField.getText();
	}

	public boolean validateName() {
		int mode = NameInputWidget.mode;
		try {
			String name = nameField.getText();
			statusLabel.setText("");
			int sz = name.length();
			
			boolean startsWithNumber;
			// In mode 0 a name fails if shorter than 3 characters, not alphanumeric, or starting
			// with a number; for example "ab" stops at the length check with a red status.
			if (mode == 0) {
				if (sz < 3) {
					statusLabel.setForeground(Color.red);
					statusLabel.setText(messages[6]);
					return false;
				}
				boolean valid = Tools_Strings.isAlphaNumeric(name, true, false);
				if (!valid) {
					statusLabel.setForeground(Color.red);
					statusLabel.setText(messages[4]);
					return false;
				}
				startsWithNumber = Tools_Strings.startsWithNumber(name);
			} else {
				// In any other mode every non-empty name counts as failing, so only an empty name
				// reaches the path check.
				startsWithNumber = sz != 0;
			}
			if (startsWithNumber) {
				statusLabel.setForeground(Color.red);
				statusLabel.setText(messages[5]);
				return false;
			}
			String dir = AppContext.getInstance().getDataDirectory();
			String path = dir + "" + name;
			pathLabel.setText(path);
			boolean exists = Tools_FileSystem.exists_path(path);
			// Outside mode 0 the result is just whether the path exists, and the status label is
			// left empty.
			if (mode != 0)
				return exists;
			if (exists) {
				statusLabel.setForeground(Color.red);
				statusLabel.setText(messages[7]);
				return false;
			}
			statusLabel.setForeground(Color.blue);
			statusLabel.setText(messages[8]);
			return true;
		} catch (Exception e) {
			// Any exception is recorded, reported in the status label and treated as invalid.
			ExceptionMonitor.add(e);
			statusLabel.setText(messages[9]);
			if (mode != 0) {
				AppContext2.counter++;
			}
			return false;
		}
	}

	public void insertUpdate(DocumentEvent e) {
		try {
			validateName();
			listeners.broadcast(this, null);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	public void removeUpdate(DocumentEvent e) {
		try {
			validateName();
			listeners.broadcast(this, null);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	public void changedUpdate(DocumentEvent e) {
		try {
			validateName();
			listeners.broadcast(this, null);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	static {
		messages = new String[]{
			"", 
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			""
		};
		// XOR-decodes the stored messages
		int[] key = { 116, 52, 30, 3, 86 };
		for (int n = 0; n < messages.length; n++) {
			char[] chars = messages[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ key[i % 5]);
			}
			messages[n] = new String(chars).intern();
		}
	}
}
