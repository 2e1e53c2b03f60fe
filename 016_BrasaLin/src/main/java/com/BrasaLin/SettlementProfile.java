/*
 * Computes a per-row value for the rows of a project's primary and secondary tables by summing
 * layer thickness divided by layer velocity over a layered model, and writes it to the result
 * column named by label. calculate drives the sequence: it zeroes the result column, fills a
 * reference-elevation column according to elevationMode, writes the layer sum from each row's
 * start level down to that reference, fills a depth-limit column according to depthMode, adds a
 * scaled thickness term, then optionally shifts every result by a mean. Each per-row step first
 * calls loadSettings to resolve column indexes on the table, then loadLayer per row to copy that
 * row's values into shared fields that the computation methods read. The elevation and velocity
 * tables hold per-layer ranges read from the project, and the describe methods turn the current
 * settings into display text.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.DataType;
import com.DefaultDataTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.GeoConstants;
import com.UsageState;
import com.ValueRange;

/**
 * Instances are stateful: the cached column indexes and per-row arrays are overwritten by each
 * loadSettings and loadLayer call, so the computation methods give correct results only right
 * after those two have run for the same table and row.
 */
public class SettlementProfile {

    // PUBLIC VARIABLES   /////////////////////////////////////////////////////////////////////////////////////
    /**
     * Name of the result column.
     */
    public String label = "";
    
    /**
     * Selects which velocity column is used for the top layer.
     */
    public ValidationState anisotropyMode = ValidationState.Normal;

    /**
     * Per-layer elevation and velocity ranges.
     */
    public Table_Abstract elevationTable = new DefaultDataTable(),
                        velocityTable = new DefaultDataTable();

    /**
     * How the reference elevation is chosen.
     */
    public ElevationMode elevationMode = ElevationMode.FixedElevation;
    
    /**
     * Elevation used when elevationMode is FixedElevation.
     */
    public double fixedElevation = 0;

    /**
     * Depth below the surface used when elevationMode is FixedDepth.
     */
    public double fixedDepth = 0;
    
    /**
     * Layer count used for the layer surface.
     */
    public int layerCount = 0;
    
    /**
     * Whether the layer surface is pinned to the upper limits.
     */
    public boolean pinned = false;
    
    /**
     * Limits and offsets for the pinned layer surface (upper) and the surface mode (lower).
     */
    public double upperLimit = 2000,
                        upperOffset = 0,
                        lowerLimit = 2000,
                        lowerOffset = 1000;
    
    /**
     * How the depth limit is chosen.
     */
    public DepthMode depthMode = DepthMode.FixedElevation;
    
    /**
     * Elevation written as depth limit when depthMode is FixedElevation.
     */
    public double depthValue = 0;
    
    /**
     * Depth below the surface used when depthMode is FixedDepth.
     */
    public double depthOffset = 0;
    
    /**
     * Upper bound applied to the depth limit column when larger than 3.
     */
    public double   depthSpread = 0;
    
    /**
     * Divisor applied to the depth difference when adding layer settlements.
     */                                   
    public double scaleFactor = 1000;
	
	/**
	 * How results are shifted after the calculation.
	 */
	public MeanMode meanMode = MeanMode.None;
    
    /**
     * Column whose mean the results are tied to.
     */
    public String tieLayerName = "";

    /**
     * Running sums for the mean result.
     */
    public double weightedSum = 0,
                        weightSum = 1e-20,
                        meanValue = 0;

    /**
     * Per layer: column of the top elevation and column of the velocity.
     */
    protected int[] elevationColumns = new int[20],
                        velocityColumns = new int[20];
    
    /**
     * Column indexes of the current data table.
     */
    protected int depthColumn,
                        secondaryAnisotropyColumn,
                        anisotropyColumn,
                        resultColumn,
                        elevationColumn;
    
    /**
     * Elevations and velocities of the current row.
     */
    protected double[] elevations = new double[20],
                        velocities = new double[20];

    /**
     * Settlement computation internals.
     */
    protected double basePressure,
                        pressureOffset,
                        unitWeight,
                        currentLevel,
                        endDepth,
                        startDepth;
    
    protected int lastIndex,
                        cursor;
    
    /**
     * Parent project supplying the primary and secondary tables, the layer list, column names and
     * the column operations used by calculate.
     */
    BuildFlags project;    
    
