package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

public class EnsembleHolder2
{
	public static int activeCount;
	
	public Ensemble ensemble;

} // end of class EnsembleHolder2
