/*
 * Runs a multi-threaded iterative job over every row of the survey trace table. Each row's two
 * integer keys locate a row in the shot table and in the receiver table; rows with low fitness, a
 * flagged endpoint or an out-of-range distance between the two positions are dropped. The rest are
 * dealt in batches to a fixed set of ChunkWorker objects: a counting pass sizes the batches and a
 * second pass fills them. Each of generations+1 iterations runs one WorkerThread per worker and
 * then adjusts the AnalysisProject display. Finally the workers' accumulators are averaged into
 * corrections, and the inherited started flag aborts the run at many checkpoints.
 */
package com.BrasaLin;

import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Math.AzimuthSelector;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IProgressMonitor;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Map.HashMap_Integer;

import java.util.ArrayList;

public class Owner extends ProgressTask
{
    /**
     * Number of ChunkWorker objects, and so of threads per iteration; the counting pass divides by
     * it, so zero makes execute fail with an arithmetic exception and return false.
     */
    public int particleCount;
    /**
     * The loop runs one more iteration than this value; the extra final iteration only runs the
     * workers and skips the display adjustment.
     */
    public int generations;
    /**
     * Rows are kept only when the distance is strictly between minDistance and this value; a
     * quarter of it is the near/far split used by adaptive thinning.
     */
    public double searchRadius;
    public double minDistance;
    public double initialStep;
    /**
     * Used as the smoothing neighbour count from iteration 6 onward.
     */
    public int stepLimit;
    public boolean verbose;
    public String fitnessKey;
    public double offset;
    public AnalysisProject display;
    public boolean checkDistance;
    public double startAngle;
    public double angleTolerance;
    public boolean useCache;
    public double width;
    public double height;
    /**
     * Honoured only when stepModulus is at least 2, except that very large tables force it on.
     */
    public boolean adaptive;
    /**
     * In adaptive mode, far rows are kept one in every stepModulus, counting from the first far
     * row of each pass.
     */
    public int stepModulus;
    public boolean logEnabled;
    public String baseName;
    public String inputFile;
    public String outputFile;
    public String logFile;
    public String summaryFile;
    public boolean pendingRedraw;
    public double plotWidth;
    public double plotHeight;
    public static boolean traceEnabled;
    private static final String[] labels;
    