    /**
     * Strings used as column names, format patterns and fallback texts, addressed by fixed index
     * throughout the class; filled once by the static initializer below before any instance
     * exists.
     */
    private static final String [] lookupStrings;

    static {
        // Each entry is run through decode and stored at the same index, so indexes used elsewhere
        // refer to positions in this array.
        String[] encoded = new String [] {"", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", ""};
        lookupStrings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            lookupStrings[i] = decode(encoded[i]);
        }
    }

    // XOR with a repeating five-value key.
    private static String decode(String text) {
        // Works on a copy of the characters; the key for each character is chosen by its position
        // modulo 5, and because XOR is its own inverse, applying decode twice returns the input.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the canonical String instance, so equal decoded names share one
        // object.
        return new String(chars).intern();
    }

    /**
     * Starts from the mode's Description and appends to it or replaces it depending on
     * elevationMode: the pinned layer-surface text carries layerCount, upperLimit and upperOffset,
     * the unpinned one only layerCount, and the surface text lowerLimit and lowerOffset. Any
     * exception, such as a pattern that does not match its arguments, is recorded in
     * ExceptionMonitor and a fixed fallback string is returned instead.
     */
    public String describeElevation() {
        try {
            String s = elevationMode.Description;
            if (this.elevationMode == ElevationMode.FixedElevation) {
                s += lookupStrings[11] + Double.toString(fixedElevation);
            } else if (this.elevationMode == ElevationMode.FixedDepth) {
                s += lookupStrings[11] + Double.toString(fixedDepth);
            } else if (this.elevationMode == ElevationMode.LayerSurface) {
                if (pinned) {
                    // Replaces rather than appends, so the Description reaches the text only as
                    // the first format argument.
                    s = String.format(
                             lookupStrings[22], 
                             this.elevationMode.Description, 
                             layerCount, 
                             (float) this.upperLimit, 
                             (float) this.upperOffset); 
                } else {
                    s = String.format(
                             lookupStrings[25], 
                             this.elevationMode.Description, 
                             layerCount); 
                }
            } else if (this.elevationMode == ElevationMode.Surface) {
                s = String.format(
                         lookupStrings[24], 
                         this.elevationMode.Description, 
                         (float) this.lowerLimit, 
                         (float) this.lowerOffset); 
            }
            return s;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return lookupStrings[23];
        }
    }

    /**
     * Formats scaleFactor, narrowed to float, with a pattern from lookupStrings; on failure it
     * records the exception and returns a fallback string.
     */
    public String describeUnitWeight() {
        try {
            return String.format(lookupStrings[10], (float) this.scaleFactor);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return lookupStrings[9];
        }
    }

    /**
     * For FixedDepth, a depthSpread below 5 selects a suffix without the spread, while 5 or more
     * appends the spread value after depthOffset; modes other than the two fixed ones return the
     * bare Description.
     */
    public String describeDepth() {
        try {
            String s = depthMode.Description; 
            if (this.depthMode == DepthMode.FixedElevation) {
                s += lookupStrings[11] + Double.toString(depthValue);
            } else if (this.depthMode == DepthMode.FixedDepth) {
                if (this.depthSpread < 5) {
                    s += lookupStrings[11] + Double.toString(this.depthOffset) + lookupStrings[13];
                } else {
                    s += lookupStrings[11] + Double.toString(this.depthOffset) + lookupStrings[12] + Double.toString(depthSpread);
                }
            }
            return s;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return lookupStrings[14];
        }
    }

