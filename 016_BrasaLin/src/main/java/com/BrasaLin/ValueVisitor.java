package com.BrasaLin;

public interface ValueVisitor {
	public void visit(DataIterator iter, int row, double time, double value);
}
