/*
 * Holds the state of one action entry, tied to its OwnerPanel: a button, a label, a DebugFlags3
 * table, title and tooltip text, an active flag and an in-memory table builder. The constructor
 * sets every field to a default value. Building an instance can also flip a flag shared through
 * AppContext.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.Table_Abstract;


import javax.swing.JButton;
import javax.swing.JLabel;

public class ActionPanel
{
	public JButton button;
	public JLabel label;
	public DebugFlags3 table;
	public String title;
	public String tooltip;
	public boolean active;
	public Table_Abstract builder;
	final OwnerPanel context;
	
	private static final String buttonText;
	static {
		// Each character is XORed with a key chosen by its position modulo 5. The result is
		// interned and used as the button caption.
		char[] chars = "".toCharArray();
	    for (int k = 0; k < chars.length; k++)
	    {
	      char c = chars[k];
	      byte b;
	      switch (k % 5)
	      {
	      case 0: 
	        b = 109;
	        break;
	      case 1: 
	        b = 31;
	        break;
	      case 2: 
	        b = 2;
	        break;
	      case 3: 
	        b = 25;
	        break;
	      default: 
	        b = 82;
	      }
	      chars[k] = ((char)(c ^ b));
	    }
	  buttonText = new String(chars).intern();
	}

	protected ActionPanel(OwnerPanel context)
	{
		boolean enabled = AppContext.toggleFlag;
		
		this.context = context;
		this.active = false;
		this.title = "";
		this.tooltip = "";
		this.table = new DebugFlags3();
		this.button = new JButton(buttonText);
		// Alignment 0 is SwingConstants.CENTER, so the label text is centered.
		this.label = new JLabel("", 0);
		this.builder = new Table_Memory();
		
		// The flip uses the toggleFlag value read at the start of the constructor. When stateFlag
		// is set, every new ActionPanel inverts the shared flag once.
		if (AppContext.stateFlag)
			AppContext.toggleFlag = !enabled;
	}
}
