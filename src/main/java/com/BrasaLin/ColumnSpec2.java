/*
 * Holds the settings of one column as public fields with fixed defaults, taking its default name
 * from a string decoded in a static block.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class ColumnSpec2 {
	private static final String DEFAULT_NAME;
	
	static {
		// Same position-keyed XOR as the menu labels, with the five keys 71, 16, 41, 70, 104.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 71;
					break;
				case 1:
					key = 16;
					break;
				case 2:
					key = 41;
					break;
				case 3:
					key = 70;
					break;
				default:
					key = 104;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		DEFAULT_NAME = new String(chars).intern();
	}
	
	public String name = DEFAULT_NAME;
	public DataType type = DataType.Int;
	public int position = -1;
	public int width = -1;
	public boolean enabled = true;
	public DataType displayType = DataType.Int;
	public int precision = 100;
	public boolean required = false;
	public boolean visible = false;
	public int missingValue = -9999;
	
	public ColumnSpec2() {
		int level = RuntimeFlags.mode;
		// A new instance bumps RuntimeFlags.counter only when RuntimeFlags.mode is nonzero.
		if (level != 0) {
			RuntimeFlags.counter++;
		}
	}
}
