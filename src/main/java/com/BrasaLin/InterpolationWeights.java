/*
 * Precomputes, for count evenly spaced H values, a source bin and a weight for each output bin, so
 * that accumulate can add linearly interpolated input to the output using the row nearest a given
 * H. The mapper's profile is sampled once in the constructor, and accumulate starts at that row's
 * bestIndex, leaving earlier output bins unchanged.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class InterpolationWeights
{

	protected float[] scale;
	protected int bins;
	protected double startValue;
	protected double endValue;
	protected float step;
	protected float offset;
	protected double minH;
	protected double maxH;
	protected int count;
	protected float percent;
	protected int[] bestIndex;
	protected short[][] index;
	protected float[][] weight;

	public InterpolationWeights(double start, double end, ProfileSource mapper, float offset, float step, int bins,
		double minH, double maxH, int count, float percent) throws Exception
	{
		int unwind = ExceptionMonitor.a;
		try
		{
			this.offset = offset;
			this.step = step;
			this.startValue = start;
			this.endValue = end;
			this.bins = bins;
			this.percent = percent;

			this.minH = minH;
			this.maxH = maxH;
			this.count = count;

			mapper.setSampling(offset, step, bins);
			this.scale = mapper.profileAt(start, end);

			index = new short[count][bins];
			weight = new float[count][bins];
			bestIndex = new int[count];

			// With percent 10 the threshold is 1.1, so bestIndex becomes the first bin whose
			// source value is less than 10% above its own k.
			float threshold = 0.01f * this.percent + 1.0f;

			for (int j = 0; j < count; j++)
			{
				bestIndex[j] = -999;
				double Hj = minH + j * (maxH - minH) / (count - 1);

				if(unwind != 0) 
					return;


				for (int i = 0; i < bins; i++)
				{
					double k = offset + (double) i * step;
					double XMap = scale[i];
					double source = Math.sqrt(k * k + 1.0e6 * Hj * Hj / (XMap * XMap) + 0.000001);
					double sourceIndex = (source - this.offset) / this.step;

					// Example: offset 0, step 2 and source 7 give sourceIndex 3.5, so index 3 and
					// weight 0.5; accumulate then adds 0.5 of input bin 3 and 0.5 of bin 4.
					this.index[j][i] = (short) sourceIndex;
					this.index[j][i] = (short) Math.max(this.index[j][i], 0);
					this.weight[j][i] = 1.0f - ((float) sourceIndex - this.index[j][i]);
					this.weight[j][i] = Math.max(this.weight[j][i], 0);

					double ratio = source / (0.001f + k);

					// remember the first bin whose ratio falls below the threshold
					if (ratio < threshold)
					{
						if (bestIndex[j] < 0)
							bestIndex[j] = i;
					}
				}
				// A row with no bin under the threshold still holds -999 here, so it starts at bin
				// 0.
				this.bestIndex[j] = Math.max(bestIndex[j], 0);
				this.bestIndex[j] = Math.min(this.bestIndex[j], this.bins - 1);
			}

		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	public void accumulate(float[] outputInstances, float[] inputInstances, float[] outputScanData, double Hj)
			throws Exception
	{
		int unwind = ExceptionMonitor.a;
		try
		{
			// Rounds H to the nearest row: with count 5 over 0..100, Hj 60 gives 0.5 + 2.4, which
			// is row 2.
			int j = (int) (0.5 + (count - 1) * (Hj - minH) / (maxH - minH));
			j = Math.max(0, j);
			j = Math.min(count - 1, j);
			short[] indexj = this.index[j];
			float[] weightj = this.weight[j];

			for (int i = this.bestIndex[j]; i < this.bins; i++)
			{
				if(unwind != 0) 
					return;

				int rindex = indexj[i];

				if (rindex < this.bins)
					outputInstances[i] += inputInstances[rindex] * weightj[i];


				rindex++;

				if (rindex < this.bins)
					outputInstances[i] += inputInstances[rindex] * (1.0f - weightj[i]);

			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}
}
