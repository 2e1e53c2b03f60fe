/*
 * Builds a per-map-cell depth trend from one trace column. Rows with a positive value in that
 * column are grouped into square cells by rounded x and y. accumulateCells gathers counts and
 * maxima per cell. computeThresholds then marks the cells with enough samples and sizes the depth
 * bins and binSigmas. Next, five weightCells passes re-read every row and add weighted per-bin
 * sums, using a tighter tolerance on each pass. Finally, execute writes the well-sampled bins of
 * each initialized cell to the shared time model, saves it and broadcasts a change message. This
 * order is required, because weightCells indexes arrays that computeThresholds allocates.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.PrintStream;
import java.util.ArrayList;

public class MoveoutTrend extends AbstractWorkerAction
{
    private static final String[] strings;
    
    /**
     * Keyed by the rounded integer grid indices of x and y, and filled lazily by getCell.
     */
    protected HashMap_Integers<RatioAccumulator> cells;
    protected String columnName;
    protected double cellSize;
    protected double depthBinSize;
    /**
     * One tolerance per depth bin. It is allocated in computeThresholds and rewritten by execute
     * before each pass.
     */
    protected double[] binSigmas;
    
    /**
     * Rounds coordinate divided by cellSize to grid indices; for example, with cellSize 1000, x
     * 2600 gives 3 and y 1400 gives 1. It returns the stored cell for that key, or else creates,
     * stores and returns a new one. The new cell's rangeStart is cellSize times ix and rangeEnd is
     * cellSize times iy; execute later passes both to the time model as its location. If an
     * exception occurs, it logs it and returns null.
     */
    protected RatioAccumulator getCell(final double x, final double y) {
        try {
            final int ix = (int)Math.round(x / this.cellSize);
            final int iy = (int)Math.round(y / this.cellSize);
            if (this.cells.containsKey(ix, iy)) {
                return this.cells.get(ix, iy);
            }
            final RatioAccumulator cell = new RatioAccumulator(this);
            cell.rangeStart = this.cellSize * ix;
            cell.rangeEnd = this.cellSize * iy;
            this.cells.put(cell, ix, iy);
            return cell;
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return null;
    }
    
    protected boolean accumulateCells(final IProgressMonitor monitor) {
        try {
            monitor.setMessage_Level1(MoveoutTrend.strings[0]);
            final ITraceTable t = AppContext.getInstance().currentDataSet().traceTable();
            final ITraceTable d = TraceColumns.defaultTable();
            final int column_index = t.column_indexOfColumn(this.columnName);
            // Reads every row. Rows whose column value is not positive are skipped. x and y are
            // read as ints from the default table, and z as a float.
            for (long row = 0L; row < t.rowCount(); ++row) {
                final float value = t.getFloat(row, column_index);
                if (value > 0.0f) {
                    final double x = d.getInt(row, TraceColumns.xColumn);
                    final double y = d.getInt(row, TraceColumns.yColumn);
                    final double z = d.getFloat(row, TraceColumns.zColumn);
                    final RatioAccumulator cell = this.getCell(x, y);
                    final RatioAccumulator trendCell = cell;
                    // sampleCount tallies the accepted rows, sum keeps the deepest z and total
                    // keeps the largest value; computeThresholds reads all three.
                    ++trendCell.sampleCount;
                    cell.sum = Math.max(cell.sum, z);
                    cell.total = Math.max(cell.total, value);
                }
                // Progress is reported only every 100000 rows, which limits monitor calls; row 0
                // reports 0 percent.
                if (row % 100000L == 0L) {
                    monitor.setPercentDone(100.0 * row / t.rowCount());
                }
            }
        }
        catch (Exception e2) {
            ExceptionMonitor.add(e2);
            this.failureReason = e2.getMessage();
            this.failed = true;
            return false;
        }
        return true;
    }
    
    /**
     * Runs one weighting pass. It calls reset on every cell, re-reads all rows, adds weighted
     * per-bin sums for initialized cells only, and finally calls computeMaxRatios on every cell.
     */
    protected boolean weightCells(final IProgressMonitor monitor) {
        try {
            final ITraceTable t = AppContext.getInstance().currentDataSet().traceTable();
            final ITraceTable d = TraceColumns.defaultTable();
            final int column_index = t.column_indexOfColumn(this.columnName);
            final ArrayList<RatioAccumulator> cellList = this.cells.getValues();
            for (final RatioAccumulator trendCell : cellList) {
                trendCell.reset();
            }
            for (long row = 0L; row < t.rowCount(); ++row) {
                final float value = t.getFloat(row, column_index);
                if (value > 0.0f) {
                    final double x = d.getInt(row, TraceColumns.xColumn);
                    final double y = d.getInt(row, TraceColumns.yColumn);
                    final double z = d.getFloat(row, TraceColumns.zColumn);
                    final RatioAccumulator cell = this.getCell(x, y);
                    if (cell.initialized) {
                        // Samples far from the current trend get a smaller weight
                        final int index = (int)(z / this.depthBinSize);
                        final double difference = Math.abs(value - cell.ratios[index]) / this.binSigmas[index];
                        // A sample exactly at the cell's ratio gets weight 1. At one sigma away
                        // the weight is 1/(1+1) = 0.5, and at three sigmas it is 1/(1+9) = 0.1.
                        final double weight = 1.0 / (1.0 + difference * difference);
                        // For each bin, counts tallies the samples, sums adds weight times value,
                        // and weights adds the weight alone.
                        final int[] j = cell.counts;
                        final int n = index;
                        ++j[n];
                        final double[] h = cell.sums;
                        final int n2 = index;
                        h[n2] += weight * value;
                        final double[] i = cell.weights;
                        final int n3 = index;
                        i[n3] += weight;
                    }
                    // These fields are updated as in accumulateCells, whether or not the cell is
                    // initialized.
                    final RatioAccumulator trendCell2 = cell;
                    ++trendCell2.sampleCount;
                    cell.sum = Math.max(cell.sum, z);
                    cell.total = Math.max(cell.total, value);
                }
                if (row % 100000L == 0L) {
                    monitor.setPercentDone(100.0 * row / t.rowCount());
                }
            }
            for (final RatioAccumulator trendCell3 : cellList) {
                trendCell3.computeMaxRatios();
            }
        }
        catch (Exception e2) {
            ExceptionMonitor.add(e2);
            this.failureReason = e2.getMessage();
            this.failed = true;
            return false;
        }
        return true;
    }
    
    /**
     * Finds the largest sum (depth), total (value) and sampleCount over all cells, and prints one
     * line per cell to standard output. It fails when no cell reaches 3000 samples.
     */
    protected boolean computeThresholds() {
        try {
            double maxDepth = 0.0;
            double maxValue = 0.0;
            int maxCount = 0;
            final ArrayList<RatioAccumulator> cellList = this.cells.getValues();
            for (final RatioAccumulator trendCell : cellList) {
                maxDepth = Math.max(maxDepth, trendCell.sum);
                maxValue = Math.max(maxValue, trendCell.total);
                maxCount = Math.max(maxCount, trendCell.sampleCount);
                final PrintStream out = System.out;
                // The coordinates, depth and value are cast to int for printing, so their
                // fractional parts are dropped.
                out.println(String.format(MoveoutTrend.strings[1], (int)trendCell.rangeStart, (int)trendCell.rangeEnd, trendCell.sampleCount, (int)trendCell.sum, (int)trendCell.total));
            }
            if (maxCount < 3000) {
                this.failureReason = MoveoutTrend.strings[2];
                this.failed = true;
                return false;
            }
            // For example, a largest count of 12000 gives a threshold of 4000, while a largest
            // count of 6000 gives 3000.
            final int threshold2 = Math.max(3000, maxCount / 3);
            // Two more bins than the truncated maximum depth over bin size. For example, a
            // maxDepth of 4500 with 1000 per bin gives 6 bins.
            final int numDepthBins = 2 + (int)(maxDepth / this.depthBinSize);
            for (final RatioAccumulator trendCell2 : cellList) {
                trendCell2.initialized = (trendCell2.sampleCount >= threshold2);
                trendCell2.allocate(numDepthBins);
            }
            // Uses the same count passed to allocate. execute and weightCells bound their per-bin
            // loops and lookups by this array's length.
            this.binSigmas = new double[numDepthBins];
        }
        catch (Exception e2) {
            ExceptionMonitor.add(e2);
            this.failureReason = e2.getMessage();
            this.failed = true;
            return false;
        }
        return true;
    }
    
    /**
     * The cell and bin sizes set here are replaced in execute. isLocked, isHidden, taskName and
     * bufferSize are inherited settings.
     */
    public MoveoutTrend() {
        this.cells = new HashMap_Integers();
        this.columnName = "";
        this.cellSize = 5000.0;
        this.depthBinSize = 1000.0;
        this.isLocked = true;
        this.taskName = MoveoutTrend.strings[7];
        this.isHidden = true;
        this.bufferSize = 512;
    }
    
    @Override
    public boolean execute(final IProgressMonitor monitor) {
        try {
            this.columnName = AppContext.getInstance().getParameters().string_get(MoveoutTrend.strings[4], MoveoutTrend.strings[3]);
            this.cellSize = AppContext.getInstance().getParameters().double_get(MoveoutTrend.strings[5], 1000.0);
            final AppContext appContext = AppContext.getInstance();
            // In feet, cellSize is clamped to 1000 to 10000 and the bins are 1000 deep. Otherwise
            // it is clamped to 200 to 3000 and the bins are 300 deep, so a requested 150 becomes
            // 200.
            if (appContext.units_feet()) {
                this.cellSize = Math.max(this.cellSize, 1000.0);
                this.cellSize = Math.min(this.cellSize, 10000.0);
                this.depthBinSize = 1000.0;
            }
            else {
                this.cellSize = Math.max(this.cellSize, 200.0);
                this.cellSize = Math.min(this.cellSize, 3000.0);
                this.depthBinSize = 300.0;
            }
            // Because && short-circuits, thresholds are skipped when accumulation fails; each step
            // sets failed on its own.
            final boolean b = this.accumulateCells(monitor) && this.computeThresholds();
            if (!b) {
                return false;
            }
            final int passes = 5;
            for (int iteration = 1; iteration <= passes; ++iteration) {
                monitor.setMessage_Level1(String.format(MoveoutTrend.strings[6], iteration, passes));
                // The first pass weights all samples equally, later passes narrow the tolerance
                if (iteration == 1) {
                    for (int index = 0; index < this.binSigmas.length; ++index) {
                        this.binSigmas[index] = 1.0E7;
                    }
                }
                else {
                    // From pass 2 on, sigma rises linearly with the bin index. For example, pass 2
                    // with 10 bins gives maxSigma 250, so bin 0 gets 30 + 25 = 55 and bin 9 gets
                    // 30 + 250 = 280. Later passes shrink this spread toward 30.
                    final double maxSigma = 500.0 / iteration;
                    for (int index2 = 0; index2 < this.binSigmas.length; ++index2) {
                        this.binSigmas[index2] = 30.0 + (index2 + 1) * maxSigma / this.binSigmas.length;
                    }
                }
                if (!this.weightCells(monitor)) {
                    return false;
                }
            }
            final TimeSource timeSource;
            final TimeSource ts = timeSource = appContext.getTimeModel();
            // The shared time model is cleared before this run's samples are added.
            timeSource.clear();
            // These scratch arrays are reused for every cell; only the first count entries are
            // filled for the current cell, and count is passed along with them.
            final float[] depthArray = new float[this.binSigmas.length];
            final float[] sigmaArray = new float[this.binSigmas.length];
            for (final RatioAccumulator trendCell : this.cells.getValues()) {
                if (trendCell.initialized) {
                    int count = 0;
                    for (int index3 = 0; index3 < this.binSigmas.length; ++index3) {
                        // Bins with 30 or fewer samples in the last pass are left out. A kept bin
                        // is placed at its centre depth; for example, bin 2 with 300 per bin lies
                        // at 750.
                        final boolean b2 = trendCell.counts[index3] <= 30;
                        if (!b2) {
                            depthArray[count] = (index3 + 0.5f) * (float)this.depthBinSize;
                            sigmaArray[count] = (float)trendCell.ratios[index3];
                            ++count;
                        }
                    }
                    // A cell with no kept bins adds no location to the model.
                    if (count <= 0) {
                        continue;
                    }
                    ts.setLocation(trendCell.rangeStart, trendCell.rangeEnd);
                    ts.addSamples(count, depthArray, sigmaArray);
                }
            }
            // The MoveoutTrendModified broadcast is sent only after save returns.
            ts.save(appContext.getTrendTarget());
            Messenger.broadcast(Messenger.Message.MoveoutTrendModified, null, null);
        }
        catch (Exception e2) {
            ExceptionMonitor.add(e2);
            this.failureReason = e2.getMessage();
            this.failed = true;
            return false;
        }
        return true;
    }
    
    // Reverses the XOR masking of a stored text
    private static String decode(final String text) {
        final char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; ++index) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
    }
    
    static {
        // The entries are used as follows: index 0 is the first progress message, 1 the per-cell
        // print format, 2 the reason for too few samples, 3 the default column name, 4 and 5 the
        // parameter keys, 6 the pass progress format, and 7 the task name.
        final String[] decoded = new String[8];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        decoded[5] = decode("");
        decoded[6] = decode("");
        decoded[7] = decode("");
        strings = decoded;
    }
}
