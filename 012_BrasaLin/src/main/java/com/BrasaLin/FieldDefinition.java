package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class FieldDefinition {
	public String name;
	public String description;
	public int size;
	public boolean nullable;
	public boolean primary;
	public boolean indexed;
	
	public boolean hidden;
	public boolean readOnly;
	public boolean editable;
	
	public int order;
	
	public DataType type;
	public DataType valueType;
	
	/**
	 * Every new field starts as a non-nullable, non-primary, unindexed, not hidden, non-editable
	 * Int of size 73, with order left at 0. Its name and description come from the static string
	 * table. When the static disabled flag is set, the constructor also inverts
	 * ProjectContext.flag.
	 */
	public FieldDefinition() {
		boolean flag = disabled;
		this.name = strings[1];
		this.description = strings[0];
		this.size = 73;
		this.type = DataType.Int;
		this.nullable = false;
		this.primary = false;
		this.indexed = false;
		
		this.hidden = false;
		this.valueType = DataType.Int;
		this.readOnly = false;
		this.editable = false;
		
		if(flag)
			ProjectContext.flag = !ProjectContext.flag;
	}
	
	private static final String[] strings;
	static {
		// Decode the XOR-obfuscated string table
		String[] encoded = { "", "" };
		String[] decoded = new String[2];
		for(int n = 0; n < encoded.length; ++n) {
			char[] chars = encoded[n].toCharArray();
			for(int k = 0; k < chars.length; ++k) {
				int key;
				switch(k % 5) {
					case 0: key = 35; break;
					case 1: key = 89; break;
					case 2: key = 71; break;
					case 3: key = 66; break;
					default: key = 74; break;
				}
				chars[k] = (char)(chars[k] ^ key);
			}
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}
	public static boolean disabled;
}
