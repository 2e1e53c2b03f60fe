/*
 * Estimates shot and receiver corrections from the survey's trace table by repeated multi-threaded
 * passes. The task first scans every trace and keeps those that are unmuted, far enough from the
 * source, inside the distance and azimuth limits and, if requested, subsampled. It then splits the
 * kept traces among ChunkWorker objects. For each pass it starts one thread per worker and waits
 * for all of them, then smooths and refreshes the shared `outputWriter` between passes. Afterwards
 * it averages the per-station accumulators, maps them to station ids, commits them, and writes
 * results and run details to the history.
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
 * The inherited `started` flag acts as a stop request here: every long loop checks it, and the
 * method returns early or skips the final output while it is true.
 */
public class TraceFilterTask extends ProgressTask {

    /**
     * Number of ChunkWorker objects, and therefore threads, used in each pass.
     */
    public int workerCount;
    /**
     * Passes requested by the user; `execute` runs one extra final pass on top of these.
     */
    public int iterations;
    public double maxDistance;
    public double minDistance;
    public double searchRadius;
    public int smoothingPasses;
    public boolean reapplyFilter;
    public String columnName;
    /**
     * Added to the value read from the `columnName` column before that value is compared with the
     * 20-unit minimum and handed to a worker.
     */
    public double offset;
    public AnalysisProject outputWriter;
    public boolean azimuthCheck;
    /**
     * Azimuth limits are in radians, since they are compared with `Math.atan2` results.
     */
    public double minAzimuth;
    public double maxAzimuth;
    /**
     * Only stays true if the trace table has the column that receives per-trace values; `execute`
     * clears it otherwise.
     */
    public boolean limitBySector;
    public double maxSpan;
    public double minSpan;
    public boolean subsampling;
    /**
     * Keep one accepted trace in every `subsampleFactor`; values below 2 turn subsampling off.
     */
    public int subsampleFactor;
    public boolean useDatabase = false;
    public String databaseName = "";
    public String shotIdColumn = "";
    public String traceIdColumn = "";
    public String altColumn = "";
    public String shotColumn = "";

    /*
     * Constructor: create instance with default settings
     */
    public TraceFilterTask() {
        super();
        this.cancelled = true;
        this.workerCount = 2;
        this.iterations = 10;
        this.maxDistance = 12000;
        this.minDistance = 0;
        this.searchRadius = 1000;
        this.smoothingPasses = 3;
        this.reapplyFilter = false;
        this.columnName = TraceFilterTask.strings[32];
        this.offset = 0;
        this.azimuthCheck = false;
        this.minAzimuth = 0;
        // Default upper azimuth limit of π/4 radians.
        this.maxAzimuth = 0.7853981633974483;
        this.limitBySector = false;
        this.maxSpan = 20000;
        this.minSpan = 200;
        this.subsampling = false;
        this.subsampleFactor = 1;
        this.useDatabase = false;
        this.taskName = TraceFilterTask.strings[31];
        this.paused = false;
        logLimit = 512;
        this.enabled = true;
        this.modified = false;
    }

    /**
     * Turns accumulated sums into means and re-keys them from table row numbers to the ids stored
     * in `columnName`. Each cell's key is read as a row index into `traceHeaders`, and the cell is
     * changed in place, so the caller's map ends up holding the same updated objects. For example,
     * a cell at row 7 with sum 12 and count 4 gets key `getInt(7, column)`, and both sum and
     * result become 3. Any exception is recorded with ExceptionMonitor and null is returned.
     */
    protected HashMap_Integers<CellAccumulator> remapColumn(final Table_Abstract traceHeaders, final String columnName, final HashMap_Integers<CellAccumulator> cellMap) {
        try {
            final HashMap_Integers<CellAccumulator> translatedCellMap = new HashMap_Integers<CellAccumulator>();
            final int headerIndex = traceHeaders.column_indexOfColumn(columnName);
            for (final CellAccumulator oldCell : cellMap.getValues()) {
                oldCell.key = traceHeaders.getInt(oldCell.key, headerIndex);
                oldCell.sum /= oldCell.count;
                oldCell.sumSecondary /= oldCell.count;
                oldCell.result = oldCell.sum;
                translatedCellMap.put(oldCell, oldCell.key);
            }
            return translatedCellMap;
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
            return null;
        }
    }

