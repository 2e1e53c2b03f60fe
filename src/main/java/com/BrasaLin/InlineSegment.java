package com.BrasaLin;

/** One grid line along the inlines at a crossline (GridOverlay): its inline range and its ends in world coordinates. */
public class InlineSegment
{
	public int crossline;
	public int startInline, endInline;
	public double startX, startY, endX, endY;
}
