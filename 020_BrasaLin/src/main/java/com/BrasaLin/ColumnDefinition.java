/*
 * Holds the settings of one table column as public fields that callers read and set directly. The
 * constructor fills in defaults and takes name and title from a string table that the static block
 * builds when the class loads, so the table exists before any instance is made.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

//----------
public class ColumnDefinition
{
	public String name;
	public String title;
	public int width;
	public DataType dataType;
	public DataType defaultType;
	public boolean nullable;
	public boolean readOnly;
	public boolean hidden;
	public boolean visible;
	public int precision;
	public boolean sortable;
	public boolean searchable;
	public static boolean interrupted;

	//----------
	public ColumnDefinition()
	{
		super();
		boolean interrupted;
		interrupted = ColumnDefinition.interrupted;

		// Name and title come from the string table at indexes 1 and 0. Width starts at 73, both
		// types start at Int, and every boolean flag starts false.
		name = strings[1];
		title = strings[0];
		width = 73;
		dataType = DataType.Int;
		nullable = false;
		readOnly = false;
		hidden = false;
		visible = false;
		defaultType = DataType.Int;
		sortable = false;
		searchable = false;
		// When the static interrupted flag is set, each new instance flips AppContext.alternate,
		// so two constructions leave it unchanged.
		if (interrupted) AppContext.alternate = !AppContext.alternate;
	}

	//---------------------------------------------
	static final private String[] strings;
	static
	{
		String[] codes = { "", "" };
		String[] Strings = new String[codes.length];

		for (int CodeStringCount = 0; CodeStringCount < codes.length; CodeStringCount++)
		{
			char[] chars = codes[CodeStringCount].toCharArray();
			int length = chars.length;

			for (int i = 0; i < length; i++)
			{
				int mask;

				switch (i % 5)
				{
					case 0: mask = 37;
						break;
					case 1: mask = 13;
						break;
					case 2: mask = 15;
						break;
					case 3: mask = 121;
						break;
					default: mask = 123;
				}

				// Each character is XORed with one of five masks chosen by its position modulo 5,
				// so the masks repeat every five characters. Interning lets equal results share
				// one instance.
				chars[i] = (char)(chars[i] ^ mask);
			}

			Strings[CodeStringCount] = new String(chars).intern();
		}

		strings = Strings;
	}
}
