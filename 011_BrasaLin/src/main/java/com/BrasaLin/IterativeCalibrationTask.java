/*
 * Calibrates two linked models, modelX and modelY, against a trace table over one to ten passes.
 * Each pass builds a fresh velocity model and settings, scans every row to collect a robustly
 * weighted residual for each qualifying trace into both models' per-bin sums, then solves, smooths
 * each inline through the shared binGeometry and updates both models. The mean error of a pass
 * sets the weighting threshold for the next pass. Afterwards both models are flagged calibrated
 * and changed, and the project history is saved. Any exception marks the task failed instead of
 * propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class IterativeCalibrationTask extends WorkerActionBase
{
	/**
	 * When true, the smoothing width comes from each inline's length in mode 2; otherwise binCount
	 * is used in mode 1.
	 */
	public boolean isActive = true;
	public int binCount = 1;
	public double binScale = 1000.0;
	public float stepSize = 30.0f;
	public boolean useAlternate = false;
	public double initialThreshold = 200.0;

	/**
	 * Sets inherited task flags; the display name comes from the decoded string table.
	 */
	public IterativeCalibrationTask()
	{
		this.started = true;
		this.name = strings[9];
		this.running = true;
		this.sizeLimit = 512;
		this.enabled = false;
		this.visible = true;
	}

	@Override
	public boolean execute(IProgressMonitor monitor)
	{
		try
		{
			AppController appController = AppController.getInstance();
			TraceTable traceTable = this.context.traceTable;
			// Clamps the iteration parameter to [1, 10], so 0 becomes 1 and 25 becomes 10.
			int numberOfIterations = Math.min(Math.max(parameters.int_get(strings[4], 1), 1), 10);
			boolean useGradient = parameters.bool_get(strings[7], false);
			boolean useOffset = parameters.bool_get(strings[0], false);
			parameters.bool_get(strings[3], false);

			// Example: a crossline bin size of 24.9 gives 1000 / 25 = 40 bins, then clamped to [1,
			// 300].
			this.binCount = (int)(this.binScale / (0.1 + this.context.binGeometry.crosslineBinSize()));
			this.binCount = Math.max(this.binCount, 1);
			this.binCount = Math.min(this.binCount, 300);

			float initialBinSize = 20.0f;
			float finalBinSize = 5.0f;
			float binSizeIncrement = initialBinSize - ((initialBinSize - finalBinSize) / (1 - numberOfIterations));

			// Total rows over all passes, the denominator for percent done; 3 passes of 100000
			// rows give 300000.
			double numberTracesToProcess = 1.0 * numberOfIterations * traceTable.rowCount();
			double tracesProcessed = 0.0;
			double totalError = 0.0;
			double count = 0.0;
			float meanError = 0.0f;
			float threshold = 100.0f;

			context.modelY.setActive(false);
			context.modelX.setActive(false);

			for (int iteration = 1; iteration <= numberOfIterations; ++iteration)
			{
				VelocityModel initialVelocityModel = appController.createVelocityModel();
				context.modelX.setVelocityModel( initialVelocityModel );
				this.context.modelX.setModelSettings(appController.getModelSettings());
				this.context.modelY.setModelSettings(appController.getModelSettings());

				monitor.setMessage_Level1(String.format(strings[2], iteration, numberOfIterations));

				// Starting count at a tiny value keeps the mean error finite (0) when no row
				// qualifies.
				count = 1.0e-10;
				totalError = 0.0;

				context.modelY.setActive(false);
				context.modelX.setActive(false);

				// Without useAlternate, the first pass uses 100 and later passes use the threshold
				// derived from the previous pass's mean error.
				if (useAlternate)
					threshold = (float)initialThreshold;
				for (int row = 0; row < traceTable.rowCount(); ++row)
				{
					tracesProcessed += 1.0;
					float linearDeviation = traceTable.getFloat(row, this.context.linearDeviationColumn);
					float offset = traceTable.getFloat(row, this.context.offsetColumn);
					float recordedTime = traceTable.getFloat(row, this.context.timeColumn);
					int inlineIndex = traceTable.getInt(row, this.context.inlineColumn);
					int crosslineIndex = traceTable.getInt(row, this.context.crosslineColumn);

					// A row is used only when crosslineIndex is zero, the inline index is in range and the time lies in [1, 6000).
					if (crosslineIndex == 0 && inlineIndex >= 1 && inlineIndex <= this.context.inlineCount && recordedTime < 6000.0f && recordedTime >= 1.0f)
					{
						int bin_x = traceTable.getInt(row, this.context.binXColumn);
						int bin_y = traceTable.getInt(row, this.context.binYColumn);

						// Scales the linear deviation by 1000 over the mean of the two models'
						// velocities at this row's bins; deviation 2000 with both velocities 2000
						// gives 1000.
						float velocity = 1000.0f * linearDeviation / (0.5f * (this.context.modelX.getVelocity(inlineIndex, bin_x) + this.context.modelY.getVelocity(inlineIndex, bin_y)));
						float predictedTime = Math.max(this.context.modelX.computeTime(inlineIndex, bin_x, offset, useGradient, useOffset), 0.0f);
						float unknownTimeShift = Math.max(this.context.modelY.computeTime(inlineIndex, bin_y, offset, useGradient, useOffset), 0.0f);
						// Recorded time plus the corrections both models currently hold for these
						// bins.
						float p = recordedTime + this.context.modelX.primaryCorrection[bin_x][inlineIndex] + this.context.modelX.secondaryCorrection[bin_x][inlineIndex] + this.context.modelY.secondaryCorrection[bin_y][inlineIndex];
						float error = Math.abs(p - unknownTimeShift - predictedTime - velocity);
						// Squared Cauchy-style weight: with threshold 100, an error of 0 weighs 1
						// and an error of 100 weighs 0.25, so outliers barely affect the sums.
						float weight = threshold / (threshold + error);
						weight *= weight;
						float dMoveout = p - predictedTime - unknownTimeShift;
						// Only rows whose corrected time exceeds the two computed times by more
						// than 20 feed the models; every qualifying row still counts toward the
						// mean error.
						if (dMoveout > 20.0f)
						{
							// The variable is reused to hold the residual, scaled by 0.001, that
							// is accumulated below.
							velocity = 0.001f * (velocity - dMoveout);
							// Each model receives the same weighted sums for its own bin at this
							// inline, so the two models are fitted from identical data.
							this.context.modelX.weightedResidualSum[bin_x][inlineIndex] += weight * velocity;
							this.context.modelX.weightedProductSum[bin_x][inlineIndex] += weight * linearDeviation * velocity;
							this.context.modelX.weightedDistanceSquaredSum[bin_x][inlineIndex] += weight * linearDeviation * linearDeviation;
							this.context.modelX.weightedDistanceSum[bin_x][inlineIndex] += weight * linearDeviation;
							this.context.modelX.weightSum[bin_x][inlineIndex] += weight;
							this.context.modelX.errorSum[bin_x][inlineIndex] += error;
							this.context.modelX.hitCount[bin_x][inlineIndex] += 1.0f;
							this.context.modelY.weightedResidualSum[bin_y][inlineIndex] += weight * velocity;
							this.context.modelY.weightedProductSum[bin_y][inlineIndex] += weight * linearDeviation * velocity;
							this.context.modelY.weightedDistanceSquaredSum[bin_y][inlineIndex] += weight * linearDeviation * linearDeviation;
							this.context.modelY.weightedDistanceSum[bin_y][inlineIndex] += weight * linearDeviation;
							this.context.modelY.weightSum[bin_y][inlineIndex] += weight;
							this.context.modelY.errorSum[bin_y][inlineIndex] += error;
							this.context.modelY.hitCount[bin_y][inlineIndex] += 1.0f;
						}
						++count;
						totalError += (double)error;
					}
					// Reports progress on row 0 and then every 50000 rows.
					if (row % 50000 == 0)
					{
						monitor.setMessage_Level2(String.format(strings[8], row, traceTable.rowCount(), (float)(totalError / count)));
						monitor.setPercentDone(100.0 * tracesProcessed / numberTracesToProcess);
					}
				}
				// Must run after all rows are accumulated and before the per-inline smoothing
				// below reads the solved values.
				this.context.modelX.solve();
				this.context.modelY.solve();

				for (int inlineIndex = 1; inlineIndex <= this.context.inlineCount; ++inlineIndex)
				{
					BinGeometry binGeometry = this.context.binGeometry;
					// The shared geometry is reset and cleared for each inline before both models
					// load into it.
					binGeometry.reset();
					binGeometry.clear();
					this.context.modelX.loadLine(binGeometry, inlineIndex);
					this.context.modelY.loadLine(binGeometry, inlineIndex);
					int width = this.binCount;
					if (this.isActive)
					{
						// Example: inline length 500 with inline bin size 25 gives 2 + 2 * 20 =
						// 42, capped to 40; short inlines get at least 4.
						width = Math.min(40, Math.max(4, 2 + 2 * (int)(this.context.inlineLengths[inlineIndex] / binGeometry.inlineBinSize())));
						binGeometry.setMode(2);
					}
					else
						binGeometry.setMode(1);
					binGeometry.setStep((double)this.stepSize);
					System.out.println(strings[1] + Integer.toString(width));
					binGeometry.setWidth(width);
					this.context.modelX.smoothLine(binGeometry, inlineIndex);
					this.context.modelY.smoothLine(binGeometry, inlineIndex);
				}
				meanError = (float)(totalError / count);
				// Next pass's threshold is three times this pass's mean error kept in [10, 150];
				// mean 20 gives 60, mean 2 gives 10.
				threshold = Math.min(Math.max(3.0f * meanError, 10.0f), 150.0f);

				// Applied once per pass, after smoothing, so the next pass scans with the updated
				// models.
				this.context.modelX.update();
				this.context.modelY.update();
			}

			// Flags are set only after every pass has finished.
			this.context.modelX.calibrated = true;
			this.context.modelY.calibrated = true;
			this.context.modelX.changed = true;
			this.context.modelY.changed = true;
			this.context.modelX.needsSave = true;
			this.context.modelY.needsSave = true;
			History history = appController.getProject().getHistory();
			history.addWithTime(strings[6]);
			// Records the mean error of the final pass.
			history.add(String.format(strings[5], meanError));
			history.save();
		} catch ( Exception ex )
		{
			// Models may already be partly updated when a later step throws; the failure is
			// recorded and false is returned.
			ExceptionMonitor.add(ex);

			this.failureReason = ex.getMessage();
			this.failed = true;
			return false;
		}

		return true;
	}

	private static final String[] strings;

	// Decodes the XOR-encoded string table.
	static
	{
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++)
			{
				int key;
				switch (pos % 5)
				{
					case 0:
						key = 6;
						break;
					case 1:
						key = 2;
						break;
					case 2:
						key = 67;
						break;
					case 3:
						key = 37;
						break;
					default:
						key = 44;
						break;
				}
				chars[pos] = (char)(chars[pos] ^ key);
			}
			strings[index] = new String(chars).intern();
		}
	}
}
