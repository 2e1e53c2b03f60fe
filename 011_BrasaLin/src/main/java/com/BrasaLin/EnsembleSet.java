/*
 * Groups three Ensemble instances, created empty in the constructor, with the EnsembleHolder that
 * owns them.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

public class EnsembleSet
	{
	public Ensemble	primary;
	public Ensemble secondary;
	public Ensemble tertiary;
	final EnsembleHolder owner;

	public EnsembleSet(EnsembleHolder sourceOwner)
		{
		owner=sourceOwner;

		primary=new Ensemble();
		secondary=new Ensemble();
		tertiary=new Ensemble();
		}
	}
