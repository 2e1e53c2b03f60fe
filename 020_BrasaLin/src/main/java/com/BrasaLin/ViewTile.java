/*
 * Holds the state of one tile in a view: its column and row, its style sets, display values, and
 * active and dirty flags, which start false.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class ViewTile
{
	final OwnerView owner;
	public ArrayList<ViewStyleSet> items;
	public int columnIndex;
	public int rowIndex;
	public boolean active;
	public boolean dirty;
	public double scale;
	public double offset;
	public double weight;
	public double threshold;

	protected ViewTile
	(OwnerView owner)
	{
		int mode = RuntimeFlags.mode;
		this.owner = owner;
		items = new ArrayList<>();
		active = false;
		dirty = false;
		if (mode != 0) AppContext.alternate = !AppContext.alternate;
	}
}
