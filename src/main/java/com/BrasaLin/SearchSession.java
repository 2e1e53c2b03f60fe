/*
 * Runs an iterative, multi-threaded estimation over the survey's trace table. Each trace is joined
 * to its shot and receiver rows and filtered by value, disabled flags, horizontal distance and an
 * optional azimuth window, and the kept traces are split into chunks held by ChunkWorker objects.
 * execute reads the traces twice: the first pass counts the kept rows and sizes the workers, the
 * second fills them, so both passes must pick exactly the same rows. The workers then run in fresh
 * threads for iterations + 1 rounds while output updates and smooths its model between rounds.
 * Finally scaleSamples turns the per-shot and per-receiver sums into averages stored on output,
 * and a run history is written.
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

/**
 * Settings are public fields that callers set before execute runs; the constructor supplies
 * defaults and sets the inherited task flags.
 */
public class SearchSession extends ProgressTask {
    /**
     * Number of ChunkWorker objects, and so threads per round; each worker gets about rowsUsed /
     * threadCount traces.
     */
    public int threadCount = 2;
    /**
     * Update rounds; execute adds one final round that only runs the workers and logs their score,
     * without updating output.
     */
    public int iterations = 10;
    /**
     * Exclusive upper bound on horizontal shot-receiver distance; a quarter of it is the near
     * limit below which multi-level thinning never drops a trace.
     */
    public double maxRadius = 12000.0D;
    public double minRadius = 0.0D;
    public double sampleInterval = 1000.0D;
    /**
     * Smoothing frame count passed to output.smooth from round 6 on; earlier rounds use 6.
     */
    public int frameCount = 3;
    /**
     * When set, each update round ends by applying output's reference after smoothing.
     */
    public boolean verbose = false;
    public String valueColumn;
    /**
     * Added to every trace value before the minimum-value test.
     */
    public double offset;
    public AnalysisProject output;
    public boolean useAzimuthFilter;
    /**
     * Azimuth bounds are in radians, as compared against Math.atan2; the default maximum is pi/4.
     */
    public double minAzimuth;
    public double maxAzimuth;
    public boolean useSecondaryColumn;
    public double searchRadius;
    public double searchStep;
    public boolean multiLevel;
    public int levelCount;
    public boolean verboseLog;
    public String tableName;
    public String timeColumn;
    public String idColumn;
    public String labelColumn;
    public String keyColumn;
    public boolean applyScale;
    public double scaleX;
    public double scaleY;
    /**
     * When set, each new instance flips AppContext.stateFlag.
     */
    public static boolean enabled;
    /**
     * Message and column-name table built once by the static block; indexes into it are fixed
     * throughout the class.
     */
    private static final String[] strings;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[35];
        // Each entry is XORed character by character with a key chosen by the character's position
        // mod 5, so the key cycles every five characters, then interned.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 7;
                        break;
                    case 1:
                        key = 3;
                        break;
                    case 2:
                        key = 102;
                        break;
                    case 3:
                        key = 85;
                        break;
                    default:
                        key = 64;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    public SearchSession() {
        this.valueColumn = SearchSession.strings[1];
        this.offset = 0.0D;
        this.useAzimuthFilter = false;
        this.minAzimuth = 0.0D;
        this.maxAzimuth = 0.7853981633974483D;
        this.useSecondaryColumn = false;
        this.searchRadius = 20000.0D;
        this.searchStep = 200.0D;
        this.multiLevel = false;
        this.levelCount = 1;
        this.verboseLog = false;
        this.tableName = "";
        this.timeColumn = "";
        this.idColumn = "";
        this.labelColumn = "";
        this.keyColumn = "";
        this.applyScale = false;
        this.scaleX = 100.0D;
        this.scaleY = 100.0D;
        this.cancelled = true;
        this.taskName = SearchSession.strings[0];
        this.paused = false;
        this.logLimit = 512;
        super.enabled = true;
        this.modified = false;
        // Every construction flips the shared flag, so an even number of instances leaves it as it
        // was.
        if (enabled) {
            AppContext.stateFlag = !AppContext.stateFlag;
        }

    }

