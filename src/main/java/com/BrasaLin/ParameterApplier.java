package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;

/**
 * Applies the parameters of a tree through a writer.
 */
public interface ParameterApplier {
	void apply(CellItem writer, ParameterTree tree);
}
