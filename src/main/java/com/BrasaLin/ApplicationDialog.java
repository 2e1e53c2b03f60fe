/*
 * Application-modal dialog that sets itself up and shows at once from its constructor. It is 1200
 * by 900 pixels, centred on screen and disposed when closed, and its action handler does nothing.
 */
package com.BrasaLin;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class ApplicationDialog extends JDialog implements ActionListener {

	public ApplicationDialog() {
		try {
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			getContentPane().setLayout(new BorderLayout());
			setSize(1200, 900);
			setLocationRelativeTo(null);
			setTitle(dialogTitle);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			// With application modality this call blocks until the dialog closes, so requestFocus
			// below runs only after that.
			setVisible(true);
			requestFocus();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	/**
	 * The title is set at class load, before any instance exists, so the constructor's setTitle
	 * always finds it assigned.
	 */
	private static final String dialogTitle;

	// The title is stored XOR-encoded and decoded when the class loads.
	static {
		char[] chars = "".toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			int key;
			switch (pos % 5) {
			case 0:
				key = 29;
				break;
			case 1:
				key = 75;
				break;
			case 2:
				key = 122;
				break;
			case 3:
				key = 17;
				break;
			default:
				key = 106;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
		}
		dialogTitle = new String(chars).intern();
	}
}
