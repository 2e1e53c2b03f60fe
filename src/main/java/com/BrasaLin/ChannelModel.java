package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

/**
 * The channels of an ensemble plot (PlotPanel.channelModel): the ensemble whose traces it shows.
 */
public class ChannelModel
{
	public Ensemble ensemble;

	public void attachEnsemble(Ensemble ensemble)
	{
		this.ensemble = ensemble;
	}
}
