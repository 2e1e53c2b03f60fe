/*
 * Callback contract that applies a ParameterTree to a FileUtil argument.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;

public interface ParameterApplier 
{
	void apply(FileUtil tabs, ParameterTree params);
}
