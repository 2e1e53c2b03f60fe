/*
 * Holds a picked Plottable and its index, which default to null and -9999 until set.
 */
package com.BrasaLin;

public class PickResult {

	public Plottable target = null;
	public int index = -9999;
}
