package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

public class SharedState
{
	public Ensemble owner;	// keep a pointer to the owner.
	public static int counter = 0;
}