    /**
     * Defines the three columns of each range table (a text name and two doubles) and fills them
     * from the parent project, so the tables reflect the project's layers at construction time. An
     * exception is recorded but not rethrown, so a profile is still returned when the project
     * cannot be read.
     */
    public SettlementProfile(BuildFlags parentProject) {
        try {
            this.project = parentProject;
            elevationTable.addColumn(lookupStrings[6], DataType.Text);
            elevationTable.addColumn(lookupStrings[7], DataType.Double);
            elevationTable.addColumn(lookupStrings[3], DataType.Double);

            velocityTable.addColumn(lookupStrings[5], DataType.Text);
            velocityTable.addColumn(lookupStrings[2], DataType.Double);
            velocityTable.addColumn(lookupStrings[4], DataType.Double);
            
            // Load layer settings
            writeElevations();
            writeVelocities();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    // PUBLIC METHODS   /////////////////////////////////////////////////////////////////////////////////////

    public BuildFlags getProject() { return this.project; }

    /**
     * Rebuilds the velocity table with one row per project layer, in layer order. The start and
     * end cells are written only when the layer's velocity range isSet; otherwise they stay as
     * addRow created them.
     */
    public void writeVelocities() {
        try {
            int i,
                layers = project.getLayerCount(),
                row, nameColumn, startColumn, endColumn;
            nameColumn = velocityTable.getColumnIndex(lookupStrings[5]);
            startColumn = velocityTable.getColumnIndex(lookupStrings[2]);
            endColumn = velocityTable.getColumnIndex(lookupStrings[4]);
            velocityTable.reset(true);
            for (i = 0; i < layers; i++) {
                row = velocityTable.addRow();
                LayerItem oli = project.getLayer(i);
                String name = oli.getName();
                velocityTable.setText(
                        row,
                        nameColumn,
                        name);
                ValueRange pileSelected = oli.getProperty(LayerProperty.Velocity).getRange();
                if (pileSelected.isSet()) {
                    velocityTable.setDouble(
                            row,
                            startColumn,
                            pileSelected.getStart());
                    velocityTable.setDouble(
                            row,
                            endColumn,
                            pileSelected.getEnd());
                }
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Writes one row per layer top: the first row holds the ground surface range from
     * project.getSurfaceRange, and each following row the elevation range of layer i, which serves
     * as the top of layer i+1. With three layers the loop runs for i = -1, 0 and 1, giving three
     * rows, and the last layer's own elevation range is not written. Unlike writeVelocities, start
     * and end are written without an isSet check.
     */
    public void writeElevations() {
        try {
            int i,
                layers = project.getLayerCount(),
                row, nameColumn, startColumn, endColumn;
            nameColumn = elevationTable.getColumnIndex(lookupStrings[6]);
            startColumn = elevationTable.getColumnIndex(lookupStrings[7]);
            endColumn = elevationTable.getColumnIndex(lookupStrings[3]);
            elevationTable.reset(true);
            // The first row (i == -1) holds the ground surface.
            for (i = -1; i < layers - 1; i++) {
                row = elevationTable.addRow();
                String name;
                ValueRange pileSelected;
                if (i == -1) {
                    name = lookupStrings[21];
                    elevationTable.setText(
                            row,
                            nameColumn,
                            name);
                    pileSelected = project.getSurfaceRange();
                } else {
                    LayerItem oli = project.getLayer(i);
                    name = oli.getName();
                    elevationTable.setText(
                            row,
                            nameColumn,
                            name);
                    pileSelected = oli.getProperty(LayerProperty.Elevation).getRange();
                }
                elevationTable.setDouble(
                        row,
                        startColumn,
                        pileSelected.getStart());
                elevationTable.setDouble(
                        row,
                        endColumn,
                        pileSelected.getEnd());
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Resolves every column index this class reads or writes on dataTable and caches it in fields,
     * so it must run before loadLayer and again whenever the table changes. anisotropyColumn
     * receives the result column named by label, so resetResultColumn must have added that column
     * first; resultColumn indexes the reference-elevation column and elevationColumn the
     * depth-limit column.
     */
    protected void loadSettings(Table_Abstract dataTable) throws Exception {
        try {
            boolean keysAvailable;
            int layers = project.getLayerCount(),
                i;

            // Load result column information.
            anisotropyColumn = dataTable.getColumnIndex(label);
            resultColumn = dataTable.getColumnIndex(lookupStrings[8]);
            elevationColumn = dataTable.getColumnIndex(lookupStrings[17]);

            // Optional columns.
            secondaryAnisotropyColumn = -9999;
            // Optional columns are marked -9999 when absent; loadLayer tests for a non-negative
            // index before reading them.
            keysAvailable = dataTable.hasColumn(lookupStrings[16]);
            if (keysAvailable) {
                secondaryAnisotropyColumn = dataTable.getColumnIndex(lookupStrings[16]);
            }

            secondaryAnisotropyColumn = -9999;
            keysAvailable = dataTable.hasColumn(lookupStrings[16]);
            if (keysAvailable) {
                secondaryAnisotropyColumn = dataTable.getColumnIndex(lookupStrings[16]);
            }

            depthColumn = -9999;
            keysAvailable = dataTable.hasColumn(lookupStrings[20]);
            if (keysAvailable) {
                depthColumn = dataTable.getColumnIndex(lookupStrings[20]);
            }

            // Load all keys.
            for (i = 0; i < layers; i++) {
                String keyColumnName;
                if (i == 0) {
                    keyColumnName = lookupStrings[19];
                } else {
                    keyColumnName = project.getColumnName(i-1, LayerProperty.Elevation);
                }
                String valColumnName = project.getColumnName(i, LayerProperty.Velocity);
                elevationColumns[i] = dataTable.getColumnIndex(keyColumnName);
                velocityColumns[i] = dataTable.getColumnIndex(valColumnName);
            }
            // In the two anisotropic modes the top layer's velocity column is replaced by a
            // mode-specific column when the table has it; if that column is missing, the ordinary
            // layer-0 velocity column stays.
            if (anisotropyMode == ValidationState.AnisotropicFast) {
                keysAvailable = dataTable.hasColumn(lookupStrings[15]);
                if (keysAvailable) {
                    velocityColumns[0] = dataTable.getColumnIndex(lookupStrings[15]);
                }
            } else if (anisotropyMode == ValidationState.AnisotropicSlow) {
                keysAvailable = dataTable.hasColumn(lookupStrings[18]);
                if (keysAvailable) {
                    velocityColumns[0] = dataTable.getColumnIndex(lookupStrings[18]);
                }
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Copies the row's layer tops and velocities into the elevations and velocities arrays and
     * sets the scalar fields: endDepth from the reference-elevation column, startDepth from the
     * depth-limit column, and pressureOffset and basePressure from their optional columns. An
     * absent optional column gives 0, and a negative cell is raised to 0.
     */
    protected void loadLayer(Table_Abstract dataTable, int testpadRow) throws Exception {
        try {
            int layers = project.getLayerCount(),
                i;
            // Grab every elevation, and velocity.
            for (i = 0; i < layers; i++) {
                elevations[i] = dataTable.getDouble(testpadRow, elevationColumns[i]);
                velocities[i] = dataTable.getDouble(testpadRow, velocityColumns[i]);
            } // End of layer loop.

            this.endDepth = dataTable.getDouble(testpadRow, resultColumn);
            this.startDepth = dataTable.getDouble(testpadRow, elevationColumn);

            this.pressureOffset = 0;
            if (secondaryAnisotropyColumn >= 0) {
                this.pressureOffset = dataTable.getDouble(testpadRow, secondaryAnisotropyColumn);
            }
            this.pressureOffset = Math.max(pressureOffset, 0);

            this.basePressure = 0;
            if (depthColumn >= 0) {
                this.basePressure = dataTable.getDouble(testpadRow, depthColumn);
            }
            this.basePressure = Math.max(this.basePressure, 0);
            
            this.pressureOffset = 0;
            if (secondaryAnisotropyColumn >= 0) {
                this.pressureOffset = dataTable.getDouble(testpadRow, secondaryAnisotropyColumn);
            }
            this.pressureOffset = Math.max(pressureOffset, 0);
            
            // The starting level is the top of layer 0 lowered by basePressure; a surface at 120
            // with basePressure 5 gives a currentLevel of 115.
            this.currentLevel = elevations[0] - this.basePressure;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    // Search for the layer that contains the given level.
    protected int findIndex(double level) throws Exception {
        // Layer tops decrease with index, so layer k spans from elevations[k] down to
        // elevations[k+1], and the last layer extends without a lower bound. With tops 100, 80, 50
        // and 20, a level of 60 fails both early checks, and i = 2 is the first with 60 >= 50, so
        // layer 1 is returned. A level of 90 returns 0, 10 returns 3, and levels above the surface
        // also map to layer 0.
        try {
            int i,
                end = project.getLayerCount() -1;
            if (level >= elevations[1])
                return 0;
            if (level <= elevations[end])
                return end;

            for (i = 1; i < end+1; i++) {
                if (level >= elevations[i]) {
                    return i - 1;
                }
            }
            return end;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Sums 1000 times each thickness divided by its velocity from currentLevel down to elevation
     * and returns the negated sum, so deeper targets give negative values. When the start already
     * lies in the last layer, a single term over velocities[end] is used. Otherwise an optional
     * first segment down to elevations[0] - pressureOffset is divided by unitWeight rather than by
     * a layer velocity; it applies only when pressureOffset is at least 1 and that level lies
     * below the start. unitWeight is read from AppSettings at the start of calculate.
     */
    protected float computeSettlementBelow(double elevation) throws Exception {
        try {
            double slope;                     
            float   quad1;
            double  quad2;
            int end = project.getLayerCount() - 1;

            if (this.currentLevel <=  elevations[end]) return (float) (1e3 * (elevation - this.currentLevel) / velocities[end]);

            double lastDatum = currentLevel;
            quad1 = 0;
            if (pressureOffset >= 1) {
                double newLevel = elevations[0] - pressureOffset;
                if (lastDatum > newLevel) {
                    quad1 = (float) (1e3 * (lastDatum - newLevel) / this.unitWeight);
                    lastDatum = newLevel;
                }
            }

            quad2 = 0;
            // Each boundary still below the running level adds the segment above it over the
            // velocity of the layer above that boundary. With tops 100, 80 and 50, velocities
            // 2000, 2500 and 3000, a start of 100, no pressure offset and elevation 30, the sum is
            // 20000/2000 = 10, plus 30000/2500 = 12, plus 20000/3000 ≈ 6.67 from the last term,
            // giving about -28.67.
            for (int i=1; i<=end; i++) {
                if (lastDatum>elevations[i]) {
                    slope = 1e3 * (lastDatum - elevations[i]);
                    quad2 += slope / velocities[i - 1];
                    lastDatum = elevations[i];
                }
            }
            slope = 1e3 * (elevations[end] - elevation);
            
            return - (float) (quad1 + quad2 + slope / velocities[end]);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Works between layers by index and also handles targets above the start. When pressureOffset
     * is at least 1 it moves this.currentLevel to elevations[0] - pressureOffset, counting a
     * downward move over unitWeight and an upward one over velocities[0]; because the field
     * changes, a second call on the same row needs loadLayer first. A target in the same layer
     * returns one signed term without the pressure segment, a higher target returns a positive sum
     * without it, and a deeper target returns the negated sum including it.
     */
    protected float computeSettlementAbove(double elevation) throws Exception {
        try {
            double slope;                              
            float   quad1, quad2, quad3, quad4;                                      

            quad1 = 0;
            if (this.pressureOffset >= 1) {
                double newLevel = elevations[0] - pressureOffset;
                if (this.currentLevel > newLevel) {
                    quad1 = (float) (1e3 * (this.currentLevel - newLevel) / this.unitWeight);
                    this.currentLevel = newLevel;
                } else {
                    // Here the new level is at or above the current one, so slope is zero or
                    // negative and the term reduces the total.
                    slope = 1e3 * (this.currentLevel - newLevel);
                    quad1 = (float) (slope / velocities[0]);
                    this.currentLevel = newLevel;
                }
            }

            int startIndex = findIndex(this.currentLevel);
            int targetIndex = findIndex(elevation);

            if (startIndex == targetIndex) return (float) (1e3 * (elevation - currentLevel) / velocities[targetIndex]);

            // Target above the start: with tops 100, 80, 50 and 20, velocities 1000, 2000, 2500
            // and 3000, a start of 40 (layer 2) and a target of 90 (layer 0), the part up to 50
            // gives 10000/2500 = 4, the part from 80 to 90 gives 10000/1000 = 10, and layer 1
            // gives 30000/2000 = 15, for a total of 29.
            if (startIndex > targetIndex) {
                quad2 = (float) (1e3 * (elevations[startIndex] - currentLevel) / velocities[startIndex]);
                quad3 = (float) (1e3 * (elevation - elevations[targetIndex + 1]) / velocities[targetIndex]);
                quad4 = 0;
                for (int i=targetIndex+1; i<startIndex; i++) {
                    slope = 1e3 * (elevations[i] - elevations[i + 1]);
                    quad4 += (float) (slope / velocities[i]);
                }
                return quad4 + quad2 + quad3;
            }

            // Target below the start: quad3 covers the start down to the base of its layer, quad2
            // the top of the target layer down to elevation, and quad4 the whole layers in
            // between.
            quad2 = (float) (1e3 * (elevations[targetIndex] - elevation) / velocities[targetIndex]);
            quad3 = (float) (1e3 * (currentLevel - elevations[startIndex + 1]) / velocities[startIndex]);
            quad4 = 0;
            for (int i=startIndex+1; i<targetIndex; i++) {
                slope = 1e3 * (elevations[i] - elevations[i + 1]);
                quad4 += (float) (slope / velocities[i]);
            }
            return -(quad4 + quad3 + quad2 + quad1);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Runs the whole pipeline on the secondary and primary tables, and the order matters because
     * each stage reads columns the previous one wrote. The reference-elevation column must be
     * filled before writeSettlementsBelow, whose loadLayer reads it as endDepth, and the
     * depth-limit column before addLayerSettlements reads it as startDepth. Failures are recorded
     * and rethrown, leaving the tables with whatever stages completed.
     */
    public void calculate() throws Exception {
        try {
            AppSettings prefs = AppSettings.getInstance();
            unitWeight = prefs.getUnitWeight();

            // Both working columns are preset to -999999.0 through the project, so a row that a
            // later stage leaves unwritten holds this marker rather than a value from an earlier
            // run.
            project.setColumnValue(lookupStrings[17], -999999.0);
            project.setColumnValue(lookupStrings[8], -999999.0);

            // Must precede every loadSettings call, because the result column is looked up by
            // label.
            resetResultColumn(project.getSecondaryTable());            
            resetResultColumn(project.getPrimaryTable());

            // Fills the reference-elevation column with one of: surface minus fixedDepth; the
            // clamped and offset surface; the elevation of layer layerCount-1, clamped and offset
            // when pinned; or, for FixedElevation and any other mode, the constant fixedElevation.
            if (elevationMode == ElevationMode.FixedDepth) {
                writeFixedDepthElevation(project.getSecondaryTable());
                writeFixedDepthElevation(project.getPrimaryTable());
            } else if (elevationMode == ElevationMode.Surface) {
                applySurfaceLimits();
            } else if (elevationMode == ElevationMode.LayerSurface) {
                if (!this.pinned) {
                    copyBottomLayerElevation(project.getSecondaryTable());
                    copyBottomLayerElevation(project.getPrimaryTable());
                } else {
                    applyPinnedLayerLimits();
                }
            } else {
                project.setColumnValue(lookupStrings[8], fixedElevation);
            }

            project.getTableView().refresh(project.getPrimaryTable(), lookupStrings[8]);
            project.getTableView().refresh(project.getSecondaryTable(), lookupStrings[8]);
            // Overwrites the zeroed result column with the layer sum from each row's start level
            // down to its reference elevation.
            writeSettlementsBelow(project.getPrimaryTable());
            writeSettlementsBelow(project.getSecondaryTable());

            // addLayerSettlements accumulates these sums across both tables, so they are reset
            // once here. The tiny starting weightSum keeps the later division finite when no row
            // is counted, giving a mean of 0.
            weightedSum = 0;
            weightSum = 1e-40;
            if (depthMode == DepthMode.FixedElevation) {
                writeFixedElevationLimits(project.getSecondaryTable());
                writeFixedElevationLimits(project.getPrimaryTable());
            } else {                                          
                writeDepthBelowSurfaceLimits(project.getSecondaryTable());
                writeDepthBelowSurfaceLimits(project.getPrimaryTable());
                // Only when depthSpread exceeds 3 is the depth-limit column passed to
                // project.clampColumn, with depthSpread as the upper bound.
                if (this.depthSpread > 3) {
                    project.clampColumn(lookupStrings[17], -9.9999999E07, this.depthSpread, UsageState.NotUsed);
                }
            }
            
            project.getTableView().refresh(project.getPrimaryTable(), lookupStrings[17]);
            project.getTableView().refresh(project.getSecondaryTable(), lookupStrings[17]);
            addLayerSettlements(project.getSecondaryTable());
            addLayerSettlements(project.getPrimaryTable());
            // For example, three counted rows with values 2, 4 and 6 give 12 / (3 + 1e-40), a mean
            // of 4.
            this.meanValue = this.weightedSum / this.weightSum;
            
            // ZeroMean subtracts that mean from every row of both tables, including rows that were
            // not counted in it.
            if (this.meanMode == MeanMode.ZeroMean) {
                subtractMean(project.getSecondaryTable());
                subtractMean(project.getPrimaryTable());
            } else if (this.meanMode == MeanMode.TieToAnother) {
                if (project.getPrimaryTable().hasColumn(tieLayerName)) {
                    // Adding this offset to every row makes the counted rows' mean equal the tie
                    // column's mean as returned by project.getColumnMean; if the primary table
                    // lacks the tie column, nothing is shifted.
                    double offset = project.getColumnMean(tieLayerName, -1e20, 1e20) - this.meanValue;
                    offsetResults(project.getPrimaryTable(), (float) offset);
                    offsetResults(project.getSecondaryTable(), (float) offset);
                }
            }
            project.getTableView().refresh(project.getSecondaryTable(), this.label);
            project.getTableView().refresh(project.getPrimaryTable(), this.label);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Writes the constant depthValue into the depth-limit column of every row; loadSettings
     * supplies that column's index.
     */
    public void writeFixedElevationLimits(Table_Abstract dataTable) throws Exception {
        try {
            loadSettings(dataTable);
            for (int i=0; i<dataTable.getRowCount(); i++) {
                dataTable.setDouble(i, elevationColumn, this.depthValue);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Sets each row's depth limit to its layer-0 top minus depthOffset, for example 120 - 30 = 90.
     * loadLayer is called for each row, and startDepth is updated as a side effect.
     */
    public void writeDepthBelowSurfaceLimits(Table_Abstract dataTable) throws Exception {
        try {
            loadSettings(dataTable);
            for (int i=0; i<dataTable.getRowCount(); i++) {
                loadLayer(dataTable, i);
                double surface = dataTable.getDouble(i, this.elevationColumns[0]);
                this.startDepth = surface - this.depthOffset;
                dataTable.setDouble(i, this.elevationColumn, this.startDepth);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Adds to each row's result 1000 times the difference between its depth limit (startDepth) and
     * reference elevation (endDepth), divided by scaleFactor; with 40, 10 and the default 1000,
     * the row gains 30. Rows whose weight-column cell is not null add the new value to weightedSum
     * and 1 to weightSum, so every counted row weighs the same, and the sums keep growing until
     * calculate resets them.
     */
    public void addLayerSettlements(Table_Abstract dataTable) throws Exception {
        try {
            loadSettings(dataTable);
            float   max = -1e6f,                 
                    min = 1e6f;                 
            double  thickness;
            float   value;
            int     i, weightColumn,
                    layers = 0;
            weightColumn = dataTable.getColumnIndex(lookupStrings[1]);
            for (i=0; i<dataTable.getRowCount(); i++) {
                loadLayer(dataTable, i);
                thickness = 1e3 * (startDepth - endDepth) / scaleFactor;
                value = dataTable.getFloat(i, anisotropyColumn) + (float) thickness;
                if (!dataTable.isNull(i, weightColumn)) {
                    weightedSum += value;
                    weightSum++;
                }
                dataTable.setFloat(i, anisotropyColumn, value);  
            }
            String s = String.format(lookupStrings[0], min, max, layers);
            System.out.println(s);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Adds offset to the result cell of every row; loadSettings is needed only to find the result
     * column by label.
     */
    public void offsetResults(Table_Abstract dataTable, float offset) throws Exception {
        try {
            loadSettings(dataTable);
            float   value;
            int     i;
            for (i=0; i<dataTable.getRowCount(); i++) {
                value = dataTable.getFloat(i, anisotropyColumn) + offset;
                dataTable.setFloat(i, anisotropyColumn, value);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Subtracts meanValue, narrowed to float, from every row's result. meanValue is set by
     * calculate, so calling this earlier subtracts the previous value or the initial 0.
     */
    public void subtractMean(Table_Abstract dataTable) throws Exception {
        try {
            loadSettings(dataTable);
            float   value;
            int     i;
            for (i=0; i<dataTable.getRowCount(); i++) {
                value = dataTable.getFloat(i, anisotropyColumn) - (float) meanValue;
                dataTable.setFloat(i, anisotropyColumn, value);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Copies the elevation of layer layerCount-1 into the reference-elevation column of both
     * tables, then passes that column to project.clampColumn with an upper bound of upperLimit but
     * at least 1 (an upperLimit of 0 becomes 1.0). Finally it shifts the column by -upperOffset
     * through project.offsetColumn.
     */
    public void applyPinnedLayerLimits() throws Exception {
        try {
            AppSettings.getInstance();
            
            copyBottomLayerElevation(project.getSecondaryTable());
            copyBottomLayerElevation(project.getPrimaryTable());
            
            double max = Math.max(this.upperLimit, 1.0);

            project.clampColumn(lookupStrings[8], 
                    -9.9999999E07,                   
                                    max,
                                    UsageState.NotUsed);

            double offset = this.upperOffset;

            project.offsetColumn(lookupStrings[8], 
                    - offset); 
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Follows the same sequence as applyPinnedLayerLimits but starts from the surface column and
     * uses lowerLimit and lowerOffset; with the defaults of 2000 and 1000, the clamp bound is 2000
     * and every value is lowered by 1000.
     */
    public void applySurfaceLimits() throws Exception {
        try {
            AppSettings.getInstance();
            
            copySurfaceElevation(project.getSecondaryTable());
            copySurfaceElevation(project.getPrimaryTable());
            
            double max = Math.max(this.lowerLimit, 1.0);

            project.clampColumn(lookupStrings[8], 
                    -9.9999999E07,                   
                                    max,
                                    UsageState.NotUsed);

            double offset = this.lowerOffset;

            project.offsetColumn(lookupStrings[8], 
                    - offset); 
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Copies each row's surface value into the reference-elevation column; it looks up its columns
     * directly and does not depend on loadSettings.
     */
    public void copySurfaceElevation(Table_Abstract dataTable) throws Exception {
        try {
            int i,
                values_column = dataTable.getColumnIndex(lookupStrings[8]),
                surface_column = dataTable.getColumnIndex(lookupStrings[19]);
            for (i=0; i<dataTable.getRowCount(); i++) {
                double surface = dataTable.getDouble(i, surface_column);
                dataTable.setDouble(i, values_column, surface);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Uses the layerCount field, not the project's layer count, to pick the source: a layerCount
     * of 3 copies the elevation column of layer index 2 into the reference-elevation column of
     * each row.
     */
    public void copyBottomLayerElevation(Table_Abstract dataTable) throws Exception {
        try {
            int i,
                values_column = dataTable.getColumnIndex(lookupStrings[8]),
                surface_column = dataTable.getColumnIndex(project.getColumnName(layerCount-1, LayerProperty.Elevation));
            for (i=0; i<dataTable.getRowCount(); i++) {
                double surface = dataTable.getDouble(i, surface_column);
                dataTable.setDouble(i, values_column, surface);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Overwrites each row's result with computeSettlementBelow applied to that row's reference
     * elevation, so earlier content of the result column is replaced, not added to.
     */
    public void writeSettlementsBelow(Table_Abstract dataTable) throws Exception {
        try {
            int i;
            float value;
            loadSettings(dataTable);
            for (i=0; i<dataTable.getRowCount(); i++) {
                loadLayer(dataTable, i);
                value = computeSettlementBelow(endDepth);
                dataTable.setFloat(i, anisotropyColumn, value);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }
    
    /**
     * Takes the surface from the column named by GeoConstants.columnName(0) rather than from the
     * one loadSettings maps to layer 0, and writes surface minus fixedDepth; a surface of 120 with
     * a fixedDepth of 15 gives 105.
     */
    public void writeFixedDepthElevation(Table_Abstract dataTable) throws Exception {
        try {
            loadSettings(dataTable);

            int column = dataTable.getColumnIndex(lookupStrings[8]),
                surface_column = dataTable.getColumnIndex(GeoConstants.columnName(0));
            for (int i = 0; i < dataTable.getRowCount(); i++) {
                double value = dataTable.getDouble(i, surface_column) - this.fixedDepth;
                dataTable.setDouble(i, column, value);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Adds the result column named by label as Float and sets every row to 0, so the column exists
     * before loadSettings looks it up; an empty table gets the column with no values written.
     */
    protected void resetResultColumn(Table_Abstract dataTable) throws Exception {
        try {
            int indexColumn = dataTable.addColumn(this.label, DataType.Float),
                i;
            for (i=0; i<dataTable.getRowCount(); i++) {
                dataTable.setFloat(i, indexColumn, 0.0f);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

}