    // Decodes the string table (XOR with a five-value key)
    static {
        // pc starts at -1, so the default branch fills slot 0 first.
        final String[] obf = new String[35];
        String s = "";
        int pc = -1;
        String[] array = obf;
        int ci = 0;
    decode:
        while (true) {
            final char[] chars = s.toCharArray();
            // The key repeats every five characters, so character i is combined with the key value
            // selected by i % 5.
            for (int i = 0; i < chars.length; i++) {
                final char c = chars[i];
                int c2;
                switch (i % 5) {
                    case 0: {
                        c2 = 114;
                        break;
                    }
                    case 1: {
                        c2 = 89;
                        break;
                    }
                    case 2: {
                        c2 = 90;
                        break;
                    }
                    case 3: {
                        c2 = 124;
                        break;
                    }
                    default: {
                        c2 = 34;
                        break;
                    }
                }
                chars[i] = (char)(c ^ c2);
            }
            s = new String(chars).intern();
            // Each case stores the decoded string at ci, then advances ci and pc by one. Case 33
            // stores slot 34 and leaves the loop, so all 35 slots are filled in index order.
            switch (pc) {
                case 0: {
                    obf[ci] = s;
                    s = "";
                    array = obf;
                    ci = 2;
                    pc = 1;
                    continue;
                }
                case 1: {
                    array[ci] = s;
                    s = "";
                    array = obf;
                    ci = 3;
                    pc = 2;
                    continue;
                }
                case 2: {
                    array[ci] = s;
                    s = "";
                    array = obf;
                    ci = 4;
                    pc = 3;
                    continue;
                }
                case 3: {
                    array[ci] = s;
                    s = "";
                    array = obf;
                    ci = 5;
                    pc = 4;
                    continue;
                }
                case 4: {
                    array[ci] = s;
                    s = "";
                    array = obf;
                    ci = 6;
                    pc = 5;
                    continue;
                }
                case 5: {
                    array[ci] = s;
                    s = "";
                    array = obf;
                    ci = 7;
                    pc = 6;
                    continue;
                }
                case 6: {
                    array[ci] = s;
                    s = "";
                    array = obf;
                    ci = 8;
                    pc = 7;
                    continue;
                }
                case 7: {
                    array[ci] = s;
                    s = "";
                    array = obf;
                    ci = 9;
                    pc = 8;
                    continue;
                }
                case 8: {
                    array[ci] = s;
                    s = "";
                    array = obf;
                    ci = 10;
                    pc = 9;
                    continue;
                }
                case 9: {
                    array[ci] = s;
                    s = "";
                    array = obf;
                    ci = 11;
                    pc = 10;
                    continue;
                }
                case 10: {
                    array[ci] = s;
                    s = "";
                    array = obf;
                    ci = 12;
                    pc = 11;
                    continue;
                }
                case 11: {
                    array[ci] = s;
                    s = "";
                    array = obf;
                    ci = 13;
                    pc = 12;
                    continue;
                }
                case 12: {
                    array[ci] = s;
                    s = "";
                    array = obf;
                    ci = 14;
                    pc = 13;
                    continue;
                }
                case 13: {
                    array[ci] = s;
                    s = "";
                    array = obf;
                    ci = 15;
                    pc = 14;
                    continue;
                }
                case 14: {
                    array[ci] = s;
                    s = "";
                    array = obf;
                    ci = 16;
                    pc = 15;
                    continue;
                }
                case 15: {
                    array[ci] = s;
                    s = "";
                    array = obf;
                    ci = 17;
                    pc = 16;
                    continue;
                }
                case 16: {
                    array[ci] = s;
                    s = "";
                    array = obf;
                    ci = 18;
                    pc = 17;
                    continue;
                }
                case 17: {
                    array[ci] = s;
                    s = "";
                    array = obf;
                    ci = 19;
                    pc = 18;
                    continue;
                }
                case 18: {
                    array[ci] = s;
                    s = "";
                    array = obf;
                    ci = 20;
                    pc = 19;
                    continue;
                }
                case 19: {
                    array[ci] = s;
                    s = "";
                    array = obf;
                    ci = 21;
                    pc = 20;
                    continue;
                }
                case 20: {
                    array[ci] = s;
                    s = "";
                    array = obf;
                    ci = 22;
                    pc = 21;
                    continue;
                }
                case 21: {
                    array[ci] = s;
                    s = "";
                    array = obf;
                    ci = 23;
                    pc = 22;
                    continue;
                }
                case 22: {
                    array[ci] = s;
                    s = "";
                    array = obf;
                    ci = 24;
                    pc = 23;
                    continue;
                }
                case 23: {
                    array[ci] = s;
                    s = "";
                    array = obf;
                    ci = 25;
                    pc = 24;
                    continue;
                }
                case 24: {
                    array[ci] = s;
                    s = "";
                    array = obf;
                    ci = 26;
                    pc = 25;
                    continue;
                }
                case 25: {
                    array[ci] = s;
                    s = "";
                    array = obf;
                    ci = 27;
                    pc = 26;
                    continue;
                }
                case 26: {
                    array[ci] = s;
                    s = "";
                    array = obf;
                    ci = 28;
                    pc = 27;
                    continue;
                }
                case 27: {
                    array[ci] = s;
                    s = "";
                    array = obf;
                    ci = 29;
                    pc = 28;
                    continue;
                }
                case 28: {
                    array[ci] = s;
                    s = "";
                    array = obf;
                    ci = 30;
                    pc = 29;
                    continue;
                }
                case 29: {
                    array[ci] = s;
                    s = "";
                    array = obf;
                    ci = 31;
                    pc = 30;
                    continue;
                }
                case 30: {
                    array[ci] = s;
                    s = "";
                    array = obf;
                    ci = 32;
                    pc = 31;
                    continue;
                }
                case 31: {
                    array[ci] = s;
                    s = "";
                    array = obf;
                    ci = 33;
                    pc = 32;
                    continue;
                }
                case 32: {
                    array[ci] = s;
                    s = "";
                    array = obf;
                    ci = 34;
                    pc = 33;
                    continue;
                }
                case 33: {
                    array[ci] = s;
                    break decode;
                }
                default: {
                    array[ci] = s;
                    s = "";
                    array = obf;
                    ci = 1;
                    pc = 0;
                    continue;
                }
            }
        }
        labels = obf;
    }
    
