package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;

abstract public class TraceDisplayListener extends GenericObjectListener
{
	public static boolean debugMode = false;
	public boolean active = false;
	/** whether the tool is in the middle of a drag (014's LineTool sets it) */
	public boolean busy = false;
	public double lowerBound = 0.0;
	public double upperBound = 0.0;
	public double offset = 0.0;
	public double scale = 0.0;

	abstract public void onTraceSelected(InputState sMode);
	abstract public void onDataChanged(PaintContext pt);
	abstract public void onReset();
}
