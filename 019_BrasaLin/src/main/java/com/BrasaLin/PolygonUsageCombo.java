package com.BrasaLin;

import com.SoldeBex.Shared.PolygonUsage;

import javax.swing.JComboBox;

public class PolygonUsageCombo extends JComboBox<String>
{
	// Usage Combo Box Widget
	
	// References
	
	final ParentPanel parent;
	
	private static final String[] strings = {
	decode(""), decode(""), decode(""),
};
	
	// Strings are stored XOR-masked with a repeating five-character key
	
	private static String decode (String s)
	{
		char[] chars = s.toCharArray();
		
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			
			switch (i % 5)
			{
				case 0: key = 81; break;
				case 1: key = 93; break;
				case 2: key = 83; break;
				case 3: key = 21; break;
				default: key = 119; break;
				
			} // switch
			
			chars[i] = (char)(chars[i] ^ key);
			
		} // for
		
		return new String(chars).intern();
		
	} // done decode
	
	// Construction

	public PolygonUsageCombo (ParentPanel p)
	{
		parent = p;
		
		addItem(strings[0]);
		addItem(strings[2]);
		addItem(strings[1]);
		
	} // done with constructor
	
	public PolygonUsage getSelectedUsage ()
	{
		int index = getSelectedIndex ();
		
		return PolygonUsage.values () [index];
		
	} // done getSelectedUsage
	
} // done class PolygonUsageCombo
