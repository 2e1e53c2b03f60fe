/*
 * An application-modal dialog that sizes itself to 1200 by 900, centres on screen, takes its title
 * from a constant and shows itself from inside the constructor. Any exception during setup is
 * printed, not thrown.
 */
package com.BrasaLin;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class ModalDialog extends JDialog implements ActionListener
{
	public ModalDialog()
	{
		try
		{
			this.setModalityType( ModalityType.APPLICATION_MODAL );
			getContentPane().setLayout( new BorderLayout() );
			this.setSize( 1200, 900 );
			// Passing null centres the dialog on the screen. This uses the size set just before.
			this.setLocationRelativeTo( null );
			this.setTitle( title );
			this.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
			// Because the dialog is application-modal, setVisible(true) blocks until the dialog is
			// closed. requestFocus and the constructor's return happen only after that.
			this.setVisible( true );
	        this.requestFocus();

		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
	}


	/**
	 * Set during class initialisation, before any constructor reads it.
	 */
	private static final String title=decode( "" );

	// undoes the XOR masking of the string constant
	private static String decode( String encoded )
	{
		char[] chars=encoded.toCharArray();
		for ( int i=0; i<chars.length; i++ )
		{
			int key;
			switch ( i%5 )
			{
				case 0:		key=18;		break;
				case 1:		key=84;		break;
				case 2:		key=21;		break;
				case 3:		key=76;		break;
				default:	key=113;	break;
			}
			chars[i]=(char)( chars[i]^key );
		}
		return new String( chars ).intern();
	}
}
