/*
 * Holds the input, output and temporary Ensemble objects for one SegyProcessor, each created at
 * construction so none of the three fields starts null.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

public class EnsembleSet
{
	final SegyProcessor owner;
	
	public Ensemble inputEnsemble;
	public Ensemble outputEnsemble;
	public Ensemble tempEnsemble;
	
	public EnsembleSet(SegyProcessor owner)
	{
		this.owner = owner;
		inputEnsemble = new Ensemble();
		outputEnsemble = new Ensemble();
		tempEnsemble = new Ensemble();
	}
}
