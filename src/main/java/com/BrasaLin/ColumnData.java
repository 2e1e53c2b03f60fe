package com.BrasaLin;

import java.util.ArrayList;

/** The items of a strip of tool icons (ColumnStripPanel): the icons' width and which item is selected (-1: none). */
public class ColumnData
{
	public ArrayList<ToolItem> items = new ArrayList<ToolItem>();
	public int iconWidth = 32;
	public int selectedIndex = -1;
}
