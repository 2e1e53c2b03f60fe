/*
 * Weights a value 0 inside a band one unit wide around setpoint and x²/(1+x²) outside it, where x
 * is twice the distance past the band edge divided by damping.
 */
package com.BrasaLin;

public class DampedResponse
	extends
		FilterBase
{
	public DampedResponse ()
	{
		setSetpoint(60.0f);
		setDamping(3.0f);
	}

	public void setSetpoint (float setpoint)
	{
		// Changes under 0.01 are ignored, so the constructor's 60 leaves the defaults and enabled
		// untouched.
		if (Math.abs(setpoint - this.setpoint) < 0.01f)
			return;
		this.setpoint = setpoint;
		this.setpoint = Math.max(0.5f, this.setpoint);
		lowerBound = this.setpoint - 0.5f;
		upperBound = this.setpoint + 0.5f;
		enabled = true;
	}

	public void setDamping (float damping)
	{
		if (Math.abs(damping - this.damping) < 0.01f)
			return;
		this.damping = damping;
		this.damping = Math.max(0.5f, this.damping);
		enabled = true;
	}

	@Override
	public float apply (float value)
	{
		float weight = 0.0f;
		if (value >= upperBound)
		{
			// For example, setpoint 60, damping 3 and value 62 give x = 2*1.5/3 = 1, so the weight
			// is 0.5.
			float x = 2 * Math.abs(value - upperBound) / damping;
			weight = x * x / (1 + x * x);
		}
		if (value <= lowerBound)
		{
			float x = 2 * Math.abs(lowerBound - value) / damping;
			weight = x * x / (1 + x * x);
		}
		return weight;
	}

	protected float	setpoint	= 60.0f;
	protected float	damping		= 4.0f;
	protected float	lowerBound	= 59.5f;
	protected float	upperBound	= 60.5f;
}
