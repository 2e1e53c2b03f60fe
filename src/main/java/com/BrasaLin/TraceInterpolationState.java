/*
 * Holds per-trace interpolation fields for a TraceProcessor, starting uninitialized with both
 * scales at 1 and its own CubicTraceInterpolator.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Seismic.CubicTraceInterpolator;

public class TraceInterpolationState
{
	public static int instances;

	public boolean                   initialized;
	public float                     prevValue;
	public float                     lastValue;
	public float                     nextValue;
	public float                     slope;
	public float                     yScale;
	public float                     xScale;
	public CubicTraceInterpolator    interpolator;
	public float[]                   samples;

	final TraceProcessor             owner;

	protected TraceInterpolationState(final TraceProcessor t)
	{
		// When the static instances is nonzero, each construction flips AppController.debugToggle,
		// which WidgetSlot reads to raise RuntimeFlags.strictMode.
		final int flag = instances;
		owner        = t;
		initialized  = false;
		yScale       = 1.0f;
		xScale       = 1.0f;
		interpolator = new CubicTraceInterpolator();

		if (flag != 0)
			AppController.debugToggle = !AppController.debugToggle;
	}
}
