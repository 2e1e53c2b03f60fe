package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

public class CalibrationTask2 extends AbstractTask {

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
		enabled = true;
		title = STRINGS[0];
		cancellable = true;
		memoryRequirement = 512;
		interactive = false;
		recordsHistory = true;
	}

	public boolean running = true;
	public int binCount = 1;
	public double targetSpacing = 1000;
	public float pulseDepth = 15;
	public boolean reverse = false;
	public double initialLimit = 200.0;
	
	@Override
	public boolean calibrate(ProgressListener progress) {
		try {
			AppContext context = AppContext.getInstance();
			TraceTable data = profile.traceTable;

			boolean useY = SettingsStore.bool_get(STRINGS[8], false);
			boolean useX = SettingsStore.bool_get(STRINGS[7], false);
			int alpha = SettingsStore.int_get(STRINGS[2], 6);
			alpha = Math.min(Math.max(alpha, 3), 10);
			float avgResidual = 0.0f;
			float weight = 100.0f;
			double nStepsTotal = alpha * 1.0 * data.rowCount();
			double nSteps = 0.0;
			binCount = (int) (targetSpacing / (0.1 + profile.interpolator.crosslineBinSize()));
			binCount = Math.max(binCount, 1);
			binCount = Math.min(binCount, 300);

			profile.secondaryModel.setActive(false);
			profile.primaryModel.setActive(false);

			for (int CC = 1; CC <= alpha; CC++) {
				Matrix matrix = context.getMatrix();
				profile.primaryModel.setMatrix(matrix);
				profile.primaryModel.applyOptions(context.getOptions());
				profile.secondaryModel.applyOptions(context.getOptions());

				progress.setStatus(String.format(STRINGS[4], CC, alpha));

				// starts just above zero so the average never divides by zero
				double p = 1e-10;
				double residualSum = 0;

				profile.secondaryModel.setActive(false);
				profile.primaryModel.setActive(false);
				if (reverse)
					weight = (float) initialLimit;
				for (int i = 0; i < data.rowCount(); i++) {
					nSteps++;

					float targetVelocity = data.getFloat(i, profile.targetVelocityColumn);
					float twtt = data.getFloat(i, profile.twttColumn);
					float velocityUncertainty = data.getFloat(i, profile.uncertaintyColumn);
					int L = data.getInt(i, profile.levelColumn);
					int R = data.getInt(i, profile.statusColumn);

					if ((R == 0) && (L >= 1) && (L <= profile.levelCount)
							&& (velocityUncertainty < 4000) && (velocityUncertainty >= 0.1f)) {
						int y = data.getInt(i, profile.yColumn);
						int x = data.getInt(i, profile.xColumn);
						float vy = profile.primaryModel.velocityAt(L, y);
						float vx = profile.secondaryModel.velocityAt(L, x);
						float predicted = 1000 * targetVelocity / (0.5f * (vy + vx));
						float a = Math.max(profile.primaryModel.correctionAt(L, y, twtt, useY, useX), 0);
						float b = Math.max(profile.secondaryModel.correctionAt(L, x, twtt, useY, useX), 0);

						float total = velocityUncertainty
								+ profile.primaryModel.staticCorrection[y][L] + profile.primaryModel.timeShift[y][L]
								+ profile.secondaryModel.timeShift[x][L];
						float residual = Math.abs(total - b - a - predicted);

						float alpha2 = weight / (weight + residual);
						alpha2 *= alpha2;
						float e = total - a - b;
						if (e > 20) {
							float x2 = 2 * 1000 * targetVelocity / e;
							profile.primaryModel.velocitySum[y][L] += alpha2
									* (vy + (0.2f) * (x2 - vx - vy));
							profile.primaryModel.weightSum[y][L] += alpha2;
							profile.primaryModel.residualSum[y][L] += residual;
							profile.primaryModel.hitCount[y][L] += 1;

							profile.secondaryModel.velocitySum[x][L] += alpha2
									* (vx + (0.2f) * (x2 - vy - vx));
							profile.secondaryModel.weightSum[x][L] += alpha2;
							profile.secondaryModel.residualSum[x][L] += residual;
							profile.secondaryModel.hitCount[x][L] += 1;
						}

						residualSum += residual;
						p++;
					}

					if (i % 50000 == 0) {
						progress.setMessage(String.format(STRINGS[1], i,
								data.rowCount(), (float) (residualSum / p)));
						progress.setProgress(100.0 * nSteps / nStepsTotal);
					}
				}

				profile.primaryModel.endIteration(CC);
				profile.secondaryModel.endIteration(CC);

				for (int level = 1; level <= profile.levelCount; level++) {
					Interpolator interpolator = profile.interpolator;
					interpolator.reset();
					interpolator.prepare();
					profile.primaryModel.loadLevel(interpolator, level);
					profile.secondaryModel.loadLevel(interpolator, level);
					if (running) {
						interpolator.setPasses((int) (5));
						interpolator.setRadius((double) pulseDepth);
						interpolator.setWindow(4);
					} else {
						interpolator.setPasses(1);
						interpolator.setRadius((double) pulseDepth);
						interpolator.setWindow(binCount);
					}
					profile.primaryModel.storeLevel(interpolator, level);
					profile.secondaryModel.storeLevel(interpolator, level);
				}

				profile.primaryModel.applyUpdates();
				profile.secondaryModel.applyUpdates();
				avgResidual = (float) (residualSum / p);
				weight = Math.min(Math.max(3 * avgResidual, 10), 150);
			}

			profile.primaryModel.calibrated = true;
			profile.secondaryModel.calibrated = true;
			profile.primaryModel.modified = true;
			profile.secondaryModel.modified = true;
			profile.primaryModel.needsRefresh = true;
			profile.secondaryModel.needsRefresh = true;

			History history = context.getProject().getHistory();
			history.addWithTime(STRINGS[6]);
			history.add(STRINGS[5] + Double.toString(targetSpacing));
			history.add(String.format(STRINGS[3], avgResidual));
			history.save();

			return true;
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			errorMessage = ex.getMessage();
			failed = true;
			return false;
		}
	}
}
