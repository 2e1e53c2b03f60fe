/*
 * Callback run once per trace, given its model, trace index and highlight state.
 */
package com.BrasaLin;

public interface TraceVisitor
{
	public void visit(ModelBase mb, int traceIndex, boolean isHighlighted);
}
