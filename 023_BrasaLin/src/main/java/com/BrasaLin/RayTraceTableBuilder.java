/*
 * Builds a per-sample working trace table by joining each row of the context's ray trace table to
 * shot and receiver geometry, and offers helpers that adjust and grid that geometry.
 * buildTraceTable drives the main path: it reads the layer count, calls buildRangeFinder to create
 * both SurveyLine sides and the range finder, appends columns to an in-memory table, then filters
 * and fills rows. It flushes those rows in batches into a TraceTable_Huge on disk, then reopens
 * that table and re-reads column positions by name. shiftEndpoints and refreshGeometry work on the
 * shotSide and receiverSide state that buildRangeFinder sets up, so that must have run first;
 * interpolateSamples uses only the context grid and its array arguments. Column names come from
 * the lookupStrings table filled by the static initializer.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Math.Grid3D_Conversion;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.Serializable;

/**
 * All state is in public fields that buildTraceTable fills and later callers read. The
 * column-index fields hold positions in the in-memory table while rows are built, and positions in
 * the reopened TraceTable_Huge afterwards.
 */
public class RayTraceTableBuilder implements Serializable {

    /**
     * Created in buildRangeFinder from the context's shot and receiver tables; null until then.
     */
    public SurveyLine shotSide, receiverSide;
    public TraceTable_Huge traceTable;
    public int sourceIndexColumn, binColumn, auxColumn, rowIndexColumn, valueColumn, angleColumn, distanceColumn;
    public int shotColumn, receiverColumn, midXColumn, midYColumn;
    /**
     * Indexed by layer number from 1, so slot 0 never receives a column. buildTraceTable sets
     * every slot to -9999 before filling slots 1 to layerCount. With ten slots, a tenth layer
     * raises an ArrayIndexOutOfBoundsException, which buildTraceTable catches and logs.
     */
    public int[] layerColumns = new int[10];
    /**
     * Offset extent per pivot bin, indexed by bin number; buildTraceTable only updates bins 1
     * through 19.
     */
    public double[] maxDistances = new double[20];
    public double[] minDistances = new double[20];
    /**
     * Taken from the corrector's layer model in buildTraceTable; the layer loops here run from 1
     * to this value inclusive.
     */
    public int layerCount;
    public IProgressMonitor progressMonitor;
    public String outputDirectory;
    /**
     * Built by buildRangeFinder around the resized grid conversion.
     */
    public Constants2 rangeFinder;

    /**
     * Creates both SurveyLine sides for the current layerCount and sets their distance limits by
     * unit system. It then wraps a resized grid conversion in a new Constants2. Any exception is
     * logged and then rethrown, so the caller still sees it.
     */
    protected void buildRangeFinder() throws Exception {

        try {

            AppContext ct = AppContext.current();

            this.shotSide = new SurveyLine(ct.shotTable(), ct.shotSettings(), layerCount);
            this.receiverSide = new SurveyLine(ct.receiverTable(), ct.receiverSettings(), layerCount);

            // The limit depends only on the unit flag: 10000 when the context works in feet, 1600
            // otherwise.
            if (ct.units_feet()) {
                this.shotSide.distanceLimit = 10000;
                this.receiverSide.distanceLimit = 10000;
            }
            else {
                this.shotSide.distanceLimit = 1600;
                this.receiverSide.distanceLimit = 1600;
            }

            AppContext.current();

            // Bins are resized on the object returned by clone(), not on the context's grid
            // conversion. Both bin dimensions take the corrector's velocity limit value, giving
            // square bins. prepareRangeFinder runs after the resize, so it sees the new size.
            Grid3D_Conversion g = ct.gridConversion().clone();
            double sz = AppContext.staticsCorrector().getVelocityLimit();

            g.setBinSize(sz, sz);
            g.prepareRangeFinder();

            Resources.register(g);

            this.rangeFinder = new Constants2(g);

        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }

    }

