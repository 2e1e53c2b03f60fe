package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class ColumnDefinition {
	
	/** Column Name	 */ 		public String name;			
	/** Column Label */ 		public String label; 		
	public int width; 	
	/** Column Data Type	 */	public DataType type;	
	public boolean nullable;	
	public boolean sortable; 
	public boolean visible;	
	public boolean editable; 
	public int precision;	
	public DataType displayType;	
	public boolean hidden;	
	public boolean readOnly;

	////////////////////////////////// 
	//////////// shared
		
	public static boolean debugFlag;

	////////////////////////////////// 
	//////////// e n c r y p t

		private static final String[] strings = {
				decode(""),
				decode("")
		};

		// reverses the XOR obfuscation applied to the string literals
		private static String decode(String s) {
			char[] chars = s.toCharArray();
			for(int i=0; i<chars.length; i++) {
				int key;
				switch(i % 5) {
					case 0:  key = 19;  break;
					case 1:  key = 67;  break;
					case 2:  key = 57;  break;
					case 3:  key = 70;  break;
					default: key = 110; break;
				}
				chars[i] = (char)(chars[i] ^ key);
			}
			return new String(chars).intern();
		}
		
	////////////////////////////////// 
	//////////// p u b l i c

	public ColumnDefinition() {
		super();
		boolean _debug = debugFlag;
		name = strings[0]; 
		label = strings[1];	
		width = 73;
		type = DataType.Int;
		nullable = false;  
		sortable = false;
		visible = false; 
		editable = false;
		displayType = DataType.Int;		
		hidden = false;
		readOnly = false;  
		if(_debug) AppContext.debugToggle = !AppContext.debugToggle;
	}

}
