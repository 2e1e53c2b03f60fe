/*
 * Collects SignalSegments at one (x, y) location; addPoint wraps samples, start x0 and step dx in
 * a segment sharing this series' SegyGridder.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class PointSeries {
	public ArrayList<SignalSegment> points;
	public double x = 0;
	public double y = 0;
	
	final SegyGridder owner;
	
	public PointSeries(SegyGridder ctx, double x, double y ) {
		this.owner = ctx;
		this.points = new ArrayList<SignalSegment>();
		this.x = x;
		this.y = y;
	}
	
	public void addPoint( float[] y, double x0, double dx ) {
		this.points.add( new SignalSegment( this.owner, y, x0, dx ) );
	}
}
