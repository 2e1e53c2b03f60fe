package com.BrasaLin;

/** One grid line along the crosslines at an inline (GridOverlay): its crossline range and its ends in world coordinates. */
public class CrosslineSegment
{
	public int inline;
	public int startCrossline, endCrossline;
	public double startX, startY, endX, endY;
}
