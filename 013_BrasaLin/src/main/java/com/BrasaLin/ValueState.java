/*
 * Computes a numeric column, named by `name`, in the owner's primary and secondary tables, and
 * fills two three-column summary tables from the owner's items. compute() runs the steps in a
 * fixed order: it resets two owner values, zero-fills the name column, sets the textTable[4]
 * column by elevationMode, writes slope sums per row, sets the textTable[5] column by depthMode,
 * adds a scaled difference term while building a mean, and then removes the mean or ties it to
 * another column. The per-row helpers share scratch fields that readColumns fills first and
 * readStep then fills for each row, so they must be called in that order. Most methods log an
 * error to ExceptionMonitor and rethrow it, but the describe methods return a fallback string and
 * the constructor only logs. When Flags2.halt is false, each `(!halt && x) || halt` test reduces
 * to plain x.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.ConfigStore;
import com.DataTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.ZoneState;
import com.ColumnUtil;
import com.Change;

/**
 * Holds the settings that compute() and the describe methods read, plus the scratch state the row
 * helpers share; each instance is bound to the Flags2 owner passed to its constructor.
 */
public class ValueState{
    /**
     * Name of the output column: clearColumn adds it, readColumns looks it up as nameColumn, and
     * compute() commits it at the end.
     */
    public String name = "";
    public MaterialKind materialType;
    public DataTable sourceTable;
    public DataTable resultTable;
    public ElevationKind elevationMode;
    public double fixedElevation = 0.0D;
    public double fixedDepth = 0.0D;
    public int layerCount;
    public boolean flagged;
    public double upperLimit;
    public double upperOffset;
    public double lowerLimit;
    public double lowerOffset;
    public DepthKind depthMode;
    public double fixedLevel;
    public double offset;
    public double spacing;
    public double scale;
    public MeanKind meanMode;
    /**
     * Column whose owner value the mean is tied to in TieToAnother mode; it is ignored when the
     * primary table has no such column.
     */
    public String tieName = "";
    /**
     * Running total of the per-row results that computeMean counts; compute() zeroes it before the
     * first computeMean call.
     */
    public double weightedSum;
    /**
     * Count of rows computeMean has counted, starting at a tiny positive value so weightedSum /
     * weightSum gives 0 instead of NaN when no row is counted.
     */
    public double weightSum;
    public double meanValue;
    /**
     * Per-layer column indices filled by readColumns; the arrays hold 20 slots, so an owner row
     * count above 20 throws ArrayIndexOutOfBoundsException there, which is logged and rethrown.
     */
    protected int[] elevationColumns;
    protected int[] velocityColumns;
    protected int depthColumn;
    protected int elevationColumn;
    protected int nameColumn;
    /**
     * Indices of the textTable[4] and textTable[5] columns; readStep reads them into stepValue and
     * differenceValue.
     */
    protected int upperColumn;
    protected int lowerColumn;
    /**
     * Per-row layer values filled by readStep; findIndex gives a layer index only when elevations
     * run from high to low as the index grows.
     */
    protected double[] elevations;
    protected double[] gradients;
    /**
     * Per-row scratch set by readStep: baseDepth and bottomOffset are clamped at zero, and
     * anchorValue is elevations[0] minus baseDepth.
     */
    protected double baseDepth;
    protected double bottomOffset;
    /**
     * Divisor for the segment above the bottomOffset level, taken from AppContext at the start of
     * compute().
     */
    protected double slopeScale;
    protected double anchorValue;
    protected double stepValue;
    protected double differenceValue;
    protected int columnCount;
    protected int rowCount;

    Flags2 owner;
    /**
     * Table of 26 strings built once by the static block and used as column names, separators and
     * format patterns.
     */
    private static final String[] textTable;