    /**
     * Sets the run defaults. The angle tolerance 0.785398... is pi/4, a 45-degree half-width.
     */
    public Owner() {
        this.particleCount = 2;
        this.generations = 10;
        this.searchRadius = 12000.0;
        this.minDistance = 0.0;
        this.initialStep = 1000.0;
        this.stepLimit = 3;
        this.verbose = false;
        this.fitnessKey = Owner.labels[0];
        this.offset = 0.0;
        this.checkDistance = false;
        this.startAngle = 0.0;
        this.angleTolerance = 0.7853981633974483;
        this.useCache = false;
        this.width = 20000.0;
        this.height = 200.0;
        this.adaptive = false;
        this.stepModulus = 1;
        this.logEnabled = false;
        this.baseName = "";
        this.inputFile = "";
        this.outputFile = "";
        this.logFile = "";
        this.summaryFile = "";
        this.pendingRedraw = false;
        this.plotWidth = 100.0;
        this.plotHeight = 100.0;
        // The remaining assignments set inherited ProgressTask fields.
        this.cancelled = true;
        this.taskName = Owner.labels[1];
        this.paused = false;
        this.logLimit = 512;
        this.enabled = true;
        this.modified = false;
        // When traceEnabled is set, each construction adds one to ExceptionMonitor.a.
        if (Owner.traceEnabled) {
            final int instanceCount = ExceptionMonitor.a;
            ExceptionMonitor.a = instanceCount + 1;
        }
    }
    
    /**
     * Turns the merged accumulators into averages keyed by a column value. Each accumulator's key
     * is a row index into table; it is replaced with that row's int in columnName, and the result
     * map is keyed by the new value. Both sums are divided by count; for example, sum 12 over
     * count 4 gives 3, which is also copied into result. The accumulators in cellGrid are changed
     * in place, not copied. Any exception is reported to ExceptionMonitor and null is returned.
     */
    protected HashMap_Integers<CellAccumulator> normalizeResults(final Table_Abstract table, final String columnName, final HashMap_Integers<CellAccumulator> cellGrid) {
        try {
            final HashMap_Integers<CellAccumulator> result = new HashMap_Integers<CellAccumulator>();
            final int column = table.column_indexOfColumn(columnName);
            for (final CellAccumulator point : cellGrid.getValues()) {
                // The key must still be a row index here; calling this twice on the same grid
                // would look up the wrong rows.
                point.key = table.getInt(point.key, column);
                point.sum /= point.count;
                point.sumSecondary /= point.count;
                point.result = point.sum;
                result.put(point, point.key);
            }
            return result;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return null;
        }
    }
    
