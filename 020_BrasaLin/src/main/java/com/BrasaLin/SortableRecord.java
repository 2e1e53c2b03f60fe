/*
 * Holds one record as a set of public fields (text, data types, kind, indices, flags, scale) and
 * renders it as text by formatting its label and value. Both string constants come from decode
 * once, at class load.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.BrasaLin.Echos.EchoType;

public class SortableRecord
{
	/**
	 * Indexed only through SI_TEXT and SI_TEXT_FMT. The SI_TEXT entry seeds label and value and is
	 * also the fallback for toString.
	 */
	private static final String[] strings = { decode(""), decode("") };
	private static final int SI_TEXT = 0;
	private static final int SI_TEXT_FMT = 1;

	public String text = "";
	public DataType dataType = DataType.Int;
	public CellKind kind = CellKind.None;
	public int index = 0;
	public String label = strings[SI_TEXT];
	public String value = strings[SI_TEXT];
	public DataType valueType = DataType.Int;
	public int rowIndex = 0;
	public DataType outputType = DataType.Int;
	public boolean editable = false;
	public boolean visible = true;
	public double scale;
	protected String sourceName = "";
	protected String tag = "";
	/**
	 * columnIndex and groupIndex start at -1, while index and rowIndex start at 0.
	 */
	public int columnIndex = -1;
	public EchoType echoType = EchoType.XtTypeUnknown;
	public int groupIndex = -1;

	// XOR-decodes an obfuscated string constant with a five-value repeating key
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();

		for (int i = 0; i < chars.length; ++i)
		{
			int key;

			switch (i % 5)
			{
				case 0:
					key = 44;
					break;
				case 1:
					key = 30;
					break;
				case 2:
					key = 5;
					break;
				case 3:
					key = 107;
					break;
				default:
					key = 15;
					break;
			}

			chars[i] = (char)(chars[i] ^ key);
		}

		return new String(chars).intern();
	}

	@Override
	public String toString()
	{
		String s = strings[SI_TEXT];

		// The format string receives label first, then value. Any exception from formatting is
		// swallowed, so toString returns the fallback text instead of failing.
		try
		{
			s = String.format(strings[SI_TEXT_FMT], label, value);
		}
		catch (Exception e)
		{
		}

		return s;
	}
}
