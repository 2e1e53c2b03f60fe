/*
 * Mutable float x and y pair tied to its CubicTraceInterpolator; only code in the package or in
 * subclasses can construct it.
 */
package com;

import com.SoldeBex.Data.Seismic.CubicTraceInterpolator;

public class FloatPoint
{
	public float x;
	public float y;
	final CubicTraceInterpolator owner;

	protected FloatPoint(CubicTraceInterpolator _owner)
	{
		owner = _owner;
	}
}
