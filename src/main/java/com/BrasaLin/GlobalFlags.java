package com.BrasaLin;

/** Global flags, and the drawing state (scale and offset of each axis) of a plot. */
public class GlobalFlags
	{
	public static boolean enableSwap=false;
	public static boolean updatesEnabled=false;
	public static boolean debugMode=false;

	protected double xScale=1.0;
	protected double xOffset=0.0;
	protected double yScale=1.0;
	protected double yOffset=0.0;

	public double getXScale() { return(xScale); }
	public double getXOffset() { return(xOffset); }
	public double getYScale() { return(yScale); }
	public double getYOffset() { return(yOffset); }
	}
