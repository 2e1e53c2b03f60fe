/*
 * Runs a fixed number of passes that fit an inline and a crossline model to trace table rows. Each
 * pass scores every qualifying row against both models, adds damped updates into their per-bin
 * sums, then regularizes the models and smooths them level by level through the shared bin
 * geometry. The mean error of each pass sets how hard the next pass damps outlying rows. When all
 * passes finish, it flags both models as fitted and writes the cutoff and final mean error to the
 * project history.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class IterativeCalibrationTask extends AbstractWorkerAction {

	public boolean iterateFlag;
	public int binCount;
	public double cutoffDistance;
	public float stepSize;
	public boolean useSmoothing;
	public double smoothingFactor;
	public boolean enableTaper;
	public double startThreshold;

	/**
	 * The defaults are a cutoff of 1000, a step of 15, a start threshold of 200 and a smoothing
	 * factor of 2.0, with smoothing and taper turned off.
	 */
	public IterativeCalibrationTask() {
		iterateFlag = true;
		binCount = 1;
		cutoffDistance = 1000;
		stepSize = 15;
		useSmoothing = false;
		smoothingFactor = 2.0;
		enableTaper = false;
		startThreshold = 200;
		isLocked = true;
		taskName = strings[8];
		isHidden = true;
		bufferSize = 512;
		isActive = false;
		isReadOnly = true;
	}

	@Override
	public boolean execute(IProgressMonitor progress) {

		try {
			AppContext pecosApp = AppContext.getInstance();

			TraceTable myTraceTable = resultStore.traceTable;

			boolean firstOption = pecosApp.getParameters().bool_get(strings[7], false);
			boolean secondOption = pecosApp.getParameters().bool_get(strings[0], false);
			// The pass count defaults to 6 and is clamped to 3 through 10.
			int i = pecosApp.getParameters().int_get(strings[3], 6);
			i = Math.min(Math.max(i, 3), 10);

			float meanError = 0;
			float weightScale = 100;
			// Each pass visits every row once, so this total drives the progress percentage.
			double totalSteps = 1.0 * i * myTraceTable.rowCount();
			double stepsDone = 0;

			// A cutoff of 1000 with a bin size of 25 gives 1000 / 25.1, truncated to 39; the added
			// 0.1 avoids dividing by zero, and the result is kept within 1 to 300.
			binCount = (int) (cutoffDistance / (0.1 + resultStore.binGeometry.crosslineBinSize()));
			binCount = Math.max(binCount, 1);
			binCount = Math.min(binCount, 300);

			resultStore.crosslineModel.setEnabled(false);
			resultStore.inlineModel.setEnabled(false);
			for (int iterateCount = 1; iterateCount <= i; iterateCount++) {

				ParameterTree myEditable = resultStore.getSettings();
				resultStore.inlineModel.applySettings(myEditable);
				resultStore.inlineModel.applySettings(resultStore.getSettings());
				resultStore.crosslineModel.applySettings(resultStore.getSettings());

				progress.setMessage_Level1(String.format(strings[5], iterateCount, i));

				// The tiny start keeps the mean error finite when no row qualifies.
				double processedCount = 1e-10;
				double errorSum = 0;

				resultStore.crosslineModel.setEnabled(false);
				resultStore.inlineModel.setEnabled(false);
				// With taper on, every pass restarts at the start threshold instead of using the
				// scale derived from the previous pass.
				if (enableTaper) {
					weightScale = (float) startThreshold;
				}

				for (long rowRef = 0; rowRef < myTraceTable.rowCount(); ++rowRef) {
					stepsDone = stepsDone + 1;
					float ampGainLn = myTraceTable.getFloat(rowRef, resultStore.timeColumn);
					float ampGainPlusMinLn = myTraceTable.getFloat(rowRef, resultStore.velocityColumn);
					float ampGainT = myTraceTable.getFloat(rowRef, resultStore.rowVelocityColumn);
					int binX = myTraceTable.getInt(rowRef, resultStore.inlineColumn);
					int binY = myTraceTable.getInt(rowRef, resultStore.crosslineColumn);

					// only unflagged rows inside the bin range with a value in [0.1, 4000) take part
					if (binY == 0 && binX >= 1 && binX <= resultStore.a_reserved && ampGainT < 4000.0F
							&& ampGainT >= 0.1F) {

						int firstIndex = myTraceTable.getInt(rowRef, resultStore.inlineBinColumn);
						int secondIndex = myTraceTable.getInt(rowRef, resultStore.crosslineBinColumn);

						float firstValue = resultStore.inlineModel.getVelocity(binX, firstIndex);
						float secondValue = resultStore.crosslineModel.getVelocity(binX, secondIndex);

						// This matches 2000 times the first value over the sum of the two model
						// values.
						float ratio = 1000.0F * ampGainLn / (0.5F * (firstValue + secondValue));

						// Negative shifts from either model are treated as zero.
						float firstCorrection = Math.max(resultStore.inlineModel.getShift(binX, firstIndex,
								ampGainPlusMinLn, firstOption, secondOption), 0.0F);
						float secondCorrection = Math.max(resultStore.crosslineModel.getShift(binX, secondIndex,
								ampGainPlusMinLn, firstOption, secondOption), 0.0F);

						float total = ampGainT + resultStore.inlineModel.staticCorrection[firstIndex][binX]
								+ resultStore.inlineModel.offsetCorrection[firstIndex][binX]
								+ resultStore.crosslineModel.offsetCorrection[secondIndex][binX];

						float errorValue = Math.abs(total - secondCorrection - firstCorrection - ratio);

						// The damping is 1 for zero error and 0.5 when the error equals the scale,
						// so a squared weight of 0.25 mutes rows that fit badly.
						float damping = weightScale / (weightScale + errorValue);
						float weight = damping * damping;

						// The residual must exceed 20 before the sums are updated; this also keeps
						// the division just below away from zero and negative values.
						float residual = total - firstCorrection - secondCorrection;

						if (residual > 20.0F) {

							float scaled = 2000.0F * ampGainLn / residual;
							// Each model's value moves a fifth of the way toward its implied
							// share: with both values at 2000 and a scaled value of 4200, the
							// update is 2000 + 0.2 × 200 = 2040.
							resultStore.inlineModel.weightedSum[firstIndex][binX] = resultStore.inlineModel.weightedSum[firstIndex][binX]
									+ weight * (firstValue + 0.2F * (scaled - secondValue - firstValue));
							resultStore.inlineModel.weightSum[firstIndex][binX] = resultStore.inlineModel.weightSum[firstIndex][binX] + weight;
							resultStore.inlineModel.errorSum[firstIndex][binX] = resultStore.inlineModel.errorSum[firstIndex][binX] + errorValue;
							resultStore.inlineModel.sampleCount[firstIndex][binX] = resultStore.inlineModel.sampleCount[firstIndex][binX] + 1.0F;

							resultStore.crosslineModel.weightedSum[secondIndex][binX] = resultStore.crosslineModel.weightedSum[secondIndex][binX]
									+ weight * (secondValue + 0.2F * (scaled - firstValue - secondValue));
							resultStore.crosslineModel.weightSum[secondIndex][binX] = resultStore.crosslineModel.weightSum[secondIndex][binX] + weight;
							resultStore.crosslineModel.errorSum[secondIndex][binX] = resultStore.crosslineModel.errorSum[secondIndex][binX] + errorValue;
							resultStore.crosslineModel.sampleCount[secondIndex][binX] = resultStore.crosslineModel.sampleCount[secondIndex][binX] + 1.0F;
						}

						// Every qualifying row counts toward the pass error, even when its
						// residual was too small to update the sums.
						processedCount += 1;
						errorSum += errorValue;
					}

					// Progress is reported on row 0 and then every 50000 rows.
					if (rowRef % 50000 == 0) {
						progress.setMessage_Level2(String.format(strings[4], rowRef, myTraceTable.rowCount(),
								(float) (errorSum / processedCount)));
						progress.setPercentDone(100.0 * stepsDone / totalSteps);
					}
				}

				resultStore.inlineModel.regularize(iterateCount);
				resultStore.crosslineModel.regularize(iterateCount);

				// One shared grid is reset and cleared for each level, loaded from both models,
				// set up, and then written back, so loading must come before storing.
				for (int level = 1; level <= resultStore.a_reserved; ++level) {
					LineSmoother grid = resultStore.binGeometry;

					grid.reset();
					grid.clear();

					resultStore.inlineModel.loadBins(grid, level);
					resultStore.crosslineModel.loadBins(grid, level);

					if (iterateFlag) {
						grid.setType(5);
						grid.setRatio((double) stepSize);
						grid.setBinCount(4);
					}
					else {
						grid.setType(1);
						grid.setRatio((double) stepSize);
						grid.setBinCount(binCount);
					}
					if (useSmoothing) {
						grid.setDamping(smoothingFactor);
					}

					resultStore.inlineModel.storeBins(grid, level);
					resultStore.crosslineModel.storeBins(grid, level);

				}
				resultStore.inlineModel.finishPass();
				resultStore.crosslineModel.finishPass();

				// A mean error of 20 gives a next scale of 60; the scale is held to 10 through
				// 150.
				meanError = (float) (errorSum / processedCount);
				weightScale = Math.min(Math.max(3.0F * meanError, 10.0F), 150.0F);

			}

			resultStore.inlineModel.fitDone = true;
			resultStore.crosslineModel.fitDone = true;
			resultStore.inlineModel.offsetsValid = true;
			resultStore.crosslineModel.offsetsValid = true;
			resultStore.inlineModel.needsRefresh = true;
			resultStore.crosslineModel.needsRefresh = true;

			History myHistory = ProjectHistory.get();
			myHistory.addWithTime(strings[6]);
			myHistory.add(strings[1] + Double.toString(cutoffDistance));
			// The mean error recorded here comes from the last pass only.
			myHistory.add(String.format(strings[2], meanError));
			myHistory.save();
			return true;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			failureReason = e.getMessage();
			this.failed = true;
			return false;
		}
	}

	private static final String[] strings;

	// decodes the obfuscated string table
	static {
		// Each character is XORed with one of five key characters picked by its position modulo 5,
		// and each result is interned.
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[9];
		for (int index = 0; index < encoded.length; index++) {
			char[] charArray = encoded[index].toCharArray();
			for (int pos = 0; pos < charArray.length; pos++) {
				char key;
				switch (pos % 5) {
				case 0:
					key = ';';
					break;
				case 1:
					key = '0';
					break;
				case 2:
					key = '\u0012';
					break;
				case 3:
					key = 'e';
					break;
				default:
					key = '&';
					break;
				}
				charArray[pos] = (char) (charArray[pos] ^ key);
			}
			decoded[index] = new String(charArray).intern();
		}
		strings = decoded;
	}
}
