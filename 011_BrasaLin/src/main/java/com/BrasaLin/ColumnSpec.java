/*
 * Stores one column's settings in public fields. The no-argument constructor gives each new
 * instance the same defaults, with name and label taken from a static string table that is filled
 * once when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class ColumnSpec {

	public String name, label;
	public int width;
	public DataType dataType;
	public boolean visible, sortable, editable, required;
	public int precision;
	public DataType storageType;
	public boolean nullable, readOnly;

	public static boolean traceEnabled;

	public ColumnSpec() {
		boolean trace = traceEnabled;
		// The table is filled by the static block further down. Java finishes static
		// initialization before any constructor runs, so lookupStrings is already set here even
		// though it is declared later in the file.
		name = lookupStrings[0];
		label = lookupStrings[1];
		width = 73;
		dataType = DataType.Int;
		visible = false;
		sortable = false;
		editable = false;
		required = false;
		storageType = DataType.Int;
		nullable = false;
		readOnly = false;
		if (trace)
			AppContext.toggleFlag = !AppContext.toggleFlag;
	}

	private static final String[] lookupStrings;

	static {
		// decode the string table
		String[] strings = new String[2];
		for (int n = 0; n < strings.length; n++) {
			char[] chars = "".toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 20;
					break;
				case 1:
					key = 8;
					break;
				case 2:
					key = 62;
					break;
				case 3:
					key = 111;
					break;
				default:
					key = 10;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
		lookupStrings = strings;
	}

}
