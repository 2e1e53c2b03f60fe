/*
 * Groups GridChunk items under a label for a ModelState, starting with an empty label and an empty
 * list.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class LabelledList
{
	final ModelState owner;
	
	public String label;
	public ArrayList<GridChunk> items;
	
	protected LabelledList(ModelState o)
	{
		owner = o;
		label = "";
		items = new ArrayList<GridChunk>();
	}
}
