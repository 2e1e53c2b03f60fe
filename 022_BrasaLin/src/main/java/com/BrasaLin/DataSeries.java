/*
 * Holds one series of items with flags for visibility and selection, numeric bounds, a step, an
 * extent and an index range, tied to its owning collection.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class DataSeries
{

public ArrayList<SeriesItem> items;
public boolean visible;
public boolean selected;
public double minBound;
public double maxBound;
public double stepValue;
public double extentValue;
public int firstIndex;
public int lastIndex;

/**
 * Protected, so a series starts empty, hidden and unselected.
 */
protected DataSeries(SeriesCollection owner)
{
	boolean flag = StateFlags.flag;
	this.owner = owner;

	items = new ArrayList<SeriesItem>();
	visible = false;
	selected = false;
	if (AppContext.flag)
		StateFlags.flag = !flag;
}

/**
 * The collection that owns this series.
 */
final SeriesCollection owner;
}
