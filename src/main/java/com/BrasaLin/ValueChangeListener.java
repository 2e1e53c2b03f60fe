/*
 * Callback invoked with a RangeHandler and a boolean flag when a value changes.
 */
package com.BrasaLin;

public interface ValueChangeListener {
	void onValueChanged(RangeHandler layer, boolean b);
}
