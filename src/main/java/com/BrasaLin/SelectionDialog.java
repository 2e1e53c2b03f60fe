/*
 * Application-modal dialog hosting a DialogContent, which calls back onCancel or onFailure; both
 * close the dialog by disposing it.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class SelectionDialog extends JDialog implements ActionListener, GenericObjectListener.Listener, DialogListener {
	private static final String[] messages;
	protected DialogContent content;
	protected int count;

	public SelectionDialog(boolean multi, boolean create) {
		count = 0;
		try {
			// The dialog passes itself to DialogContent as the callback target, with the multi and
			// create flags passed through unchanged.
			content = new DialogContent(multi, this, create);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(content, messages[1]);
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
			setSize(650, 750);
			setTitle(messages[2]);
			setLocationRelativeTo(null);
			// Because the dialog is application modal, setVisible(true) blocks until it is closed,
			// so requestFocus and the constructor's return happen only after that.
			setVisible(true);
			requestFocus();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public void handleGenericObjectListener(Object src, Object param) {

	}

	@Override
	public void onCancel(DialogContent view) {
		try {
			dispose();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}
	
	@Override
	public void onFailure(DialogContent view) {
		try {
			// Failure prints a message to standard output before closing, unlike cancel.
			System.out.println(messages[0]);
			dispose();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}

	@Override
	public void actionPerformed(ActionEvent e) {

	}
	
	static {
		messages = new String[]{
			"",
			"",
			"",
		};
		// XOR-decodes the stored messages
		int[] key = { 8, 100, 79, 85, 27 };
		// Each character is XORed with the key entry at its index mod 5, then interned.
		for (int n = 0; n < messages.length; n++) {
			char[] chars = messages[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ key[i % 5]);
			}
			messages[n] = new String(chars).intern();
		}
	}
}