    @Override
    public boolean execute(final IProgressMonitor monitor) {
        try {
            final AppContext appContext = AppContext.getInstance();
            final long startTime = System.currentTimeMillis();
            // Loads both correction sets from a table queried with at most 1,000,000 rows. If
            // anything fails, `useDatabase` is switched off for the rest of the run, so the later
            // `saveCorrections` calls are skipped.
            if (this.useDatabase) {
                try {
                    final DataSource2 database = appContext.database();
                    final String traceTableName = String.format(TraceFilterTask.strings[23], this.databaseName);
                    final Table_Abstract traceHeaders = database.queryTable(this.databaseName, traceTableName, 1000000);
                    this.outputWriter.loadCorrections(TraceFilterTask.strings[16], traceHeaders, this.shotIdColumn, this.traceIdColumn, this.shotColumn);
                    this.outputWriter.loadCorrections(TraceFilterTask.strings[6], traceHeaders, this.shotIdColumn, this.traceIdColumn, this.altColumn);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    this.useDatabase = false;
                }
            }
            // One pass is added at the end. With the default of 10, passes 1 to 10 update and
            // smooth the corrections, and pass 11 only runs the workers to collect final results.
            int iterations = this.iterations + 1;
            final ITraceTable traceTable = appContext.getSurvey().traceTable();
            final int traceSourceIdIndex = traceTable.column_indexOfColumn(TraceFilterTask.strings[22]);
            final int traceRecvIdIndex = traceTable.column_indexOfColumn(TraceFilterTask.strings[24]);
            final int traceOffsetIndex = traceTable.column_indexOfColumn(this.columnName);
            final int traceMuteIndex = traceTable.column_indexOfColumn(TraceFilterTask.strings[1]);
            // Counts one unit per trace per pass, but the progress shown later uses
            // `percentScalar` rather than this value.
            double percentTotal = iterations * traceTable.rowCount();
            double percentDone = 0.0;
            final Table_Abstract shotTable = appContext.shotTable();
            final HashMap_Integer const_ShotIdIndex = appContext.shotIndexMap();
            final int shotSourceIdIndex = shotTable.column_indexOfColumn(TraceFilterTask.strings[15]);
            final int shotSourceXindex = shotTable.column_indexOfColumn(TraceFilterTask.strings[13]);
            final int shotSourceYindex = shotTable.column_indexOfColumn(TraceFilterTask.strings[7]);
            final int shotSourceMuteIndex = shotTable.column_indexOfColumn(TraceFilterTask.strings[1]);
            // -9999 marks the column as absent; the elevation value is read only when the index is
            // non-negative.
            int shotSourceElevationIndex = -9999;
            if (shotTable.column_exists(TraceFilterTask.strings[8])) {
                shotSourceElevationIndex = shotTable.column_indexOfColumn(TraceFilterTask.strings[8]);
            }
            final Table_Abstract receiverTable = appContext.receiverTable();
            final HashMap_Integer const_ReceiverIndex = appContext.receiverIndexMap();
            final int receiverStationIdIndex = receiverTable.column_indexOfColumn(TraceFilterTask.strings[15]);
            final int receiverXindex = receiverTable.column_indexOfColumn(TraceFilterTask.strings[13]);
            final int receiverYindex = receiverTable.column_indexOfColumn(TraceFilterTask.strings[7]);
            final int receiverMuteIndex = receiverTable.column_indexOfColumn(TraceFilterTask.strings[1]);
            final AzimuthSelector azimuthSelector = new AzimuthSelector();
            azimuthSelector.setLimits(this.minAzimuth, this.maxAzimuth, true);
            // Sector limiting needs the target column to exist; without it the flag is cleared and
            // `filterValueIndex` stays at -9999, so no per-trace values are written.
            this.limitBySector = (this.limitBySector && traceTable.column_exists(TraceFilterTask.strings[29]));
            // Both span limits are raised to at least 100.
            this.maxSpan = Math.max(this.maxSpan, 100.0);
            this.minSpan = Math.max(this.minSpan, 100.0);
            int filterValueIndex = -9999;
            if (this.limitBySector) {
                filterValueIndex = traceTable.column_indexOfColumn(TraceFilterTask.strings[29]);
            }
            monitor.setMessage_Level1(String.format(TraceFilterTask.strings[26]));
            int filterValueIndex2 = 0;
            // A factor of 0 or 1 would keep every trace, so subsampling is only kept when the
            // factor is at least 2.
            this.subsampling = (this.subsampling && this.subsampleFactor >= 2);
            // tables with more rows than this are always subsampled
            long subsampleRowLimit = 2000000000L;
            int rowIndex = 0;
            int rowIndexMax = (int)traceTable.rowCount();
            // The selection array is indexed by int, so very large tables force subsampling. With
            // 5,000,000,000 rows the factor becomes at least 1 + 5e9 / 2e9 = 3, and the array is
            // sized to about 1,666,666,666 entries.
            if (traceTable.rowCount() > subsampleRowLimit) {
                this.subsampleFactor = Math.max(this.subsampleFactor, (int)(1L + traceTable.rowCount() / subsampleRowLimit));
                this.subsampling = true;
                rowIndexMax = (int)(traceTable.rowCount() / this.subsampleFactor);
            }
            // Holds the trace-table row numbers of the selected traces; `filterValueIndex2` counts
            // the filled entries and never reaches the array length.
            final long[] validTraceIndex = new long[rowIndexMax];
            // First scan over all traces. It resets the per-trace output value, then rejects
            // traces whose adjusted offset is under 20, or that are muted in the trace, shot or
            // receiver table, checked in that order.
            for (long i = 0; i < traceTable.rowCount() && !this.started; ++i) {
                if (filterValueIndex >= 0) {
                    traceTable.putFloat(i, filterValueIndex, -9999.0f);
                }
                final int traceMuteStatus = traceTable.getInt(i, traceMuteIndex);
                final int shotID = traceTable.getInt(i, traceSourceIdIndex);
                final int shotRow = const_ShotIdIndex.get(shotID);
                final int receiverID = traceTable.getInt(i, traceRecvIdIndex);
                final int receiverRow = const_ReceiverIndex.get(receiverID);
                final float offset = traceTable.getFloat(i, traceOffsetIndex) + (float)this.offset;
                if (offset >= 20.0f) {
                    int sourceMuteStatus = traceMuteStatus;
                    if (sourceMuteStatus == 0) {
                        sourceMuteStatus = (shotTable.getBool(shotRow, shotSourceMuteIndex) ? 1 : 0);
                    }
                    if (sourceMuteStatus == 0) {
                        sourceMuteStatus = (receiverTable.getBool(receiverRow, receiverMuteIndex) ? 1 : 0);
                    }
                    if (sourceMuteStatus == 0) {
                        final double sourceX = shotTable.getDouble(shotRow, shotSourceIdIndex);
                        final double sourceY = shotTable.getDouble(shotRow, shotSourceXindex);
                        shotTable.getDouble(shotRow, shotSourceYindex);
                        if (shotSourceElevationIndex >= 0) {
                            shotTable.getDouble(shotRow, shotSourceElevationIndex);
                        }
                        final double receiverX = receiverTable.getDouble(receiverRow, receiverStationIdIndex);
                        final double receiverY = receiverTable.getDouble(receiverRow, receiverXindex);
                        receiverTable.getDouble(receiverRow, receiverYindex);
                        final double dx = sourceX - receiverX;
                        final double dy = sourceY - receiverY;
                        // The extra 0.01 keeps the distance at 0.1 or more even when both
                        // positions coincide, so the later `> 0.0` test always holds.
                        final double sourceToReceiverDistance = Math.sqrt(dx * dx + dy * dy + 0.01);
                        boolean acceptableTrace = true;
                        if (this.azimuthCheck && sourceToReceiverDistance > 0.0) {
                            final double azimuth = Math.atan2(dy, dx);
                            acceptableTrace = azimuthSelector.accept(azimuth);
                        }
                        // A trace is kept only when the distance is strictly between `minDistance`
                        // and `maxDistance` and there is still room in the selection array.
                        if (filterValueIndex2 < rowIndexMax && acceptableTrace && sourceToReceiverDistance > this.minDistance && sourceToReceiverDistance < this.maxDistance) {
                            if (!this.subsampling) {
                                validTraceIndex[filterValueIndex2] = i;
                                ++filterValueIndex2;
                            }
                            else {
                                // `rowIndex` counts only traces that passed every test, so with
                                // factor 3 the 1st, 4th, 7th, … accepted traces are kept.
                                if (rowIndex % this.subsampleFactor == 0) {
                                    validTraceIndex[filterValueIndex2] = i;
                                    ++filterValueIndex2;
                                }
                                ++rowIndex;
                            }
                        }
                    }
                }
            }
            // A stop request during the scan ends the task before any worker is built.
            if (this.started) {
                return false;
            }
            final ArrayList<ChunkWorker> taskList = new ArrayList<ChunkWorker>();
            // Each worker gets an even share of the selected traces plus 20. For example, 1000
            // traces and 2 workers give 520 each.
            final int maxFill = filterValueIndex2 / this.workerCount + 20;
            for (int j = 0; j < this.workerCount; ++j) {
                final ChunkWorker worker = new ChunkWorker(this, j, this.outputWriter, maxFill);
                taskList.add(worker);
            }
            int workerIndex = 0;
            ChunkWorker worker2 = taskList.get(workerIndex);
            monitor.setMessage_Level1(String.format(TraceFilterTask.strings[0]));
            // hand the selected traces to the workers, moving on to the next one when a worker is full
            for (int j = 0; j < filterValueIndex2 && !this.started; ++j) {
                // The shot and receiver rows are looked up again from the stored trace row number,
                // because the scan kept only that number.
                final long traceIndex = validTraceIndex[j];
                final int shotID2 = traceTable.getInt(traceIndex, traceSourceIdIndex);
                final int shotRow2 = const_ShotIdIndex.get(shotID2);
                final int receiverID2 = traceTable.getInt(traceIndex, traceRecvIdIndex);
                final int receiverRow2 = const_ReceiverIndex.get(receiverID2);
                final float offset2 = traceTable.getFloat(traceIndex, traceOffsetIndex) + (float)this.offset;
                worker2.addTrace(offset2, shotRow2, receiverRow2, traceIndex);
                // When the current worker's pick array is full, filling moves on to the next
                // worker. After the last worker, `workerIndex` goes past the list and the last
                // worker stays current.
                if (worker2.count >= worker2.picks.length) {
                    ++workerIndex;
                    if (workerIndex < this.workerCount) {
                        worker2 = taskList.get(workerIndex);
                    }
                }
            }
            // Drops the loop reference and requests garbage collection before the passes start.
            worker2 = null;
            System.gc();
            System.gc();
            if (this.started) {
                return false;
            }
            // Progress total, computed in long arithmetic. The leading 1 keeps the divisor above
            // zero when no traces were selected.
            final long percentScalar = 1L + (long)filterValueIndex2 * iterations;
            // Records the run parameters in the history before the passes start, when a history
            // exists.
            if (this.outputWriter.history() != null) {
                this.outputWriter.history().addWithTime(TraceFilterTask.strings[28]);
                this.outputWriter.history().add(TraceFilterTask.strings[2] + Double.toString(this.minDistance));
                this.outputWriter.history().add(TraceFilterTask.strings[18] + Double.toString(this.maxDistance));
                this.outputWriter.history().add(TraceFilterTask.strings[14] + Double.toString(this.searchRadius));
                this.outputWriter.history().add(TraceFilterTask.strings[25] + Integer.toString(this.workerCount));
                this.outputWriter.history().add(TraceFilterTask.strings[5] + Integer.toString(this.smoothingPasses));
                this.outputWriter.history().add(TraceFilterTask.strings[11] + this.columnName);
                if (this.subsampling && this.subsampleFactor > 1) {
                    this.outputWriter.history().add(TraceFilterTask.strings[21] + Integer.toString(this.subsampleFactor));
                }
                else {
                    this.outputWriter.history().add(TraceFilterTask.strings[30]);
                }
            }
            // Filled only after the final pass: A gathers shot accumulators and B gathers receiver
            // accumulators from every worker.
            HashMap_Integers const_AttributeMapA = new HashMap_Integers();
            HashMap_Integers const_AttributeMapB = new HashMap_Integers();
            for (int iteration = 1; iteration <= iterations && !this.started; ++iteration) {
                monitor.setMessage_Level1(String.format(TraceFilterTask.strings[17], iteration, iterations));
                if (iteration == iterations) {
                    monitor.setMessage_Level1(String.format(TraceFilterTask.strings[19], iteration, iterations));
                }
                long startMilliseconds = System.currentTimeMillis();
                // Workers must know the current pass and the pass count before their threads
                // start.
                for (final ChunkWorker task : taskList) {
                    task.iteration = iteration;
                    task.iterationCount = iterations;
                }
                // Every pass except the last prepares the writer for updates and lowers
                // `percentLimit` by 10 per pass with a floor of 10. For example, pass 1 gives 90,
                // pass 5 gives 50, and pass 9 and later give 10.
                if (iteration < iterations) {
                    this.outputWriter.prepareUpdate();
                    this.outputWriter.percentLimit = 100.0f - 10.0f * iteration;
                    this.outputWriter.percentLimit = Math.max(this.outputWriter.percentLimit, 10.0f);
                    if (this.useDatabase) {
                        this.outputWriter.saveCorrections(TraceFilterTask.strings[6], TraceFilterTask.strings[16]);
                    }
                }
                // New thread objects are made for every pass, because a Java Thread cannot be
                // started twice.
                final ArrayList<TaskThread2> threadObjects = new ArrayList<TaskThread2>();
                for (final ChunkWorker task : taskList) {
                    threadObjects.add(new TaskThread2(this, task));
                }
                for (final TaskThread2 thread : threadObjects) {
                    thread.start();
                }
                System.out.println(TraceFilterTask.strings[20]);
                // Logs a message for any thread that has already ended right after start.
                for (final TaskThread2 thread2 : threadObjects) {
                    if (!thread2.isAlive()) {
                        System.out.println(TraceFilterTask.strings[27]);
                    }
                }
                // wait for the workers; progress is refreshed at most once a second
                boolean any_thread_active = true;
                // Polls every 100 ms until no worker thread is alive. At most about once a second
                // it sums the workers' `progress` counters over `percentScalar`. For example, a
                // sum of 5000 against 20001 shows about 25 percent.
                while (any_thread_active) {
                    any_thread_active = false;
                    for (final TaskThread2 thread2 : threadObjects) {
                        if (!any_thread_active) {
                            any_thread_active = thread2.isAlive();
                        }
                    }
                    if (any_thread_active) {
                        Thread.sleep(100L);
                    }
                    final long endMilliseconds = System.currentTimeMillis();
                    long deltaMilliseconds = endMilliseconds - startMilliseconds;
                    if (deltaMilliseconds > 1000L) {
                        // `workSum` starts from zero: it is seeded from this variable, which has
                        // just been reset.
                        deltaMilliseconds = 0L;
                        long workSum = deltaMilliseconds;
                        for (final ChunkWorker worker3 : taskList) {
                            workSum += worker3.progress;
                        }
                        final double percent = 100.0 * workSum / percentScalar;
                        monitor.setPercentDone(percent);
                        startMilliseconds = endMilliseconds;
                    }
                }
                System.out.println(TraceFilterTask.strings[10]);
                // Between passes the smoothing gets gentler. Pass 1 uses factors 1.04/0.96 and
                // radius 10 with averaging on. Passes 2 and 3 use 1.015/0.985 and radius 8. From
                // pass 4 on it uses 1.005/0.995 with radius `smoothingPasses` and averaging off.
                if (iteration < iterations) {
                    if (!this.started) {
                        float divergenceFactor = 1.04f;
                        float convergenceFactor = 0.96f;
                        float contributionDecay = 0.5f;
                        int contributionRadius = 10;
                        int averagingOn = 1;
                        float gainMaximum = 10.0f;
                        if (iteration >= 2) {
                            divergenceFactor = 1.015f;
                            convergenceFactor = 0.985f;
                            contributionRadius = 8;
                        }
                        if (iteration >= 4) {
                            contributionDecay = 0.5f;
                            divergenceFactor = 1.005f;
                            convergenceFactor = 0.995f;
                            contributionRadius = this.smoothingPasses;
                            averagingOn = 0;
                        }
                        if (iteration < iterations) {
                            this.outputWriter.smooth(contributionRadius, averagingOn, divergenceFactor, convergenceFactor, contributionDecay, iterations, iteration, gainMaximum);
                        }
                        if (this.reapplyFilter) {
                            this.outputWriter.applyReference(this.outputWriter.reference());
                        }
                    }
                    // Only passes 1 and 2 scale the corrections by 1.01.
                    if (iteration <= 2) {
                        this.outputWriter.scaleBy(1.01f);
                    }
                    if (this.useDatabase) {
                        this.outputWriter.saveCorrections(TraceFilterTask.strings[6], TraceFilterTask.strings[16]);
                    }
                    this.outputWriter.refresh();
                }
                // The mean of the workers' scores is logged for each pass, including the final
                // one.
                double workSum2 = 0.0;
                for (final ChunkWorker task : taskList) {
                    workSum2 += task.score;
                }
                if (this.outputWriter.history() != null) {
                    final String message = String.format(TraceFilterTask.strings[4], iteration, workSum2 / taskList.size());
                    this.outputWriter.history().addWithTimeNoSpace(message);
                }
                this.outputWriter.refresh();
            }
            // `finish` is called even after a stop request; collecting, remapping, applying the
            // reference and committing happen only when the run was not stopped.
            this.outputWriter.finish();
            if (!this.started) {
                for (final ChunkWorker task : taskList) {
                    task.collect(const_AttributeMapB, task.receiverAccumulators);
                    task.collect(const_AttributeMapA, task.shotAccumulators);
                }
                // The remap reads each accumulator key as a row of the shot or receiver table and
                // replaces it with the id from that table.
                this.outputWriter.shotCorrections = this.remapColumn(shotTable, TraceFilterTask.strings[22], const_AttributeMapA);
                this.outputWriter.receiverCorrections = this.remapColumn(receiverTable, TraceFilterTask.strings[24], const_AttributeMapB);
                this.outputWriter.applyReference(this.outputWriter.reference());
                this.outputWriter.commit();
            }
            if (!this.started && this.limitBySector) {
                try {
                    for (final ChunkWorker task : taskList) {
                        for (int j = 0; j < task.results.rowCount(); ++j) {
                            // Results are keyed by section and row, and the trace index is section
                            // × 1,000,000 + row. For example, section 3 row 42 becomes trace
                            // 3,000,042. The value is read as an int and stored as a float.
                            final long traceIndex2 = task.results.getInt(j, task.sectionColumn) * 1000000L + task.results.getInt(j, task.rowColumn);
                            final float gain = task.results.getInt(j, task.valueColumn);
                            traceTable.putFloat(traceIndex2, filterValueIndex, gain);
                        }
                    }
                    traceTable.saveCurrentSection();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (this.outputWriter.history() != null) {
                if (!this.started) {
                    this.outputWriter.history().add(TraceFilterTask.strings[3]);
                    // Elapsed milliseconds are converted to whole seconds by integer division. For
                    // example, 125,400 ms gives 125.
                    final int runTimeSeconds = (int)(System.currentTimeMillis() - startTime) / 1000;
                    final String message2 = Tools_Strings.runTimeMessage(runTimeSeconds);
                    this.outputWriter.history().add(TraceFilterTask.strings[9] + message2);
                }
                else {
                    this.outputWriter.history().add(TraceFilterTask.strings[12]);
                }
                this.outputWriter.history().save();
            }
            // True is returned once the scan and distribution stages are over, even if a stop
            // request ended the passes early.
            return true;
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
            return false;
        }
    }
    /**
     * Text used for column names, messages and history entries, indexed 0 to 32 and built once
     * when the class loads.
     */
    private static final String[] strings;

    static {
        // Each of the 33 entries is rebuilt character by character. Each character is XORed with
        // one of five key characters, chosen by its position modulo 5, and the result is interned.
        final String[] array = new String[33];
        for (int i = 0; i < array.length; ++i) {
            final char[] array2 = "".toCharArray();
            for (int n = 0; n < array2.length; ++n) {
                final char encodedChar = array2[n];
                char c;
                switch (n % 5) {
                    case 0: {
                        c = ',';
                        break;
                    }
                    case 1: {
                        c = 'o';
                        break;
                    }
                    case 2: {
                        c = 'O';
                        break;
                    }
                    case 3: {
                        c = '\u0015';
                        break;
                    }
                    default: {
                        c = 'z';
                        break;
                    }
                }
                array2[n] = (char)(encodedChar ^ c);
            }
            array[i] = new String(array2).intern();
        }
        strings = array;
    }
}
