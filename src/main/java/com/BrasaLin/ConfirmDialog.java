/*
 * Modal dialog that hosts a DialogContent panel and disposes itself when its onCancel or onFailure
 * callback runs. Because the constructor shows the dialog with application modality, the
 * constructor call blocks until the dialog is disposed.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class ConfirmDialog extends JDialog implements ActionListener, GenericObjectListener.Listener, DialogListener {
	private static final String[] TEXT = new String[]{"","",""};
	protected DialogContent panel;
	protected int mode = 0;
	
    public ConfirmDialog(boolean suggestedY, boolean multipleY)
    {
    	try{
            panel = new DialogContent(suggestedY,this,multipleY);
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(panel, TEXT[1]);
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            setSize(650, 750);
            setTitle(TEXT[0]);
            setLocationRelativeTo(null);
            // Showing the dialog comes after all setup: on a modal dialog this call does not
            // return until dispose, so requestFocus below runs only after closing.
            setVisible(true);
            requestFocus();
		}catch(Exception ec){
			ExceptionMonitor.add(ec);
		}
    }
	
	public void handleGenericObjectListener(Object source, Object arg){}
	
	@Override
	public void actionPerformed(ActionEvent e){}
	
	@Override
	public void onCancel(DialogContent confirmPanel){
    	try{
    		dispose();
		}catch(Exception ec){
			ExceptionMonitor.add(ec);
		}
	}
	
	@Override
	public void onFailure(DialogContent confirmPanel){
    	try{
    		// Unlike onCancel, failure also writes a message to standard output before disposing.
    		System.out.println(TEXT[2]);
    		dispose();
		}catch(Exception ec){
			ExceptionMonitor.add(ec);
		}
	}
	
}
