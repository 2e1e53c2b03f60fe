/*
 * Runs an iterative, multithreaded estimation over trace rows that each pair a shot row with a
 * receiver row, feeding an AnalysisProject estimator and logging to its history. execute first may
 * load earlier corrections, then makes two passes over the trace table: the first counts traces
 * that pass the value, flag, distance and azimuth tests, and the second deals those traces into
 * chunks across threadCount ChunkWorker objects. It then runs iterations+1 rounds. Each round
 * starts fresh WorkerThread objects on the same workers, waits for them while reporting progress,
 * and, in every round but the last, smooths and rescales the estimator on a schedule that tightens
 * as rounds advance. Finally it merges the workers' per-shot and per-receiver accumulators,
 * averages them through scaleValues into the estimator's corrections, and may write worker results
 * back into a trace column. Every column name, query and message comes from the STR table filled
 * by the static initializer.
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
 * Public fields are the run settings; the caller sets them, estimator included, before calling
 * execute, which reads them and overwrites some of them (useAzimuthColumn, searchRadius, cellSize,
 * useGroups, exportEnabled).
 */
public class ScanProcessor extends AbstractWorkerAction {

    /**
     * threadCount is both the number of chunks and the number of threads per round, and it divides
     * the row total when chunks are sized, so it must be at least 1; iterations is the number of
     * update rounds, and execute adds one final round to it.
     */
    public int threadCount, iterations;
    /**
     * minRange and maxRange are exclusive bounds on shot–receiver distance, and a quarter of
     * maxRange is the distance from which grouping applies; depthLimit is only written to history
     * here.
     */
    public double maxRange, minRange, depthLimit;
    /**
     * Passed to estimator.smooth from round 6 on, and logged.
     */
    public int sectorCount;
    /**
     * When true, the estimator's reference is applied again right after each smoothing step.
     */
    public boolean saveFlag;
    public String columnName;
    /**
     * Added to each trace's columnName value before the minimum-value test.
     */
    public double offset;
    public AnalysisProject estimator;
    /**
     * Switches on the azimuth test for each shot–receiver pair.
     */
    public boolean useMinimum;
    /**
     * Angle limits in radians handed to AzimuthSelector; the default maximum is π/4.
     */
    public double azimuthMin, azimuthMax;
    /**
     * A request to reset a trace column and write worker results into it; execute clears it when
     * the trace table lacks that column.
     */
    public boolean useAzimuthColumn;
    public double searchRadius, cellSize;
    /**
     * Grouping thins far traces and only takes effect when groupCount is at least 2.
     */
    public boolean useGroups;
    public int groupCount;
    public boolean exportEnabled;
    public String dataName;
    public String firstKey, secondKey, resultKeyA, resultKeyB;
    /**
     * Static, so every instance shares it; when non-zero it changes how scaleValues ends.
     */
    public static int debugLevel = 0;
    
    /**
     * Sets the defaults, including 10 iterations, 2 threads and a maxRange of 12000; the fields
     * set at the end are not declared here and come from AbstractWorkerAction.
     */
    public ScanProcessor() {
        this.threadCount = 2;
        this.iterations = 10;
        this.maxRange = 12000.0;
        this.minRange = 0.0;
        this.depthLimit = 1000.0;
        this.sectorCount = 3;
        this.saveFlag = false;
        // STR is filled by the static initializer, which runs at class initialization and so
        // before this constructor can read it.
        this.columnName = ScanProcessor.STR[30];
        this.offset = 0.0;
        this.useMinimum = false;
        this.azimuthMin = 0.0;
        this.azimuthMax = 0.7853981633974483;
        this.useAzimuthColumn = false;
        this.searchRadius = 20000.0;
        this.cellSize = 200.0;
        this.useGroups = false;
        this.groupCount = 1;
        this.exportEnabled = false;
        this.dataName = "";
        this.firstKey = "";
        this.secondKey = "";
        this.resultKeyA = "";
        this.resultKeyB = "";
        this.isLocked = true;
        this.taskName = ScanProcessor.STR[31];
        this.isHidden = false;
        this.bufferSize = 512;
        this.isActive = true;
        this.isReadOnly = false;
    } 
    
