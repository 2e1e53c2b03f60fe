package com.BrasaLin;

/**
 * A model of flat layers over a half-space: layer i has its velocity velocities[i] (m/s) and its
 * thickness thicknesses[i] (m); bottomLayer is the index of the deepest layer in use. Gives the
 * one-way delay time (ms) of a wave refracted along the top of a layer, as the limits of the
 * trace and offset exports use it.
 */
public class RefractionDelayModel
{
	public int bottomLayer = 0;
	public double[] velocities = new double[8];
	public double[] thicknesses = new double[8];

	/** The delay time (ms) of the head wave along the top of the layer: each layer above adds h * sqrt(1/v^2 - 1/V^2). */
	public double delayTime(int layer)
	{
		double time = 0;
		double refractorSlowness = 1.0 / (velocities[layer] * velocities[layer]);

		for (int i = 0; i < Math.min(layer, bottomLayer + 1); i++)
		{
			double slowness = 1.0 / (velocities[i] * velocities[i]) - refractorSlowness;

			if (slowness > 0)
				time += thicknesses[i] * Math.sqrt(slowness);
		}

		return 1000.0 * time;
	}
}
