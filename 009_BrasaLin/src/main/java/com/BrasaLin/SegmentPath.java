/*
 * Holds an origin point and an ordered list of LocationSample segments. Each added segment wraps
 * its data array with an offset and a length and shares the path's GraphModel owner.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class SegmentPath 
{
	public double originX;
	public double originY;
	public ArrayList<LocationSample> segments;
	final GraphModel owner;

	public SegmentPath(GraphModel owner, double ox, double oy)
	{
		this.owner=owner;
		segments=new ArrayList<LocationSample>();
		originX=ox;
		originY=oy;
	}
	
	public void addSegment(float[] data, double offset, double length)
	{
		segments.add(new LocationSample(this.owner,data,offset,length));
	}

}