    /**
     * Turns each summed accumulator into an average and re-keys it. On entry sr.key is a row index
     * into keyTable; it is replaced by the int stored in valueColumn of that row, both sums are
     * divided by count, and result takes the averaged sum. For example, an accumulator for row 7
     * with sum 32 and count 4 leaves with sum 8 and is keyed by row 7's value. If anything throws,
     * the exception is reported and null is returned.
     */
    protected HashMap_Integers<CellAccumulator> scaleValues(
        Table_Abstract keyTable, 
        String valueColumn,
        HashMap_Integers<CellAccumulator> sampleMap) {
        // With debugLevel at its default 0 the loop runs until the iterator is exhausted; any
        // other value returns on the first accumulator after changing it but before putting it
        // into the map.
        int dbg = debugLevel;
    
        try
        {
            HashMap_Integers<CellAccumulator> scaledMap = new HashMap_Integers<>();
            int valueCol_index = keyTable.column_indexOfColumn(valueColumn);
            Iterator i = sampleMap.getValues().iterator();
            
            do
            {
                if(i.hasNext() == false)
                    break;
                CellAccumulator sr = (CellAccumulator)i.next();
                // The key must be overwritten before the put below, because the returned map is
                // indexed by the table value and not by the row index.
                sr.key = keyTable.getInt(sr.key, valueCol_index);
                sr.sum /= sr.count;
                sr.sumSecondary /= sr.count;
                sr.result = sr.sum;
                
                if(dbg != 0)
                    return scaledMap;
                
                // Stores the accumulator under its new key.
                scaledMap.put(sr, sr.key);
            } while(dbg == 0);
            
            return scaledMap;
        }
        catch (Exception ex)
        {
            // The caller assigns the returned null straight into the estimator's corrections.
            ExceptionMonitor.add(ex);
        }
        
        return null;
    }
    
