/*
 * Estimates per-shot and per-receiver values from trace picks through a multi-pass, multithreaded
 * solve run against a shared AnalysisProject. execute first filters trace rows by station lookup,
 * pick value, exclusion flags, azimuth and shot-receiver distance. It then scans the rows twice,
 * once to count them and once to deal them out in even chunks to ChunkWorkers, and runs every pass
 * on fresh WorkerThreads while polling their progress. Between passes the project is smoothed and
 * rescaled with parameters that tighten as passes go on. After the last pass the workers'
 * accumulators are averaged into maps keyed by station column and committed, results may be
 * written back per trace, and settings and run time go to the project history.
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
import java.util.Iterator;

/**
 * Its public fields are the run settings; execute reads them, and may overwrite azimuthEnabled,
 * minWindow, maxWindow, multiPart, partCount and hasError before using them.
 */
public class AzimuthSolver extends WorkerActionBase
{
    /**
     * Sets how many ChunkWorkers and threads each pass uses; it is also the divisor when the
     * counted traces are split into chunks.
     */
    public int threadCount;
    /**
     * execute runs one pass more than this value, so the default of 10 gives 11 passes, the last
     * of which does no smoothing or rescaling.
     */
    public int passCount;
    /**
     * Upper distance bound, exclusive; a quarter of it marks where multi-part thinning of far
     * traces begins.
     */
    public double maxRange;
    /**
     * Lower distance bound, exclusive: a trace must be strictly farther than this.
     */
    public double minRange;
    public double stepSize;
    /**
     * Becomes the smoothing count handed to context2.smooth from pass 6 on.
     */
    public int copyCount;
    /**
     * When true, the project's reference is applied again after each between-pass smoothing.
     */
    public boolean saveResults;
    /**
     * Name of the trace-table column holding each trace's pick value; the constructor sets it from
     * STRINGS[1].
     */
    public String sourceColumn;
    /**
     * Added to every pick value before the minimum-value test, so it also moves which traces pass
     * that test.
     */
    public double offset;
    /**
     * Shared project model that the workers get, and that execute smooths, rescales, refreshes and
     * commits between and after passes.
     */
    public AnalysisProject context2;
    /**
     * Controls only whether each trace's azimuth is run through the AzimuthSelector; no distance
     * test depends on it.
     */
    public boolean useDistanceLimit;
    /**
     * Lower azimuth limit in radians, as taken by AzimuthSelector.setLimits and compared with
     * atan2 results.
     */
    public double minAzimuth;
    public double maxAzimuth;
    /**
     * Asks for per-trace results to be written back; execute clears it when the trace table lacks
     * the result column.
     */
    public boolean azimuthEnabled;
    /**
     * Raised to at least 100 by execute; the shown code reads it nowhere else.
     */
    public double minWindow;
    public double maxWindow;
    /**
     * Multi-part mode thins far traces to every partCount-th one; it stays on only when partCount
     * is 2 or more, or when the trace table is too large.
     */
    public boolean multiPart;
    public int partCount;
    /**
     * When set, stored values are loaded at the start of execute and saved before and after each
     * non-final pass's update; a failed load clears it.
     */
    public boolean hasError;
    /**
     * Table name used both to build the load request and as the table argument of loadTable.
     */
    public String shotName;
    public String receiverName;
    public String sourceName;
    public String secondaryName;
    public String sourceLabel;
    /**
     * Static counter raised by the constructor under a condition.
     */
    public static int instanceCount;
    /**
     * Holds the 32 text constants, filled once by the static initializer and indexed by position
     * everywhere in this class.
     */
    private static final String[] STRINGS;
    
    /**
     * Loads one table named by shotName and hands it twice to context2.loadCorrections, once with
     * sourceLabel and once with secondaryName as the last argument. The two calls use the same
     * receiver and source names.
     */
    private void loadErrorData(final AppContext instance) {
        try {
            final DataSource2 dataSource = instance.database();
            // The request comes from a format template with shotName filled in.
            final String request = String.format(AzimuthSolver.STRINGS[20], this.shotName);
            final Table_Abstract loadedTable = dataSource.loadTable(this.shotName, request, 1000000);
            this.context2.loadCorrections(AzimuthSolver.STRINGS[15], loadedTable, this.receiverName, this.sourceName, this.sourceLabel);
            this.context2.loadCorrections(AzimuthSolver.STRINGS[5], loadedTable, this.receiverName, this.sourceName, this.secondaryName);
        }
        catch (Exception exception) {
            // Any failure in the database call or either load is printed, and hasError is then
            // cleared so that later passes skip saving corrections.
            exception.printStackTrace();
            this.hasError = false;
        }
    }
    
