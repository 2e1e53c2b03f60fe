/*
 * Holds per-angle weights and floors plus a cosine response curve whose peak angle theta starts at
 * π/2; construction fills evenly spaced angles and then resets the weights.
 */
package com.BrasaLin;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ProjectionModel
{
	public float[] weights;
	public float[] floors;
	public float[] angles;
	public float theta;
	public float amplitude;
	public float epsilon;
	public float offset;
	public float scale;
	final RadonGrid config;

	public float response(float angle)
	{
		// The doubled angle gives period π: with theta π/2, angle π/2 yields amplitude and angle 0
		// yields -amplitude.
		float x = amplitude * (float) Math.cos(2 * (theta - angle));
		return x;
	}

	public void reset()
	{
		int flow = ExceptionMonitor.a;
		epsilon = (float) 1E-20;
		offset = 0;

		for (int i = 0; i < weights.length; i++)
		{
			weights[i] = (float) 0;
			floors[i] = (float) 1E-40;
			if (flow != 0)
				break;
		}
	}

	public ProjectionModel(final RadonGrid config)
	{
		int flow = ExceptionMonitor.a;
		theta = 0;
		amplitude = 0;
		epsilon = 0;
		offset = 0;
		this.config = config;
		amplitude = (float) 0;
		scale = (float) 10;

		theta = 1.5707963267948966192313216916398f;

		weights = new float[ config.angleCount];
		floors = new float[ config.angleCount];
		angles = new float[ config.angleCount];
		for (int i = 0; i < config.angleCount; i++)
		{
			// Angles span [0, π) in equal steps; angleCount 4 gives 0, π/4, π/2, 3π/4.
			angles[i] = (float) (i * Math.PI / config.angleCount);
			if (flow != 0)
				return;
		}
		reset();
	}
}
