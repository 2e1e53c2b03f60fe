/*
 * Builds per-cell profiles from trace table rows and writes them to the trend model. execute reads
 * and clamps the grid size, then calls accumulateSamples to create cells and gather counts and
 * maxima. computeThresholds then sizes the distance bins and the weights array. Five passes of
 * accumulateWeighted follow, and the bins of qualifying cells are sent to the TimeSource. The
 * cells map and weights are shared state, and computeThresholds must run before accumulateWeighted
 * because it allocates the bins that accumulateWeighted indexes.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;

public class TrendGridLayer extends WorkerTask {
// MEMBERS
	protected HashMap_Integers<RatioAccumulator> cells = new HashMap_Integers<RatioAccumulator>();

	protected String columnName = "";

	protected double cellWidth = 5000;
	protected double cellHeight = 1000;

	/**
	 * One entry per distance bin, sized by computeThresholds, refilled by execute before every
	 * pass and used as the divisor in accumulateWeighted.
	 */
	protected double[] weights;

	// strings decoded with a repeating five-character XOR key
	private static final String[] A;
	static {
		String[] encoded = {"", "", "", "", "", "", "", ""};
		String key = "AJXT:";
		A = new String[encoded.length];
		for (int s = 0; s < encoded.length; s++) {
			char[] chars = encoded[s].toCharArray();
			for (int i = 0; i < chars.length; i++)
				chars[i] ^= key.charAt(i % 5);
			A[s] = new String(chars).intern();
			}
		}
