/*
 * Opens a 1200 by 900 pixel application-modal dialog with a border layout and a fixed title,
 * centered on the screen and disposed when closed. Its action listener does nothing.
 */
package com.BrasaLin;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class AppDialog extends JDialog implements ActionListener {

	private static final String title;
	
	static{
		String text="";
		char chars[]=text.toCharArray();
		for(int i=0;i<chars.length;++i){
			chars[i]=(char)((int)chars[i]^"s.|1N".charAt(i%5));
		}
		text=new String(chars).intern();
		title=text;
	}

	public AppDialog () {
	
		try{
			//=======================================================
			//=======================================================
			//	Modal dialog with a border layout.
			//
			//=======================================================

			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

			this.getContentPane().setLayout(new BorderLayout());

			//=======================================================
			//  Always open the new panel centered on the screen
			//=======================================================
			
			this.setSize(1200, 900);
			this.setLocationRelativeTo(null);
			this.setTitle(title);
			this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			// Because the dialog is modal, setVisible(true) blocks until the dialog is closed, so
			// requestFocus, and anything a caller adds after construction, runs only after that.
			this.setVisible(true);
			this.requestFocus();

		}catch (Exception e) {
			// Exceptions are printed and not rethrown, so construction still completes.
			e.printStackTrace();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

}
