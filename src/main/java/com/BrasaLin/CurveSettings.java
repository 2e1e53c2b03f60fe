package com.BrasaLin;

/** Settings of the moveout curve: velocity, trace spacing and the offset range. */
public class CurveSettings
	{
	public double velocity;
	public double spacing;
	public double minimumOffset;
	public double maximumOffset;
	}