    /**
     * Turns summed accumulators into averages keyed by a table column. On entry each sample's key
     * is a row index into table; the key is replaced by that row's column value and the sample is
     * re-keyed under it. For example, sum 30 and count 3 with row 7 holding value 1205 gives
     * result 10 filed under 1205. On any exception the method returns null, and that null becomes
     * the project field being assigned.
     */
    protected HashMap_Integers<CellAccumulator> fillColumnValues(final Table_Abstract table, final String column, final HashMap_Integers<CellAccumulator> samples) {
        try {
            final HashMap_Integers result = new HashMap_Integers();
            final int columnIndex = table.column_indexOfColumn(column);
            for (final CellAccumulator sample : samples.getValues()) {
                // Reassigning key here mutates the shared CellAccumulator itself, not a copy, so
                // the worker-held object now carries the column value.
                sample.key = table.getInt(sample.key, columnIndex);
                // From here on sum holds the mean per count, and result copies that mean.
                sample.sum /= sample.count;
                sample.sumSecondary /= sample.count;
                sample.result = sample.sum;
                result.put(sample, sample.key);
            }
            return (HashMap_Integers<CellAccumulator>) result;
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
            return null;
        }
    }
    
    /**
     * Runs the whole solve and returns false if it is cancelled during trace distribution or if an
     * exception escapes. It returns true otherwise, including when passes stop early because of a
     * cancel.
     */
    @Override
    public boolean execute(final IProgressMonitor progressMonitor) {
        try {
            final AppContext instance = AppContext.getInstance();
            final long startTime = System.currentTimeMillis();
            if (this.hasError) {
                this.loadErrorData(instance);
            }
            // Local pass count: one more than the field, for example 10 + 1 = 11.
            int passCount = this.passCount + 1;
            final ITraceTable traceTable = instance.getTraceData().traceTable();
            final int shotKeyColumn = traceTable.column_indexOfColumn(AzimuthSolver.STRINGS[6]);
            final int receiverKeyColumn = traceTable.column_indexOfColumn(AzimuthSolver.STRINGS[14]);
            final int valueColumn = traceTable.column_indexOfColumn(this.sourceColumn);
            final int traceFlagColumn = traceTable.column_indexOfColumn(AzimuthSolver.STRINGS[19]);
            final double workTotal = passCount * traceTable.rowCount();
            double workDone = 0.0;
            final Table_Abstract shotTable = instance.shotTable();
            final HashMap_Integer shotIndexMap = instance.shotIndexMap();
            final int shotXColumn = shotTable.column_indexOfColumn(AzimuthSolver.STRINGS[2]);
            final int shotYColumn = shotTable.column_indexOfColumn(AzimuthSolver.STRINGS[17]);
            final int shotExtraColumn = shotTable.column_indexOfColumn(AzimuthSolver.STRINGS[12]);
            final int shotFlagColumn = shotTable.column_indexOfColumn(AzimuthSolver.STRINGS[19]);
            // A value of -9999 marks the optional shot column as absent; it is only looked up when
            // the table has it.
            int shotOptionalColumn = -9999;
            if (shotTable.column_exists(AzimuthSolver.STRINGS[24])) {
                shotOptionalColumn = shotTable.column_indexOfColumn(AzimuthSolver.STRINGS[24]);
            }
            final Table_Abstract receiverTable = instance.receiverTable();
            final HashMap_Integer receiverIndexMap = instance.receiverIndexMap();
            final int receiverXColumn = receiverTable.column_indexOfColumn(AzimuthSolver.STRINGS[2]);
            final int receiverYColumn = receiverTable.column_indexOfColumn(AzimuthSolver.STRINGS[17]);
            final int receiverExtraColumn = receiverTable.column_indexOfColumn(AzimuthSolver.STRINGS[12]);
            final int receiverFlagColumn = receiverTable.column_indexOfColumn(AzimuthSolver.STRINGS[19]);
            final AzimuthSelector azimuthSelector = new AzimuthSelector();
            // The selector is built once and reused for every trace's azimuth test in both
            // scanning passes.
            azimuthSelector.setLimits(this.minAzimuth, this.maxAzimuth, true);
            // Writing back results needs the STRINGS[21] column, so the request is dropped when
            // that column is missing and resultColumn keeps -9999.
            this.azimuthEnabled = (this.azimuthEnabled && traceTable.column_exists(AzimuthSolver.STRINGS[21]));
            // Both windows are floored at 100: the defaults 20000 and 200 pass through unchanged,
            // while 40 would become 100.
            this.minWindow = Math.max(this.minWindow, 100.0);
            this.maxWindow = Math.max(this.maxWindow, 100.0);
            int resultColumn = -9999;
            if (this.azimuthEnabled) {
                resultColumn = traceTable.column_indexOfColumn(AzimuthSolver.STRINGS[21]);
            }
            progressMonitor.setMessage_Level1(String.format(AzimuthSolver.STRINGS[28], new Object[0]));
            // A part count below 2 would thin nothing, so multi-part mode is turned off in that
            // case.
            this.multiPart = this.multiPart && this.partCount >= 2;
            final long maxRows = 2000000000L;
            if (traceTable.rowCount() > maxRows) {
                // Tables above two billion rows force multi-part mode with enough parts:
                // 5,000,000,000 rows gives 1 + 2 = 3 parts unless partCount is already larger.
                this.partCount = Math.max(this.partCount, 1 + (int)(traceTable.rowCount() / maxRows));
                this.multiPart = true;
            }
            final ArrayList<ChunkWorker> workers = new ArrayList<ChunkWorker>();
            ChunkWorker shotWorker = null;
            int recorded = 0;
            int perWorker = 0;
            int workerIndex = 0;
            // Traces at or beyond this distance count as far for thinning; with the default
            // maxRange of 12000 that is 3000.
            final double nearRange = this.maxRange / 4.0;
            int traceCount = 0;
            int farCount = 0;
            // Pass 0 counts the usable traces, pass 1 hands them out to the workers.
            for (int pass = 0; pass <= 1; ++pass) {
                // traceCount is reset each pass: after pass 0 it holds the number of traces to
                // distribute, and after pass 1 the number actually handed out, which sizes the
                // progress total.
                traceCount = 0;
                for (long row = 0L; row < traceTable.rowCount() && !this.cancelled; ++row) {
                    if (resultColumn >= 0) {
                        // Every row's result cell is first set to -9999, so traces that never get
                        // a worker result keep that marker.
                        traceTable.putFloat(row, resultColumn, -9999.0f);
                    }
                    final int shotKey = traceTable.getInt(row, shotKeyColumn);
                    final int receiverKey = traceTable.getInt(row, receiverKeyColumn);
                    final int traceFlag = traceTable.getInt(row, traceFlagColumn);
                    // Traces whose shot or receiver key is not in the index maps are skipped
                    // before any table row is read.
                    if (!shotIndexMap.containsKey(shotKey) || !receiverIndexMap.containsKey(receiverKey)) {
                        continue;
                    }
                    final int shotRow = shotIndexMap.get(shotKey);
                    final int receiverRow = receiverIndexMap.get(receiverKey);
                    final float value = traceTable.getFloat(row, valueColumn) + (float)this.offset;
                    // Written as a negation so that a NaN pick, for which every comparison is
                    // false, is skipped along with values below 20.
                    if (!(value >= 20.0f)) {
                        continue;
                    }
                    // A trace is dropped if its own flag is non-zero, or failing that its shot
                    // row's flag, or failing that its receiver row's flag; later lookups are
                    // skipped once one flag excludes it.
                    boolean excluded = traceFlag != 0;
                    if (!excluded) {
                        excluded = shotTable.getBool(shotRow, shotFlagColumn);
                    }
                    if (!excluded) {
                        excluded = receiverTable.getBool(receiverRow, receiverFlagColumn);
                    }
                    if (excluded) {
                        continue;
                    }
                    final double shotX = shotTable.getDouble(shotRow, shotXColumn);
                    final double shotY = shotTable.getDouble(shotRow, shotYColumn);
                    shotTable.getDouble(shotRow, shotExtraColumn);
                    double extra = 0.0;
                    if (shotOptionalColumn >= 0) {
                        shotTable.getDouble(shotRow, shotOptionalColumn);
                    }
                    final double receiverX = receiverTable.getDouble(receiverRow, receiverXColumn);
                    final double receiverY = receiverTable.getDouble(receiverRow, receiverYColumn);
                    receiverTable.getDouble(receiverRow, receiverExtraColumn);
                    final double dx = shotX - receiverX;
                    final double dy = shotY - receiverY;
                    // The 0.01 under the root keeps the distance at least 0.1 for finite
                    // coordinates, so a shot and receiver at the same spot still give a positive
                    // distance.
                    final double distance = Math.sqrt(dx * dx + dy * dy + 0.01);
                    boolean accepted = true;
                    if (this.useDistanceLimit && distance > 0.0) {
                        // atan2(dy, dx) gives the shot-from-receiver direction in radians within
                        // [-π, π], which the selector checks against the limits set above.
                        accepted = azimuthSelector.accept(Math.atan2(dy, dx));
                    }
                    if (!accepted) {
                        continue;
                    }
                    // Both range tests are strict and negated, so a distance equal to either
                    // limit, or NaN, rejects the trace.
                    if (!(distance > this.minRange)) {
                        continue;
                    }
                    if (!(distance < this.maxRange)) {
                        continue;
                    }
                    boolean selected;
                    if (this.multiPart && !(distance < nearRange)) {
                        // Far traces are thinned out to every partCount-th one.
                        selected = false;
                        // Counting starts at zero, so with partCount 3 the 1st, 4th, 7th… far
                        // traces are kept and the others dropped. farCount is not reset between
                        // the two passes.
                        if (farCount % this.partCount == 0) {
                            selected = pass == 1;
                            if (pass == 0) {
                                ++traceCount;
                            }
                        }
                        ++farCount;
                    }
                    else {
                        // Near traces, and all traces outside multi-part mode, are always selected
                        // in pass 1 and only counted in pass 0.
                        selected = pass == 1;
                        if (pass == 0) {
                            ++traceCount;
                        }
                    }
                    if (!selected) {
                        continue;
                    }
                    // Each pick is stored together with its shot row, receiver row and trace row,
                    // so results can be mapped back to the trace table later.
                    shotWorker.addTrace(value, shotRow, receiverRow, row);
                    ++recorded;
                    // A full chunk is flushed and filling moves to the next worker; the last
                    // worker stays current if the index runs past threadCount.
                    if (recorded >= perWorker) {
                        shotWorker.flush();
                        ++workerIndex;
                        if (workerIndex < this.threadCount) {
                            shotWorker = workers.get(workerIndex);
                        }
                        recorded = 0;
                    }
                    ++traceCount;
                }
                // The last, partly filled chunk still has to be flushed; when the count divides
                // exactly it was already flushed inside the loop.
                if (pass == 1 && recorded >= 1) {
                    shotWorker.flush();
                }
                if (pass == 0) {
                    // The 20 extra per chunk absorbs integer-division remainder: 1000 traces over
                    // 2 workers gives 520 each, so the first takes 520 and the second 480.
                    perWorker = 20 + traceCount / this.threadCount;
                    for (int j = 0; j < this.threadCount; ++j) {
                        workers.add(new ChunkWorker(this, j, this.context2, perWorker));
                    }
                    workerIndex = 0;
                    shotWorker = workers.get(workerIndex);
                }
            }
            // A cancel during scanning returns before any worker runs.
            if (this.cancelled) {
                return false;
            }
            // Garbage collection is requested twice between distribution and the solve passes, and
            // cancellation is checked again afterwards.
            System.gc();
            System.gc();
            if (this.cancelled) {
                return false;
            }
            // One unit per trace per pass, plus one so the progress divisor is never zero: 1000
            // traces over 11 passes gives 11001.
            final long progressTotal = 1L + (long)traceCount * passCount;
            final History history = this.context2.history();
            if (history != null) {
                this.context2.history().addWithTime(AzimuthSolver.STRINGS[26]);
                this.context2.history().add(AzimuthSolver.STRINGS[16] + Double.toString(this.minRange));
                this.context2.history().add(AzimuthSolver.STRINGS[9] + Double.toString(this.maxRange));
                this.context2.history().add(AzimuthSolver.STRINGS[23] + Double.toString(this.stepSize));
                this.context2.history().add(AzimuthSolver.STRINGS[11] + Integer.toString(this.threadCount));
                this.context2.history().add(AzimuthSolver.STRINGS[18] + Integer.toString(this.copyCount));
                this.context2.history().add(AzimuthSolver.STRINGS[29] + this.sourceColumn);
                // History records the part count only when multi-part mode actually ran with more
                // than one part; otherwise it records STRINGS[22].
                if (this.multiPart && this.partCount > 1) {
                    this.context2.history().add(AzimuthSolver.STRINGS[31] + Integer.toString(this.partCount));
                }
                else {
                    this.context2.history().add(AzimuthSolver.STRINGS[22]);
                }
            }
            final HashMap_Integers<CellAccumulator> shotSamples = new HashMap_Integers<CellAccumulator>();
            final HashMap_Integers<CellAccumulator> receiverSamples = new HashMap_Integers<CellAccumulator>();
            // Passes run from 1 up to passCount and stop before the next one starts if cancelled;
            // only passes below passCount update the project before and after their workers run.
            for (int k = 1; k <= passCount; ++k) {
                if (this.cancelled) {
                    break;
                }
                progressMonitor.setMessage_Level1(String.format(AzimuthSolver.STRINGS[4], k, passCount));
                if (k == passCount) {
                    // The last pass overwrites the message just set with its own template.
                    progressMonitor.setMessage_Level1(String.format(AzimuthSolver.STRINGS[10], k, passCount));
                }
                long lastUpdate = System.currentTimeMillis();
                final Iterator<ChunkWorker> passIterator = workers.iterator();
                while (passIterator.hasNext()) {
                    final ChunkWorker passWorker = passIterator.next();
                    // Workers learn the current pass number and total before their threads are
                    // created for this pass.
                    passWorker.iteration = k;
                    passWorker.iterationCount = passCount;
                }
                if (k < passCount) {
                    this.context2.startIteration();
                    this.context2.prepareUpdate();
                    // The limit drops by 10 per pass and is floored at 10: pass 1 gives 90, pass 5
                    // gives 50, pass 9 and later give 10.
                    this.context2.percentLimit = 100.0f - 10.0f * k;
                    this.context2.percentLimit = Math.max(this.context2.percentLimit, 10.0f);
                    if (this.hasError) {
                        this.context2.saveCorrections(AzimuthSolver.STRINGS[5], AzimuthSolver.STRINGS[15]);
                    }
                }
                // New WorkerThreads are built each pass, since a Java Thread cannot be started
                // twice; the ChunkWorkers and their data carry over.
                final ArrayList<WorkerThread> threads = new ArrayList<WorkerThread>();
                final Iterator<ChunkWorker> threadIterator = workers.iterator();
                while (threadIterator.hasNext()) {
                    threads.add(new WorkerThread(this, threadIterator.next()));
                }
                final Iterator<WorkerThread> startIterator = threads.iterator();
                while (startIterator.hasNext()) {
                    startIterator.next().start();
                }
                System.out.println(AzimuthSolver.STRINGS[3]);
                // Threads that have already finished right after start only cause a console
                // message; they are not restarted.
                final Iterator<WorkerThread> aliveIterator = threads.iterator();
                while (aliveIterator.hasNext()) {
                    if (!aliveIterator.next().isAlive()) {
                        System.out.println(AzimuthSolver.STRINGS[7]);
                    }
                }
                boolean anyAlive = true;
                // Waits by polling: every 100 ms it checks whether any thread is alive, and at
                // most about once per second it sums each worker's progress into a percentage of
                // progressTotal.
                while (anyAlive) {
                    anyAlive = false;
                    final Iterator<WorkerThread> waitIterator = threads.iterator();
                    while (waitIterator.hasNext()) {
                        final WorkerThread thread = waitIterator.next();
                        if (!anyAlive && thread.isAlive()) {
                            anyAlive = true;
                        }
                    }
                    if (anyAlive) {
                        Thread.sleep(100L);
                    }
                    final long now = System.currentTimeMillis();
                    if (now - lastUpdate > 1000L) {
                        long done = 0L;
                        final Iterator<ChunkWorker> progressIterator = workers.iterator();
                        while (progressIterator.hasNext()) {
                            done += progressIterator.next().progress;
                        }
                        progressMonitor.setPercentDone(100.0 * done / progressTotal);
                        lastUpdate = now;
                    }
                }
                System.out.println(AzimuthSolver.STRINGS[25]);
                if (k < passCount) {
                    if (!this.cancelled) {
                        // Smoothing tightens over passes. Pass 1 uses factors 1.04/0.96, count 10
                        // and limit 20. Passes 2–5 use 1.015/0.985, count 8 and limit 15. Pass 6
                        // and later use 1.005/0.995, count copyCount, mode 0 and limit 10, with
                        // weight 0.5 throughout.
                        float upperFactor = 1.04f;
                        float lowerFactor = 0.96f;
                        float smoothWeight = 0.5f;
                        int smoothCount = 10;
                        int smoothMode = 1;
                        float smoothLimit = 20.0f;
                        if (k >= 2) {
                            upperFactor = 1.015f;
                            lowerFactor = 0.985f;
                            smoothCount = 8;
                            smoothLimit = 15.0f;
                        }
                        if (k >= 6) {
                            smoothWeight = 0.5f;
                            upperFactor = 1.005f;
                            lowerFactor = 0.995f;
                            smoothCount = this.copyCount;
                            smoothMode = 0;
                            smoothLimit = 10.0f;
                        }
                        if (k < passCount) {
                            this.context2.smooth(smoothCount, smoothMode, upperFactor, lowerFactor, smoothWeight, passCount, k, smoothLimit);
                        }
                        if (this.saveResults) {
                            this.context2.applyReference(this.context2.reference());
                        }
                    }
                    // The scale shrinks toward 1 over passes: with 11 passes, pass 1 gives about
                    // 1.0137 and pass 10 about 1.0023. It is applied even when smoothing was
                    // skipped because of a cancel.
                    final float ratio = 1.015f - k * 0.013999939f / passCount;
                    this.context2.scaleBy(ratio);
                    if (this.hasError) {
                        this.context2.saveCorrections(AzimuthSolver.STRINGS[5], AzimuthSolver.STRINGS[15]);
                    }
                    this.context2.refresh();
                }
                // The history line for each pass reports the mean of the workers' score values.
                double totalCost = 0.0;
                final Iterator<ChunkWorker> costIterator = workers.iterator();
                while (costIterator.hasNext()) {
                    totalCost += costIterator.next().score;
                }
                if (this.context2.history() != null) {
                    this.context2.history().addWithTimeNoSpace(String.format(AzimuthSolver.STRINGS[8], k, totalCost / workers.size()));
                }
                this.context2.refresh();
            }
            // finish is called even after a cancel; collecting, averaging and committing happen
            // only when the run was not cancelled.
            this.context2.finish();
            if (!this.cancelled) {
                for (final ChunkWorker resultWorker : workers) {
                    // Receiver and shot accumulators from every worker are merged into the two
                    // shared maps before averaging, so each map reflects all chunks.
                    resultWorker.collect(receiverSamples, resultWorker.receiverAccumulators);
                    resultWorker.collect(shotSamples, resultWorker.shotAccumulators);
                }
                // Shot samples are re-keyed by the shot table's STRINGS[6] column and receiver
                // samples by the receiver table's STRINGS[14] column, the same column names used
                // for the trace keys.
                this.context2.shotCorrections = this.fillColumnValues(shotTable, AzimuthSolver.STRINGS[6], shotSamples);
                this.context2.receiverCorrections = this.fillColumnValues(receiverTable, AzimuthSolver.STRINGS[14], receiverSamples);
                this.context2.applyReference(this.context2.reference());
                this.context2.commit();
            }
            if (!this.cancelled && this.azimuthEnabled) {
                try {
                    for (int index = 0; index < workers.size(); ++index) {
                        final ChunkWorker resultWorker = workers.get(index);
                        for (int tableRow = 0; tableRow < resultWorker.results.rowCount(); ++tableRow) {
                            final int resultValue = resultWorker.results.getInt(tableRow, resultWorker.valueColumn);
                            final long line = resultWorker.results.getInt(tableRow, resultWorker.sectionColumn);
                            // The stored row and section rebuild the trace-table row as row +
                            // section × 1,000,000; for example, row 42 in section 3 writes to row
                            // 3000042. The integer result is stored as a float.
                            traceTable.putFloat(resultWorker.results.getInt(tableRow, resultWorker.rowColumn) + line * 1000000L, resultColumn, resultValue);
                        }
                    }
                    traceTable.saveCurrentSection();
                }
                catch (Exception exception) {
                    // A failure while writing back is only printed, so the solve still counts as
                    // successful.
                    exception.printStackTrace();
                }
            }
            // Without a history the run reports success and skips the run-time entry and save.
            if (this.context2.history() == null) {
                return true;
            }
            if (!this.cancelled) {
                this.context2.history().add(AzimuthSolver.STRINGS[30]);
                // The cast applies to the milliseconds before dividing, so 125000 ms reports as
                // 125 seconds.
                final String runTimeMessage = Tools_Strings.runTimeMessage((int)(System.currentTimeMillis() - startTime) / 1000);
                this.context2.history().add(AzimuthSolver.STRINGS[27] + runTimeMessage);
            }
            else {
                this.context2.history().add(AzimuthSolver.STRINGS[13]);
            }
            this.context2.history().save();
            return true;
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
            return false;
        }
    }
    
