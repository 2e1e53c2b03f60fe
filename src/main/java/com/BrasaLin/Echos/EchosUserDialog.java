/*
 * Prompts for the user name in a modal OK/Cancel dialog prefilled with the stored value from
 * SharedApplicationData, and writes the edited text back on OK. Label and title texts come from
 * the strings array, which the static block fills when the class loads. Any exception goes to
 * ExceptionMonitor instead of propagating.
 */
package com.BrasaLin.Echos;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EchosUserDialog {

	private static final String[] strings = new String[2];

	/**
	 * Shows a dialog prompting for the user name, filling in any existing
	 * information.
	 */
	public static void showUserDialog() {
		try {
			final JLabel userName = new JLabel(strings[1]);
			final String value = SharedApplicationData.singleton().getEchosUser();
			final JPanel panel = new JPanel(new GridLayout(1, 2, 10, 10));
			panel.setPreferredSize(new Dimension(400, 50));
			final JTextField nameField = new JTextField(value);
			panel.add(userName);
			panel.add(nameField);
			// The dialog blocks until it is closed; Cancel or closing the window leaves the stored
			// name unchanged.
			final int result = JOptionPane.showConfirmDialog(
					null, panel, strings[0],
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
			if (result == JOptionPane.OK_OPTION) {
				SharedApplicationData.singleton().setEchosUser(nameField.getText());
			}
		} catch (Exception e) {
			// Callers get no error signal, so they must re-read the stored name to learn whether
			// one was set.
			ExceptionMonitor.add(e);
		}
	}

	// decode the stored strings
	static {
		final String[] encoded = { "", "" };
		for (int n = 0; n < encoded.length; n++) {
			final char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				// The mask repeats every five characters; for example, the character at index 7
				// gives 7 % 5 = 2 and is XORed with 26.
				switch (k % 5) {
				case 0:
					mask = 100;
					break;
				case 1:
					mask = 68;
					break;
				case 2:
					mask = 26;
					break;
				case 3:
					mask = 48;
					break;
				default:
					mask = 104;
					break;
				}
				chars[k] = (char) (chars[k] ^ mask);
			}
			strings[n] = new String(chars).intern();
		}
	}
	
}
