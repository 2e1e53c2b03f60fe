package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

/**
 * What an ensemble plot keeps of the ensemble it shows (PlotPanel.displayCache).
 */
public class DisplayCache
{
	public Ensemble ensemble;

	public void attachEnsemble(Ensemble ensemble)
	{
		this.ensemble = ensemble;
	}
}
