/*
 * Holds an index range and value bounds, bound to the Parent that owns it.
 */
package com.BrasaLin;

public class RowState {

	public int firstIndex;
	public int lastIndex;
	public double minValue;
	public double maxValue;
	
	final Parent owner;

	protected RowState(Parent parent) {

		owner = parent;
	}
}
