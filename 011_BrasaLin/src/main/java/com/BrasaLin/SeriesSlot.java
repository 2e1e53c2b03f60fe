/*
 * Groups an entry list, state flags and numeric settings for one slot of the SeriesManager that
 * owns it. A new slot starts inactive and not dirty, with an empty list.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class SeriesSlot {
	protected SeriesSlot(SeriesManager o) {
		int g = RuntimeFlags.guardFlag;
		owner = o;
		items = new ArrayList<SeriesEntry>();
		active = false;
		dirty = false;
		if (g != 0)
			AppContext.toggleFlag = !AppContext.toggleFlag;
	}

	public boolean active, dirty;
	public int index;
	public int count;
	public double weight;
	public double minimum, maximum;
	public double threshold;
	public ArrayList<SeriesEntry> items;
	final SeriesManager owner;
}
