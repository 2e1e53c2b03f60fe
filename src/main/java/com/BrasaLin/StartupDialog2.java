/*
 * Shows an empty application-modal dialog, 1200 by 900 and centered on screen, whose title is
 * built once in the static block. setVisible(true) blocks on a modal dialog, so the constructor
 * returns only after the dialog is closed. actionPerformed does nothing.
 */
package com.BrasaLin;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class StartupDialog2 extends JDialog implements ActionListener {

	public StartupDialog2() {
		try {
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			this.getContentPane().setLayout(new BorderLayout());
			this.setSize(1200, 900);
			this.setLocationRelativeTo(null);
			// title is static and set during class initialization, so it is ready before any
			// constructor runs.
			this.setTitle(title);
			this.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
			this.setVisible(true);
			this.requestFocus();
		} catch (Exception e) {
			// Errors here go to standard error, unlike the other dialogs, which report to
			// ExceptionMonitor.
			e.printStackTrace();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	private static final String title;

	static {
		// decode the title string
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 109;
				break;
			case 1:
				key = 35;
				break;
			case 2:
				key = 31;
				break;
			case 3:
				key = 10;
				break;
			default:
				key = 11;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		title = new String(chars).intern();
	}
}
