/*
 * Builds and shows a modal dialog that holds one Item panel, handing the panel this dialog so the
 * panel's prepare and complete callbacks close it. The constructor does all the setup and ends by
 * showing the dialog, and any exception in these steps is passed to ExceptionMonitor instead of
 * propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

@SuppressWarnings("serial")
public class SelectionDialog extends JDialog implements ActionListener, GenericObjectListener.Listener, UpdateListener
{
	protected Item panel;
	protected int result = 0;
	
	public void actionPerformed(ActionEvent event) 
	{

	}
	
	public void handleGenericObjectListener(Object source, Object data) {
		
	}
	
	@Override
	public void onPrepare(Item panel)
	{
		try
		{
			dispose();
		}
		catch (Exception e) {ExceptionMonitor.add(e);}
	}
	
	@Override
	public void onComplete(Item panel)
	{
		try
		{
			System.out.println(strings[ 2 ]);
			dispose();
		}
		catch(Exception e) {ExceptionMonitor.add(e);}
	}
	
	/**
	 * The constructor passes this dialog into Item so the panel can call onPrepare or onComplete
	 * later; because the dialog is modal, setVisible(true) blocks the calling thread until the
	 * dialog closes.
	 */
	public SelectionDialog(boolean associate, boolean flag)
	{
		try
		{
			panel = new Item(associate, this, flag);
			
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(panel, strings[ 1 ]);
						
			// APPLICATION_MODAL blocks input to every other window of the application while this
			// dialog is open.
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			// Closing the window disposes it, which also releases the blocked setVisible call.
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			setSize(650, 750);
            setTitle(strings[ 0 ]);
            setLocationRelativeTo(null);
            setVisible(true);
            requestFocus();
		}
		catch(Exception e) {ExceptionMonitor.add(e);}

	}
	
	// XOR-decoded string table
	private static final String[] strings = decode(
			new String[] { 
					"",
					"",
					""
			} 
	);
	
	/**
	 * Each character is XORed with a mask picked by its position modulo 5, so the masks repeat in
	 * a cycle of five; for example, position 7 gives 7 % 5 = 2 and mask 72.
	 */
	private static String[] decode(String[] encoded)
	{
		String[] decoded;
		
		decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars;
			
			chars = encoded[index].toCharArray();
			for (int position = 0; position < chars.length; position++)
			{
				int mask;
				
				switch (position % 5)
				{
					case 0:
						mask = 77;
						break;
					case 1:
						mask = 98;
						break;
					case 2:
						mask = 72;
						break;
					case 3:
						mask = 15;
						break;
					default:
						mask = 85;
						break;
				}
				chars[position] = (char) (chars[position] ^ mask);
			}
			// Interning lets equal decoded strings share one instance.
			decoded[index] = new String(chars).intern();
		}
		
		return decoded;
	}
}
