/*
 * Callback that receives a ChartPlot and a flag saying whether it changed.
 */
package com.BrasaLin;

public abstract interface ItemChangeListener
{
	public abstract void notifyChanged(ChartPlot item, boolean changed);
}
