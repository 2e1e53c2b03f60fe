/*
 * Callback told of a ValueSource change, with an int time and positive flag.
 */
package com.BrasaLin;

public interface ValueListener2 {
	public void onValueChanged(ValueSource source, int time, boolean isPositive);
}
