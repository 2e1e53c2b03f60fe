/*
 * Precomputes, for evenly spaced grid points, a mapping from each output bin to a fractional
 * source bin, then uses it to resample arrays. The constructor asks the BinTable for per-bin
 * weights and, for each entry and bin, stores the lower source index, its linear weight and the
 * first bin whose distance ratio falls below a threshold. accumulateInterpolated picks the entry
 * nearest a location and adds the two-point interpolated source values into the destination from
 * that first bin onward. The constructor must finish before accumulateInterpolated is called.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class InterpolationTable
	{
	protected float[] weights;
	protected int binCount;
	protected double startValue;
	protected double endValue;
	protected float stepSize;
	protected float offset;
	protected double upperRange;
	protected double lowerRange;
	protected int entryCount;
	protected float percent;
	protected int[] firstBins;
	protected short[][] lowIndices;
	protected float[][] lowFractions;


	//------------------------------------------------------------------------------
	//
	//   Name:     InterpolationTable
	//
	//   Function: Class constructor
	//
	//   Note: For every entry stores, per bin, the lower neighbouring index, its
	//         weight and the first bin whose ratio lies below the threshold
	//

	public InterpolationTable(final double first, final double last, final BinTable tack, final float origin, final float step, final int bins, final double lower, final double upper, final int entries, final float margin)throws Exception
	{
		int flag;
		int i;
		int entry;
		double distance;
		double gridpoint;
		double offsety;
		double weight;
		double position;
		int comparison;
		float threshold;

		// A nonzero ErrorFlags.flag makes the build return after setting only the first firstBins
		// entry, leaving the rest of the tables zero.
		flag = ErrorFlags.flag;
		try
			{
			offset = (float)origin;
			stepSize = (float)step;
			startValue = first;
			endValue = last;
			binCount = ((int)bins );
			percent = margin;
			lowerRange = lower;
			upperRange = upper;
			entryCount = entries;

			tack.setBins(origin, step, bins);

			weights = tack.getWeights(first, last);

			lowIndices = new short[ ( entryCount )][ ( binCount )];

			lowFractions = new float[ ( entryCount )][ ( binCount )];

			firstBins = new int[ ( entryCount )];

			// The margin is a percentage: margin 5 gives a threshold of 1.05.
			threshold = 0.01f * percent + 1.0f;

			for(entry = 0; entry < entryCount;)
				{
				firstBins[entry] = -999;

				// Entries are spaced evenly over the range; with lower 0, upper 100 and 11
				// entries, entry 4 sits at 40.
				gridpoint = lowerRange + entry * (upperRange - lowerRange) / (entryCount - 1);

				if (flag != 0)
					{
					return;
					}

				for(i = 0; i < binCount;)
					{
					offsety = (double)(offset + (double)i * stepSize);

					weight = weights[i];

					// The adjusted distance combines the bin position with the grid point scaled
					// by 1000 and divided by the bin's weight; the small 1.0E-6 keeps the square
					// root above zero.
					distance = Math.sqrt(offsety * offsety + 1.0E+6 * gridpoint * gridpoint /
						(weight * weight) + 1.0E-6);

					// position converts the distance back to a fractional bin number; with offset
					// 0, step 4 and distance 10 it is 2.5.
					position = (distance - offset) / stepSize;

					lowIndices[entry][i] = (short)(int)(position);
					// Truncation gives the lower neighbour (2 for 2.5), and negative results are
					// raised to 0.
					lowIndices[entry][i] = (short)Math.max((int)(lowIndices[entry][i]), 0);

					// The lower neighbour's weight is one minus the fractional part, so 2.5 gives
					// 0.5 to bin 2 and 0.5 to bin 3.
					lowFractions[entry][i] = (float)1.0 - ((float)position - (int)lowIndices[entry][i]);
					lowFractions[entry][i] = Math.max((float)(lowFractions[entry][i]), (float)0.0);

					distance = (double)(distance / (double)(1.0E-3f + offsety));

					if (flag != 0)
						{
						AppContext.enabled = !AppContext.enabled;
						break;
						}

					// The ratio of the distance to the bin position is compared with the
					// threshold; only the first bin below it is kept for this entry.
					comparison = (distance < (double)(threshold)) ? -1 : ((distance == (double)(threshold)) ? 0 : 1);

					if (comparison < 0 && firstBins[entry] < 0)
						{
						firstBins[entry] = i;
						}

					i++;
					}

				// Entries with no bin below the threshold still hold -999, which clamping turns
				// into 0, so every start bin lies in 0 to binCount - 1.
				firstBins[entry] = Math.max(firstBins[entry], 0);
				firstBins[entry] = Math.min(firstBins[entry], binCount - 1);

				entry++;

				if (flag != 0)
					{
					return;
					}
				}
			}
		catch  (Exception ex)
			{
			ExceptionMonitor.add(ex);

			throw ex;
			}

		return;
		}



	//------------------------------------------------------------------------------
	//
	//   Name:     accumulateInterpolated
	//
	//   Function: Add the source values, interpolated between neighbouring bins
	//             of the entry nearest to the location, into the destination
	//

	public void accumulateInterpolated(final float[] dest, final float[] source, final float[] auxiliary, final double location)throws Exception
		{
		int flag;
		int row;
		int bin;
		int index;
		float xrelative;

		flag = ErrorFlags.flag;
		try
			{
			// Rounds to the nearest entry: 11 entries over 0 to 100 and location 37 give 0.5 +
			// 3.7, which truncates to row 4.
			index = Math.max(0,
				(int)(0.5 + (entryCount - 1) * (location - lowerRange) / (upperRange - lowerRange)));
			row = Math.min(entryCount - 1, index);

			short[] indices = lowIndices[row];
			float[] neighborWeights = lowFractions[row];

			// Bins before firstBins[row] are left unchanged in dest.
			for (bin = firstBins[row]; bin < binCount; ++bin)
				{
				if (flag != 0)
					{
					return;
					}

				index = indices[bin];

				// Each neighbour is added only when it lies inside the source bins, so the last
				// bin may receive only its lower-neighbour share.
				if (index < binCount)
					{
					dest[bin] += source[index] * neighborWeights[bin];
					}

				index++;

				if (index < binCount)
					{
					xrelative = 1.0f - neighborWeights[bin];

					dest[bin] += source[index] * xrelative;
					}
				}
			}
		catch  (Exception ex)
			{
			ExceptionMonitor.add(ex);

			throw ex;
			}

		return;
		}
	}
