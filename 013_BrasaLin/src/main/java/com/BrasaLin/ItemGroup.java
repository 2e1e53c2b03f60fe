/*
 * Holds a labelled list of ItemEntry objects for an OwnerPanel, starting with an empty label and
 * an empty list.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class ItemGroup { public String label;

	public ArrayList<ItemEntry> items;
	final OwnerPanel owner;
	protected ItemGroup(OwnerPanel ownerArg)
	{
		super();
		owner = ownerArg;
		label = "";
		items = new ArrayList<ItemEntry>();
	}
}
