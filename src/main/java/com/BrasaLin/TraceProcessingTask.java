/*
 * Runs an iterative, multi-threaded estimation over the trace table and stores per-shot and
 * per-receiver averaged results in the result sheet. Traces pass filters on shot and receiver
 * status, source value, horizontal shot-receiver distance and an optional azimuth sector, and are
 * then shared out among ChunkWorker objects, each run on its own TaskThread. The workers run
 * iterationCount + 1 rounds; between rounds the result sheet is smoothed with settings that
 * tighten as rounds go on. At the end, each worker's accumulators are merged and averaged into
 * corrections keyed by table id. The inherited started flag is checked between steps and stops the
 * work early when set.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Math.AzimuthSelector;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;

/**
 * Settings live in public fields that the caller sets before execute runs; execute also rewrites
 * useAzimuth, maxWindow, minWindow, isLargeTable, partCount and preloadEnabled while checking
 * them, so their values after a run can differ from what was set.
 */
public class TraceProcessingTask extends ProgressTask
{
    /**
     * Number of ChunkWorker objects and threads; also the divisor for each worker's capacity, so
     * it must be at least 1.
     */
    public int threadCount;
    /**
     * Number of smoothing rounds; execute runs one extra final round that only runs the workers.
     */
    public int iterationCount;
    /**
     * Traces are kept only when their horizontal shot-receiver distance is strictly between
     * minDistance and maxDistance.
     */
    public double maxDistance;
    public double minDistance;
    public double searchStep;
    /**
     * Polynomial order handed to smooth from the fourth round on; earlier rounds use fixed orders
     * of 10 and 8.
     */
    public int fitOrder;
    public boolean saveEachStep;
    /**
     * Trace column whose value, plus offset, must be at least 10 for a trace to be used and is
     * handed to each worker with the trace.
     */
    public String sourceColumn;
    public double offset;
    public AnalysisProject resultSheet;
    /**
     * When true, traces are kept only if azimuthSelector accepts the shot-to-receiver direction,
     * using the minAzimuth..maxAzimuth limits in radians.
     */
    public boolean useRadialFilter;
    public double minAzimuth;
    public double maxAzimuth;
    /**
     * When true and the trace table has the matching column, per-trace worker results are written
     * back into that column after the run.
     */
    public boolean useAzimuth;
    public double maxWindow;
    public double minWindow;
    /**
     * Large-table mode keeps only every partCount-th candidate trace; it is honoured only when
     * partCount is at least 2 and is forced on above two billion rows.
     */
    public boolean isLargeTable;
    public int partCount;
    /**
     * When true, corrections are loaded from tableName before the run and saved during it; a
     * failed load turns it off.
     */
    public boolean preloadEnabled;
    public String tableName;
    public String keyColumnA;
    public String keyColumnB;
    public String valueColumnA;
    public String valueColumnB;
    
    public TraceProcessingTask() {
        this.threadCount = 2;
        this.iterationCount = 10;
        this.maxDistance = 12000.0;
        this.minDistance = 0.0;
        this.searchStep = 1000.0;
        this.fitOrder = 3;
        this.saveEachStep = false;
        // The default source column is the first entry of the string table.
        this.sourceColumn = TraceProcessingTask.stringTable4[0];
        this.offset = 0.0;
        this.useRadialFilter = false;
        this.minAzimuth = 0.0;
        // The default upper azimuth limit is pi/4 radians.
        this.maxAzimuth = 0.7853981633974483d;
        this.useAzimuth = false;
        this.maxWindow = 20000.0;
        this.minWindow = 200.0;
        this.isLargeTable = false;
        this.partCount = 1;
        this.preloadEnabled = false;
        this.tableName = "";
        this.keyColumnA = "";
        this.keyColumnB = "";
        this.valueColumnA = "";
        this.valueColumnB = "";
        this.cancelled = true;
        this.taskName = TraceProcessingTask.stringTable4[1];
        this.paused = false;
        this.logLimit = 512;
        this.enabled = true;
        this.modified = false;
    }
    
