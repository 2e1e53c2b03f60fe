/*
 * Shows a PickInfo panel in an application-modal dialog that closes itself once the panel reports
 * an item added or removed. The constructor makes the dialog the panel's listener, sizes and
 * centres the window, then makes it visible, which holds the caller until a callback or the user
 * closes it.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Generic Dialog
 */

public class ModalDialog extends JDialog implements ActionListener, GenericObjectListener.Listener, PickInfoListener
{
	
////////////////////////////////// e n c r y p t /////////////////////////////////////////	
	
	private static final String[] strings = {
			decode(""),
			decode(""),
			decode("")
	};

	// reverses the XOR obfuscation applied to the string literals
	private static String decode(String s) {
		// Each character is XORed with one of five keys picked by its index modulo 5, so index 7
		// uses the case-2 key; running the routine twice gives back its input.
		char[] chars = s.toCharArray();
		for(int i=0; i<chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:  key = 99;  break;
				case 1:  key = 108; break;
				case 2:  key = 40;  break;
				case 3:  key = 24;  break;
				default: key = 21;  break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
////////////////////////////////// p r o t e c t e d /////////////////////////////////////////	

    protected PickInfo panel;

    protected int resultCode = 0;
    
////////////////////////////////// p u b l i c /////////////////////////////////////////	

    public ModalDialog(boolean noButtons, boolean displaySelected) {try {
    	
        // Passing this makes the dialog the panel's listener, so onAdded and onRemoved below
        // receive the panel's results.
        panel = new PickInfo(noButtons, this, displaySelected);
        
        getContentPane().setLayout(new BorderLayout());
        
        getContentPane().add(panel, strings[0]);
        
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(2);
        setSize(650, 750);
        setTitle(strings[1]);
        setLocationRelativeTo(null);
        // Since the dialog is modal, this call blocks until the dialog is disposed, so
        // requestFocus runs only after it has closed.
        setVisible(true);
        requestFocus();
        
    } catch(Exception e) { ExceptionMonitor.add(e); } }
    
    /**
     * Generic Object Listener
     */

    public void handleGenericObjectListener(Object surface, Object surfaceKey)
    {
    }

    @Override
    public void onAdded(PickInfo p)
    {try {
    	
        dispose();
        
    } catch(Exception e) { ExceptionMonitor.add(e); } }

    @Override
    public void onRemoved(PickInfo p)
    { try {

    	System.out.println(strings[2]);
    	
        dispose();
        
    } catch(Exception e) { ExceptionMonitor.add(e); } }

    @Override
    public void actionPerformed(ActionEvent e)
    {
    	
    }
    
}
