/*
 * Named list of Item objects linked to an AbstractTraceTask owner; a new group starts with an
 * empty name and an empty list.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class ItemGroup {
	
	final AbstractTraceTask owner;
	
	public String name;
	public ArrayList<Item> items;
	
	protected ItemGroup(AbstractTraceTask a_owner) {
		owner = a_owner;
		name = "";
		items = new ArrayList<Item>();
	}
}
