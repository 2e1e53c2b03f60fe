package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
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
			TraceTable_Huge table = context.traceTable;
			int maxPasses = Math.max(settings.int_get(labels[2], 1), 1);
			maxPasses = Math.min(maxPasses, 10);
			boolean onlyFirst = settings.bool_get(labels[6], false);
			boolean only1 = settings.bool_get(labels[5], false);
			settings.bool_get(labels[1], false);
			int wb = (int) (maxWindow / (1e-1 + context.logical.crosslineBinSize()));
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
			context.shotModel.setValid(false);
			context.recvModel.setValid(false);
			for (int pass = 1; pass <= maxPasses; pass++)
			{
				Sample2 sl = app.currentSample();
				context.recvModel.setSample(sl);
				context.recvModel.setParameters(app.currentParameters());
				context.shotModel.setParameters(app.currentParameters());
				monitor.setMessage_Level1(String.format(labels[9], pass, maxPasses));
				// The count starts just above zero so the average never divides by zero
				double velErrorCount = 1e-10;
				double velErrorSum = 0;
				context.shotModel.setValid(false);
				context.recvModel.setValid(false);
				if (flag)
				{
					break;
				}
				if (skipOnError)
				{
					velDamping = (float) initialDamping;
				}
				for (long traceRow = 0; traceRow < table.rowCount(); traceRow++)
				{
					doneWork++;
					float traceTravelTime = table.getFloat(traceRow, context.travelTimeColumn);
					float traceOffset = table.getFloat(traceRow, context.offsetColumn);
					float traceAzim = table.getFloat(traceRow, context.azimuthColumn);
					int traceShot = table.getInt(traceRow, context.shotColumn);
					int traceRecv = table.getInt(traceRow, context.recvColumn);
					if (traceRecv == 0 && traceShot >= 1 && traceShot <= context.shotCount && traceAzim < 6e3f
							&& traceAzim >= 1)
					{
						int uRecvGroup = table.getInt(traceRow, context.recvGroupColumn);
						int uShotGroup = table.getInt(traceRow, context.shotGroupColumn);
						float stretch = 1e3f * traceTravelTime / (0.5f * (context.recvModel.velocityAt(traceShot, uRecvGroup)
								+ context.shotModel.velocityAt(traceShot, uShotGroup)));
						float stretch1 = Math.max(
								context.recvModel.correctionAt(traceShot, uRecvGroup, traceOffset, onlyFirst, only1), 0);
						float stretch2 = Math.max(
								context.shotModel.correctionAt(traceShot, uShotGroup, traceOffset, onlyFirst, only1), 0);
						float finalPred = traceAzim + context.recvModel.baseCorrection[uRecvGroup][traceShot]
								+ context.recvModel.staticCorrection[uRecvGroup][traceShot]
								+ context.shotModel.staticCorrection[uShotGroup][traceShot];
						float error = Math.abs(finalPred - stretch2 - stretch1 - stretch);
						float damper = velDamping / (velDamping + error);
						damper *= damper;
						float staticLess = (finalPred - stretch1 - stretch2);
						// Only samples clearly above 20 feed the weighted sums
						if (staticLess > 20)
						{
							float stretchError = 1e-3f * (stretch - staticLess);
							context.recvModel.sumWeightedResidual[uRecvGroup][traceShot] += damper * stretchError;
							context.recvModel.sumWeightedOffsetResidual[uRecvGroup][traceShot] += damper * traceTravelTime * stretchError;
							context.recvModel.sumWeightedOffsetSquared[uRecvGroup][traceShot] += damper * traceTravelTime * traceTravelTime;
							context.recvModel.sumWeightedOffset[uRecvGroup][traceShot] += damper * traceTravelTime;
							context.recvModel.sumWeight[uRecvGroup][traceShot] += damper;
							context.recvModel.sumError[uRecvGroup][traceShot] += error;
							context.recvModel.sampleCount[uRecvGroup][traceShot] += 1;
							context.shotModel.sumWeightedResidual[uShotGroup][traceShot] += damper * stretchError;
							context.shotModel.sumWeightedOffsetResidual[uShotGroup][traceShot] += damper * traceTravelTime * stretchError;
							context.shotModel.sumWeightedOffsetSquared[uShotGroup][traceShot] += damper * traceTravelTime * traceTravelTime;
							context.shotModel.sumWeightedOffset[uShotGroup][traceShot] += damper * traceTravelTime;
							context.shotModel.sumWeight[uShotGroup][traceShot] += damper;
							context.shotModel.sumError[uShotGroup][traceShot] += error;
							context.shotModel.sampleCount[uShotGroup][traceShot] += 1;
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
				context.recvModel.solve();
				context.shotModel.solve();
				for (int shot = 1; shot <= context.shotCount; shot++)
				{
					Logical u = context.logical;
					u.clear();
					u.prepare();
					context.recvModel.copyTo(u, shot);
					context.shotModel.copyTo(u, shot);
					int bins = windowBins;
					if (adaptive)
					{
						bins = Math.max(4, 2 + 2 * (int) (context.shotDistance[shot] / u.inlineBinSize()));
						bins = Math.min(bins, 40);
						u.setWindowType(2);
					}
					else
					{
						u.setWindowType(1);
					}
					u.setSmoothing(smoothing);
					System.out.println(labels[8] + Integer.toString(bins));
					u.setWindowBins(bins);
					context.recvModel.copyFrom(u, shot);
					context.shotModel.copyFrom(u, shot);
				}
				avgError = (float) (velErrorSum / velErrorCount);
				velDamping = avgError * 3.0f;
				velDamping = Math.max(velDamping, 10.0f);
				velDamping = Math.min(velDamping, 1.5e2f);
				context.recvModel.endPass();
				context.shotModel.endPass();
			}
			if (!flag)
			{
				context.recvModel.computed = true;
				context.shotModel.computed = true;
				context.recvModel.changed = true;
				context.shotModel.changed = true;
				context.recvModel.needsRefresh = true;
			}
			context.shotModel.needsRefresh = true;
			History hist = app.getDataset().getHistory();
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
