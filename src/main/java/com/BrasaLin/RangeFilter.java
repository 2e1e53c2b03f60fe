package com.BrasaLin;

import java.awt.geom.Path2D;

/** A filter on map locations: the points inside its polygon pass. */
public class RangeFilter
	{
	public static boolean debugMode=false;
	public static boolean enabled=false;
	public static boolean skipChecks=false;

	/** the outline of the area that passes */
	public Path2D.Double polygon=new Path2D.Double();

	public boolean contains(double x,double y)
		{
		return(polygon.contains(x,y));
		}
	}
