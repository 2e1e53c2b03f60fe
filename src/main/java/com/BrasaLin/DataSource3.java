/*
 * Fits a per-cell trend of a chosen trace column against depth (z), and saves the result into the
 * application's time model. execute reads parameters and clamps the grid and band sizes, then
 * calls accumulateCells, computeBins, five rounds of accumulateWeights, and finally writes samples
 * out. accumulateCells groups rows with a positive value into square x/y cells. computeBins uses
 * those counts to decide which cells are enabled and how many z bins each gets. The cells map,
 * binSigma, gridSize and bandWidth are shared by these steps, so computeBins must run before
 * accumulateWeights.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;

public class DataSource3 extends AbstractWorkerAction {

    /**
     * Holds one StatBuffer per occupied grid cell, keyed by the integer cell indices that cellAt
     * computes. Cells are created lazily on first hit and are never removed in this class.
     */
    protected HashMap_Integers<StatBuffer> cells;
    
    protected String columnName;
    
    /**
     * Edge length of one square cell in data units; execute replaces the constructor default
     * before any cell is built.
     */
    protected double gridSize;
    
    /**
     * Thickness of one z bin; execute sets it by unit system, so bin i covers z from i*bandWidth
     * up to (i+1)*bandWidth.
     */
    protected double bandWidth;
    
    /**
     * Per-bin deviation scale used by accumulateWeights; computeBins sizes it and execute refills
     * it before each round.
     */
    protected double[] binSigma;
    
    private static final String[] strings;
    static {
        String[] out = new String[8];
        String local = "";
        String[] localArray = out;
        int localIndex = 0;
        int mode = -1;
        decode:
        while (true) {
            int selector = mode;
            char[] buf = local.toCharArray();
            int limit = buf.length;
            int cursor = 0;
            while (cursor < limit) {
                buf[cursor] ^= switch (cursor % 5) {
                    case 0 -> 108;
                    case 1 -> 58;
                    case 2 -> 30;
                    case 3 -> 3;
                    default -> 111;
                };
                cursor++;
            }
            String decoded = new String(buf).intern();
            cursor = limit;
            switch (selector) {
                case 0:
                    localArray[localIndex] = decoded;
                    localArray = out; localIndex = 2; local = "";
                    mode = 1;
                    continue;
                case 1:
                    localArray[localIndex] = decoded;
                    localArray = out; localIndex = 3; local = "";
                    mode = 2;
                    continue;
                case 2:
                    localArray[localIndex] = decoded;
                    localArray = out; localIndex = 4; local = "";
                    mode = 3;
                    continue;
                case 3:
                    localArray[localIndex] = decoded;
                    localArray = out; localIndex = 5; local = "";
                    mode = 4;
                    continue;
                case 4:
                    localArray[localIndex] = decoded;
                    localArray = out; localIndex = 6; local = "";
                    mode = 5;
                    continue;
                case 5:
                    localArray[localIndex] = decoded;
                    localArray = out; localIndex = 7; local = "";
                    mode = 6;
                    continue;
                case 6:
                    localArray[localIndex] = decoded;
                    strings = out;
                    break decode;
                default:
                    localArray[localIndex] = decoded;
                    localArray = out; localIndex = 1; local = "";
                    mode = 0;
                    continue;
            }
        }
    }

    /**
     * Sets defaults for a hidden, locked background task; gridSize and bandWidth are overwritten
     * in execute before use.
     */
    public DataSource3()
    {
        super();
        this.cells = new HashMap_Integers<>();
        this.columnName = "";
        this.gridSize = 5000.0d;
        this.bandWidth = 1000.0d;
        this.isLocked = true;
        taskName = strings[3];
        bufferSize = 512;
        isHidden = true;
    }

    // Access to grid
    protected StatBuffer cellAt(double x, double y) {
        // Snaps a point to the nearest cell centre and returns that cell's buffer, creating and
        // registering it on first use. It returns null if the map access throws.
        StatBuffer cell = null;
        try
        {
            // Rounding picks the nearest centre; for example, with gridSize 1000, x = 2600 gives
            // ix = 3, and the new cell stores 3000 in dataMin and the snapped y in dataMax.
            int ix = (int) Math.round(x / this.gridSize);
            int iy = (int) Math.round(y / this.gridSize);
            if (!this.cells.containsKey(ix, iy)) {
                cell = new StatBuffer(this);
                cell.dataMin = this.gridSize * ix;
                cell.dataMax = this.gridSize * iy;
                this.cells.put(cell, ix, iy);
            } else {
                cell = this.cells.get(ix, iy);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            cell = null;
        }
        return cell;
    }

    /**
     * First pass over all rows: it counts samples per cell and records each cell's largest z in
     * offsetX and largest value in offsetY. computeBins uses these to size bins and filter cells.
     */
    protected boolean accumulateCells(IProgressMonitor listener)
    {
        try
        {
            listener.setMessage_Level1(strings[2]);

            // Values come from the current data set, but x, y and z come from the default trace
            // table; both are read with the same row index j.
            ITraceTable dataSrc                           = AppContext.getInstance().currentDataSet().traceTable();
            ITraceTable indexSrc                          = TraceColumns.defaultTable();
            int          traceCol                             = dataSrc.column_indexOfColumn(this.columnName);

            for (long j = 0; j < dataSrc.rowCount(); j++)
            {
                float val = dataSrc.getFloat(j, traceCol);

                // Only positive values take part, so zero or negative rows never create a cell or
                // add to any count.
                if (val > 0) {

                    double idim0 = indexSrc.getInt(j, TraceColumns.xColumn);
                    double idim1 = indexSrc.getInt(j, TraceColumns.yColumn);
                    double idim2 = indexSrc.getFloat(j, TraceColumns.zColumn);
                    StatBuffer cell = this.cellAt(idim0, idim1);

                    cell.sampleIndex++;
                    cell.offsetX = Math.max(cell.offsetX, idim2);
                    cell.offsetY = Math.max(cell.offsetY, val);

                }

                // Progress is reported every 100000 rows to keep listener calls cheap on large
                // tables.
                if (j % 100000 == 0) {
                    listener.setPercentDone(100.d * j / dataSrc.rowCount());
                }
            }

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            this.failureReason = ex.getMessage();
            this.failed = true;
            return false;
        }

        return true;
    }

    /**
     * One refinement round. For each positive row in an enabled cell, it adds a weighted sample to
     * the z bin that holds that row. The weight shrinks as the value moves away from the bin's
     * current average.
     */
    protected boolean accumulateWeights(IProgressMonitor listener) {
        
        try
        {
            ITraceTable dataSrc          = AppContext.getInstance().currentDataSet().traceTable();
            ITraceTable indexSrc         = TraceColumns.defaultTable();
            int          traceCol                      = dataSrc.column_indexOfColumn(this.columnName);
            
            // reset the per-bin buffers of every cell
            ArrayList<StatBuffer> alList = (ArrayList<StatBuffer>) (ArrayList) this.cells.getValues();

            // Buffers are cleared first so each round's sums start from zero and do not pile up
            // across rounds.
            for (var cell : alList)
            {
                cell.clearBuffers();
            }
            
            for (long j = 0; j < dataSrc.rowCount(); j++)
            {
                float val = dataSrc.getFloat(j, traceCol);

                if (val > 0) {

                    double idim0 = indexSrc.getInt(j, TraceColumns.xColumn);
                    double idim1 = indexSrc.getInt(j, TraceColumns.yColumn);
                    double idim2 = indexSrc.getFloat(j, TraceColumns.zColumn);
                    StatBuffer cell = this.cellAt(idim0, idim1);

                    // Disabled cells are skipped for weighting, but their counts and maxima below
                    // are still updated.
                    if (cell.enabled)
                    {
                        // distance w.r.t. top-hat~layer.
                        int    nthLayer = (int) (idim2 / this.bandWidth);
                        
                        // deviation compared to layer's blocky mean
                        double devn = Math.abs((val - cell.average[nthLayer])) / this.binSigma[nthLayer];

                        // use the deviation to compute a proximity weight
                        double prox = 1.0d / (1 + devn * devn);
                        
                        // The bin index is z / bandWidth truncated, so z = 2450 with bandWidth 300
                        // falls in bin 8. The weight is 1/(1 + d²), where d is the distance from
                        // the bin average in units of binSigma: d = 0 gives 1, d = 1 gives 0.5,
                        // and d = 3 gives 0.1.
                        cell.count[nthLayer]++;
                        cell.weightedSum[nthLayer]    += prox * val;
                        cell.weightTotal[nthLayer]    += prox;
                    }
                    
                    // These updates repeat those in accumulateCells, so sampleIndex keeps rising
                    // with each round.
                    cell.sampleIndex++;
                    cell.offsetX = Math.max(cell.offsetX, idim2);
                    cell.offsetY = Math.max(cell.offsetY, val);

                }

                if (j % 100000 == 0) {
                    listener.setPercentDone(100.d * j / dataSrc.rowCount());
                }
                
            }

            
            // Averages are updated only after every row has been added, so all rows in a round are
            // weighted against the same previous averages.
            for (var cell : alList)
            {
                cell.updateAverages();
            }

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            this.failureReason = ex.getMessage();
            this.failed = true;
            return false;
        }
        return true;
    }

    /**
     * Finds the largest z, the largest value and the largest sample count over all cells. It fails
     * if no cell is dense enough, and otherwise enables cells and allocates bins.
     */
    protected boolean computeBins() {

        try
        {
            double maxofset = 0;
            double maxgreat = 0;
            int    maxcount = 0;

            ArrayList<StatBuffer> arrayList = (ArrayList<StatBuffer>) (ArrayList) this.cells.getValues();

            for (var cell : arrayList)
            {

                maxofset = Math.max(maxofset, cell.offsetX);
                maxgreat = Math.max(maxgreat, cell.offsetY);
                maxcount = Math.max(maxcount, cell.sampleIndex);

                // Prints one summary line per cell to standard output, with its snapped x, snapped
                // y, count, largest z and largest value.
                System.out.println(String.format(strings[1], (int) cell.dataMin, (int) cell.dataMax, cell.sampleIndex, (int) cell.offsetX, (int) cell.offsetY));

            }

            // With fewer than 3000 samples in even the densest cell, no cell could pass the
            // minSize test below.
            if (maxcount < 3000)
            {
                this.failureReason = strings[0];
                this.failed = true;
                return false;
            }

            // minimum sample count a cell needs, and the number of offset bins
            int      minSize                              = Math.max(3000, maxcount / 3);
            // Two extra bins leave room above the deepest z; for example, maxofset 2450 with
            // bandWidth 300 gives 2 + 8 = 10 bins.
            int      binCount                                                  = 2+ (int) (maxofset / this.bandWidth);

            // disable cells with fewer than {minSize} samples
            for (var cell : arrayList)
            {
                // minSize is the larger of 3000 and a third of the densest count: a peak of 12000
                // gives 4000, and a peak of 6000 gives 3000.
                cell.enabled = cell.sampleIndex >= minSize;
                
                // Every cell is allocated, including disabled ones, so later loops can index any
                // cell's bin arrays.
                cell.allocate(binCount);
            }

            // allocate {binCount} bins
            this.binSigma   = new double[binCount];
            

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            this.failureReason = ex.getMessage();
            this.failed = true;
            return false;
        }
        return true;
    }

    /**
     * Runs the full pipeline and returns false at the first step that fails; each failure sets
     * failureReason and failed.
     */
    @Override
    public boolean execute(IProgressMonitor listener)
    {
        try
        {
            // The column name and grid size come from application parameters, with fallbacks when
            // a key is missing.
            this.columnName = AppContext.getInstance().getParameters().string_get(strings[6], strings[4]);
            this.gridSize = AppContext.getInstance().getParameters().double_get(strings[5], 1000.0d);
            
            AppContext app = AppContext.getInstance();
            
            // Clamps gridSize to between 1000 and 10000 when units are feet, or to between 200 and
            // 3000 otherwise; for example, a requested 50 becomes 200. The bin width is 1000 in
            // feet or 300 otherwise.
            if (app.units_feet())
            {
        
                gridSize = Math.max(gridSize, 1000d);
                
                gridSize = Math.min(gridSize, 1000d*10);
                
                bandWidth = 1000.0d;
            
            } else {
                
                gridSize = Math.max(gridSize, 200);
                
                gridSize = Math.min(gridSize, 200*15);
                
                bandWidth = 200*1.5;
                
            }
            
            // accumulateCells must run before computeBins because the bin count and the cell
            // filter come from its maxima.
            if (false == this.accumulateCells(listener))
            {
                return false;
            }
            
            if (false == this.computeBins())
            {
                return false;
            }
            
            int numberIts = 5;
            
            // Five rounds of reweighting; each round uses the averages left by the one before.
            for (int i = 1; i <= numberIts; i++)
            {
                listener.setMessage_Level1(String.format(strings[7], i, numberIts));
                
                if (1 == i)
                {
                    for (int j = 0; j < this.binSigma.length; j++)
                    {
                        // With sigma 1e7, the deviation is close to zero, so every weight is close
                        // to 1 and all samples count about equally in the first round.
                        this.binSigma[j] = 1e7;
                    }
                }
                else
                {
                    double epsnil = 500.0 / i;
                    
                    for (int j = 0; j < this.binSigma.length; j++)
                    {
                        // Sigma rises linearly with depth bin and shrinks with the round number:
                        // with 10 bins, round 2 gives 55 to 280, and round 5 gives 40 to 130.
                        this.binSigma[j] = 30f + epsnil * (j+1) / this.binSigma.length;
                    }
                }
                
                if (false == this.accumulateWeights(listener))
                {
                    return false;
                }
            }
            
            // now realize the built data to the curve buffer
            TimeSource cubys = app.getTimeModel();
            
            // Earlier contents of the time model are discarded, so it ends up holding only this
            // run's cells.
            cubys.clear();
         
            float[]  xs = new float[this.binSigma.length],
                            ys = new float[this.binSigma.length];
            
            ArrayList<StatBuffer> zbz = (ArrayList<StatBuffer>) (ArrayList) this.cells.getValues();
            
            for (var cell : zbz)
            {
                if (!cell.enabled) continue;
                
                // xs and ys are reused across cells; core counts how many leading entries belong
                // to the current cell.
                int core = 0;
                
                for (int i = 0; i < this.binSigma.length; i++)
                {
                    // A bin must hold more than 30 weighted samples to become a curve point.
                    if (cell.count[i] > 30)
                    {
                        // Each point sits at its bin's mid-depth; for example, bin 3 with
                        // bandWidth 300 gives 1050.
                        xs[core] = (i + .5f) * (float) this.bandWidth;
                        ys[core++] = (float) cell.average[i];
                    }
                }
                
                // A cell with no qualifying bin adds nothing, not even its location.
                if (core > 0)
                {
                    cubys.setLocation(cell.dataMin, cell.dataMax);
                    cubys.addSamples(core, xs, ys);
                }
                
            }
            
            // Saves the model to the trend target, then notifies listeners that the trend has
            // changed.
            cubys.save(app.getTrendTarget());
            Messenger.broadcast(Messenger.Message.MoveoutTrendModified, null, null);
            
            return true;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            this.failureReason = ex.getMessage();
            this.failed = true;
            return false;
        }
    }
}