// METHODS
	public TrendGridLayer() {
		ownsResources = true;
		name = A[0];
		ignoreErrors = true;
		priority = 512;
		}
	/**
	 * Rounds x and y to grid indices: with cellWidth 5000, x 12400 gives round(2.48) = 2 and x
	 * 12600 gives 3, so cells are centred on multiples of the width; on any exception it records
	 * it and returns null.
	 */
	protected RatioAccumulator cellAt(double x, double y) {
		try {
			// locate cell
			int cx = (int)Math.round(x / cellWidth);
			int cy = (int)Math.round(y / cellWidth);
			// does the cell exist
			if (this.cells.containsKey(cx, cy))
				return this.cells.get(cx, cy);
			// create new cell 
			RatioAccumulator cell = new RatioAccumulator(null);
			cell.rangeStart = cx * cellWidth;
			cell.rangeEnd = cy * cellWidth;
			this.cells.put(cell, cx, cy);
			return cell;
		} catch (Exception ex) {ExceptionMonitor.add(ex); return null;}
		}
	/**
	 * First pass: every row with a positive value creates or finds its cell, counts it and keeps
	 * the largest distance and value seen; on failure it stores the message and returns false.
	 */
	protected boolean accumulateSamples(IProgressMonitor monitor) {
		try {
			monitor.setMessage_Level1(A[5]);
			ITraceTable table = ProjectSession.current().dataset().traceTable();
			// Rows of the two tables are read with the same index, so they must line up row for
			// row.
			ITraceTable tableLT = TraceColumns.defaultTable();
			int index = table.column_indexOfColumn(this.columnName);
			// accumulate samples in cells
			for (long row = 0; row < table.rowCount(); row++) {
				float value = table.getFloat(row, index);
				// Values of zero, negative or NaN fail this test and leave no trace in any cell.
				if (value > 0) {
					double x = tableLT.getInt(row, TraceColumns.xColumn);
					double y = tableLT.getInt(row, TraceColumns.yColumn);
					double distance = tableLT.getFloat(row, TraceColumns.zColumn);
					RatioAccumulator cell = this.cellAt(x, y);
					cell.sampleCount++;
					cell.sum = Math.max(cell.sum, distance);
					cell.total = Math.max(cell.total, value);
					}
				if (row % 100000 == 0) monitor.setPercentDone(100.0 * row / table.rowCount());
				}
			// finish
			return true;
		} catch (Exception ex) {ExceptionMonitor.add(ex); this.failureReason = ex.getMessage(); failed = true; return false;}
		}
	/**
	 * Repeated pass: resets every cell, then for initialized cells weights each sample by
	 * 1/(1+d²), where d is the gap to the bin's current ratio divided by weights[bin]; value 8000
	 * against ratio 7900 with weight 50 gives d 2 and weight 0.2.
	 */
	protected boolean accumulateWeighted(IProgressMonitor monitor) {
		try {
			ITraceTable table = ProjectSession.current().dataset().traceTable();
			ITraceTable tableLT = TraceColumns.defaultTable();
			int index = table.column_indexOfColumn(this.columnName);
			// initialize accumulators
			ArrayList<RatioAccumulator> cellArray = this.cells.getValues();
			for (RatioAccumulator cell : cellArray) 
				cell.reset();
			// accumulate
			for (long row = 0; row < table.rowCount(); row++) {
				float value = table.getFloat(row, index);
				if (value > 0) {
					double x = tableLT.getInt(row, TraceColumns.xColumn);
					double y = tableLT.getInt(row, TraceColumns.yColumn);
					double distance = tableLT.getFloat(row, TraceColumns.zColumn);
					RatioAccumulator cell = this.cellAt(x, y);
					if (cell.initialized) {
						// Distance 2500 with cellHeight 1000 lands in bin 2; the bin count from
						// computeThresholds leaves room for the largest distance found in the
						// first pass.
						int bin = (int)(distance / cellHeight);
						double difference = Math.abs(value - cell.ratios[bin]) / weights[bin];
						double weight = 1 / (1 + difference * difference);
						cell.counts[bin]++;
						cell.sums[bin] += weight * value;
						cell.weights[bin] += weight;
						}
					// accumulate without thresholds
					cell.sampleCount++;
					cell.sum = Math.max(cell.sum, distance);
					cell.total = Math.max(cell.total, value);
					}
				if (row % 100000 == 0) monitor.setPercentDone(100.0 * row / table.rowCount());
				}
			// finish
			for (RatioAccumulator cell : cellArray) 
				cell.computeMaxRatios();
			return true;
		} catch (Exception ex) {ExceptionMonitor.add(ex); this.failureReason = ex.getMessage(); failed = true; return false;}
		}
	/**
	 * Sets minCount to 3000, or to a third of the busiest cell's count if that is larger: a
	 * maxCount of 12000 gives 4000. The layer fails when no cell reaches 3000 samples, including
	 * when there are no cells.
	 */
	protected boolean computeThresholds() {
		try {
			// determine thresholds
			double maxDistance = 0;
			double maxValue = 0;
			int maxCount = 0;
			// determine border distance
			ArrayList<RatioAccumulator> cellArray = this.cells.getValues();
			for (RatioAccumulator cell : cellArray) {
				maxDistance = Math.max(maxDistance, cell.sum);
				maxValue = Math.max(maxValue, cell.total);
				maxCount = Math.max(maxCount, cell.sampleCount);
				System.out.println(String.format(A[7],
						(int)cell.rangeStart, (int)cell.rangeEnd, cell.sampleCount, (int)cell.sum, (int)cell.total));
				}
			int minCount = (maxCount < 3000) ? 3000 : Math.max(3000, maxCount / 3);
			// confirm minimum count
			if (maxCount < minCount) {
				this.failureReason = A[6];
				failed = true;
				return false;
				}
			// initialize threshold cells
			int count = 2 + (int)(maxDistance / cellHeight);
			for (RatioAccumulator cell : cellArray) {
				// Cells below minCount still get bins, but they are skipped in weighted
				// accumulation and in the output.
				cell.initialized = (cell.sampleCount >= minCount);
				cell.allocate(count);
				}
			weights = new double[count];
			// finish
			return true;
		} catch (Exception ex) {ExceptionMonitor.add(ex); this.failureReason = ex.getMessage(); failed = true; return false;}

		}
	@Override
	public boolean execute(IProgressMonitor monitor) {
		try {
			// read settings
			this.columnName = AppContext.getInstance().getParameters().string_get(A[1], A[4]);
			int passes = 5;
			// The default of 1000 is clamped to 1000–10000 for feet with a height of 1000, and
			// otherwise to 200–3000 with a height of 300; 500 in feet becomes 1000.
			this.cellWidth = AppContext.getInstance().getParameters().double_get(A[3], 1000);
			ProjectSession projectSession = ProjectSession.current();
			// set default grid values
			if (projectSession.units_feet()) {
				this.cellWidth = Math.max(this.cellWidth, 1000);
				this.cellWidth = Math.min(this.cellWidth, 10000);
				this.cellHeight = 1000;
				}
			else {
				this.cellWidth = Math.max(this.cellWidth, 200);
				this.cellWidth = Math.min(this.cellWidth, 3000);
				this.cellHeight = 300;				
				}
			// accumulate samples
			if (!this.accumulateSamples(monitor)) return false;
			// determine thresholds
			if (!this.computeThresholds()) return false;
			// weighted accumulation
			for (int layer = 1; layer <= passes; layer++) {
				monitor.setMessage_Level1(String.format(A[2], layer, passes));
				// Pass 1 uses huge weights, so d is near zero and every sample counts about
				// equally. Later passes use 30 + (500/layer)(i+1)/n; with layer 2 and 10 bins this
				// runs from 55 to 280, so samples far from the previous ratio count less.
				if (layer == 1) 
					for (int i = 0; i < weights.length; i++) weights[i] = 10000000;
				// reduce triangular weights method
				else {
					double innerWidth = 500.0 / layer;
					for (int i = 0; i < weights.length; i++) 
						weights[i] = 30 + innerWidth * (i + 1) / weights.length;
					}
				if (!this.accumulateWeighted(monitor)) return false;
				}
			// send results to the trend canvas
			TimeSource view = AppContext.getInstance().getTimeModel();
			view.clear();
			// Buffers are reused for every cell; pairCount restarts at zero and cannot exceed the
			// bin count.
			float[] xValues = new float[weights.length];
			float[] yValues = new float[weights.length];
			for (RatioAccumulator cell : this.cells.getValues()) {
				// confirm threshold was met 
				if (!cell.initialized) continue;
				// accumulate values
				int pairCount = 0;
				for (int bin = 0; bin < weights.length; bin++) {
					// Only bins with more than 30 samples from the last pass are sent, at the bin
					// centre: bin 2 with height 300 gives 750.
					if (cell.counts[bin] > 30) {
						xValues[pairCount] = (bin + 0.5f) * (float)cellHeight;
						yValues[pairCount] = (float)cell.ratios[bin];
						pairCount++;
						}
					}
				// send to the canvas
				if (pairCount > 0) {
					view.setLocation(cell.rangeStart, cell.rangeEnd);
					view.addSamples(pairCount, xValues, yValues);
					}
				}
			// Saved once after all cells are added, then the change is broadcast.
			view.save(AppContext.getInstance().getTrendTarget());
			// reflect changes
			Messenger.broadcast(Messenger.Message.MoveoutTrendModified, null, null);
			return true;
		} catch (Exception ex) {ExceptionMonitor.add(ex); this.failureReason = ex.getMessage(); failed = true; return false;}
		}
	}
