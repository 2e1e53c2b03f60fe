package com.BrasaLin;

import com.SoldeBex.Shared.PolygonUsage;

import javax.swing.JComboBox;

// this is for a combo box that refers to the polygon usage
public class PolygonUsageCombo2 extends JComboBox<java.lang.String> 
{
	// reference to owner
	final ChartPanel owner;
	
	// constructor
	// it is loaded with the polygon usage options
	public PolygonUsageCombo2(ChartPanel ownerIn)
	{
		super();
		owner = ownerIn;
		
		// load the combo with the options
        this.addItem(STRINGS[1]);
        this.addItem(STRINGS[2]);
        this.addItem(STRINGS[0]);
	}
	
	// return the polygon usage matching the selected index
	public PolygonUsage getSelectedUsage()
	{
		return PolygonUsage.values()[this.getSelectedIndex()];
	}
	
	// string table
	private static final String[] STRINGS;
	static
	{
		String[] encoded = { "", "", "" };
		STRINGS = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
			STRINGS[n] = decode(encoded[n]);
	}
	
	// decodes an entry of the string table
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 97; break;
				case 1: key = 13; break;
				case 2: key = 82; break;
				case 3: key = 66; break;
				default: key = 123; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
} // class
