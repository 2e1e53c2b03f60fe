/*
 * A combo box offering three labels from a static table. It maps the selected position back to a
 * PolygonUsage constant by ordinal.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.PolygonUsage;

import javax.swing.JComboBox;

public class UsageComboBox extends JComboBox<String>
	{final AppConstants owner;
	
	private static final String[] strings;
	
	public UsageComboBox(AppConstants owner)
		{this.owner = owner;
		
		// Labels are added as entries 2, 0, 1. selectedUsage uses position, so position 0 yields
		// PolygonUsage.values()[0], whichever label sits there.
		addItem(strings[2]);
		addItem(strings[0]);
		addItem(strings[1]);
	
		if(AppConstants.flag!=0){AppContext.flag=!AppContext.flag;}
		}
	
	/**
	 * With no selection, getSelectedIndex returns -1 and the array access throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public PolygonUsage selectedUsage()
		{return PolygonUsage.values()[getSelectedIndex()];
		}
	
	static
	{
		// Decode the XOR-masked item labels
		String[] encoded = {"", "", ""};
		
		char[] mask = "Jv2\001n".toCharArray();
		
		String[] decoded = new String[encoded.length];
		
		for (int n = 0; n < encoded.length; ++n)
		{
			char[] chars = encoded[n].toCharArray();
			
			for (int i = 0, len = chars.length; i < len; ++i)
			{
				// The five-character mask repeats, so character 5 reuses mask[0].
				chars[i] ^= mask[i % 5];
			}
			
			decoded[n] = new String(chars).intern();
		}
		
		strings = decoded;
	}
	}
