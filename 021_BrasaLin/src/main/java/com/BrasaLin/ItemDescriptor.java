/*
 * Holds one item's display label, format pattern, data source and owning binder. It also holds two
 * names derived from the base name by appending fixed suffixes taken from its string table.
 */
package com.BrasaLin;

public class ItemDescriptor
{
	final ParameterBinder owner;
	public DebugFlags dataSource;
	public String displayLabel;
	public String formatPattern;
	public String baseName;
	public String firstDerivedName;
	public String secondDerivedName;
	private static final String[] strings;
	// Decodes the string table
	static
	{
		// Decoded the same way as the other string tables, but with its own five key characters.
		String[] encoded = { "", "" };
		String[] strs = new String[2];
		char strCh[]; int sLen;
		for (int i = 0; i < strs.length; i++) 
		{
			strCh = encoded[i].toCharArray();
			for (sLen = 0; sLen < strCh.length; sLen++)
			{
				switch(sLen % 5)
				{
					case 0: 
						strCh[sLen] = (char)(strCh[sLen] ^ '\006');
						break;
					case 1: 
						strCh[sLen] = (char)(strCh[sLen] ^ 'Q');
						break;
					case 2: 
						strCh[sLen] = (char)(strCh[sLen] ^ 'B');
						break;
					case 3: 
						strCh[sLen] = (char)(strCh[sLen] ^ 'G');
						break;
					default: 
						strCh[sLen] = (char)(strCh[sLen] ^ ']');
				}
			}
			String result = new String(strCh).intern();
			strs[i] = result;
		}
		strings = strs;
	}
	public ItemDescriptor(ParameterBinder c, String bn, DebugFlags fl, String l, String f)
	{
		boolean b = BaseTable.flag;
		owner = c;
		dataSource = fl;
		baseName = bn;
		// The derived names are plain concatenations, so a null base name gives names that begin
		// with "null".
		firstDerivedName = (bn + strings[0]);
		secondDerivedName = (bn + strings[1]);
		displayLabel = l;
		formatPattern = f;
		// When BaseTable.flag is set, each construction flips the shared AppContext.toggleFlag.
		if (b) {
			AppContext.toggleFlag = (!AppContext.toggleFlag);
		}
	}
}
