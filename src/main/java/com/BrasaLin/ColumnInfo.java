/*
 * Describes one table column by name, display name, data type and format. One constructor takes
 * the type directly; the other trims each text argument and picks Int, Float or Double by
 * comparing the type text with entries of a decoded strings table.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class ColumnInfo
{	public String name = "";
	public DataType dataType = DataType.Int;
	public String displayName = "";
	public String format = "";

	public ColumnInfo(String name, String displayName, DataType dataType)
	{	this.name = name;
		this.displayName = displayName;
		this.dataType = dataType;
	}

	public ColumnInfo(String name, String typeText, String format, String displayName)
	{	this.name = name.trim();
		this.displayName = displayName.trim();
		this.format = format.trim();

		typeText = typeText.trim();
		// Int is the default, so unmatched type text keeps Int after strings[0] and the text are
		// printed.
		this.dataType = DataType.Int;
		if (typeText.equals(strings[1]))
		{	this.dataType = DataType.Int;
		}
		else if (typeText.equals(strings[3]))
		{	this.dataType = DataType.Float;
		}
		else if (typeText.equals(strings[2]))
		{	this.dataType = DataType.Double;
		}
		else
		{	System.out.println(strings[0] + typeText);
		}
	}

	private static final String[] strings;
	static
	{
		// Decodes the string table
		String[] encoded = { "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			char[] chars = encoded[i].toCharArray();
			for (int pos = 0, len = chars.length; pos < len; pos++)
			{
				char ch = chars[pos];
				// Each character is XORed with a key picked by its position modulo 5, then
				// interned.
				switch (pos % 5)
				{
					case 0: ch ^= 'z'; break;
					case 1: ch ^= 20; break;
					case 2: ch ^= 'L'; break;
					case 3: ch ^= 't'; break;
					default: ch ^= 'T'; break;
				}
				chars[pos] = ch;
			}
			decoded[i] = new String(chars).intern();
		}
		strings = decoded;
	}
}