    /**
     * Sets defaults: 2 threads, 10 passes plus one, distances between 0 and 12000, azimuth from 0
     * to π/4 radians, and multi-part mode off with one part. It also sets the inherited
     * worker-state fields.
     */
    public AzimuthSolver() {
        super();
        this.threadCount = 2;
        this.passCount = 10;
        this.maxRange = 12000.0;
        this.minRange = 0.0;
        this.stepSize = 1000.0;
        this.copyCount = 3;
        this.saveResults = false;
        this.sourceColumn = AzimuthSolver.STRINGS[1];
        this.offset = 0.0;
        this.useDistanceLimit = false;
        this.minAzimuth = 0.0;
        this.maxAzimuth = 0.7853981633974483;
        this.azimuthEnabled = false;
        this.minWindow = 20000.0;
        this.maxWindow = 200.0;
        this.multiPart = false;
        this.partCount = 1;
        this.hasError = false;
        this.shotName = "";
        this.receiverName = "";
        this.sourceName = "";
        this.secondaryName = "";
        this.sourceLabel = "";
        this.started = true;
        this.name = AzimuthSolver.STRINGS[0];
        this.running = false;
        this.sizeLimit = 512;
        this.enabled = true;
        this.visible = false;
        if (ExceptionMonitor.a != 0) {
            ++AzimuthSolver.instanceCount;
        }
    }
    
