/*
 * Holds a time and amplitude pair that belongs to its owning CubicTraceInterpolator.
 */
package com.SoldeBex.Data.Seismic;

public class CubicTraceInterpolator$Extrema {
	public float Time;
	public float Amplitude;
	final CubicTraceInterpolator owner;
	
	protected CubicTraceInterpolator$Extrema(CubicTraceInterpolator owner) {
		this.owner = owner;
	}
}
