/*
 * Holds three new Ensemble instances together with the EnsembleGroup that owns them. The owner
 * cannot be reassigned after construction.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

public class EnsembleSet
{
	public EnsembleSet( EnsembleGroup group )
	{
		owner		= group;
		first		= new Ensemble();
		second		= new Ensemble();
		third		= new Ensemble();
	}

	public Ensemble first;
	public Ensemble second;
	public Ensemble third;
	final EnsembleGroup owner;
}
