/*
 * Builds per-cell depth trends of a chosen trace column over a square map grid and draws them on
 * the trend chart. execute reads the column and cell size from configuration, then runs
 * accumulateSamples once to create cells and record each cell's sample count, maximum depth and
 * maximum value, then prepareGrid to pick which cells have enough samples and to size the depth
 * bins. Five calls to accumulateWeighted follow, each resetting the cells and re-weighting samples
 * against per-bin ratios, with execute refilling the weights array before each call. The cells map
 * and weights are shared state, so prepareGrid must run before any weighted pass.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;

public class MoveoutTrend extends WorkTask
{
	/**
	 * Accumulators keyed by the pair (grid column, grid row), created on first use in getCell.
	 */
	protected HashMap_Integers<RatioAccumulator> cells = new HashMap_Integers<RatioAccumulator>();
	protected String columnName = "";
	/**
	 * Default only; execute replaces it from configuration and clamps it to the unit system's
	 * range.
	 */
	protected double cellSize = 5000;
	protected double depthBinSize = 1000;
	/**
	 * Per-bin deviation scale read by accumulateWeighted; its length is the bin count chosen in
	 * prepareGrid, and execute refills it before each pass.
	 */
	protected double[] weights;

	protected RatioAccumulator getCell(double x, double y)
	{	try
		{
			// Rounds to the nearest cell index, so each cell is centred on a multiple of cellSize:
			// with cellSize 5000, x = 12600 gives 2.52 and index 3.
			int col = (int)Math.round(x / cellSize);
			int row = (int)Math.round(y / cellSize);

			double cellMinX = cellSize * col;
			double cellMaxX = cellSize * row;

			RatioAccumulator accum;
			// A missing index pair makes a new accumulator stored under that key, so later calls
			// for nearby points share the same accumulator.
			if (cells.containsKey(col, row))
			{ accum = cells.get(col, row); }
			else
			{	accum = new RatioAccumulator(this);
				accum.minValue = cellMinX;
				accum.maxValue = cellMaxX;
				cells.put(accum, col, row);
			}
			return accum;
		}
		catch (Exception e)
		{	ExceptionMonitor.add(e);
			// Callers use the result directly, so a failure here surfaces as an exception in the
			// caller's own handler.
			return null;
		}
	}

	/**
    First pass through samples (initial ratios):
    	Accumulate maximum depth, maximum value and sample count per cell
	*/
	protected boolean accumulateSamples(IProgressMonitor monitor)
	{	try
		{
			monitor.setMessage_Level1(strings[2]);

			ITraceTable table = AppContext.getInstance().getProject().traceTable();
			ITraceTable coordinates = AppState.coordinateTable;
			int ratioCol = table.column_indexOfColumn(this.columnName);
			// Only strictly positive values count; zero or negative entries are skipped but still
			// advance the progress report.
			for (long i=0; i<table.rowCount(); i++)
			{
				float value = table.getFloat(i, ratioCol);
				if (value > 0)
				{   double x = coordinates.getInt(i, AppState.xColumn);
					double y = coordinates.getInt(i, AppState.yColumn);
					double z = coordinates.getFloat(i, AppState.depthColumn);

					RatioAccumulator accum = getCell(x, y);
					accum.sampleCount ++;
					accum.sum = Math.max(accum.sum, z);    //sum holds the maximum depth.
					// total likewise keeps the largest value seen, not a running sum.
					accum.total = Math.max(accum.total, value);
				}
				// Reports progress once every 100000 rows, starting at row 0.
				if (i % 100000 == 0)
					monitor.setPercentDone(100.0 * i / table.rowCount());
			}
			return true;    // success
		}
		catch (Exception e)
		{	ExceptionMonitor.add(e);
			this.failureReason = e.getMessage();
			this.failed = true;
			return false;
		}
	}

	/**
    A single pass through samples (in depth bins):
    	Accumulate sums and sums of weights
	*/
	protected boolean accumulateWeighted(IProgressMonitor monitor)
	{	try
		{
			ITraceTable table = AppContext.getInstance().getProject().traceTable();
			ITraceTable coordinates = AppState.coordinateTable;
			int ratioCol = table.column_indexOfColumn(this.columnName);

			// The same list is reset before the loop and finished with computeMaxRatios after it.
			ArrayList<RatioAccumulator> accumulatorColumn = cells.getValues();
			
			// Every pass starts by resetting each cell, so this pass's sums are built from
			// scratch.
			for (RatioAccumulator accum : accumulatorColumn)
				accum.reset();

			for (long i=0; i<table.rowCount(); i++)
			{
				float value = table.getFloat(i, ratioCol);
				if (value > 0)
				{   double x = coordinates.getInt(i, AppState.xColumn);
					double y = coordinates.getInt(i, AppState.yColumn);
					double z = coordinates.getFloat(i, AppState.depthColumn);

					RatioAccumulator accum = getCell(x, y);
					// Only cells marked by prepareGrid get weighted bin sums; every cell still
					// updates its sample count, maximum depth and maximum value below.
					if (accum.initialized)
					{
						// Truncates depth to a bin index: with depthBinSize 300, z = 750 falls in
						// bin 2.
						int iBin = (int)(z / depthBinSize);
						double avg = accum.ratios[iBin];
						// Deviation from the bin's current ratio, scaled by that bin's weight:
						// value 2.0, average 1.5 and scale 50 give 0.01 and a weight near 0.9999,
						// while scale 0.5 gives dev 1 and weight 0.5.
						double dev = Math.abs(value - avg) / this.weights[iBin];
						double devSquared = dev * dev;
						double weight = 1.0 / (1.0 + devSquared);   // falls off with the squared deviation from the average
						accum.counts[iBin] ++;
						accum.sums[iBin] += weight * value;
						accum.weights[iBin] += weight;
					}

					accum.sampleCount ++;
					accum.sum = Math.max(accum.sum, z);    // sum holds the maximum depth
					accum.total = Math.max(accum.total, value);
				}
				if (i % 100000 == 0)
					monitor.setPercentDone(100.0 * i / table.rowCount());
			}

			// Runs only after every sample has been seen, so each cell's sums are complete before
			// computeMaxRatios uses them.
			for (RatioAccumulator accum : accumulatorColumn)
				accum.computeMaxRatios();

			return true;	// success
		}
		catch (Exception e)
		{	ExceptionMonitor.add(e);
			this.failureReason = e.getMessage();
			this.failed = true;
			return false;
		}
	}

	/**
    Once the initial pass is done, we prepare the depth bins:
    */
	protected boolean prepareGrid()
	{	try
		{
			// Across all cells: the deepest sample, the largest value and the busiest cell's
			// sample count.
			double maxSum = 0;
			double maxTotal = 0;
			int maxCount = 0;
			
			ArrayList<RatioAccumulator> accumulatorColumn = cells.getValues();
			
			for (RatioAccumulator accum : accumulatorColumn)
			{
				maxSum = Math.max(maxSum, accum.sum);
				maxTotal = Math.max(maxTotal, accum.total);
				maxCount = Math.max(maxCount, accum.sampleCount);
				// Prints one line per cell through strings[0] with its stored bounds, sample
				// count, maximum depth and maximum value.
				System.out.println(String.format(strings[0],
						(int)accum.minValue, (int)accum.maxValue,
						accum.sampleCount, (int)accum.sum, (int)accum.total));
			}

			int minSamples = 3000;
			// If even the busiest cell has fewer than 3000 samples, the task fails with strings[1]
			// as its reason.
			if (maxCount < minSamples)
			{	this.failureReason = strings[1];
				this.failed = true;
				return false;
			}
			// Raises the cut-off to a third of the busiest cell: maxCount 12000 gives 4000, while
			// maxCount 6000 keeps 3000.
			minSamples = Math.max(minSamples, maxCount / 3);

			// One bin per depthBinSize up to the deepest sample, plus two: maxSum 9500 with bins
			// of 1000 gives 2 + 9 = 11 bins.
			int nBins = 2 + (int)(maxSum / depthBinSize);
			for (RatioAccumulator accum : accumulatorColumn)
			{	accum.initialized = accum.sampleCount >= minSamples;
				accum.allocate(nBins);
			}

			// Weights are set before each pass.
			this.weights = new double[nBins];
			return true;
		}
		catch (Exception e)
		{	ExceptionMonitor.add(e);
			this.failureReason = e.getMessage();
			this.failed = true;
			return false;
		}
	}

	@Override
	public boolean execute(IProgressMonitor monitor)
	{
		try
		{
			this.columnName = Config3.string_get(strings[7], strings[4]);
			this.cellSize = Config3.double_get(strings[5], 1000);

			// Clamp the cell size to the range of the unit system:
			AppContext context = AppContext.getInstance();
			// Feet and metres get separate cell-size ranges and bin sizes: a configured 500
			// becomes 1000 in feet but stays 500 in metres.
			if (context.units_feet())
			{	this.cellSize = Math.max(this.cellSize, 1000);
				this.cellSize = Math.min(this.cellSize, 10000);

				this.depthBinSize = 1000;		//feet!
			}
			else
			{	this.cellSize = Math.max(this.cellSize, 200);
				this.cellSize = Math.min(this.cellSize, 3000);   // 3 km x 3 km grid

				this.depthBinSize = 300;		 // ~1000 feet
			}

			if (!accumulateSamples(monitor))
				return false;
			
			if (!prepareGrid())
				return false;
			
			int iPass, totalPasses = 5;
			
			for (iPass=1; iPass<=totalPasses; iPass++)
			{
				monitor.setMessage_Level1(String.format(strings[6], iPass, totalPasses));

				// A scale of 10000000 makes every deviation close to zero, so each weight is close
				// to 1 and the first pass averages almost evenly.
				if (iPass == 1)     // first iteration: nearly uniform weights
				{
					for (int i = 0; i < this.weights.length; i++)
						this.weights[i] = 10000000;
				}
				else				// scale decreases as 500 / pass
				{
					// The scale shrinks with each pass, so later passes weight outliers down more:
					// pass 2 with 11 bins gives 250/11 + 30 ≈ 52.7 for bin 0 and 280 for bin 10.
					double avgTrend = 500.0 / iPass;
					for (int i = 0; i < this.weights.length; i++)
					{	this.weights[i] = (i + 1) * avgTrend / this.weights.length + 30;    // goes from 30 + avgTrend/#bins to 30 + avgTrend
					}
				}
				// Any failed pass stops the task; accumulateWeighted has already set the failure
				// reason.
				if (!accumulateWeighted(monitor))
					return false;
			}
			
			TrendChart chart = context.getTrendChart();
			chart.clear();
			
			// Scratch arrays sized to the bin count and reused for each cell; only the first
			// nVerticesPerTrend entries are passed to the chart.
			float[] x = new float[this.weights.length];
			float[] y = new float[this.weights.length];
			
			ArrayList<RatioAccumulator> accumulatorColumn = this.cells.getValues();
			
			for (RatioAccumulator accum : accumulatorColumn)
			{
				if (accum.initialized)
				{	int nVerticesPerTrend=0;
					for (int i=0; i < this.weights.length; i++)
					{	if (accum.counts[i] <= 30) continue;
						// Plots at the bin's midpoint depth: bin 2 with bins of 300 gives 750.
						x[nVerticesPerTrend] = (i + 0.5f) * (float)this.depthBinSize;   // depth
						y[nVerticesPerTrend] = (float)accum.ratios[i];
						nVerticesPerTrend++;
					}
					// A cell with no bin above the threshold adds no trend at all.
					if (nVerticesPerTrend > 0)
					{
						chart.beginTrend(accum.minValue, accum.maxValue);
						chart.addVertices(nVerticesPerTrend, x, y);
					}
				}
			}
			
			chart.update(context.getTrendView());
			// Notifies listeners once the chart has been rebuilt and updated.
			Messenger.broadcast(Messenger.Message.MoveoutTrendModified, null, null);
			return true;	// success
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			this.failureReason = e.getMessage();
			this.failed = true;
			return false;
        }
	}

	public MoveoutTrend()
	{	this.autoStart = true;
		this.name = strings[3];
		this.writable = true;
		this.chunkSize = 512;
	}

	/**
	 * Filled once by the static block below and indexed by position throughout the class.
	 */
	private static final String[] strings;
	static
	{
		// Decodes the string table
		String[] encoded = { "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			char[] chars = encoded[i].toCharArray();
			for (int pos = 0, len = chars.length; pos < len; pos++)
			{
				char ch = chars[pos];
				// Each character is XORed with one of five keys chosen by its position modulo 5,
				// and the resulting string is interned.
				switch (pos % 5)
				{
					case 0: ch ^= 'U'; break;
					case 1: ch ^= '\n'; break;
					case 2: ch ^= ':'; break;
					case 3: ch ^= 21; break;
					default: ch ^= '\020'; break;
				}
				chars[pos] = ch;
			}
			decoded[i] = new String(chars).intern();
		}
		strings = decoded;
	}
}
