/*
 * Lets the user enter a name and checks it on each edit and refresh: text of at least three
 * characters that Tools_Strings.isAlphaNumeric accepts is valid and reported in blue, anything
 * else in red with its reason. It keeps no model and writes nothing but its status label;
 * writeEntries, reset, actionPerformed and itemStateChanged do nothing.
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

/// Widget for entering an alphanumeric name of at least three characters
public class AlphanumericInputWidget extends LinearLayoutWidget implements ItemListener, ActionListener, Refreshable, DocumentListener {
	protected JTextField inputField;
	protected JLabel statusLabel;
	protected Color hintColor;

    /**
     * Six entries, filled when the class loads, so they are ready before the constructor reads
     * strings[0].
     */
    private static final String[] strings;
    static {
        final String[] t = new String[6];
        final String[] u = new String[] {
            /*0*/         "",
            /*1*/         "",
            /*2*/         "",
            /*3*/         "",
            /*4*/         "",
            /*5*/         ""};
        // decode the XOR-masked strings
        for (int pos = 0; pos < t.length; pos++) {
            final char[] cs = u[pos].toCharArray();
            // Each char is XORed with the key char picked by its position modulo 5, and each
            // result is interned.
            for (int i = 0; i < cs.length; i++) {
            	switch (i % 5) {
            		case 0: cs[i] = (char)(cs[i] ^ '*'); break;
            		case 1: cs[i] = (char)(cs[i] ^ '\001'); break;
            		case 2: cs[i] = (char)(cs[i] ^ 'S'); break;
            		case 3: cs[i] = (char)(cs[i] ^ '5'); break;
            		default: cs[i] = (char)(cs[i] ^ '@');
            	}
            }
            t[pos] = new String(cs).intern();
        }
        strings = t;
    }
	
	public AlphanumericInputWidget() {
		super(LinearLayoutWidget.Direction.Vertical, 3, null);
		inputField = new JTextField(strings[0]);
		statusLabel = new JLabel("");
		hintColor = new Color(150, 150, 0);
		
		try {
			// The field createSubTextField returns, built from strings[1] and strings[2], replaces
			// the one made above and is the one validated.
			inputField = createSubTextField(strings[1], strings[2], null);
			inputField.getDocument().addDocumentListener(this);
			addStretch(10);
			// Checking here sets the status for the initial text before any edit.
			validateInput(); 
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void refresh() {
		try {
			validateInput(); 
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

	public boolean isInputValid() {
		// Re-runs validateInput, so asking also rewrites the status label.
		return validateInput();
	}

	@Override
	public void writeEntries() { }

	@Override
	public void reset() { }

	/**
	 * Example: ab is refused with strings[5] before the alphanumeric test; text of three or more
	 * characters that isAlphaNumeric(name, true, false) rejects gets strings[4].
	 */
	public boolean validateInput() {
		try {
			final String name = inputField.getText();
			statusLabel.setText("");
			
			if (name.length() < 3) {
				statusLabel.setForeground(Color.RED);
				statusLabel.setText(strings[5]);
				return false;
			}
			
			boolean aniv = Tools_Strings.isAlphaNumeric(name, true, false);
			if (!aniv) {
				statusLabel.setForeground(Color.RED);
				statusLabel.setText(strings[4]);
				return false;
			}
			
			statusLabel.setForeground(Color.BLUE);
			statusLabel.setText(String.format(strings[3]));
			return true;
		} catch (Exception e) {
			// A failure is reported and counts as invalid.
			ExceptionMonitor.add(e);
			return false;
		}
	}

	@Override
	public void insertUpdate(DocumentEvent event) {
		// Each edit revalidates so the status follows the text.
		try {
			validateInput();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void removeUpdate(DocumentEvent event) {
		try {
			validateInput();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void changedUpdate(DocumentEvent event) {
		try {
			validateInput();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
}
