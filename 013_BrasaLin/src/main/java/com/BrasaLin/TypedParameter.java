package com.BrasaLin;

/**
 * Parameter description: types, unit, display prefix and suffix, and the
 * storage slot it maps to.
 */
public class TypedParameter {
	public String label = "";
	public com.SoldeBex.Data.DataType valueType = com.SoldeBex.Data.DataType.Int;
	public OutputWriter	unit = OutputWriter.None;
	public int precision = 0;
	
	/** Text shown before values. */
	public String prefix = strings[0];
	/** Text shown after values. */
	public String suffix = strings[0];
	
	public com.SoldeBex.Data.DataType sourceType = com.SoldeBex.Data.DataType.Int;
	public int index = 0;
	public com.SoldeBex.Data.DataType defaultType = com.SoldeBex.Data.DataType.Int;
	public boolean hidden = false;
	public boolean enabled = true;
	
	public double weight;
    
    protected String ownerName = "";
    protected String groupName = "";
    public int slot = -1;	
    public com.BrasaLin.Echos.XtType xtType = 
    		com.BrasaLin.Echos.XtType.XtTypeUnknown;
    public int xtId = -1;
    
 	/**
 	 * Formats prefix and suffix together.
 	 * @return the formatted text, or the fallback string if formatting fails
 	 */
	public String toString(){
		try{
			return String.format(strings[1],	prefix , suffix);
			}
		catch(Exception e){				
			return strings[0];
			}
	    }

	  private static final String[] strings;

	  // Strings are stored XOR-masked and unmasked once when the class loads.
	  static {
	      String[] encoded = { "", "" };
	      strings = new String[encoded.length];
	      for (int i = 0; i < encoded.length; i++) {
	          char[] chars = encoded[i].toCharArray();
	          for (int j = 0; j < chars.length; j++) {
	              int key;
	              switch (j % 5) {
	                  case 0:
	                      key = 49;
	                      break;
	                  case 1:
	                      key = 29;
	                      break;
	                  case 2:
	                      key = 77;
	                      break;
	                  case 3:
	                      key = 42;
	                      break;
	                  default:
	                      key = 5;
	                      break;
	              }
	              chars[j] = (char) (chars[j] ^ key);
	          }
	          strings[i] = new String(chars).intern();
	      }
	  }
        
}
