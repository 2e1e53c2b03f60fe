/*
 * Callback that receives an AxisPanel and a flag for whether it has data after a state change.
 */
package com.BrasaLin;

public interface StateListener
{
	void onStateChanged(AxisPanel axisPanel2, boolean hasData);
}
