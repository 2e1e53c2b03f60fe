/*
 * Named group of Label items tied to a GroupHolder, starting with an empty label and an empty
 * list.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class ItemGroup{
	
	protected ItemGroup(GroupHolder owner){
		
		this.owner=owner;
		
		label="";
		
		items=new ArrayList<Label>();
		
	}
	
	public String label;
	public ArrayList<Label> items;
	
	final GroupHolder owner;
	
}
