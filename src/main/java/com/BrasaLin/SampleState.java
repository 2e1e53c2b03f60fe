/*
 * State owned by one Sampler, starting at mode 1 and phase 0, samples unset.
 */
package com.BrasaLin;

public class SampleState
{
	public int mode;
	public double mean;
	public double variance;
	public long[] samples;
	public int phase;
	final Sampler owner;

	protected SampleState(Sampler p)
	{
		owner = p;
		mode = 1;
		phase = 0;
	}
}
