/*
 * Holds interpolation settings for a TraceProcessor owner: an on/off flag, bounds, threshold,
 * tolerance, axis scales and a cubic interpolator; construction starts disabled with unit scales
 * and, when debugEnabled is set, increments AppContext.counter.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Seismic.CubicTraceInterpolator;

public class InterpolationConfig
{
	public boolean enabled;
	public float lowerBound;
	public float upperBound;
	public float threshold;
	public float tolerance;

	public float scaleX;
	public float scaleY;

	public CubicTraceInterpolator interpolator;
	public float[] samples;
	public static boolean debugEnabled;
	final TraceProcessor owner;
	protected InterpolationConfig(final TraceProcessor spec){
		final boolean debug=debugEnabled;
		owner=spec;
		enabled = false;
		scaleX = (float)1.0;
		scaleY = (float)1.0;
		interpolator = new CubicTraceInterpolator();
		if(debug)AppContext.counter++;
	}
}
