package com.BrasaLin;

/** One grid line of GridLineOverlay at a fixed inline, from its first to its last crossline, with its world end points. */
public class CrosslineLine
{
	public int inline;
	public int crosslineStart;
	public int crosslineEnd;
	public double startX;
	public double startY;
	public double endX;
	public double endY;
}
