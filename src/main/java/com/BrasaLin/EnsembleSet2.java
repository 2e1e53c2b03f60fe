package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

/**
 * A set of three ensembles.
 */
public class EnsembleSet2
{
	final EnsembleHolder2 owner;
	public Ensemble primary;
	public Ensemble secondary;
	public Ensemble tertiary;

	/**
	 * Initializes a new ensemble set with the ensembles ready for use.
	 * 
	 * @param _owner
	 *            the owner
	 */
	public EnsembleSet2(EnsembleHolder2 _owner)
	{
		owner = _owner;
		primary = new Ensemble();
		secondary = new Ensemble();
		tertiary = new Ensemble();
	}
}
