/*
 * Holds one named setting as text, with a description and a DataType. The second constructor trims
 * all text and maps a type name through the strings table, falling back to Int.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class SettingEntry {
	public String name = "";
	public DataType dataType = DataType.Int;
	public String value = "";
	public String description = "";
	

	/**
	 * Stores the arguments untrimmed and leaves description empty.
	 */
	public SettingEntry(String name, String value, DataType dataType) {
		this.name = name;
		this.value = value;
		this.dataType = dataType;
	}
	
	/**
	 * Parameter order differs from the other constructor, with value last; trim makes any null
	 * argument throw NullPointerException.
	 */
	public SettingEntry(String name,  String datType_string,   String description, String value) {
		this.name = name.trim();
		this.value = value.trim();
		this.description = description.trim();
		
		datType_string = datType_string.trim();		
		this.dataType = DataType.Int;
		if(datType_string.equals(strings[2]))
			this.dataType = DataType.Int;
		else if(datType_string.equals(strings[1]))
			this.dataType = DataType.Float;
		else if(datType_string.equals(strings[3]))
			this.dataType = DataType.Double;
		else {
			// An unknown type name is only printed to standard output; the entry keeps Int and no
			// exception is raised.
			System.out.println(strings[0]+datType_string);
		}
		
		
	}
	private static final String[] strings;
	// decodes the string table
	static {
		// Four passes of the same position-keyed XOR fill slots 0 to 3 in order.
		String[] ss = new String[4];
		String str = "";
		int i = -1;
		decoding:
		while (true) {
			char[] arr;
			int index;
			char[] cs = str.toCharArray();
			int length = cs.length;
			arr = cs;
			for (index = 0; length > index; ++index) {
				char c = arr[index];
				int j;
				switch (index % 5) {
				case 0:
					j = 99;
					break;
				case 1:
					j = 124;
					break;
				case 2:
					j = 31;
					break;
				case 3:
					j = 5;
					break;
				default:
					j = 92;
				}
				arr[index] = (char) (c ^ j);
			}
			String s = new String(arr).intern();
			length = index;
			switch (i) {
			case 0:
				ss[1] = s;
				i = 1;
				str = "";
				continue;
			case 1:
				ss[2] = s;
				i = 2;
				str = "";
				continue;
			case 2:
				ss[3] = s;
				break decoding;
			default:
				ss[0] = s;
				i = 0;
				str = "";
				continue;
			}
		}
		strings = ss;
	}
}
