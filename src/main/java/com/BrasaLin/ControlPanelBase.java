package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * ControlPanel Base Class
 * Holds the state that is shared by the control panels.
 */
public class ControlPanelBase
{
	public boolean enabled;
	public String label;
	public DebugFlags3 state;
	public JButton button;
	public JLabel titleLabel;
	public Table_Abstract table;
	
	final OwnerPanel owner;
	
	private static final String BUTTON_TEXT = decode("");

	/**
	 * Decodes a string that is stored in scrambled form
	 * @param a_encoded - the scrambled text
	 */
	private static String decode(String a_encoded)
	{
		char[] chars = a_encoded.toCharArray();
		for (int i=0; i<chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 51; break;
				case 1: key = 31; break;
				case 2: key = 76; break;
				case 3: key = 16; break;
				default: key = 1; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return(new String(chars).intern());
	}

	/**
	  * Constructor 
	  * Creates the control panel state
	  * @param a_owner - The owning panel
	  */
	protected ControlPanelBase(OwnerPanel a_owner)
	{
		owner = a_owner;		
		
		enabled = false;
		label = "";
		state = new DebugFlags3();
		button = new JButton(BUTTON_TEXT);
		titleLabel = new JLabel("", SwingConstants.CENTER);
		table = new Table_Memory();
	}

}
