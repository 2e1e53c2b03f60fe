/*
 * Runs an iterative weighted fit of two grid models, velocity and intercept, against the rows of a
 * trace table. Each pass sums weighted residual statistics per (index, inline) cell from valid
 * rows, solves both models, smooths each inline through the shared geometry smoother, and applies
 * the result. The outlier threshold for the next pass comes from this pass's mean error. After the
 * final pass, both models are flagged, the data is committed, and a history entry records the
 * final mean error.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

/*
 * Bin fit task.
 */
@SuppressWarnings("static-access")
public class BinFitTask extends AnalysisTask {

	/**
	 * When true, each inline gets smoothing mode 2 with a window derived from its length; when
	 * false, it gets mode 1 with the binCount window.
	 */
	public boolean refitEnabled = true;
	public int binCount = 1;
	public double targetRange = 1000;
	public float smoothing = 30;
	/**
	 * When true, maxChange is reset to startWeight at the start of every pass, overriding the
	 * adaptive value.
	 */
	public boolean altMode = false;
	public double startWeight = 200;
	private static final String[] texts = new String[10];

	// XOR-masked string table
	static {
		final String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		for (int k = 0; k < encoded.length; k++) {
			final char[] bytes = encoded[k].toCharArray();
			for (int j = 0, len = bytes.length; j < len; j++) {
				// Same XOR scheme as the other tables: five keys chosen by character index modulo
				// 5.
				bytes[j] ^= j % 5 == 0 ? 109 : j % 5 == 1 ? 47 : j % 5 == 2 ? 65 : j % 5 == 3 ? 38 : 46;
			}
			texts[k] = new String(bytes).intern();
		}
	}

	public BinFitTask() {
		visible = true;
		name = texts[0];
		required = true;
		maxLength = 512;
		editable = false;
		loaded = true;
	}

