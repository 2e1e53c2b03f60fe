/*
 * Builds a gridded trend model from a trace table. Traces with a positive value in the chosen
 * column are binned into square cells by their x/y position. A first scan counts samples and finds
 * each cell's peak z and largest value, so cells with enough samples can be marked valid and given
 * band arrays. Five weighting passes then sum each valid cell's values per z band, with less
 * weight for samples far from the band's current value under a threshold that changes between
 * passes. Bands with more than 30 samples become points in the time model, which is saved and
 * announced by a broadcast.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Windows.Shared.IProgressMonitor;
import java.util.ArrayList;

public class TrendGridTask extends AbstractWorkerAction
{
	/**
	 * Cells keyed by their rounded (x, y) grid indices, filled by cellAt; the cells created in the
	 * counting scan are reused by every later pass.
	 */
	protected HashMap_Integers<ChannelStats> cells = new HashMap_Integers<ChannelStats>();
	protected String unit = "";
	protected double cellSize = 5000;
	protected double bandWidth = 1000;
	/**
	 * One divisor per z band, allocated in computeThresholds and overwritten by execute before
	 * each weighting pass.
	 */
	protected double[] thresholds;

	public TrendGridTask()
	{
		// Sets inherited task flags; the name comes from the strings table filled at class load.
		isLocked = true;
		taskName = strings[7];
		isHidden = true;
		bufferSize = 512;
	}

	/**
	 * Finds or creates the cell whose grid indices are x and y divided by cellSize and rounded,
	 * e.g. x 12600 with cellSize 5000 gives index 3 and a stored coordinate of 15000. Returns null
	 * if the map throws.
	 */
	protected ChannelStats cellAt(double x, double y)
	{
		try
		{
			int j = (int)Math.round(x / cellSize);
			int k = (int)Math.round(y / cellSize);

			if (!cells.containsKey(j, k))
			{
				ChannelStats cell = new ChannelStats(this);
				// lower and upper keep the snapped x and y coordinates, which execute later passes
				// as the cell location.
				cell.lower = cellSize * j;
				cell.upper = cellSize * k;

				cells.put(cell, j, k);
				return cell;
			}

			else
				return cells.get(j, k);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			return null;
		}
	}

	protected boolean accumulateCounts(IProgressMonitor progress)
	{
		try
		{
			progress.setMessage_Level1(strings[2]);

			ITraceTable index = AppContext.getInstance().currentDataSet().traceTable();
			ITraceTable feature = TraceColumns.defaultTable();
			int h = index.column_indexOfColumn(unit);

			for (long i = 0; i < index.rowCount(); i++)
			{
				float attribute = index.getFloat(i, h);

				if (attribute > 0)
				{
					double x = feature.getInt(i, TraceColumns.xColumn);
					double y = feature.getInt(i, TraceColumns.yColumn);
					double reflTime = feature.getFloat(i, TraceColumns.zColumn);

					ChannelStats cell = cellAt(x, y);
					cell.sampleCount++;
					cell.peak = Math.max(cell.peak, reflTime);
					// mean keeps the largest positive value seen, not an average.
					cell.mean = Math.max(cell.mean, attribute);
				}

				// Progress is reported once every 100000 rows so the monitor is called rarely.
				if (i % 100000 == 0)
					progress.setPercentDone(100.0 * i / index.rowCount());
			}

			return true;
		}
		catch (Exception e)
		{
			// Failures are logged and recorded in failureReason and failed, and the false return
			// stops execute.
			ExceptionMonitor.add(e);
			failureReason = e.getMessage();
			failed = true;
			return false;
		}
	}

	protected boolean accumulateWeights(IProgressMonitor progress)
	{
		try
		{
			ITraceTable index = AppContext.getInstance().currentDataSet().traceTable();
			ITraceTable feature = TraceColumns.defaultTable();
			int h = index.column_indexOfColumn(unit);

			// Cells are reset first because the scan below adds to the band arrays and sample
			// statistics again on every pass.
			ArrayList<ChannelStats> cells = this.cells.getValues();
			for (ChannelStats cell : cells)
				cell.reset();

			for (long i = 0; i < index.rowCount(); i++)
			{
				float attribute = index.getFloat(i, h);

				if (attribute > 0)
				{
					double x = feature.getInt(i, TraceColumns.xColumn);
					double y = feature.getInt(i, TraceColumns.yColumn);
					double reflTime = feature.getFloat(i, TraceColumns.zColumn);

					ChannelStats cell = cellAt(x, y);
					// Only cells that passed the sample threshold get band sums; the others still
					// update count, peak and largest value.
					if (cell.valid)
					{
						// Band index is z divided by bandWidth, truncated; bandCount leaves room
						// for the largest peak found in the counting scan.
						int k = (int)(reflTime / bandWidth);
						// With a gap of 100 from the band value and a threshold of 100,
						// deltaAttrib is 1 and the weight is 0.5; in pass 1 the huge threshold
						// makes every weight nearly 1.
						double deltaAttrib = Math.abs(attribute - cell.sums[k]) / thresholds[k];
						// Samples far from the current band value contribute less
						double weight = 1 / (1 + (deltaAttrib * deltaAttrib));
						cell.counts[k]++;
						cell.totals[k] += weight * attribute;
						cell.weights[k] += weight;
					}

					cell.sampleCount++;
					cell.peak = Math.max(cell.peak, reflTime);
					cell.mean = Math.max(cell.mean, attribute);
				}

				if (i % 100000 == 0)
					progress.setPercentDone(100.0 * i / index.rowCount());
			}

			// Runs once per cell, only after the whole scan has been accumulated.
			for (ChannelStats cell : cells)
				cell.updateRatios();

			return true;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			failureReason = e.getMessage();
			failed = true;
			return false;
		}
	}

	protected boolean computeThresholds()
	{
		try
		{
			double peakMax = 0;
			double meanMax = 0;
			int sampleMax = 0;

			ArrayList<ChannelStats> cells = this.cells.getValues();
			for (ChannelStats cell : cells)
			{
				peakMax = Math.max(peakMax, cell.peak);
				meanMax = Math.max(meanMax, cell.mean);
				sampleMax = Math.max(sampleMax, cell.sampleCount);

				System.out.println(String.format(strings[1],
						(int)cell.lower, (int)cell.upper, cell.sampleCount, (int)cell.peak, (int)cell.mean));
			}

			// When no cell reaches 3000 samples, the task fails with a stored reason instead of
			// building a model.
			if (sampleMax < 3000)
			{
				failureReason = strings[0];
				failed = true;
				return false;
			}

			// E.g. sampleMax 12000 gives a threshold of 4000 samples, and peakMax 4500 with
			// bandWidth 1000 gives 6 bands, one spare above the band of the peak.
			int sampleThreshold = Math.max(3000, sampleMax / 3);
			int bandCount = 2 + (int)(peakMax / bandWidth);

			for (ChannelStats cell : cells)
			{
				cell.valid = cell.sampleCount >= sampleThreshold;
				cell.allocate(bandCount);
			}

			thresholds = new double[bandCount];
			return true;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			failureReason = e.getMessage();
			failed = true;
			return false;
		}
	}

	@Override
	public boolean execute(IProgressMonitor progress)
	{
		try
		{
			// Column name and cell size come from the application parameters, with cellSize
			// defaulting to 1000 before clamping.
			unit = AppContext.getInstance().getParameters().string_get(strings[4], strings[6]);

			cellSize = AppContext.getInstance().getParameters().double_get(strings[5], 1000.0);

			AppContext c = AppContext.getInstance();
			// Clamp range and band width depend on the unit system: 1000 to 10000 with 1000-wide
			// bands in feet, 200 to 3000 with 300-wide bands otherwise.
			if (c.units_feet())
			{
				cellSize = Math.max(cellSize, 1000);
				cellSize = Math.min(cellSize, 10000);
				bandWidth = 1000;
			}

			else
			{
				cellSize = Math.max(cellSize, 200);
				cellSize = Math.min(cellSize, 3000);
				bandWidth = 300;
			}

			// Order matters: counting creates the cells and finds the peaks that computeThresholds
			// needs to size the thresholds before any weighting pass.
			if (!accumulateCounts(progress))
				return false;

			if (!computeThresholds())
				return false;

			int maxPass = 5;

			for (int pass = 1; pass <= maxPass; pass++)
			{
				progress.setMessage_Level1(String.format(strings[3], pass, maxPass));

				// The first pass uses a threshold so large that all samples weigh about equally.
				if (pass == 1)
					for (int i = 0; i < thresholds.length; i++)
						thresholds[i] = 10000000;

				else
				{
					// Later passes tighten; pass 2 with 4 bands gives vmax 250 and thresholds
					// 92.5, 155, 217.5 and 280, growing with band depth.
					double vmax = 500.0 / pass;

					for (int i = 0; i < thresholds.length; i++)
						thresholds[i] = 30 + (i + 1) * vmax / thresholds.length;
				}

				if (!accumulateWeights(progress))
					return false;
			}

			TimeSource o = c.getTimeModel();
			o.clear();

			// Reused for every cell; only the first count entries are filled for the cell being
			// written.
			float[] x = new float[thresholds.length];
			float[] y = new float[thresholds.length];

			ArrayList<ChannelStats> cells = this.cells.getValues();
			for (ChannelStats cell : cells)
			{
				if (!cell.valid)
					continue;

				int count = 0;
				for (int i = 0; i < thresholds.length; i++)
				{
					int totalCount = cell.counts[i];
					// Only bands with more than 30 samples give a point, placed at the band
					// centre, e.g. band 2 with width 300 at 750.
					if (totalCount > 30)
					{
						x[count] = (i + 0.5f) * (float)bandWidth;
						y[count] = (float)cell.sums[i];
						count++;
					}
				}

				if (count > 0)
				{
					o.setLocation(cell.lower, cell.upper);
					o.addSamples(count, x, y);
				}
			}

			// Saves to the trend target, then notifies listeners that the moveout trend changed.
			o.save(c.getTrendTarget());
			Messenger.broadcast(Messenger.Message.MoveoutTrendModified, null, null);
			return true;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			failureReason = e.getMessage();
			failed = true;
			return false;
		}
	}

	/**
	 * Filled once at class load, before the constructor reads entry 7 for the task name.
	 */
	private static final String[] strings;
	static
	{
		// Each entry is XOR-masked with a repeating five-value key
		String[] decoded = new String[8];
		for (int n = 0; n < decoded.length; n++)
		{
			char[] chars = "".toCharArray();
			for (int i = 0; i < chars.length; i++)
				chars[i] ^= (i % 5) == 0 ? 88
						: (i % 5) == 1 ? 114
								: (i % 5) == 2 ? 29 : (i % 5) == 3 ? 42
										: 49;
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}
}
