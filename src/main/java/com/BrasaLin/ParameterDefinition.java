/*
 * Holds one parameter's name, data type, default value and description. The four-argument
 * constructor trims its inputs and matches the type text against fixed table entries to choose
 * Int, Float or Double.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class ParameterDefinition {

	public String name = "";
	public DataType type = DataType.Int;
	public String defaultValue = "";
	public String description = "";
	
	/**
	 * Values are stored as given, without trimming, and the description stays empty.
	 */
	public ParameterDefinition(String nameDE, String defaultValDE, DataType typeDE) {
		name = nameDE;
		defaultValue = defaultValDE;
		type = typeDE;
	}
	
	public ParameterDefinition(String var, String varData, String description, String def) {
		name = var.trim();
		this.description = description.trim();
		defaultValue = def.trim();
		String typeStr = varData.trim();
		// Int is the fallback, so text that matches no entry still gives a usable type.
		type = DataType.Int;
		
		// The first matching entry returns at once, so later comparisons are skipped.
		boolean exit = typeStr.equals(strings[3]);
		if (exit) {
			type = DataType.Int;
			return;
		}
		
		exit = typeStr.equals(strings[1]);
		if (exit) {
			type = DataType.Float;
			return;
		}
		
		exit = typeStr.equals(strings[0]);
		if (exit) {
			type = DataType.Double;
			return;
		}
		// Reached only when no entry matched; the type stays Int and the unmatched text is printed
		// after a fixed prefix.
		System.out.println(strings[2] + typeStr);
	}
	
	private static final String [] strings = new String [] {
		decode(""), decode(""), decode(""), decode(""),
		};

	// XOR-decodes an embedded string with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 38;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 71;
					break;
				case 3:
					key = 40;
					break;
				default:
					key = 98;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
