/*
 * Vertical panel with one text field whose content is checked on every edit. The document listener
 * methods and reset all call validateInput, which colors and fills a status label and returns the
 * verdict. isRunning returns that same verdict, so callers that poll it learn whether the current
 * text passes. Text shorter than three characters, or text rejected by NameUtil.isValidName,
 * fails. Exceptions from any step go to ExceptionMonitor and are not thrown into Swing.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.BasePanel;
import com.ChangeBinder;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.NameUtil;
import com.Orientation;

/**
 * Input of a text string.
 * 
 * Validation checks are:
 * <ul>
 * <li>Length is at least 3 characters
 * <li>The name is accepted by the name check
 * </ul>
 */
public class ValidatedTextPanel extends BasePanel implements ItemListener, ActionListener, SelectionListener, DocumentListener
{
	/**
	 * The constructor replaces this field with the one returned by addTextField, and only that one
	 * gets the document listener.
	 */
	protected JTextField input = new JTextField(STRINGS[3]);
	protected JLabel statusLabel = new JLabel("");
	protected Color hintColor = new Color(150, 150, 0);
	
    public ValidatedTextPanel() {
        super( Orientation.Vertical, 3, null ); 
        
        try {
            // The listener is attached before the first validation, so every later insert, remove
            // or attribute change refreshes the status; the direct call sets the status for the
            // starting text.
            input = addTextField(STRINGS[5], STRINGS[4], null);
            input.getDocument().addDocumentListener(this);
            
            setSpacing(10);            
            validateInput();
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

	
	
	@Override
	public void reset()
	{
	    try {
                    validateInput();
	    }
	    catch (Exception e) {
	        ExceptionMonitor.add(e);
	    }
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
	    // do nothing here, the validation is totaly on-the-fly
	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{

	}


    @Override
    public ChangeBinder getState() 
    { 
        return null; 
    }


	/**
	 * Here "running" means the current text is valid; each call repeats the validation and updates
	 * the label as a side effect.
	 */
	@Override
	public boolean isRunning()
	{
		return validateInput();
	}

	@Override
	public void start() {}

	@Override
	public void stop() {}

    /*
     * Validate input text and show the result in the status label.
     */
	public boolean validateInput()
	{
		final boolean bypass = Flags2.bypass;
		
        try {
    	    final String s = input.getText();
    
    	    // The label is cleared first, so in the bypass case it stays blank.
    	    statusLabel.setText("");
    	    final int length = s.length();
    	    // With Flags2.bypass set, only the length decides: 3 characters give true and 4 give
    	    // false, and no color is set.
    	    if (bypass)
    	        return (length & 1) != 0;
    	    
    	    // Example: "ab" has length 2 and ends at the STRINGS[2] message with false; "abc" goes
    	    // on to the name check.
    	    if (length >= 3)
    	    {
                // check whether designated name-check function accepts the input
    	        if (NameUtil.isValidName(s, true, false))
    	        {
    	            statusLabel.setForeground(Color.blue);
    	            statusLabel.setText( String.format( STRINGS[1] ));
    	            return true;
    	        }
    	        
        	    statusLabel.setForeground(Color.red);
        		statusLabel.setText(STRINGS[0]);
        		return false;
    	    }
    	    
    	    statusLabel.setForeground(Color.red);
    		statusLabel.setText(STRINGS[2]);
    		return false;
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return false;
	}


	/**
	 * All three document callbacks validate again, so the label follows typing, deletion and
	 * attribute changes alike.
	 */
	@Override
	public void insertUpdate(DocumentEvent e)
	{
		try {
                    validateInput();
		}
		catch (Exception ex) {
		    ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		try {
                    validateInput();
		}
		catch (Exception ex) {
		    ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void changedUpdate(DocumentEvent e)
	{
		try {
                    validateInput();
		}
		catch (Exception ex) {
		    ExceptionMonitor.add(ex);
		}
	}

	  static {
        // Fills the six-entry table before any instance exists. Each pass XORs the current
        // string's characters with a key that cycles through five values by position, interns the
        // result and stores it at the current index. It then moves stage and index on by one,
        // until stage 4 fills slot 5.
        final String[] strings = new String[6];
        int index = 0;
        String encoded = "";
        int stage = -1;
        while (true) {
            final int current = stage;
            final char[] chars = encoded.toCharArray();
            for (int i = 0; chars.length > i; ++i) {
                final int key;
                switch (i % 5) {
                    case 0: key = 19; break;
                    case 1: key = 34; break;
                    case 2: key = 60; break;
                    case 3: key = 120; break;
                    default: key = 35; break;
                }
                chars[i] ^= key;
            }
            final String decoded = new String(chars).intern();
            switch (current) {
                default: {
                    strings[index] = decoded;
                    index = 1;
                    encoded = "";
                    stage = 0;
                    continue;
                }
                case 0: {
                    strings[index] = decoded;
                    index = 2;
                    encoded = "";
                    stage = 1;
                    continue;
                }
                case 1: {
                    strings[index] = decoded;
                    index = 3;
                    encoded = "";
                    stage = 2;
                    continue;
                }
                case 2: {
                    strings[index] = decoded;
                    index = 4;
                    encoded = "";
                    stage = 3;
                    continue;
                }
                case 3: {
                    strings[index] = decoded;
                    index = 5;
                    encoded = "";
                    stage = 4;
                    continue;
                }
                case 4: {
                    strings[index] = decoded;
                    break;
                }
            }
            break;
        }
        STRINGS = strings;
    }
    
    private static final String[] STRINGS;
}
