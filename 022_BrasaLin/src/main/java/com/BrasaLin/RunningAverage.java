/*
 * Accumulates float samples into a running sum and count for a JobRequest owner, tagged with a
 * slot and an index.
 */
package com.BrasaLin;

public class RunningAverage
{

	public double sum;
	public double count;
	public double weight;
	public int slot;
	public int index;

	final JobRequest parent;

//region ================================  Constructors ====================================================

	public RunningAverage(JobRequest parent,int slot,int index)
	{
		boolean b= JobRequest.toggled;
		this.parent=parent;
		this.sum=0.0;
		// Starting count at 1e-20 instead of zero keeps sum divided by count finite before any
		// sample arrives; after one sample of 4.0 that ratio is 4.0/(1+1e-20), effectively 4.0.
		this.count=1e-20;
		this.weight=0.0;
		this.slot=slot;
		this.index=index;
		if (AppContext.toggled) JobRequest.toggled=!b;
	}

//endregion

//region ================================  Public Methods ==================================================

	public void addSample(float sample)
	{
		sum+=sample;
		count++;
	}
//endregion
}
