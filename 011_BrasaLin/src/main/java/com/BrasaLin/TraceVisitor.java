package com.BrasaLin;

public interface TraceVisitor
{
	void visit(ScrollModel traceCollection);
}
