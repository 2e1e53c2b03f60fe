/*
 * Fits two linked grid models, velocityModel and interceptModel, from the trace table held in the
 * task context over several passes. Each pass puts both models on fresh grids, streams every table
 * row, and adds damped weighted sums for the rows that pass the filters. It then solves both
 * models, smooths them shot by shot through the shared LineSmoother, applies them, and sets the
 * next damping from the pass's mean error. Afterwards the models are flagged and a summary goes to
 * the project history; any exception marks the task failed with its message.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class VelocityAnalysisTask extends WorkTask
{
	public boolean adaptive = true;
	public int windowBins = 1;
	public double maxWindow = 1000.0;
	public float smoothing = 3e1f;
	public boolean skipOnError = false;
	public double initialDamping = 200.0;

	public VelocityAnalysisTask()
	{
		autoStart = true;
		name = labels[0];
		writable = true;
		chunkSize = 512;
		enabled = false;
		skipped = true;
	}

	@Override
	public boolean execute(IProgressMonitor monitor)
	{
		boolean flag = DebugFlags2.enabled;
		try
		{
			AppContext app = AppContext.instance();
			TraceTable table = context.traceTable;
			// The pass count is held to 1..10, so a stored 0 gives 1 pass and 25 gives 10.
			int maxPasses = Math.max(parameters.int_get(labels[2], 1), 1);
			maxPasses = Math.min(maxPasses, 10);
			boolean onlyFirst = parameters.bool_get(labels[6], false);
			boolean only1 = parameters.bool_get(labels[5], false);
			parameters.bool_get(labels[1], false);
			// Adding 0.1 keeps a zero crossline bin size from dividing by zero, and the result is
			// held to 1..300; with maxWindow 1000 and bin size 25 this gives (int)(1000/25.1) =
			// 39.
			int wb = (int) (maxWindow / (1e-1 + context.geometry.crosslineBinSize()));
			wb = Math.max(wb, 1);
			windowBins = Math.min(wb, 300);
			// 20 to 5;
			float fast = 20;
			float slow = 5;
			float speed = fast - (fast - slow) / (1 - maxPasses);
			float avgError = 0;
			double totalWork = 1.0 * maxPasses * table.rowCount();
			double doneWork = 0;
			float velDamping = 100;
			context.interceptModel.setActive(false);
			context.velocityModel.setActive(false);
			for (int pass = 1; pass <= maxPasses; pass++)
			{
				GridData sl = context.velocityGrid();
				context.velocityModel.setGrid(sl);
				context.velocityModel.applySettings(context.getSettings());
				context.interceptModel.setGrid(context.baseGrid());
				monitor.setMessage_Level1(String.format(labels[9], pass, maxPasses));
				// The count starts just above zero so the average never divides by zero
				double velErrorCount = 1e-10;
				double velErrorSum = 0;
				context.interceptModel.setActive(false);
				context.velocityModel.setActive(false);
				// With DebugFlags2.enabled set, the first pass stops here before any row is read,
				// so no model is solved and the solved and modified flags below are left as they
				// were.
				if (flag)
				{
					break;
				}
				// With skipOnError set, every pass restarts from initialDamping instead of the
				// value adapted from the previous pass.
				if (skipOnError)
				{
					velDamping = (float) initialDamping;
				}
				for (long traceRow = 0; traceRow < table.rowCount(); traceRow++)
				{
					doneWork++;
					float traceTravelTime = table.getFloat(traceRow, context.stakedTimeColumn);
					float traceOffset = table.getFloat(traceRow, context.crosslineColumn);
					float traceAzim = table.getFloat(traceRow, context.traceTimeColumn);
					int traceShot = table.getInt(traceRow, context.inlineIdColumn);
					int traceRecv = table.getInt(traceRow, context.statusColumn);
					// Only rows with a zero status, a shot index in 1..inlineCount and a trace
					// time in [1, 6000) contribute to the fit; other rows still count toward
					// progress.
					if (traceRecv == 0 && traceShot >= 1 && traceShot <= context.inlineCount && traceAzim < 6e3f
							&& traceAzim >= 1)
					{
						int uRecvGroup = table.getInt(traceRow, context.velocityIndexColumn);
						int uShotGroup = table.getInt(traceRow, context.interceptIndexColumn);
						float stretch = 1e3f * traceTravelTime / (0.5f * (context.velocityModel.valueAt(traceShot, uRecvGroup)
								+ context.interceptModel.valueAt(traceShot, uShotGroup)));
						float stretch1 = Math.max(
								context.velocityModel.correction(traceShot, uRecvGroup, traceOffset, onlyFirst, only1), 0);
						float stretch2 = Math.max(
								context.interceptModel.correction(traceShot, uShotGroup, traceOffset, onlyFirst, only1), 0);
						float finalPred = traceAzim + context.velocityModel.baseCorrection[uRecvGroup][traceShot]
								+ context.velocityModel.residualCorrection[uRecvGroup][traceShot]
								+ context.interceptModel.residualCorrection[uShotGroup][traceShot];
						float error = Math.abs(finalPred - stretch2 - stretch1 - stretch);
						// The weight falls as the error grows and is then squared: with damping
						// 100, an error of 100 gives 0.5, squared to 0.25, while a zero error
						// keeps weight 1.
						float damper = velDamping / (velDamping + error);
						damper *= damper;
						float staticLess = (finalPred - stretch1 - stretch2);
						// Only samples clearly above 20 feed the weighted sums
						if (staticLess > 20)
						{
							// The residual is scaled by 1e-3 and added, with the same weight, to
							// both models' least-squares sums at this shot, so the two models
							// share each sample.
							float stretchError = 1e-3f * (stretch - staticLess);
							context.velocityModel.weightedYSum[uRecvGroup][traceShot] += damper * stretchError;
							context.velocityModel.weightedXYSum[uRecvGroup][traceShot] += damper * traceTravelTime * stretchError;
							context.velocityModel.weightedXXSum[uRecvGroup][traceShot] += damper * traceTravelTime * traceTravelTime;
							context.velocityModel.weightedXSum[uRecvGroup][traceShot] += damper * traceTravelTime;
							context.velocityModel.weightSum[uRecvGroup][traceShot] += damper;
							context.velocityModel.errorSum[uRecvGroup][traceShot] += error;
							context.velocityModel.hitCount[uRecvGroup][traceShot] += 1;
							context.interceptModel.weightedYSum[uShotGroup][traceShot] += damper * stretchError;
							context.interceptModel.weightedXYSum[uShotGroup][traceShot] += damper * traceTravelTime * stretchError;
							context.interceptModel.weightedXXSum[uShotGroup][traceShot] += damper * traceTravelTime * traceTravelTime;
							context.interceptModel.weightedXSum[uShotGroup][traceShot] += damper * traceTravelTime;
							context.interceptModel.weightSum[uShotGroup][traceShot] += damper;
							context.interceptModel.errorSum[uShotGroup][traceShot] += error;
							context.interceptModel.hitCount[uShotGroup][traceShot] += 1;
						}
						velErrorSum += error;
						velErrorCount++;
					}
					if (traceRow % 50000 == 0)
					{
						monitor.setMessage_Level2(String.format(labels[7], traceRow, table.rowCount(),
								(float) (velErrorSum / velErrorCount)));
						monitor.setPercentDone(100.0 * doneWork / totalWork);
					}
				}
				context.velocityModel.solve();
				context.interceptModel.solve();
				for (int shot = 1; shot <= context.inlineCount; shot++)
				{
					LineSmoother u = context.geometry;
					// The smoother is shared through context.geometry, so it is reset and its
					// weights cleared before each shot's rows are loaded.
					u.reset();
					u.clearWeights();
					context.velocityModel.prepareRow(u, shot);
					context.interceptModel.prepareRow(u, shot);
					int bins = windowBins;
					if (adaptive)
					{
						// Adaptive mode sizes the window from the shot's inline length and keeps
						// it within 4..40; for example, a length of 500 with bin size 25 gives 2 +
						// 2*20 = 42, capped to 40.
						bins = Math.max(4, 2 + 2 * (int) (context.inlineLengths[shot] / u.inlineBinSize()));
						bins = Math.min(bins, 40);
						u.setSmoothingMode(2);
					}
					else
					{
						u.setSmoothingMode(1);
					}
					u.setDamping(smoothing);
					System.out.println(labels[8] + Integer.toString(bins));
					u.setWindow(bins);
					context.velocityModel.solveRow(u, shot);
					context.interceptModel.solveRow(u, shot);
				}
				// The next pass's damping is three times this pass's mean error, held to 10..150,
				// so a mean error of 20 gives 60 and a mean error of 2 gives 10.
				avgError = (float) (velErrorSum / velErrorCount);
				velDamping = avgError * 3.0f;
				velDamping = Math.max(velDamping, 10.0f);
				velDamping = Math.min(velDamping, 1.5e2f);
				context.velocityModel.apply();
				context.interceptModel.apply();
			}
			if (!flag)
			{
				context.velocityModel.solved = true;
				context.interceptModel.solved = true;
				context.velocityModel.modified = true;
				context.interceptModel.modified = true;
				context.velocityModel.changed = true;
			}
			context.interceptModel.changed = true;
			History hist = ProjectHistory.get();
			hist.addWithTime(labels[3]);
			hist.add((String.format(labels[4], avgError)));
			hist.save();
			return true;
		}
		catch (Exception ex2)
		{
			ExceptionMonitor.add(ex2);
			failureReason = ex2.getMessage();
			failed = true;
		}
		return false;
	}

	private static final String[] labels;

	static
	{
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "" };
		labels = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++)
			{
				int key;
				switch (j % 5)
				{
				case 0:
					key = 75;
					break;
				case 1:
					key = 99;
					break;
				case 2:
					key = 127;
					break;
				case 3:
					key = 125;
					break;
				default:
					key = 92;
					break;
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			labels[i] = new String(chars).intern();
		}
	}
}
