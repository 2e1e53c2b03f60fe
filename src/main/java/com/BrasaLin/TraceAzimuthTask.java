/*
 * Runs an iterative, multi-threaded estimation of per-shot and per-receiver corrections from trace
 * data, then stores the averaged results on an AnalysisProject. execute first filters traces by
 * offset value, pass flags, horizontal distance and, optionally, azimuth. It counts the surviving
 * traces, sizes one ChunkWorker per thread and deals the traces out to those workers in order. It
 * then runs iterationCount + 1 passes, each starting fresh TaskRunner objects over the workers
 * and, between passes, smoothing, scaling and optionally saving the processor's corrections.
 * Afterwards the workers' accumulators are merged and averaged by resolveEntries, and per-trace
 * results can be written back into the trace table, with the inherited started flag polled
 * throughout to end the run early.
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
import java.util.Iterator;

/**
 * Configuration lives in public fields that callers set before execute; the constructor supplies
 * defaults, and execute itself overwrites useSecondaryFilter, maxSpan, minSpan, groupMode and, on
 * a load failure, saveEnabled.
 */
public class TraceAzimuthTask extends ProgressTask {
    /**
     * Number of ChunkWorker instances created, and so of TaskRunner objects started per pass; also
     * the divisor used when sizing each worker.
     */
    public int threadCount;
    /**
     * Requested passes; execute runs one more, and that last pass skips the processor update,
     * smoothing and saving steps.
     */
    public int iterationCount;
    /**
     * Together with minRadius, an exclusive bound on the horizontal shot-to-receiver distance
     * computed from table coordinates.
     */
    public double maxRadius;
    public double minRadius;
    /**
     * Only written to the history log; execute does not use it in the computation.
     */
    public double binSize;
    /**
     * Becomes the smoothing window radius from the fourth pass on.
     */
    public int passCount;
    /**
     * When true, the processor's reference is reapplied after each pass's smoothing.
     */
    public boolean rescaleEnabled;
    /**
     * Trace column whose float value, plus timeOffset, is the per-trace value handed to the
     * workers; traces whose sum is below 10 are skipped.
     */
    public String columnName;
    public double timeOffset;
    public AnalysisProject processor;

    /**
     * Enables the azimuth check against minAzimuth and maxAzimuth, in radians; the default upper
     * limit is π/4.
     */
    public boolean hasDistanceGate;
    public double minAzimuth;
    public double maxAzimuth;
    /**
     * Requests writing each worker's per-trace result into a trace column; execute clears it when
     * that column is missing.
     */
    public boolean useSecondaryFilter;
    /**
     * Both this and minSpan are raised to at least 100 by execute.
     */
    public double maxSpan;
    public double minSpan;

    /**
     * When on and groupSize is at least 2, only every groupSize-th trace that passes the filters
     * is used.
     */
    public boolean groupMode;
    public int groupSize;

    /**
     * Enables loading corrections from tableName before the run and saving them during it; any
     * failure while loading turns it off.
     */
    public boolean saveEnabled;
    public String tableName;
    public String keyColumn;
    public String valueColumn;
    public String secondColumn;
    public String labelColumn;

    /**
     * Filled once by the static initializer with 33 interned strings; column names, message
     * formats and history labels below are looked up here by index.
     */
    private static final String[] texts;