    // Turns the accumulated sums into averages and keys each cell by the id read from the given table column.
    protected HashMap_Integers<CellAccumulator> normalizeEntries(final Table_Abstract sourceTable, final String idColumn, final HashMap_Integers<CellAccumulator> cellMap) {
        try {
            final HashMap_Integers<CellAccumulator> newCellMap = new HashMap_Integers<CellAccumulator>();
            final int idIndex = sourceTable.column_indexOfColumn(idColumn);
            // On entry each accumulator's key holds a row index into sourceTable; the loop
            // replaces it with the id stored in that row.
            for (CellAccumulator center : (ArrayList<CellAccumulator>) (ArrayList) cellMap.getValues()) {
                center.key = sourceTable.getInt(center.key, idIndex);
                // Both sums are divided by the same count, so a cell with sum 30 and count 3 ends
                // with sum 10 and result 10.
                center.sum /= center.count;
                center.sumSecondary /= center.count;
                center.result = center.sum;
                newCellMap.put(center, center.key);
            }
            return newCellMap;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return null;
        }
    }
    
    @Override
    public boolean execute(final IProgressMonitor progressMonitor) {
        try {
            final AppContext app = AppContext.getInstance();
            final long time = System.currentTimeMillis();
            // Preloading reads the whole named table (up to one million rows) and loads two sets
            // of corrections from it, pairing valueColumnB with the string at index 8 and
            // valueColumnA with the string at index 9.
            if (this.preloadEnabled) {
                try {
                    final DataSource2 db = app.database();
                    final String executeSelectString = String.format(TraceProcessingTask.stringTable4[24], this.tableName);
                    final Table_Abstract sourceTable = db.queryTable(this.tableName, executeSelectString, 1000000);
                    this.resultSheet.loadCorrections(TraceProcessingTask.stringTable4[8], sourceTable, this.keyColumnA, this.keyColumnB, this.valueColumnB);
                    this.resultSheet.loadCorrections(TraceProcessingTask.stringTable4[9], sourceTable, this.keyColumnA, this.keyColumnB, this.valueColumnA);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    this.preloadEnabled = false;
                }
            }
            // One round is added so the final round runs the workers on the last smoothed sheet
            // without smoothing again; the default of 10 gives 11 rounds.
            int iterationCount = this.iterationCount + 1;
            final ITraceTable traceTable = app.getTraceData().traceTable();
            final int shotIdColumn = traceTable.column_indexOfColumn(TraceProcessingTask.stringTable4[10]);
            final int traceRecvColumnIndex = traceTable.column_indexOfColumn(TraceProcessingTask.stringTable4[4]);
            final int sourceColumnIndex = traceTable.column_indexOfColumn(this.sourceColumn);
            final int runningColumnIndex = traceTable.column_indexOfColumn(TraceProcessingTask.stringTable4[32]);
            double progressTotal = iterationCount * traceTable.rowCount();
            double progress = 0.0;
            final Table_Abstract shotTable = app.shotTable();
            final HashMap_Integer shotHashTable = app.shotIndexMap();
            final int shotXColumn = shotTable.column_indexOfColumn(TraceProcessingTask.stringTable4[31]);
            final int shotYColumn = shotTable.column_indexOfColumn(TraceProcessingTask.stringTable4[23]);
            final int shotZColumn = shotTable.column_indexOfColumn(TraceProcessingTask.stringTable4[7]);
            final int shotRunningIndex = shotTable.column_indexOfColumn(TraceProcessingTask.stringTable4[32]);
            // -9999 marks a missing optional column; later reads happen only when the index is
            // zero or more.
            int shotRotationColumn = -9999;
            if (shotTable.column_exists(TraceProcessingTask.stringTable4[25])) {
                shotRotationColumn = shotTable.column_indexOfColumn(TraceProcessingTask.stringTable4[25]);
            }
            final Table_Abstract receiverTable = app.receiverTable();
            final HashMap_Integer recvHashTable = app.receiverIndexMap();
            final int recvXColumn = receiverTable.column_indexOfColumn(TraceProcessingTask.stringTable4[31]);
            final int recvYColumn = receiverTable.column_indexOfColumn(TraceProcessingTask.stringTable4[23]);
            final int recvZColumn = receiverTable.column_indexOfColumn(TraceProcessingTask.stringTable4[7]);
            final int receiverRunningColumn = receiverTable.column_indexOfColumn(TraceProcessingTask.stringTable4[32]);
            final AzimuthSelector azimuthSelector = new AzimuthSelector();
            azimuthSelector.setLimits(this.minAzimuth, this.maxAzimuth, true);
            // Azimuth write-back is turned off when the trace table lacks the azimuth column, so
            // traceAzimuthColumn stays -9999.
            this.useAzimuth = (this.useAzimuth && traceTable.column_exists(TraceProcessingTask.stringTable4[18]));
            // Both windows are raised to at least 100, for example a minWindow of 50 becomes 100.
            this.maxWindow = Math.max(this.maxWindow, 100.0);
            this.minWindow = Math.max(this.minWindow, 100.0);
            int traceAzimuthColumn = -9999;
            if (this.useAzimuth) {
                traceAzimuthColumn = traceTable.column_indexOfColumn(TraceProcessingTask.stringTable4[18]);
            }
            final ArrayList<ChunkWorker> workerList = new ArrayList<ChunkWorker>();
            // Above two billion rows the part count is raised so each part stays under that limit:
            // 4,500,000,000 rows gives 1 + 2 = 3 parts.
            this.isLargeTable = (this.isLargeTable && this.partCount >= 2);
            if (traceTable.rowCount() > 2000000000L) {
                final int neededParts = 1 + (int)(traceTable.rowCount() / 2000000000L);
                this.partCount = Math.max(this.partCount, neededParts);
                this.isLargeTable = true;
            }
            int acceptedTraces = 0;
            int workerIndex = 0;
            ChunkWorker currentWorker = null;
            // pass 0 counts the usable traces and creates the workers, pass 1 hands the traces to them
            for (int pass = 0; pass <= 1; pass++) {
                // Counters are reset at the start of each pass so both passes choose exactly the
                // same traces.
                acceptedTraces = 0;
                int candidateIndex = 0;
                if (pass == 0) {
                    progressMonitor.setMessage_Level1(String.format(TraceProcessingTask.stringTable4[27]));
                }
                if (pass == 1) {
                    progressMonitor.setMessage_Level1(String.format(TraceProcessingTask.stringTable4[17]));
                }
                for (long rowIndex = 0L; rowIndex < traceTable.rowCount(); rowIndex++) {
                    // A set started flag ends the scan; the same flag is checked again after both
                    // passes and makes execute return false.
                    if (this.started) {
                        break;
                    }
                    // In pass 0 every row's azimuth value is first set to -9999, so rows that no
                    // worker handles keep that marker after the write-back.
                    if (traceAzimuthColumn >= 0 && pass == 0) {
                        traceTable.putFloat(rowIndex, traceAzimuthColumn, -9999.0f);
                    }
                    final int traceRunning = traceTable.getInt(rowIndex, runningColumnIndex);
                    final int shotIndex = shotHashTable.get(traceTable.getInt(rowIndex, shotIdColumn));
                    final int recvIndex = recvHashTable.get(traceTable.getInt(rowIndex, traceRecvColumnIndex));
                    final float distToPlate = traceTable.getFloat(rowIndex, sourceColumnIndex) + (float)this.offset;
                    // The negated comparison also drops a NaN source value; a trace is skipped
                    // when its own status column is nonzero or its shot or receiver status is
                    // true.
                    if (!(distToPlate >= 10.0f) || traceRunning != 0
                            || shotTable.getBool(shotIndex, shotRunningIndex)
                            || receiverTable.getBool(recvIndex, receiverRunningColumn)) {
                        continue;
                    }
                    final double x1 = shotTable.getDouble(shotIndex, shotXColumn);
                    final double y1 = shotTable.getDouble(shotIndex, shotYColumn);
                    final double z1 = shotTable.getDouble(shotIndex, shotZColumn);
                    double heightR = 0.0d;
                    if (shotRotationColumn >= 0) {
                        heightR = shotTable.getDouble(shotIndex, shotRotationColumn);
                    }
                    final double x2 = receiverTable.getDouble(recvIndex, recvXColumn);
                    final double y2 = receiverTable.getDouble(recvIndex, recvYColumn);
                    final double z2 = receiverTable.getDouble(recvIndex, recvZColumn);
                    final double x3 = x1 - x2;
                    final double y3 = y1 - y2;
                    // The 0.01 under the root keeps the distance above zero, so a shot and
                    // receiver at the same spot give 0.1 and the radial test below always runs
                    // when enabled.
                    final double distance = Math.sqrt(x3 * x3 + y3 * y3 + 0.01);
                    boolean t = true;
                    if (this.useRadialFilter && distance > 0.0) {
                        // The direction is measured from receiver to shot, as atan2 of the
                        // shot-minus-receiver offsets.
                        t = azimuthSelector.accept(Math.atan2(y3, x3));
                    }
                    if (!t || !(distance > this.minDistance) || !(distance < this.maxDistance)) {
                        continue;
                    }
                    boolean t2;
                    // In pass 0 accepted traces are only counted; in pass 1 the same traces are
                    // handed to a worker.
                    if (!this.isLargeTable) {
                        t2 = (pass == 1);
                        if (pass == 0) {
                            ++acceptedTraces;
                        }
                    }
                    else {
                        // large tables only use every partCount-th trace
                        t2 = false;
                        if (candidateIndex % this.partCount == 0) {
                            t2 = (pass == 1);
                            if (pass == 0) {
                                ++acceptedTraces;
                            }
                        }
                        // candidateIndex counts only traces that passed every filter, so with
                        // partCount 3 the 1st, 4th and 7th such traces are kept.
                        ++candidateIndex;
                    }
                    if (!t2) {
                        continue;
                    }
                    // Pass 1 relies on pass 0 having created the workers and set currentWorker,
                    // which is why the passes run in this order.
                    currentWorker.addTrace(distToPlate, shotIndex, recvIndex, rowIndex);
                    // Workers are filled one after another; once one reaches its capacity the next
                    // one takes over, and after the last one the index stops advancing.
                    if (currentWorker.count >= currentWorker.picks.length) {
                        ++workerIndex;
                        if (workerIndex < this.threadCount) {
                            currentWorker = workerList.get(workerIndex);
                        }
                    }
                    ++acceptedTraces;
                }
                if (pass == 0) {
                    // Twenty spare slots are added to the even share, so 1000 traces over 4
                    // threads give a capacity of 270 each.
                    final int capacity = 20 + acceptedTraces / this.threadCount;
                    for (int i = 0; i < this.threadCount; i++) {
                        final ChunkWorker c6 = new ChunkWorker(this, i, this.resultSheet, capacity);
                        workerList.add(c6);
                    }
                    workerIndex = 0;
                    currentWorker = workerList.get(workerIndex);
                }
            }
            if (this.started) {
                return false;
            }
            // Two garbage-collection requests are made between scanning and iterating, and the
            // stop flag is checked again afterwards.
            System.gc();
            System.gc();
            if (this.started) {
                return false;
            }
            // The total used for the percentage is one more than traces times rounds, so the
            // division never uses zero even when no trace was accepted.
            final long progressEnd = 1L + (long)acceptedTraces * iterationCount;
            // The run settings are written to the sheet's history before the rounds start; the
            // part count is recorded only in large-table mode.
            if (this.resultSheet.history() != null) {
                this.resultSheet.history().addWithTime(TraceProcessingTask.stringTable4[3]);
                this.resultSheet.history().add(TraceProcessingTask.stringTable4[11] + Double.toString(this.minDistance));
                this.resultSheet.history().add(TraceProcessingTask.stringTable4[6] + Double.toString(this.maxDistance));
                this.resultSheet.history().add(TraceProcessingTask.stringTable4[15] + Double.toString(this.searchStep));
                this.resultSheet.history().add(TraceProcessingTask.stringTable4[16] + Integer.toString(this.threadCount));
                this.resultSheet.history().add(TraceProcessingTask.stringTable4[20] + Integer.toString(this.fitOrder));
                this.resultSheet.history().add(TraceProcessingTask.stringTable4[22] + this.sourceColumn);
                if (this.isLargeTable && this.partCount > 1) {
                    this.resultSheet.history().add(TraceProcessingTask.stringTable4[2] + Integer.toString(this.partCount));
                }
                else {
                    this.resultSheet.history().add(TraceProcessingTask.stringTable4[19]);
                }
            }
            final HashMap_Integers<CellAccumulator> cellNumberToShotIndex = new HashMap_Integers<CellAccumulator>();
            final HashMap_Integers<CellAccumulator> cellNumberToRecvIndex = new HashMap_Integers<CellAccumulator>();
            for (int iteration_3 = 1; iteration_3 <= iterationCount; iteration_3++) {
                if (this.started) {
                    break;
                }
                progressMonitor.setMessage_Level1(String.format(TraceProcessingTask.stringTable4[13], iteration_3, iterationCount));
                if (iteration_3 == iterationCount) {
                    progressMonitor.setMessage_Level1(String.format(TraceProcessingTask.stringTable4[5], iteration_3, iterationCount));
                }
                long iterationStartTime = System.currentTimeMillis();
                // Each worker is told the current round and the total, so it can treat the final
                // round differently.
                for (final ChunkWorker w2 : workerList) {
                    w2.iteration = iteration_3;
                    w2.iterationCount = iterationCount;
                }
                // Rounds before the last prepare the sheet and lower percentLimit by 10 per round
                // with a floor of 10: round 1 gives 90, and rounds 9 and later give 10.
                if (iteration_3 < iterationCount) {
                    this.resultSheet.prepareUpdate();
                    this.resultSheet.percentLimit = 100.0f - 10.0f * iteration_3;
                    this.resultSheet.percentLimit = Math.max(this.resultSheet.percentLimit, 10.0f);
                    if (this.preloadEnabled) {
                        this.resultSheet.saveCorrections(TraceProcessingTask.stringTable4[9], TraceProcessingTask.stringTable4[8]);
                    }
                }
                // Threads are created again for every round, so every worker runs once per round,
                // all in parallel.
                final ArrayList<TaskThread> c7 = new ArrayList<TaskThread>();
                for (final ChunkWorker w3 : workerList) {
                    c7.add(new TaskThread(this, w3));
                }
                for (final TaskThread t3 : c7) {
                    t3.start();
                }
                System.out.println(TraceProcessingTask.stringTable4[28]);
                for (final TaskThread t3 : c7) {
                    if (!t3.isAlive()) {
                        System.out.println(TraceProcessingTask.stringTable4[14]);
                    }
                }
                // The main thread polls every 100 ms until no worker thread is alive, so smoothing
                // never starts while a worker is still running.
                boolean anyAlive = true;
                while (anyAlive) {
                    anyAlive = false;
                    for (final TaskThread t3 : c7) {
                        anyAlive = anyAlive || t3.isAlive();
                    }
                    if (anyAlive) {
                        Thread.sleep(100L);
                    }
                    final long time3 = System.currentTimeMillis();
                    // report the workers' progress at most once per second
                    if (time3 - iterationStartTime > 1000L) {
                        long time4 = 0L;
                        for (final ChunkWorker w4 : workerList) {
                            time4 += w4.progress;
                        }
                        // The percentage is the summed worker progress over progressEnd.
                        progressMonitor.setPercentDone(100.0 * time4 / progressEnd);
                        iterationStartTime = time3;
                    }
                }
                System.out.println(TraceProcessingTask.stringTable4[30]);
                // Smoothing happens only between rounds; the last round leaves the sheet as the
                // workers produced it.
                if (iteration_3 < iterationCount) {
                    if (!this.started) {
                        float upperFactor = 1.04f;
                        float lowerFactor = 0.96f;
                        float stepFraction = 0.5f;
                        int polyOrder = 10;
                        boolean highResolution = true;
                        float cellLimit = 10.0f;
                        // From round 2 the accepted band narrows from 4% to 1.5% and the order
                        // drops to 8; from round 4 it narrows to 0.5%, the step halves to 0.25,
                        // high resolution is turned off and fitOrder is used.
                        if (iteration_3 >= 2) {
                            upperFactor = 1.015f;
                            lowerFactor = 0.985f;
                            polyOrder = 8;
                        }
                        if (iteration_3 >= 4) {
                            stepFraction = 0.25f;
                            upperFactor = 1.005f;
                            lowerFactor = 0.995f;
                            polyOrder = this.fitOrder;
                            highResolution = false;
                        }
                        if (iteration_3 < iterationCount) {
                            this.resultSheet.smooth(polyOrder, highResolution ? 1 : 0, upperFactor, lowerFactor, stepFraction, iterationCount, iteration_3, cellLimit);
                        }
                        if (this.saveEachStep) {
                            this.resultSheet.applyReference(this.resultSheet.reference());
                        }
                    }
                    // The sheet is scaled up by 1% after rounds 1 and 2 only.
                    if (iteration_3 <= 2) {
                        this.resultSheet.scaleBy(1.01f);
                    }
                    // Corrections are saved again after smoothing, so the saved state matches the
                    // smoothed sheet.
                    if (this.preloadEnabled) {
                        this.resultSheet.saveCorrections(TraceProcessingTask.stringTable4[9], TraceProcessingTask.stringTable4[8]);
                    }
                    this.resultSheet.refresh();
                }
                // The history line records the mean worker score for the round, adding all worker
                // scores and dividing by the worker count.
                double sumSearchError = 0.0;
                for (final ChunkWorker w5 : workerList) {
                    sumSearchError += w5.score;
                }
                if (this.resultSheet.history() != null) {
                    final String text = String.format(TraceProcessingTask.stringTable4[12], iteration_3, sumSearchError / workerList.size());
                    this.resultSheet.history().addWithTimeNoSpace(text);
                }
                this.resultSheet.refresh();
            }
            // finish is called even after a stop; merging and committing happen only when the run
            // was not stopped.
            this.resultSheet.finish();
            if (!this.started) {
                // Each worker's shot and receiver accumulators are merged into shared maps keyed
                // by table row index, which normalizeEntries then re-keys by id.
                for (final ChunkWorker w : workerList) {
                    w.collect(cellNumberToRecvIndex, w.receiverAccumulators);
                    w.collect(cellNumberToShotIndex, w.shotAccumulators);
                }
                this.resultSheet.shotCorrections = this.normalizeEntries(shotTable, TraceProcessingTask.stringTable4[10], cellNumberToShotIndex);
                this.resultSheet.receiverCorrections = this.normalizeEntries(receiverTable, TraceProcessingTask.stringTable4[4], cellNumberToRecvIndex);
                this.resultSheet.applyReference(this.resultSheet.reference());
                this.resultSheet.commit();
            }
            // Runs only on a full run with the azimuth column present, so traceAzimuthColumn is a
            // real index here.
            if (!this.started && this.useAzimuth) {
                // write the workers' per-trace results back into the trace table
                try {
                    for (int updateArr = 0; updateArr < workerList.size(); updateArr++) {
                        final ChunkWorker c8 = workerList.get(updateArr);
                        for (int i = 0; i < c8.results.rowCount(); i++) {
                            // The trace row is rebuilt as section times one million plus the row
                            // within that section, so section 2, row 15 is row 2,000,015.
                            traceTable.putFloat(c8.results.getInt(i, c8.sectionColumn) * 1000000L + c8.results.getInt(i, c8.rowColumn), traceAzimuthColumn, c8.results.getInt(i, c8.valueColumn));
                        }
                    }
                    traceTable.saveCurrentSection();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Without a history the run reports success even if it was stopped.
            if (this.resultSheet.history() == null) {
                return true;
            }
            if (!this.started) {
                this.resultSheet.history().add(TraceProcessingTask.stringTable4[29]);
                // Elapsed milliseconds are converted to whole seconds before formatting.
                final String ds = Tools_Strings.runTimeMessage((int)(System.currentTimeMillis() - time) / 1000);
                this.resultSheet.history().add(TraceProcessingTask.stringTable4[26] + ds);
            }
            else {
                this.resultSheet.history().add(TraceProcessingTask.stringTable4[21]);
            }
            this.resultSheet.history().save();
            return true;
        }
        catch (Exception ex2) {
            // Any other failure is handed to ExceptionMonitor and makes execute return false.
            ExceptionMonitor.add(ex2);
            return false;
        }
    }
    
    /**
     * Text entries used as column names, progress messages and history lines throughout the class;
     * filled once by the static initializer below.
     */
    private static final String[] stringTable4;
    
    static {
        final String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", ""
        };
        stringTable4 = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            // Each character is XOR-ed with a key taken from a fixed cycle of five values by its
            // position modulo 5, so positions 0 and 5 use the same key.
            final char[] array = encoded[index].toCharArray();
            for (int n = 0; n < array.length; n++) {
                int key;
                switch (n % 5) {
                    case 0:
                        key = 49;
                        break;
                    case 1:
                        key = 69;
                        break;
                    case 2:
                        key = 79;
                        break;
                    case 3:
                        key = 20;
                        break;
                    default:
                        key = 33;
                        break;
                }
                array[n] = (char) (array[n] ^ key);
            }
            // Each result is interned, so equal entries share one String instance.
            stringTable4[index] = new String(array).intern();
        }
    }
}
