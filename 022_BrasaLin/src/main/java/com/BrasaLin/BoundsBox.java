/*
 * Holds an integer rectangle for a Graph owner, with all four limits starting at -9999.
 */
package com.BrasaLin;

public class BoundsBox
{
	public int minX;
	public int minY;
	public int maxX;
	public int maxY;

	final Graph parent;

	protected BoundsBox(Graph parent)
	{
		int b= BuildFlags.flags;
		this.parent=parent;
		this.minX=-9999;
		this.minY=-9999;
		this.maxX=-9999;
		this.maxY=-9999;
		if (b != 0) AppContext.toggled =!AppContext.toggled;
	}
}
