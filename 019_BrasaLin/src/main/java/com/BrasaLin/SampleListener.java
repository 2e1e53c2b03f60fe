/*
 * Callback that a RangeScrollBar notifies with a direction, value and button value.
 */
package com.BrasaLin;

public interface SampleListener {
	public void onSample(RangeScrollBar scrollbar, int direction, double value, double buttonValue);
}
