/*
 * Bundles one chart entry's settings with the constructor's fixed defaults: the name from the
 * static label, Int for both data types, both indices at -1 and size 100. The entry starts enabled
 * but neither visible nor highlighted.
 */
package com.BrasaLin;
import com.SoldeBex.Shared.ExceptionMonitor;

import com.SoldeBex.Data.DataType;

public class ChartSettings
{
	public String name;
	public DataType type;
	public int minIndex;
	public int maxIndex;
	public boolean enabled;
	public DataType secondaryType;
	public int size;
	public boolean highlighted;
	public boolean visible;
	public int defaultValue;
	
	/**
	 * Built by the static block, which XORs each character with a key that repeats every five
	 * positions.
	 */
	private static final String label;
	
	static
	{
		char[] chars = "".toCharArray();
		for (int n = 0; n < chars.length; n++)
		{
			int key;
			switch (n % 5)
			{
				case 0: key = 49; break;
				case 1: key = 80; break;
				case 2: key = 85; break;
				case 3: key = 103; break;
				default: key = 65; break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		label = new String(chars).intern();
	}
	
	public ChartSettings()
	{
		name = label;
		type = DataType.Int;
		minIndex = -1;
		maxIndex = -1;
		enabled = true;
		secondaryType = DataType.Int;
		size = 100;
		highlighted = false;
		visible = false;
		defaultValue = -9999;
		// Increments the shared counter only when it is already non-zero, so a zero value stays
		// zero.
		if (ExceptionMonitor.a != 0) ExceptionMonitor.a++;
	}
}