    /**
     * Maps each sample's row to the id stored in the given column and turns its sums into averages.
     */
    protected HashMap_Integers<CellAccumulator> scaleSamples(Table_Abstract table, String column, HashMap_Integers<CellAccumulator> samples) {
        // Works on the given samples in place. Each key starts as a row of table and is replaced
        // by the integer in column. Both sums are divided by count, so a sum of 30 over count 3
        // becomes 10. The returned map is keyed by the new id. Any exception goes to
        // ExceptionMonitor and null is returned.
        try {
            HashMap_Integers<CellAccumulator> result = new HashMap_Integers<>();
            int columnIndex = table.column_indexOfColumn(column);
            for (CellAccumulator sample : (ArrayList<CellAccumulator>) (ArrayList) samples.getValues()) {
                sample.key = table.getInt(sample.key, columnIndex);
                sample.sum /= sample.count;
                sample.sumSecondary /= sample.count;
                // The reported result is the averaged primary sum.
                sample.result = sample.sum;
                result.put(sample, sample.key);
            }
            return result;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return null;
        }
    }

    @Override
    public boolean execute(IProgressMonitor listener) {
        try {
            AppContext session = AppContext.getInstance();
            long startTime = System.currentTimeMillis();

            // Optional external corrections are queried by table name and loaded into output; any
            // failure turns verboseLog off, so the rest of the run behaves as if it was never
            // requested.
            if (this.verboseLog) {
                try {
                    DataSource2 database = session.database();
                    String query = String.format(SearchSession.strings[6], this.tableName);
                    Table_Abstract externalTable = database.queryTable(this.tableName, query, 1000000);
                    this.output.loadCorrections(SearchSession.strings[30], externalTable, this.timeColumn, this.idColumn, this.keyColumn);
                    this.output.loadCorrections(SearchSession.strings[16], externalTable, this.timeColumn, this.idColumn, this.labelColumn);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.verboseLog = false;
                }
            }

            // External corrections and scaling exclude each other, so a working verboseLog always
            // disables applyScale.
            if (this.verboseLog) {
                this.applyScale = false;
            }

            // One round beyond the configured count: with the default of 10, rounds 1 to 10 update
            // output and round 11 only measures.
            int iterations = this.iterations + 1;
            ITraceTable traceTable = session.getSurvey().traceTable();
            int shotColumn = traceTable.column_indexOfColumn(SearchSession.strings[12]);
            int receiverColumn = traceTable.column_indexOfColumn(SearchSession.strings[3]);
            int valueIndex = traceTable.column_indexOfColumn(this.valueColumn);

            Table_Abstract shotTable = session.shotTable();
            HashMap_Integer shotIndex = session.shotIndexMap();
            int shotX = shotTable.column_indexOfColumn(SearchSession.strings[28]);
            int shotY = shotTable.column_indexOfColumn(SearchSession.strings[9]);
            int shotZ = shotTable.column_indexOfColumn(SearchSession.strings[18]);
            int shotDisabled = shotTable.column_indexOfColumn(SearchSession.strings[27]);
            // A shot column index of -9999 means the optional column is absent; only non-negative
            // indexes are read.
            int shotExtra = -9999;
            if (shotTable.column_exists(SearchSession.strings[20])) {
                shotExtra = shotTable.column_indexOfColumn(SearchSession.strings[20]);
            }

            Table_Abstract receiverTable = session.receiverTable();
            HashMap_Integer receiverIndex = session.receiverIndexMap();
            int receiverX = receiverTable.column_indexOfColumn(SearchSession.strings[28]);
            int receiverY = receiverTable.column_indexOfColumn(SearchSession.strings[9]);
            int receiverZ = receiverTable.column_indexOfColumn(SearchSession.strings[18]);
            int receiverDisabled = receiverTable.column_indexOfColumn(SearchSession.strings[27]);

            AzimuthSelector selector = new AzimuthSelector();
            selector.setLimits(this.minAzimuth, this.maxAzimuth, true);
            // The secondary column is used only if it was requested and it exists in the trace
            // table.
            this.useSecondaryColumn = this.useSecondaryColumn && traceTable.column_exists(SearchSession.strings[10]);

            // Both search settings are floored at 100, so 50 becomes 100 and 300 stays 300.
            this.searchRadius = Math.max(this.searchRadius, 100.0D);
            this.searchStep = Math.max(this.searchStep, 100.0D);
            int secondaryIndex = -9999;
            if (this.useSecondaryColumn) {
                secondaryIndex = traceTable.column_indexOfColumn(SearchSession.strings[10]);
            }

            ArrayList<ChunkWorker> workers = new ArrayList<>();
            // Thinning needs at least two levels unless the table-size rule below forces it on.
            this.multiLevel = this.multiLevel && this.levelCount >= 2;

            // very large trace tables are always thinned out by levels
            long levelSize = 2000000000L;
            if (traceTable.rowCount() > levelSize) {
                // With 5,000,000,000 rows this gives 1 + 2 = 3 levels, raising levelCount to at
                // least 3.
                int levels = 1 + (int) (traceTable.rowCount() / levelSize);
                this.levelCount = Math.max(this.levelCount, levels);
                this.multiLevel = true;
            }

            int rowsUsed = 0;
            int workerIndex = 0;
            ChunkWorker worker = null;
            int workerRows = 0;
            int workerCapacity = 0;
            double nearLimit = this.maxRadius / 4.0D;

            // pass 0 counts the usable traces, pass 1 hands them to the workers
            for (int pass = 0; pass <= 1; pass++) {
                // Both counters restart in each pass so the second pass repeats the first pass's
                // choices.
                rowsUsed = 0;
                int farCount = 0;
                if (pass == 0) {
                    listener.setMessage_Level1(String.format(SearchSession.strings[5]));
                }

                if (pass == 1) {
                    listener.setMessage_Level1(String.format(SearchSession.strings[34]));
                }

                for (long row = 0L; row < traceTable.rowCount(); row++) {
                    // started serves as the stop request; once set, scanning ends and execute
                    // returns false.
                    if (this.started) {
                        break;
                    }

                    // In the first pass every row of the secondary column, even those skipped
                    // later, is set to -9999 so unprocessed traces keep that marker.
                    if (secondaryIndex >= 0 && pass == 0) {
                        traceTable.putFloat(row, secondaryIndex, -9999.0F);
                    }

                    int shotId = traceTable.getInt(row, shotColumn);
                    int receiverId = traceTable.getInt(row, receiverColumn);
                    // Traces whose shot or receiver id is missing from the index maps are ignored.
                    if (!shotIndex.containsKey(shotId) || !receiverIndex.containsKey(receiverId)) {
                        continue;
                    }

                    int shotRow = shotIndex.get(shotId);
                    int receiverRow = receiverIndex.get(receiverId);
                    float value = traceTable.getFloat(row, valueIndex) + (float) this.offset;
                    // Written as a negated comparison so NaN values are rejected along with values
                    // below 10.
                    if (!(value >= 10.0F)) {
                        continue;
                    }

                    // A trace is dropped if either its shot or its receiver is flagged disabled.
                    if (shotTable.getBool(shotRow, shotDisabled) || receiverTable.getBool(receiverRow, receiverDisabled)) {
                        continue;
                    }

                    double sourceX = shotTable.getDouble(shotRow, shotX);
                    double sourceY = shotTable.getDouble(shotRow, shotY);
                    shotTable.getDouble(shotRow, shotZ);
                    if (shotExtra >= 0) {
                        shotTable.getDouble(shotRow, shotExtra);
                    }

                    double targetX = receiverTable.getDouble(receiverRow, receiverX);
                    double targetY = receiverTable.getDouble(receiverRow, receiverY);
                    receiverTable.getDouble(receiverRow, receiverZ);
                    double deltaX = sourceX - targetX;
                    double deltaY = sourceY - targetY;
                    // The added 0.01 keeps the distance at least 0.1, so coincident shot and
                    // receiver still give a positive value.
                    double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY + 0.01D);
                    boolean accepted = true;
                    if (this.useAzimuthFilter && distance > 0.0D) {
                        accepted = selector.accept(Math.atan2(deltaY, deltaX));
                    }

                    // Both distance bounds are exclusive; with defaults only distances strictly
                    // between 0 and 12000 pass.
                    if (!accepted || !(distance > this.minRadius) || !(distance < this.maxRadius)) {
                        continue;
                    }

                    boolean use = false;
                    if (this.multiLevel && !(distance < nearLimit)) {
                        // far traces: only every levelCount-th one is kept
                        if (farCount % this.levelCount == 0) {
                            use = pass == 1;
                            if (pass == 0) {
                                rowsUsed++;
                            }
                        }

                        // farCount advances for every far trace, kept or not; with levelCount 3
                        // far traces 0, 3, 6 and so on are kept.
                        farCount++;
                    } else {
                        use = pass == 1;
                        if (pass == 0) {
                            rowsUsed++;
                        }
                    }

                    if (!use) {
                        continue;
                    }

                    // Only the second pass reaches here. Traces fill the current worker until
                    // workerCapacity is reached, then that worker is flushed and the next one
                    // takes over.
                    worker.addTrace(value, shotRow, receiverRow, row);
                    workerRows++;
                    if (workerRows >= workerCapacity) {
                        worker.flush();
                        workerIndex++;
                        if (workerIndex < this.threadCount) {
                            worker = workers.get(workerIndex);
                        }

                        workerRows = 0;
                    }

                    rowsUsed++;
                }

                // A partly filled last worker still needs its flush.
                if (pass == 1 && workerRows >= 1) {
                    worker.flush();
                }

                if (pass == 0) {
                    // The 20 extra slots absorb rounding: 1000 rows over 2 threads gives 520 per
                    // worker.
                    workerCapacity = 20 + rowsUsed / this.threadCount;
                    for (int index = 0; index < this.threadCount; index++) {
                        workers.add(new ChunkWorker(this, index, this.output, workerCapacity));
                    }

                    workerIndex = 0;
                    worker = workers.get(workerIndex);
                }
            }

            if (this.started) {
                return false;
            }

            System.gc();
            System.gc();
            if (this.started) {
                return false;
            }

            // rowsUsed now counts the traces handed out in the second pass; the added 1 keeps the
            // divisor above zero when no traces are kept.
            long totalWork = 1L + (long) rowsUsed * iterations;
            History history = this.output.history();
            // The run settings are logged before any round starts.
            if (history != null) {
                this.output.history().addWithTime(SearchSession.strings[19]);
                this.output.history().add(SearchSession.strings[8] + Double.toString(this.minRadius));
                this.output.history().add(SearchSession.strings[4] + Double.toString(this.maxRadius));
                this.output.history().add(SearchSession.strings[7] + Double.toString(this.sampleInterval));
                this.output.history().add(SearchSession.strings[24] + Integer.toString(this.threadCount));
                this.output.history().add(SearchSession.strings[23] + Integer.toString(this.frameCount));
                history = this.output.history();
                history.add(SearchSession.strings[15] + this.valueColumn);
                if (this.multiLevel && this.levelCount > 1) {
                    this.output.history().add(SearchSession.strings[14] + Integer.toString(this.levelCount));
                } else {
                    this.output.history().add(SearchSession.strings[22]);
                }
            }

            HashMap_Integers<CellAccumulator> shotSamples = new HashMap_Integers<>();
            HashMap_Integers<CellAccumulator> receiverSamples = new HashMap_Integers<>();
            // Each round runs the same workers in new threads and waits for them to finish. Every
            // round but the last then lets output smooth and rescale its model.
            for (int iteration = 1; iteration <= iterations; iteration++) {
                if (this.started) {
                    break;
                }

                listener.setMessage_Level1(String.format(SearchSession.strings[13], Integer.valueOf(iteration), Integer.valueOf(iterations)));
                // The last round replaces the message with its own.
                if (iteration == iterations) {
                    listener.setMessage_Level1(String.format(SearchSession.strings[32], Integer.valueOf(iteration), Integer.valueOf(iterations)));
                }

                long lastUpdate = System.currentTimeMillis();
                // Workers learn the current round and the total before their threads start.
                for (ChunkWorker searchWorker : workers) {
                    searchWorker.iteration = iteration;
                    searchWorker.iterationCount = iterations;
                }

                if (iteration < iterations) {
                    this.output.startIteration();
                    this.output.prepareUpdate();
                    // The limit falls by 10 each round and stops at 10: round 1 gives 90, round 5
                    // gives 50, round 9 and later give 10.
                    this.output.percentLimit = 100.0F - 10.0F * iteration;
                    this.output.percentLimit = Math.max(this.output.percentLimit, 10.0F);
                    if (this.verboseLog) {
                        this.output.saveCorrections(SearchSession.strings[16], SearchSession.strings[30]);
                    }
                }

                // New thread objects wrap the same ChunkWorker instances, so worker state carries
                // from round to round.
                ArrayList<WorkerThread> threads = new ArrayList<>();
                for (ChunkWorker searchWorker : workers) {
                    threads.add(new WorkerThread(this, searchWorker));
                }

                for (WorkerThread thread : threads) {
                    thread.start();
                }

                System.out.println(SearchSession.strings[31]);
                for (WorkerThread thread : threads) {
                    if (!thread.isAlive()) {
                        System.out.println(SearchSession.strings[29]);
                    }
                }

                boolean running = true;
                listener.setMessage_Level2(SearchSession.strings[11]);
                // Polls every 100 ms until no thread is alive, and reports the combined worker
                // progress at most once a second against totalWork.
                while (running) {
                    running = false;
                    for (WorkerThread thread : threads) {
                        running = running || thread.isAlive();
                    }

                    if (running) {
                        Thread.sleep(100L);
                    }

                    long now = System.currentTimeMillis();
                    if (now - lastUpdate > 1000L) {
                        long processed = 0L;
                        for (ChunkWorker searchWorker : workers) {
                            processed += searchWorker.progress;
                        }

                        listener.setPercentDone(100.0D * processed / totalWork);
                        lastUpdate = now;
                    }
                }

                System.out.println(SearchSession.strings[33]);
                // Update steps are skipped in the final round, which only measures.
                if (iteration < iterations) {
                    if (!this.started) {
                        float growth = 1.04F;
                        float shrink = 0.96F;
                        float blend = 0.5F;
                        int frames = 6;
                        int earlyStage = 0;
                        // Taken together the two tests set earlyStage for every round up to 2 *
                        // iterations / 3 in integer division; with 11 rounds that is rounds 1 to
                        // 7.
                        if (iteration <= iterations / 3) {
                            earlyStage = 1;
                        }

                        if (iteration > iterations / 3 && iteration <= 2 * iterations / 3) {
                            earlyStage = 1;
                        }

                        float tolerance = 30.0F;
                        // Round 1 uses the widest settings (1.04, 0.96, tolerance 30), rounds 2 to
                        // 5 narrow them, and round 6 on narrows again with a small blend and the
                        // configured frame count.
                        if (iteration >= 2) {
                            growth = 1.015F;
                            shrink = 0.985F;
                            frames = 6;
                            tolerance = 25.0F;
                        }

                        if (iteration >= 6) {
                            blend = 0.05F;
                            growth = 1.005F;
                            shrink = 0.995F;
                            frames = this.frameCount;
                            tolerance = 15.0F;
                        }

                        listener.setMessage_Level2(SearchSession.strings[21]);
                        if (iteration < iterations) {
                            this.output.smooth(
                                    frames,
                                    earlyStage,
                                    growth,
                                    shrink,
                                    blend,
                                    iterations,
                                    iteration,
                                    tolerance
                            );
                        }

                        if (this.verbose) {
                            this.output.applyReference(this.output.reference());
                        }
                    }

                    // The model is scaled by 1.01 after each of the first five rounds, cancelled
                    // or not.
                    if (iteration <= 5) {
                        this.output.scaleBy(1.01F);
                    }

                    if (this.verboseLog) {
                        this.output.saveCorrections(SearchSession.strings[16], SearchSession.strings[30]);
                    }

                    this.output.refresh();
                    // Smoothing with the scale settings runs after each update round, and only
                    // when applyScale survived the verboseLog check.
                    if (this.applyScale) {
                        this.output.smooth((float) this.scaleX, (float) this.scaleY);
                    }
                }

                // The logged score is the mean of the workers' scores for this round.
                double residualSum = 0.0D;
                for (ChunkWorker searchWorker : workers) {
                    residualSum += searchWorker.score;
                }

                if (this.output.history() != null) {
                    String message = String.format(
                            SearchSession.strings[26], Integer.valueOf(iteration), Double.valueOf(residualSum / workers.size())
                    );
                    this.output.history().addWithTimeNoSpace(message);
                }

                this.output.refresh();
            }

            this.output.finish();
            // Accumulators from all workers are merged into one receiver map and one shot map,
            // then turned into per-id averages on output.
            if (!this.started) {
                for (ChunkWorker searchWorker : workers) {
                    searchWorker.collect(receiverSamples, searchWorker.receiverAccumulators);
                    searchWorker.collect(shotSamples, searchWorker.shotAccumulators);
                }

                this.output.shotCorrections = this.scaleSamples(shotTable, SearchSession.strings[12], shotSamples);
                this.output.receiverCorrections = this.scaleSamples(receiverTable, SearchSession.strings[3], receiverSamples);
               this.output.applyReference(this.output.reference());
                this.output.commit();
            }

            if (!this.started && this.useSecondaryColumn) {
                try {
                    // write the workers' results back into the secondary trace column
                    for (ChunkWorker searchWorker : workers) {
                        for (int resultRow = 0; resultRow < searchWorker.results.rowCount(); resultRow++) {
                            int result = searchWorker.results.getInt(resultRow, searchWorker.valueColumn);
                            long block = searchWorker.results.getInt(resultRow, searchWorker.sectionColumn);
                            // A result row's trace index is rebuilt as section * 1,000,000 + row:
                            // section 3 and row 42 give trace 3000042.
                            traceTable.putFloat(searchWorker.results.getInt(resultRow, searchWorker.rowColumn) + block * 1000000L, secondaryIndex, result);
                        }
                    }

                    traceTable.saveCurrentSection();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // With no history the run reports success without writing a summary.
            if (this.output.history() == null) {
                return true;
            }

            if (!this.started) {
                this.output.history().add(SearchSession.strings[2]);
                // The cast applies to the millisecond difference before dividing, so the runtime
                // is given in whole seconds.
                String runTime = Tools_Strings.runTimeMessage((int) (System.currentTimeMillis() - startTime) / 1000);
                this.output.history().add(SearchSession.strings[25] + runTime);
            } else {
                // A stop request during the rounds still reaches here and returns true, with a
                // different closing message.
                this.output.history().add(SearchSession.strings[17]);
            }

            this.output.history().save();
            return true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return false;
        }
    }
}
