/*
 * Holds per-bin sums and weights over evenly spaced angle bins covering half a turn, with a cosine
 * response model.
 */
package com.BrasaLin;

public class SpectrumEstimator {
	final ArrayConfig config;
	public float scale, angle, power, epsilon, offset, angles[], sums[], weights[];
	public SpectrumEstimator(ArrayConfig config)
	{
		this.config = config;
		scale = 10;
		angle = (float) Math.PI/2;
		sums = new float[config.binCount];
		weights = new float[config.binCount];
		angles = new float[config.binCount];
		for(int i=0;i < config.binCount;i++)
			angles[i] = (float) (Math.PI*i/config.binCount);
		reset();
	}
	public float response(float direction)
	{
		// The factor 2 makes the response repeat every π of direction.
		return power*(float) Math.cos(2*(angle-direction));
	}
	public void reset()
	{
		epsilon = 1e-20f;
		offset = 0f;
		for(int i=0;i < sums.length;i++) {
			sums[i] = 0f;
			weights[i] = 1e-40f;
		}
	}
}
