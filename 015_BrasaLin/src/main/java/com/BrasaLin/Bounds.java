/*
 * Holds integer axis bounds for one series, with every value starting at -9999 until set, and a
 * fixed link to its ChartModel.
 */
package com.BrasaLin;

// Axis bounds for a particular series
public class Bounds
	{
	public int minValue, maxValue, lastValue, peakValue;
	
	final ChartModel owner;
	
	
	protected Bounds(ChartModel owner)
		{
		int level = RuntimeFlags.level;
		
		this.owner = owner;
		this.minValue = -9999;
		this.maxValue = -9999;
		this.lastValue = -9999;
		this.peakValue = -9999;
		
		if (level != 0) AppContext.active = !AppContext.active;
		}
	}
