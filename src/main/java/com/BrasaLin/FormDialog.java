/*
 * Builds an application-modal dialog of fixed size 650 by 750 around a DialogContent panel,
 * centers it on screen and shows it from inside the constructor. Because the dialog is modal,
 * setVisible does not return until the dialog is closed, so the constructor blocks that long.
 * Cancelling disposes the dialog, and failure prints a message before disposing; the action and
 * generic-listener callbacks do nothing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class FormDialog extends JDialog implements ActionListener, GenericObjectListener.Listener, DialogListener {

	protected int state;
	protected DialogContent panel;

	public FormDialog(final boolean isHorizontal,final boolean coloredLabelsEnabled) {
		super();
		try
		{
			state = 0;
			panel = new DialogContent(isHorizontal,this,coloredLabelsEnabled);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(panel,FormDialog.messages[0]);
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			// Closing the window disposes it, which leaves the same end state as onCancel.
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setSize(650,750);
			setTitle(FormDialog.messages[1]);
			setLocationRelativeTo(null);
			setVisible(true);
			requestFocus();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	@Override
	public void actionPerformed(final ActionEvent event) {
	}
	public void handleGenericObjectListener(final Object source,final Object info) {
	}
	@Override
	public void onCancel(final DialogContent panel) {
		try
		{
			dispose();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	@Override
	public void onFailure(final DialogContent panel) {
		try
		{
			System.out.println(FormDialog.messages[2]);
			dispose();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	private final static String[] messages;
	// XOR-decodes the message table.
	static
	{
		String[] tmp = new String[3];
		int _tmp;
		int tmp2;
		int index = 0;
		String tmpstr = "";
	    int i = -1;
	    decode:
	    for (;;) { _tmp = i; char[] tmpchar = tmpstr.toCharArray();
        int m = tmpchar.length;
        char[] chrs = tmpchar;
        for (tmp2 = 0; m > tmp2; tmp2++) {
          char tmpchr = chrs[tmp2];int tmpmod = tmp2 % 5;
          // The key entry is picked by position modulo 5, so the character at position 7 uses the
          // entry at position 2.
          chrs[tmp2] = ((char)(tmpchr ^ (new int[] { 127, 7, 39, 85, 115 })[tmpmod]));
        }
        String tpstr = new String(chrs).intern();
        // The first pass (default) fills slot 0, case 0 fills slot 1, and case 1 fills slot 2 and
        // leaves the loop.
        switch (_tmp)
        {
        case 0: 
          tmp[index] = tpstr;
          index = 2;tmpstr = "";i = 1;
          break;
        case 1: 
          tmp[index] = tpstr;
          break decode;
        default: 
          tmp[index] = tpstr;
          index = 1;tmpstr = "";i = 0;
        }
    }
    messages = tmp;
	}
}
