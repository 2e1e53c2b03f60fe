package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

/*
 * Bin fit task.
 */
@SuppressWarnings("static-access")
public class BinFitTask extends AnalysisTask {

	public boolean refitEnabled = true;
	public int binCount = 1;
	public double targetRange = 1000;
	public float smoothing = 30;
	public boolean altMode = false;
	public double startWeight = 200;
	private static final String[] texts = new String[10];

	// XOR-masked string table
	static {
		final String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		for (int k = 0; k < encoded.length; k++) {
			final char[] bytes = encoded[k].toCharArray();
			for (int j = 0, len = bytes.length; j < len; j++) {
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
			final TraceTable traces = data.traces;

			final int It = Math.min(Math.max(Settings.int_get(texts[8], 1), 1), 10);
			final boolean includeAngle = Settings.bool_get(texts[5], false);
			final boolean includeInline = Settings.bool_get(texts[6], false);
			Settings.bool_get(texts[1], false);

			binCount = (int) (targetRange / (0.1 + data.grid.crosslineBinSize()));
			binCount = Math.max(binCount, 1);
			binCount = Math.min(binCount, 300);

			int iter = 0;
			float smooth = 20f - (20f - 5f) / (1 - It);
			double wgh = 1.0 * It * traces.rowCount(), pos = 0;
			float maxChange = 100;

			data.secondModel.setValid(false);
			data.firstModel.setValid(false);
			float totalErr = 0;

			for (iter = 1; iter <= It; iter++) {
				Context cont = cc.context();
				data.firstModel.setContext(cont);
				data.firstModel.setParameters(cc.parameters());
				data.secondModel.setParameters(cc.parameters());

				listener.setStatus(String.format(texts[3], iter, It));
				double dataOk = 1E-10;
				double errCount = 0;

				data.secondModel.setValid(false);
				data.firstModel.setValid(false);
				if (altMode) {
					maxChange = (float) startWeight;
				}

				for (int trace = 0; trace < traces.rowCount(); trace++) {
					pos++;
					float ob = traces.getFloat(trace, data.obColumn);
					float delay = traces.getFloat(trace, data.delayColumn);
					float halfbin = traces.getFloat(trace, data.halfbinColumn);
					int il = traces.getInt(trace, data.ilColumn);
					int cl = traces.getInt(trace, data.clColumn);

					if (cl == 0 && il >= 1 && il <= data.inlineCount && halfbin < 6000 && halfbin >= 1) {
						int x = traces.getInt(trace, data.xColumn);
						int y = traces.getInt(trace, data.yColumn);
						float av = ob * 1000.f / (0.5f * (data.firstModel.velocity(il, x) + data.secondModel.velocity(il, y)));
						float ra = Math.max(data.firstModel.delayCorrection(il, x, delay, includeAngle, includeInline), 0);
						float rb = Math.max(data.secondModel.delayCorrection(il, y, delay, includeAngle, includeInline), 0);
						float avc = halfbin + data.firstModel.staticCorrection[x][il] + data.firstModel.residualCorrection[x][il] + data.secondModel.residualCorrection[y][il];
						float err = Math.abs(avc - rb - ra - av);
						float wt = maxChange / (maxChange + err);
						wt *= wt;
						float avx = avc - ra - rb;

						if (avx > 20) {
							float vdiff = 0.001f * (av - avx);
							data.firstModel.weightedDiffSum[x][il] += wt * vdiff;
							data.firstModel.weightedDistanceDiffSum[x][il] += wt * ob * vdiff;
							data.firstModel.weightedDistanceSquareSum[x][il] += wt * ob * ob;
							data.firstModel.weightedDistanceSum[x][il] += wt * ob;
							data.firstModel.weightSum[x][il] += wt;
							data.firstModel.errorSum[x][il] += err;
							data.firstModel.hitCount[x][il] += 1;
							data.secondModel.weightedDiffSum[y][il] += wt * vdiff;
							data.secondModel.weightedDistanceDiffSum[y][il] += wt * ob * vdiff;
							data.secondModel.weightedDistanceSquareSum[y][il] += wt * ob * ob;
							data.secondModel.weightedDistanceSum[y][il] += wt * ob;
							data.secondModel.weightSum[y][il] += wt;
							data.secondModel.errorSum[y][il] += err;
							data.secondModel.hitCount[y][il] += 1;
						}
						errCount += err;
						dataOk += 1;
					}

					if (trace % 50000 == 0) {
						listener.setDetail(String.format(texts[7], trace, traces.rowCount(), (float) (errCount / dataOk)));
						listener.setProgress(100.0 * pos / wgh);
					}
				}

				data.firstModel.solve();
				data.secondModel.solve();

				for (int il = 1; il <= data.inlineCount; il++) {
					SeismicGrid grid = data.grid;
					grid.clear();
					grid.reset();
					{
						data.firstModel.fillGrid(grid, il);
						data.secondModel.fillGrid(grid, il);
					}

					int refitCrosslineCount = binCount;
					if (refitEnabled) {
						refitCrosslineCount = Math.min(40, Math.max(4, 2 + 2 * (int) (data.inlineLengths[il] / grid.inlineBinSize())));
						grid.setOrder(2);
					} else {
						grid.setOrder(1);
					}
					grid.setSmoothing(smoothing);
					System.out.println(texts[2] + Integer.toString(refitCrosslineCount));
					grid.fit(refitCrosslineCount);

					data.firstModel.readGrid(grid, il);
					data.secondModel.readGrid(grid, il);
				}

				totalErr = (float) (errCount / dataOk);
				maxChange = Math.min(Math.max(3 * totalErr, 10), 150);
				data.firstModel.update();
				data.secondModel.update();
			}

			data.firstModel.solved = true;
			data.secondModel.solved = true;
			data.firstModel.modified = true;
			data.secondModel.modified = true;
			data.firstModel.unsaved = true;
			data.secondModel.unsaved = true;

			History hist = cc.project().history();
			hist.addWithTime(texts[4]);
			hist.add(String.format(texts[9], totalErr));
			hist.save();
			return true;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			description = e.getMessage();
			enabled = true;
		}
		return false;
	}
}