    @Override
    public boolean execute(final IProgressMonitor valueListener) {
        try {
            final AppContext current = AppContext.current();
            final long currentTimeMillis = System.currentTimeMillis();
            // Loads both correction sets from a query on baseName. Any failure only prints the
            // trace and turns logging off for the rest of the run, so later saveCorrections calls
            // are skipped.
            if (this.logEnabled) {
                try {
                    final DataSource2 store = current.database();
                    final String path = String.format(Owner.labels[21], this.baseName);
                    final Table_Abstract logTable = store.queryTable(this.baseName, path, 1000000);
                    this.display.loadCorrections(Owner.labels[32], logTable, this.inputFile, this.outputFile, this.summaryFile);
                    this.display.loadCorrections(Owner.labels[16], logTable, this.inputFile, this.outputFile, this.logFile);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    this.logEnabled = false;
                }
            }
            // With the default of 10 this gives 11 iterations.
            int generations = this.generations + 1;
            final ITraceTable dataSet = current.getSurvey().traceTable();
            final int primaryKeyColumn = dataSet.column_indexOfColumn(Owner.labels[29]);
            final int secondaryKeyColumn = dataSet.column_indexOfColumn(Owner.labels[12]);
            final int fitnessColumn = dataSet.column_indexOfColumn(this.fitnessKey);
            final double workload = generations * dataSet.rowCount();
            final Table_Abstract table = current.shotTable();
            final HashMap_Integer indexA = current.shotIndexMap();
            final int xColumn = table.column_indexOfColumn(Owner.labels[6]);
            final int yColumn = table.column_indexOfColumn(Owner.labels[8]);
            final int zColumn = table.column_indexOfColumn(Owner.labels[24]);
            final int flagColumn = table.column_indexOfColumn(Owner.labels[28]);
            // -9999 marks an absent optional column. Every later use is guarded by a >= 0 test.
            int extraColumn = -9999;
            if (table.column_exists(Owner.labels[22])) {
                extraColumn = table.column_indexOfColumn(Owner.labels[22]);
            }
            final Table_Abstract table2 = current.receiverTable();
            final HashMap_Integer indexB = current.receiverIndexMap();
            final int xColumn2 = table2.column_indexOfColumn(Owner.labels[6]);
            final int yColumn2 = table2.column_indexOfColumn(Owner.labels[8]);
            final int zColumn2 = table2.column_indexOfColumn(Owner.labels[24]);
            final int flagColumn2 = table2.column_indexOfColumn(Owner.labels[28]);
            final AzimuthSelector angleFilter = new AzimuthSelector();
            angleFilter.setLimits(this.startAngle, this.angleTolerance, true);
            // The cache is written only if the trace table actually has the cache column, whatever
            // the caller asked.
            this.useCache = this.useCache && dataSet.column_exists(Owner.labels[18]);
            this.width = Math.max(this.width, 100.0);
            this.height = Math.max(this.height, 100.0);
            int cacheColumn = -9999;
            if (this.useCache) {
                cacheColumn = dataSet.column_indexOfColumn(Owner.labels[18]);
            }
            final ArrayList<ChunkWorker> list = new ArrayList<ChunkWorker>();
            // A modulus below 2 would keep every far row, so adaptive mode is treated as off.
            this.adaptive = this.adaptive && this.stepModulus >= 2;
            final long maxRows = 2000000000L;
            // very large data sets are always thinned out
            if (dataSet.rowCount() > maxRows) {
                // For example, 5,000,000,000 rows give 1 + 2 = 3, so at least every third far row
                // is kept. An existing larger modulus is kept.
                final int stepModulus = 1 + (int)(dataSet.rowCount() / maxRows);
                this.stepModulus = Math.max(this.stepModulus, stepModulus);
                this.adaptive = true;
            }
            int selectedCount = 0;
            int particleIndex = 0;
            ChunkWorker particle = null;
            int batchCount = 0;
            int batchSize = 0;
            // With the default radius of 12000, rows closer than 3000 are always kept in adaptive
            // mode.
            final double nearRadius = this.searchRadius / 4.0;
            // pass 0 counts the candidate rows, pass 1 hands them to the particles
            for (int pass = 0; pass <= 1; ++pass) {
                // selectedCount and farCount restart each pass, so both passes make the same
                // per-row choices. After pass 1, selectedCount holds the number of rows actually
                // dealt out.
                selectedCount = 0;
                int farCount = 0;
                if (pass == 0) {
                    valueListener.setMessage_Level1(String.format(Owner.labels[30], new Object[0]));
                }
                if (pass == 1) {
                    valueListener.setMessage_Level1(String.format(Owner.labels[31], new Object[0]));
                }
                for (long row = 0L; row < dataSet.rowCount(); ++row) {
                    // Cancellation leaves the row loop early. Execution then returns false after
                    // the passes end.
                    if (this.started) {
                        break;
                    }
                    // The cache slot of every scanned row is reset to -9999 in the counting pass,
                    // before any filter, so rejected rows keep that marker.
                    if (cacheColumn >= 0 && pass == 0) {
                        dataSet.putFloat(row, cacheColumn, -9999.0f);
                    }
                    final int keyA = dataSet.getInt(row, primaryKeyColumn);
                    final int keyB = dataSet.getInt(row, secondaryKeyColumn);
                    // Rows whose shot or receiver key is missing from the index maps are skipped
                    // silently.
                    if (!indexA.containsKey(keyA) || !indexB.containsKey(keyB)) {
                        continue;
                    }
                    final int rowA = indexA.get(keyA);
                    final int rowB = indexB.get(keyB);
                    final float fitness = dataSet.getFloat(row, fitnessColumn) + (float)this.offset;
                    // The negated test also rejects a NaN fitness. The offset is added before the
                    // threshold of 10 is checked.
                    if (!(fitness >= 10.0f) || table.getBool(rowA, flagColumn) || table2.getBool(rowB, flagColumn2)) {
                        continue;
                    }
                    final double x1 = table.getDouble(rowA, xColumn);
                    final double y1 = table.getDouble(rowA, yColumn);
                    // The z values and the optional extra column are read but not used in the
                    // distance.
                    table.getDouble(rowA, zColumn);
                    if (extraColumn >= 0) {
                        table.getDouble(rowA, extraColumn);
                    }
                    final double x2 = table2.getDouble(rowB, xColumn2);
                    final double y2 = table2.getDouble(rowB, yColumn2);
                    table2.getDouble(rowB, zColumn2);
                    final double dx = x1 - x2;
                    final double dy = y1 - y2;
                    // The added 0.01 keeps the distance at least 0.1, so coincident positions are
                    // never zero.
                    final double distance = Math.sqrt(dx * dx + dy * dy + 0.01);
                    boolean inSector = true;
                    // The direction filter runs only when checkDistance is set. It tests the angle
                    // from the receiver position toward the shot position.
                    if (this.checkDistance && distance > 0.0) {
                        inSector = angleFilter.accept(Math.atan2(dy, dx));
                    }
                    if (!inSector || !(distance > this.minDistance) || !(distance < this.searchRadius)) {
                        continue;
                    }
                    boolean take;
                    // Outside adaptive mode, or for near rows, every surviving row is counted in
                    // pass 0 and dealt out in pass 1.
                    if (!this.adaptive || distance < nearRadius) {
                        take = pass == 1;
                        if (pass == 0) {
                            ++selectedCount;
                        }
                    }
                    else {
                        // far rows: keep only every stepModulus-th one
                        take = false;
                        // farCount advances on every far row, selected or not. With stepModulus 3,
                        // far rows 0, 3, 6 and so on are kept.
                        if (farCount % this.stepModulus == 0) {
                            take = pass == 1;
                            if (pass == 0) {
                                ++selectedCount;
                            }
                        }
                        ++farCount;
                    }
                    // In pass 0, take is always false, so the still-null particle is never
                    // touched.
                    if (!take) {
                        continue;
                    }
                    particle.addTrace(fitness, rowA, rowB, row);
                    ++batchCount;
                    // A full batch is flushed and the next worker takes over. The 20-row margin in
                    // batchSize leaves the last worker with the shorter remainder.
                    if (batchCount >= batchSize) {
                        particle.flush();
                        ++particleIndex;
                        if (particleIndex < this.particleCount) {
                            particle = list.get(particleIndex);
                        }
                        batchCount = 0;
                    }
                    ++selectedCount;
                }
                // Flushes the final, partly filled batch.
                if (pass == 1 && batchCount >= 1) {
                    particle.flush();
                }
                if (pass == 0) {
                    // For example, 1000 counted rows and 2 workers give a batch size of 520, so
                    // worker 0 takes 520 rows and worker 1 takes the other 480.
                    batchSize = 20 + selectedCount / this.particleCount;
                    for (int n = 0; n < this.particleCount; ++n) {
                        list.add(new ChunkWorker(this, n, this.display, batchSize));
                    }
                    particleIndex = 0;
                    particle = list.get(particleIndex);
                }
            }
            if (this.started) {
                return false;
            }
            // Requests garbage collection before the iterations start; cancellation is checked on
            // both sides of it.
            System.gc();
            System.gc();
            if (this.started) {
                return false;
            }
            // The progress denominator is rows times iterations; the extra 1 keeps it non-zero
            // when no rows were selected.
            final long totalWork = 1L + (long)selectedCount * generations;
            // Records the run settings in the display history. The thinning line is written only
            // if adaptive mode with a modulus above 1 is active.
            if (this.display.history() != null) {
                this.display.history().addWithTime(Owner.labels[23]);
                this.display.history().add(Owner.labels[17] + Double.toString(this.minDistance));
                this.display.history().add(Owner.labels[4] + Double.toString(this.searchRadius));
                this.display.history().add(Owner.labels[10] + Double.toString(this.initialStep));
                this.display.history().add(Owner.labels[7] + Integer.toString(this.particleCount));
                this.display.history().add(Owner.labels[33] + Integer.toString(this.stepLimit));
                this.display.history().add(Owner.labels[3] + this.fitnessKey);
                if (this.adaptive && this.stepModulus > 1) {
                    this.display.history().add(Owner.labels[9] + Integer.toString(this.stepModulus));
                }
                else {
                    this.display.history().add(Owner.labels[15]);
                }
            }
            final HashMap_Integers<CellAccumulator> cellGrid = new HashMap_Integers<CellAccumulator>();
            final HashMap_Integers<CellAccumulator> cellGrid2 = new HashMap_Integers<CellAccumulator>();
            int iteration = 1;
            // The iteration number is 1-based. The final iteration, where iteration equals
            // generations, uses its own message and skips the display preparation and adjustment.
            while (iteration <= generations && !this.started) {
                valueListener.setMessage_Level1(String.format(Owner.labels[34], Integer.valueOf(iteration), Integer.valueOf(generations)));
                if (iteration == generations) {
                    valueListener.setMessage_Level1(String.format(Owner.labels[13], Integer.valueOf(iteration), Integer.valueOf(generations)));
                }
                long lastUpdate = System.currentTimeMillis();
                // Workers keep their state across iterations; only the iteration number and count
                // are refreshed here.
                for (final ChunkWorker p : list) {
                    p.iteration = iteration;
                    p.iterationCount = generations;
                }
                if (iteration < generations) {
                    this.display.startIteration();
                    this.display.prepareUpdate();
                    // The percent limit falls by 10 per iteration and is clamped at 10. For
                    // example, iteration 3 gives 70, and iterations 9 and later give 10.
                    this.display.percentLimit = 100.0f - 10.0f * iteration;
                    this.display.percentLimit = Math.max(this.display.percentLimit, 10.0f);
                    if (this.logEnabled) {
                        this.display.saveCorrections(Owner.labels[16], Owner.labels[32]);
                    }
                }
                // New threads are created each iteration, since a Java thread cannot be restarted.
                final ArrayList<WorkerThread> threads = new ArrayList<WorkerThread>();
                for (final ChunkWorker p : list) {
                    threads.add(new WorkerThread(this, p));
                }
                for (final WorkerThread thread : threads) {
                    thread.start();
                }
                System.out.println(Owner.labels[14]);
                // A thread that is already dead right after start only prints a notice here.
                for (final WorkerThread thread : threads) {
                    if (!thread.isAlive()) {
                        System.out.println(Owner.labels[2]);
                    }
                }
                boolean running = true;
                valueListener.setMessage_Level2(Owner.labels[5]);
                // Polls every 100 ms until no thread is alive; running becomes true as soon as one
                // live thread is found.
                while (running) {
                    running = false;
                    for (final WorkerThread thread : threads) {
                        if (!running) {
                            running = thread.isAlive();
                        }
                    }
                    if (running) {
                        Thread.sleep(100L);
                    }
                    final long now = System.currentTimeMillis();
                    // report progress at most once per second
                    if (now - lastUpdate > 1000L) {
                        long done = 0L;
                        for (final ChunkWorker p : list) {
                            done += p.progress;
                        }
                        valueListener.setPercentDone(100.0 * done / totalWork);
                        lastUpdate = now;
                    }
                }
                System.out.println(Owner.labels[27]);
                // The adjustment schedule tightens with the iteration. Iteration 1 uses factors
                // 1.04/0.96, jitter 0.5 and spread 30. Iterations 2 to 5 use 1.015/0.985 and
                // spread 25. Iteration 6 and later use 1.005/0.995, jitter 0.05, spread 15 and
                // stepLimit neighbours.
                if (iteration < generations) {
                    if (!this.started) {
                        float upFactor = 1.04f;
                        float downFactor = 0.96f;
                        float jitter = 0.5f;
                        int neighbourCount = 6;
                        int earlyPhase = 0;
                        // Both branches set 1, so the early-phase value passed to smooth is 1
                        // whenever iteration is at most two thirds of generations, and 0 after
                        // that.
                        if (iteration <= generations / 3) {
                            earlyPhase = 1;
                        }
                        else if (iteration <= 2 * generations / 3) {
                            earlyPhase = 1;
                        }
                        float spread = 30.0f;
                        if (iteration >= 2) {
                            upFactor = 1.015f;
                            downFactor = 0.985f;
                            neighbourCount = 6;
                            spread = 25.0f;
                        }
                        if (iteration >= 6) {
                            jitter = 0.05f;
                            upFactor = 1.005f;
                            downFactor = 0.995f;
                            neighbourCount = this.stepLimit;
                            spread = 15.0f;
                        }
                        valueListener.setMessage_Level2(Owner.labels[20]);
                        if (iteration < generations) {
                            this.display.smooth(neighbourCount, earlyPhase, upFactor, downFactor, jitter, generations, iteration, spread);
                        }
                        if (this.verbose) {
                            this.display.applyReference(this.display.reference());
                        }
                    }
                    // The 1.01 scaling is applied during the first five iterations only, even
                    // after a cancellation.
                    if (iteration <= 5) {
                        this.display.scaleBy(1.01f);
                    }
                    if (this.logEnabled) {
                        this.display.saveCorrections(Owner.labels[16], Owner.labels[32]);
                    }
                    this.display.refresh();
                    // When a redraw is pending, the two-argument smooth is also called with the
                    // plot size.
                    if (this.pendingRedraw) {
                        this.display.smooth((float)this.plotWidth, (float)this.plotHeight);
                    }
                }
                // The history line records the mean of the workers' scores for this iteration.
                double scoreSum = 0.0;
                for (final ChunkWorker p : list) {
                    scoreSum += p.score;
                }
                if (this.display.history() != null) {
                    final String s = String.format(Owner.labels[26], Integer.valueOf(iteration), Double.valueOf(scoreSum / list.size()));
                    this.display.history().addWithTimeNoSpace(s);
                }
                this.display.refresh();
                ++iteration;
            }
            // finish runs even after cancellation, but the results are merged and committed only
            // when the run was not cancelled.
            this.display.finish();
            if (!this.started) {
                for (final ChunkWorker p : list) {
                    // Each worker's receiver and shot accumulators are merged into the two shared
                    // grids before averaging.
                    p.collect(cellGrid2, p.receiverAccumulators);
                    p.collect(cellGrid, p.shotAccumulators);
                }
                // The shot grid is normalised against the shot table and the receiver grid against
                // the receiver table, using the same key columns as the trace lookups.
                this.display.shotCorrections = this.normalizeResults(table, Owner.labels[29], cellGrid);
                this.display.receiverCorrections = this.normalizeResults(table2, Owner.labels[12], cellGrid2);
                this.display.applyReference(this.display.reference());
                this.display.commit();
            }
            if (!this.started && this.useCache) {
                try {
                    // write the particles' values back into the cache column
                    for (final ChunkWorker p : list) {
                        for (int n = 0; n < p.results.rowCount(); ++n) {
                            final int value = p.results.getInt(n, p.valueColumn);
                            final long fileRow = p.results.getInt(n, p.sectionColumn);
                            dataSet.putFloat(p.results.getInt(n, p.rowColumn) + fileRow * 1000000L, cacheColumn, value);
                        }
                    }
                    dataSet.saveCurrentSection();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Without a history there is nothing left to record, so a finished or cancelled run
            // returns true here.
            if (this.display.history() == null) {
                return true;
            }
            if (!this.started) {
                this.display.history().add(Owner.labels[25]);
                // The elapsed time is passed in whole seconds.
                final String format = Tools_Strings.runTimeMessage((int)(System.currentTimeMillis() - currentTimeMillis) / 1000);
                this.display.history().add(Owner.labels[11] + format);
            }
            else {
                this.display.history().add(Owner.labels[19]);
            }
            this.display.history().save();
            return true;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return false;
        }
    }
}
