/*
 * Builds a binned trace table from the shot and receiver geometry held in the application context.
 * generateTraceTable drives the work: it refreshes the delay-time analysis, sets layerCount, and
 * calls prepareGeometry to load the shot and receiver StationLists and a grid conversion. It then
 * walks every input trace, works out midpoint, offset, angle and bin, and streams the rows through
 * an in-memory table into a disk-backed TraceTable. Afterwards it reopens that table and stores
 * its column indices in the public fields. adjustOffsets, applyCorrections and buildVelocityGrid
 * act on the station lists that prepareGeometry creates.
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
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.Serializable;

/**
 * Keeps all state in public fields. The column index fields first point into the in-memory buffer,
 * and after generateTraceTable finishes most of them point into the reopened table.
 */
public class TraceBinner implements Serializable {
    public int layerCount;
    /**
     * Offset extremes are indexed by bin number. Only bins 1 to 19 are tracked, because
     * generateTraceTable ignores bin 0 and anything past the array end.
     */
    public double[] maxDistances = new double[20];
    public double[] minDistances = new double[20];

    public String outputDir;
    public IProgressMonitor progressMonitor;

    public StationList shots;
    public StationList receivers;
    public TraceTable traceTable;

    public int flagCountColumn;
    public int binColumn;
    public int sequenceColumn;
    public int midXColumn;
    public int midYColumn;
    public int distanceColumn;

    public int angleColumn;
    public int shotIndexColumn;
    public int receiverIndexColumn;
    /**
     * Indexed by layer number starting at 1, so slot 0 is never filled. -9999 marks a layer with
     * no column.
     */
    public int[] layerColumns = new int[10];
    public int traceRowColumn;
    public int valueColumn;
    public VelocityGrid grid;

