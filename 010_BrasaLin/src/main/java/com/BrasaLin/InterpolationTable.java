/*
 * Precomputes linear resampling tables, one row for each of `rows` evenly spaced values from
 * rangeMin to rangeMax. For pixel p of a row, the constructor takes f = origin + p·spacing and h =
 * sqrt(f² + 1e6·v²/amp² + 1e-6), where amp is the grid amplitude at p. It stores the column of h
 * as an integer index plus a weight, and records the first pixel where h/f drops below a smoothing
 * threshold. accumulate picks the row nearest a requested value and adds a weighted blend of input
 * samples into output, starting at that row's first pixel. Exceptions are logged and then
 * rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class InterpolationTable
{
	protected float[] amplitudes;
	protected int width;
	protected double lowerBound;
	protected double upperBound;
	protected float spacing;
	protected float origin;
	protected double rangeMax;
	protected double rangeMin;
	protected int rows;
	protected float smoothing;
	protected int[] startIndices;
	protected short[][] lowIndices;
	protected float[][] weights;


	public InterpolationTable(double lowHzVal, double highHzVal, Grid grid, float originVal, float spacingVal, int width, double minRange, double maxRange, int rowCount, float smoothingVal) throws Exception
	{
		// When DebugFlags.bypass is set, the constructor returns inside the first row, so the
		// tables are only partly filled.
		boolean bypass = DebugFlags.bypass;
		try
		{
			float freqFactor;
			int index;
			
			origin = originVal;
			spacing = spacingVal;
			lowerBound = lowHzVal;
			upperBound = highHzVal;
			this.width = width;
			smoothing = smoothingVal;

			rangeMin = minRange;
			rangeMax = maxRange;
			rows = rowCount;

			// The grid axis must be set before computeAmplitudes, which returns one amplitude for
			// each pixel.
			grid.setAxis(originVal, spacingVal, width);
			amplitudes = grid.computeAmplitudes(lowerBound, upperBound);

			lowIndices = new short[rows][width];
			weights = new float[rows][width];
			startIndices = new int[rows];

			// The threshold is 1 + 0.01·smoothing. For example, smoothing 5 gives 1.05, so a row
			// starts at the first pixel where h is within 5% of f.
			freqFactor = 1.0f + 0.01f * smoothing;
			for (index = 0; index < rows; index++)
			{
				// -999 marks a row whose start pixel has not been found yet
				startIndices[index] = -999;
				// The row value is spaced evenly. For example, range 0 to 100 with 11 rows gives
				// 0, 10, …, 100.
				double depthVal = rangeMin + index * (rangeMax - rangeMin) / (rows - 1);
				if (bypass) return;
				for (int pixel = 0; pixel < width; pixel++)
				{
					double freqVal = origin + (double) pixel * spacing;
					double amplitude = amplitudes[pixel];
					double hypotenuseVal;
					double colVal;
					float weightVal;
					double compareVal;
					int val1;
					int val2;
					int val3;
					
					hypotenuseVal = Math.sqrt(freqVal * freqVal + 1.0E6f * depthVal * depthVal / (amplitude * amplitude) + 0.000001);
					// Fractional source column. For example, origin 0, spacing 10 and h = 34 give
					// 3.4.
					colVal = (hypotenuseVal - origin) / spacing;
					// Casting to short truncates toward zero, and the next line clamps the result
					// to at least 0. For 3.4 the index is 3.
					lowIndices[index][pixel] = (short) colVal;
					lowIndices[index][pixel] = (short) Math.max(lowIndices[index][pixel], 0);
					// The weight goes to the lower sample. For 3.4, the weight is 1 − 0.4 = 0.6,
					// and sample 4 gets the remaining 0.4.
					weightVal = 1.0f - ((float) colVal - lowIndices[index][pixel]);
					weights[index][pixel] = Math.max(weightVal, 0.0f);
					compareVal = hypotenuseVal / (0.001f + freqVal);
					if (bypass) return;
					// Only a ratio strictly below the threshold goes on to the start-pixel check.
					val1 = (compareVal < freqFactor) ? -1 : ((compareVal == freqFactor) ? 0 : 1);
					if (bypass) continue;
					if (val1 >= 0)
						continue;
					// remember the first pixel whose ratio falls below the threshold
					val2 = (startIndices[index] < 0) ? -1 : ((startIndices[index] == 0) ? 0 : 1);
					if (bypass) return;
					if (val2 >= 0)
						continue;
					startIndices[index] = pixel;
					if (bypass)
					{
						val3 = ExceptionMonitor.a;
						val3++;
						ExceptionMonitor.a = val3;
						break;
					}
				}
				// A row with no qualifying pixel keeps −999, which clamps to 0 here, so accumulate
				// scans the whole row.
				startIndices[index] = Math.max(startIndices[index], 0);
				startIndices[index] = Math.min(startIndices[index], width - 1);
				if (bypass) return;
			}
			return;
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}


	public void accumulate(float[] output, float input[], float buffer[], double tniManuf) throws Exception
	{
		boolean bypass = DebugFlags.bypass;
		try
		{
			int index;
			
			// pick the table row nearest to the requested value
			index = (int) (0.5 + (rows - 1) * (tniManuf - rangeMin) / (rangeMax - rangeMin));
			index = Math.max(0, index);
			index = Math.min(rows - 1, index);

			short[] lowIndex = lowIndices[index];
			float[] weight = weights[index];
			// Pixels before the row's start pixel are left unchanged in output. Both input and
			// output need at least width entries.
			for (int pixel = startIndices[index]; pixel < width; pixel++)
			{
				int val1;
				int val2;
				
				val1 = lowIndex[pixel];
				if (bypass) return;
				// A term whose source index reaches width is skipped, so near the right edge only
				// the lower sample or neither sample contributes.
				if (val1 >= width)
					continue;
				output[pixel] += input[val1] * weight[pixel];
				if (bypass) return;
				val2 = val1 + 1;
				if (bypass) return;
				if (val2 >= width)
					continue;
				output[pixel] += input[val1 + 1] * (1.0f - weight[pixel]);
			}
			return;
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}


}
