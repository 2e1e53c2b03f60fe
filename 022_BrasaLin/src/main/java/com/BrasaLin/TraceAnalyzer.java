/*
 * Builds a table that pairs each input trace's shot and receiver detectors and writes it to disk.
 * analyzeTraces reads the wave count and then calls prepareGeometry, which builds the two
 * DetectorGrid objects. It then looks up both detector ids of each input trace, computes midpoint,
 * distance and azimuth, and classifies the pair with the survey binning. Rows are buffered in
 * memory and flushed to a TraceTable in chunks. The table is then reopened and the public
 * column-index fields are pointed at it. applyOffsets and updateGrids work on the grids built by
 * prepareGeometry. computeRanges stands alone: it fits a surface through given points and samples
 * it back.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Math.Grid3D_Conversion;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_FileSystem;

public class TraceAnalyzer
{
    /**
     * Filled once by the static block with 18 entries, used as column names and console or
     * progress messages. Writing and reopening the table use the same index, so a column is found
     * under the same name.
     */
    private static final String[] strings;

    /**
     * Smallest and largest pair distance per range class, indexed by the class that classify
     * returns. Only classes 1 to 19 are ever updated. analyzeTraces resets both arrays on each
     * run.
     */
    public double[] maxDistances = new double[20];
    public double[] minDistances = new double[20];
    public String outputDirectory;
    public ProgressListener progress;
    public DetectorGrid shotSide;
    public DetectorGrid receiverSide;
    public TraceTable traceTable;
    /**
     * These column indices point into the in-memory output table while rows are written. After the
     * table is reopened, analyzeTraces replaces most of them with indices into the reopened table.
     */
    public int pairCountColumn;
    public int rangeClassColumn;
    public int sampleIdColumn;
    public int xBinColumn;
    public int yBinColumn;
    public int distanceColumn;
    public int angleColumn;
    public int shotIndexColumn;
    public int receiverIndexColumn;
    /**
     * Slot i holds the column for wave i, for i from 1 to waveCount, and slot 0 keeps -9999. A
     * waveCount above 9 therefore indexes past the array inside analyzeTraces, and the exception
     * is recorded there.
     */
    public int[] waveColumns = new int[10];
    public int tableRowColumn;
    public int valueColumn;
    public Interpolator rangeFinder;
    public int waveCount;

    /**
     * Needs waveCount set beforehand, because both grids are sized by it. Builds the shot and
     * receiver grids and a range interpolator over the survey grid conversion. The bin size of
     * that conversion is set from the delay-correction time window.
     */
    protected void prepareGeometry() throws Exception
    {
        // Captured before any work. It is only used if the try block completes; an exception is
        // rethrown, so the flag toggle below is skipped.
        boolean currentFlag = AbstractTask.flowFlag;
        try
        {
            AppContext ctx = AppContext.getInstance();
            shotSide = new DetectorGrid(ctx.shotTable(), ctx.shotSettings(), waveCount);
            receiverSide = new DetectorGrid(ctx.receiverTable(), ctx.receiverSettings(), waveCount);
            // Both grids get the same range limit: 10000 with the wide-range setting, else 1600.
            if (ctx.useWideRange())
            {
                receiverSide.rangeLimit = 10000;
                shotSide.rangeLimit = 10000;
            }
            else
            {
                receiverSide.rangeLimit = 1600;
                shotSide.rangeLimit = 1600;
            }

            AppContext.getInstance();
            Grid3D_Conversion grid = ctx.getGridConversion().clone();
            double window = AppContext.getDelayCorrection().getTimeWindow();
            // The same window is used on both axes; a window of 4.0 gives 4 by 4 bins.
            grid.setBinSize(window, window);
            grid.prepareRangeFinder();
            CollectionUtils.register(grid);
            rangeFinder = new Interpolator(grid);
        }
        catch (Exception ex)
        {
            // Recorded and rethrown, so the caller sees the failure and flowFlag stays unchanged.
            ExceptionMonitor.add(ex);
            throw ex;
        }
        // When the context toggle is set, flowFlag ends up as the inverse of its value on entry,
        // not of its current value.
        if (AppContext.toggleFlag)
        {
            AbstractTask.flowFlag = !currentFlag;
        }
    }

    /**
     * For each wave, splits the shot/receiver offset difference evenly between the two sides.
     * Example: shot offset 10 and receiver offset 4 give diff 6 and offset 3. With
     * applyToGeometry, shot becomes -3 and receiver 3. Without it, the value is only printed.
     * Failures are recorded but not rethrown, so waves handled before the failure keep their new
     * offsets.
     */
    public void applyOffsets(boolean applyToGeometry)
    {
        try
        {
            int i = 1;
            // Waves are numbered from 1 up to waveCount inclusive.
            while (i <= waveCount)
            {
                double diff = shotSide.getOffset(i) - receiverSide.getOffset(i);
                double offset = diff / 2.0;
                System.out.println(strings[17] + offset);
                if (applyToGeometry)
                {
                    shotSide.setOffset(i, -offset);
                    receiverSide.setOffset(i, offset);
                }
                i++;
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Updates the grids, raises correction flags, optionally converts wave values, applies the
     * delay correction to both sides and refreshes the context, in that order. The shot grid is
     * updated only when applyToGeometry is false; the receiver grid is always updated.
     */
    public void updateGrids(boolean applyToGeometry) throws Exception
    {
        try
        {
            boolean changed = false;
            AppContext ctx = AppContext.getInstance();
            DelayCorrection corr = AppContext.getDelayCorrection();
            if (!applyToGeometry)
            {
                shotSide.update(applyToGeometry);
            }
            receiverSide.update(applyToGeometry);
            // A true result raises the flag on both grids. Flags that are already true are never
            // cleared here.
            changed = corr.checkPrimary();
            if (changed)
            {
                shotSide.primaryFlag = true;
                receiverSide.primaryFlag = true;
            }
            changed = corr.checkSecondary();
            if (changed)
            {
                shotSide.secondaryFlag = true;
                receiverSide.secondaryFlag = true;
            }
            // From here on, changed simply mirrors applyToGeometry.
            changed = applyToGeometry;
            if (changed)
            {
                CollectionUtils utils = new CollectionUtils();
                int i = 1;
                while (i <= waveCount)
                {
                    // One conversion per wave, from 1 to waveCount, each using that wave's
                    // conversion from Pecos. This runs before the corrections below are applied.
                    utils.convert(receiverSide.waveValues, shotSide.waveValues, Pecos.getConvWave_DT(i));
                    i++;
                }
            }
            shotSide.applyCorrection(corr.modified, applyToGeometry);
            receiverSide.applyCorrection(corr.modified, applyToGeometry);
            ctx.refresh();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Smooths range values in place. Each Xs/Ys/outRanges triple must have equal lengths. The out
     * arrays supply the input values and then receive the fitted ones. The interpolator cell is a
     * tenth of resolution on each axis; resolution 50 gives 5. Either point set may be null. If
     * both are null, the method returns after clear and begin and leaves the outputs untouched.
     */
    public void computeRanges(double resolution, double[] shotXs, double[] shotYs, double[] outShotRanges, double[] recvXs, double[] recvYs, double[] outRecvRanges) throws Exception
    {
        try
        {
            Interpolator interp = AppContext.getInstance().createInterpolator(resolution * 0.1, resolution * 0.1, resolution * 0.1);
            interp.clear();
            interp.begin();
            if (shotXs == null && recvXs == null)
            {
                return;
            }
            if (shotXs != null)
            {
                int i = 0;
                while (i < shotXs.length)
                {
                    // Values are narrowed to float when added, and the last argument is always 0.
                    interp.addPoint(shotXs[i], shotYs[i], (float)outShotRanges[i], 0.0F);
                    i++;
                }
            }
            if (recvXs != null)
            {
                int i = 0;
                while (i < recvXs.length)
                {
                    interp.addPoint(recvXs[i], recvYs[i], (float)outRecvRanges[i], 0.0F);
                    i++;
                }
            }
            // Solving runs once, after both point sets are added. Both sets therefore shape one
            // shared surface before any value is read back.
            interp.solve(10);
            if (shotXs != null)
            {
                int i = 0;
                while (i < shotXs.length)
                {
                    // Overwrites the input value with the surface value at the same point.
                    outShotRanges[i] = interp.valueAt(shotXs[i], shotYs[i]);
                    i++;
                }
            }
            if (recvXs != null)
            {
                int i = 0;
                while (i < recvXs.length)
                {
                    outRecvRanges[i] = interp.valueAt(recvXs[i], recvYs[i]);
                    i++;
                }
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Exceptions are recorded but not rethrown, so a failed run returns normally. It can leave
     * traceTable and the column fields partly set.
     */
    public void analyzeTraces(String outputDir, boolean debugMode)
    {
        try
        {
            outputDirectory = outputDir;
            progress.setProgress(0.0);
            progress.setMessage(strings[4]);
            AppContext ctx = AppContext.getInstance();
            ctx.refresh();
            DelayCorrection corrections = AppContext.getDelayCorrection();
            corrections.checkPrimary();
            corrections.checkSecondary();
            // Must be read before prepareGeometry, which sizes the grids with it.
            waveCount = corrections.getParameters().getWaveCount();
            prepareGeometry();
            int i;
            for (i = 0; i < minDistances.length; i++)
            {
                // MAX_VALUE makes the first distance seen become the minimum.
                minDistances[i] = Double.MAX_VALUE;
                maxDistances[i] = Double.MIN_VALUE;
            }
            i = 0;
            while (i < waveColumns.length)
            {
                // -9999 marks a wave slot with no column.
                waveColumns[i] = -9999;
                i++;
            }
            ITraceTable inputTraces = ctx.getTraceSource().traceTable();
            Table_Abstract outputTable = new Table_Memory();
            // Column names come from the string table. The same entries are used later to find the
            // columns again in the reopened table.
            pairCountColumn = outputTable.column_append(strings[0], DataType.Int);
            rangeClassColumn = outputTable.column_append(strings[12], DataType.Int);
            sampleIdColumn = outputTable.column_append(strings[6], DataType.Int);
            xBinColumn = outputTable.column_append(strings[7], DataType.Int);
            yBinColumn = outputTable.column_append(strings[3], DataType.Int);
            shotIndexColumn = outputTable.column_append(strings[5], DataType.Int);
            receiverIndexColumn = outputTable.column_append(strings[9], DataType.Int);
            tableRowColumn = outputTable.column_append(strings[16], DataType.Int);
            valueColumn = outputTable.column_append(strings[1], DataType.Float);
            i = 1;
            while (i <= waveCount)
            {
                // Wave columns are named by a shared prefix plus the wave number, so wave 3 is the
                // prefix followed by "3".
                String colName = strings[2] + Integer.toString(i);
                waveColumns[i] = outputTable.column_append(colName, DataType.Float);
                i++;
            }
            distanceColumn = outputTable.column_append(strings[11], DataType.Float);
            angleColumn = outputTable.column_append(strings[8], DataType.Float);
            String outDir = Tools_FileSystem.confirmSubDirectoryExists(outputDirectory, strings[13]);
            TraceTable newTraceTable = new TraceTable(outDir, strings[13], outputTable, 4);
            traceTable = newTraceTable;
            ParameterSet params = ctx.getSurvey().getBinning();
            // Optional source columns stay at -9999 when absent, and later code tests them with >=
            // 0. The shot and receiver index columns below are looked up without an existence
            // check.
            int srcPairColumn = -9999;
            if (inputTraces.column_exists(strings[0]))
            {
                srcPairColumn = inputTraces.column_indexOfColumn(strings[0]);
            }
            int srcValueColumn = -9999;
            if (inputTraces.column_exists(strings[1]))
            {
                srcValueColumn = inputTraces.column_indexOfColumn(strings[1]);
            }
            int srcShotIndexColumn = inputTraces.column_indexOfColumn(strings[15]);
            int srcReceiverIndexColumn = inputTraces.column_indexOfColumn(strings[10]);
            int unmappedCount = 0;
            i = 0;
            while (i < inputTraces.rowCount())
            {
                int shotId = inputTraces.getInt(i, srcShotIndexColumn);
                int recvId = inputTraces.getInt(i, srcReceiverIndexColumn);
                // A trace counts as unmapped and is skipped if either id is missing from its
                // grid's index.
                boolean pairFound = shotSide.idIndex.containsKey(shotId) && receiverSide.idIndex.containsKey(recvId);
                if (!pairFound)
                {
                    unmappedCount++;
                }
                else
                {
                    int shotIdx = shotSide.idIndex.get(shotId);
                    int recvIdx = receiverSide.idIndex.get(recvId);
                    boolean shotActive = !shotSide.inactive[shotIdx];
                    boolean receiverActive = !receiverSide.inactive[recvIdx];
                    // The pair count is the number of active sides plus one for a nonzero source
                    // flag, ranging from 0 to 3. An active shot, an inactive receiver and flag 1
                    // give 2.
                    boolean pairCountFlag = srcPairColumn >= 0 ? inputTraces.getInt(i, srcPairColumn) != 0 : false;
                    int outPairCount = 0;
                    if (shotActive) { outPairCount++; }
                    if (receiverActive) { outPairCount++; }
                    if (pairCountFlag) { outPairCount++; }
                    double recvX = receiverSide.x[recvIdx];
                    double recvY = receiverSide.y[recvIdx];
                    double shotX = shotSide.x[shotIdx];
                    double shotY = shotSide.y[shotIdx];
                    // Example: shot (0,0) and receiver (30,40) give midpoint (15,20), distance 50
                    // and angle atan2(40,30), about 0.927 radians. The 1e-20 term keeps the
                    // square-root argument above zero. For coincident points the angle stays 0.
                    double centerX = 0.5 * (recvX + shotX);
                    double centerY = 0.5 * (recvY + shotY);
                    double dx = recvX - shotX;
                    double dy = recvY - shotY;
                    double distance = Math.sqrt(dx * dx + dy * dy + 1.0E-20);
                    double angle = 0.0;
                    if (distance > 1.0E-5)
                    {
                        angle = Math.atan2(dy, dx);
                    }
                    // Only classes from 1 to 19 count as in range, and only those update the
                    // distance extents.
                    int sampleIndex = params.classify(centerX, centerY, distance);
                    boolean inRange = false;
                    if (sampleIndex >= 1 && sampleIndex < minDistances.length)
                    {
                        inRange = true;
                        minDistances[sampleIndex] = Math.min(minDistances[sampleIndex], distance);
                        maxDistances[sampleIndex] = Math.max(maxDistances[sampleIndex], distance);
                    }
                    boolean includeRow = true;
                    if (srcValueColumn >= 0)
                    {
                        // A source value of -200 or below excludes the row unless debug mode is
                        // on.
                        float mtValue = inputTraces.getInt(i, srcValueColumn);
                        includeRow = mtValue > -200.0F;
                    }
                    // In debug mode every mapped pair is written, otherwise only valid in-range pairs.
                    if (debugMode || (inRange && includeRow))
                    {
                        int row = outputTable.row_increment();
                        outputTable.putInt(row, tableRowColumn, i);
                        outputTable.putInt(row, pairCountColumn, outPairCount);
                        outputTable.putInt(row, rangeClassColumn, sampleIndex);
                        // -9999 remains when the source has no value column; otherwise the trace's
                        // float value replaces it.
                        outputTable.putFloat(row, valueColumn, -9999.0F);
                        if (srcValueColumn >= 0)
                        {
                            float vv = inputTraces.getFloat(i, srcValueColumn);
                            outputTable.putFloat(row, valueColumn, vv);
                        }
                        outputTable.putFloat(row, distanceColumn, (float)distance);
                        outputTable.putFloat(row, angleColumn, (float)angle);
                        outputTable.putInt(row, shotIndexColumn, shotIdx);
                        outputTable.putInt(row, receiverIndexColumn, recvIdx);
                        // Midpoints are truncated toward zero into int bins: 15.7 gives 15 and
                        // -2.5 gives -2.
                        outputTable.putInt(row, xBinColumn, (int)centerX);
                        outputTable.putInt(row, yBinColumn, (int)centerY);
                        // Once the buffer passes 50000 rows, it is appended to disk and cleared.
                        // Progress is then reported by input row, so row 25000 of 100000 shows 25
                        // percent.
                        if (outputTable.row_count() > 50000)
                        {
                            traceTable.appendTable(outputTable);
                            outputTable.row_clear(false);
                            double pct = 100.0 * i / inputTraces.rowCount();
                            progress.setProgress(pct);
                        }
                    }
                }
                i++;
            }
            System.out.println(strings[14] + unmappedCount);
            int rowCount = outputTable.row_count();
            // Flushes the final partial chunk, and skips the append when nothing is left.
            if (rowCount > 0)
            {
                traceTable.appendTable(outputTable);
                outputTable.row_clear(false);
            }
            // The table is closed for appending and then reopened by directory and name. Most
            // column fields are looked up again by name. pairCountColumn, tableRowColumn and
            // valueColumn keep their write-time values.
            traceTable.finishedAppending(null);
            traceTable = null;
            newTraceTable = new TraceTable(outDir, strings[13]);
            traceTable = newTraceTable;
            rangeClassColumn = traceTable.column_indexOfColumn(strings[12]);
            sampleIdColumn = traceTable.column_indexOfColumn(strings[6]);
            xBinColumn = traceTable.column_indexOfColumn(strings[7]);
            yBinColumn = traceTable.column_indexOfColumn(strings[3]);
            shotIndexColumn = traceTable.column_indexOfColumn(strings[5]);
            receiverIndexColumn = traceTable.column_indexOfColumn(strings[9]);
            i = 1;
            while (i <= waveCount)
            {
                String wn = strings[2] + Integer.toString(i);
                waveColumns[i] = traceTable.column_indexOfColumn(wn);
                i++;
            }
            distanceColumn = traceTable.column_indexOfColumn(strings[11]);
            angleColumn = traceTable.column_indexOfColumn(strings[8]);
            progress.setProgress(0.0);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    // Builds the string table.
    static
    {
        int index = 0;
        String[] decoded = new String[18];
        String encoded = "";
        // State -1 takes the default branch and stores entry 0. Each later state stores the
        // current index and moves to the next. State 16 stores entry 17 and leaves the loop, so
        // entries 0 to 17 are filled in order.
        int state = -1;
        decode:
        while (true)
        {
            char[] chars = encoded.toCharArray();
            int n = chars.length;
            int i;
            // Each character is XORed with one of five masks chosen by its position modulo 5.
            // Applying the same masks again gives the characters back.
            for (i = 0; n > i; i++)
            {
                char[] arr = chars;
                int idx = i;
                char ch = arr[idx];
                int key = i % 5;
                int mask;
                switch (key)
                {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 2;
                        break;
                    default:
                        mask = 28;
                        break;
                }
                arr[idx] = (char)(ch ^ mask);
                chars = arr;
                n = chars.length;
            }
            // Interned, so equal entries share one instance.
            String result = new String(chars).intern();
            switch (state)
            {
                case 0:
                    decoded[index] = result;
                    index = 2;
                    encoded = "";
                    state = 1;
                    break;
                case 1:
                    decoded[index] = result;
                    index = 3;
                    encoded = "";
                    state = 2;
                    break;
                case 2:
                    decoded[index] = result;
                    index = 4;
                    encoded = "";
                    state = 3;
                    break;
                case 3:
                    decoded[index] = result;
                    index = 5;
                    encoded = "";
                    state = 4;
                    break;
                case 4:
                    decoded[index] = result;
                    index = 6;
                    encoded = "";
                    state = 5;
                    break;
                case 5:
                    decoded[index] = result;
                    index = 7;
                    encoded = "";
                    state = 6;
                    break;
                case 6:
                    decoded[index] = result;
                    index = 8;
                    encoded = "";
                    state = 7;
                    break;
                case 7:
                    decoded[index] = result;
                    index = 9;
                    encoded = "";
                    state = 8;
                    break;
                case 8:
                    decoded[index] = result;
                    index = 10;
                    encoded = "";
                    state = 9;
                    break;
                case 9:
                    decoded[index] = result;
                    index = 11;
                    encoded = "";
                    state = 10;
                    break;
                case 10:
                    decoded[index] = result;
                    index = 12;
                    encoded = "";
                    state = 11;
                    break;
                case 11:
                    decoded[index] = result;
                    index = 13;
                    encoded = "";
                    state = 12;
                    break;
                case 12:
                    decoded[index] = result;
                    index = 14;
                    encoded = "";
                    state = 13;
                    break;
                case 13:
                    decoded[index] = result;
                    index = 15;
                    encoded = "";
                    state = 14;
                    break;
                case 14:
                    decoded[index] = result;
                    index = 16;
                    encoded = "";
                    state = 15;
                    break;
                case 15:
                    decoded[index] = result;
                    index = 17;
                    encoded = "";
                    state = 16;
                    break;
                case 16:
                    decoded[index] = result;
                    break decode;
                default:
                    decoded[index] = result;
                    index = 1;
                    encoded = "";
                    state = 0;
                    break;
            }
        }
        // Assigned once, when the class is initialised, before any method can read it.
        strings = decoded;
    }
}
