/*
 * Describes one parameter through public fields for its name, description, channel index, two data
 * types, an order and six boolean flags.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class ParameterDescriptor
{

public String name;
public String description;
public int channelIndex;
public DataType dataType;
public boolean hidden;
public boolean required;
public boolean persistent;
public boolean modified;
public int order;
public DataType defaultDataType;
public boolean enabled;
public boolean locked;

/**
 * Defaults to channel 73, integer data types and all six flags false, with name and description
 * from the string table; order keeps Java's default of 0.
 */
public ParameterDescriptor()
{
	int counter = instanceCount;
	name = STRINGS[0];
	description = STRINGS[1];
	channelIndex = 73;
	dataType = DataType.Int;
	hidden = false;
	required = false;
	persistent = false;
	modified = false;
	defaultDataType = DataType.Int;
	enabled = false;
	locked = false;
	if (counter != 0)
		AppContext.flag = !AppContext.flag;
}

private static final String[] STRINGS;

static
{
	STRINGS = new String[2];
	STRINGS[0] = decode("");
	STRINGS[1] = decode("");
}

// Restores a string table entry.
private static String decode(String text)
{
	// Each char is XORed with a key chosen by its position modulo 5, and the result is interned.
	char[] chars = text.toCharArray();
	for (int index = 0; index < chars.length; index++)
	{
		int key;
		switch (index % 5)
		{
			case 0:
				key = 80;
				break;
			case 1:
				key = 50;
				break;
			case 2:
				key = 43;
				break;
			case 3:
				key = 39;
				break;
			default:
				key = 109;
				break;
		}
		chars[index] = (char) (chars[index] ^ key);
	}
	return new String(chars).intern();
}

public static int instanceCount = 0;
}
