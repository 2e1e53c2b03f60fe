package com.BrasaLin;

/** Trapezoidal tapering filter */
public class TrapezoidFunction extends Filter
{
	/** Start point (y value 0.0 is previous value) */
	protected float start = 10f;

	/** Start of plateau region */
	protected float plateauStart = 15f;

	/** End of plateau region */
	protected float plateauEnd = 35f;

	/** End point (y value 0.0 is previous value) */
	protected float end = 45f;

	/** Sets the bandpass boundaries.
	 * @param start Start value for taper (i.e., full power is zero up to this point)
	 * @param plateauStart Start value for full power
	 * @param plateauEnd End value for full power
	 * @param end End value for taper (i.e., full power is zero up past this point)
	 */
	public void setShape(float start, float plateauStart, float plateauEnd, float end)
	{
		// Check if already set
		boolean noChange = Math.abs(start - this.start) < 0.001f
				&& Math.abs(plateauStart - this.plateauStart) < 0.001f
				&& Math.abs(plateauEnd - this.plateauEnd) < 0.001f
				&& Math.abs(end - this.end) < 0.001f;
		if (noChange)
			return;

		// Apply updates
		this.start = start;
		this.start = Math.max(1e-5f, this.start);
		this.plateauStart = plateauStart;
		this.plateauStart = Math.max(this.start + 1e-4f, this.plateauStart);
		this.plateauEnd = plateauEnd;
		this.plateauEnd = Math.max(this.plateauStart + 1e-4f, this.plateauEnd);
		this.end = end;
		this.end = Math.max(this.plateauEnd + 1e-4f, this.end);

		enabled = true;
	}

	/** Transforms a single frequency value from frequency to transmitted power. Values outside the bandpass are set to zero; Values at or inside the plateau are set to one.
	 * @param x Frequency value to transform
	 * @return The power taper for the given frequency; Values vary from 0.0 to 1.0
	 */
	@Override
	public float transform(float x)
	{
		// Out of bounds cases return zero
		if (x <= start)
			return 0f;
		else if (x > start && x < plateauStart)
			return (x - start) / (plateauStart - start);
		else if (x >= plateauStart && x <= plateauEnd)
			return 1f;
		else if (x > plateauEnd && x < end)
			return (end - x) / (end - plateauEnd);
		else
			return 0f;
	}

}
