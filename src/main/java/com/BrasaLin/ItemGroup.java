/*
 * A titled list of NamedItem2 entries kept for a DebugFlags2 owner; both the title and the list
 * start empty.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class ItemGroup
{
	public String title;
	public ArrayList<NamedItem2> items;

	final DebugFlags2 owner;

	protected ItemGroup(final DebugFlags2 t)
	{
		owner = t;
		title = "";
		items = new ArrayList<NamedItem2>();
	}
}
