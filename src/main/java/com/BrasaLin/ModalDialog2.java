/*
 * Application-modal dialog that configures and shows itself inside its constructor, so
 * constructing it blocks the caller until the dialog closes.
 */
package com.BrasaLin;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

@SuppressWarnings("serial")
public class ModalDialog2 extends JDialog implements ActionListener {

	private final static String title="";

	public ModalDialog2() {
		try {
			// modal
			setModalityType(ModalityType.APPLICATION_MODAL);
			getContentPane().setLayout(new BorderLayout());
			setSize(1200, 900);
			// A null reference centres the dialog on the screen.
			setLocationRelativeTo(null);
			setTitle(title);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			// Because the dialog is modal, this call does not return until it is hidden or
			// disposed.
			setVisible(true);
			requestFocus();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
	}

}
