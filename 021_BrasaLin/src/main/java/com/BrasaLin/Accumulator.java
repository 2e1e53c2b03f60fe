/*
 * Holds a running sum and count for one slot and index of a ProjectSettings owner. In check mode,
 * each construction increments the shared ProjectSettings.instanceCount.
 */
package com.BrasaLin;

public class Accumulator
{
	public int index,slot;
	public double sum=0.0d;
	public double count=1.E-20;
	public double lastValue=0.0d;
	final ProjectSettings owner;
	
	public Accumulator(ProjectSettings owner,int slot,int index)
	{
		int v=ProjectSettings.instanceCount;		
		this.owner=owner;
		this.slot=slot;
		this.index=index;
		if(AppContext.checkMode)ProjectSettings.instanceCount=v+1;
	}	
	public void add(float val)
	{
		sum+=val;
		count++;
	}
}
