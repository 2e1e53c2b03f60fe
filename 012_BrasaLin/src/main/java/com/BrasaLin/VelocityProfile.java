/*
 * Turns per-row layered velocity models into vertical travel-time values and writes them into the
 * model's primary and secondary tables. calculate drives the whole run. It fills an elevation
 * column and a depth column according to the two mode settings, then fillSlowness integrates
 * distance over velocity through the layers down to each row's elevation. computeVelocityStats
 * adds a term scaled from the depth-minus-elevation difference, and the result is finally
 * re-levelled by its mean or tied to another column's mean. Column indices and per-row values live
 * in fields, so bindColumns must run on a table before readRow and the time helpers use them. Two
 * summary tables and the description getters serve display.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.PolygonUsage;
import com.SoldeBex.Shared.Range_Double;

public class VelocityProfile {
    /**
     * Name of the float result column that addFloatColumn appends and every per-row pass reads and
     * writes.
     */
    public String layerColumn;
    /**
     * In AnisotropicFast or AnisotropicSlow mode, bindColumns may swap the velocity column of
     * layer 0 for an alternative column, if the table has one.
     */
    public AnisotropyType velocityMode;
    public Table_Abstract layerTable;
    public Table_Abstract rangeTable;
    /**
     * Selects how calculate fills the elevation column STRINGS[0]: a constant, the elevation minus
     * depthValue, a copy of the surface, or a copy of a chosen layer boundary.
     */
    public ElevationMode elevationMode;
    public double elevationValue;
    public double depthValue;
    /**
     * Boundary chosen for LayerSurface mode; fillDepthFromSurface2 reads the elevation column of
     * layer layerIndex-1, which is elevations[layerIndex] in readRow's layout.
     */
    public int layerIndex;
    /**
     * In LayerSurface mode, true makes calculate also apply surfaceLimit and surfaceOffset after
     * copying the boundary.
     */
    public boolean enabled;
    public double surfaceLimit;
    public double surfaceOffset;
    public double depthLimit;
    public double depthOffset;
    /**
     * Selects how calculate fills the depth column STRINGS[1]: the constant fixedLayerElevation,
     * or the surface elevation minus thickness.
     */
    public DepthMode depthMode;
    public double fixedLayerElevation;
    public double thickness;
    /**
     * Used only when above 3.0, as the upper bound of the depth clamp; getDepthDescription omits
     * it below 5.0.
     */
    public double thicknessOffset;
    /**
     * Divisor for the depth-minus-elevation term in computeVelocityStats; the default 1000 cancels
     * the factor of 1000 in that term.
     */
    public double velocityScale;
    public TieMode tieMode;
    public String tieColumn;
    /**
     * Running sum of corrected values over rows whose flag column is false; with countVelocity it
     * gives meanDelta.
     */
    public double sumVelocity;
    /**
     * Starts tiny rather than zero, so that meanDelta comes out as 0 instead of NaN when no row is
     * counted.
     */
    public double countVelocity;
    public double meanDelta;
    /**
     * Per-layer column indices, set by bindColumns; the arrays hold 20 entries, so a model with
     * more than 20 layers would index past them.
     */
    protected int[] elevationColumnIndices;
    protected int[] velocityColumnIndices;
    protected int topElevationColumn;
    protected int surfaceColumnIndex;
    protected int valueColumn;
    protected int elevationColumn;
    protected int depthColumn;
    /**
     * Per-row boundary elevations filled by readRow: entry 0 is the surface and entry i is the
     * base of layer i-1. The code assumes they decrease with index.
     */
    protected double[] elevations;
    protected double[] velocities;
    /**
     * Non-negative amount that readRow subtracts from the surface to get referenceElevation.
     */
    protected double surfaceShift;
    /**
     * Non-negative depth below the surface of the tie level; the time helpers use it only when it
     * is at least 1.0.
     */
    protected double tieOffset;
    /**
     * Replacement velocity taken from AppContext at the start of calculate; it is used for the
     * span between the reference elevation and the tie level.
     */
    protected double lastVelocity;
    /**
     * Start point of the time integration, so it must be reloaded by readRow after
     * computeTimeBelow overwrites it.
     */
    protected double referenceElevation;
    protected double elevation;
    protected double depth;
    protected int pendingIndex;
    protected int pendingCount;
    ControlFlags2 model;
    private static final String[] STRINGS;

    static {
        // Literals are stored encoded and decoded once at class load.
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", ""
        };
        // STRINGS has the same 26 entries as the encoded array, so every STRINGS index used in the
        // class must stay below 26.
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            STRINGS[index] = decode(encoded[index]);
        }
    }

    /**
     * XORs each char with a key that repeats every five positions and interns the result. Because
     * XOR undoes itself, the same routine would also encode.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Builds display text from elevationMode plus the matching parameters; any exception is
     * reported and the fallback STRINGS[22] is returned instead.
     */
    public String getElevationDescription() {
        try {
            String description = this.elevationMode.Description;
            if (this.elevationMode == ElevationMode.FixedElevation) {
                return description + STRINGS[10] + Double.toString(this.elevationValue);
            } else if (this.elevationMode == ElevationMode.FixedDepth) {
                return description + STRINGS[10] + Double.toString(this.depthValue);
            } else if (this.elevationMode == ElevationMode.LayerSurface) {
                // The enabled LayerSurface format takes four arguments, the two extra ones being
                // the limit and offset as floats; the plain format takes only the description and
                // the index.
                if (this.enabled) {
                    return String.format(STRINGS[21], this.elevationMode.Description, this.layerIndex,
                            (float) this.surfaceLimit, (float) this.surfaceOffset);
                }
                return String.format(STRINGS[20], this.elevationMode.Description, this.layerIndex);
            } else if (this.elevationMode == ElevationMode.Surface) {
                return String.format(STRINGS[23], this.elevationMode.Description,
                        (float) this.depthLimit, (float) this.depthOffset);
            }
            // Any other mode shows only its description.
            return description;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return STRINGS[22];
        }
    }

    /**
     * Formats velocityScale as a float through STRINGS[25]; the fallback on error is STRINGS[24].
     */
    public String getVelocityScaleDescription() {
        try {
            return String.format(STRINGS[25], (float) this.velocityScale);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return STRINGS[24];
        }
    }

    public String getDepthDescription() {
        try {
            String description = this.depthMode.Description;
            if (this.depthMode == DepthMode.FixedElevation) {
                return description + STRINGS[10] + Double.toString(this.fixedLayerElevation);
            } else if (this.depthMode != DepthMode.FixedDepth) {
                return description;
            } else if (this.thicknessOffset < 5.0) {
                return description + STRINGS[10] + Double.toString(this.thickness) + STRINGS[9];
            }
            return description + STRINGS[10] + Double.toString(this.thickness) + STRINGS[11]
                    + Double.toString(this.thicknessOffset);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return STRINGS[12];
        }
    }

    /**
     * Sets defaults, then creates two in-memory summary tables, each with a text name column and
     * two double columns, and fills them from the model. Errors are reported, not thrown, so the
     * object can be built even if the model fails.
     */
    public VelocityProfile(ControlFlags2 controlFlags) {
        this.layerColumn = "";
        this.velocityMode = AnisotropyType.Normal;
        this.layerTable = new Table_Memory();
        this.rangeTable = new Table_Memory();
        this.elevationMode = ElevationMode.FixedElevation;
        this.elevationValue = 0.0;
        this.depthValue = 0.0;
        this.layerIndex = 0;
        this.enabled = false;
        this.surfaceLimit = 2000.0;
        this.surfaceOffset = 0.0;
        this.depthLimit = 2000.0;
        this.depthOffset = 1000.0;
        this.depthMode = DepthMode.FixedElevation;
        this.fixedLayerElevation = 0.0;
        this.thickness = 0.0;
        this.thicknessOffset = 0.0;
        this.velocityScale = 1000.0;
        this.tieMode = TieMode.None;
        this.tieColumn = "";
        this.sumVelocity = 0.0;
        // Initial divisor before any calculate; calculate resets it to 1.0E-40.
        this.countVelocity = 1.0E-20;
        this.meanDelta = 0.0;
        this.elevationColumnIndices = new int[20];
        this.velocityColumnIndices = new int[20];
        this.elevations = new double[20];
        this.velocities = new double[20];

        // The model must be assigned before the refresh calls, because both of them read layer
        // data from it.
        try {
            this.model = controlFlags;
            this.layerTable.column_append(STRINGS[7], DataType.Text);
            this.layerTable.column_append(STRINGS[6], DataType.Double);
            this.layerTable.column_append(STRINGS[4], DataType.Double);
            this.rangeTable.column_append(STRINGS[13], DataType.Text);
            this.rangeTable.column_append(STRINGS[15], DataType.Double);
            this.rangeTable.column_append(STRINGS[14], DataType.Double);
            this.refreshLayerTable();
            this.refreshRangeTable();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public ControlFlags2 getModel() {
        return this.model;
    }

    /**
     * Rebuilds one row per layer with the layer's name and velocity range. Min and max are written
     * only for a valid range, so a layer without one keeps the row's default cells.
     */
    public void refreshRangeTable() {
        try {
            int count = this.model.getLayerCount();
            int colName = this.rangeTable.column_indexOfColumn(STRINGS[13]);
            int colMin = this.rangeTable.column_indexOfColumn(STRINGS[15]);
            int colMax = this.rangeTable.column_indexOfColumn(STRINGS[14]);
            // Clearing first keeps the row count equal to the layer count on each refresh.
            this.rangeTable.row_clear(true);
            for (int layerIdx = 0; layerIdx < count; layerIdx++) {
                int row = this.rangeTable.row_increment();
                DataModel layerModel = this.model.getLayer(layerIdx);
                String name = layerModel.getName();
                this.rangeTable.putString(row, colName, name);
                Range_Double velocityRange = layerModel.getAttribute(NodeKey.Velocity).getRange();
                if (velocityRange.rangeValid()) {
                    this.rangeTable.putDouble(row, colMin, velocityRange.rangeMin());
                    this.rangeTable.putDouble(row, colMax, velocityRange.rangeMax());
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Rebuilds one row per boundary: a surface row first, then the base of layers 0 to count-2.
     * This gives count rows, e.g. 3 layers give the surface plus two bases.
     */
    public void refreshLayerTable() {
        try {
            int count = this.model.getLayerCount();
            int colName = this.layerTable.column_indexOfColumn(STRINGS[7]);
            int colMin = this.layerTable.column_indexOfColumn(STRINGS[6]);
            int colMax = this.layerTable.column_indexOfColumn(STRINGS[4]);
            this.layerTable.row_clear(true);
            // The start at -1 gives the extra surface row, and the stop at count-1 skips the base
            // of the last layer, which extends downward without a lower boundary.
            for (int layerIdx = -1; layerIdx < count - 1; layerIdx++) {
                int row = this.layerTable.row_increment();
                Range_Double elevRange;
                if (layerIdx == -1) {
                    this.layerTable.putString(row, colName, STRINGS[5]);
                    elevRange = this.model.getSurfaceRange();
                } else {
                    DataModel layerModel = this.model.getLayer(layerIdx);
                    String name = layerModel.getName();
                    this.layerTable.putString(row, colName, name);
                    elevRange = layerModel.getAttribute(NodeKey.Elevation).getRange();
                }

                this.layerTable.putDouble(row, colMin, elevRange.rangeMin());
                this.layerTable.putDouble(row, colMax, elevRange.rangeMax());
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Resolves all column indices for one table into fields; each per-table pass calls it first,
     * because the two tables may order their columns differently. Errors are reported and
     * rethrown.
     */
    protected void bindColumns(Table_Abstract table) throws Exception {
        try {
            int count = this.model.getLayerCount();
            this.valueColumn = table.column_indexOfColumn(this.layerColumn);
            this.elevationColumn = table.column_indexOfColumn(STRINGS[0]);
            this.depthColumn = table.column_indexOfColumn(STRINGS[1]);
            // -9999 marks a missing optional column; readRow reads a column only when its index is
            // at or above zero.
            this.surfaceColumnIndex = -9999;
            if (table.column_exists(STRINGS[18])) {
                this.surfaceColumnIndex = table.column_indexOfColumn(STRINGS[18]);
            }

            this.surfaceColumnIndex = -9999;
            if (table.column_exists(STRINGS[18])) {
                this.surfaceColumnIndex = table.column_indexOfColumn(STRINGS[18]);
            }

            this.topElevationColumn = -9999;
            if (table.column_exists(STRINGS[16])) {
                this.topElevationColumn = table.column_indexOfColumn(STRINGS[16]);
            }

            // Layer i takes its upper boundary from the surface column (i = 0) or from the base
            // column of layer i-1, and its velocity from its own column, matching the elevations
            // and velocities layout.
            for (int layerIdx = 0; layerIdx < count; layerIdx++) {
                String columnName;
                if (layerIdx == 0) {
                    columnName = STRINGS[8];
                } else {
                    columnName = this.model.getColumnName(layerIdx - 1, NodeKey.Elevation);
                }

                String velocityColumnName = this.model.getColumnName(layerIdx, NodeKey.Velocity);
                this.elevationColumnIndices[layerIdx] = table.column_indexOfColumn(columnName);
                this.velocityColumnIndices[layerIdx] = table.column_indexOfColumn(velocityColumnName);
            }

            // Only the velocity of layer 0 is replaced, and only if the alternative column exists;
            // otherwise the normal column bound in the loop stays.
            if (this.velocityMode == AnisotropyType.AnisotropicFast && table.column_exists(STRINGS[17])) {
                this.velocityColumnIndices[0] = table.column_indexOfColumn(STRINGS[17]);
            } else if (this.velocityMode == AnisotropyType.AnisotropicSlow && table.column_exists(STRINGS[19])) {
                this.velocityColumnIndices[0] = table.column_indexOfColumn(STRINGS[19]);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Loads one row into the fields; bindColumns must have run on the same table. Offsets are
     * clamped to zero or more, so a negative cell acts as no offset.
     */
    protected void readRow(Table_Abstract table, int row) throws Exception {
        try {
            int count = this.model.getLayerCount();

            int colIndex;
            for (colIndex = 0; colIndex < count; colIndex++) {
                this.elevations[colIndex] = table.getDouble(row, this.elevationColumnIndices[colIndex]);
                this.velocities[colIndex] = table.getDouble(row, this.velocityColumnIndices[colIndex]);
            }

            this.elevation = table.getDouble(row, this.elevationColumn);
            this.depth = table.getDouble(row, this.depthColumn);
            this.tieOffset = 0.0;
            if (this.surfaceColumnIndex >= 0) {
                this.tieOffset = table.getDouble(row, this.surfaceColumnIndex);
            }

            this.tieOffset = Math.max(this.tieOffset, 0.0);
            this.surfaceShift = 0.0;
            if (this.topElevationColumn >= 0) {
                this.surfaceShift = table.getDouble(row, this.topElevationColumn);
            }

            this.surfaceShift = Math.max(this.surfaceShift, 0.0);
            this.tieOffset = 0.0;
            if (this.surfaceColumnIndex >= 0) {
                this.tieOffset = table.getDouble(row, this.surfaceColumnIndex);
            }

            this.tieOffset = Math.max(this.tieOffset, 0.0);
            // Example: a surface of 100 and a shift of 15 start the integration at 85.
            this.referenceElevation = this.elevations[0] - this.surfaceShift;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Returns the layer that contains depthVal, assuming elevations decrease. Example with
     * boundaries [100, 80, 50, 20]: 90 gives 0, 60 gives 1, 30 gives 2, and 10 gives 3. It reads
     * elevations[1], so at least two layers are needed.
     */
    protected int findLayerIndex(double depthVal) throws Exception {
        try {
            int count = this.model.getLayerCount();
            int lastIndex = count - 1;
            if (depthVal >= this.elevations[1]) {
                return 0;
            } else if (depthVal <= this.elevations[lastIndex]) {
                return lastIndex;
            } else {
                for (int idx = 1; idx < count; idx++) {
                    if (depthVal >= this.elevations[idx]) {
                        return idx - 1;
                    }
                }

                return lastIndex;
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Integrates 1000 times distance over velocity from referenceElevation down to depthVal. With
     * metres and metres per second that is milliseconds. Downward time comes out negative.
     */
    protected float computeTimeAbove(double depthVal) throws Exception {
        try {
            int count = this.model.getLayerCount();
            int lastIndex = count - 1;
            double startElev;
            // When the start is already inside the last layer, one segment at that layer's
            // velocity is enough; its sign follows depthVal minus the start.
            if (this.referenceElevation <= this.elevations[lastIndex]) {
                startElev = 1000.0 * (depthVal - this.referenceElevation);
                double velocity = this.velocities[lastIndex];
                return (float) (startElev / velocity);
            } else {
                startElev = this.referenceElevation;
                float totalTime = 0.0F;
                // The span from the start down to the tie level uses lastVelocity in place of the
                // layer velocities.
                if (this.tieOffset >= 1.0) {
                    double tieElevation = this.elevations[0] - this.tieOffset;
                    if (startElev > tieElevation) {
                        totalTime = (float) (1000.0 * (startElev - tieElevation) / this.lastVelocity);
                        startElev = tieElevation;
                    }
                }

                double layerTime = 0.0;

                // Each boundary below the current point adds the segment down to it at the
                // velocity of the layer above. Example: boundaries [100, 80, 50], velocities
                // [2000, 3000, 4000], start 100: 1000*20/2000 = 10, then 1000*30/3000 = 10.
                for (int idx = 1; idx <= lastIndex; idx++) {
                    if (startElev > this.elevations[idx]) {
                        double depthSum = 1000.0 * (startElev - this.elevations[idx]);
                        double velocity = this.velocities[idx - 1];
                        layerTime += depthSum / velocity;
                        startElev = this.elevations[idx];
                    }
                }

                // The last piece runs through the last layer down to depthVal. For the example, a
                // depthVal of 40 adds 1000*10/4000 = 2.5, giving -22.5.
                double finalDepth = 1000.0 * (this.elevations[lastIndex] - depthVal);
                double finalVelocity = this.velocities[lastIndex];
                return -(float) (totalTime + layerTime + finalDepth / finalVelocity);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Computes travel time between referenceElevation and depthVal from the layer indices of both
     * ends, so the target may lie above or below the start. It first moves the start to the tie
     * level when a tie offset applies.
     */
    protected float computeTimeBelow(double depthVal) throws Exception {
        try {
            float initialTime = 0.0F;
            // Above the tie level the span uses lastVelocity. At or below it, the difference is
            // zero or negative and is timed at the velocity of layer 0.
            if (this.tieOffset >= 1.0) {
                double tieElevation = this.elevations[0] - this.tieOffset;
                if (this.referenceElevation > tieElevation) {
                    initialTime = (float) (1000.0 * (this.referenceElevation - tieElevation) / this.lastVelocity);
                } else {
                    double depthSum = 1000.0 * (this.referenceElevation - tieElevation);
                    double velocity = this.velocities[0];
                    initialTime = (float) (depthSum / velocity);
                }

                // This overwrites the start loaded by readRow, so later calls on the same row see
                // the tie level.
                this.referenceElevation = tieElevation;
            }

            // Both ends go through findLayerIndex; the three branches cover same layer, target in
            // a shallower layer, and target in a deeper layer.
            int startLayerIndex = this.findLayerIndex(this.referenceElevation);
            int finalLayerIndex = this.findLayerIndex(depthVal);
            double velocity;
            double height;
            int idx;
            if (startLayerIndex == finalLayerIndex) {
                height = 1000.0 * (depthVal - this.referenceElevation);
                velocity = this.velocities[finalLayerIndex];
                return (float) (height / velocity);
            } else if (startLayerIndex > finalLayerIndex) {
                height = 1000.0 * (this.elevations[startLayerIndex] - this.referenceElevation);
                velocity = this.velocities[startLayerIndex];
                float startTime = (float) (height / velocity);
                height = 1000.0 * (depthVal - this.elevations[finalLayerIndex + 1]);
                velocity = this.velocities[finalLayerIndex];
                float endTime = (float) (height / velocity);
                float middleTime = 0.0F;

                for (idx = finalLayerIndex + 1; idx < startLayerIndex; idx++) {
                    double layerDepth = 1000.0 * (this.elevations[idx] - this.elevations[idx + 1]);
                    velocity = this.velocities[idx];
                    float deltaTime = (float) (layerDepth / velocity);
                    middleTime += deltaTime;
                }

                return middleTime + startTime + endTime;
            } else {
                height = 1000.0 * (this.elevations[finalLayerIndex] - depthVal);
                velocity = this.velocities[finalLayerIndex];
                float endTime = (float) (height / velocity);
                height = 1000.0 * (this.referenceElevation - this.elevations[startLayerIndex + 1]);
                velocity = this.velocities[startLayerIndex];
                float startTime = (float) (height / velocity);
                float middleTime = 0.0F;

                for (idx = startLayerIndex + 1; idx < finalLayerIndex; idx++) {
                    height = 1000.0 * (this.elevations[idx] - this.elevations[idx + 1]);
                    velocity = this.velocities[idx];
                    float adjustedDepth = (float) (height / velocity);
                    middleTime += adjustedDepth;
                }

                // Only this downward branch adds initialTime, and it negates the total.
                return -(middleTime + startTime + endTime + initialTime);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Runs the whole computation for both tables in a fixed order. The result column must exist
     * before fillSlowness, the elevation column must be filled before it, and the depth column
     * must be filled before computeVelocityStats, which needs both. Errors are reported and
     * rethrown.
     */
    public void calculate() throws Exception {
        try {
            AppContext context = AppContext.getInstance();
            this.lastVelocity = context.getReplacementVelocity();
            // Both datum columns are reset to -999999.0 first, so stale values from an earlier run
            // cannot survive in rows that a mode leaves untouched.
            this.model.fillColumn(STRINGS[1], -999999.0);
            this.model.fillColumn(STRINGS[0], -999999.0);
            // Appends the result column named layerColumn, zeroed, to each table.
            this.addFloatColumn(this.model.getSecondaryTable());
            this.addFloatColumn(this.model.getPrimaryTable());
            // Fills the elevation column STRINGS[0] according to elevationMode; the final else
            // covers FixedElevation with the constant elevationValue.
            if (this.elevationMode == ElevationMode.FixedDepth) {
                this.fillDepthFromElevation2(this.model.getSecondaryTable());
                this.fillDepthFromElevation2(this.model.getPrimaryTable());
            } else if (this.elevationMode == ElevationMode.Surface) {
                this.applyLowerLimit();
            } else if (this.elevationMode == ElevationMode.LayerSurface) {
                if (!this.enabled) {
                    this.fillDepthFromSurface2(this.model.getSecondaryTable());
                    this.fillDepthFromSurface2(this.model.getPrimaryTable());
                } else {
                    this.fillDepthFixed2();
                }
            } else {
                this.model.fillColumn(STRINGS[0], this.elevationValue);
            }

            this.model.getStatistics().update(this.model.getPrimaryTable(), STRINGS[0]);
            this.model.getStatistics().update(this.model.getSecondaryTable(), STRINGS[0]);
            // Writes the layered time down to each row's elevation into the result column,
            // replacing the zeros.
            this.fillSlowness(this.model.getPrimaryTable());
            this.fillSlowness(this.model.getSecondaryTable());
            // Accumulators are reset here so that only computeVelocityStats in this run feeds
            // meanDelta.
            this.sumVelocity = 0.0;
            this.countVelocity = 1.0E-40;
            if (this.depthMode == DepthMode.FixedElevation) {
                this.fillDepthFixed(this.model.getSecondaryTable());
                this.fillDepthFixed(this.model.getPrimaryTable());
            } else {
                this.fillDepthFromElevation(this.model.getSecondaryTable());
                this.fillDepthFromElevation(this.model.getPrimaryTable());
                // The depth column is bounded by thicknessOffset only when the offset is above
                // 3.0.
                if (this.thicknessOffset > 3.0) {
                    this.model.clampColumn(STRINGS[1], -9.9999999E7, this.thicknessOffset, PolygonUsage.NotUsed);
                }
            }

            this.model.getStatistics().update(this.model.getPrimaryTable(), STRINGS[1]);
            this.model.getStatistics().update(this.model.getSecondaryTable(), STRINGS[1]);
            this.computeVelocityStats(this.model.getSecondaryTable());
            this.computeVelocityStats(this.model.getPrimaryTable());
            // Mean of the corrected values over rows whose flag is false; with none, the tiny
            // divisor yields 0.
            this.meanDelta = this.sumVelocity / this.countVelocity;
            // ZeroMean subtracts meanDelta so the counted rows average zero. TieToAnother adds the
            // tie column mean minus meanDelta, so the counted rows take on that mean, e.g. means
            // of 12 and 5 give a shift of +7.
            if (this.tieMode == TieMode.ZeroMean) {
                this.removeMean(this.model.getSecondaryTable());
                this.removeMean(this.model.getPrimaryTable());
            } else if (this.tieMode == TieMode.TieToAnother) {
                // The tie step is skipped when the tie column is missing from the primary table.
                if (this.model.getPrimaryTable().column_exists(this.tieColumn)) {
                    double tieDelta = this.model.getColumnMean(this.tieColumn, -1.0E20, 1.0E20);
                    tieDelta -= this.meanDelta;
                    this.shiftVelocity(this.model.getPrimaryTable(), (float) tieDelta);
                    this.shiftVelocity(this.model.getSecondaryTable(), (float) tieDelta);
                }
            }

            this.model.getStatistics().update(this.model.getSecondaryTable(), this.layerColumn);
            this.model.getStatistics().update(this.model.getPrimaryTable(), this.layerColumn);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Sets every row's depth column to fixedLayerElevation; bindColumns supplies the depth column
     * index for this table.
     */
    public void fillDepthFixed(Table_Abstract table) throws Exception {
        try {
            this.bindColumns(table);

            for (int row = 0; row < table.row_count(); row++) {
                table.putDouble(row, this.depthColumn, this.fixedLayerElevation);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Sets depth to the surface elevation minus thickness, e.g. 120 - 30 = 90. It reads the
     * surface cell directly through elevationColumnIndices[0].
     */
    public void fillDepthFromElevation(Table_Abstract table) throws Exception {
        try {
            this.bindColumns(table);

            for (int row = 0; row < table.row_count(); row++) {
                this.readRow(table, row);
                double bottom = table.getDouble(row, this.elevationColumnIndices[0]);
                this.depth = bottom - this.thickness;
                table.putDouble(row, this.depthColumn, this.depth);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Adds 1000*(depth - elevation)/velocityScale to each row's result and sums the rows whose
     * flag column STRINGS[2] is false. Example: depth 90, elevation 100 and scale 1000 add -10.
     */
    public void computeVelocityStats(Table_Abstract table) throws Exception {
        try {
            this.bindColumns(table);
            float maxVelocity = -1.0E6F;
            float minVelocity = 1.0E6F;
            int invalidCount = 0;
            int errorColumnIndex = table.column_indexOfColumn(STRINGS[2]);

            for (int row = 0; row < table.row_count(); row++) {
                this.readRow(table, row);
                double layerThickness = 1000.0 * (this.depth - this.elevation);
                layerThickness /= this.velocityScale;
                float velocityDelta = table.getFloat(row, this.valueColumn);
                velocityDelta += (float) layerThickness;
                // Rows with a true flag are still corrected and written, but they stay out of the
                // mean.
                if (!table.getBool(row, errorColumnIndex)) {
                    this.sumVelocity += velocityDelta;
                    ++this.countVelocity;
                }

                // The float write rounds the double term to float precision.
                table.putFloat(row, this.valueColumn, velocityDelta);
            }

            // Prints a summary line built from the STRINGS[3] format.
            String message = String.format(STRINGS[3], minVelocity, maxVelocity, invalidCount);
            System.out.println(message);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Adds the same delta to every row's result; calculate uses it for the TieToAnother shift.
     */
    public void shiftVelocity(Table_Abstract table, float delta) throws Exception {
        try {
            this.bindColumns(table);

            for (int row = 0; row < table.row_count(); row++) {
                float velocity = table.getFloat(row, this.valueColumn);
                velocity += delta;
                table.putFloat(row, this.valueColumn, velocity);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Subtracts meanDelta from every row's result, including rows that were left out of the mean.
     */
    public void removeMean(Table_Abstract table) throws Exception {
        try {
            this.bindColumns(table);

            for (int row = 0; row < table.row_count(); row++) {
                float velocity = table.getFloat(row, this.valueColumn);
                velocity -= (float) this.meanDelta;
                table.putFloat(row, this.valueColumn, velocity);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * LayerSurface mode with enabled set: copies the chosen boundary, then passes
     * max(surfaceLimit, 1) as the upper clamp bound and -surfaceOffset to offsetColumn.
     */
    public void fillDepthFixed2() throws Exception {
        try {
            AppContext.getInstance();
            this.fillDepthFromSurface2(this.model.getSecondaryTable());
            this.fillDepthFromSurface2(this.model.getPrimaryTable());
            // A limit below 1, e.g. 0, becomes 1 before it is passed as the bound.
            double thicknessVal = Math.max(this.surfaceLimit, 1.0);
            this.model.clampColumn(STRINGS[0], -9.9999999E7, thicknessVal, PolygonUsage.NotUsed);
            thicknessVal = this.surfaceOffset;
            this.model.offsetColumn(STRINGS[0], -thicknessVal);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Surface mode: copies the surface into the elevation column, then passes max(depthLimit, 1)
     * as the upper clamp bound and -depthOffset to offsetColumn. The defaults are 2000 and 1000.
     */
    public void applyLowerLimit() throws Exception {
        try {
            AppContext.getInstance();
            this.fillDepthFromSurface(this.model.getSecondaryTable());
            this.fillDepthFromSurface(this.model.getPrimaryTable());
            double thicknessVal = Math.max(this.depthLimit, 1.0);
            this.model.clampColumn(STRINGS[0], -9.9999999E7, thicknessVal, PolygonUsage.NotUsed);
            thicknessVal = this.depthOffset;
            this.model.offsetColumn(STRINGS[0], -thicknessVal);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Copies the surface column STRINGS[8] into the elevation column STRINGS[0] row by row,
     * without bindColumns.
     */
    public void fillDepthFromSurface(Table_Abstract table) throws Exception {
        try {
            int depthIdx = table.column_indexOfColumn(STRINGS[0]);
            int surfaceIdx = table.column_indexOfColumn(STRINGS[8]);

            for (int row = 0; row < table.row_count(); row++) {
                double surfaceVal = table.getDouble(row, surfaceIdx);
                table.putDouble(row, depthIdx, surfaceVal);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Copies the base of layer layerIndex-1 into the elevation column; with layerIndex 2 this is
     * the same boundary that readRow holds in elevations[2].
     */
    public void fillDepthFromSurface2(Table_Abstract table) throws Exception {
        try {
            int thicknessIdx = table.column_indexOfColumn(STRINGS[0]);
            int bottomIdx = this.layerIndex - 1;
            String bottomColumnName = this.model.getColumnName(bottomIdx, NodeKey.Elevation);
            int bottomColumnIndex = table.column_indexOfColumn(bottomColumnName);

            for (int row = 0; row < table.row_count(); row++) {
                double elevVal = table.getDouble(row, bottomColumnIndex);
                table.putDouble(row, thicknessIdx, elevVal);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Binds the columns, loads each row, and stores computeTimeAbove at the row's own elevation in
     * the result column, overwriting what was there.
     */
    public void fillSlowness(Table_Abstract table) throws Exception {
        try {
            this.bindColumns(table);

            for (int row = 0; row < table.row_count(); row++) {
                this.readRow(table, row);
                float timeAbove = this.computeTimeAbove(this.elevation);
                table.putFloat(row, this.valueColumn, timeAbove);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * FixedDepth elevation mode: the elevation column becomes the column named by
     * Pecos.getColNameElev(0) minus depthValue, e.g. 100 - 25 = 75.
     */
    public void fillDepthFromElevation2(Table_Abstract table) throws Exception {
        try {
            this.bindColumns(table);
            int depthCol = table.column_indexOfColumn(STRINGS[0]);
            String elevColName = Pecos.getColNameElev(0);
            int elevCol = table.column_indexOfColumn(elevColName);

            for (int row = 0; row < table.row_count(); row++) {
                double elevVal = table.getDouble(row, elevCol);
                elevVal -= this.depthValue;
                table.putDouble(row, depthCol, elevVal);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Appends a float column named layerColumn and sets every row to 0, so that later per-row
     * passes find a defined value.
     */
    protected void addFloatColumn(Table_Abstract table) throws Exception {
        try {
            int valueCol = table.column_append(this.layerColumn, DataType.Float);

            for (int row = 0; row < table.row_count(); row++) {
                table.putFloat(row, valueCol, 0.0F);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }
}
