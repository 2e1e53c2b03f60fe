/*
 * A modal Swing dialog that hosts a SelectionPanel2 and closes itself when that panel reports a
 * confirm or a cancel. The constructor builds the panel with this dialog as its listener, lays it
 * out and shows it. Exceptions thrown during construction or in the callbacks are passed to
 * ExceptionMonitor and are not rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class SelectionDialog extends JDialog implements ActionListener, GenericObjectListener.Listener, SelectionListener
 {
	protected SelectionPanel2 selectionPanel;
	protected int result_code = 0;
	
	public void handleGenericObjectListener(Object emitter, Object message) { }

	private static final String[] strings;
	
	// Decodes the XOR-encoded string table.
	static
	 {
		String[] encoded = { "", "", "" };
		String[] decoded = new String[encoded.length];
		
		for (int n = 0; n < encoded.length; n++)
		 {
			char[] str = encoded[n].toCharArray();
			
			for (int i = 0; i < str.length; i++)
				str[i] ^= (i%5)==0?':':((i%5)==1?'\r':((i%5)==2?'\u001f':((i%5)==3?'\u0013':'G')));
			
			decoded[n] = (new String(str)).intern();
		 }
		
		strings = decoded;
	 }
	
 	public SelectionDialog(boolean includeSaveButton, boolean disableSwitcher)
	 {
		try
		 {
			// Passing this as the listener routes the panel's confirm and cancel events back to
			// onConfirm and onCancel.
			this.selectionPanel = new SelectionPanel2(includeSaveButton, this, disableSwitcher);
			
			this.getContentPane().setLayout(new BorderLayout());
			this.getContentPane().add(this.selectionPanel, strings[1]);
			
			// Modality is set before setVisible, since a modal dialog's setVisible call does not
			// return until the dialog is hidden.
			this.setModalityType(ModalityType.APPLICATION_MODAL);
			this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			this.setSize(650, 750);
			this.setTitle(strings[0]);
			this.setLocationRelativeTo(null);
			this.setVisible(true);
			this.requestFocus();
		 }
		catch(Exception e) { ExceptionMonitor.add(e); }
	 }

	@Override
	public void onConfirm(SelectionPanel2 src)
	 {
		try
		 {
			this.dispose();
		 }
		catch(Exception e) { ExceptionMonitor.add(e); }
	 }

	@Override
	public void onCancel(SelectionPanel2 src)
	 {
		try
		 {
			System.out.println(strings[2]);
			this.dispose();
		 }
		catch(Exception e) { ExceptionMonitor.add(e); }
	 }

	@Override
	public void actionPerformed(ActionEvent evt) { }
}
