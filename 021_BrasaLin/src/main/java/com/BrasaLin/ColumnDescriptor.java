/*
 * Holds the settings for one table column as public mutable fields with defaults: name, data
 * types, role, position, title, format, visibility and sort key. A static two-entry string table,
 * built once at class load, supplies the default title and format text and the pattern that
 * toString fills with title and format.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.BrasaLin.Echos.XtType;

public class ColumnDescriptor
{
	private static final String[] stringTable;
	static
	{
		// ic marks the pass: -1 stores slot 0 and switches to 0, and the second pass stores slot
		// 1, publishes the array and leaves the loop.
		int ic = -1;
		String[] st = new String[2];
		String s = "";
		int vk = 0;
		decode: do
		{
			char[] xs = s.toCharArray();
			int i = xs.length;
			char[] cArray = xs;
			for (int i2 = 0; i > i2; i2++)
			{
				int n;
				int n2 = i2;
				// Each character is XORed with a key that cycles through five values by its
				// position (i2 % 5).
				switch (i2 % 5)
				{
				case 0:
				{
					n = 63;
					break;
				}
				case 1:
				{
					n = 9;
					break;
				}
				case 2:
				{
					n = 108;
					break;
				}
				case 3:
				{
					n = 51;
					break;
				}
				default:
				{
					n = 5;
					break;
				}
				}
				int n3 = n;
				cArray[n2] = (char) (cArray[n2] ^ n3);
			}
			String k = new String(cArray);
			k = k.intern();
			switch (ic)
			{
			case 0:
			{
				st[vk] = k;
				stringTable = st;
				break decode;
			}
			default:
			{
				st[vk] = k;
				s = "";
				vk = 1;
				ic = 0;
			}
			}
		} while (true);
	}

	public String name = "";
	public DataType dataType = DataType.Int;
	public ColumnRole role = ColumnRole.None;
	public int position = 0;
	public String title = stringTable[0];
	public String format = stringTable[0];
	public DataType storageType = DataType.Int;
	public int scale = 0;
	public DataType defaultType = DataType.Int;
	public boolean visible = false;
	public boolean enabled = true;
	public double threshold;
	protected String unit = "";
	protected String description = "";
	public int sortKey = -1;
	public XtType xtType = XtType.XtTypeUnknown;
	public int sourceIndex = -1;

	public ColumnDescriptor()
	{
	}

	@Override
	public String toString()
	{
		// A formatting failure is swallowed, and the first table entry is returned in its place.
		try
		{
			return String.format(stringTable[1], title, format);
		} catch (Exception e)
		{
		}
		return stringTable[0];
	}
}