    static {
        // Each pass of the outer loop XORs every character of the current text with a mask chosen
        // by its position modulo 5, interns the result and stores it at localTexts[index]. The
        // first pass enters with secondLoopCount -1, so the default branch fills slot 0. After
        // that, case k fills slot k+1 and sets up case k+1, until case 31 fills slot 32.
        String[] localTexts = new String[33];
        int index = 0;
        String text = "";
        int secondLoopCount = -1;
        while (true) {
            int loopNum = secondLoopCount;
            char[] chars = text.toCharArray();
            for (int i = 0; chars.length > i; ++i) {
                char current = chars[i];
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 50;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 77;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    default:
                        mask = 90;
                        break;
                }
                chars[i] = (char) (current ^ mask);
            }
            String decoded = new String(chars).intern();
            switch (loopNum) {
                case 0:
                    localTexts[index] = decoded;
                    index = 2;
                    text = "";
                    secondLoopCount = 1;
                    continue;
                case 1:
                    localTexts[index] = decoded;
                    index = 3;
                    text = "";
                    secondLoopCount = 2;
                    continue;
                case 2:
                    localTexts[index] = decoded;
                    index = 4;
                    text = "";
                    secondLoopCount = 3;
                    continue;
                case 3:
                    localTexts[index] = decoded;
                    index = 5;
                    text = "";
                    secondLoopCount = 4;
                    continue;
                case 4:
                    localTexts[index] = decoded;
                    index = 6;
                    text = "";
                    secondLoopCount = 5;
                    continue;
                case 5:
                    localTexts[index] = decoded;
                    index = 7;
                    text = "";
                    secondLoopCount = 6;
                    continue;
                case 6:
                    localTexts[index] = decoded;
                    index = 8;
                    text = "";
                    secondLoopCount = 7;
                    continue;
                case 7:
                    localTexts[index] = decoded;
                    index = 9;
                    text = "";
                    secondLoopCount = 8;
                    continue;
                case 8:
                    localTexts[index] = decoded;
                    index = 10;
                    text = "";
                    secondLoopCount = 9;
                    continue;
                case 9:
                    localTexts[index] = decoded;
                    index = 11;
                    text = "";
                    secondLoopCount = 10;
                    continue;
                case 10:
                    localTexts[index] = decoded;
                    index = 12;
                    text = "";
                    secondLoopCount = 11;
                    continue;
                case 11:
                    localTexts[index] = decoded;
                    index = 13;
                    text = "";
                    secondLoopCount = 12;
                    continue;
                case 12:
                    localTexts[index] = decoded;
                    index = 14;
                    text = "";
                    secondLoopCount = 13;
                    continue;
                case 13:
                    localTexts[index] = decoded;
                    index = 15;
                    text = "";
                    secondLoopCount = 14;
                    continue;
                case 14:
                    localTexts[index] = decoded;
                    index = 16;
                    text = "";
                    secondLoopCount = 15;
                    continue;
                case 15:
                    localTexts[index] = decoded;
                    index = 17;
                    text = "";
                    secondLoopCount = 16;
                    continue;
                case 16:
                    localTexts[index] = decoded;
                    index = 18;
                    text = "";
                    secondLoopCount = 17;
                    continue;
                case 17:
                    localTexts[index] = decoded;
                    index = 19;
                    text = "";
                    secondLoopCount = 18;
                    continue;
                case 18:
                    localTexts[index] = decoded;
                    index = 20;
                    text = "";
                    secondLoopCount = 19;
                    continue;
                case 19:
                    localTexts[index] = decoded;
                    index = 21;
                    text = "";
                    secondLoopCount = 20;
                    continue;
                case 20:
                    localTexts[index] = decoded;
                    index = 22;
                    text = "";
                    secondLoopCount = 21;
                    continue;
                case 21:
                    localTexts[index] = decoded;
                    index = 23;
                    text = "";
                    secondLoopCount = 22;
                    continue;
                case 22:
                    localTexts[index] = decoded;
                    index = 24;
                    text = "";
                    secondLoopCount = 23;
                    continue;
                case 23:
                    localTexts[index] = decoded;
                    index = 25;
                    text = "";
                    secondLoopCount = 24;
                    continue;
                case 24:
                    localTexts[index] = decoded;
                    index = 26;
                    text = "";
                    secondLoopCount = 25;
                    continue;
                case 25:
                    localTexts[index] = decoded;
                    index = 27;
                    text = "";
                    secondLoopCount = 26;
                    continue;
                case 26:
                    localTexts[index] = decoded;
                    index = 28;
                    text = "";
                    secondLoopCount = 27;
                    continue;
                case 27:
                    localTexts[index] = decoded;
                    index = 29;
                    text = "";
                    secondLoopCount = 28;
                    continue;
                case 28:
                    localTexts[index] = decoded;
                    index = 30;
                    text = "";
                    secondLoopCount = 29;
                    continue;
                case 29:
                    localTexts[index] = decoded;
                    index = 31;
                    text = "";
                    secondLoopCount = 30;
                    continue;
                case 30:
                    localTexts[index] = decoded;
                    index = 32;
                    text = "";
                    secondLoopCount = 31;
                    continue;
                case 31:
                    localTexts[index] = decoded;
                    // Only this branch assigns the static final field, and it runs once, after all
                    // 33 slots are set; the break below then leaves the outer loop, which every
                    // other branch re-enters with continue.
                    texts = localTexts;
                    break;
                default:
                    localTexts[index] = decoded;
                    index = 1;
                    text = "";
                    secondLoopCount = 0;
                    continue;
            }
            break;
        }
    }

    /**
     * Turns summed accumulators into means keyed by a table value. Each entry's key is taken as a
     * row of table and replaced by the int in the named column at that row. sum and sumSecondary
     * are divided by count, and result takes the new mean of sum. For example, an entry with key
     * 7, sum 30 and count 3 ends up keyed by row 7's column value, with sum and result 10. Entries
     * are changed in place and also put into a new map under their new keys.
     */
    protected HashMap_Integers<CellAccumulator> resolveEntries(Table_Abstract table, String column, HashMap_Integers<CellAccumulator> entries) {
        try {
            HashMap_Integers<CellAccumulator> resolved = new HashMap_Integers();
            int index = table.column_indexOfColumn(column);

            for (CellAccumulator entry : (ArrayList<CellAccumulator>) (ArrayList) entries.getValues()) {
                entry.key = table.getInt(entry.key, index);
                entry.sum /= entry.count;
                entry.sumSecondary /= entry.count;
                entry.result = entry.sum;
                resolved.put(entry, entry.key);
            }

            return resolved;
        } catch (Exception ex) {
            // On any exception null is returned, which execute then stores as that set of
            // processor corrections.
            ExceptionMonitor.add(ex);
            return null;
        }
    }

    /**
     * Defaults: two threads, ten requested passes (eleven run), distances between 0 and 12000, an
     * azimuth range of 0 to π/4 when the gate is enabled, and the optional features off; inherited
     * task fields are also set, with logLimit 512.
     */
    public TraceAzimuthTask() {
        this.threadCount = 2;
        this.iterationCount = 10;
        this.maxRadius = 12000.0D;
        this.minRadius = 0.0D;
        this.binSize = 1000.0D;
        this.passCount = 3;
        this.rescaleEnabled = false;
        this.columnName = texts[0];
        this.timeOffset = 0.0D;
        this.hasDistanceGate = false;
        this.minAzimuth = 0.0D;
        this.maxAzimuth = 0.7853981633974483D;
        this.useSecondaryFilter = false;
        this.maxSpan = 20000.0D;
        this.minSpan = 200.0D;
        this.groupMode = false;
        this.groupSize = 1;
        this.saveEnabled = false;
        this.tableName = "";
        this.keyColumn = "";
        this.valueColumn = "";
        this.secondColumn = "";
        this.labelColumn = "";
        this.cancelled = true;
        this.taskName = texts[1];
        this.paused = false;
        this.logLimit = 512;
        this.enabled = true;
        this.modified = false;
    }

    @Override
    public boolean execute(IProgressMonitor progressMonitor) {
        try {
            AppContext dataStore = AppContext.getInstance();
            long startTimeMs = System.currentTimeMillis();
            // Two named correction sets are loaded from one query on tableName, differing only in
            // whether labelColumn or secondColumn is the last column argument; a failure is
            // printed and disables saving, so every later saveCorrections call is skipped.
            if (this.saveEnabled) {
                try {
                    DataSource2 store = dataStore.getDataStore();
                    String sql = String.format(texts[22], this.tableName);
                    Table_Abstract results = store.queryTable(this.tableName, sql, 1000000);
                    this.processor.loadCorrections(texts[19], results, this.keyColumn, this.valueColumn, this.labelColumn);
                    this.processor.loadCorrections(texts[28], results, this.keyColumn, this.valueColumn, this.secondColumn);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    this.saveEnabled = false;
                }
            }

            // One extra pass: with the default 10, the loop below runs passes 1 to 11, and only
            // passes 1 to 10 update, smooth and save the processor.
            int iterationCount = this.iterationCount + 1;
            ITraceTable traceTable = dataStore.getSurvey().traceTable();
            int tracesShotCol = traceTable.column_indexOfColumn(texts[3]);
            int tracesReceiverCol = traceTable.column_indexOfColumn(texts[15]);
            int tracesRangeCol = traceTable.column_indexOfColumn(this.columnName);
            int tracesPassedCol = traceTable.column_indexOfColumn(texts[5]);
            double stepSize = iterationCount * traceTable.rowCount();
            double progressBase = 0.0D;
            Table_Abstract shotTable = dataStore.shotTable();
            HashMap_Integer shotMap = dataStore.shotIndexMap();
            int shotsShotCol = shotTable.column_indexOfColumn(texts[6]);
            int shotsReceiverCol = shotTable.column_indexOfColumn(texts[12]);
            int shotsTiCol = shotTable.column_indexOfColumn(texts[18]);
            int shotsPassedCol = shotTable.column_indexOfColumn(texts[5]);
            // -9999 marks the optional shot column as absent; shotC then stays 0.
            int shotsBSapCol = -9999;
            if (shotTable.column_exists(texts[17])) {
                shotsBSapCol = shotTable.column_indexOfColumn(texts[17]);
            }

            Table_Abstract receiversTable = dataStore.receiverTable();
            HashMap_Integer receiversMap = dataStore.receiverIndexMap();
            int receiversShotCol = receiversTable.column_indexOfColumn(texts[6]);
            int receiversReceiverCol = receiversTable.column_indexOfColumn(texts[12]);
            int receiversTiCol = receiversTable.column_indexOfColumn(texts[18]);
            int receiversPassedCol = receiversTable.column_indexOfColumn(texts[5]);

            // Limits are set once here, and accept is called per trace only when hasDistanceGate
            // is on.
            AzimuthSelector validAzimuths = new AzimuthSelector();
            validAzimuths.setLimits(this.minAzimuth, this.maxAzimuth, true);
            // The secondary output is dropped when the trace table lacks its target column;
            // secondaryColumn then stays -9999, so the reset and write-back steps never run.
            this.useSecondaryFilter = this.useSecondaryFilter && traceTable.column_exists(texts[26]);
            this.maxSpan = Math.max(this.maxSpan, 100.0D);
            this.minSpan = Math.max(this.minSpan, 100.0D);
            int secondaryColumn = -9999;
            if (this.useSecondaryFilter) {
                secondaryColumn = traceTable.column_indexOfColumn(texts[26]);
            }

            ArrayList<ChunkWorker> workers = new ArrayList();
            // A groupSize below 2 would keep every trace anyway, so group mode is switched off and
            // the simpler branch is used.
            this.groupMode = this.groupMode && this.groupSize >= 2;
            boolean cancelledFlag = false;
            int tracesInBin = 0;
            long rowIndex = 2000000000L;
            // intBinLow is the index of the worker being filled, and binHigh the capacity given to
            // each worker.
            int intBinLow = 0;
            long binHigh = 0L;
            ChunkWorker worker = null;
            // Phase 0 counts the usable traces to size the workers, phase 1 hands them to the workers
            for (int phase = 0; phase <= 1; ++phase) {
                // tracesInBin and groupCounter restart in each phase, so phase 1 selects the same
                // traces phase 0 counted, as long as the filters and table contents are unchanged.
                tracesInBin = 0;
                int groupCounter = 0;
                if (phase == 0) {
                    progressMonitor.setMessage_Level1(String.format(texts[8]));
                }

                if (phase == 1) {
                    progressMonitor.setMessage_Level1(String.format(texts[10]));
                }

                for (long row = 0L; row < traceTable.rowCount(); ++row) {
                    // Polled per row; a true started flag stops the scan, and execute then returns
                    // false at the check after both phases.
                    cancelledFlag = this.started;
                    if (cancelledFlag) {
                        break;
                    }

                    // While counting, every row's secondary value is reset to -9999 before any
                    // filter, so rows that are skipped or not sampled keep -9999 after results are
                    // written back.
                    if (secondaryColumn >= 0 && phase == 0) {
                        traceTable.putFloat(row, secondaryColumn, -9999.0F);
                    }
                    int passed = traceTable.getInt(row, tracesPassedCol);
                    // Shot and receiver ids in the trace are mapped to row indices in the shot and
                    // receiver tables.
                    int shot = shotMap.get(traceTable.getInt(row, tracesShotCol));
                    int recv = receiversMap.get(traceTable.getInt(row, tracesReceiverCol));
                    float offset = traceTable.getFloat(row, tracesRangeCol) + (float) this.timeOffset;
                    // A trace is skipped when its offset value is below 10, its own flag is
                    // nonzero, or the shot's or receiver's flag column is true.
                    if (offset < 10.0F) {
                        continue;
                    }
                    else if (passed != 0) {
                        continue;
                    }
                    else if (shotTable.getBool(shot, shotsPassedCol)) {
                        continue;
                    }
                    else if (receiversTable.getBool(recv, receiversPassedCol)) {
                        continue;
                    }

                    // The three shot columns are read as X, Y and Z, and the receiver is read from
                    // the same-named columns below; only X and Y enter the distance.
                    double shotX = shotTable.getDouble(shot, shotsShotCol);
                    double shotY = shotTable.getDouble(shot, shotsReceiverCol);
                    double shotZ = shotTable.getDouble(shot, shotsTiCol);
                    double shotC = 0.0D;
                    if (shotsBSapCol >= 0) {
                        shotC = shotTable.getDouble(shot, shotsBSapCol);
                    }

                    double receiverX = receiversTable.getDouble(recv, receiversShotCol);
                    double receiverY = receiversTable.getDouble(recv, receiversReceiverCol);
                    double receiverZ = receiversTable.getDouble(recv, receiversTiCol);
                    double dx = shotX - receiverX;
                    double dy = shotY - receiverY;
                    // Adding 0.01 under the root keeps the distance positive even for coincident
                    // points, e.g. dx = dy = 0 gives 0.1, so the offsetToUse > 0 test below always
                    // holds.
                    double offsetToUse = Math.sqrt(dx * dx + dy * dy + 0.01D);
                    boolean keepTrace = true;
                    if (this.hasDistanceGate && offsetToUse > 0.0D) {
                        // atan2 gives the direction from receiver toward shot in radians, between
                        // -π and π.
                        double tAsAngle = Math.atan2(dy, dx);
                        keepTrace = validAzimuths.accept(tAsAngle);
                    }

                    // Both distance bounds are exclusive: with defaults 0 and 12000, a trace at
                    // exactly 12000 is dropped.
                    if (keepTrace && offsetToUse > this.minRadius && offsetToUse < this.maxRadius) {
                        boolean useAsSample = false;
                        if (!this.groupMode) {
                            useAsSample = phase == 1;
                            if (phase == 0) {
                                ++tracesInBin;
                            }
                        } else {
                            // groupCounter counts only traces that passed every filter; with
                            // groupSize 3, the 1st, 4th, 7th and so on are used.
                            if (groupCounter % this.groupSize == 0) {
                                useAsSample = phase == 1;
                                if (phase == 0) {
                                    ++tracesInBin;
                                }
                            }
                            ++groupCounter;
                        }

                        // Samples are dealt to workers in order: the current worker takes each one
                        // until its count reaches its picks capacity, then the next worker is
                        // selected, and once intBinLow reaches threadCount no further worker is
                        // selected.
                        if (useAsSample) {
                            worker.addTrace(offset, shot, recv, row);
                            if (worker.count >= worker.picks.length) {
                                ++intBinLow;
                                if (intBinLow < this.threadCount) {
                                    worker = workers.get(intBinLow);
                                }
                            }

                            // In phase 1, tracesInBin ends as the number of traces handed out,
                            // which later sets totalWork for progress.
                            ++tracesInBin;
                        }
                    }
                }

                if (phase == 0) {
                    // Each worker gets its share of the counted traces plus 20 spare; e.g. 1001
                    // traces over 2 threads gives 20 + 500 = 520 each, 1040 in all, so the
                    // rounded-down share still leaves room for every trace.
                    binHigh = 20 + tracesInBin / this.threadCount;

                    for (int i = 0; i < this.threadCount; ++i) {
                        ChunkWorker created = new ChunkWorker(this, i, this.processor, (int) binHigh);
                        workers.add(created);
                    }

                    // Filling restarts at the first worker for phase 1.
                    intBinLow = 0;
                    worker = workers.get(intBinLow);
                }
            }

            // The started flag is checked twice, around two garbage-collection requests; if it is
            // true either time, execute returns false without running any pass.
            cancelledFlag = this.started;
            if (!cancelledFlag) {
                System.gc();
                System.gc();
                cancelledFlag = this.started;
                if (!cancelledFlag) {
                    boolean anyWorkersAlive = false;
                    // Adding 1 keeps totalWork above zero; e.g. 500 traces and 11 passes give
                    // 5501.
                    double totalWork = (double) (1L + (long) tracesInBin * (long) iterationCount);
                    // When the processor has a history, a timestamped header and the run's
                    // settings are appended; the group size is logged only if group mode survived
                    // the adjustment above.
                    if (this.processor.history() != null) {
                        this.processor.history().addWithTime(texts[24]);
                        this.processor.history().add(texts[25] + Double.toString(this.minRadius));
                        this.processor.history().add(texts[31] + Double.toString(this.maxRadius));
                        this.processor.history().add(texts[23] + Double.toString(this.binSize));
                        this.processor.history().add(texts[7] + Integer.toString(this.threadCount));
                        this.processor.history().add(texts[11] + Integer.toString(this.passCount));
                        this.processor.history().add(texts[16] + this.columnName);
                        if (this.groupMode && this.groupSize > 1) {
                            this.processor.history().add(texts[21] + Integer.toString(this.groupSize));
                        } else {
                            this.processor.history().add(texts[14]);
                        }
                    }

                    // These maps are filled only after the passes, from every worker's
                    // accumulators.
                    HashMap_Integers<CellAccumulator> averageShots = new HashMap_Integers();
                    HashMap_Integers<CellAccumulator> averageRecv = new HashMap_Integers();

                    Iterator iterator;
                    // A true started flag ends the passes early, but the finishing steps after the
                    // loop still run.
                    for (int iteration = 1; iteration <= iterationCount; ++iteration) {
                        cancelledFlag = this.started;
                        if (cancelledFlag) {
                            break;
                        }
                        progressMonitor.setMessage_Level1(String.format(texts[30], iteration, iterationCount));
                        if (iteration == iterationCount) {
                            // The last pass replaces the per-pass message with its own.
                            progressMonitor.setMessage_Level1(String.format(texts[27], iteration, iterationCount));
                        }

                        long start = System.currentTimeMillis();
                        iterator = workers.iterator();

                        // Workers receive the current and total pass numbers before their runners
                        // start.
                        while(iterator.hasNext()) {
                            worker = (ChunkWorker)iterator.next();
                            worker.iteration = iteration;
                            worker.iterationCount = iterationCount;
                        }

                        // Before every pass except the last, the processor starts an iteration and
                        // prepares its update. percentLimit drops by 10 per pass with a floor of
                        // 10: pass 1 gives 90, pass 9 gives 10, and pass 10 would give 0 and is
                        // raised to 10. With saving on, current corrections are saved here.
                        if (iteration < iterationCount) {
                            this.processor.startIteration();
                            this.processor.prepareUpdate();
                            this.processor.percentLimit = 100.0F - 10.0F * (float)iteration;
                            this.processor.percentLimit = Math.max(this.processor.percentLimit, 10.0F);
                            if (this.saveEnabled) {
                                this.processor.saveCorrections(texts[28], texts[19]);
                            }
                        }

                        // A fresh runner is built per worker for every pass, and all runners are
                        // started before any is polled.
                        ArrayList<TaskRunner> runners = new ArrayList();
                        iterator = workers.iterator();

                        while(iterator.hasNext()) {
                            worker = (ChunkWorker)iterator.next();
                            runners.add(new TaskRunner(this, worker));
                        }

                        iterator = runners.iterator();

                        while(iterator.hasNext()) {
                            TaskRunner runner = (TaskRunner)iterator.next();
                            runner.start();
                        }

                        System.out.println(texts[20]);
                        iterator = runners.iterator();

                        // Any runner that has already finished right after starting is reported on
                        // standard output.
                        while(iterator.hasNext()) {
                            TaskRunner runner = (TaskRunner)iterator.next();
                            if (!runner.isAlive()) {
                                System.out.println(texts[29]);
                            }
                        }

                        anyWorkersAlive = true;

                        // Waits for the runners by polling every 100 ms; the loop ends on the
                        // first poll where none is alive.
                        while(anyWorkersAlive) {
                            anyWorkersAlive = false;
                            iterator = runners.iterator();

                            while(iterator.hasNext()) {
                                TaskRunner runner = (TaskRunner)iterator.next();
                                anyWorkersAlive = anyWorkersAlive || runner.isAlive();
                            }

                            if (anyWorkersAlive) {
                                Thread.sleep(100L);
                            }

                            long now = System.currentTimeMillis();
                            long elapsed = now - start;
                            // Progress is refreshed at most once per second
                            if (elapsed > 1000L) {
                                elapsed = 0L;

                                long workDone = elapsed;
                                Iterator workerIterator = workers.iterator();
                                while(workerIterator.hasNext()) {
                                    ChunkWorker worker1 = (ChunkWorker)workerIterator.next();
                                    workDone += worker1.progress;
                                }

                                progressMonitor.setPercentDone(100.0D * workDone / totalWork);
                                start = now;
                            }
                        }

                        System.out.println(texts[32]);
                        // Between passes, unless stopped, the processor is smoothed on a
                        // tightening schedule. Pass 1 uses factors 1.04 and 0.96, window 10,
                        // bounds 1 and weight 0.5. Passes 2 and 3 narrow this to 1.015, 0.985 and
                        // window 8. From pass 4 on, factors are 1.005 and 0.995, the window is
                        // passCount, bounds is 0 and the weight is 0.25.
                        if (iteration < iterationCount) {
                            cancelledFlag = this.started;
                            if (!cancelledFlag) {
                                float upperFactor = 1.04F;
                                float lowerFactor = 0.96F;
                                float weightingMultiplier = 0.5F;
                                int windowRadius = 10;
                                int bounds = 1;
                                float zoomFactor = 10.0F;
                                if (iteration >= 2) {
                                    upperFactor = 1.015F;
                                    lowerFactor = 0.985F;
                                    windowRadius = 8;
                                }

                                if (iteration >= 4) {
                                    weightingMultiplier = 0.25F;
                                    upperFactor = 1.005F;
                                    lowerFactor = 0.995F;
                                    windowRadius = this.passCount;
                                    bounds = 0;
                                }

                                if (iteration < iterationCount) {
                                    this.processor.smooth(windowRadius, bounds, upperFactor, lowerFactor, weightingMultiplier, iterationCount, iteration, zoomFactor);
                                }

                                if (this.rescaleEnabled) {
                                    this.processor.applyReference(this.processor.reference());
                                }
                            }

                            // Corrections are scaled by 1.01 after passes 1 and 2 only; this, the
                            // save and the refresh run even when the stop flag was set during the
                            // pass.
                            if (iteration <= 2) {
                                this.processor.scaleBy(1.01F);
                            }

                            if (this.saveEnabled) {
                                this.processor.saveCorrections(texts[28], texts[19]);
                            }

                            this.processor.refresh();
                        }

                        // The mean of the workers' score values is logged in the history with the
                        // pass number.
                        double weightDone = 0.0D;
                        iterator = workers.iterator();

                        while(iterator.hasNext()) {
                            worker = (ChunkWorker)iterator.next();
                            weightDone += worker.score;
                        }

                        if (this.processor.history() != null) {
                            this.processor.history().addWithTimeNoSpace(String.format(texts[9], iteration, weightDone / (double)workers.size()));
                        }

                        this.processor.refresh();
                    }

                    // finish runs even after an early stop, while the merge and commit below run
                    // only when not stopped.
                    this.processor.finish();
                    cancelledFlag = this.started;
                    if (!cancelledFlag) {
                        Iterator workerIterator = workers.iterator();

                        // collect merges each worker's receiver and shot accumulators into the
                        // shared maps before they are averaged.
                        while(workerIterator.hasNext()) {
                            worker = (ChunkWorker)workerIterator.next();
                            worker.collect(averageRecv, worker.receiverAccumulators);
                            worker.collect(averageShots, worker.shotAccumulators);
                        }

                        // Averages are rekeyed through the shot and receiver table columns whose
                        // names are also used for the trace table's shot and receiver columns; the
                        // reference is then reapplied to the new corrections before committing.
                        this.processor.shotCorrections = this.resolveEntries(shotTable, texts[3], averageShots);
                        this.processor.receiverCorrections = this.resolveEntries(receiversTable, texts[15], averageRecv);
                        this.processor.applyReference(this.processor.reference());
                        this.processor.commit();
                    }

                    cancelledFlag = this.started;
                    if (!cancelledFlag) {
                        // Each worker's traceRows[slot] receives the int result in its valueColumn
                        // at that slot, stored as a float. Rows never given to a worker keep -9999
                        // from the counting phase. A failure here is printed, and the run still
                        // returns true.
                        if (this.useSecondaryFilter) {
                            try {
                                int workerIndex = 0;
                                while (workerIndex < workers.size()) {
                                    worker = workers.get(workerIndex);
                                    for (int slot = 0; slot < worker.count; ++slot) {
                                        traceTable.putFloat(worker.traceRows[slot], secondaryColumn, worker.results.getInt(slot, worker.valueColumn));
                                    }

                                    ++workerIndex;
                                }

                                traceTable.saveCurrentSection();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    // Without a history, execute returns true here and skips the closing log
                    // lines.
                    if (this.processor.history() == null) {
                        return true;
                    }

                    // A completed run logs a completion line and the elapsed time in whole
                    // seconds; a stopped run logs a different line instead.
                    if (!this.started) {
                        this.processor.history().add(texts[4]);
                        long duration = System.currentTimeMillis() - startTimeMs;
                        // The cast binds before the division, so the milliseconds become an int
                        // first and are then divided by 1000.
                        String timeDescription = Tools_Strings.runTimeMessage((int)duration / 1000);
                        this.processor.history().add(texts[2] + timeDescription);
                    } else {
                        this.processor.history().add(texts[13]);
                    }

                    this.processor.history().save();
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception ex) {
            // Any exception escaping the steps above is recorded and turned into false; changes
            // already made to the processor or the trace table are not undone.
            ExceptionMonitor.add(ex);
            return false;
        }
    }
}
