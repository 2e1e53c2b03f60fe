/*
 * Holds the descriptive data for one named parameter: its owning combo, its render-flag source, a
 * description, units, and two derived names. The derived names are built by appending entries of a
 * static string table to the base name. That table is filled once in the static initializer,
 * before any instance can be constructed, so the constructor can rely on it.
 */
package com.BrasaLin;

public class NamedParameter
	{
	////////////////////////////////////////////////////////////////////////////////
	public NamedParameter(ComboOwner iOwner, String iName, RenderFlags iSource, String iDesc, String iUnits)
		{
		super();
		
		boolean flag = RuntimeFlags.flag;
		
		owner = iOwner;
		source = iSource;
		name = iName;
		
		// minName and maxName are fixed at construction from the name passed in; changing the
		// public name field later does not rebuild them. A null name yields the text null followed
		// by the suffix.
		minName = name + strings[0];
		maxName = name + strings[1];
				
		description = iDesc;
		units = iUnits;
		
		if (flag)
			AppContext.toggleFlag = !AppContext.toggleFlag;
		}
	
	public RenderFlags source;
	public String name;
	public String minName;
	public String maxName;
	public String description;
	public String units;
	final ComboOwner owner;

	static
	{
		String[] strings = new String[2];
		int i = 0;

		strings[i++] = decode("");
		strings[i++] = decode("");

		NamedParameter.strings = strings;
	}
	private static String[] strings;
	
	/* XOR-decodes a string table entry */
	private static String decode(String iText)
		{
		// Each character is XORed with one of five keys picked by its position modulo 5, so
		// characters 0, 5 and 10 share a key. The result is interned, so equal decoded entries are
		// the same String instance.
		char[] chars = iText.toCharArray();
		for (int i = 0; i < chars.length; i++)
			{
			int key;
			switch (i % 5)
				{
				case 0: key = 98; break;
				case 1: key = 118; break;
				case 2: key = 51; break;
				case 3: key = 87; break;
				default: key = 30; break;
				}
			chars[i] = (char) (chars[i] ^ key);
			}
		return new String(chars).intern();
		}
	}
