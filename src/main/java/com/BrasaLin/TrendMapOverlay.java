/*
 * Builds a gridded trend map from the current data set's trace table. Each row with positive depth
 * in the chosen layer column is placed in a square cell by its x/y position, and per-cell bins
 * over the z value collect weighted depths. execute runs the steps in order: accumulateSamples
 * counts samples per cell, prepareThresholds picks the cells with enough samples and sizes the
 * bins, and smoothSamples then runs five passes with a narrowing per-bin sigma. The cells map and
 * binSigma are shared by these steps, so the order matters. Finally the well-populated bins of
 * each ready cell are written to the time model, saved and announced.
 */
package com.BrasaLin;

import java.util.ArrayList;

import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class TrendMapOverlay extends AbstractWorkerAction
{
	public TrendMapOverlay()
	{
		isLocked = true;
		taskName = strings[7];
		isHidden = true;
		bufferSize = 512;
	}

	/**
	 * Rounds the position to the nearest grid index, so with cellSize 1000, x = 2600 gives column
	 * 3, and mean is set to 3000. Creates and stores the cell on first use, and returns null if
	 * anything throws.
	 */
	protected Accumulator2 cellAt(double x, double y)
	{
		try
		{
			int column = (int) Math.round(x / cellSize);
			int row = (int) Math.round(y / cellSize);

			if (!cells.containsKey(column, row))
			{
				Accumulator2 output = new Accumulator2(this);
				output.mean = cellSize * column;
				output.variance = cellSize * row;
				cells.put(output, column, row);
				return output;
			}

			return cells.get(column, row);
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}

		return null;
	}

	/**
	 * First pass over all rows. It only counts samples and tracks the largest z value and depth
	 * per cell, which prepareThresholds needs before any bins exist.
	 */
	protected boolean accumulateSamples(IProgressMonitor listener)
	{
		try
		{
			listener.setMessage_Level1(strings[2]);

			ITraceTable inputData = AppContext.getInstance().currentDataSet().traceTable();
			ITraceTable outputData = TraceColumns.defaultTable();

			int columnIndex = inputData.column_indexOfColumn(layerName);

			for (long nrow = 0; nrow < inputData.rowCount(); ++nrow)
			{
				float depth = inputData.getFloat(nrow, columnIndex);
				// Rows with zero or negative depth in the layer column are skipped entirely.
				if (depth > 0)
				{
					double xpos = outputData.getInt(nrow, TraceColumns.xColumn);
					double ypos = outputData.getInt(nrow, TraceColumns.yColumn);
					double value = outputData.getFloat(nrow, TraceColumns.zColumn);

					Accumulator2 film = cellAt(xpos, ypos);
					film.size++;
					film.peak = Math.max(film.peak, value);
					film.total = Math.max(film.total, depth);
				}

				// Reports progress only every 100000 rows.
				if (nrow % 100000 == 0)
					listener.setPercentDone(100.0 * nrow / inputData.rowCount());
			}

			return true;
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
			failureReason = ex.getMessage();
			failed = true;
		}

		return false;
	}

	/**
	 * One weighted pass; it needs the bins and binSigma from prepareThresholds and the ratios left
	 * by the previous pass.
	 */
	protected boolean smoothSamples(IProgressMonitor listener)
	{
		try
		{
			ITraceTable inputData = AppContext.getInstance().currentDataSet().traceTable();
			ITraceTable outputData = TraceColumns.defaultTable();

			int columnIndex = inputData.column_indexOfColumn(layerName);

			ArrayList<Accumulator2> films = cells.getValues();
			for (Accumulator2 film : films)
				film.reset();

			for (long nrow = 0; nrow < inputData.rowCount(); ++nrow)
			{
				float depth = inputData.getFloat(nrow, columnIndex);
				if (depth > 0)
				{
					double xpos = outputData.getInt(nrow, TraceColumns.xColumn);
					double ypos = outputData.getInt(nrow, TraceColumns.yColumn);
					double value = outputData.getFloat(nrow, TraceColumns.zColumn);

					Accumulator2 film = cellAt(xpos, ypos);
					if (film.ready)
					{
						// The z value picks the bin by truncation, so with binWidth 1000 a value
						// of 2500 goes to bin 2.
						int index = (int) (value / binWidth);
						double offset = Math.abs(depth - film.ratios[index]) / binSigma[index];
						// Weight falls off with distance from the previous ratio: with depth 1200,
						// ratio 1000 and sigma 100, offset is 2 and scale is 0.2.
						double scale = 1.0 / (1.0 + offset * offset);
						film.counts[index]++;
						film.sums[index] += scale * depth;
						film.weights[index] += scale;
					}

					// Size, peak and total are gathered again, as in accumulateSamples.
					film.size++;
					film.peak = Math.max(film.peak, value);
					film.total = Math.max(film.total, depth);
				}

				if (nrow % 100000 == 0)
					listener.setPercentDone(100.0 * nrow / inputData.rowCount());
			}

			for (Accumulator2 film: films)
				film.updateRatios();

			return true;
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
			failureReason = ex.getMessage();
			failed = true;
		}

		return false;
	}

	/**
	 * Must follow accumulateSamples. It fails when no cell has 3000 samples.
	 */
	protected boolean prepareThresholds()
	{
		try
		{
			double maxPeak = 0, maxTotal = 0;
			int maxSize = 0;

			// this dump is an aid to determining an appropriate count threshold (below)
			
			for (Accumulator2 film : cells.getValues())
			{
				maxPeak = Math.max(maxPeak, film.peak);
				maxTotal = Math.max(maxTotal, film.total);
				maxSize = Math.max(maxSize, film.size);
				System.out.println(String.format(strings[0], (int) film.mean, (int) film.variance, film.size, (int) film.peak, (int) film.total));
			}

			if (maxSize < 3000)
			{
				failureReason = strings[1];
				failed = true;
				return false;
			}

			// only cells with at least this many samples take part in the smoothing
			
			int countCutoff = Math.max(3000, maxSize / 3);

			// Leaves room past the largest z value: maxPeak 4500 and binWidth 1000 give 6 bins.
			int binCount = 2 + (int) (maxPeak / binWidth);
			for (Accumulator2 film : cells.getValues())
			{
				film.ready = film.size >= countCutoff;
				film.allocate(binCount);
			}

			// Allocated here but filled per pass in execute.
			binSigma = new double[binCount];

			return true;
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
			failureReason = ex.getMessage();
			failed = true;
		}

		return false;
	}

	@Override
	public boolean execute(IProgressMonitor listener)
	{
		try
		{
			layerName = AppContext.getInstance().getParameters().string_get(strings[4], strings[5]);
			cellSize = AppContext.getInstance().getParameters().double_get(strings[6], 1000.0);

			AppContext context = AppContext.getInstance();
			// Cell size is clamped to a per-unit range, so 500 in feet becomes 1000. The bin width
			// also follows the unit.
			if (context.units_feet())
			{
				cellSize = Math.max(cellSize, 1000.0);
				cellSize = Math.min(cellSize, 10000.0);
				binWidth = 1000.0;
			}
			else
			{
				cellSize = Math.max(cellSize, 200.0);
				cellSize = Math.min(cellSize, 3000.0);
				binWidth = 300.0;
			}

			if (!accumulateSamples(listener))
				return false;

			if (!prepareThresholds())
				return false;

			// "bandwidth" is reduced over successive passes

			int bandCount = 5;

			for (int nband = 1; nband <= bandCount; ++nband)
			{
				listener.setMessage_Level1(String.format(strings[3], nband, bandCount));

				if (nband == 1)
				{
					// first pass: a very wide sigma, so every sample weighs about the same

					for (int nbin = 0; nbin < binSigma.length; ++nbin)
						binSigma[nbin] = 1e7;
				}
				else
				{
					// Sigma grows with bin index and shrinks with pass number: in pass 2 with 5
					// bins, bin 0 gets 80 and bin 4 gets 280, while in pass 5 bin 4 gets 130.
					double prime = 500.0 / nband;
					for (int nbin = 0; nbin < binSigma.length; ++nbin)
						binSigma[nbin] = 30 + (nbin + 1) * prime / binSigma.length;
				}
				
				if (!smoothSamples(listener))
					return false;
			}

			TimeSource outputMap = context.getTimeModel();
			{
				outputMap.clear();

				// Reused for every cell; only the first ntrail entries are passed on.
				float[] thresholds = new float[binSigma.length];
				float[] superRatios = new float[binSigma.length];

				for (Accumulator2 film: cells.getValues())
				{
					if (!film.ready)
						continue;

					int ntrail = 0;

					for (int nbin = 0; nbin < binSigma.length; ++nbin)
					{
						// Only bins with more than 30 samples in the last pass are written.
						if (film.counts[nbin] > 30)
						{
							// Each threshold is the bin centre, so bin 2 with width 1000 gives
							// 2500.
							thresholds[ntrail] = (nbin + 0.5f) * (float) binWidth;
							superRatios[ntrail] = (float) film.ratios[nbin];
							ntrail++;
						}
					}

					// Cells without any qualifying bin are left out of the map.
					if (ntrail > 0)
					{
						outputMap.setLocation(film.mean, film.variance);
						outputMap.addSamples(ntrail, thresholds, superRatios);
					}
				}

				// Other listeners learn of the new trend only after it is saved.
				outputMap.save(context.getTrendTarget());
				Messenger.broadcast(Messenger.Message.MoveoutTrendModified, null, null);
			}

			return true;
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
			failureReason = ex.getMessage();
			failed = true;
		}

		return false;
	}

	/**
	 * Keyed by integer column and row from cellAt.
	 */
	protected HashMap_Integers<Accumulator2> cells = new HashMap_Integers<Accumulator2>();
	protected String layerName = "";
	protected double cellSize = 5000;
	protected double binWidth = 1000;
	protected double[] binSigma;

	/**
	 * Decoded once when the class loads; the indexes used throughout the class refer to this
	 * array.
	 */
	private final static String[] strings = decode(new String[] { "", "", "", "", "", "", "", "" });

	// strings are stored xor-masked with a repeating five-character key
	private static String[] decode(String[] masked)
	{
		// Each character is XORed with the key character for its position, and the result is
		// interned.
		String[] output = new String[masked.length];
		for (int n = 0; n < masked.length; ++n)
		{
			char[] chars = masked[n].toCharArray();
			for (int i = 0; i < chars.length; ++i)
				chars[i] = (char) (chars[i] ^ maskAt(i));
			output[n] = new String(chars).intern();
		}
		return output;
	}

	/**
	 * The key repeats every five characters.
	 */
	private static int maskAt(int i)
	{
		switch (i % 5)
		{
			case 0:
				return 49;
			case 1:
				return 28;
			case 2:
				return 20;
			case 3:
				return 68;
			default:
				return 78;
		}
	}
}