    /**
     * layerCount must be set before this runs, because both station lists are sized by it. Any
     * failure is recorded with ExceptionMonitor and then rethrown to the caller.
     */
    protected void prepareGeometry() throws Exception {
        try {
            AppContext context = AppContext.getInstance();

            this.shots = new StationList(context.shotTable(), context.shotSettings(), this.layerCount);
            this.receivers = new StationList(context.receiverTable(), context.receiverSettings(), this.layerCount);
            // The distance limit depends on the units: 10000 when the project uses feet, 1600
            // otherwise. The same limit is applied to shots and receivers.
            if (context.units_feet()) {
                this.receivers.distanceLimit = 10000.0D;
                this.shots.distanceLimit = 10000.0D;
            } else {
                this.receivers.distanceLimit = 1600.0D;
                this.shots.distanceLimit = 1600.0D;
            }

            AppContext.getInstance();
            // The bin size is set on the result of clone(), not on the context's conversion, and
            // the cells are square. prepareRangeFinder runs after the bin size is set. The same
            // conversion is then handed to Lookups and used to build the new VelocityGrid.
            Grid3D_Conversion conversion = context.gridConversion().clone();
            double cellSize = AppContext.delayTimeAnalysis().binSize();
            conversion.setBinSize(cellSize, cellSize);
            conversion.prepareRangeFinder();
            Lookups.setConversion(conversion);
            this.grid = new VelocityGrid(conversion);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * For each layer from 1 to layerCount, prints half the difference between the shot and
     * receiver layer offsets. When adjustOffsets is true, it passes that half with opposite signs
     * to the two lists. For example, shot 30 and receiver 10 give a half of 10, so -10 goes to
     * shots and +10 to receivers. Errors are recorded but not rethrown, so the caller sees no
     * failure.
     */
    public void adjustOffsets(boolean adjustOffsets) {
        try {
            for (int layer = 1; layer <= this.layerCount; layer++) {
                double distance = this.shots.getLayerOffset(layer) - this.receivers.getLayerOffset(layer);
                distance /= 2.0D;
                System.out.println(strings[0] + distance);
                if (adjustOffsets) {
                    this.shots.addLayerOffset(layer, -distance);
                    this.receivers.addLayerOffset(layer, distance);
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Steps run in a fixed order: remove offsets, enforce delay order, enforce velocity order,
     * optionally convert each layer, apply changes, then refresh the context. Errors are recorded
     * and rethrown.
     */
    public void applyCorrections(boolean getRidOffsets) throws Exception {
        try {
            AppContext ac = AppContext.getInstance();
            DelayTimeAnalysis ast = AppContext.delayTimeAnalysis();
            boolean changed = getRidOffsets;
            // Shot offsets are removed only when getRidOffsets is false, while receivers always go
            // through removeOffsets. The variable changed is reused for the two enforce results
            // below.
            if (!changed) {
                this.shots.removeOffsets(getRidOffsets);
            }
            this.receivers.removeOffsets(getRidOffsets);
            changed = ast.enforceDelayOrderOnTables();
            // Each enforce call reports whether it changed the tables, and that sets the matching
            // dirty flag on both station lists.
            if (changed) {
                this.shots.delaysChanged = true;
                this.receivers.delaysChanged = true;
            }
            changed = ast.enforceVelocityOrderOnTables();
            if (changed) {
                this.shots.velocitiesChanged = true;
                this.receivers.velocitiesChanged = true;
            }
            boolean deltChange = getRidOffsets;
            // The per-layer conversion runs only when getRidOffsets is true. It runs once for each
            // layer from 1 to layerCount, on the receiver and shot station data.
            if (deltChange) {
                Lookups nt = new Lookups();

                for (int layer = 1; layer <= this.layerCount; layer++) {
                    nt.applyConversion(this.receivers.stationData, this.shots.stationData, Pecos.getConvWave_DT(layer));
                }
            }

            this.shots.applyChanges(ast.changed, getRidOffsets);
            this.receivers.applyChanges(ast.changed, getRidOffsets);
            ac.refresh();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Fits a grid through the given points and writes the fitted values back into v0 and v5, so
     * those arrays are outputs. The y and v arrays must be at least as long as their x array. Each
     * noise argument is scaled by 0.1, so a noiseLevel of 50 passes 5.0 three times. The local
     * grid hides the grid field, which is left unchanged.
     */
    public void buildVelocityGrid(double noiseLevel, double[] x0, double[] y0, double[] v0, double[] x5, double[] y5, double[] v5) throws Exception {
        try {
            VelocityGrid grid = AppContext.getInstance().createVelocityGrid(0.1D * noiseLevel, 0.1D * noiseLevel, 0.1D * noiseLevel);
            grid.reset();
            grid.clearPoints();
            // When both x arrays are null, the fresh grid is reset and cleared but nothing is
            // fitted or written.
            if (x0 != null || x5 != null) {
                if (x0 != null) {
                    for (int point = 0; point < x0.length; point++) {
                        grid.addPoint(x0[point], y0[point], (float) v0[point], 0.0F);
                    }
                }

                if (x5 != null) {
                    for (int point = 0; point < x5.length; point++) {
                        grid.addPoint(x5[point], y5[point], (float) v5[point], 0.0F);
                    }
                }

                grid.interpolate(10);
                // The write-back happens only after interpolate. Reading earlier would not give
                // fitted values.
                if (x0 != null) {
                    for (int point = 0; point < x0.length; point++) {
                        v0[point] = grid.valueAt(x0[point], y0[point]);
                    }
                }

                if (x5 != null) {
                    for (int point = 0; point < x5.length; point++) {
                        v5[point] = grid.valueAt(x5[point], y5[point]);
                    }
                }

            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * progressMonitor must be set before calling, because it is used at once. When includeAll is
     * false, only traces that fall in a tracked bin and have a valid value are written. Errors are
     * recorded and swallowed, which can leave traceTable half built.
     */
    public void generateTraceTable(String outputDir, boolean includeAll) {
        try {
            this.outputDir = outputDir;
            this.progressMonitor.setPercentDone(0.0D);
            this.progressMonitor.setDescription(strings[2]);
            AppContext ac = AppContext.getInstance();
            ac.refresh();
            DelayTimeAnalysis ast = AppContext.delayTimeAnalysis();
            ast.enforceDelayOrderOnTables();
            ast.enforceVelocityOrderOnTables();
            this.layerCount = ast.getSettings().layerCount();
            this.prepareGeometry();

            int i;
            // Resets the per-bin extremes so the min and max updates below start fresh on every
            // run.
            for (i = 0; i < this.minDistances.length; i++) {
                this.minDistances[i] = Double.MAX_VALUE;
                this.maxDistances[i] = Double.MIN_VALUE;
            }

            for (i = 0; i < this.layerColumns.length; i++) {
                this.layerColumns[i] = -9999;
            }

            ITraceTable inTable = ac.traceData().traceTable();
            // This buffer also defines the schema of the TraceTable. Each column_append returns
            // the new column's index, and that index is kept in the matching field.
            Table_Abstract tempTable = new Table_Memory();
            this.flagCountColumn = tempTable.column_append(strings[17], DataType.Int);
            this.binColumn = tempTable.column_append(strings[14], DataType.Int);
            this.sequenceColumn = tempTable.column_append(strings[9], DataType.Int);
            this.midXColumn = tempTable.column_append(strings[15], DataType.Int);
            this.midYColumn = tempTable.column_append(strings[7], DataType.Int);
            this.shotIndexColumn = tempTable.column_append(strings[13], DataType.Int);
            this.receiverIndexColumn = tempTable.column_append(strings[8], DataType.Int);
            this.traceRowColumn = tempTable.column_append(strings[4], DataType.Int);
            this.valueColumn = tempTable.column_append(strings[12], DataType.Float);

            for (i = 1; i <= this.layerCount; i++) {
                String columnName = strings[11] + Integer.toString(i);
                this.layerColumns[i] = tempTable.column_append(columnName, DataType.Float);
            }

            this.distanceColumn = tempTable.column_append(strings[6], DataType.Float);
            this.angleColumn = tempTable.column_append(strings[3], DataType.Float);
            // The subdirectory is created if it is missing, and the on-disk table takes its
            // columns from tempTable.
            String tableDir = Tools_FileSystem.confirmSubDirectoryExists(this.outputDir, strings[10]);
            this.traceTable = new TraceTable(tableDir, strings[10], tempTable, 4);
            BinGeometry binGeometry = ac.binning().binGeometry();
            // -9999 means the optional column is absent. Later tests use >= 0 to skip reading it.
            int col = -9999;
            if (inTable.column_exists(strings[17])) {
                col = inTable.column_indexOfColumn(strings[17]);
            }

            int traceFlagsCol = col;
            col = -9999;
            if (inTable.column_exists(strings[12])) {
                col = inTable.column_indexOfColumn(strings[12]);
            }

            int deltaCol = col;
            // The shot and receiver ID columns are required. No existence check is made for them,
            // unlike the two optional columns above.
            int shotIdCol = inTable.column_indexOfColumn(strings[5]);
            int receiverIdCol = inTable.column_indexOfColumn(strings[1]);
            int errorCtr = 0;

            for (i = 0; i < inTable.rowCount(); i++) {
                int shotID = inTable.getInt(i, shotIdCol);
                int receiverID = inTable.getInt(i, receiverIdCol);
                // A trace whose shot or receiver ID is missing from either station list is counted
                // in errorCtr and written nowhere.
                boolean hasStations = this.shots.indexById.containsKey(shotID) && this.receivers.indexById.containsKey(receiverID);
                if (!hasStations) {
                    ++errorCtr;
                } else {
                    int shotIndex = this.shots.indexById.get(shotID);
                    int receiverIndex = this.receivers.indexById.get(receiverID);
                    boolean isShotInactive = !this.shots.active[shotIndex];
                    boolean isReceiverInactive = !this.receivers.active[receiverIndex];
                    boolean isBadTrace = false;
                    if (traceFlagsCol >= 0) {
                        isBadTrace = (inTable.getInt(i, traceFlagsCol) != 0);
                    }

                    // flagCount ranges from 0 to 3: one each for an inactive shot, an inactive
                    // receiver and a nonzero trace flag.
                    int flagCount = 0;
                    if (isShotInactive) {
                        ++flagCount;
                    }

                    if (isReceiverInactive) {
                        ++flagCount;
                    }

                    if (isBadTrace) {
                        ++flagCount;
                    }

                    // The receiver is point 0 and the shot is point 5, and the vector runs from
                    // shot to receiver. For example, receiver (100,0) and shot (0,0) give midpoint
                    // (50,0), offset 100 and angle 0.
                    double xx0 = this.receivers.x[receiverIndex];
                    double yy0 = this.receivers.y[receiverIndex];
                    double xx5 = this.shots.x[shotIndex];
                    double yy5 = this.shots.y[shotIndex];
                    double xMid = 0.5D * (xx0 + xx5);
                    double yMid = 0.5D * (yy0 + yy5);
                    double x0 = xx0 - xx5;
                    double y0 = yy0 - yy5;
                    // Adding 1e-20 keeps the square root strictly positive. When shot and receiver
                    // coincide, the offset stays at or below 1e-5, so the angle stays 0.
                    double offset = Math.sqrt(x0 * x0 + y0 * y0 + 1.0E-20D);
                    double angle = 0.0D;
                    if (offset > 1.0E-5D) {
                        angle = Math.atan2(y0, x0);
                    }

                    // The bin extremes are updated as soon as the bin is in range, even if an
                    // invalid value later skips the trace.
                    int bin = binGeometry.binIndex(xMid, yMid, offset);
                    boolean isBinInRange = false;
                    if (bin >= 1 && bin < this.minDistances.length) {
                        isBinInRange = true;
                        this.minDistances[bin] = Math.min(this.minDistances[bin], offset);
                        this.maxDistances[bin] = Math.max(this.maxDistances[bin], offset);
                    }

                    boolean isValueValid = true;
                    if (deltaCol >= 0) {
                        // The value is read as an int only for the test. For example, -250 is
                        // invalid and -150 is valid. The stored value below is read as a float.
                        int value = inTable.getInt(i, deltaCol);
                        isValueValid = value > -200;
                    }

                    // Unless all traces are kept, skip those outside a bin or without a valid value
                    if (!includeAll) {
                        if (!isBinInRange) {
                            continue;
                        }

                        if (!isValueValid) {
                            continue;
                        }
                    }

                    // Adds a row to the buffer; every column of that row is filled below.
                    int rowIndex = tempTable.row_increment();
                    tempTable.putInt(rowIndex, this.traceRowColumn, i);
                    tempTable.putInt(rowIndex, this.flagCountColumn, flagCount);
                    tempTable.putInt(rowIndex, this.binColumn, bin);
                    // -9999 is written first, so rows from a table with no value column carry that
                    // marker.
                    tempTable.putFloat(rowIndex, this.valueColumn, -9999.0F);
                    if (deltaCol >= 0) {
                        tempTable.putFloat(rowIndex, this.valueColumn, inTable.getFloat(i, deltaCol));
                    }

                    tempTable.putFloat(rowIndex, this.distanceColumn, (float) offset);
                    tempTable.putFloat(rowIndex, this.angleColumn, (float) angle);
                    tempTable.putInt(rowIndex, this.shotIndexColumn, shotIndex);
                    tempTable.putInt(rowIndex, this.receiverIndexColumn, receiverIndex);
                    // The int cast truncates toward zero, so 50.7 becomes 50 and -50.7 becomes
                    // -50.
                    tempTable.putInt(rowIndex, this.midXColumn, (int) xMid);
                    tempTable.putInt(rowIndex, this.midYColumn, (int) yMid);
                    // Once the buffer holds more than 50000 rows it is appended and cleared, which
                    // keeps memory bounded. Progress is the input row index as a percentage of the
                    // input row count.
                    if (tempTable.row_count() > 50000) {
                        this.traceTable.appendTable(tempTable);
                        tempTable.row_clear(false);
                        double percentComplete = 100.0D * (double) i / (double) inTable.rowCount();
                        this.progressMonitor.setPercentDone(percentComplete);
                    }
                }
            }

            // Prints how many traces were dropped for unmatched IDs.
            System.out.println(strings[16] + errorCtr);
            int rowCount = tempTable.row_count();
            // Flushes whatever rows are left after the last batch.
            if (rowCount > 0) {
                this.traceTable.appendTable(tempTable);
                tempTable.row_clear(false);
            }

            // The table is finished and then reopened from its directory and name, and the column
            // indices are looked up again by name. traceRowColumn and valueColumn are not looked
            // up again and keep their buffer indices.
            this.traceTable.finishedAppending(null);
            this.traceTable = null;
            this.traceTable = new TraceTable(tableDir, strings[10]);
            this.flagCountColumn = this.traceTable.column_indexOfColumn(strings[17]);
            this.binColumn = this.traceTable.column_indexOfColumn(strings[14]);
            this.sequenceColumn = this.traceTable.column_indexOfColumn(strings[9]);
            this.midXColumn = this.traceTable.column_indexOfColumn(strings[15]);
            this.midYColumn = this.traceTable.column_indexOfColumn(strings[7]);
            this.shotIndexColumn = this.traceTable.column_indexOfColumn(strings[13]);
            this.receiverIndexColumn = this.traceTable.column_indexOfColumn(strings[8]);

            for (int layer = 1; layer <= this.layerCount; layer++) {
                String columnName = strings[11] + Integer.toString(layer);
                this.layerColumns[layer] = this.traceTable.column_indexOfColumn(columnName);
            }

            this.distanceColumn = this.traceTable.column_indexOfColumn(strings[6]);
            this.angleColumn = this.traceTable.column_indexOfColumn(strings[3]);
            this.progressMonitor.setPercentDone(0.0D);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Holds the 18 column names and messages used above, filled once by the static block below.
     */
    private static final String[] strings;

    // Decodes the string table
    static {
        // Each pass of the loop XORs the characters of temp, interns the result and stores it at
        // index i. The switch then picks the next index and case. Since nextCase starts at -1, the
        // first pass goes through default and fills index 0. Cases 0 to 15 fill indices 1 to 16.
        String[] temps = new String[18];
        int i = 0;
        String temp = "";
        int nextCase = -1;

        decode:
        while (true) {
            String s = temp;
            int magic = nextCase;
            char[] ztemp = s.toCharArray();
            int n = ztemp.length;
            int k = 0;
            int limit = n;

            while (limit > k) {
                char c = ztemp[k];
                char m;
                // The XOR key repeats every five characters, so position 7 uses the same key as
                // position 2.
                switch (k % 5) {
                    case 0:
                        m = 29;
                        break;
                    case 1:
                        m = 43;
                        break;
                    case 2:
                        m = 93;
                        break;
                    case 3:
                        m = 83;
                        break;
                    default:
                        m = 105;
                }

                ztemp[k] = (char) (c ^ m);
                ++k;
            }

            // Interning makes equal decoded strings share one instance.
            s = (new String(ztemp)).intern();
            switch (magic) {
                case 0:
                    temps[i] = s;
                    i = 2;
                    temp = "";
                    nextCase = 1;
                    break;
                case 1:
                    temps[i] = s;
                    i = 3;
                    temp = "";
                    nextCase = 2;
                    break;
                case 2:
                    temps[i] = s;
                    i = 4;
                    temp = "";
                    nextCase = 3;
                    break;
                case 3:
                    temps[i] = s;
                    i = 5;
                    temp = "";
                    nextCase = 4;
                    break;
                case 4:
                    temps[i] = s;
                    i = 6;
                    temp = "";
                    nextCase = 5;
                    break;
                case 5:
                    temps[i] = s;
                    i = 7;
                    temp = "";
                    nextCase = 6;
                    break;
                case 6:
                    temps[i] = s;
                    i = 8;
                    temp = "";
                    nextCase = 7;
                    break;
                case 7:
                    temps[i] = s;
                    i = 9;
                    temp = "";
                    nextCase = 8;
                    break;
                case 8:
                    temps[i] = s;
                    i = 10;
                    temp = "";
                    nextCase = 9;
                    break;
                case 9:
                    temps[i] = s;
                    i = 11;
                    temp = "";
                    nextCase = 10;
                    break;
                case 10:
                    temps[i] = s;
                    i = 12;
                    temp = "";
                    nextCase = 11;
                    break;
                case 11:
                    temps[i] = s;
                    i = 13;
                    temp = "";
                    nextCase = 12;
                    break;
                case 12:
                    temps[i] = s;
                    i = 14;
                    temp = "";
                    nextCase = 13;
                    break;
                case 13:
                    temps[i] = s;
                    i = 15;
                    temp = "";
                    nextCase = 14;
                    break;
                case 14:
                    temps[i] = s;
                    i = 16;
                    temp = "";
                    nextCase = 15;
                    break;
                case 15:
                    temps[i] = s;
                    i = 17;
                    temp = "";
                    nextCase = 16;
                    break;
                // Case 16 fills the last slot, index 17, then publishes the array and leaves the
                // loop.
                case 16:
                    temps[i] = s;
                    strings = temps;
                    break decode;
                default:
                    temps[i] = s;
                    i = 1;
                    temp = "";
                    nextCase = 0;
            }
        }
    }
}
