/*
 * Runs a multi-pass, multi-threaded correction job over the survey's trace table. It first filters
 * traces by offset, by flags on the trace, shot and receiver, and by shot-receiver distance and
 * azimuth. The kept rows are split among ChunkWorker objects, and one WorkerThread per worker is
 * run on each of passes+1 passes. Between passes the AnalysisProject in resultWriter is prepared,
 * smoothed on a tightening schedule and refreshed; after the last pass the workers' shot and
 * receiver accumulators are averaged by remapRows and committed. The started flag is checked
 * throughout and ends the run early, returning false.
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

public class AzimuthFilterTask extends ProgressTask
{
    /**
     * Table of 33 interned strings, indexed by number in the constructor and in execute; filled
     * once by the static initializer before any instance exists.
     */
    private static final String[] decodedStrings;

    static 
    {
        String encoded[] = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", ""
        };
        // The loop bound is this array's length, so it must match the 33 entries of encoded or the
        // loop would index past encoded.
        String strings[] = new String[33];
        for(int index = 0; index < strings.length; index++)
        {
            char chars[] = encoded[index].toCharArray();
            for(int pos = 0; pos < chars.length; pos++)
            {
                int key;
                // Each character is XORed with one of five keys chosen by its position modulo 5,
                // so positions 0, 5 and 10 share the first key, positions 1, 6 and 11 the second,
                // and so on.
                switch(pos % 5)
                {
                case 0: // '\0'
                    key = 95;
                    break;

                case 1: // '\001'
                    key = 1;
                    break;

                case 2: // '\002'
                    key = 49;
                    break;

                case 3: // '\003'
                    key = 125;
                    break;

                default:
                    key = 102;
                    break;
                }
                chars[pos] = (char)(chars[pos] ^ key);
            }
            // Interning lets equal results share one String instance.
            strings[index] = new String(chars).intern();
        }
        decodedStrings = strings;
    }

    /**
     * Defaults give two threads, 10 extra passes, an open distance window of 0 to 12000 and an
     * azimuth window from 0 to a quarter of pi radians, the same unit atan2 returns in execute.
     */
    public AzimuthFilterTask()
    {
        threadCount = 2;
        passes = 10;
        maxDistance = 12000D;
        minDistance = 0.0D;
        binSize = 1000D;
        rounds = 3;
        flagB = false;
        keyColumn = decodedStrings[0x20];
        offset = 0.0D;
        skipZero = false;
        azimuthMin = 0.0D;
        azimuthMax = 0.78539816339744828D;
        useAzimuth = false;
        maxSpan = 20000D;
        minSpan = 200D;
        chunked = false;
        chunkSize = 1;
        useExternal = false;
        tableName = "";
        xColumn = "";
        yColumn = "";
        zColumn = "";
        idColumn = "";
        enabled = true;
        title = decodedStrings[31];
        hidden = false;
        reasonableMaxTraces = 512;
        visible = true;
        locked = false;
    }

    /**
     * Converts per-row accumulators into a map keyed by a column value of the given table, turning
     * each sum into a mean.
     */
    protected HashMap_Integers<CellAccumulator> remapRows(Table_Abstract shotTable, String keyStr, HashMap_Integers<CellAccumulator> inputMap)
    {
        try
        {
            HashMap_Integers<CellAccumulator> resultMap = new HashMap_Integers<CellAccumulator>();
            int index = shotTable.column_indexOfColumn(keyStr);
            Iterator recordIterator = inputMap.getValues().iterator();
            do
            {
                if(!recordIterator.hasNext())
                    break;
                CellAccumulator record = (CellAccumulator)recordIterator.next();
                // On entry key holds a row number of shotTable. It is replaced by the integer
                // stored in column keyStr of that row, so the returned map is keyed by that value
                // instead of by row.
                record.key = shotTable.getInt(record.key, index);
                // Sums become means: a sum of 12 over a count of 4 gives 3. The records are
                // changed in place, so the input map now holds the averaged objects too, and a
                // second call would divide again.
                record.sum /= record.count;
                record.sumSecondary /= record.count;
                record.result = record.sum;
                resultMap.put(record, record.key);
            } while(true);
            return resultMap;
        }
        catch(Exception e)
        {
            // Failures are reported to ExceptionMonitor and the method returns null, which execute
            // stores directly into the correction maps.
            ExceptionMonitor.add(e);
        }
        return null;
    }

    @Override
    public boolean execute(IProgressMonitor progressMonitor)
    {
        try
        {
            AppContext context = AppContext.getInstance();
            long startTime = System.currentTimeMillis();
            // External corrections are loaded from a queried table into resultWriter under two
            // names, pairing the x and y columns with idColumn and with zColumn.
            if(useExternal)
                try
                {
                    DataSource2 source = context.getDataStore();
                    String where = String.format(decodedStrings[17], new Object[] {
                        tableName
                    });
                    Table_Abstract sourceTable = source.queryTable(tableName, where, 0xf4240);
                    resultWriter.loadCorrections(decodedStrings[0], sourceTable, xColumn, yColumn, idColumn);
                    resultWriter.loadCorrections(decodedStrings[7], sourceTable, xColumn, yColumn, zColumn);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    // A failed load turns useExternal off for the rest of the run, so every later
                    // saveCorrections call is skipped.
                    useExternal = false;
                }
            // This local count is one more than the field, so the default of 10 gives 11 passes;
            // only passes before the last one prepare, smooth and save corrections.
            int passes = this.passes + 1;
            ITraceTable traces = context.getSurvey().traceTable();
            int traceTableColumn1 = traces.column_indexOfColumn(decodedStrings[0x13]);
            int traceTableColumn2 = traces.column_indexOfColumn(decodedStrings[1]);
            int traceTableColumn3 = traces.column_indexOfColumn(keyColumn);
            int traceFlagsColumn = traces.column_indexOfColumn(decodedStrings[0x14]);
            // This is only a first estimate; it is recomputed from the number of kept traces
            // before the passes start.
            double totalWork = passes * traces.rowCount();
            double workDone = 0.0D;
            Table_Abstract shotTable = context.shotTable();
            HashMap_Integer shotMap = context.shotIndexMap();
            int shotTableColumn1 = shotTable.column_indexOfColumn(decodedStrings[28]);
            int shotTableColumn2 = shotTable.column_indexOfColumn(decodedStrings[6]);
            int shotTableColumn3 = shotTable.column_indexOfColumn(decodedStrings[23]);
            int shotFlagsColumn = shotTable.column_indexOfColumn(decodedStrings[0x14]);
            // -9999 marks a missing column; the column is read only when its index is zero or
            // more.
            int shotTimeColumn = -9999;
            if(shotTable.column_exists(decodedStrings[12]))
                shotTimeColumn = shotTable.column_indexOfColumn(decodedStrings[12]);
            Table_Abstract receiverTable = context.receiverTable();
            HashMap_Integer receiverMap = context.receiverIndexMap();
            int receiverColumn1 = receiverTable.column_indexOfColumn(decodedStrings[28]);
            int receiverColumn2 = receiverTable.column_indexOfColumn(decodedStrings[6]);
            int receiverColumn3 = receiverTable.column_indexOfColumn(decodedStrings[23]);
            int receiverFlagsColumn = receiverTable.column_indexOfColumn(decodedStrings[0x14]);
            AzimuthSelector azimuthSelector = new AzimuthSelector();
            azimuthSelector.setLimits(azimuthMin, azimuthMax, true);
            // Azimuth output is written back only when it was requested and the trace table has
            // the target column.
            useAzimuth = useAzimuth && traces.column_exists(decodedStrings[0x19]);
            // Both spans are raised to at least 100, so a configured 50 becomes 100.
            maxSpan = Math.max(maxSpan, 100D);
            minSpan = Math.max(minSpan, 100D);
            int traceDepthColumn = -9999;
            if(useAzimuth)
                traceDepthColumn = traces.column_indexOfColumn(decodedStrings[0x19]);
            progressMonitor.setMessage_Level1(String.format(decodedStrings[0x10], new Object[0]));
            int traceCount = 0;
            // Thinning needs a chunk size of 2 or more; smaller sizes switch chunked mode off.
            chunked = chunked && chunkSize >= 2;
            int acceptedCount = 0;
            long rowLimit = 0x77359400L;
            int sizeLimit = (int)traces.rowCount();
            // Keeps the selection array within int range: for 5,000,000,000 rows against the
            // 2,000,000,000 limit, sizeLimit becomes 1 + 2 = 3, chunkSize is raised to at least 3,
            // and the array gets 5,000,000,000 / 3 = 1,666,666,666 slots with thinning forced on.
            if(traces.rowCount() > rowLimit)
            {
                sizeLimit = 1 + (int)(traces.rowCount() / rowLimit);
                chunkSize = Math.max(chunkSize, sizeLimit);
                sizeLimit = (int)(traces.rowCount() / (long)chunkSize);
                chunked = true;
            }
            // Holds the row numbers of kept traces in scan order; traceCount is the next free
            // slot.
            long selectedRows[] = new long[sizeLimit];
            for(long iter = 0L; iter < traces.rowCount(); iter++)
            {
                if(started)
                    break;
                // Every row's output value is reset to -9999 before any filter, so rows dropped
                // later keep that value in the saved column.
                if(traceDepthColumn >= 0)
                    traces.putFloat(iter, traceDepthColumn, -9999F);
                int depth = traces.getInt(iter, traceFlagsColumn);
                int shotRow = shotMap.get(traces.getInt(iter, traceTableColumn1));
                int receiverRow = receiverMap.get(traces.getInt(iter, traceTableColumn2));
                // The offset value is the keyColumn value plus the configured offset; traces below
                // 20 are skipped.
                float offsetValue = traces.getFloat(iter, traceTableColumn3) + (float)offset;
                if(offsetValue < 20F)
                    continue;
                // traces flagged on the trace, its shot or its receiver are left out
                boolean flagged = depth != 0;
                // The checks short-circuit: shot and receiver flags are read only while nothing
                // earlier matched, and any nonzero trace value counts as flagged.
                flagged = flagged ? flagged : shotTable.getBool(shotRow, shotFlagsColumn);
                flagged = flagged ? flagged : receiverTable.getBool(receiverRow, receiverFlagsColumn);
                if(flagged)
                    continue;
                double shotX = shotTable.getDouble(shotRow, shotTableColumn1);
                double shotY = shotTable.getDouble(shotRow, shotTableColumn2);
                shotTable.getDouble(shotRow, shotTableColumn3);
                if(shotTimeColumn >= 0)
                    shotTable.getDouble(shotRow, shotTimeColumn);
                double receiverX = receiverTable.getDouble(receiverRow, receiverColumn1);
                double receiverY = receiverTable.getDouble(receiverRow, receiverColumn2);
                receiverTable.getDouble(receiverRow, receiverColumn3);
                double sx = shotX - receiverX;
                double sy = shotY - receiverY;
                // The 0.01 inside the root keeps the distance above zero; a shot and receiver at
                // the same point give 0.1.
                double distance = Math.sqrt((sx * sx + sy * sy) + 0.01D);
                boolean selected = true;
                // The azimuth test runs only with skipZero set. atan2 returns radians between -pi
                // and pi, and these are checked against the window set above.
                if(skipZero && distance > 0.0D)
                {
                    double azimuth = Math.atan2(sy, sx);
                    selected = azimuthSelector.accept(azimuth);
                }
                // Once the array is full, later rows are skipped, but the scan still visits them
                // so their output value is reset.
                if(traceCount >= sizeLimit)
                    continue;
                if(selected && distance > minDistance && distance < maxDistance)
                {
                    // From here selected means "thin this trace". Without chunking each trace
                    // inside the distance window is stored directly; with chunkSize 3 only
                    // accepted traces 0, 3, 6 and so on are stored.
                    selected = chunked;
                } else
                {
                    continue;
                }
                if(!selected)
                {
                    selectedRows[traceCount] = iter;
                    traceCount++;
                    continue;
                }
                // in chunked mode only every chunkSize-th accepted trace is kept
                if(acceptedCount % chunkSize == 0)
                {
                    selectedRows[traceCount] = iter;
                    traceCount++;
                }
                acceptedCount++;
            }
            if(started)
                return false;
            ArrayList workers = new ArrayList();
            // Each worker is sized from an even share plus 20: 1000 kept traces over two threads
            // give 520 each.
            int workRange = 20 + traceCount / threadCount;
            for(int i = 0; i < threadCount; i++)
            {
                ChunkWorker thread = new ChunkWorker(this, i, resultWriter, workRange);
                workers.add(thread);
            }

            int workerIndex = 0;
            ChunkWorker currentWorker = (ChunkWorker)workers.get(workerIndex);
            progressMonitor.setMessage_Level1(String.format(decodedStrings[8], new Object[0]));
            // Kept rows fill the workers in order, and a full worker hands over to the next one.
            // When the last worker is full the index stops advancing, so any remaining traces
            // still go to that last worker.
            for(int row = 0; row < traceCount; row++)
            {
                if(started)
                    break;
                long traceRow = selectedRows[row];
                // These are row indices from the same maps used during filtering, not raw trace
                // values.
                int shotId = shotMap.get(traces.getInt(traceRow, traceTableColumn1));
                int receiverId = receiverMap.get(traces.getInt(traceRow, traceTableColumn2));
                float rowOffset = traces.getFloat(traceRow, traceTableColumn3) + (float)offset;
                currentWorker.addTrace(rowOffset, shotId, receiverId, traceRow);
                // a full worker hands over to the next one
                if(currentWorker.count >= currentWorker.picks.length)
                {
                    workerIndex++;
                    if(workerIndex < threadCount)
                        currentWorker = (ChunkWorker)workers.get(workerIndex);
                }
            }

            System.gc();
            System.gc();
            if(started)
                return false;
            // Progress is measured against the kept traces: 1000 traces over 11 passes give 11001
            // units.
            totalWork = 1L + (long)traceCount * (long)passes;
            // The run parameters are written to the history before any pass, so a cancelled run
            // still records them.
            if(resultWriter.history() != null)
            {
                resultWriter.history().addWithTime(decodedStrings[0x1d]);
                resultWriter.history().add((new StringBuilder()).append(decodedStrings[15]).append(Double.toString(minDistance)).toString());
                resultWriter.history().add((new StringBuilder()).append(decodedStrings[10]).append(Double.toString(maxDistance)).toString());
                resultWriter.history().add((new StringBuilder()).append(decodedStrings[0x1e]).append(Double.toString(binSize)).toString());
                resultWriter.history().add((new StringBuilder()).append(decodedStrings[0x16]).append(Integer.toString(threadCount)).toString());
                resultWriter.history().add((new StringBuilder()).append(decodedStrings[0x15]).append(Integer.toString(rounds)).toString());
                resultWriter.history().add((new StringBuilder()).append(decodedStrings[0x12]).append(keyColumn).toString());
                if(chunked && chunkSize > 1)
                {
                    resultWriter.history().add((new StringBuilder()).append(decodedStrings[14]).append(Integer.toString(chunkSize)).toString());
                } else
                {
                    resultWriter.history().add(decodedStrings[9]);
                }
            }
            // These totals are filled only after all passes, from each worker's accumulators.
            HashMap_Integers shotTotals = new HashMap_Integers();
            HashMap_Integers receiverTotals = new HashMap_Integers();
            for(int pass = 1; pass <= passes; pass++)
            {
                if(started)
                    break;
                progressMonitor.setMessage_Level1(String.format(decodedStrings[2], new Object[] {
                    Integer.valueOf(pass), Integer.valueOf(passes)
                }));
                // On the last pass the generic pass message is replaced by a dedicated one.
                if(pass == passes)
                    progressMonitor.setMessage_Level1(String.format(decodedStrings[0x18], new Object[] {
                        Integer.valueOf(pass), Integer.valueOf(passes)
                    }));
                long monitorStartTime = System.currentTimeMillis();
                for(Iterator chunkIterator = workers.iterator(); chunkIterator.hasNext();)
                {
                    ChunkWorker singleWorker = (ChunkWorker)chunkIterator.next();
                    // Every worker must know the current pass and the total before its thread
                    // starts.
                    singleWorker.iteration = pass;
                    singleWorker.iterationCount = passes;
                }

                if(pass < passes)
                {
                    resultWriter.prepareUpdate();
                    // The limit drops by 10 per pass and stops at 10: pass 1 gives 90, pass 5
                    // gives 50, and pass 9 and later give 10.
                    resultWriter.percentLimit = 100F - 10F * (float)pass;
                    resultWriter.percentLimit = Math.max(resultWriter.percentLimit, 10F);
                    if(useExternal)
                        resultWriter.saveCorrections(decodedStrings[7], decodedStrings[0]);
                    // the workers work on the session itself (ChunkWorker.project): nothing to copy
                }

                // New thread objects are built every pass, because a Java Thread can be started
                // only once.
                ArrayList threadList = new ArrayList();
                Iterator chunkIterator1 = workers.iterator();
                do
                {
                    if(!chunkIterator1.hasNext())
                        break;
                    ChunkWorker singleWorker = (ChunkWorker)chunkIterator1.next();
                    WorkerThread workThread = new WorkerThread(this, singleWorker);
                    threadList.add(workThread);
                } while(true);
                for(chunkIterator1 = threadList.iterator(); chunkIterator1.hasNext();)
                {
                    WorkerThread workThread = (WorkerThread)chunkIterator1.next();
                    workThread.start();
                }

                System.out.println(decodedStrings[5]);
                for(chunkIterator1 = threadList.iterator(); chunkIterator1.hasNext();)
                {
                    WorkerThread workThread = (WorkerThread)chunkIterator1.next();
                    // Any thread that has already finished right after start is reported on
                    // standard output.
                    if(!workThread.isAlive())
                        System.out.println(decodedStrings[4]);
                }

                boolean threadsAlive = true;
                // Polls every 100 ms instead of joining, so progress can still be reported; the
                // pass ends only when no thread is alive.
                while(threadsAlive) 
                {
                    threadsAlive = false;
                    for(chunkIterator1 = threadList.iterator(); chunkIterator1.hasNext();)
                    {
                        WorkerThread workThread = (WorkerThread)chunkIterator1.next();
                        threadsAlive = threadsAlive || workThread.isAlive();
                    }

                    if(threadsAlive)
                        Thread.sleep(100L);
                    long monitorEndTime = System.currentTimeMillis();
                    // The percentage is updated at most about once a second, from the summed
                    // worker progress over totalWork.
                    if(monitorEndTime - monitorStartTime > 1000L)
                    {
                        monitorStartTime = monitorEndTime;
                        long workSoFar = 0L;
                        for(chunkIterator1 = workers.iterator(); chunkIterator1.hasNext(); workSoFar += ((ChunkWorker)chunkIterator1.next()).progress);
                        progressMonitor.setPercentDone((100D * workSoFar) / totalWork);
                    }
                }
                System.out.println(decodedStrings[3]);
                if(pass < passes)
                {
                    // the workers add their updates to the session itself (ChunkWorker.project): nothing to merge

                    if(!started)
                    {
                        // The smoothing schedule tightens over the run. Pass 1 uses factors 1.04
                        // and 0.96 with 10 rounds. Passes 2 and 3 use 1.015 and 0.985 with 8
                        // rounds. Pass 4 and later use 1.005 and 0.995 with the configured rounds
                        // and maxDouble 0.
                        float decreaseParameter = 1.04F;
                        float increaseParameter = 0.96F;
                        float bolP = 0.5F;
                        int roundsParameter = 10;
                        int maxDouble = 1;
                        float limitParameter = 10F;
                        if(pass >= 2)
                        {
                            decreaseParameter = 1.015F;
                            increaseParameter = 0.985F;
                            roundsParameter = 8;
                        }
                        if(pass >= 4)
                        {
                            bolP = 0.5F;
                            decreaseParameter = 1.005F;
                            increaseParameter = 0.995F;
                            roundsParameter = rounds;
                            maxDouble = 0;
                        }
                        // This block runs only for pass < passes, so this condition always holds
                        // here.
                        if(pass < passes)
                            resultWriter.smooth(roundsParameter, maxDouble, decreaseParameter, increaseParameter, bolP, passes, pass, limitParameter);
                        // With flagB set, the reference is applied after every smoothing step, not
                        // only at the end.
                        if(flagB)
                            resultWriter.applyReference(resultWriter.reference());
                    }
                    // Corrections are scaled up by 1 percent after each of the first two passes
                    // only.
                    if(pass <= 2)
                        resultWriter.scaleBy(1.01F);
                    if(useExternal)
                        resultWriter.saveCorrections(decodedStrings[7], decodedStrings[0]);
                    resultWriter.refresh();
                }
                double residualSum = 0.0D;
                // The history line for each pass reports the mean worker score, for example scores
                // 4 and 6 give 5.
                for(chunkIterator1 = workers.iterator(); chunkIterator1.hasNext();)
                {
                    ChunkWorker singleWorker = (ChunkWorker)chunkIterator1.next();
                    residualSum += singleWorker.score;
                }

                if(resultWriter.history() != null)
                {
                    String summary = String.format(decodedStrings[13], new Object[] {
                        Integer.valueOf(pass), Double.valueOf(residualSum / (double)workers.size())
                    });
                    resultWriter.history().addWithTimeNoSpace(summary);
                }
                resultWriter.refresh();
            }

            // finish is called even after a cancel; commit below runs only for a run that was not
            // stopped.
            resultWriter.finish();
            if(!started)
            {
                // Each worker adds its receiver and shot accumulators into the shared totals
                // before they are averaged and rekeyed.
                for(Iterator chunkIterator2 = workers.iterator(); chunkIterator2.hasNext();)
                {
                    ChunkWorker singleWorker = (ChunkWorker)chunkIterator2.next();
                    singleWorker.collect(receiverTotals, singleWorker.receiverAccumulators);
                    singleWorker.collect(shotTotals, singleWorker.shotAccumulators);
                }

                // Shot totals are rekeyed by the same column name used to read a trace's shot
                // value, and receiver totals likewise.
                resultWriter.shotCorrections = remapRows(shotTable, decodedStrings[0x13], shotTotals);
                resultWriter.receiverCorrections = remapRows(receiverTable, decodedStrings[1], receiverTotals);
                resultWriter.applyReference(resultWriter.reference());
                resultWriter.commit();
            }
            // Writing azimuth results back is best effort: a failure is printed and the run still
            // returns true.
            if(!started && useAzimuth)
                try
                {
                    for(int workerNo = 0; workerNo < workers.size(); workerNo++)
                    {
                        ChunkWorker singleWorker = (ChunkWorker)workers.get(workerNo);
                        for(int k = 0; k < singleWorker.count; k++)
                            traces.putFloat(singleWorker.traceRows[k], traceDepthColumn, singleWorker.results.getInt(k, singleWorker.valueColumn));
                    }

                    traces.saveCurrentSection();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            // Without a history the run ends with true and no completion summary.
            if(resultWriter.history() == null)
                return true;
            if(!started)
            {
                resultWriter.history().add(decodedStrings[0x1a]);
                // The elapsed milliseconds are cast to int before being divided by 1000, giving
                // whole seconds.
                String runTimeMessage = Tools_Strings.runTimeMessage((int)(System.currentTimeMillis() - startTime) / 1000);
                resultWriter.history().add((new StringBuilder()).append(decodedStrings[11]).append(runTimeMessage).toString());
            } else
            {
                // A cancelled run writes a different closing line, and the history is still saved.
                resultWriter.history().add(decodedStrings[0x1b]);
            }
            resultWriter.history().save();
            return true;
        }
        catch(Exception e)
        {
            // Any uncaught failure, including a missing resultWriter, is reported to
            // ExceptionMonitor and the run returns false.
            ExceptionMonitor.add(e);
        }
        return false;
    }

    /**
     * Number of ChunkWorker objects and threads per pass; it also divides the kept traces when
     * sizing workers.
     */
    public int threadCount;
    /**
     * Extra passes before the final one; execute runs this value plus one.
     */
    public int passes;
    /**
     * Upper bound of the distance window; both bounds exclude equal distances.
     */
    public double maxDistance;
    public double minDistance;
    public double binSize;
    public int rounds;
    public boolean flagB;
    /**
     * Trace column whose value plus offset gives each trace's offset value, which must reach 20
     * for the trace to be kept.
     */
    public String keyColumn;
    public double offset;
    /**
     * Receives loaded and saved corrections, history lines and final results; it must be set
     * before execute.
     */
    public AnalysisProject resultWriter;
    /**
     * When true, traces are also filtered by azimuth.
     */
    public boolean skipZero;
    /**
     * Azimuth window in radians, passed to AzimuthSelector.setLimits.
     */
    public double azimuthMin;
    public double azimuthMax;
    public boolean useAzimuth;
    public double maxSpan;
    public double minSpan;
    /**
     * With chunked set and chunkSize of at least 2, only every chunkSize-th accepted trace is
     * kept; execute may force this on for very large tables.
     */
    public boolean chunked;
    public int chunkSize;
    /**
     * Enables loading corrections from tableName through the data store and saving them between
     * passes.
     */
    public boolean useExternal;
    public String tableName;
    public String xColumn;
    public String yColumn;
    public String zColumn;
    public String idColumn;
}
