/*
 * Holds the Swing button, label, scroll-pane model and in-memory table that belong to one owner
 * panel. The constructor fills every field, starting the panel disabled with empty text. It labels
 * the button with a string that the static initializer builds once.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Groups a button, a label and table data belonging to a {@link OwnerPanel}.
 */
public class TableViewPanel {
	public boolean enabled;

	public String text;

	public TableScrollPane model;

	public JButton button;

	public JLabel label;

	public Table_Abstract table;

	final OwnerPanel owner;
	/**
	 * Assigned once when the class loads and shared by the button of every instance.
	 */
	private static final String buttonText;
	
	 static
	    {
	        String part;
	        char[] partArray;

	        part = "";
	        
	            // decode the button text
	            partArray = part.toCharArray();
	            int len = partArray.length;

	            for(int i2=0; i2 < len; i2++)
	            {
	                char c = partArray[i2];
	                int mask;

	                // The mask repeats every five characters, so position 7 takes the mask of case
	                // 2, and each character is XORed with it.
	                switch(i2 % 5)
	                {
	                case 0:
	                    mask = 0x60;
	                    break;  // 96
	                case 1:
	                    mask = 0x7C;
	                    break;  // 124
	                case 2:
	                    mask = 0x73;
	                    break;  // 115
	                case 3:
	                    mask = 0x54;
	                    break;  // 84
	                default:
	                    mask = 0x75;
	                    break;  // 117
	                }
	                c ^= mask;
	                partArray[i2] = c;
	            }
	            String decoded = new String(partArray);
	            // Interning returns the pooled canonical instance of the decoded text.
	            decoded = decoded.intern();

	            buttonText = decoded;
	        
	    }
	
	/**
	 * Creates the button, label and table for the given owner.
	 * 
	 * @param owner
	 *            the owning list panel.
	 * 
	 */
	protected TableViewPanel(OwnerPanel owner) {
		this.owner = owner;
		this.enabled = false;
		this.text = "";
		this.model = new TableScrollPane();
		this.button = new JButton(buttonText);
		// Alignment 0 is SwingConstants.CENTER, so the label's text is centred horizontally.
		this.label = new JLabel("",0);

		
		this.table = new Table_Memory();
		

	}
}
