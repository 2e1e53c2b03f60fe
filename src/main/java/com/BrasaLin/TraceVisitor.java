/*
 * Declares a single visit callback that receives an ActionEvent2.
 */
package com.BrasaLin;

public interface TraceVisitor
{
	void visit(ActionEvent2 traceCollection);
}
