/*
 * Mutable pair of name and value strings kept with a DebugFlags owner.
 */
package com.BrasaLin;

public class NameValuePair {
	
	final DebugFlags owner;
	public String name;
	public String value;
	
	public NameValuePair(DebugFlags a_owner, String a_name, String a_value) {
		owner = a_owner;
		name = a_name;
		value = a_value;
	}
}
