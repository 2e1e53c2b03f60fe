package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

import java.util.ArrayList;
import java.util.List;

/**
 * The ensembles a velocity analysis (HvaComputeTask and its twins) runs over, with the trial
 * velocities of the analysis, and what it gives back: the semblance panel (times by velocities)
 * of each ensemble, and the HVA values with the range of their velocities. It is its own output.
 */
public class EnsembleDataset
{
	// Fields
	protected final List<Ensemble> ensembles;
	public final double firstVelocity;
	public final double velocityStep;
	public final int velocityCount;

	/** Semblance panel of each ensemble ([ensemble][time][velocity]), from firstTime at timeInterval. */
	public float[][][] semblance;
	public float firstTime;
	public float timeInterval;

	/** HVA values ([ensemble][velocity]) and the first and last velocity of their rows. */
	public float[][] hvaValues;
	public double hvaRangeStart;
	public double hvaRangeEnd;

	// Construction
	public EnsembleDataset(List<Ensemble> ensembles, double firstVelocity, double velocityStep, int velocityCount)
	{
		this.ensembles = new ArrayList<Ensemble>(ensembles);
		this.firstVelocity = firstVelocity;
		this.velocityStep = velocityStep;
		this.velocityCount = velocityCount;
	}

	public int getEnsembleCount()
	{
		return ensembles.size();
	}

	/** Replaces the traces of into by copies of the traces of ensemble index. */
	public void loadEnsemble(int index, Ensemble into) throws Exception
	{
		ensembles.get(index).copyToOtherEnsemble(into);
	}

	/** Where the semblance panels are stored: the data set itself. */
	public EnsembleDataset getOutput()
	{
		return this;
	}

	/** Shows the stored panels: the program's views are drawn again. */
	public void refresh()
	{
		AppContext.getInstance().refreshViews();
	}
}
