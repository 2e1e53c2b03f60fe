package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.BrasaLin.Echos.XtHeaderType;

public class ColumnInfo2
{
	/**
	 * Column name represents the column on the table it is derived from
	 * Type is the data type int, text, etc
	 * Scale is the maximum number of digits in the whole number portion of the value
	 * ValueKind is the type or character of the column
	 * Size is the maximum size of a string or precision in a double
	 * Nullible is true if the column can accept a null value
	 */
	public String name;
	public DataType dataType;
	public ValueKind valueKind;
	public int size;
	public String displayName;
	public String displayLabel;
	public DataType elementType = DataType.Int;
	public int scale;
	public DataType storageType;
	public boolean nullable;
	public boolean enabled;
	public double ratio;
	protected String prefix;
	protected String suffix;
	public int position;
	public XtHeaderType xtType;
	public int index;
	
	public ColumnInfo2()
	{
		name = "";
		dataType = DataType.Int;
		valueKind = ValueKind.None;
		size = 0;
		displayName = strings[0];
		displayLabel = strings[0];
		elementType = DataType.Int;
		scale = 0;
		storageType = DataType.Int;
		nullable = false;
		enabled = true;
		prefix = "";
		suffix = "";
		position = -1;
		xtType = XtHeaderType.XtTypeUnknown;
		index = -1;
	}
	
	@Override
	public String toString()
	{
		try
		{
		return String.format(strings[1], displayName, displayLabel);
		}
		catch (Exception ex)
		{
			return strings[0];
		}
	}

	private static String[] strings;

	static
	{
		String[] dest = new String[2];

		int count = 0;
		String tmp = "";
		int index = -1;

		while (true)
		{
			// XOR-decode the current entry
			char[] chars = tmp.toCharArray();

			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 5)
				{
				case 0:
					key = 86;
					break;
				case 1:
					key = 23;
					break;
				case 2:
					key = 76;
					break;
				case 3:
					key = 111;
					break;
				default:
					key = 28;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			tmp = new String(chars);
			tmp = tmp.intern();

			switch (index)
			{
			case 0:
				dest[count] = tmp;
				strings = dest;
				break;
			default:
				dest[count] = tmp;
				count = 1;
				index = 0;
				tmp = "";
				continue;
			}
			break;
		}
	}
}