	@Override
	@SuppressWarnings("StringConcatenationInLoop")
	public boolean accepts(final ItemContext listener) {
		try {

			final AppContext2 cc = AppContext2.instance();
			final RefractionLines data = RefractionLines.build(AppContext.getInstance());
			final TraceTable traces = data.traceTable;

			// Pass count is clamped to 1..10, so 0 becomes 1 and 25 becomes 10.
			final int It = Math.min(Math.max(parameters.int_get(texts[8], 1), 1), 10);
			final boolean includeAngle = parameters.bool_get(texts[5], false);
			final boolean includeInline = parameters.bool_get(texts[6], false);
			parameters.bool_get(texts[1], false);

			// Example: targetRange 1000 with a crossline bin size of 24.9 gives 1000/25 = 40,
			// which is then clamped to 1..300. The added 0.1 keeps a zero bin size from dividing
			// by zero.
			binCount = (int) (targetRange / (0.1 + data.geometry.crosslineBinSize()));
			binCount = Math.max(binCount, 1);
			binCount = Math.min(binCount, 300);

			int iter = 0;
			float smooth = 20f - (20f - 5f) / (1 - It);
			// wgh is the total number of rows visited across all passes, and pos counts every row
			// visited, so progress reaches 100 only at the end of the last pass.
			double wgh = 1.0 * It * traces.rowCount(), pos = 0;
			float maxChange = 100;

			data.interceptModel.setActive(false);
			data.velocityModel.setActive(false);
			float totalErr = 0;

			for (iter = 1; iter <= It; iter++) {
				GridData cont = data.velocityGrid();
				data.velocityModel.setGrid(cont);
				data.velocityModel.applySettings(data.getSettings());
				data.interceptModel.setGrid(data.baseGrid());

				listener.setStatus(String.format(texts[3], iter, It));
				// Starting at 1E-10 keeps the mean-error division finite even when no row passes
				// the filter.
				double dataOk = 1E-10;
				double errCount = 0;

				data.interceptModel.setActive(false);
				data.velocityModel.setActive(false);
				if (altMode) {
					maxChange = (float) startWeight;
				}

				for (int trace = 0; trace < traces.rowCount(); trace++) {
					pos++;
					float ob = traces.getFloat(trace, data.stakedTimeColumn);
					float delay = traces.getFloat(trace, data.crosslineColumn);
					float halfbin = traces.getFloat(trace, data.traceTimeColumn);
					int il = traces.getInt(trace, data.inlineIdColumn);
					int cl = traces.getInt(trace, data.statusColumn);

					// A row counts only with status 0, an inline in 1..inlineCount, and a
					// traceTime value in [1, 6000).
					if (cl == 0 && il >= 1 && il <= data.inlineCount && halfbin < 6000 && halfbin >= 1) {
						int x = traces.getInt(trace, data.velocityIndexColumn);
						int y = traces.getInt(trace, data.interceptIndexColumn);
						float av = ob * 1000.f / (0.5f * (data.velocityModel.valueAt(il, x) + data.interceptModel.valueAt(il, y)));
						float ra = Math.max(data.velocityModel.correction(il, x, delay, includeAngle, includeInline), 0);
						float rb = Math.max(data.interceptModel.correction(il, y, delay, includeAngle, includeInline), 0);
						float avc = halfbin + data.velocityModel.baseCorrection[x][il] + data.velocityModel.residualCorrection[x][il] + data.interceptModel.residualCorrection[y][il];
						float err = Math.abs(avc - rb - ra - av);
						// The weight is (maxChange/(maxChange+err)) squared, so outliers are
						// damped: with maxChange 100 and err 100, the weight is 0.5 squared, which
						// is 0.25.
						float wt = maxChange / (maxChange + err);
						wt *= wt;
						float avx = avc - ra - rb;

						// Only rows with avx above 20 feed the sums, but every valid row adds to
						// the error mean.
						if (avx > 20) {
							float vdiff = 0.001f * (av - avx);
							data.velocityModel.weightedYSum[x][il] += wt * vdiff;
							data.velocityModel.weightedXYSum[x][il] += wt * ob * vdiff;
							data.velocityModel.weightedXXSum[x][il] += wt * ob * ob;
							data.velocityModel.weightedXSum[x][il] += wt * ob;
							data.velocityModel.weightSum[x][il] += wt;
							data.velocityModel.errorSum[x][il] += err;
							data.velocityModel.hitCount[x][il] += 1;
							data.interceptModel.weightedYSum[y][il] += wt * vdiff;
							data.interceptModel.weightedXYSum[y][il] += wt * ob * vdiff;
							data.interceptModel.weightedXXSum[y][il] += wt * ob * ob;
							data.interceptModel.weightedXSum[y][il] += wt * ob;
							data.interceptModel.weightSum[y][il] += wt;
							data.interceptModel.errorSum[y][il] += err;
							data.interceptModel.hitCount[y][il] += 1;
						}
						errCount += err;
						dataOk += 1;
					}

					// Reports on row 0 and on every 50000th row after it.
					if (trace % 50000 == 0) {
						listener.setDetail(String.format(texts[7], trace, traces.rowCount(), (float) (errCount / dataOk)));
						listener.setProgress(100.0 * pos / wgh);
					}
				}

				data.velocityModel.solve();
				data.interceptModel.solve();

				for (int il = 1; il <= data.inlineCount; il++) {
					LineSmoother grid = data.geometry;
					// The smoother is shared across inlines, so it is reset and its weights
					// cleared before each one is prepared.
					grid.reset();
					grid.clearWeights();
					{
						data.velocityModel.prepareRow(grid, il);
						data.interceptModel.prepareRow(grid, il);
					}

					int refitCrosslineCount = binCount;
					if (refitEnabled) {
						// Example: an inline length of 1000 with a bin size of 50 gives 2 + 2*20 =
						// 42, which is clamped into 4..40 and becomes 40.
						refitCrosslineCount = Math.min(40, Math.max(4, 2 + 2 * (int) (data.inlineLengths[il] / grid.inlineBinSize())));
						grid.setSmoothingMode(2);
					} else {
						grid.setSmoothingMode(1);
					}
					grid.setDamping(smoothing);
					System.out.println(texts[2] + Integer.toString(refitCrosslineCount));
					grid.setWindow(refitCrosslineCount);

					data.velocityModel.solveRow(grid, il);
					data.interceptModel.solveRow(grid, il);
				}

				totalErr = (float) (errCount / dataOk);
				// The next pass's threshold is three times the mean error, clamped to 10..150; a
				// mean error of 20 gives 60.
				maxChange = Math.min(Math.max(3 * totalErr, 10), 150);
				data.velocityModel.apply();
				data.interceptModel.apply();
			}

			// These flags are set only after all passes have finished.
			data.velocityModel.solved = true;
			data.interceptModel.solved = true;
			data.velocityModel.modified = true;
			data.interceptModel.modified = true;
			data.velocityModel.changed = true;
			data.interceptModel.changed = true;

			data.commit();
			History hist = ProjectHistory.get();
			hist.addWithTime(texts[4]);
			hist.add(String.format(texts[9], totalErr));
			hist.save();
			return true;
		} catch (Exception e) {
			// On failure, the exception is logged, its message becomes the description, the task
			// is re-enabled, and false is returned.
			ExceptionMonitor.add(e);
			description = e.getMessage();
			enabled = true;
		}
		return false;
	}
}