    /**
     * For each layer from 1 to layerCount, prints half the difference between the shot and
     * receiver layer values. When applyShifts is true, it moves the two sides by that amount in
     * opposite directions. With shot 12 and receiver 8, delta is 2, so the shot side gets -2 and
     * the receiver side +2; equal values give zero shifts. Exceptions are logged and not rethrown,
     * so a failure on one layer silently stops the remaining layers.
     */
    public void shiftEndpoints(boolean applyShifts) {

        try {

            for (int i = 1; i <= this.layerCount; i++) {
                double delta = (shotSide.layerValue(i) - receiverSide.layerValue(i)) / 2;
                System.out.println(RayTraceTableBuilder.lookupStrings[0] + delta);

                if (applyShifts) {
                    this.shotSide.shiftLayer(i, -delta);
                    this.receiverSide.shiftLayer(i, delta);
                }

            }

        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    /**
     * Updates, flags and recompiles both survey sides from the statics corrector, then refreshes
     * the context. When forCorrectedLayers is true, the shot side's update is skipped, and each
     * layer's statics go through Resources.apply before compiling. Exceptions are logged and
     * rethrown.
     */
    public void refreshGeometry(boolean forCorrectedLayers) throws Exception {

        try {

            AppContext appContext = AppContext.current();
            StaticsCorrector corrector = AppContext.staticsCorrector();

            //
            //  - update the survey geometry (the shot side only when not correcting layers)
            //
            if (!forCorrectedLayers)
                this.shotSide.update(forCorrectedLayers);

            this.receiverSide.update(forCorrectedLayers);

            //
            //  - flag the varying parameters on both sides
            //
            boolean topoVarying = corrector.isTopoVarying();

            // This method only raises the varying flags and never clears them, so a side flagged
            // by an earlier call keeps the flag here even when the corrector now reports false.
            if (topoVarying) {
                this.shotSide.topoVarying = true;
                this.receiverSide.topoVarying = true;
            }

            boolean modeledVarying = corrector.isModeledVarying();

            if (modeledVarying) {
                this.shotSide.modeledVarying = true;
                this.receiverSide.modeledVarying = true;
            }

            if (forCorrectedLayers) {

                Resources tzns = new Resources();

                // One apply call per layer from 1 to layerCount, with the receiver statics, the
                // shot statics and that layer's Pecos.getConvWave_DT value; zero layers means no
                // calls.
                for (int i = 1; i <= layerCount; i++)
                    tzns.apply(this.receiverSide.statics, this.shotSide.statics, Pecos.getConvWave_DT(i));

            }

            //
            //  - recompile both surveys
            //
            this.shotSide.compile(corrector.modified, forCorrectedLayers);
            // Both sides compile with the same modified flag and mode, after the update, flag and
            // statics steps above, so compilation sees their results.
            this.receiverSide.compile(corrector.modified, forCorrectedLayers);

            //
            //  - refresh the context
            //
            appContext.refresh();
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }

    }

    /**
     * Smooths shot and receiver partials over one common grid and writes the gridded values back
     * into the partial arrays in place. Cell size is a tenth of radius in each of the three
     * dimensions; for example, radius 500 gives 50. Each Y and partial array must be at least as
     * long as its X array. A null X array skips that side, and when both are null the grid is set
     * up but nothing is added or written. Exceptions are logged and rethrown.
     */
    public void interpolateSamples(double radius, double[] shotXs, double[] shotYs, double[] shotStaticPartials, double[] receiverXs, double[] receiverYs, double[] receiverStaticPartials) throws Exception {

        try {

            AppContext appContext = AppContext.current();

            Constants2 g = appContext.createGrid(radius * 0.1, radius * 0.1, radius * 0.1);

            g.clear();
            g.initialize();

            //
            //  - collect and grid the shot and receiver partials ...
            //    if there are neither, simply skip
            //
            if (shotXs != null || receiverXs != null) {

                if (shotXs != null) {

                    // Shot and receiver points share one grid, so each side's result is shaped by
                    // the other side's nearby points; partials are narrowed to float when added.
                    for (int i = 0; i < shotXs.length; i++)
                        g.addPoint(shotXs[i], shotYs[i], ((float) shotStaticPartials[i]), ((float) 0));

                }

                if (receiverXs != null) {

                    for (int i = 0; i < receiverXs.length; i++)
                        g.addPoint(receiverXs[i], receiverYs[i], ((float) receiverStaticPartials[i]), ((float) 0));

                }

                // Interpolation runs once, after both sides are added and before any valueAt read,
                // so every read sees the filled grid.
                g.interpolate(10);

                //
                //  - grid the value at the sample points
                //
                if (shotXs != null) {

                    // Each original partial is overwritten with the grid value at its own
                    // location, so the caller's input values are lost.
                    for (int i = 0; i < shotXs.length; i++)
                        shotStaticPartials[i] = g.valueAt(shotXs[i], shotYs[i]);

                }

                if (receiverXs != null) {

                    for (int i = 0; i < receiverXs.length; i++)
                        receiverStaticPartials[i] = g.valueAt(receiverXs[i], receiverYs[i]);

                }

            }

        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }

    }

    /**
     * builds the working trace table in the given directory from the
     * context's ray trace table and reopens it
     *
     * @param outputDirectory the directory that receives the table
     * @param fixedDuration   keep every sample, whatever its value or bin
     */
    public void buildTraceTable(String outputDirectory, boolean fixedDuration) {

        try {

            this.outputDirectory = outputDirectory;

            this.progressMonitor.setPercentDone(0.0);
            this.progressMonitor.setDescription(RayTraceTableBuilder.lookupStrings[8]);

            AppContext appcontext = AppContext.current();

            appcontext.refresh();

            //
            //  - get the context info
            //
            StaticsCorrector correct = AppContext.staticsCorrector();

            correct.isTopoVarying();
            correct.isModeledVarying();

            // layerCount must be set before buildRangeFinder, which passes it to both SurveyLine
            // constructors, and before the layer columns are appended.
            this.layerCount = correct.layerModel().layerCount();

            buildRangeFinder();

            //
            //  - init the range indexing
            //
            for (int i = 0; i < this.minDistances.length; i++) {
                // Each bin starts at extreme values, so the first Math.min and Math.max in the row
                // loop replace them with that sample's offset.
                this.minDistances[i] = Double.MAX_VALUE;
                this.maxDistances[i] = Double.MIN_VALUE;
            }

            // -9999 marks a slot with no column; after this loop, only slots 1 to layerCount
            // receive real indices.
            for (int i = 0; i < this.layerColumns.length; i++)
                this.layerColumns[i] = -9999;

            //
            //  - get the source trace table and set up the working table
            //
            ITraceTable ray_traceTable = appcontext.rayTraces().traceTable();

            // Rows are built in this in-memory table and copied to the on-disk table in batches;
            // its column set is also handed to the TraceTable_Huge constructor below.
            Table_Abstract workingTable = new Table_Memory();

            // Append order fixes the positions stored in the index fields. These are in-memory
            // positions and are looked up again by name after reopening.
            this.sourceIndexColumn = workingTable.column_append(RayTraceTableBuilder.lookupStrings[4], DataType.Int);

            this.binColumn = workingTable.column_append(RayTraceTableBuilder.lookupStrings[7], DataType.Int);

            this.auxColumn = workingTable.column_append(RayTraceTableBuilder.lookupStrings[10], DataType.Int);

            this.midXColumn = workingTable.column_append(RayTraceTableBuilder.lookupStrings[3], DataType.Int);
            this.midYColumn = workingTable.column_append(RayTraceTableBuilder.lookupStrings[17], DataType.Int);

            this.shotColumn = workingTable.column_append(RayTraceTableBuilder.lookupStrings[11], DataType.Int);
            this.receiverColumn = workingTable.column_append(RayTraceTableBuilder.lookupStrings[5], DataType.Int);

            this.rowIndexColumn = workingTable.column_append(RayTraceTableBuilder.lookupStrings[12], DataType.Int);

            this.valueColumn = workingTable.column_append(RayTraceTableBuilder.lookupStrings[1], DataType.Float);

            //
            //  - create the column for each layer
            //
            for (int i = 1; i <= layerCount; i++) {
                // Layer column names are a shared prefix followed by the layer number, so layer 3
                // gets the prefix plus "3".
                String columnID = RayTraceTableBuilder.lookupStrings[9] + Integer.toString(i);

                this.layerColumns[i] = workingTable.column_append(columnID, DataType.Float);
            }

            this.distanceColumn = workingTable.column_append(RayTraceTableBuilder.lookupStrings[16], DataType.Float);
            this.angleColumn = workingTable.column_append(RayTraceTableBuilder.lookupStrings[6], DataType.Float);

            //
            //  - create the output table
            //
            String directory = Tools_FileSystem.confirmSubDirectoryExists(this.outputDirectory, RayTraceTableBuilder.lookupStrings[15]);

            // The table and its subdirectory share one lookup name; the in-memory table is passed
            // along with them.
            this.traceTable = new TraceTable_Huge(directory, RayTraceTableBuilder.lookupStrings[15], workingTable, 4);

            Constants realConsts = appcontext.model().constants();

            //
            //  - does the trace table has source index info ?
            //
            boolean hasSourceIndex = ray_traceTable.column_exists(RayTraceTableBuilder.lookupStrings[4]);
            // The source-index and value columns are optional in the ray table. When a column is
            // absent its index stays -9999, and the later >= 0 checks use that to skip reading it.
            int sourceIndexColIndex = -9999;

            if (hasSourceIndex)
                sourceIndexColIndex = ray_traceTable.column_indexOfColumn(RayTraceTableBuilder.lookupStrings[4]);

            //
            //  - which column has the value info ?
            //
            int valueCol = -9999;
            boolean hasValueColumn = ray_traceTable.column_exists(RayTraceTableBuilder.lookupStrings[1]);

            if (hasValueColumn)
                valueCol = ray_traceTable.column_indexOfColumn(RayTraceTableBuilder.lookupStrings[1]);

            //
            //  - get the sample column indices
            //
            int shotCol = ray_traceTable.column_indexOfColumn(RayTraceTableBuilder.lookupStrings[14]);
            int receiverCol = ray_traceTable.column_indexOfColumn(RayTraceTableBuilder.lookupStrings[2]);

            // Counts rows whose shot or receiver ID is missing from the matching SurveyLine index;
            // the total is printed after the loop.
            int badIntersections = 0;

            // Scans every ray row; the same long index i is later stored as each output row's
            // back-reference.
            for (long i = 0; i < ray_traceTable.rowCount(); i++) {

                int shot = ray_traceTable.getInt(i, shotCol);
                int receiver = ray_traceTable.getInt(i, receiverCol);

                //
                //  - count and skip samples whose shot or receiver is unknown
                //
                boolean haveBothEnds = this.shotSide.indexById.containsKey(shot) && this.receiverSide.indexById.containsKey(receiver);

                // Such rows are counted and skipped in every mode, fixedDuration included.
                if (!haveBothEnds)
                    badIntersections++;

                if (!haveBothEnds)
                    continue;

                //
                //  - get shot and receiver indices
                //
                int shotIndex = this.shotSide.indexById.get(shot);
                int receiverIndex = this.receiverSide.indexById.get(receiver);

                // Each of these is true when that side's flags entry is false.
                boolean shotTraceFlagged = !this.shotSide.flags[shotIndex];
                boolean receiverTraceFlagged = !this.receiverSide.flags[receiverIndex];

                boolean goodShotSample = false;

                //
                //  - count the flags set for this sample
                //
                if (sourceIndexColIndex >= 0)
                    goodShotSample = ray_traceTable.getInt(i, sourceIndexColIndex) != 0;

                // sourceIndex counts how many of three conditions hold, from 0 to 3: a nonzero
                // source-index cell, a receiver flags entry that is false, and a shot flags entry
                // that is false. For example, a source-index cell of 5, receiver entry false and
                // shot entry true give 1 + 1 + 0 = 2.
                int sourceIndex = 0;

                if (goodShotSample)
                    sourceIndex++;

                if (receiverTraceFlagged)
                    sourceIndex++;

                if (shotTraceFlagged)
                    sourceIndex++;

                //
                //  - midpoint, offset and azimuth
                //
                double shotX = this.shotSide.x[shotIndex];
                double shotY = this.shotSide.y[shotIndex];

                double receiverX = this.receiverSide.x[receiverIndex];
                double receiverY = this.receiverSide.y[receiverIndex];

                // Shot at (0, 0) and receiver at (300, 400) give midpoint (150, 200), offset
                // sqrt(90000 + 160000) = 500 and azimuth atan2(400, 300), about 0.927 radians from
                // the X axis.
                double midX = 0.5 * (receiverX + shotX);
                double midY = 0.5 * (receiverY + shotY);

                double deltaX = receiverX - shotX;
                double deltaY = receiverY - shotY;

                // The 1e-20 keeps the square-root argument above zero. When shot and receiver
                // coincide, the offset is 1e-10, below the 1e-5 cut, so azimuth stays 0.
                double offset = Math.sqrt(deltaX * deltaX + deltaY * deltaY + 1e-20);
                double azimuth = 0;

                if (offset > 1e-5)
                    azimuth = Math.atan2(deltaY, deltaX);

                // Bins 1 through 19 are in range because the distance arrays hold 20 slots. Bin 0,
                // negative bins and bins of 20 or more leave rangeValid false and update no
                // extent.
                int pivotBin = realConsts.binIndex(midX, midY, offset);

                boolean rangeValid = false;

                if (pivotBin >= 1) {

                    if (pivotBin < this.minDistances.length) {
                        rangeValid = true;

                        // The extent is recorded before the value filter below, so rows later
                        // dropped for an invalid value still widen their bin's range.
                        this.minDistances[pivotBin] = Math.min(this.minDistances[pivotBin], offset);
                        this.maxDistances[pivotBin] = Math.max(this.maxDistances[pivotBin], offset);
                    }

                }

                boolean valueValid = true;

                // Without a value column every row passes; with one, the cell must exceed -200, so
                // -200 itself fails.
                if (valueCol >= 0) {

                    float velocity = ray_traceTable.getInt(i, valueCol);

                    valueValid = velocity > -200;

                }

                //
                //  - unless fixedDuration, skip samples with an invalid value
                //    or outside the bin range
                //
                if (!fixedDuration && (!valueValid || !rangeValid))
                    continue;

                //
                //  - we'll be using this row
                //
                int rowIndex = workingTable.row_increment();

                // Reaching here means both ends are known and, unless fixedDuration is true, the
                // value and bin checks passed. With fixedDuration, out-of-range rows are kept with
                // their raw bin number.
                workingTable.putLong(rowIndex, this.rowIndexColumn, i);

                workingTable.putInt(rowIndex, this.sourceIndexColumn, sourceIndex);

                workingTable.putInt(rowIndex, this.binColumn, pivotBin);

                // -9999 is written first so rows without a value column still carry a defined
                // value; it is overwritten when the column exists.
                workingTable.putFloat(rowIndex, this.valueColumn, (float) -9999);

                //
                //  - if there is a value column, copy the value
                //
                if (valueCol >= 0)
                    workingTable.putFloat(rowIndex, this.valueColumn, ray_traceTable.getFloat(i, valueCol));

                //
                //  - attach the path attributes
                //
                workingTable.putFloat(rowIndex, this.distanceColumn, (float) offset);
                workingTable.putFloat(rowIndex, this.angleColumn, (float) azimuth);
                // Shot and receiver are stored as positions in the SurveyLine arrays, not as the
                // IDs read from the ray table.
                workingTable.putInt(rowIndex, this.shotColumn, shotIndex);
                workingTable.putInt(rowIndex, this.receiverColumn, receiverIndex);

                // Midpoints are cast to int, which drops the fraction toward zero: 150.7 becomes
                // 150 and -150.7 becomes -150.
                workingTable.putInt(rowIndex, this.midXColumn, (int) midX);
                workingTable.putInt(rowIndex, this.midYColumn, (int) midY);

                //
                //  - flush the working table when it gets large
                //
                boolean needToFlush = workingTable.row_count() > 50000;

                // Once the buffer passes 50000 rows, it is appended and cleared, which bounds
                // memory. Progress is the fraction of ray rows scanned; for example, row 25000 of
                // 100000 reports 25 percent. Progress only moves at these flushes.
                if (needToFlush) {

                    this.traceTable.appendTable(workingTable);

                    workingTable.row_clear(false);

                    double level = 100.0 * i / ray_traceTable.rowCount();

                    this.progressMonitor.setPercentDone(level);
                }

            }

            // Printed once after the scan: the total of rows skipped for an unknown shot or
            // receiver.
            System.out.println(RayTraceTableBuilder.lookupStrings[13] + badIntersections);

            //
            //  - if not empty table, then flush it
            //
            if (workingTable.row_count() > 0) {
                // Rows left below the flush threshold are appended here; without this step the
                // last partial batch would never reach the on-disk table.
                this.traceTable.appendTable(workingTable);

                workingTable.row_clear(false);
            }

            // finishedAppending ends the write phase before the same directory and name are opened
            // again.
            this.traceTable.finishedAppending(null);
            this.traceTable = null;

            //
            // reopen it
            //
            this.traceTable = new TraceTable_Huge(directory, RayTraceTableBuilder.lookupStrings[15]);

            //
            //  - cache the columns
            //
            this.sourceIndexColumn = this.traceTable.column_indexOfColumn(RayTraceTableBuilder.lookupStrings[4]);

            // These lookups read column positions by name from the reopened table, replacing the
            // in-memory positions stored earlier.
            this.binColumn = this.traceTable.column_indexOfColumn(RayTraceTableBuilder.lookupStrings[7]);

            this.auxColumn = this.traceTable.column_indexOfColumn(RayTraceTableBuilder.lookupStrings[10]);

            this.midXColumn = this.traceTable.column_indexOfColumn(RayTraceTableBuilder.lookupStrings[3]);
            this.midYColumn = this.traceTable.column_indexOfColumn(RayTraceTableBuilder.lookupStrings[17]);

            this.shotColumn = this.traceTable.column_indexOfColumn(RayTraceTableBuilder.lookupStrings[11]);

            this.receiverColumn = this.traceTable.column_indexOfColumn(RayTraceTableBuilder.lookupStrings[5]);

            // Layer columns are re-read for layers 1 to layerCount, using the same
            // prefix-plus-number names they were created with.
            for (int i = 1; i <= layerCount; i++) {
                String columnID = RayTraceTableBuilder.lookupStrings[9] + Integer.toString(i);

                this.layerColumns[i] = this.traceTable.column_indexOfColumn(columnID);
            }

            this.distanceColumn = this.traceTable.column_indexOfColumn(RayTraceTableBuilder.lookupStrings[16]);

            this.angleColumn = this.traceTable.column_indexOfColumn(RayTraceTableBuilder.lookupStrings[6]);

            // Progress returns to zero on success. On an exception, the error is logged and not
            // rethrown, so the caller gets no signal besides ExceptionMonitor and whatever state
            // the fields hold.
            this.progressMonitor.setPercentDone(0);

        }

        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }

    }

    /**
     * Column names and console prefixes used throughout the class, indexed 0 to 17 and filled once
     * by the static initializer.
     */
    private static final String[] lookupStrings;

    static {
        // switcher chooses the branch for the string just produced, and switcher2 holds the slot
        // it goes into. Starting at -1 sends the first pass to the default branch, which stores
        // slot 0. Each later case stores the next slot, so slots 0 to 17 fill in order, and case
        // 16 stores slot 17 and exits.
        int switcher = -1;
        int switcher2 = 0;
        String chunk = "";
        String[] strings = new String[18];

        decode:
        while (true) {
            // Each character is XORed with a key that repeats every five positions, chosen by j %
            // 5, and the result is interned before it is stored.
            char[] ac = chunk.toCharArray();
            for (int j = 0; j < ac.length; j++) {
                int key;
                switch (j % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 74;
                    break;
                }
                ac[j] = (char) (ac[j] ^ key);
            }
            String s = new String(ac).intern();
            switch (switcher) {
            case 0:
                strings[switcher2] = s;
                switcher2 = 2;
                chunk = "";
                switcher = 1;
                continue;
            case 1:
                strings[switcher2] = s;
                switcher2 = 3;
                chunk = "";
                switcher = 2;
                continue;
            case 2:
                strings[switcher2] = s;
                switcher2 = 4;
                chunk = "";
                switcher = 3;
                continue;
            case 3:
                strings[switcher2] = s;
                switcher2 = 5;
                chunk = "";
                switcher = 4;
                continue;
            case 4:
                strings[switcher2] = s;
                switcher2 = 6;
                chunk = "";
                switcher = 5;
                continue;
            case 5:
                strings[switcher2] = s;
                switcher2 = 7;
                chunk = "";
                switcher = 6;
                continue;
            case 6:
                strings[switcher2] = s;
                switcher2 = 8;
                chunk = "";
                switcher = 7;
                continue;
            case 7:
                strings[switcher2] = s;
                switcher2 = 9;
                chunk = "";
                switcher = 8;
                continue;
            case 8:
                strings[switcher2] = s;
                switcher2 = 10;
                chunk = "";
                switcher = 9;
                continue;
            case 9:
                strings[switcher2] = s;
                switcher2 = 11;
                chunk = "";
                switcher = 10;
                continue;
            case 10:
                strings[switcher2] = s;
                switcher2 = 12;
                chunk = "";
                switcher = 11;
                continue;
            case 11:
                strings[switcher2] = s;
                switcher2 = 13;
                chunk = "";
                switcher = 12;
                continue;
            case 12:
                strings[switcher2] = s;
                switcher2 = 14;
                chunk = "";
                switcher = 13;
                continue;
            case 13:
                strings[switcher2] = s;
                switcher2 = 15;
                chunk = "";
                switcher = 14;
                continue;
            case 14:
                strings[switcher2] = s;
                switcher2 = 16;
                chunk = "";
                switcher = 15;
                continue;
            case 15:
                strings[switcher2] = s;
                switcher2 = 17;
                chunk = "";
                switcher = 16;
                continue;
            case 16:
                strings[switcher2] = s;
                break decode;
            default:
                strings[switcher2] = s;
                switcher2 = 1;
                chunk = "";
                switcher = 0;
                continue;
            }
        }

        // The array is assigned to the final field only after all 18 slots are set.
        lookupStrings = strings;
    }

}
