package com.BrasaLin;

/**
 * Defines a listener that is notified when the values of a series change.
 */
public interface ValueListener
{
	/**
	 * Notifies listeners that the series values were changed.
	 * 
	 * @param series
	 *            the series that was changed
	 * @param allChanged
	 *            the change indicator
	 */
	public void onValueChanged(ChartSeries series,boolean allChanged);
}