    /**
     * Picks text by elevationMode: the two fixed modes append a separator and the number, and the
     * layer and surface modes fill format patterns. Any exception, such as a null elevationMode,
     * is logged and the textTable[9] fallback is returned.
     */
    public String describe() {
        boolean halt = Flags2.halt;

        try {
            String desc = this.elevationMode.Description;
            if(!halt && this.elevationMode == ElevationKind.FixedElevation || halt) {
                return String.valueOf((new StringBuilder(String.valueOf(desc))).append(textTable[7]).append(Double.toString(this.fixedElevation)));
            }

            if(!halt && this.elevationMode == ElevationKind.FixedDepth || halt)
                return String.valueOf((new StringBuilder(String.valueOf(desc))).append(textTable[7]).append(Double.toString(this.fixedDepth)));
            // A flagged layer surface uses the four-argument pattern, with upperLimit and
            // upperOffset cast to float; an unflagged one shows only the layer count.
            if(!halt && this.elevationMode == ElevationKind.LayerSurface || halt)
                if(this.flagged)
                    return String.format(textTable[10], new Object[] {
                        this.elevationMode.Description, Integer.valueOf(this.layerCount), Float.valueOf((float)this.upperLimit), Float.valueOf((float)this.upperOffset)
                    });
                else
                    return String.format(textTable[8], new Object[] {
                        this.elevationMode.Description, Integer.valueOf(this.layerCount)
                    });
            // Surface mode shows lowerLimit and lowerOffset; any other mode returns just the
            // description.
            if(!halt && this.elevationMode == ElevationKind.Surface || halt)
                return String.format(textTable[6], new Object[] {
                    this.elevationMode.Description, Float.valueOf((float)this.lowerLimit), Float.valueOf((float)this.lowerOffset)
                });
            else
                return desc;
        }
        catch(Exception ex) {
            ExceptionMonitor.add(ex);
        }
        return textTable[9];
    }
	/**
	 * Formats scale as a float into the textTable[17] pattern, returning textTable[16] if
	 * formatting fails.
	 */
	public String describeLength() {
		try {
			return String.format(textTable[17],new Object[] {Float.valueOf((float) scale)});
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
		return textTable[16];
	}
	/**
	 * Builds the depth-mode summary in the same way as describe(), falling back to textTable[23]
	 * on error.
	 */
	public String describeDepth() {
		boolean halt = Flags2.halt;
		try {
			
			String text = depthMode.Description;
				if((!halt && depthMode == DepthKind.FixedElevation) || halt){
					return text + textTable[7] + Double.toString(fixedLevel);
					}
					if((!halt && depthMode == DepthKind.FixedDepth) || halt){
						// A spacing below 5 gives the short form ending in textTable[21]; for
						// example, spacing 3 gives the short form, and spacing 10 appends
						// textTable[22] and then "10.0".
						if(spacing < 5.0D) {
						return text + textTable[7] + Double.toString(offset) + textTable[21];
						}
						return text + textTable[7] + Double.toString(offset)  + textTable[22] + Double.toString(spacing);
					}
						return text;
				 
			 	} 
			catch(Exception ex) {
			ExceptionMonitor.add(ex);
			}
		return textTable[23];
			}


    /**
     * Sets defaults, builds the two summary tables with one text and two double columns each, and
     * fills them from the owner; a failure is only logged, so the tables may be left partly
     * filled.
     */
    public ValueState(Flags2 o)
    {
        materialType = MaterialKind.Normal;
        sourceTable = new ConfigStore();
        resultTable = new ConfigStore();
        elevationMode = ElevationKind.FixedElevation;
        layerCount = 0;
        flagged = false;
        upperLimit = 2000D;
        upperOffset = 0.0D;
        lowerLimit = 2000D;
        lowerOffset = 1000D;
        depthMode = DepthKind.FixedElevation;
        fixedLevel = 0.0D;
        offset = 0.0D;
        spacing = 0.0D;
        scale = 1000D;
        meanMode = MeanKind.None;
        weightedSum = 0.0D;
        // Tiny positive start value keeps a later mean division finite; compute() resets this to
        // 1e-40 before it recomputes.
        weightSum = 1e-20D;
        meanValue = 0.0D;
        elevationColumns = new int[20];
        velocityColumns = new int[20];
        elevations = new double[20];
        gradients = new double[20];
        try {
            // The owner must be assigned before writeElevations and writeVelocities, since both
            // read its rows.
            owner = o;
            sourceTable.addColumn(textTable[0], DataType.Text);
            sourceTable.addColumn(textTable[2], DataType.Double);
            sourceTable.addColumn(textTable[1], DataType.Double);
            resultTable.addColumn(textTable[20], DataType.Text);
            resultTable.addColumn(textTable[19], DataType.Double);
            resultTable.addColumn(textTable[18], DataType.Double);
            writeElevations();
            writeVelocities();
        }
        catch(Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
	
    public Flags2 getOwner()
    {
        return owner;
    }

    /**
     * Appends one resultTable row per owner item, with the item name and the two parts of its
     * velocity column's change.
     */
    public void writeVelocities()
    {
        boolean halt = Flags2.halt;
        try {
            int i = owner.getRowCount();
            int j = resultTable.columnIndex(textTable[20]);
            int k = resultTable.columnIndex(textTable[19]);
            int l = resultTable.columnIndex(textTable[18]);
            resultTable.beginEdit(true);
            for(int i1 = 0; (halt || i1 < i) && (!halt || halt); i1++) {
                int j1 = resultTable.addRow();
                Item item = owner.getItem(i1);
                String s = item.getName();
                resultTable.setText(j1, j, s);
                Change change = item.getColumn(ColumnKind.Velocity).change();
                // Rows whose change has no data keep only the name; their two numeric cells are
                // left as addRow created them.
                if((!halt && change.hasData()) || halt) {
                    resultTable.setText(j1, k, change.getFirst());
                    resultTable.setText(j1, l, change.getSecond());
                }
            }

        }
        catch(Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Appends rows to sourceTable: first a row labelled textTable[3] holding the owner's default
     * change, then one row per item with that item's elevation change.
     */
    public void writeElevations()
    {
        boolean halt = Flags2.halt;
        try {
            int i = owner.getRowCount();
            int j = sourceTable.columnIndex(textTable[0]);
            int k = sourceTable.columnIndex(textTable[2]);
            int l = sourceTable.columnIndex(textTable[1]);
            sourceTable.beginEdit(true);
            // Starting at -1 adds the leading default row, and the bound i - 1 stops after item
            // n-2. For example, with n = 3 the rows are default, item 0 and item 1, which is n
            // rows in all.
            for(int i1 = -1; (halt || i1 < i - 1) && (!halt || halt); i1++) {
                int j1 = sourceTable.addRow();
                Change change = null;
                if((!halt && i1 == -1) || halt) {
                    sourceTable.setText(j1, j, textTable[3]);
                    change = owner.getDefaultChange();
                } else {
                    Item item = owner.getItem(i1);
                    String s = item.getName();
                    sourceTable.setText(j1, j, s);
                    change = item.getColumn(ColumnKind.Elevation).change();
                }
                sourceTable.setText(j1, k, change.getFirst());
                sourceTable.setText(j1, l, change.getSecond());
            }

        }
        catch(Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Resolves every column index the row helpers need for one table; call it before readStep on
     * that table, because readStep reads only the cached indices.
     */
    protected void readColumns(DataTable table)
        throws Exception
    {
        boolean halt = Flags2.halt;
        try {
            int i = owner.getRowCount();
            nameColumn = table.columnIndex(name);
            upperColumn = table.columnIndex(textTable[4]);
            lowerColumn = table.columnIndex(textTable[5]);
            // -9999 marks a missing optional column; readStep tests for >= 0 before it reads.
            elevationColumn = -9999;
            boolean flag = table.hasColumn(textTable[13]);
            if(!halt && flag || halt)
                elevationColumn = table.columnIndex(textTable[13]);
            elevationColumn = -9999;
            flag = table.hasColumn(textTable[13]);
            if(!halt && flag || halt)
                elevationColumn = table.columnIndex(textTable[13]);
            depthColumn = -9999;
            flag = table.hasColumn(textTable[15]);
            if(!halt && flag || halt)
                depthColumn = table.columnIndex(textTable[15]);
            // Elevation slot 0 reads the textTable[12] column, and slot k > 0 reads item k-1's
            // elevation column, so elevations lag velocities by one. For example, slot 2 pairs
            // item 1's elevation with item 2's velocity.
            for(int i1 = 0; (halt || i1 < i) && (!halt || halt); i1++) {
                String s = textTable[12];
                if(!halt && i1 != 0 || halt)
                    s = owner.getColumnName(i1 - 1, ColumnKind.Elevation);
                String s1 = owner.getColumnName(i1, ColumnKind.Velocity);
                elevationColumns[i1] = table.columnIndex(s);
                velocityColumns[i1] = table.columnIndex(s1);
            }

            // For the two anisotropic material kinds, the first velocity slot switches to an
            // alternate column when the table has one; otherwise the item-0 velocity column stays.
            if((!halt && materialType == MaterialKind.AnisotropicFast) || halt)
                    if(table.hasColumn(textTable[11])){
                    velocityColumns[0] = table.columnIndex(textTable[11]);
                }
            if((!halt && materialType == MaterialKind.AnisotropicSlow) || halt)
                if(table.hasColumn(textTable[14]))
                    velocityColumns[0] = table.columnIndex(textTable[14]);
        
        }
        catch(Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Loads row i into the shared scratch fields; it needs readColumns to have run on the same
     * table first.
     */
    protected void readStep(DataTable table, int i)
        throws Exception
    {
        boolean halt = Flags2.halt;
        try {
            int j = owner.getRowCount();
            for(int k = 0; (halt || k < j) && (!halt || halt); k++) {
                elevations[k] = table.getDouble(i, elevationColumns[k]);
                gradients[k] = table.getDouble(i, velocityColumns[k]);
            }

            stepValue = table.getDouble(i, upperColumn);
            differenceValue = table.getDouble(i, lowerColumn);
            bottomOffset = 0.0D;
            if((!halt && elevationColumn >= 0) || halt)
                bottomOffset = table.getDouble(i, elevationColumn);
            // Negative or missing offsets become 0, so the bottomOffset >= 1 tests in the slope
            // helpers skip that segment.
            bottomOffset = Math.max(bottomOffset, 0.0D);
            baseDepth = 0.0D;
            if((!halt && depthColumn >= 0) || halt)
                baseDepth = table.getDouble(i, depthColumn);
            baseDepth = Math.max(baseDepth, 0.0D);
            bottomOffset = 0.0D;
            if((!halt && elevationColumn >= 0) || halt)
                bottomOffset = table.getDouble(i, elevationColumn);
            bottomOffset = Math.max(bottomOffset, 0.0D);
            // For example, elevations[0] = 100 and baseDepth = 15 give anchorValue = 85.
            anchorValue = elevations[0] - baseDepth;
        }
        catch(Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Returns the index of the layer that contains d, with d above elevations[1] mapping to 0 and
     * d at or below the last entry mapping to n-1. For example, with elevations [100, 80, 50, 20],
     * d = 90 gives 0, d = 60 gives 1 (the first l with d >= elevations[l] is 2), and d = 10 gives
     * 3.
     */
    protected int findIndex(double d)
        throws Exception
    {
        boolean halt = Flags2.halt;
        try {
            int i = owner.getRowCount();
            int j = i - 1;
            int k = 0;
            if((!halt && d >= elevations[1]) || halt)
                return 0;
            if((!halt && d <= elevations[j]) || halt)
                return j;
            k = 1;
            for(int l = k; (halt || l < i) && (!halt || halt); l++)
                if((!halt && d >= elevations[l]) || halt)
                    return l - 1;

            return j;
        }
        catch(Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Sums 1000 × thickness / gradient for each layer from anchorValue down to the last boundary,
     * adds the part below it down to d, and returns the total negated. For example, with
     * elevations [100, 80, 50], gradients [500, 1000, 2000], anchor 100 and d = 30: 40 + 30 + 10 =
     * 80, so the result is -80.
     */
    protected float computeSlopeBelow(double d)
        throws Exception
    {
        boolean halt = Flags2.halt;
        try {
            int i = owner.getRowCount() - 1;
            // When the anchor is at or below the deepest boundary, only the last layer's gradient
            // applies, and the sign follows d - anchorValue.
            if((!halt && anchorValue <= elevations[i]) || halt)
            {
                return (float)(1000D * (d - anchorValue) / gradients[i]);
            }
            double d2 = anchorValue;
            double d3 = 0.0D;
            // A bottomOffset of at least 1 sets a level at elevations[0] minus bottomOffset; the
            // part of the anchor above it is divided by slopeScale instead of by a layer gradient.
            if((!halt && bottomOffset >= 1.0D) || halt)
            {
                double d4 = elevations[0] - bottomOffset;
                if((!halt && d2 > d4) || halt)
                {
                    d3 = (float)(1000D * (d2 - d4) / slopeScale);
                    d2 = d4;
                }
            }
            double d5 = 0.0D;
            int j = 1;
            // Each boundary below the running level adds that layer's segment at gradients[k-1]
            // and moves the level down; boundaries above the level are skipped.
            for(int k = j; (halt || k <= i) && (!halt || halt); k++)
                if((!halt && !(d2 > elevations[k])) || halt)
                continue;
                else
                {
                    d5 += (1000D * (d2 - elevations[k])) / gradients[k - 1];
                    d2 = elevations[k];
                }

            double d6 = (1000D * (elevations[i] - d)) / gradients[i];
            return -(float)(d3 + d5 + d6);
        }
        catch(Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Like computeSlopeBelow, but it works out which layers hold the anchor and d through
     * findIndex and sums only the layers between them. It overwrites anchorValue when bottomOffset
     * >= 1, so call readStep again before reusing the anchor.
     */
    protected float computeDepthRate(double d)
        throws Exception
    {
        boolean halt = Flags2.halt;
        try {
            float f = 0.0F;
            if((!halt && bottomOffset >= 1.0D) || halt)
            {
                double d2 = elevations[0] - bottomOffset;
                if((!halt && anchorValue > d2) || halt)
                {
                    f = (float)(1000D * (anchorValue - d2) / slopeScale);
                } else
                {
                    f = (float)(1000D * (anchorValue - d2) / gradients[0]);
                }
                anchorValue = d2;
            }
            int i = findIndex(anchorValue);
            int j = findIndex(d);
            // When the anchor and d are in the same layer, one term with that layer's gradient is
            // returned.
            if((!halt && i == j) || halt)
                return (float)(1000D * (d - anchorValue) / gradients[j]);
            if((!halt && i > j) || halt)
            {
                float f1 = (float)(1000D * (elevations[i] - anchorValue) / gradients[i]);
                float f3 = (float)(1000D * (d - elevations[j + 1]) / gradients[j]);
                float f5 = 0.0F;
                int l = j + 1;
                for(int i2 = l; (halt || i2 < i) && (!halt || halt); i2++)
                {
                    f5 += (float)(1000D * (elevations[i2] - elevations[i2 + 1]) / gradients[i2]);
                    if(halt)
                        return f5;
                }

                return f1 + f5 + f3;
            }
            // When the anchor is above d: with elevations [100, 80, 50, 20], gradients [500, 1000,
            // 2000, 4000], anchor 90 and d = 30, the terms are f2 = 10, f4 = 20 and f6 = 30 (layer
            // 1), so the result is -60.
            float f2 = (float)(1000D * (elevations[j] - d) / gradients[j]);
            float f4 = (float)(1000D * (anchorValue - elevations[i + 1]) / gradients[i]);
            float f6 = 0.0F;
            int j1 = i + 1;
            for(int k1 = j1; (halt || k1 < j) && (!halt || halt); k1++)
            {
                f6 += (float)(1000D * (elevations[k1] - elevations[k1 + 1]) / gradients[k1]);
                if(halt)
                    return f6;
            }

            return -(f6 + f4 + f2 + f);
        }
        catch(Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Runs the whole pipeline on both owner tables, committing each intermediate column through
     * getTables().setColumn before later steps read it.
     */
    public void compute()
        throws Exception
    {
        boolean halt = Flags2.halt;
        try {
            AppContext proj = AppContext.current();
            slopeScale = proj.getScale();
            // Resets both owner values to a sentinel before the mode branches rewrite them.
            owner.setValue(textTable[5], -999999D);
            owner.setValue(textTable[4], -999999D);
            // The name column must exist before readColumns runs inside writeSlopes and the later
            // helpers, because they look up nameColumn.
            clearColumn(owner.getSecondary());
            clearColumn(owner.getPrimary());
            // FixedDepth uses an offset copy of the first column, Surface copies the textTable[12]
            // column, and LayerSurface copies a layer's elevation column, applying the upper limit
            // when flagged. FixedElevation and any other mode set one constant.
            if((!halt && elevationMode == ElevationKind.FixedDepth) || halt)
            {
                writeOffsetDepths(owner.getSecondary());
                writeOffsetDepths(owner.getPrimary());
                if(halt) {
                if(!AppContext.skipFlag){
                AppContext.skipFlag = true;
                }else
                {
                AppContext.skipFlag = false;}
                }
            }
            else if((!halt && elevationMode == ElevationKind.Surface) || halt){
                applyLowerLimit();
				}
            else if((!halt && elevationMode == ElevationKind.LayerSurface) || halt){
				if((!halt &&!flagged) || halt ){
					{
					shiftFixed(owner.getSecondary());
					shiftFixed(owner.getPrimary());
					}
				} else
					{applyUpperLimit();
					}
            }
            else {
               
				{
                owner.setValue(textTable[4], fixedElevation);
				}
            }
            owner.getTables().setColumn(owner.getPrimary(), textTable[4]);
            owner.getTables().setColumn(owner.getSecondary(), textTable[4]);
            // Writes each row's slope sum into the name column, which computeMean then adds to.
            writeSlopes(owner.getPrimary());
            writeSlopes(owner.getSecondary());
            weightedSum = 0.0D;
            // Restarts the mean totals so that values from an earlier compute() do not carry over.
            weightSum = 1e-40D;
            if((!halt && depthMode == DepthKind.FixedElevation) || halt)
            {
                writeFixedDepth(owner.getSecondary());
                writeFixedDepth(owner.getPrimary());
            } else
            {
                writeDifference(owner.getSecondary());
                writeDifference(owner.getPrimary());
                // A spacing above 3 also passes spacing as the bound for the textTable[5] value.
                if((!halt && spacing > 3D) || halt)
                    owner.setValue(textTable[5], -99999999D, spacing, ZoneState.NotUsed);
            }
            owner.getTables().setColumn(owner.getPrimary(), textTable[5]);
            owner.getTables().setColumn(owner.getSecondary(), textTable[5]);
            computeMean(owner.getSecondary());
            computeMean(owner.getPrimary());
            // For example, counted row values -140 and -100 give weightedSum -240 and weightSum 2
            // plus 1e-40, so the mean is -120.
            meanValue = weightedSum / weightSum;
            if((!halt && meanMode == MeanKind.ZeroMean) || halt)
            {
                subtractMean(owner.getSecondary());
                subtractMean(owner.getPrimary());
            } else
            if((!halt && meanMode == MeanKind.TieToAnother) || halt)
            {
                // The tie shift is the owner's tieName value minus the mean, applied to both
                // tables; nothing changes when the column is absent.
                if(owner.getPrimary().hasColumn(tieName))
                {
                    double d = owner.getValue(tieName, -1E+020D, 1E+020D) - meanValue;
                    shiftValues(owner.getPrimary(), (float)d);
                    shiftValues(owner.getSecondary(), (float)d);
                }
            }
            owner.getTables().setColumn(owner.getSecondary(), name);
            owner.getTables().setColumn(owner.getPrimary(), name);
        }
        catch(Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }

    }


    /**
     * Sets the textTable[5] column of every row to fixedLevel; an empty table is left unchanged.
     */
    public void writeFixedDepth(DataTable table)
        throws Exception
    {
        boolean halt = Flags2.halt;
        try {
            readColumns(table);
            int i = 0;
            label0:

            {
                do
                {
                    // The break check comes before any write, so this do-while acts as a plain
                    // loop over rows.
                    if((halt || i >= table.rowCount()) && (!halt || halt))
                        break label0;
                    table.setDouble(i, lowerColumn, fixedLevel);
                    i++;
                } while(!halt);
            }
        }
        catch(Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Writes each row's first elevation column minus offset into the textTable[5] column.
     */
    public void writeDifference(DataTable table)
        throws Exception
    {
        boolean halt = Flags2.halt;
        try {
            readColumns(table);
            int i = 0;
            label0:

            {
                do
                {
                    if((halt || i >= table.rowCount()) && (!halt || halt))
                        break label0;
                    readStep(table, i);
                    // For example, a value of 120 with offset 20 stores 100, which replaces the
                    // differenceValue that readStep had just loaded.
                    double d = table.getDouble(i, elevationColumns[0]);
                    differenceValue = d - offset;
                    table.setDouble(i, lowerColumn, differenceValue);
                    i++;
                } while(!halt);
            }
        }
        catch(Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Adds 1000 × (differenceValue - stepValue) / scale to each row's name value and writes it
     * back. For example, 40 and 100 with scale 1000 add -60, so a slope of -80 becomes -140.
     */
    public void computeMean(DataTable table)
        throws Exception
    {
        boolean halt = Flags2.halt;
        try {
            readColumns(table);
            float f = 1000000F;
			float g = -1000000F;
            int k = 0;
            int c = table.columnIndex(textTable[25]);
            int i = 0;
            label0:

            {
                
                do
                {
                    if((halt || i >= table.rowCount()) && (!halt || halt))
                        break label0;
                    readStep(table, i);
                    double d = 1000D * (differenceValue - stepValue) / scale;
                    float f1 = table.getFloat(i, nameColumn);
                    float f2 = f1 + (float)d;
                    // Only rows with a non-null textTable[25] cell add to the mean, but every row
                    // gets the adjusted value.
                    if((!halt && !table.isNull(i, c)) || halt){
                        weightedSum += f2;
                        weightSum += 1.0D;
                    }
                    table.setFloat(i, nameColumn, f2);
                    i++;
                } while(!halt);
            }
			// Prints a summary line to standard output using the textTable[24] pattern.
			String mean = String.format(textTable[24], new Object[] {
               Float.valueOf(f), Float.valueOf(g), Integer.valueOf(k)
            });
            System.out.println(mean);
        }
        catch(Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Adds f to the name column of every row; compute() uses it to move the values onto the tied
     * column's level.
     */
    public void shiftValues(DataTable table, float f)
        throws Exception
    {
        boolean halt = Flags2.halt;
        try {
            readColumns(table);
            int i = 0;
            label0:

            {
                do
                {
                    if((halt || i >= table.rowCount()) && (!halt || halt))
                        break label0;
                    float f1 = table.getFloat(i, nameColumn);
                    f1 += f;
                    table.setFloat(i, nameColumn, f1);
                    i++;
                } while(!halt);
            }
        }
        catch(Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Subtracts the float-cast mean from every row. For example, a mean of -120 turns -140 into
     * -20.
     */
    public void subtractMean(DataTable table)
        throws Exception
    {
        boolean halt = Flags2.halt;
        try {
            readColumns(table);
            float f = (float)meanValue;
            int i = 0;
            label0:

            {
                do
                {
                    if((halt || i >= table.rowCount()) && (!halt || halt))
                        break label0;
                    float f1 = table.getFloat(i, nameColumn);
                    f1 -= f;
                    table.setFloat(i, nameColumn, f1);
                    i++;
                } while(!halt);
            }
        }
        catch(Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Copies the layer elevation into the textTable[4] column, then sets the owner value with an
     * upper bound floored at 1 and shifts it by -upperOffset. For example, an upperLimit of 0.5
     * passes 1, while 2000 passes 2000.
     */
    public void applyUpperLimit()
        throws Exception
    {
        try {
            AppContext.current();
            shiftFixed(owner.getSecondary());
            shiftFixed(owner.getPrimary());
            double d = Math.max(upperLimit, 1.0D);
            owner.setValue(textTable[4], -99999999D, d, ZoneState.NotUsed);
            owner.adjustValue(textTable[4], -upperOffset);
        }
        catch(Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Same as applyUpperLimit, but it copies the textTable[12] column and uses lowerLimit and
     * lowerOffset.
     */
    public void applyLowerLimit()
        throws Exception
    {
        try {
            AppContext.current();
            computeLowerShift(owner.getSecondary());
            computeLowerShift(owner.getPrimary());

            double d = Math.max(lowerLimit, 1.0D);
            owner.setValue(textTable[4], -99999999D, d, ZoneState.NotUsed);
            owner.adjustValue(textTable[4], -lowerOffset);
        }
        catch(Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Copies the textTable[12] column into the textTable[4] column row by row, in each table.
     */
    public void computeLowerShift(DataTable table)
        throws Exception
    {
        boolean halt = Flags2.halt;
        try {
            int i = table.columnIndex(textTable[4]);
            int j = table.columnIndex(textTable[12]);
            int k = 0;
            label0:

            {
                do
                {
                    if((halt || k >= table.rowCount()) && (!halt || halt))
                        break label0;
                    double d = table.getDouble(k, j);
                    table.setDouble(k, i, d);
                    k++;
                } while(!halt);
            }
        }
        catch(Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Copies the elevation column of item layerCount-1 into the textTable[4] column; for example,
     * a layerCount of 3 copies item 2's elevation column.
     */
    public void shiftFixed(DataTable table)
        throws Exception
    {
        boolean halt = Flags2.halt;
        try {
            int i = table.columnIndex(textTable[4]);
            int j = layerCount - 1;
            int k = table.columnIndex(owner.getColumnName(j, ColumnKind.Elevation));
            int l = 0;
            label0:

            {
                do
                {
                    if((halt || l >= table.rowCount()) && (!halt || halt))
                        break label0;
                    double d = table.getDouble(l, k);
                    table.setDouble(l, i, d);
                    l++;
                } while(!halt);
            }
        }
        catch(Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * For each row, loads the layers and writes computeSlopeBelow(stepValue) into the name column,
     * replacing the zeros from clearColumn.
     */
    public void writeSlopes(DataTable table)
        throws Exception
    {
        boolean halt = Flags2.halt;
        try {
            readColumns(table);
            int i = 0;
            label0:

            {
                do
                {
                    if((halt || i >= table.rowCount()) && (!halt || halt))
                        break label0;
                    readStep(table, i);
                    float f = computeSlopeBelow(stepValue);
                    table.setFloat(i, nameColumn, f);
                    i++;
                } while(!halt);
            }
        }
        catch(Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Writes the ColumnUtil.columnName(0) column minus fixedDepth into the textTable[4] column;
     * for example, 120 with fixedDepth 15 stores 105.
     */
    public void writeOffsetDepths(DataTable table)
        throws Exception
    {
        boolean halt = Flags2.halt;
        try {
            readColumns(table);
            int i = table.columnIndex(textTable[4]);
            int j = table.columnIndex(ColumnUtil.columnName(0));
            int k = 0;
            label0:

            {
                double d;

                do
                {
                    if((halt || k >= table.rowCount()) && (!halt || halt))
                        break label0;
                    d = table.getDouble(k, j);
                    d -= fixedDepth;
                    table.setDouble(k, i, d);
                    k++;
                } while(!halt);
            }
        }
        catch(Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }


    /**
     * Adds the name column as Float and sets every row to 0, so each compute() starts the column
     * from zero.
     */
    protected void clearColumn(DataTable table)
        throws Exception
    {
        boolean halt = Flags2.halt;
        try {
            int i = table.addColumn(name, DataType.Float);
            int j = 0;
            label0:

            {
                do
                {
                    if((halt || j >= table.rowCount()) && (!halt || halt))
                        break label0;
                    table.setFloat(j, i, 0.0F);
                    j++;
                } while(!halt);
            }
        }
        catch(Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Fills the 26 textTable slots once, when the class is loaded, before any instance can use
     * them.
     */
    static 
    {
        // Decodes the obfuscated string table.
        String as[] = new String[26];
        int i = 0;
        String s = "";
        int k = -1;
        do
        {
            char ac[] = s.toCharArray();
            int i1 = ac.length;
            for(int j1 = 0; i1 > j1; j1++)
            {
                char c = ac[j1];
                // Each character is XORed with a key value chosen by its position modulo 5, so the
                // key repeats every five characters.
                c ^= j1 % 5 == 0 ? 99 : j1 % 5 == 1 ? 98 : j1 % 5 != 2 ? ((j1 % 5 != 3) ? 97 : 'r') : '\033';
                ac[j1] = c;
            }

            String s1 = (new String(ac)).intern();
            // k steps from -1 to 24, and each pass stores the string in slot i and sets up the
            // next slot; case 24 stores slot 25 and leaves the loop.
            switch(k)
            {
            default:
                as[i] = s1;
                i = 1;
                k = 0;
                s = "";
                continue;

            case 0:
                as[i] = s1;
                i = 2;
                k = 1;
                s = "";
                continue;

            case 1:
                as[i] = s1;
                i = 3;
                k = 2;
                s = "";
                continue;

            case 2:
                as[i] = s1;
                i = 4;
                k = 3;
                s = "";
                continue;

            case 3:
                as[i] = s1;
                i = 5;
                k = 4;
                s = "";
                continue;

            case 4:
                as[i] = s1;
                i = 6;
                k = 5;
                s = "";
                continue;

            case 5:
                as[i] = s1;
                i = 7;
                k = 6;
                s = "";
                continue;

            case 6:
                as[i] = s1;
                i = 8;
                k = 7;
                s = "";
                continue;

            case 7:
                as[i] = s1;
                i = 9;
                k = 8;
                s = "";
                continue;

            case 8:
                as[i] = s1;
                i = 10;
                k = 9;
                s = "";
                continue;

            case 9:
                as[i] = s1;
                i = 11;
                k = 10;
                s = "";
                continue;

            case 10:
                as[i] = s1;
                i = 12;
                k = 11;
                s = "";
                continue;

            case 11:
                as[i] = s1;
                i = 13;
                k = 12;
                s = "";
                continue;

            case 12:
                as[i] = s1;
                i = 14;
                k = 13;
                s = "";
                continue;

            case 13:
                as[i] = s1;
                i = 15;
                k = 14;
                s = "";
                continue;

            case 14:
                as[i] = s1;
                i = 16;
                k = 15;
                s = "";
                continue;

            case 15:
                as[i] = s1;
                i = 17;
                k = 16;
                s = "";
                continue;

            case 16:
                as[i] = s1;
                i = 18;
                k = 17;
                s = "";
                continue;

            case 17:
                as[i] = s1;
                i = 19;
                k = 18;
                s = "";
                continue;

            case 18:
                as[i] = s1;
                i = 20;
                k = 19;
                s = "";
                continue;

            case 19:
                as[i] = s1;
                i = 21;
                k = 20;
                s = "";
                continue;

            case 20:
                as[i] = s1;
                i = 22;
                k = 21;
                s = "";
                continue;

            case 21:
                as[i] = s1;
                i = 23;
                k = 22;
                s = "";
                continue;

            case 22:
                as[i] = s1;
                i = 24;
                k = 23;
                s = "";
                continue;

            case 23:
                as[i] = s1;
                i = 25;
                k = 24;
                s = "";
                continue;

            case 24:
                as[i] = s1;
                break;
            }
            break;
        } while(true);
        textTable = as;
    }
}
