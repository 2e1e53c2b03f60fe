/*
 * Single-method contract that receives a CellItem and a ParameterTree to configure.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;

public interface ParameterConfigurer {
	public abstract void configure(CellItem fileInfo, ParameterTree parameterTree);
}
