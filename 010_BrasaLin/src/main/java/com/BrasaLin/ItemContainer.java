/*
 * Holds a bounding box, visibility and selection flags, a list of items and row/column counts for
 * an owning ItemPanel.
 */
package com.BrasaLin;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

public class ItemContainer {

	public double minX;
	public double maxX;
	public double minY;
	public double maxY;
    public boolean visible;
	public boolean selected;
	public ArrayList<Item> items;
	public int rows;
	public int cols;
	final ItemPanel owner;

protected ItemContainer(ItemPanel panel)
{
final int flag=StateFlags.value;
owner=panel;
items=new ArrayList<Item>();
visible=false;
selected=false;
// A nonzero StateFlags value increments ExceptionMonitor's shared counter.
if(flag!=0){
ExceptionMonitor.a++;
}
}
}