    /**
     * Returns false when the run is cancelled before the rounds start or when any exception
     * escapes. A cancel that arrives during the rounds breaks the loop, skips the merge and
     * write-back, logs the cancel message and still returns true.
     */
    @Override
    public boolean execute(IProgressMonitor monitor) {
        
        try
        {
            // The shared context supplies the data store, the survey trace table and the shot and
            // receiver tables with their id-to-row maps.
            AppContext appContext = AppContext.getInstance();      
                        
            // Start time for the run-time message written to history at the end.
            long milliSecondTime = System.currentTimeMillis();
        
            // Optional preload: queries the table named by dataName and loads two sets of
            // corrections into the estimator from it before any round runs.
            if (exportEnabled)
            {
             
                try
                {
                    DataSource2 dataEngine = appContext.getDataStore();
                    // The query text is STR[23] formatted with dataName, and at most 1,000,000
                    // rows are read.
                    String query = String.format(ScanProcessor.STR[23], dataName);
                    
                    Table_Abstract resultsTable = dataEngine.queryTable(
                        dataName,
                        query,
                        1000000);

                    // The two loads share the same key columns and differ only in their label and
                    // result key, B under STR[22] and A under STR[18].
                    estimator.loadCorrections(ScanProcessor.STR[22], 
                        resultsTable, 
                        firstKey,
                        secondKey,
                        resultKeyB);                        

                    estimator.loadCorrections(ScanProcessor.STR[18], 
                        resultsTable, 
                        firstKey, 
                        secondKey, 
                        resultKeyA);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    // A failed preload turns export off, so the saveCorrections calls in later
                    // rounds are skipped, and the run carries on without preloaded values.
                    exportEnabled = false;
                }
            }
        
            // one extra pass over the configured iteration count
            int iterations = this.iterations + 1;
                    
            // Trace row ids are long, so the scans below use long counters.
            ITraceTable traceTable = appContext.getSurvey().traceTable();
            
            /// get trace column indexes
            int traceShotColumn = traceTable.column_indexOfColumn(ScanProcessor.STR[2]);
            int traceReceverColumn = traceTable.column_indexOfColumn(ScanProcessor.STR[21]);
            int traceColumn = traceTable.column_indexOfColumn(columnName);
            int traceOffsetColumn = traceTable.column_indexOfColumn(ScanProcessor.STR[24]);            

            
            double traceCount, progressSum = 0.0D;
            
            traceCount = iterations * traceTable.rowCount();
            
            // Shot Table Scan
            Table_Abstract shotTable = appContext.shotTable();
            // Maps a shot id read from a trace row to its row index in shotTable; receiverIndexMap
            // does the same for receivers.
            HashMap_Integer shotIndexMap = appContext.shotIndexMap();
            int shotCoordXColumn = shotTable.column_indexOfColumn(ScanProcessor.STR[13]);
            int shotCoordYColumn = shotTable.column_indexOfColumn(ScanProcessor.STR[11]);
            int shotColumn = shotTable.column_indexOfColumn(ScanProcessor.STR[0]);
            int shotKeyColumn = shotTable.column_indexOfColumn(ScanProcessor.STR[24]);            
            // -9999 marks the column as absent; it is only read when the index is 0 or more.
            int shotFlagColumn = -9999;
            
            if(shotTable.column_exists(ScanProcessor.STR[27]))
                shotFlagColumn = shotTable.column_indexOfColumn(ScanProcessor.STR[27]);
            
            Table_Abstract receiverTable = appContext.receiverTable();
            HashMap_Integer receiverIndexMap = appContext.receiverIndexMap();            
            int recevierCoordXColumn = receiverTable.column_indexOfColumn(ScanProcessor.STR[13]);
            int recevierCoordYColumn = receiverTable.column_indexOfColumn(ScanProcessor.STR[11]);
            int recevierColumn = receiverTable.column_indexOfColumn(ScanProcessor.STR[0]);
            int recevierKeyColumn = receiverTable.column_indexOfColumn(ScanProcessor.STR[24]);            
            
            // Adjust Azimuth Limits
            AzimuthSelector azimuthSelector = new AzimuthSelector();
            // The limits only matter when useMinimum is set, since accept is called nowhere else.
            azimuthSelector.setLimits(azimuthMin, azimuthMax, true);
            
            // Keeps the write-back request only when the trace table has the STR[4] column.
            useAzimuthColumn = useAzimuthColumn && traceTable.column_exists(ScanProcessor.STR[4]);
            
            // Both are clamped to at least 100.
            searchRadius = Math.max(searchRadius, 100.0);
            cellSize = Math.max(cellSize, 100.0);            
            
            // rotationColumn uses the same -9999 sentinel. dataSize stays 0 through pass 0 and is
            // sized before pass 1 uses it.
            int rotationColumn = -9999, dataSize = 0;            
            
            if(useAzimuthColumn)
                rotationColumn = traceTable.column_indexOfColumn(ScanProcessor.STR[4]);           
            
            int groupCounter = 0;
            ArrayList<ChunkWorker> workers = new ArrayList<>();
            
            monitor.setMessage_Level1(String.format(ScanProcessor.STR[14]));

            // A groupCount below 2 turns grouping off, because keeping every first trace of each
            // group of one would change nothing.
            useGroups = useGroups && groupCount >= 2; 

            // Placeholder; it is replaced at the end of the passes by the real total of work
            // units.
            long workLoad = 2000000000L;            
            {
                // worker stays null through pass 0, which never reaches addTrace because
                // statusFlag is false whenever value is 0.
                ChunkWorker worker = null;
                int rowCount_Total = 0;
                int workerCount = 0;
                int rowCount_Current = 0;
                double halfRange2;
                double maxRange2 = maxRange;
                int value;

                boolean flag;

                // A quarter of maxRange, not half: the default 12000 gives 3000, so grouping
                // applies to pairs at least 3000 apart.
                halfRange2 = maxRange2 / 4.0D;
                value = 0;
                
                // pass 0 counts the selected traces, pass 1 hands them to the workers
                do {
                    // value is the pass index; after pass 1 the loop ends.
                    if(value > 1)
                        break;
                    
                    // Reset on each pass, so after pass 1 it holds the number of traces actually
                    // handed to workers.
                    rowCount_Total = 0;
                    
                    for(long rowId = 0L; rowId < traceTable.rowCount(); rowId++)
                    {
                        // Leaves only the row scan; the cancel is acted on after both passes.
                        if(cancelled)
                            break; 
                        
                        // Every row's column is set to -9999 on each pass, so rows that receive no
                        // worker result keep that marker.
                        if(rotationColumn >= 0)
                            traceTable.putFloat(rowId, rotationColumn, (float)-9999D);
                        
                        int sourceId = traceTable.getInt(rowId, traceShotColumn);
                        int recevierId = traceTable.getInt(rowId, traceReceverColumn);
                        int offsetValue = traceTable.getInt(rowId, traceOffsetColumn);
            
                        // Traces whose shot or receiver id has no table row are skipped.
                        if (shotIndexMap.containsKey(sourceId) && receiverIndexMap.containsKey(recevierId)) {
                            int shotRow_Index = shotIndexMap.get(sourceId);                                                    
                            int receiverRow_Index = receiverIndexMap.get(recevierId);
                            double xCoord1;
                            double yCoord1;
                            double xCoord2;
                            double yCoord2;
                            // The offset is added in float arithmetic.
                            float offset_Working = traceTable.getFloat(rowId, traceColumn) + (float)offset;                                

                            // Written as a negated test, so a NaN value is dropped along with
                            // values below 20.
                            if(!(offset_Working >= 20.0F))
                                continue;
                            
                            /// check for valid shot/geophone estimates
                            if(offsetValue != 0 || shotTable.getBool(shotRow_Index, shotKeyColumn))     
                                continue;

                            // A set flag on the receiver row skips the trace as well.
                            if(receiverTable.getBool(receiverRow_Index, recevierKeyColumn)) 
                                continue;
                            
                            xCoord1 = shotTable.getDouble(shotRow_Index, shotCoordXColumn);
                            yCoord1 = shotTable.getDouble(shotRow_Index, shotCoordYColumn);
                            double sid = shotTable.getDouble(shotRow_Index, shotColumn);
                            double shotRotate = 0.0;

                            // Read only when the optional shot column exists; otherwise it stays
                            // 0.
                            if(shotFlagColumn >= 0)
                                shotRotate = shotTable.getDouble(shotRow_Index, shotFlagColumn);

                            xCoord2 = receiverTable.getDouble(receiverRow_Index, recevierCoordXColumn);
                            yCoord2 = receiverTable.getDouble(receiverRow_Index, recevierCoordYColumn);
                            sid = receiverTable.getDouble(receiverRow_Index, recevierColumn);
                            double dX, dY;
                            dX = xCoord1 - xCoord2;
                            dY = yCoord1 - yCoord2;
                                
                            // Adding 0.01 before the square root keeps the distance at 0.1 or more
                            // even when shot and receiver coincide; dX 3 and dY 4 give
                            // sqrt(25.01), about 5.001.
                            double dR1 = 0.01 + (dX * dX + dY * dY);
                            dR1 = Math.sqrt(dR1);
                            boolean statusFlag = true;
                            
                            // atan2 of the receiver-to-shot vector yields an angle between -π and
                            // π, which the selector tests against its limits.
                            if(useMinimum && dR1 > 0.0)
                            {
                                double azimuth;
                                azimuth = Math.atan2(dY, dX);
                                statusFlag = azimuthSelector.accept(azimuth);
                            }
                            
                            // Both bounds are strict, so a distance exactly equal to minRange or
                            // maxRange is rejected.
                            statusFlag = statusFlag && dR1 > minRange;                            
                            statusFlag = statusFlag && dR1 < maxRange;
                            
                            if(statusFlag == false)
                                continue;
                            
                            // From here statusFlag means "hand this trace to a worker now", which
                            // only happens in pass 1.
                            statusFlag = false;
                            
                            // with groups, only every groupCount-th far trace is taken
                            if(useGroups && dR1 >= halfRange2)      
                            {
                                // With groupCount 3, far traces numbered 0, 3, 6 and so on are
                                // kept and the rest are dropped; near traces fall to the else
                                // branch and are always kept.
                                if(groupCounter % groupCount == 0)
                                {
                                    // In pass 0 a kept trace is only counted.
                                    statusFlag = value == 1;
                                    
                                    if(value == 0)
                                        rowCount_Total++;
                                }
                                
                                groupCounter++;
                            }
                            else
                            {
                                statusFlag = value == 1;
                                
                                if(value == 0)
                                    rowCount_Total++;
                            }
                            
                            if(statusFlag)
                            {                                    
                                // The worker receives the working value together with the shot
                                // row, the receiver row and the trace row id.
                                worker.addTrace(
                                    offset_Working,
                                    shotRow_Index,
                                    receiverRow_Index,
                                    rowId);
                                rowCount_Current++;
                            
                                // A full chunk is flushed and the next worker takes over; once the
                                // last worker is reached the reference is not advanced, so any
                                // further traces go to that worker.
                                if(rowCount_Current >= dataSize)
                                {
                                    worker.flush();
                                    workerCount++;

                                    if(workerCount < threadCount)
                                        worker = workers.get(workerCount);
                                    
                                    rowCount_Current = 0;
                                }
                                
                                // Counts handed traces in pass 1, which yields the total used for
                                // workLoad.
                                rowCount_Total++;
                            }
                        }
                    }
                    
                    flag = value == 1;
                
                    // Flushes the partly filled final chunk after pass 1.
                    if(flag && rowCount_Current >= 1)
                        worker.flush();
                    
                    // Sizes and creates the workers between the two passes.
                    if(value == 0)
                    {
                        dataSize = 20;
                        // 20 rows of slack on top of an even share: 1000 counted traces and 2
                        // threads give 520, so the two chunks hold up to 1040.
                        dataSize = dataSize + rowCount_Total / threadCount;
                        int j = 0;
                        
                        do
                        {                        
                            if(j >= threadCount)
                                break;
                            
                            worker = new ChunkWorker(
                                this,
                                j,
                                estimator,
                                dataSize);
                            
                            workers.add(worker);
                            
                            j++;
                        } while(true);
                        
                        // Pass 1 starts filling from the first worker.
                        worker = workers.get(0);
                    }
                    
                    value++;
                } while(true);

                // A cancel during the passes ends the run with false before any round.
                flag = cancelled;
                
                if(flag)
                    return false;
                
                System.gc();
                System.gc();
                
                flag = cancelled;
                
                if(flag)
                    return false;
                
                // The +1 keeps the progress divisor at 1 or more when no trace was selected; 1000
                // traces over 11 rounds give 11001.
                workLoad = 1 + (long)rowCount_Total * (long)iterations;
            }
            
            // Records the run settings in history before the rounds start.
            if (estimator.history() != null)
            {
                estimator.history().addWithTime(ScanProcessor.STR[20]);
                estimator.history().add(ScanProcessor.STR[16] + Double.toString(minRange));
                estimator.history().add(ScanProcessor.STR[28] + Double.toString(maxRange));
                estimator.history().add(ScanProcessor.STR[12] + Double.toString(depthLimit));
                estimator.history().add(ScanProcessor.STR[9] + Integer.toString(threadCount));
                estimator.history().add(ScanProcessor.STR[8] + Integer.toString(sectorCount));
                estimator.history().add(ScanProcessor.STR[1] + columnName);

                if(useGroups && groupCount > 1)
                    estimator.history().add(ScanProcessor.STR[29] + Integer.toString(groupCount));
                else
                    estimator.history().add(ScanProcessor.STR[15]);
            }

            // These maps stay empty until the workers' accumulators are merged after the last
            // round.
            HashMap_Integers<CellAccumulator> shotDataMap;
            shotDataMap = new HashMap_Integers();
            HashMap_Integers<CellAccumulator> receiverDataMap;
            receiverDataMap = new HashMap_Integers();                        
            
            for(int int_j = 1; int_j <= iterations; int_j++)
            {
                if(cancelled)
                    break;
                
                monitor.setMessage_Level1(String.format(ScanProcessor.STR[19], int_j, iterations));
                
                // The final round replaces the per-round message with its own.
                if(int_j == iterations)
                    monitor.setMessage_Level1(String.format(ScanProcessor.STR[17], int_j, iterations));
                
                long startRun = System.currentTimeMillis();
                long elapsedTime, totalTime;
                
                // Each worker learns the current round and the total, so it can tell the final
                // round apart.
                for(ChunkWorker worker : workers)
                {
                    worker.iteration = int_j;
                    worker.iterationCount = iterations;
                }
                
                // Non-final rounds prepare the estimator before the workers run against it.
                if(int_j < iterations)
                {
                    estimator.startIteration();
                    estimator.prepareUpdate();
                    // The limit drops by 10 per round with a floor of 10: round 1 gives 90, round
                    // 9 gives 10, and round 10 would give 0 but is raised to 10.
                    estimator.percentLimit = 100.0F - 10F * (float)int_j;
                    estimator.percentLimit = Math.max(estimator.percentLimit, 10.0F);
                            
                    if(exportEnabled)
                        estimator.saveCorrections(ScanProcessor.STR[18], ScanProcessor.STR[22]);
                
                }
                
                // New thread objects are needed each round because a Java Thread can be started
                // only once; the ChunkWorker objects and their data carry over.
                ArrayList<WorkerThread> threads = new ArrayList<>();         
                
                for(ChunkWorker worker : workers)
                    threads.add(new WorkerThread(this, worker));
                
                Iterator i2 = threads.iterator();
                
                do
                {
                    if(i2.hasNext() == false)
                        break;
                    
                    ((WorkerThread)i2.next()).start();
                    
                } while(true);                
                
                System.out.println(ScanProcessor.STR[25]);
                
                boolean aliveFlag = true;
                
                // Only prints a line for each thread already finished right after start; it waits
                // for nothing.
                i2 = threads.iterator();
                
                do
                {
                    if(i2.hasNext() == false)
                        break;
                    
                    WorkerThread worker = (WorkerThread)i2.next();
                    
                    if(!worker.isAlive())
                        System.out.println(ScanProcessor.STR[10]);
                } while(true);
                
                // Polls every thread until none is alive; this is how the round waits for all
                // workers before the estimator is updated.
                while(aliveFlag)
                {                    
                    aliveFlag = false;
                    
                    i2 = threads.iterator();
                    
                    do
                    {
                        if(i2.hasNext() == false)
                            break;
                        
                        WorkerThread worker = (WorkerThread)i2.next();
                        
                        aliveFlag = aliveFlag || worker.isAlive();
                    } while(true);
                    
                    // Sleeps only while some thread is still running, so the loop ends right after
                    // the last one stops.
                    if(aliveFlag)
                        Thread.sleep(100L);
                    
                    long curRunTime = System.currentTimeMillis();
                    elapsedTime = curRunTime - startRun;
                    
                    // Reports progress at most once a second, as the workers' summed progress over
                    // workLoad; 5500 done out of 11001 shows 50%.
                    if(elapsedTime > 1000L)
                    {
                        totalTime = 0L;
                        
                        for(ChunkWorker worker : workers)
                            totalTime += worker.progress;
                        
                        monitor.setPercentDone(100.0 * totalTime / workLoad);
                        
                        startRun = curRunTime;
                    }
                }

                System.out.println(ScanProcessor.STR[26]);
                
                if(int_j < iterations)
                {
                        
                    // Smoothing is skipped on cancel, but the gain, export and refresh steps below
                    // still run.
                    if(cancelled == false)
                    {
                        // Three schedules: round 1 uses the widest factors, rounds 2 to 5 narrower
                        // ones, and from round 6 z2 becomes 0, the factors tighten to 1.005 and
                        // 0.995, and sectorCount replaces the fixed count. The values are passed
                        // by position to smooth.
                        int z2 = 1;
                        int v1;
                        float f1, f2, f3, f5;                
                        f1 = 1.04F;
                        f2 = 0.96F;
                        f3 = 0.5F;
                        v1 = 10;
                        f5 = 20F;
                                    
                        if(int_j >= 2)
                        {
                            f1 = 1.015F;
                            f2 = 0.985F;
                            v1 = 8;
                            f5 = 15F;
                        }
                    
                        if(int_j >= 6)
                        {
                            z2 = 0;
                            f1 = 1.005F;
                            f2 = 0.995F;
                            f3 = 0.5F;
                            v1 = sectorCount;
                            f5 = 10F;                                
                        }            
                    
                        if(int_j < iterations)
                            estimator.smooth(
                            v1, 
                            z2, 
                            f1, 
                            f2, 
                            f3,                        
                            iterations,
                            int_j,
                            f5);
                    
                        if(saveFlag)
                            estimator.applyReference(estimator.reference());
                    }
                    
                    // The gain falls linearly towards 1 over the rounds: with 11 rounds, round 1
                    // gives about 1.0137 and round 10 about 1.0023.
                    float horizontalGain = 1.015F - (float)int_j * 0.013999939F / (float)iterations;
                    estimator.scaleBy(horizontalGain);
                    
                    if(exportEnabled)
                        estimator.saveCorrections(ScanProcessor.STR[18], ScanProcessor.STR[22]);
                    
                    estimator.refresh();
                }

                // The mean of the workers' scores for this round is written to history.
                double avgVariance = 0.0D;
                
                for(ChunkWorker worker : workers)
                    avgVariance = avgVariance + worker.score;

                History history;
                
                if (estimator.history() != null)
                {
                    String message = String.format(ScanProcessor.STR[7], int_j,  avgVariance / (double)workers.size());
                    estimator.history().addWithTimeNoSpace(message);
                }                

                // Runs in every round, the final one included, so the reference is applied again
                // and history is saved after each round.
                estimator.refresh();
                estimator.applyReference(estimator.reference());
                history = estimator.history();
                    
                history.save();
            }
            
            // Called once the rounds end, whether they completed or were cancelled.
            estimator.finish();
            
            if(cancelled == false)
            {
                // Every worker's receiver and shot accumulators are merged into the two shared
                // maps before averaging.
                for(ChunkWorker worker : workers)
                {                    
                    worker.collect(receiverDataMap, worker.receiverAccumulators);
                    worker.collect(shotDataMap, worker.shotAccumulators);
                }
                
                // Averages are re-keyed by the value in the STR[2] column of shotTable, and
                // receivers by the STR[21] column of receiverTable.
                estimator.shotCorrections = scaleValues(shotTable, ScanProcessor.STR[2], shotDataMap);
                estimator.receiverCorrections = scaleValues(receiverTable, ScanProcessor.STR[21], receiverDataMap);
                estimator.applyReference(estimator.reference());
                estimator.commit();
            }
            
            // Writes the workers' result rows back into the rotation column that was reset to
            // -9999 during the passes.
            if(!cancelled && useAzimuthColumn)
            {                
                try
                {
                    // write the workers' values back into the trace table
                    for(ChunkWorker worker : workers)
                    {                    
                        for(long r = 0L; r < worker.results.rowCount(); r++)
                        {
                            int sid = worker.results.getInt(r, worker.valueColumn);
                            int rowId = worker.results.getInt(r, worker.sectionColumn);
                            // Each trace position is its section number times 1,000,000 plus its
                            // row within that section; section 3, row 42 gives 3000042.
                            long rowPosition = rowId * 1000000L + worker.results.getInt(r, worker.rowColumn);
                            // The int value is stored as a float; trace rows with no result keep
                            // -9999.
                            traceTable.putFloat(rowPosition, rotationColumn, (float)sid);  
                        }
                    }
                    
                    // Saves the trace table's current section to keep the written values; a
                    // failure here is printed and does not fail the run.
                    traceTable.saveCurrentSection();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            
            // Without history the run ends with true and logs nothing more.
            if(estimator.history() == null)
                return true;
            
            if(!cancelled)
            {                
                estimator.history().add(ScanProcessor.STR[3]);
                long runTime = System.currentTimeMillis() - milliSecondTime;
                // The milliseconds are cast to int and then divided, so 125000 ms gives 125
                // seconds.
                int secondTime = (int)runTime / 1000;
                String timeMessage;
                timeMessage = Tools_Strings.runTimeMessage(secondTime);
                estimator.history().add(ScanProcessor.STR[6] + timeMessage);
            }
            else
                estimator.history().add(ScanProcessor.STR[5]);
            
            estimator.history().save();
            return true;
        }
        catch(Exception e)
        {
            // Any exception escaping the steps above is reported, and the run returns false.
            ExceptionMonitor.add(e);
            return false;
        }
    }    
    
    /**
     * Holds 32 strings, indexes 0 to 31, used throughout as column names, query text and history
     * and progress messages.
     */
    private static final String STR[];
    /**
     * Fills STR one slot per pass of a state machine: each pass transforms DecodeStr, stores the
     * result in the slot given by DecodeSum, then advances slot and state by one.
     */
    static
    {
        // DecodeSum is the slot being filled, DecodeKey the current state, and DecodeBuffer the
        // working characters; the starting state -1 is handled by the default branch.
        int DecodeSum = 0;
        int DecodeKey = -1;        
        String DecodeStr = "";
        char DecodeBuffer[];
        STR = new String[31 + 1];
        
        // An alias of STR; every branch writes through it, so all results land in STR.
        String DECODE_VAR[] = STR;
        
        decodeLoop:
        while(true)
        {
            DecodeBuffer = DecodeStr.toCharArray();
            int u3;
            int h6 = DecodeBuffer.length;

            // XORs each character with one of five fixed values chosen by its position mod 5, so
            // the pattern repeats every five characters.
            for(u3 = 0; h6 > u3; u3++)
            {
                int k2;
                int v2 = u3 % 5;

                switch(v2)
                {
                case 0:
                    k2 = 116;
                    break;
                case 1:
                    k2 = 31;
                    break;
                case 2:
                    k2 = 107;
                    break;
                case 3:
                    k2 = 46;
                    break;
                default:
                    k2 = 52;
                    break;
                }

                DecodeBuffer[u3] = (char)(DecodeBuffer[u3] ^ k2);
            }

            DecodeStr = new String(DecodeBuffer);
            // Interning makes equal strings share a single instance.
            DecodeStr = DecodeStr.intern();

            // The default branch fills slot 0 and enters state 0, case 0 fills slot 1, and so on
            // up to case 30, which fills slot 31; each slot is therefore written exactly once, in
            // order.
            switch(DecodeKey)
            {
            case 0:
                DECODE_VAR[DecodeSum] = DecodeStr;
                DECODE_VAR = STR;
                DecodeSum = 2;
                DecodeStr = "";
                DecodeKey = 1;  
                break;
            case 1:
                DECODE_VAR[DecodeSum] = DecodeStr;
                DECODE_VAR = STR;
                DecodeSum = 3;
                DecodeStr = "";
                DecodeKey = 2;  
                break;
            case 2:
                DECODE_VAR[DecodeSum] = DecodeStr;
                DECODE_VAR = STR;
                DecodeSum = 4;
                DecodeStr = "";
                DecodeKey = 3;  
                break;
            case 3:
                DECODE_VAR[DecodeSum] = DecodeStr;
                DECODE_VAR = STR;
                DecodeSum = 5;
                DecodeStr = "";
                DecodeKey = 4;  
                break;
            case 4:
                DECODE_VAR[DecodeSum] = DecodeStr;
                DECODE_VAR = STR;
                DecodeSum = 6;
                DecodeStr = "";
                DecodeKey = 5;  
                break;
            case 5:
                DECODE_VAR[DecodeSum] = DecodeStr;
                DECODE_VAR = STR;
                DecodeSum = 7;
                DecodeStr = "";
                DecodeKey = 6;  
                break;
            case 6:
                DECODE_VAR[DecodeSum] = DecodeStr;
                DECODE_VAR = STR;
                DecodeSum = 8;
                DecodeStr = "";
                DecodeKey = 7;  
                break;
            case 7:
                DECODE_VAR[DecodeSum] = DecodeStr;
                DECODE_VAR = STR;
                DecodeSum = 9;
                DecodeStr = "";
                DecodeKey = 8;  
                break;
            case 8:
                DECODE_VAR[DecodeSum] = DecodeStr;
                DECODE_VAR = STR;
                DecodeSum = 10;
                DecodeStr = "";
                DecodeKey = 9;  
                break;
            case 9:
                DECODE_VAR[DecodeSum] = DecodeStr;
                DECODE_VAR = STR;
                DecodeSum = 11;
                DecodeStr = "";
                DecodeKey = 10;  
                break;
            case 10:
                DECODE_VAR[DecodeSum] = DecodeStr;
                DECODE_VAR = STR;
                DecodeSum = 12;
                DecodeStr = "";
                DecodeKey = 11;  
                break;      
            case 11:
                DECODE_VAR[DecodeSum] = DecodeStr;
                DECODE_VAR = STR;
                DecodeSum = 13;
                DecodeStr = "";
                DecodeKey = 12;  
                break;
            case 12:
                DECODE_VAR[DecodeSum] = DecodeStr;
                DECODE_VAR = STR;
                DecodeSum = 14;
                DecodeStr = "";
                DecodeKey = 13;  
                break;
            case 13:
                DECODE_VAR[DecodeSum] = DecodeStr;
                DECODE_VAR = STR;
                DecodeSum = 15;
                DecodeStr = "";
                DecodeKey = 14;  
                break;
            case 14:
                DECODE_VAR[DecodeSum] = DecodeStr;
                DECODE_VAR = STR;
                DecodeSum = 16;
                DecodeStr = "";
                DecodeKey = 15;  
                break;
            case 15:
                DECODE_VAR[DecodeSum] = DecodeStr;
                DECODE_VAR = STR;
                DecodeSum = 17;
                DecodeStr = "";
                DecodeKey = 16;  
                break;
            case 16:
                DECODE_VAR[DecodeSum] = DecodeStr;
                DECODE_VAR = STR;
                DecodeSum = 18;
                DecodeStr = "";
                DecodeKey = 17;  
                break;
            case 17:
                DECODE_VAR[DecodeSum] = DecodeStr;
                DECODE_VAR = STR;
                DecodeSum = 19;
                DecodeStr = "";
                DecodeKey = 18;  
                break;
            case 18:
                DECODE_VAR[DecodeSum] = DecodeStr;
                DECODE_VAR = STR;
                DecodeSum = 20;
                DecodeStr = "";
                DecodeKey = 19;  
                break;
            case 19:
                DECODE_VAR[DecodeSum] = DecodeStr;
                DECODE_VAR = STR;
                DecodeSum = 21;
                DecodeStr = "";
                DecodeKey = 20;  
                break;
            case 20:
                DECODE_VAR[DecodeSum] = DecodeStr;
                DECODE_VAR = STR;
                DecodeSum = 22;
                DecodeStr = "";
                DecodeKey = 21;  
                break;
            case 21:
                DECODE_VAR[DecodeSum] = DecodeStr;
                DECODE_VAR = STR;
                DecodeSum = 23;
                DecodeStr = "";
                DecodeKey = 22;  
                break;
            case 22:
                DECODE_VAR[DecodeSum] = DecodeStr;
                DECODE_VAR = STR;
                DecodeSum = 24;
                DecodeStr = "";
                DecodeKey = 23;  
                break;
            case 23:
                DECODE_VAR[DecodeSum] = DecodeStr;
                DECODE_VAR = STR;
                DecodeSum = 25;
                DecodeStr = "";
                DecodeKey = 24;  
                break;
            case 24:
                DECODE_VAR[DecodeSum] = DecodeStr;
                DECODE_VAR = STR;
                DecodeSum = 26;
                DecodeStr = "";
                DecodeKey = 25;  
                break; 
            case 25:
                DECODE_VAR[DecodeSum] = DecodeStr;
                DECODE_VAR = STR;
                DecodeSum = 27;
                DecodeStr = "";
                DecodeKey = 26;  
                break;            
            case 26:
                DECODE_VAR[DecodeSum] = DecodeStr;
                DECODE_VAR = STR;
                DecodeSum = 28;
                DecodeStr = "";
                DecodeKey = 27;  
                break;
            case 27:
                DECODE_VAR[DecodeSum] = DecodeStr;
                DECODE_VAR = STR;
                DecodeSum = 29;
                DecodeStr = "";
                DecodeKey = 28;  
                break;
            case 28:
                DECODE_VAR[DecodeSum] = DecodeStr;
                DECODE_VAR = STR;
                DecodeSum = 30;
                DecodeStr = "";
                DecodeKey = 29;  
                break;
            case 29:
                DECODE_VAR[DecodeSum] = DecodeStr;
                DECODE_VAR = STR;
                DecodeSum = 31;
                DecodeStr = "";
                DecodeKey = 30;  
                break;
            case 30:
                // The last slot is stored and the labeled break leaves the loop, ending the
                // initializer.
                DECODE_VAR[DecodeSum] = DecodeStr;
                break decodeLoop;
            default:
                DECODE_VAR[DecodeSum] = DecodeStr;
                DECODE_VAR = STR;
                DecodeSum = 1;
                DecodeStr = "";
                DecodeKey = 0;
                break;
            }        
        }   
    }    
}
