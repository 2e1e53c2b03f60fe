package com.BrasaLin;

public class PiecewiseRamp
extends Toggleable
{
	/*
	 * Trapezoid: 0 up to rampStart, rising linearly to 1 at
	 * plateauStart, 1 until plateauEnd, falling linearly to 0
	 * at rampEnd, and 0 after that.
	 */
	protected float rampStart = 10;
	protected float plateauStart = 15;
	protected float plateauEnd = 35;
	protected float rampEnd = 45;
	

	/*
	 * Leaves the breakpoints unchanged when all four are within
	 * 0.001 of the current ones; otherwise stores them, kept
	 * strictly increasing.
	 */
	public void setBreakpoints(
			float paramFirst,
			float paramSecond,
			float paramThird,
			float paramLast)
	{
		float dp1 = Math.abs(paramFirst - rampStart);
		float dp2 = Math.abs(paramSecond - plateauStart);
		float dp3 = Math.abs(paramThird - plateauEnd);
		float dp4 = Math.abs(paramLast - rampEnd);
		
		if(dp1 < 1e-3f && dp2 < 1e-3f && dp3 < 1e-3f && dp4 < 1e-3f)
			return;
		
		rampStart = paramFirst;
		rampStart = Math.max(1e-5f, rampStart);
		
		plateauStart = paramSecond;
		plateauStart = Math.max(rampStart + 1e-4f, plateauStart);
		
		plateauEnd = paramThird;
		plateauEnd = Math.max(plateauStart + 1e-4f, plateauEnd);
		
		rampEnd = paramLast;
		rampEnd = Math.max(plateauEnd + 1e-4f, rampEnd);
		
		enabled = true;
	}

	@Override
	public float transform(float x)
	{
		// y up to rampStart = 0
		if (x <= rampStart)
		{
			return 0;
		}

		if (x > rampStart && x < plateauStart)
		{
			// y slopes up linearly from 0 to 1
			return (x - rampStart) / (plateauStart - rampStart);
		}

		if (x >= plateauStart && x <= plateauEnd)
		{
			// y = 1
			return 1;
		}

		if (x > plateauEnd && x <= rampEnd)
		{
			// y slopes down linearly from 1 to 0
			return (rampEnd - x) / (rampEnd - plateauEnd);
		}

		// y after rampEnd = 0
		return 0;
	}
}
