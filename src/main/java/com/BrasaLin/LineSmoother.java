package com.BrasaLin;

/**
 * Smooths the values of the stations of one line: each value becomes the weighted mean of the
 * values within window stations of it (mode 1: all alike, mode 2: weights falling off with the
 * distance), pulled toward the reference value by damping / (weight + damping). Stations whose
 * weight is below the largest weight / ratio count as gaps and take their value from the others.
 */
public class LineSmoother
{
	public double[] values = new double[0];
	public double[] weights = new double[0];
	public double[] reference = new double[0];
	/** Set once the values loaded last were smoothed. */
	public boolean smoothed = false;

	protected int mode = 1;
	protected int window = 1;
	protected double damping = 0.0;
	protected double ratio = 0.0;
	protected double inlineBinSize;
	protected double crosslineBinSize;

	/** binSize: the distance between two stations of a line. */
	public LineSmoother(double binSize)
	{
		inlineBinSize = binSize;
		crosslineBinSize = binSize;
	}

	public double inlineBinSize() { return inlineBinSize; }

	public double crosslineBinSize() { return crosslineBinSize; }

	/** Back to the settings of a new smoother. */
	public void reset()
	{
		mode = 1;
		window = 1;
		damping = 0.0;
		ratio = 0.0;
	}

	/** Lets the stations go: the grids load the next line's (StationGrid.prepareRow, loadBins). */
	public void clearWeights()
	{
		values = new double[0];
		weights = new double[0];
		reference = new double[0];
		smoothed = false;
	}

	public void clear() { clearWeights(); }

	public void setSmoothingMode(int mode) { this.mode = mode; }

	/** Type 5: weights falling off with the distance, other types: all alike. */
	public void setType(int type) { this.mode = type == 5 ? 2 : 1; }

	public void setDamping(double damping) { this.damping = damping; }

	public void setWindow(int window) { this.window = Math.max(window, 0); }

	public void setBinCount(int count) { setWindow(count); }

	public void setRatio(double ratio) { this.ratio = ratio; }
	// the names part 009's fits give these (TravelTimeInversionTask, IterativeFitTask)
	public void initialize() { reset(); }
	public void setFilterMode(int mode) { setSmoothingMode(mode); }
	public void setSmoothRadius(double damping) { setDamping(damping); }
	public void setFilterSize(int window) { setWindow(window); }
	public void setFilterRadius(double ratio) { setRatio(ratio); }
	public void setPassCount(int count) { setBinCount(count); }
	public void applyWeight(double damping) { setDamping(damping); }

	/** Smooths the values loaded since the last clear, once. */
	public void smoothOnce()
	{
		if (!smoothed)
		{
			smooth();
			smoothed = true;
		}
	}

	/** Smooths the values; stations of no weight keep the reference. */
	public void smooth()
	{
		double largest = 0.0;
		for (double w : weights)
		{
			largest = Math.max(largest, w);
		}
		double floor = ratio > 0 ? largest / ratio : 0.0;

		double[] result = new double[values.length];
		for (int i = 0; i < values.length; i++)
		{
			double sum = 0.0, weight = 0.0;
			for (int k = Math.max(0, i - window); k <= Math.min(values.length - 1, i + window); k++)
			{
				if (weights[k] <= floor || weights[k] <= 0)
				{
					continue;
				}
				double w = weights[k] * (mode == 2 ? (window + 1.0 - Math.abs(k - i)) / (window + 1.0) : 1.0);
				sum += w * values[k];
				weight += w;
			}
			result[i] = weight + damping > 0 ? (sum + damping * reference[i]) / (weight + damping) : reference[i];
		}
		values = result;
	}
}
