/*
 * Declares one method taking a Dataset and a ParameterTree, for implementers that set up the
 * dataset.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;

public interface ParameterConfigurer
{	
	public void configure( Dataset dataset, ParameterTree params );
}