    static {
        // Fills STRINGS through a chain of states. Starting at state -1, the default branch stores
        // slot 0; each case n then stores slot n + 1 and moves to state n + 1, until case 30
        // stores slot 31 and leaves the loop. Every one of the 32 slots is written exactly once,
        // in order.
        final String[] decoded = new String[32];
        int index = 0;
        int state = -1;
        String encoded = "";
        while (true) {
            final int current = state;
            final char[] chars = encoded.toCharArray();
            for (int length = chars.length, i = 0; i < length; ++i) {
                // Each character is XORed with one of five mask values chosen by its position
                // modulo 5, so the mask pattern repeats every five characters.
                chars[i] ^= (char)((i % 5 == 0) ? 15 : ((i % 5 == 1) ? 16 : ((i % 5 == 2) ? 36 : ((i % 5 == 3) ? 91 : 64))));
            }
            // Interning makes each resulting constant share the JVM's canonical instance of an
            // equal string.
            final String value = new String(chars).intern();
            switch (current) {
                case 0: {
                    decoded[index] = value;
                    index = 2;
                    encoded = "";
                    state = 1;
                    continue;
                }
                case 1: {
                    decoded[index] = value;
                    index = 3;
                    encoded = "";
                    state = 2;
                    continue;
                }
                case 2: {
                    decoded[index] = value;
                    index = 4;
                    encoded = "";
                    state = 3;
                    continue;
                }
                case 3: {
                    decoded[index] = value;
                    index = 5;
                    encoded = "";
                    state = 4;
                    continue;
                }
                case 4: {
                    decoded[index] = value;
                    index = 6;
                    encoded = "";
                    state = 5;
                    continue;
                }
                case 5: {
                    decoded[index] = value;
                    index = 7;
                    encoded = "";
                    state = 6;
                    continue;
                }
                case 6: {
                    decoded[index] = value;
                    index = 8;
                    encoded = "";
                    state = 7;
                    continue;
                }
                case 7: {
                    decoded[index] = value;
                    index = 9;
                    encoded = "";
                    state = 8;
                    continue;
                }
                case 8: {
                    decoded[index] = value;
                    index = 10;
                    encoded = "";
                    state = 9;
                    continue;
                }
                case 9: {
                    decoded[index] = value;
                    index = 11;
                    encoded = "";
                    state = 10;
                    continue;
                }
                case 10: {
                    decoded[index] = value;
                    index = 12;
                    encoded = "";
                    state = 11;
                    continue;
                }
                case 11: {
                    decoded[index] = value;
                    index = 13;
                    encoded = "";
                    state = 12;
                    continue;
                }
                case 12: {
                    decoded[index] = value;
                    index = 14;
                    encoded = "";
                    state = 13;
                    continue;
                }
                case 13: {
                    decoded[index] = value;
                    index = 15;
                    encoded = "";
                    state = 14;
                    continue;
                }
                case 14: {
                    decoded[index] = value;
                    index = 16;
                    encoded = "";
                    state = 15;
                    continue;
                }
                case 15: {
                    decoded[index] = value;
                    index = 17;
                    encoded = "";
                    state = 16;
                    continue;
                }
                case 16: {
                    decoded[index] = value;
                    index = 18;
                    encoded = "";
                    state = 17;
                    continue;
                }
                case 17: {
                    decoded[index] = value;
                    index = 19;
                    encoded = "";
                    state = 18;
                    continue;
                }
                case 18: {
                    decoded[index] = value;
                    index = 20;
                    encoded = "";
                    state = 19;
                    continue;
                }
                case 19: {
                    decoded[index] = value;
                    index = 21;
                    encoded = "";
                    state = 20;
                    continue;
                }
                case 20: {
                    decoded[index] = value;
                    index = 22;
                    encoded = "";
                    state = 21;
                    continue;
                }
                case 21: {
                    decoded[index] = value;
                    index = 23;
                    encoded = "";
                    state = 22;
                    continue;
                }
                case 22: {
                    decoded[index] = value;
                    index = 24;
                    encoded = "";
                    state = 23;
                    continue;
                }
                case 23: {
                    decoded[index] = value;
                    index = 25;
                    encoded = "";
                    state = 24;
                    continue;
                }
                case 24: {
                    decoded[index] = value;
                    index = 26;
                    encoded = "";
                    state = 25;
                    continue;
                }
                case 25: {
                    decoded[index] = value;
                    index = 27;
                    encoded = "";
                    state = 26;
                    continue;
                }
                case 26: {
                    decoded[index] = value;
                    index = 28;
                    encoded = "";
                    state = 27;
                    continue;
                }
                case 27: {
                    decoded[index] = value;
                    index = 29;
                    encoded = "";
                    state = 28;
                    continue;
                }
                case 28: {
                    decoded[index] = value;
                    index = 30;
                    encoded = "";
                    state = 29;
                    continue;
                }
                case 29: {
                    decoded[index] = value;
                    index = 31;
                    encoded = "";
                    state = 30;
                    continue;
                }
                case 30: {
                    decoded[index] = value;
                    break;
                }
                default: {
                    decoded[index] = value;
                    index = 1;
                    encoded = "";
                    state = 0;
                    continue;
                }
            }
            break;
        }
        STRINGS = decoded;
    }
}
