/*
 * Holds the settings of one panel: a name, hint and detail text, the LoopFlags panel and the
 * ParameterBinder group passed in. The title key and label key are the given prefix with one of
 * two suffixes appended. The suffixes come from a static table filled once when the class loads.
 */
package com.BrasaLin;

public class PanelConfig 
{
	//
	//       Variables
	//

	public String               titleKey,
	                            labelKey,
	                            name,
	                            hintText,
	                            detailText;
	
	final ParameterBinder       group;
	public LoopFlags            panel;

	private static final String[] suffixes;

	// Strings are stored XOR-encoded and decoded once at class load.
	static
	{
		String[] encoded = { "", "" };
		suffixes = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
			suffixes[index] = decode (encoded[index]);
	}

	/**
	 * Each character is XORed with one of five keys chosen by its position modulo 5, so the keys
	 * repeat every five characters. The result is interned.
	 */
	private static String decode (String text)
	{
		char[] chars = text.toCharArray();
		for (int position = 0; position < chars.length; position++)
		{
			int key;
			switch (position % 5)
			{
				case 0:  key = 98;  break;
				case 1:  key = 33;  break;
				case 2:  key = 104; break;
				case 3:  key = 67;  break;
				default: key = 102; break;
			}
			chars[position] = (char) (chars[position] ^ key);
		}
		return new String (chars).intern();
	}

	//
	//       Constructor
	//
	
	public PanelConfig (ParameterBinder group, String prefix, LoopFlags panel, String hint, String detail)
	{
		this.group      = group;
		this.panel      = panel;
		this.name       = prefix;
		// With a null prefix, Java string concatenation produces the text null followed by the
		// suffix instead of throwing.
		this.titleKey   = prefix + suffixes[0];
		this.labelKey   = prefix + suffixes[1];
		this.hintText   = hint;
		this.detailText = detail;
	}
}
