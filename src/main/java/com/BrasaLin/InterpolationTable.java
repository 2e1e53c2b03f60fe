/*
 * Precomputes, for a grid of slant values between minValue and maxValue, which input bin and
 * weight feed each output sample. It then uses those tables to add linearly interpolated input
 * into an output array. The constructor asks the SpatialField for a spectrum at (startX, startY)
 * and builds indexTable, weightTable and binIndices. accumulate picks the grid row nearest a
 * position and reads only those tables.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class InterpolationTable {
	protected float[] spectrum;
	protected int sampleCount;
	protected double startX;
	protected double startY;
	protected float stepSize;
	protected float offset;
	protected double maxValue;
	protected double minValue;
	protected int gridCount;
	protected float gainPercent;
	protected short[][] indexTable;
	protected float[][] weightTable;
	protected int[] binIndices;

	public InterpolationTable(double startX, double startY, SpatialField field,
			float offset, float stepSize, int sampleCount, double minValue,
			double maxValue, int gridCount, float gainPercent) throws Exception {
		int cond = ExceptionMonitor.a;
		try {
			this.offset = offset;
			this.stepSize = stepSize;
			this.startX = startX;
			this.startY = startY;
			this.sampleCount = sampleCount;
			this.gainPercent = gainPercent;
			this.minValue = minValue;
			this.maxValue = maxValue;
			this.gridCount = gridCount;

			field.setSmoothing(offset, stepSize, sampleCount);
			spectrum = field.interpolate(this.startX, this.startY);
			indexTable = new short[gridCount][sampleCount];
			weightTable = new float[gridCount][sampleCount];
			binIndices = new int[gridCount];

			// For each grid row, store per sample the source bin and its interpolation weight
			float gainFactor = 1.0f + 0.01f * this.gainPercent;
			for (int row = 0; row < gridCount; row++) {
				binIndices[row] = -999;
				// With gridCount 11, minValue 0 and maxValue 100, row 4 gets slant 40.
				double slant = minValue + row * (maxValue - minValue)
						/ (gridCount - 1);
				// A nonzero ExceptionMonitor.a, read at entry, ends construction during the first
				// row, leaving the tables zero-filled.
				if (cond != 0) {
					return;
				}
				for (int col = 0; col < sampleCount; col++) {
					double range = offset + (double) col * stepSize;
					double dist = Math.sqrt(range * range + 1e6 * slant * slant
							/ ((double) spectrum[col] * spectrum[col]) + 1e-6);
					double fBin = (dist - this.offset) / this.stepSize;
					// The cast truncates, so fBin 3.25 gives bin 3 and weight 0.75, and bin 4
					// later gets 0.25.
					indexTable[row][col] = (short) fBin;
					indexTable[row][col] = (short) java.lang.Math.max(
							indexTable[row][col], (short) 0);
					weightTable[row][col] = (1.0f - ((float) fBin - indexTable[row][col]));
					weightTable[row][col] = java.lang.Math.max(
							weightTable[row][col], 0.0f);
					double ratio = dist / (0.001f + range);
					// First sample whose ratio falls below the gain threshold
					if ((ratio < gainFactor) && (binIndices[row] < 0)) {
						binIndices[row] = col;
					}
				}
				// A row where no sample fell below the factor keeps -999, which becomes 0 here so
				// accumulate starts at the first sample.
				binIndices[row] = java.lang.Math.max(binIndices[row], 0);
				binIndices[row] = java.lang.Math.min(binIndices[row],
						sampleCount - 1);
			}
		} catch (Exception debugEvent) {
			try {
				ExceptionMonitor.add(debugEvent);
			} catch (Exception e) {
				throw e;
			}
			throw debugEvent;
		}
	}

	public void accumulate(float[] outputArray, float[] inputArray,
			float[] tempArray, double position) throws Exception {
		int outterCond = ExceptionMonitor.a;
		try {
			// Rounds to the nearest grid row. Position 37 with 11 rows over 0..100 gives 0.5 + 10
			// * 0.37 = 4.2, so row 4.
			int row = (int) (0.5 + (gridCount - 1) * (position - minValue)
					/ (maxValue - minValue));
			row = java.lang.Math.max(0, row);
			row = java.lang.Math.min(gridCount - 1, row);
			short[] rowData = indexTable[row];
			float[] weightData = weightTable[row];

			for (int col = binIndices[row]; col < sampleCount; col++) {
				int binIndex = rowData[col];
				if (outterCond != 0)
					break;
				// Bins at or past sampleCount are skipped, so samples near the end may get only
				// one of the two weighted terms.
				if (binIndex < sampleCount) {
					float prefetch = weightData[col];
					outputArray[col] += (inputArray[binIndex] * prefetch);
				}
				binIndex++;
				if (binIndex < sampleCount) {
					float prefetch = (1.0f - weightData[col]);
					outputArray[col] += (inputArray[binIndex] * prefetch);
				}
			}
		} catch (Exception debugEvent) {
			try {
				ExceptionMonitor.add(debugEvent);
			} catch (Exception e) {
				throw e;
			}
			throw debugEvent;
		}
	}
}
