/*
 * Callback taking a RangeScrollBar, a row index, a time and a value.
 */
package com.BrasaLin;

public interface ValueVisitor {
	public void visit(RangeScrollBar iter, int row, double time, double value);
}
