/*
 * Precomputes lookup tables for a grid of rows spanning minValue to maxValue and columns at start
 * + col * step, then uses them to add interpolated samples into an output array. The constructor
 * fetches one profile from the ProfileSource at the origin and fills lowerIndices, lowerWeights
 * and columnIndex. accumulate only reads those tables for the row nearest a value. Errors in
 * either method are logged and rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class InterpolationGrid {
	protected float[] sampleValues;
	protected int channelCount; 
	protected double originX;
	protected double originY;
	protected float step;
	protected float start;
	protected double maxValue;
	protected double minValue;
	protected int rowCount; 
	protected float smoothingPercent;

	protected int[] columnIndex;
	protected short[][] lowerIndices;
	protected float[][] lowerWeights;


	public InterpolationGrid(double originX, double originY, ProfileSource progress,
			float start, float step, int channelCount,
			double minValue, double maxValue, int rowCount, float smoothingPercent
			) throws Exception 
	{
		try {
			this.start = start;
			this.step = step;
			this.originX = originX;
			this.originY = originY;
			this.channelCount = channelCount;
			this.smoothingPercent = smoothingPercent;
			this.minValue = minValue;
			this.maxValue = maxValue;
			this.rowCount = rowCount;
	
			progress.setSampling(start, step, channelCount);
			sampleValues = progress.profileAt(originX, originY);
	
			lowerIndices = new short[this.rowCount][channelCount];
			lowerWeights = new float[this.rowCount][channelCount];
			columnIndex = new int[this.rowCount];
	
			float smoothScale = 1.0f + 0.01f * this.smoothingPercent;

	
			for (int row = 0; row < this.rowCount; row++) { 
				columnIndex[row] = -999;
		
				// rowCount must be at least 2; for example, with 11 rows from 0 to 100, row 3
				// gives rowValue 30.
				double rowValue = this.minValue + row * (this.maxValue - this.minValue) / (this.rowCount - 1);
	
				for (int col = 0; col < channelCount; col++) { 
					double colValue = start + (double) col * step;
					double sampleValue = sampleValues[col];
			
					double distance = Math.sqrt(colValue * colValue + 1e6 * rowValue * rowValue / (sampleValue * sampleValue) + 1e-6);

					// Turns the distance into a fractional column position: with start 0, step 4
					// and distance 10 the ratio is 2.5, so the lower index is 2 with weight 0.5,
					// and column 3 gets the other 0.5.
					double indexRatio = (distance - this.start) / this.step;
					lowerIndices[row][col] = (short)indexRatio;
					
					// A negative position truncates toward zero and is clamped to column 0.
					lowerIndices[row][col] = (short) Math.max(lowerIndices[row][col], 0);
					
					float remainder = (float) indexRatio - lowerIndices[row][col]; 
					lowerWeights[row][col] = 1.0f - remainder;
					lowerWeights[row][col] = Math.max(lowerWeights[row][col], 0);

					double smoothness = distance / (colValue + 1e-3f);
					
					// remember the first column whose ratio falls below the smoothing threshold
					if (smoothness < smoothScale && columnIndex[row] < 0) {
						columnIndex[row] = col;
					}
		    	}

				// A row where no column passed the threshold still holds -999 and is clamped to 0,
				// so accumulate then walks every column.
				columnIndex[row] = Math.max(columnIndex[row], 0);
				columnIndex[row] = Math.min(columnIndex[row], channelCount-1);
			}
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	
	public void accumulate (float[] task, float[] currentGroupIndex, float[] extra,
					double value) throws Exception {

		try {
			// Rounds to the nearest row: with 11 rows over 0 to 100, value 37 gives 0.5 + 3.7 =
			// 4.2, truncated to row 4. Values above maxValue clamp to the last row and values
			// below minValue clamp to row 0.
			int upper = (int)(0.5 + (rowCount - 1) * (value - minValue) / (maxValue - minValue));

			upper = Math.max(0, upper);
			int lower = Math.min(rowCount - 1, upper);
	
			short[] rowLower = lowerIndices[lower];
			float[] rowWeight = lowerWeights[lower];
	
			for (int N = columnIndex[lower]; N < channelCount; N++) {
		
				int j = rowLower[N];
		
				if (j < channelCount)
					task[N] += rowWeight[N] * currentGroupIndex[j];
		
				// The j + 1 check lets a position on the last column add only its lower-weighted
				// part.
				if (j + 1 < channelCount)
					task[N] += (1.0f - rowWeight[N]) * currentGroupIndex[j+1];
			}
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
}
