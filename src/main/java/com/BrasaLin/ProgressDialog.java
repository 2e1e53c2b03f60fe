/*
 * Shows a modal dialog around a DialogContent panel, passing itself as that panel's listener so
 * the panel's onFailure and onCancel callbacks close it. Because the dialog is application-modal,
 * setVisible(true) blocks, and the constructor does not return until the dialog is hidden or
 * disposed. Both constructor flags are passed straight to DialogContent. The ActionListener and
 * GenericObjectListener methods do nothing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class ProgressDialog extends JDialog
		implements ActionListener, GenericObjectListener.Listener, DialogListener {

	public ProgressDialog(boolean canDeleteAnyBins, boolean canAddOrRemove) {
		try {
			// The panel is built and added before setVisible. The modal call blocks, so anything
			// added after it would only appear once the dialog had closed.
			panel = new DialogContent(canDeleteAnyBins, this, canAddOrRemove);

			this.getContentPane().setLayout(new BorderLayout());
			this.getContentPane().add(panel, lookupStrings[0]);

			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
			setSize(650, 750);
			setTitle(lookupStrings[1]);
			setLocationRelativeTo(null);
			setVisible(true);
			this.requestFocus();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void onFailure(DialogContent sender) {
		try {
			System.out.println(lookupStrings[2]);
			// Prints a message to standard output, then releases the window the same way the close
			// button does under DISPOSE_ON_CLOSE.
			dispose();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void onCancel(DialogContent sender) {
		try {
			dispose();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void handleGenericObjectListener(Object sender, Object arg) {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	protected DialogContent panel;
	protected int result = 0;

	private static final String[] lookupStrings;

	static {
		// decode the string table
		String[] strings = new String[3];
		for (int n = 0; n < strings.length; n++) {
			char[] chars = "".toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 120;
					break;
				case 1:
					key = 70;
					break;
				case 2:
					key = 27;
					break;
				case 3:
					key = 94;
					break;
				default:
					key = 116;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
		lookupStrings = strings;
	}
}
