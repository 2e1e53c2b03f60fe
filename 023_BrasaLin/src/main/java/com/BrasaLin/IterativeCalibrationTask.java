package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class IterativeCalibrationTask extends IWorker {

	public boolean iterateFlag;
	public int binCount;
	public double cutoffDistance;
	public float stepSize;
	public boolean useSmoothing;
	public double smoothingFactor;
	public boolean enableTaper;
	public double startThreshold;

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

			TraceTable_Huge myTraceTable = resultStore.traceTable;

			boolean firstOption = ConfigStore.bool_get(strings[7], false);
			boolean secondOption = ConfigStore.bool_get(strings[0], false);
			int i = ConfigStore.int_get(strings[3], 6);
			i = Math.min(Math.max(i, 3), 10);

			float meanError = 0;
			float weightScale = 100;
			double totalSteps = 1.0 * i * myTraceTable.rowCount();
			double stepsDone = 0;

			binCount = (int) (cutoffDistance / (0.1 + resultStore.binGrid.crosslineBinSize()));
			binCount = Math.max(binCount, 1);
			binCount = Math.min(binCount, 300);

			resultStore.secondModel.setEnabled(false);
			resultStore.firstModel.setEnabled(false);
			for (int iterateCount = 1; iterateCount <= i; iterateCount++) {

				Editable myEditable = pecosApp.getEditable();
				resultStore.firstModel.attach(myEditable);
				resultStore.firstModel.attach(pecosApp.getContext());
				resultStore.secondModel.attach(pecosApp.getContext());

				progress.setMessage_Level1(String.format(strings[5], iterateCount, i));

				double processedCount = 1e-10;
				double errorSum = 0;

				resultStore.secondModel.setEnabled(false);
				resultStore.firstModel.setEnabled(false);
				if (enableTaper) {
					weightScale = (float) startThreshold;
				}

				for (long rowRef = 0; rowRef < myTraceTable.rowCount(); ++rowRef) {
					stepsDone = stepsDone + 1;
					float ampGainLn = myTraceTable.getFloat(rowRef, resultStore.lnGainColumn);
					float ampGainPlusMinLn = myTraceTable.getFloat(rowRef, resultStore.offsetGainColumn);
					float ampGainT = myTraceTable.getFloat(rowRef, resultStore.tGainColumn);
					int binX = myTraceTable.getInt(rowRef, resultStore.binXColumn);
					int binY = myTraceTable.getInt(rowRef, resultStore.binYColumn);

					// only unflagged rows inside the bin range with a value in [0.1, 4000) take part
					if (binY == 0 && binX >= 1 && binX <= resultStore.maxBinX && ampGainT < 4000.0F
							&& ampGainT >= 0.1F) {

						int firstIndex = myTraceTable.getInt(rowRef, resultStore.firstIndexColumn);
						int secondIndex = myTraceTable.getInt(rowRef, resultStore.secondIndexColumn);

						float firstValue = resultStore.firstModel.valueAt(binX, firstIndex);
						float secondValue = resultStore.secondModel.valueAt(binX, secondIndex);

						float ratio = 1000.0F * ampGainLn / (0.5F * (firstValue + secondValue));

						float firstCorrection = Math.max(resultStore.firstModel.correctionAt(binX, firstIndex,
								ampGainPlusMinLn, firstOption, secondOption), 0.0F);
						float secondCorrection = Math.max(resultStore.secondModel.correctionAt(binX, secondIndex,
								ampGainPlusMinLn, firstOption, secondOption), 0.0F);

						float total = ampGainT + resultStore.firstModel.staticTerms[firstIndex][binX]
								+ resultStore.firstModel.offsetTerms[firstIndex][binX]
								+ resultStore.secondModel.offsetTerms[secondIndex][binX];

						float errorValue = Math.abs(total - secondCorrection - firstCorrection - ratio);

						float damping = weightScale / (weightScale + errorValue);
						float weight = damping * damping;

						float residual = total - firstCorrection - secondCorrection;

						if (residual > 20.0F) {

							float scaled = 2000.0F * ampGainLn / residual;
							resultStore.firstModel.weightedValues[firstIndex][binX] = resultStore.firstModel.weightedValues[firstIndex][binX]
									+ weight * (firstValue + 0.2F * (scaled - secondValue - firstValue));
							resultStore.firstModel.weightSums[firstIndex][binX] = resultStore.firstModel.weightSums[firstIndex][binX] + weight;
							resultStore.firstModel.errorSums[firstIndex][binX] = resultStore.firstModel.errorSums[firstIndex][binX] + errorValue;
							resultStore.firstModel.hitCounts[firstIndex][binX] = resultStore.firstModel.hitCounts[firstIndex][binX] + 1.0F;

							resultStore.secondModel.weightedValues[secondIndex][binX] = resultStore.secondModel.weightedValues[secondIndex][binX]
									+ weight * (secondValue + 0.2F * (scaled - firstValue - secondValue));
							resultStore.secondModel.weightSums[secondIndex][binX] = resultStore.secondModel.weightSums[secondIndex][binX] + weight;
							resultStore.secondModel.errorSums[secondIndex][binX] = resultStore.secondModel.errorSums[secondIndex][binX] + errorValue;
							resultStore.secondModel.hitCounts[secondIndex][binX] = resultStore.secondModel.hitCounts[secondIndex][binX] + 1.0F;
						}

						processedCount += 1;
						errorSum += errorValue;
					}

					if (rowRef % 50000 == 0) {
						progress.setMessage_Level2(String.format(strings[4], rowRef, myTraceTable.rowCount(),
								(float) (errorSum / processedCount)));
						progress.setPercentDone(100.0 * stepsDone / totalSteps);
					}
				}

				resultStore.firstModel.finishIteration(iterateCount);
				resultStore.secondModel.finishIteration(iterateCount);

				for (int level = 1; level <= resultStore.maxBinX; ++level) {
					Constants2 grid = resultStore.binGrid;

					grid.reset();
					grid.clear();

					resultStore.firstModel.copyTo(grid, level);
					resultStore.secondModel.copyTo(grid, level);

					if (iterateFlag) {
						grid.setFilterMode(5);
						grid.setRadius((double) stepSize);
						grid.setPasses(4);
					}
					else {
						grid.setFilterMode(1);
						grid.setRadius((double) stepSize);
						grid.setPasses(binCount);
					}
					if (useSmoothing) {
						grid.smooth(smoothingFactor);
					}

					resultStore.firstModel.copyFrom(grid, level);
					resultStore.secondModel.copyFrom(grid, level);

				}
				resultStore.firstModel.commit();
				resultStore.secondModel.commit();

				meanError = (float) (errorSum / processedCount);
				weightScale = Math.min(Math.max(3.0F * meanError, 10.0F), 150.0F);

			}

			resultStore.firstModel.modified = true;
			resultStore.secondModel.modified = true;
			resultStore.firstModel.needsRedraw = true;
			resultStore.secondModel.needsRedraw = true;
			resultStore.firstModel.needsSave = true;
			resultStore.secondModel.needsSave = true;

			History myHistory = pecosApp.historyStore().currentHistory();
			myHistory.addWithTime(strings[6]);
			myHistory.add(strings[1] + Double.toString(cutoffDistance));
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
