/*
 * Builds an application-modal Swing dialog, 1200 by 900 pixels, centred on screen and disposed
 * when closed, with its title unmasked from a character table. Its constructor shows the dialog at
 * once and reports any exception thrown while doing so as a stack trace.
 */
package com.BrasaLin;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class ModalDialog extends JDialog implements ActionListener {
	private static final String title;

	static {
		// Each character is XORed with one of five keys picked by its index modulo 5, and the
		// result is interned.
		final char[] bytes = "".toCharArray();
		for (int j = 0, len = bytes.length; j < len; j++) {
			bytes[j] ^= j % 5 == 0 ? 111 : j % 5 == 1 ? 30 : j % 5 == 2 ? 22 : j % 5 == 3 ? 72 : 39;
		}
		title = new String(bytes).intern();
	}

	public ModalDialog() {
		try {
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			this.getContentPane().setLayout(new BorderLayout());
			setSize(1200, 900);
			setLocationRelativeTo(null);
			this.setTitle(title);
			this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			// On a modal dialog, setVisible(true) blocks the calling thread until the dialog is
			// closed.
			this.setVisible(true);
			this.requestFocus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
