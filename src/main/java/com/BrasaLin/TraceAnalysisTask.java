/*
 * Runs an iterative, multi-threaded analysis of trace values and stores the resulting per-shot and
 * per-receiver corrections in a shared AnalysisProject. execute first may load earlier corrections
 * from the database. It then scans the trace table twice: the first scan counts traces that pass
 * the value, exclusion, distance, azimuth and grouping filters, and the second hands them in
 * batches to a fixed list of ChunkWorker objects. Each iteration runs one RunnerThread per worker,
 * then smooths and scales the output between iterations and logs to its history. At the end
 * fillFromTable averages the workers' accumulators into corrections keyed by table key values, and
 * per-trace results can be written back to the trace table.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Math.AzimuthSelector;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;

public class TraceAnalysisTask extends ProgressTask
{

    /**
     * Shared by every instance and read once at the start of each method; when it is set, execute
     * skips the database load, both trace scans and the iterations, and writes only history
     * entries.
     */
    public static boolean abortFlag;


    /**
     * workerCount sets how many ChunkWorker/RunnerThread pairs are created; iterationCount is the
     * number of smoothing iterations, and execute runs one extra, final iteration on top of it.
     */
    public int workerCount, iterationCount;
    /**
     * A trace is used only when its shot–receiver distance lies strictly between minDistance and
     * maxDistance; maxDistance / 4 is also the distance beyond which grouping thins traces.
     */
    public double maxDistance, minDistance;

    /**
     * Sets the defaults a fresh task starts with: two workers, ten iterations, distances 0 to
     * 12000 (so the grouping threshold is 3000) and an azimuth window from 0 to π/4, with range
     * checking, grouping, export and result writing switched off.
     */
    public TraceAnalysisTask()
    {
        this.workerCount = 2;
        this.iterationCount = 10;
        this.maxDistance = 12000.0D;
        this.minDistance = 0.0D;
        this.searchRadius = 1000.0D;
        this.stepCount = 3;
        this.applyCorrection = false;
        this.valueColumn = stringTable[31];
        this.offset = 0.0D;
        this.checkRange = false;
        this.minAzimuth = 0.0D;
        this.maxAzimuth = 0.7853981633974483D;
        this.writeResultColumn = false;
        this.minWidth = 20000.0D;
        this.minHeight = 200.0D;
        this.useGroups = false;
        this.groupSize = 1;
        this.exportEnabled = false;
        this.shotName = "";
        this.firstPrefix = "";
        this.secondPrefix = "";
        this.firstFileName = "";
        this.secondFileName = "";
        // Initial flags for the ProgressTask base state: cancelled starts true, paused false, and
        // the modified flag is cleared so a new task does not count as changed.
        this.cancelled = true;
        this.taskName = stringTable[30];
        this.paused = false;
        this.logLimit = 512;
        this.enabled = true;
        super.modified = false;
    }

    public double searchRadius;
    public int stepCount;
    public boolean applyCorrection;
    public String valueColumn;
    public double offset;
    /**
     * Receives every correction, smoothing, scaling and history call during execute, and is passed
     * to each ChunkWorker, so all workers write into this one object.
     */
    public AnalysisProject output;
    public boolean checkRange;
    public double minAzimuth;
    public double maxAzimuth;
    public boolean writeResultColumn;
    public double minWidth;
    public double minHeight;
    public boolean useGroups;
    /**
     * Only takes effect when useGroups is set and the value is at least 2; execute forces
     * useGroups off otherwise.
     */
    public int groupSize;
    public boolean exportEnabled;
    public String shotName;
    public String firstPrefix;
    public String secondPrefix;
    public String firstFileName;
    public String secondFileName;
    /**
     * Filled once by the static initializer below; constants, column names, query and history
     * texts are all looked up by index in this table.
     */
    private static final String[] stringTable;

    /**
     * Turns accumulated sums into averages and re-keys them: each accumulator's key is used as a
     * row index into ta, and the value of the given column in that row becomes its new key. The
     * items are changed in place and stored in a new map; any exception is passed to
     * ExceptionMonitor and null is returned.
     */
    protected HashMap_Integers<CellAccumulator> fillFromTable(Table_Abstract ta, String column, HashMap_Integers<CellAccumulator> cells)
    {
        boolean abort;

        // The flag is copied once, so a change made during the loop has no effect on this call.
        abort = abortFlag;

        try
        {
            HashMap_Integers gridCellValues = new HashMap_Integers();
            int columnIndex = ta.column_indexOfColumn(column);
            ArrayList<CellAccumulator> values = (ArrayList<CellAccumulator>) (ArrayList) cells.getValues();

            int index = 0;

            do
            {
                if (values.size() <= index)
                {
                    break;
                }

                CellAccumulator item = values.get(index);
                item.key = ta.getInt(item.key, columnIndex);
                // Divides both sums by the sample count, e.g. sum 30 over count 4 gives 7.5, which
                // is also copied into result as the average.
                item.sum /= item.count;
                item.sumSecondary /= item.count;
                item.result = item.sum;

                index++;

                // This check comes after the item has already been averaged and re-keyed, so with
                // the flag set the first item is changed but never stored and the method returns
                // an empty map.
                if ((abort))
                {
                    break;
                }

                // The item is stored under the key value read from the table, not under its old
                // row index.
                gridCellValues.put(item, Integer.valueOf(item.key));

            } while (true);

            return gridCellValues;
        }
        catch (Exception exp)
        {
            ExceptionMonitor.add(exp);
            return null;
        }
    }

    /**
     * Returns true when it finishes or stops normally and false when the started flag stops it
     * before the iterations or an exception is caught. Steps run in a fixed order: optional
     * correction load, column lookups, two trace scans that size and fill the workers, history
     * header, iterations, collection of corrections, optional result write-back and a closing
     * history entry.
     */
    @Override
    public boolean execute(IProgressMonitor pm)
    {
        boolean abort;

        abort = abortFlag;

        try
        {
            AppContext context = AppContext.getInstance();

            long startTime = System.currentTimeMillis();

            // Loads earlier corrections into output before any scanning; the query is built from
            // shotName and limited to 1,000,000 rows, and both loadCorrections calls read the same
            // table with different prefix and file arguments.
            if ((!abort) && (this.exportEnabled))
            {
                try
                {
                    DataSource2 ds = context.database();

                    String query = String.format(stringTable[24], new Object[]
                            {
                                this.shotName
                            });
                    Table_Abstract _table = ds.queryTable(this.shotName, query, 1000000);
                    this.output.loadCorrections(stringTable[25], _table, this.firstPrefix, this.secondPrefix, this.secondFileName);
                    this.output.loadCorrections(stringTable[21], _table, this.firstPrefix, this.secondPrefix, this.firstFileName);
                }
                catch (Exception exp)
                {
                    exp.printStackTrace();
                    // A failed load only turns export off for the rest of this run, so no
                    // corrections are saved later; the analysis itself still goes ahead.
                    this.exportEnabled = false;
                }
            }

            // The local count is one more than the field, e.g. 10 becomes 11, and the last
            // iteration skips smoothing and scaling.
            int iterationCount = this.iterationCount + 1;

            ITraceTable inputTable = context.traceData().traceTable();
            // Column indexes are resolved once here and reused for every trace; the shot table and
            // the receiver table are read with the same set of column names.
            int shotKeyColumn = inputTable.column_indexOfColumn(stringTable[16]);
            int receiverKeyColumn = inputTable.column_indexOfColumn(stringTable[13]);
            int valueColumnIndex = inputTable.column_indexOfColumn(this.valueColumn);
            int traceExcludeColumn = inputTable.column_indexOfColumn(stringTable[7]);

            Table_Abstract sourceTable = context.shotTable();
            HashMap_Integer shotRows = context.shotIndexMap();
            int shotXColumn = sourceTable.column_indexOfColumn(stringTable[12]);
            int shotYColumn = sourceTable.column_indexOfColumn(stringTable[11]);
            int shotExtraColumn = sourceTable.column_indexOfColumn(stringTable[10]);
            int shotExcludeColumn = sourceTable.column_indexOfColumn(stringTable[7]);

            int shotOptionalColumn = -9999;

            // The receiver table starts as the shot table and is replaced by the context's
            // receiver table unless the abort flag is set; the optional shot column stays at -9999
            // unless the shot table has it.
            Table_Abstract receiverTable = sourceTable;
            if (!abort)
            {
                if (sourceTable.column_exists(stringTable[6]))
                {
                    shotOptionalColumn = sourceTable.column_indexOfColumn(stringTable[6]);
                }
                receiverTable = context.receiverTable();
            }

            HashMap_Integer receiverRows = context.receiverIndexMap();
            int receiverXColumn = receiverTable.column_indexOfColumn(stringTable[12]);
            int receiverYColumn = receiverTable.column_indexOfColumn(stringTable[11]);
            int receiverExtraColumn = receiverTable.column_indexOfColumn(stringTable[10]);
            int receiverExcludeColumn = receiverTable.column_indexOfColumn(stringTable[7]);

            AzimuthSelector azimuthSelector = new AzimuthSelector();
            // The selector is limited to the [minAzimuth, maxAzimuth] range and is used only when
            // checkRange is set.
            azimuthSelector.setLimits(this.minAzimuth, this.maxAzimuth, true);

            // Result writing is kept on only when the trace table already has the result column,
            // so resultColumnIndex below is valid whenever writing is on.
            this.writeResultColumn = ((this.writeResultColumn) && ((abort) || (inputTable.column_exists(stringTable[4]))));

            // Both sizes are clamped to at least 100, e.g. a minHeight of 50 becomes 100; the
            // defaults 20000 and 200 are unchanged.
            this.minWidth = Math.max(this.minWidth, 100.0D);
            this.minHeight = Math.max(this.minHeight, 100.0D);

            int resultColumnIndex = -9999;

            if (!abort)
            {
                if (this.writeResultColumn)
                {
                    resultColumnIndex = inputTable.column_indexOfColumn(stringTable[4]);
                }
                pm.setMessage_Level1(String.format(stringTable[18], new Object[0]));
            }

            int traceCount = 0;
            int groupCounter = 0;

            // Grouping with a group size of 0 or 1 would keep every trace anyway, so it is
            // switched off unless the size is at least 2.
            this.useGroups = ((this.useGroups) && ((abort) || (this.groupSize >= 2)));

            ArrayList workers = new ArrayList();
            ChunkWorker worker = null;

            int batchCount = 0;
            int batchSize = 0;

            int recordId = 0;

            double groupDistance = this.maxDistance / 4.0D;

            // the first pass counts the usable traces, the second one hands them to the workers
            int pass = 0;
            while (pass <= 1)
            {
                // traceCount restarts for each scan: after the first scan it holds the number of
                // traces that pass the filters, and after the second the number handed to workers.
                traceCount = 0;

                if ((abort))
                {
                    break;
                }

                long trc = 0L;
                while (trc < inputTable.rowCount())
                {
                    // The started flag ends the scan early; the check after the scans then returns
                    // false.
                    if (this.started)
                    {
                        break;
                    }

                    // Every trace's result cell is first set to -9999 on both scans, so traces
                    // that no worker processes keep that value.
                    if (resultColumnIndex >= 0)
                    {
                        inputTable.putFloat(trc, resultColumnIndex, -9999.0F);
                    }

                    int shotKey = inputTable.getInt(trc, shotKeyColumn);
                    int receiverKey = inputTable.getInt(trc, receiverKeyColumn);
                    int excluded = inputTable.getInt(trc, traceExcludeColumn);

                    // Traces whose shot or receiver key has no row in the index maps are skipped
                    // without error.
                    if ((shotRows.containsKey(shotKey)) && (receiverRows.containsKey(receiverKey)))
                    {
                        int shotRow = shotRows.get(shotKey);
                        int receiverRow = receiverRows.get(receiverKey);
                        // offset is added before the threshold check, so a raw value of 15 with
                        // offset 5 reaches 20 and passes.
                        float value = inputTable.getFloat(trc, valueColumnIndex) + (float) this.offset;

                        if ((value >= 20.0F) && (excluded == 0)
                                && (!sourceTable.getBool(shotRow, shotExcludeColumn))
                                && (!receiverTable.getBool(receiverRow, receiverExcludeColumn)))
                        {
                            double shotX = sourceTable.getDouble(shotRow, shotXColumn);
                            double shotY = sourceTable.getDouble(shotRow, shotYColumn);
                            // these values are read but not used
                            sourceTable.getDouble(shotRow, shotExtraColumn);
                            if (shotOptionalColumn >= 0)
                            {
                                sourceTable.getDouble(shotRow, shotOptionalColumn);
                            }
                            double receiverX = receiverTable.getDouble(receiverRow, receiverXColumn);
                            double receiverY = receiverTable.getDouble(receiverRow, receiverYColumn);
                            receiverTable.getDouble(receiverRow, receiverExtraColumn);

                            double dx = shotX - receiverX;
                            double dy = shotY - receiverY;
                            // The added 0.01 keeps the distance positive even when shot and
                            // receiver coincide, where it is 0.1 instead of 0.
                            double distance = Math.sqrt(dx * dx + dy * dy + 0.01);

                            // With checkRange off every trace passes; otherwise the shot–receiver
                            // direction from atan2(dy, dx), in radians, must fall inside the
                            // selector's limits.
                            boolean accepted = (!this.checkRange) || (!(distance > 0.0D))
                                    || (azimuthSelector.accept(Math.atan2(dy, dx)));

                            if ((accepted) && (distance > this.minDistance) && (distance < this.maxDistance))
                            {
                                boolean use = false;

                                // Traces closer than maxDistance / 4 are always used; farther ones
                                // go through the group counter, which is not reset between the two
                                // scans.
                                if ((!this.useGroups) || (distance < groupDistance))
                                {
                                    use = (pass == 1);
                                    if (pass == 0)
                                    {
                                        traceCount++;
                                    }
                                }
                                else
                                {
                                    // distant traces are thinned out to every groupSize-th one
                                    if (groupCounter % this.groupSize == 0)
                                    {
                                        use = (pass == 1);
                                        if (pass == 0)
                                        {
                                            traceCount++;
                                        }
                                    }
                                    groupCounter++;
                                }

                                if (use)
                                {
                                    // The worker receives the offset-adjusted value, the shot and
                                    // receiver row indexes and the trace number, which later lets
                                    // results be mapped back to the trace.
                                    worker.addTrace(value, shotRow, receiverRow, trc);
                                    batchCount++;

                                    // A full batch is flushed and the next worker takes over; for
                                    // example with 1000 counted traces and two workers the batch
                                    // size is 520, so the first worker gets 520 traces and the
                                    // second the rest.
                                    if (batchCount >= batchSize)
                                    {
                                        worker.flush();
                                        recordId++;
                                        // Once every worker has had a batch, further traces keep
                                        // going to the last worker instead of indexing past the
                                        // list.
                                        if (recordId < this.workerCount)
                                        {
                                            worker = (ChunkWorker) workers.get(recordId);
                                        }
                                        batchCount = 0;
                                    }

                                    traceCount++;
                                }
                            }
                        }
                    }

                    trc += 1L;
                }

                // The last worker's partial batch is flushed here because the loop only flushes
                // when a batch is full.
                if ((pass == 1) && (batchCount >= 1))
                {
                    worker.flush();
                }

                if (pass == 0)
                {
                    // The extra 20 makes batchSize times workerCount exceed the counted traces, so
                    // the count from the first scan fits into workerCount batches.
                    batchSize = 20 + traceCount / this.workerCount;

                    int s = 0;
                    while (s < this.workerCount)
                    {
                        // Workers are created only after the first scan, since batchSize depends
                        // on its count; each gets this task, its index and the shared output.
                        ChunkWorker worker2 = new ChunkWorker(this, s, this.output, batchSize);
                        workers.add(worker2);
                        s++;
                    }
                    recordId = 0;
                    worker = (ChunkWorker) workers.get(recordId);
                }

                pass++;
            }

            long totalWork = 0L;

            if (!abort)
            {
                if (this.started)
                {
                    return false;
                }

                System.gc();
                System.gc();

                if (this.started)
                {
                    return false;
                }

                // The progress divisor is one more than traces times iterations, e.g. 500 traces
                // and 11 iterations give 5501, so it is never zero even when no trace was used.
                totalWork = 1L + (long) traceCount * iterationCount;
            }

            History history = this.output.history();

            // The header records the run's parameters in the project history before iterating; the
            // two group entries are mutually exclusive unless the abort flag is set.
            if ((abort) || (history != null))
            {
                if (!abort)
                {
                    this.output.history().addWithTime(stringTable[8]);
                    this.output.history().add(stringTable[15] + Double.toString(this.minDistance));
                    this.output.history().add(stringTable[9] + Double.toString(this.maxDistance));
                    this.output.history().add(stringTable[17] + Double.toString(this.searchRadius));
                    this.output.history().add(stringTable[22] + Integer.toString(this.workerCount));
                    this.output.history().add(stringTable[5] + Integer.toString(this.stepCount));
                    history = this.output.history();
                }
                history.add(stringTable[23] + this.valueColumn);

                if ((abort) || (!this.useGroups) || (this.groupSize <= 1))
                {
                    this.output.history().add(stringTable[14]);
                }
                if ((abort) || ((this.useGroups) && (this.groupSize > 1)))
                {
                    this.output.history().add(stringTable[26] + Integer.toString(this.groupSize));
                }
            }

            if (!abort)
            {
                HashMap_Integers shotCells = new HashMap_Integers();

                HashMap_Integers receiverCells = new HashMap_Integers();

                int iteration = 1;

                // Iterations are numbered from 1 to the extended count; the started flag ends the
                // loop before a new iteration begins.
                while (iteration <= iterationCount)
                {
                    if (this.started)
                    {
                        break;
                    }

                    pm.setMessage_Level1(String.format(stringTable[29], new Object[]
                            {
                                Integer.valueOf(iteration), Integer.valueOf(iterationCount)
                            }));

                    // The final iteration replaces the progress message with a different text.
                    if (iteration == iterationCount)
                    {
                        pm.setMessage_Level1(String.format(stringTable[3], new Object[]
                                {
                                    Integer.valueOf(iteration), Integer.valueOf(iterationCount)
                                }));
                    }

                    long lastUpdate = System.currentTimeMillis();

                    for (ChunkWorker worker2 : (ArrayList<ChunkWorker>) workers)
                    {
                        worker2.iteration = iteration;
                        worker2.iterationCount = iterationCount;
                    }

                    // Every iteration but the last prepares the output and lowers its percent
                    // limit by 10 per iteration: 90 at iteration 1, 50 at 5, and never below 10.
                    if (iteration < iterationCount)
                    {
                        this.output.startIteration();
                        this.output.prepareUpdate();

                        this.output.percentLimit = (100.0F - 10.0F * iteration);
                        this.output.percentLimit = Math.max(this.output.percentLimit, 10.0F);

                        if (this.exportEnabled)
                        {
                            this.output.saveCorrections(stringTable[21], stringTable[25]);
                        }

                    }

                    // Fresh RunnerThread objects are built every iteration because a Java thread
                    // cannot be started twice; the ChunkWorker objects and their state are reused.
                    ArrayList _list2 = new ArrayList();

                    for (ChunkWorker wor : (ArrayList<ChunkWorker>) workers)
                    {
                        _list2.add(new RunnerThread(this, wor));
                    }
                    for (RunnerThread thread : (ArrayList<RunnerThread>) _list2)
                    {
                        thread.start();
                    }

                    System.out.println(stringTable[1]);

                    for (RunnerThread thread : (ArrayList<RunnerThread>) _list2)
                    {
                        if (!thread.isAlive())
                        {
                            System.out.println(stringTable[20]);
                        }
                    }

                    boolean running = true;
                    // Polls every 100 ms until no thread is alive, which acts as a join on all
                    // workers.
                    while (running)
                    {
                        running = false;

                        for (RunnerThread thread : (ArrayList<RunnerThread>) _list2)
                        {
                            running = ((running) || (thread.isAlive()));
                        }

                        if (running)
                        {
                            Thread.sleep(100L);
                        }

                        long now = System.currentTimeMillis();

                        // Progress is reported at most about once a second, as the sum of all
                        // workers' progress over totalWork.
                        if (now - lastUpdate > 1000L)
                        {
                            long j = 0L;

                            for (ChunkWorker wor : (ArrayList<ChunkWorker>) workers)
                            {
                                j += wor.progress;
                            }
                            pm.setPercentDone(100.0D * j / totalWork);
                            lastUpdate = now;
                        }
                    }
                    System.out.println(stringTable[19]);

                    if (iteration < iterationCount)
                    {
                        if (!this.started)
                        {
                            // Smoothing parameters tighten as iterations go on: iteration 1 uses
                            // 1.04/0.96 with skip 10, coarse search and 20; iterations 2 to 5 use
                            // 1.015/0.985 with 8 and 15; from 6 on 1.005/0.995, stepCount, no
                            // coarse search and 10.
                            float F1 = 1.04F;
                            float F2 = 0.96F;
                            float F3 = 0.5F;
                            int systemDefaultSkipIndex = 10;
                            int coarseSearch = 1;
                            float skipIndex_30 = 20.0F;

                            if (iteration >= 2)
                            {
                                F1 = 1.015F;
                                F2 = 0.985F;
                                systemDefaultSkipIndex = 8;
                                skipIndex_30 = 15.0F;
                            }

                            if (iteration >= 6)
                            {
                                F3 = 0.5F;
                                F1 = 1.005F;
                                F2 = 0.995F;
                                systemDefaultSkipIndex = this.stepCount;
                                coarseSearch = 0;
                                skipIndex_30 = 10.0F;
                            }

                            if (iteration < iterationCount)
                            {
                                this.output.smooth(systemDefaultSkipIndex, coarseSearch, F1, F2, F3, iterationCount, iteration, skipIndex_30);
                            }

                            if (this.applyCorrection)
                            {
                                this.output.applyReference(this.output.reference());
                            }

                        }

                        // The scale factor falls from about 1.015 toward 1.001, e.g. iteration 5
                        // of 11 gives 1.015 − 5 × 0.014 / 11 ≈ 1.0086.
                        float rateSweep = 1.015F - iteration * 0.013999939F / iterationCount;
                        this.output.scaleBy(rateSweep);

                        if (this.exportEnabled)
                        {
                            this.output.saveCorrections(stringTable[21], stringTable[25]);
                        }

                        this.output.refresh();
                    }

                    // Each iteration's history line holds the mean score per worker, e.g. scores
                    // 3.0 and 5.0 over two workers give 4.0.
                    double totLoc = 0.0D;

                    for (ChunkWorker wor : (ArrayList<ChunkWorker>) workers)
                    {
                        totLoc += wor.score;
                    }
                    history = this.output.history();
                    if (history != null)
                    {
                        String line = String.format(stringTable[0], new Object[]
                                {
                                    Integer.valueOf(iteration), Double.valueOf(totLoc / workers.size())
                                });
                        this.output.history().addWithTimeNoSpace(line);

                    }
                    // Every iteration, the last included, ends by refreshing the output, applying
                    // its reference and saving the history.
                    this.output.refresh();
                    this.output.applyReference(this.output.reference());
                    history = this.output.history();
                    history.save();

                    iteration++;
                }
                this.output.finish();

                // Each worker adds its receiver and shot accumulators into the shared maps;
                // fillFromTable then averages them and re-keys each from row index to the key
                // column value.
                if (!this.started)
                {
                    for (ChunkWorker wor : (ArrayList<ChunkWorker>) workers)
                    {
                        wor.collect(receiverCells, wor.receiverAccumulators);
                        wor.collect(shotCells, wor.shotAccumulators);
                    }
                    this.output.shotCorrections = fillFromTable(sourceTable, stringTable[16], shotCells);
                    this.output.receiverCorrections = fillFromTable(receiverTable, stringTable[13], receiverCells);
                    this.output.applyReference(this.output.reference());
                    this.output.commit();
                }

                // Workers' result rows are written back into the trace table; the value is read as
                // an integer and stored as a float.
                if ((!this.started) && (this.writeResultColumn))
                {
                    try
                    {
                        int trIdx = 0;
                        while (trIdx < workers.size())
                        {
                            ChunkWorker wor2 = (ChunkWorker) workers.get(trIdx);

                            long j = 0L;

                            while (j < wor2.results.rowCount())
                            {
                                float valueTracking = wor2.results.getInt(j, wor2.valueColumn);
                                long s = wor2.results.getInt(j, wor2.sectionColumn);
                                long t = wor2.results.getInt(j, wor2.rowColumn);
                                // The trace position is rebuilt as section × 1,000,000 + row, e.g.
                                // section 2, row 345 gives 2000345.
                                long id = s * 1000000L + t;
                                inputTable.putFloat(id, resultColumnIndex, valueTracking);

                                j += 1L;
                            }
                            trIdx++;
                        }
                        inputTable.saveCurrentSection();
                    }
                    catch (Exception exp)
                    {
                        exp.printStackTrace();
                    }
                }

                if (this.output.history() == null)
                {
                    return true;
                }
            }

            if ((!abort) && (!this.started))
            {
                this.output.history().add(stringTable[2]);
                long estimatedTime = System.currentTimeMillis() - startTime;
                // The cast to int happens before the division by 1000, so 125000 ms becomes 125
                // seconds.
                String time = Tools_Strings.runTimeMessage((int) estimatedTime / 1000);
                this.output.history().add(stringTable[27] + time);
            }
            else
            {
                // This entry is written when the abort flag was set or the started flag stopped
                // the run.
                this.output.history().add(stringTable[28]);
            }

            this.output.history().save();

            return true;
        }
        catch (Exception exp)
        {
            // Any failure is handed to ExceptionMonitor and reported as false.
            ExceptionMonitor.add(exp);
            return false;
        }
    }

    // decodes the string table
    static
    {
        // Fills all 32 slots of stringTable in order: the first pass, with card -1, takes the
        // default branch and fills slot 0, and every later pass fills the next slot up to 31.
        String cypherText = "";
        String[] table = new String[32];
        String[] cards = table;
        int position = 0;
        int card = -1;
        decode:
        do
        {
            char[] deck = cypherText.toCharArray();
            int dealer = deck.length;
            int nextPlayer = 0;
            do
            {
                if (dealer <= nextPlayer)
                {
                    break;
                }
                // Each character is XORed with one of five key values chosen by its position
                // modulo 5, so the key repeats every five characters.
                int passAround = nextPlayer % 5;
                switch (passAround)
                {
                case 0:
                    passAround = 40;
                    break;
                case 1:
                    passAround = 95;
                    break;
                case 2:
                    passAround = 13;
                    break;
                case 3:
                    passAround = 3;
                    break;
                default:
                    passAround = 30;
                }
                deck[nextPlayer] = (char) (deck[nextPlayer] ^ passAround);
                nextPlayer++;
            }
            while (true);
            String rotor2 = new String(deck).intern();
            // card tracks which slot comes next; each branch stores the text, moves position one
            // slot up and advances card.
            switch (card)
            {
            case 0:
                cards[position] = rotor2;
                cards = table;
                position = 2;
                cypherText = "";
                card = 1;
                break;
            case 1:
                cards[position] = rotor2;
                cards = table;
                position = 3;
                cypherText = "";
                card = 2;
                break;
            case 2:
                cards[position] = rotor2;
                cards = table;
                position = 4;
                cypherText = "";
                card = 3;
                break;
            case 3:
                cards[position] = rotor2;
                cards = table;
                position = 5;
                cypherText = "";
                card = 4;
                break;
            case 4:
                cards[position] = rotor2;
                cards = table;
                position = 6;
                cypherText = "";
                card = 5;
                break;
            case 5:
                cards[position] = rotor2;
                cards = table;
                position = 7;
                cypherText = "";
                card = 6;
                break;
            case 6:
                cards[position] = rotor2;
                cards = table;
                position = 8;
                cypherText = "";
                card = 7;
                break;
            case 7:
                cards[position] = rotor2;
                cards = table;
                position = 9;
                cypherText = "";
                card = 8;
                break;
            case 8:
                cards[position] = rotor2;
                cards = table;
                position = 10;
                cypherText = "";
                card = 9;
                break;
            case 9:
                cards[position] = rotor2;
                cards = table;
                position = 11;
                cypherText = "";
                card = 10;
                break;
            case 10:
                cards[position] = rotor2;
                cards = table;
                position = 12;
                cypherText = "";
                card = 11;
                break;
            case 11:
                cards[position] = rotor2;
                cards = table;
                position = 13;
                cypherText = "";
                card = 12;
                break;
            case 12:
                cards[position] = rotor2;
                cards = table;
                position = 14;
                cypherText = "";
                card = 13;
                break;
            case 13:
                cards[position] = rotor2;
                cards = table;
                position = 15;
                cypherText = "";
                card = 14;
                break;
            case 14:
                cards[position] = rotor2;
                cards = table;
                position = 16;
                cypherText = "";
                card = 15;
                break;
            case 15:
                cards[position] = rotor2;
                cards = table;
                position = 17;
                cypherText = "";
                card = 16;
                break;
            case 16:
                cards[position] = rotor2;
                cards = table;
                position = 18;
                cypherText = "";
                card = 17;
                break;
            case 17:
                cards[position] = rotor2;
                cards = table;
                position = 19;
                cypherText = "";
                card = 18;
                break;
            case 18:
                cards[position] = rotor2;
                cards = table;
                position = 20;
                cypherText = "";
                card = 19;
                break;
            case 19:
                cards[position] = rotor2;
                cards = table;
                position = 21;
                cypherText = "";
                card = 20;
                break;
            case 20:
                cards[position] = rotor2;
                cards = table;
                position = 22;
                cypherText = "";
                card = 21;
                break;
            case 21:
                cards[position] = rotor2;
                cards = table;
                position = 23;
                cypherText = "";
                card = 22;
                break;
            case 22:
                cards[position] = rotor2;
                cards = table;
                position = 24;
                cypherText = "";
                card = 23;
                break;
            case 23:
                cards[position] = rotor2;
                cards = table;
                position = 25;
                cypherText = "";
                card = 24;
                break;
            case 24:
                cards[position] = rotor2;
                cards = table;
                position = 26;
                cypherText = "";
                card = 25;
                break;
            case 25:
                cards[position] = rotor2;
                cards = table;
                position = 27;
                cypherText = "";
                card = 26;
                break;
            case 26:
                cards[position] = rotor2;
                cards = table;
                position = 28;
                cypherText = "";
                card = 27;
                break;
            case 27:
                cards[position] = rotor2;
                cards = table;
                position = 29;
                cypherText = "";
                card = 28;
                break;
            case 28:
                cards[position] = rotor2;
                cards = table;
                position = 30;
                cypherText = "";
                card = 29;
                break;
            case 29:
                cards[position] = rotor2;
                cards = table;
                position = 31;
                cypherText = "";
                card = 30;
                break;
            // The last branch fills slot 31, publishes the table and leaves the labelled loop,
            // which otherwise repeats.
            case 30:
                cards[position] = rotor2;
                stringTable = table;
                break decode;
            default:
                cards[position] = rotor2;
                cards = table;
                position = 1;
                cypherText = "";
                card = 0;
            }

        }
        while (true);
    }
}
