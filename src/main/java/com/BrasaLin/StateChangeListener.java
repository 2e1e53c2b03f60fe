/*
 * Callback naming the ChartView that changed and whether it is synchronizing.
 */
package com.BrasaLin;

public interface StateChangeListener
{
	public void stateChanged(final ChartView sender, final boolean synchronizing);
}
