/*
 * Maps a frequency to a Butterworth gain, and its setters clamp their inputs and set the inherited
 * changed flag only on a real change.
 */
package com.BrasaLin;

public class ButterworthFilter extends FilterBase
{
	protected float cutoff = 35;
	protected int order = 4;
	
	public void setCutoff(float cutoff)
	{
		float delta = Math.abs(cutoff - this.cutoff);
		if(delta < 0.01f)
			return;
		
		this.cutoff = cutoff;
		this.cutoff = Math.max(1e-5f, this.cutoff);
		
		changed = true;
	}
	public void setOrder(int order)
	{
		if(order == this.order)
			return;
		
		this.order = order;
		this.order = Math.max(1, this.order);
		
		changed = true;
	}
		
	@Override
	public float apply(float frequency) 
	{
		// At a frequency equal to the cutoff the ratio is 1, so the gain is sqrt(1/2) ≈ 0.707 for
		// any order.
		double value = 1.0 / (1.0 + (float) Math.pow(frequency / cutoff, 2.0 * order));
		return (float) Math.sqrt(value);
	}
}
