/*
 * Bundles one result view's state for an OwnerPanel. A new instance starts disabled, with empty
 * title and note, a new history pane, a labelled button, a centred empty title label and an
 * in-memory table.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;

import javax.swing.JButton;
import javax.swing.JLabel;

public class ResultViewState
{
	public boolean enabled; 
	
	public String title, note;

	public TableScrollPane history;

	public JButton button;
	
	public JLabel titleLabel;
	
	public Table_Abstract table;

	final OwnerPanel view;
	
	/**
	 * Decoded once when the class loads, so all instances give their buttons the same label.
	 */
	private static final String BUTTON_LABEL;
	
	static
	{
		BUTTON_LABEL = decode("");
	}
	
	// Undoes the XOR mask on a string literal
	
	private static String decode(String s)
	{
		char[] cs = s.toCharArray();
		
		for (int i = 0; i < cs.length; i++)
		{
			int key;
			
			switch (i % 5)
			{
				case 0:
					key = 119;
					break;
				case 1:
					key = 78;
					break;
				case 2:
					key = 58;
					break;
				case 3:
					key = 62;
					break;
				default:
					key = 46;
					break;
			}
			
			cs[i] = (char)(cs[i] ^ key);
		}
		
		return new String(cs).intern();
	}
	
	
	protected ResultViewState(final OwnerPanel view)
	{
		this.view = view;
		
		enabled = false;

		title = "";
		
		note = "";

		history = new TableScrollPane();
		
		button = new JButton(BUTTON_LABEL);
		
		titleLabel = new JLabel("", JLabel.CENTER);
		
		table = new Table_Memory();
	}
}
