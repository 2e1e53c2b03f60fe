package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class CalibrationTask2 extends ProgressTask {

	private static final String[] STRINGS;
	
	// Decodes the string table
	static {
		String[] result;
		String[] target = (result = new String[9]);
		int index = 0;

		String encoded = "";
		int state = -1;
		while (true) {
			int current = state;
			char[] chars;
			int length = (chars = encoded.toCharArray()).length;
			for (int pos = 0; pos < length; pos++)
				chars[pos] = (char) (chars[pos] ^ "J\u0001=]6".charAt(pos % 5));
			String decoded = new String(chars).intern();
			switch (current) {
			case 0:
				target[index] = decoded;
				target = result;
				index = 2;
				encoded = "";
				state = 1;
				break;
			case 1:
				target[index] = decoded;
				target = result;
				index = 3;
				encoded = "";
				state = 2;
				break;
			case 2:
				target[index] = decoded;
				target = result;
				index = 4;
				encoded = "";
				state = 3;
				break;
			case 3:
				target[index] = decoded;
				target = result;
				index = 5;
				encoded = "";
				state = 4;
				break;
			case 4:
				target[index] = decoded;
				target = result;
				index = 6;
				encoded = "";
				state = 5;
				break;
			case 5:
				target[index] = decoded;
				target = result;
				index = 7;
				encoded = "";
				state = 6;
				break;
			case 6:
				target[index] = decoded;
				target = result;
				index = 8;
				encoded = "";
				state = 7;
				break;
			case 7:
				target[index] = decoded;
				break;
			default:
				target[index] = decoded;
				target = result;
				index = 1;
				encoded = "";
				state = 0;
			}
			if (current == 7)
				break;
		}
		STRINGS = result;
	}

	public CalibrationTask2() {
		cancelled = true;
		taskName = STRINGS[0];
		paused = true;
		logLimit = 512;
		enabled = false;
		modified = true;
	}

	public boolean running = true;
	public int binCount = 1;
	public double targetSpacing = 1000;
	public float pulseDepth = 15;
	public boolean reverse = false;
	public double initialLimit = 200.0;
	
	@Override
	public boolean execute(IProgressMonitor progress) {
		try {
			AppContext context = AppContext.getInstance();
			TraceTable data = solver.traceTable;

			boolean useY = context.getParameters().bool_get(STRINGS[8], false);
			boolean useX = context.getParameters().bool_get(STRINGS[7], false);
			int alpha = context.getParameters().int_get(STRINGS[2], 6);
			alpha = Math.min(Math.max(alpha, 3), 10);
			float avgResidual = 0.0f;
			float weight = 100.0f;
			double nStepsTotal = alpha * 1.0 * data.rowCount();
			double nSteps = 0.0;
			binCount = (int) (targetSpacing / (0.1 + solver.binGeometry.crosslineBinSize()));
			binCount = Math.max(binCount, 1);
			binCount = Math.min(binCount, 300);

			solver.crosslineModel.setEnabled(false);
			solver.inlineModel.setEnabled(false);

			for (int CC = 1; CC <= alpha; CC++) {
				ParameterTree matrix = solver.getSettings();
				solver.inlineModel.applySettings(matrix);
				solver.inlineModel.applySettings(solver.getSettings());
				solver.crosslineModel.applySettings(solver.getSettings());

				progress.setMessage_Level1(String.format(STRINGS[4], CC, alpha));

				// starts just above zero so the average never divides by zero
				double p = 1e-10;
				double residualSum = 0;

				solver.crosslineModel.setEnabled(false);
				solver.inlineModel.setEnabled(false);
				if (reverse)
					weight = (float) initialLimit;
				for (int i = 0; i < data.rowCount(); i++) {
					nSteps++;

					float targetVelocity = data.getFloat(i, solver.timeColumn);
					float twtt = data.getFloat(i, solver.velocityColumn);
					float velocityUncertainty = data.getFloat(i, solver.rowVelocityColumn);
					int L = data.getInt(i, solver.inlineColumn);
					int R = data.getInt(i, solver.crosslineColumn);

					if ((R == 0) && (L >= 1) && (L <= solver.a_reserved)
							&& (velocityUncertainty < 4000) && (velocityUncertainty >= 0.1f)) {
						int y = data.getInt(i, solver.inlineBinColumn);
						int x = data.getInt(i, solver.crosslineBinColumn);
						float vy = solver.inlineModel.getVelocity(L, y);
						float vx = solver.crosslineModel.getVelocity(L, x);
						float predicted = 1000 * targetVelocity / (0.5f * (vy + vx));
						float a = Math.max(solver.inlineModel.getShift(L, y, twtt, useY, useX), 0);
						float b = Math.max(solver.crosslineModel.getShift(L, x, twtt, useY, useX), 0);

						float total = velocityUncertainty
								+ solver.inlineModel.staticCorrection[y][L] + solver.inlineModel.offsetCorrection[y][L]
								+ solver.crosslineModel.offsetCorrection[x][L];
						float residual = Math.abs(total - b - a - predicted);

						float alpha2 = weight / (weight + residual);
						alpha2 *= alpha2;
						float e = total - a - b;
						if (e > 20) {
							float x2 = 2 * 1000 * targetVelocity / e;
							solver.inlineModel.weightedSum[y][L] += alpha2
									* (vy + (0.2f) * (x2 - vx - vy));
							solver.inlineModel.weightSum[y][L] += alpha2;
							solver.inlineModel.errorSum[y][L] += residual;
							solver.inlineModel.sampleCount[y][L] += 1;

							solver.crosslineModel.weightedSum[x][L] += alpha2
									* (vx + (0.2f) * (x2 - vy - vx));
							solver.crosslineModel.weightSum[x][L] += alpha2;
							solver.crosslineModel.errorSum[x][L] += residual;
							solver.crosslineModel.sampleCount[x][L] += 1;
						}

						residualSum += residual;
						p++;
					}

					if (i % 50000 == 0) {
						progress.setMessage_Level2(String.format(STRINGS[1], i,
								data.rowCount(), (float) (residualSum / p)));
						progress.setPercentDone(100.0 * nSteps / nStepsTotal);
					}
				}

				solver.inlineModel.regularize(CC);
				solver.crosslineModel.regularize(CC);

				for (int level = 1; level <= solver.a_reserved; level++) {
					LineSmoother interpolator = solver.binGeometry;
					interpolator.reset();
					interpolator.clear();
					solver.inlineModel.loadBins(interpolator, level);
					solver.crosslineModel.loadBins(interpolator, level);
					if (running) {
						interpolator.setType(5);
						interpolator.setRatio((double) pulseDepth);
						interpolator.setBinCount(4);
					} else {
						interpolator.setType(1);
						interpolator.setRatio((double) pulseDepth);
						interpolator.setBinCount(binCount);
					}
					solver.inlineModel.storeBins(interpolator, level);
					solver.crosslineModel.storeBins(interpolator, level);
				}

				solver.inlineModel.finishPass();
				solver.crosslineModel.finishPass();
				avgResidual = (float) (residualSum / p);
				weight = Math.min(Math.max(3 * avgResidual, 10), 150);
			}

			solver.inlineModel.fitDone = true;
			solver.crosslineModel.fitDone = true;
			solver.inlineModel.offsetsValid = true;
			solver.crosslineModel.offsetsValid = true;
			solver.inlineModel.needsRefresh = true;
			solver.crosslineModel.needsRefresh = true;

			History history = ProjectHistory.get();
			history.addWithTime(STRINGS[6]);
			history.add(STRINGS[5] + Double.toString(targetSpacing));
			history.add(String.format(STRINGS[3], avgResidual));
			history.save();

			return true;
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			failureReason = ex.getMessage();
			failed = true;
			return false;
		}
	}
}
