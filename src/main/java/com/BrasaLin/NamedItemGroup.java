/*
 * Named list of GridData items tied to an AppFlags owner. It starts with a blank name and an empty
 * list, and only the package or subclasses can construct it.
 */
package com.BrasaLin;

import com.SoldeBex.Application.AppFlags;

import java.util.ArrayList;

//------------------------------------------------------------------------------
public class NamedItemGroup
{
	final AppFlags owner;

	public String name;
	public ArrayList<GridData> items;


	protected NamedItemGroup(AppFlags o)
	{
		owner = o;
		name = "";
		items = new ArrayList<>();
	}
}
