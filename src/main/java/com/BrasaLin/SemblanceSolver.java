package com.BrasaLin;

/**
 * The semblance of an ensemble over a range of trial velocities: the traces that the moveout
 * (NmoCorrector.loadTraces) holds are corrected for normal moveout with each trial velocity of
 * the output (EnsembleDataset) and their coherence is measured in a window of samples around each
 * time. The panel (times by velocities) of each ensemble is stored in the output; an HVA row is the
 * semblance of all trial velocities at one time.
 */
public class SemblanceSolver
{
	// Fields
	protected final NmoCorrector moveout;
	protected double[] velocities = new double[0];
	protected float firstTime = 0;
	protected float timeInterval = 1;
	protected float[][] panel = new float[0][0];

	// Construction
	public SemblanceSolver(NmoCorrector moveout)
	{
		this.moveout = moveout;
	}

	/** Sets up the output for count ensembles and takes its trial velocities. */
	public void allocate(int count, EnsembleDataset output)
	{
		output.semblance = new float[count][][];
		velocities = new double[Math.max(output.velocityCount, 1)];
		for (int v = 0; v < velocities.length; v++)
			velocities[v] = output.firstVelocity + v * output.velocityStep;
	}

	/** The number of trial velocities: the length of an HVA row. */
	public int getValueCount()
	{
		return velocities.length;
	}

	/**
	 * Computes the semblance panel of the traces the moveout holds. Samples stretched by more than
	 * stretchPercent by the correction take no part (NmoCorrector's stretch mute); the semblance
	 * window is window samples long, centred on each time.
	 */
	public void compute(double stretchPercent, int window)
	{
		int count = moveout.getCurveCount();
		int samples = 0;
		firstTime = Float.MAX_VALUE;
		for (int c = 0; c < count; c++)
		{
			ResponseCurve rc = moveout.curves.get(c);
			samples = Math.max(samples, rc.samples.length);
			firstTime = Math.min(firstTime, rc.firstSampleTime);
			timeInterval = rc.sampleInterval;
		}
		if (count == 0) firstTime = 0;
		double mute = 1 + 0.01 * Math.max(stretchPercent, 1);
		mute = Math.sqrt(mute * mute - 1);

		// sum and sum of squares of the corrected traces, for each time and velocity
		float[][] sums = new float[samples][velocities.length];
		float[][] squares = new float[samples][velocities.length];
		int[][] live = new int[samples][velocities.length];
		for (int v = 0; v < velocities.length; v++)
			for (int c = 0; c < count; c++)
			{
				ResponseCurve rc = moveout.curves.get(c);
				double shift = 1000 * rc.offset / velocities[v];
				for (int s = 0; s < samples; s++)
				{
					float t = firstTime + s * timeInterval;
					if (t <= Math.abs(shift) / mute) continue;
					float a = rc.valueAt((float)Math.sqrt(t * t + shift * shift));
					sums[s][v] += a;
					squares[s][v] += a * a;
					live[s][v]++;
				}
			}

		// semblance: energy of the stack over the energy of the traces, in the window
		panel = new float[samples][velocities.length];
		int half = Math.max(window, 1) / 2;
		for (int v = 0; v < velocities.length; v++)
			for (int s = 0; s < samples; s++)
			{
				double stack = 0, energy = 0;
				for (int k = Math.max(s - half, 0); k <= Math.min(s + half, samples - 1); k++)
				{
					stack += sums[k][v] * sums[k][v];
					energy += live[k][v] * squares[k][v];
				}
				panel[s][v] = energy > 0 ? (float)(stack / energy) : 0;
			}
	}

	/** Stores the last panel as the semblance of ensemble index of the output. */
	public void storeResult(int index, EnsembleDataset output)
	{
		output.semblance[index] = panel;
		output.firstTime = firstTime;
		output.timeInterval = timeInterval;
	}

	/** Fills row with the semblance of each trial velocity at time (linear between samples). */
	public void computeHva(double time, float[] row)
	{
		double position = (time - firstTime) / timeInterval;
		int s = (int)Math.floor(position);
		double f = position - s;
		for (int v = 0; v < row.length && v < velocities.length; v++)
		{
			if (s < 0 || s >= panel.length) row[v] = 0;
			else if (s == panel.length - 1) row[v] = panel[s][v];
			else row[v] = (float)(panel[s][v] + f * (panel[s + 1][v] - panel[s][v]));
		}
	}

	/** The first trial velocity. */
	public double getRangeStart()
	{
		return velocities.length > 0 ? velocities[0] : 0;
	}

	/** The last trial velocity. */
	public double getRangeEnd()
	{
		return velocities.length > 0 ? velocities[velocities.length - 1] : 0;
	}
}
