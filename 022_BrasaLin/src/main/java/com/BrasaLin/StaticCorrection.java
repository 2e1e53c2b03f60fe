/*
 * Computes a per-row time correction for the model's primary and secondary tables from layer
 * boundaries and velocities, and stores it in the float column named by staticColumn.
 * applyCorrections runs a fixed sequence: it fills a datum column according to datumType, writes a
 * layer travel time for each row through loadColumns, loadRow and computeLayerCorrection, fills an
 * output column with a fixed or depth-based shift, adds a residual term, and then removes the mean
 * or ties it to another column. Per-row values live in protected fields that loadColumns and
 * loadRow overwrite, so the correction helpers are only meaningful right after those calls on the
 * same table. The constructor also builds two summary tables of per-layer elevation and velocity
 * ranges, and the describe methods turn the settings into text. Errors go to ExceptionMonitor; the
 * processing methods then rethrow them.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.PolygonUsage;
import com.SoldeBex.Shared.Range_Double;

public class StaticCorrection {
	/**
	 * Names the float column that receives the correction in both model tables.
	 * addCorrectionColumn creates it and loadColumns looks it up, so it must be set before
	 * applyCorrections runs.
	 */
	public String staticColumn;
	/**
	 * In AnisotropicFast or AnisotropicSlow mode, loadColumns replaces the velocity column of
	 * layer 0 with an alternate column, but only when the table has that column.
	 */
	public ValidationState velocityMode;
	public Table_Abstract pointTable;
	public Table_Abstract layerTable;
	public DatumType datumType;
	public double elevationDatum;
	public double depthDatum;
	/**
	 * Used by setFromSurface, which reads the model elevation column of layer layerIndex - 1. A
	 * value of 3 therefore copies layer 2's column.
	 */
	public int layerIndex;
	public boolean surfaceLocked;
	/**
	 * upperLimit and upperOffset apply only to the locked LayerSurface datum; lowerLimit and
	 * lowerOffset apply only to the Surface datum.
	 */
	public double upperLimit;
	public double upperOffset;
	public double lowerLimit;
	public double lowerOffset;
	public ElevationMode correctionType;
	public double fixedShift;
	public double velocityValue;
	public double velocityThreshold;
	public double replacementVelocity;
	public MeanMode meanMode;
	public String tieColumnName;
	/**
	 * Accumulated over unflagged rows in computeResiduals. The count starts at a tiny positive
	 * value so the mean division never divides by zero.
	 */
	public double residualSum;
	public double residualCount;
	public double meanResidual;
	/**
	 * Per-layer column indices. Slot j holds the top boundary and the velocity of layer j. There
	 * are 20 slots, so a model with more layers causes an index error that is logged and rethrown.
	 */
	protected int[] elevationColumns;
	protected int[] velocityColumns;
	/**
	 * Set to -9999 by loadColumns when the optional column is missing; loadRow then uses 0 for
	 * that value.
	 */
	protected int depthColumn;
	protected int thicknessColumn;
	protected int correctionColumn;
	protected int elevationColumn;
	protected int outputColumn;
	/**
	 * Hold only the row most recently read by loadRow.
	 */
	protected double[] elevations;
	protected double[] velocities;
	protected double depthValue;
	protected double thicknessValue;
	protected double baseVelocity;
	/**
	 * The surface boundary minus the row's depth, computed by loadRow. A surface of 120 and a
	 * depth of 8 give 112.
	 */
	protected double datumElevation;
	protected double elevationValue;
	protected double outputValue;
	protected int spareIndexM;
	protected int spareIndexN;
	RuntimeFlags model;
	/**
	 * Texts used throughout the class by index, as column names and format patterns. They are
	 * filled once when the class loads.
	 */
	private static final String[] decodedStrings;
	
	static {
		String[] encoded = new String[] {
			"", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", ""
		};
		decodedStrings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			decodedStrings[i] = decodeString(encoded[i]);
		}
	}
	
	/**
	 * Starts from datumType's Description and appends the values that mode uses. Any exception,
	 * including a null datumType, is logged and yields the fallback text at index 20.
	 */
	public String describeDatum() {
		try {
			String description = this.datumType.Description;
			if (this.datumType == DatumType.FixedElevation) {
				return description + decodedStrings[9] + Double.toString(this.elevationDatum);
			}
			if (this.datumType == DatumType.FixedDepth) {
				return description + decodedStrings[9] + Double.toString(this.depthDatum);
			}
			if (this.datumType == DatumType.LayerSurface) {
				if (this.surfaceLocked) {
					return String.format(decodedStrings[21], this.datumType.Description, this.layerIndex, (float)this.upperLimit, (float)this.upperOffset);
				}
				return String.format(decodedStrings[19], this.datumType.Description, this.layerIndex);
			}
			if (this.datumType == DatumType.Surface) {
				return String.format(decodedStrings[18], this.datumType.Description, (float)this.lowerLimit, (float)this.lowerOffset);
			}
			return description;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return decodedStrings[20];
		}
	}
	
	/**
	 * Formats replacementVelocity as a float with the pattern at index 22. If formatting throws,
	 * it returns the text at index 23.
	 */
	public String describeReplacementVelocity() {
		try {
			return String.format(decodedStrings[22], (float)this.replacementVelocity);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return decodedStrings[23];
		}
	}
	
	/**
	 * For the fixed-elevation shift it appends fixedShift. For FixedDepth it appends
	 * velocityValue, and also velocityThreshold when that is 5 or more.
	 */
	public String describeShift() {
		try {
			String description = this.correctionType.Description;
			if (this.correctionType == ElevationMode.FixedElevation) {
				return description + decodedStrings[9] + Double.toString(this.fixedShift);
			}
			if (this.correctionType == ElevationMode.FixedDepth) {
				if (this.velocityThreshold < 5) {
					return description + decodedStrings[9] + Double.toString(this.velocityValue) + decodedStrings[8];
				}
				return description + decodedStrings[9] + Double.toString(this.velocityValue) + decodedStrings[7] + Double.toString(this.velocityThreshold);
			}
			return description;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return decodedStrings[10];
		}
	}
	
	/**
	 * Sets the defaults, adds three columns (a text name and two doubles) to each summary table,
	 * and fills both tables. model is assigned first because both fill methods read it.
	 */
	public StaticCorrection(RuntimeFlags modelRef) {
		this.staticColumn = "";
		this.velocityMode = ValidationState.Normal;
		this.pointTable = new Table_Memory();
		this.layerTable = new Table_Memory();
		this.datumType = DatumType.FixedElevation;
		this.elevationDatum = 0;
		this.depthDatum = 0;
		this.layerIndex = 0;
		this.surfaceLocked = false;
		this.upperLimit = 2000;
		this.upperOffset = 0;
		this.lowerLimit = 2000;
		this.lowerOffset = 1000;
		this.correctionType = ElevationMode.FixedElevation;
		this.fixedShift = 0;
		this.velocityValue = 0;
		this.velocityThreshold = 0;
		this.replacementVelocity = 1000;
		this.meanMode = MeanMode.None;
		this.tieColumnName = "";
		this.residualSum = 0;
		this.residualCount = 1e-20;
		this.meanResidual = 0;
		this.elevationColumns = new int[20];
		this.velocityColumns = new int[20];
		this.elevations = new double[20];
		this.velocities = new double[20];
		
		try {
			this.model = modelRef;
			this.pointTable.column_append(decodedStrings[11], DataType.Text);
			this.pointTable.column_append(decodedStrings[14], DataType.Double);
			this.pointTable.column_append(decodedStrings[13], DataType.Double);
			this.layerTable.column_append(decodedStrings[17], DataType.Text);
			this.layerTable.column_append(decodedStrings[16], DataType.Double);
			this.layerTable.column_append(decodedStrings[15], DataType.Double);
			this.fillElevationRanges();
			this.fillVelocityRanges();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	public RuntimeFlags getModel() {
		return this.model;
	}
	
	/**
	 * Rebuilds layerTable with one row per model layer, holding the layer's name and its velocity
	 * minimum and maximum. The two numbers are written only for a valid range.
	 */
	public void fillVelocityRanges() {
		try {
			int layerCount = this.model.getLayerCount();
			int layerCol = this.layerTable.column_indexOfColumn(decodedStrings[17]);
			int minCol = this.layerTable.column_indexOfColumn(decodedStrings[16]);
			int maxCol = this.layerTable.column_indexOfColumn(decodedStrings[15]);
			this.layerTable.row_clear(true);
			
			int j = 0;
			while (j < layerCount) {
				int row = this.layerTable.row_increment();
				ListItem item = this.model.getLayer(j);
				String name = item.getName();
				this.layerTable.putString(row, layerCol, name);
				Range_Double vRange = item.getStatistics(Metric.Velocity).getRange();
				if (vRange.rangeValid()) {
					this.layerTable.putDouble(row, minCol, vRange.rangeMin());
					this.layerTable.putDouble(row, maxCol, vRange.rangeMax());
				}
				++j;
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * j runs from -1 to layerCount - 2, so layerCount rows are written and the deepest layer gets
	 * no row. With three layers the rows are the overall range, layer 0 and layer 1. Unlike the
	 * velocity table, the range is written without a validity check.
	 */
	public void fillElevationRanges() {
		try {
			int layerCount = this.model.getLayerCount();
			int layerCol = this.pointTable.column_indexOfColumn(decodedStrings[11]);
			int minCol = this.pointTable.column_indexOfColumn(decodedStrings[14]);
			int maxCol = this.pointTable.column_indexOfColumn(decodedStrings[13]);
			this.pointTable.row_clear(true);
			
			// Row -1 describes the overall surface, the following rows the layers.
			int j = -1;
			while (j < layerCount - 1) {
				int row = this.pointTable.row_increment();
				Range_Double eRange;
				if (j == -1) {
					this.pointTable.putString(row, layerCol, decodedStrings[12]);
					eRange = this.model.getElevationRange();
				}
				else {
					ListItem item = this.model.getLayer(j);
					String name = item.getName();
					this.pointTable.putString(row, layerCol, name);
					eRange = item.getStatistics(Metric.Elevation).getRange();
				}
				this.pointTable.putDouble(row, minCol, eRange.rangeMin());
				this.pointTable.putDouble(row, maxCol, eRange.rangeMax());
				++j;
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Resolves the column indices of inputTable into fields; it must be rerun whenever the table
	 * changes. elevationColumns[0] is the surface column. For j of 1 or more, elevationColumns[j]
	 * is the model elevation column of layer j - 1, so boundary j is both the base of layer j - 1
	 * and the top of layer j.
	 */
	protected void loadColumns(Table_Abstract inputTable) throws Exception {
		try {
			int layerCount = this.model.getLayerCount();
			this.correctionColumn = inputTable.column_indexOfColumn(this.staticColumn);
			this.elevationColumn = inputTable.column_indexOfColumn(decodedStrings[2]);
			this.outputColumn = inputTable.column_indexOfColumn(decodedStrings[6]);
			this.thicknessColumn = -9999;
			if (inputTable.column_exists(decodedStrings[1])) {
				this.thicknessColumn = inputTable.column_indexOfColumn(decodedStrings[1]);
			}
			
			this.depthColumn = -9999;
			if (inputTable.column_exists(decodedStrings[4])) {
				this.depthColumn = inputTable.column_indexOfColumn(decodedStrings[4]);
			}
			
			int j = 0;
			while (j < layerCount) {
				String elevationField = decodedStrings[5];
				if (j >= 1) {
					elevationField = this.model.getColumnName(j - 1, Metric.Elevation);
				}
				String velocityField = this.model.getColumnName(j, Metric.Velocity);
				this.elevationColumns[j] = inputTable.column_indexOfColumn(elevationField);
				this.velocityColumns[j] = inputTable.column_indexOfColumn(velocityField);
				++j;
			}
			
			if (this.velocityMode == ValidationState.AnisotropicFast && inputTable.column_exists(decodedStrings[3])) {
				this.velocityColumns[0] = inputTable.column_indexOfColumn(decodedStrings[3]);
			}
			else if (this.velocityMode == ValidationState.AnisotropicSlow && inputTable.column_exists(decodedStrings[0])) {
				this.velocityColumns[0] = inputTable.column_indexOfColumn(decodedStrings[0]);
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * Copies one row's boundaries, velocities, datum-column value and output value into fields.
	 * Thickness and depth become 0 when their column is missing or holds a negative value.
	 */
	protected void loadRow(Table_Abstract inputTable, int row) throws Exception {
		try {
			int layerCount = this.model.getLayerCount();
			int j = 0;
			while (j < layerCount) {
				this.elevations[j] = inputTable.getDouble(row, this.elevationColumns[j]);
				this.velocities[j] = inputTable.getDouble(row, this.velocityColumns[j]);
				++j;
			}
			
			this.elevationValue = inputTable.getDouble(row, this.elevationColumn);
			this.outputValue = inputTable.getDouble(row, this.outputColumn);
			this.thicknessValue = 0;
			if (this.thicknessColumn >= 0) {
				this.thicknessValue = inputTable.getDouble(row, this.thicknessColumn);
			}
			this.thicknessValue = Math.max(this.thicknessValue, 0);
			this.depthValue = 0;
			if (this.depthColumn >= 0) {
				this.depthValue = inputTable.getDouble(row, this.depthColumn);
			}
			this.depthValue = Math.max(this.depthValue, 0);
			this.thicknessValue = 0;
			if (this.thicknessColumn >= 0) {
				this.thicknessValue = inputTable.getDouble(row, this.thicknessColumn);
			}
			this.thicknessValue = Math.max(this.thicknessValue, 0);
			
			this.datumElevation = this.elevations[0] - this.depthValue;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * Returns the layer whose interval contains elevation, using the boundaries from the last
	 * loadRow. With boundaries 100, 80, 50, 20 and four layers, 90 gives 0. For 60, the loop fails
	 * at 80, passes at 50 (j = 2) and returns 1. A value of 10 gives 3. The method needs at least
	 * two layers.
	 */
	protected int findLayerIndex(double elevation) throws Exception {
		try {
			int layerCount = this.model.getLayerCount();
			int baseIndex = layerCount - 1;
			
			if (elevation >= this.elevations[1]) {
				return 0;
			}
			
			if (elevation <= this.elevations[baseIndex]) {
				return baseIndex;
			}
			
			int j = 1;
			while (j < layerCount) {
				if (elevation >= this.elevations[j]) {
					return j - 1;
				}
				++j;
			}
			
			return baseIndex;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * Returns 1000 × height / velocity, summed over the legs between datumElevation and elevation.
	 * If the datum is at or below the deepest boundary, one signed leg at the deepest velocity is
	 * used. For example, datum 40, boundary 50, elevation 0 and velocity 2500 give -16.
	 */
	protected float computeLayerCorrection(double elevation) throws Exception {
		try {
			int surfaceIndex = this.model.getLayerCount() - 1;
			if (this.datumElevation <= this.elevations[surfaceIndex]) {
				double timeValue = 1000 * (elevation - this.datumElevation);
				return (float)(timeValue / this.velocities[surfaceIndex]);
			}
			
			double currentZ = this.datumElevation;
			float weatheringTime = 0;
			
			// Part of the path above the weathering base travels at the weathering velocity.
			if (this.thicknessValue >= 1) {
				double weatheringBase = this.elevations[0] - this.thicknessValue;
				if (currentZ > weatheringBase) {
					weatheringTime = (float)(1000 * (currentZ - weatheringBase) / this.baseVelocity);
					currentZ = weatheringBase;
				}
			}
			
			double adjustedTime = 0;
			double nextZ;
			
			// Crosses each boundary below the current height and charges the interval above
			// boundary k at the velocity of layer k - 1. With boundaries 100, 80, 50, velocities
			// 500, 1500, 2500 and datum 95, this adds 30 and then 20, ending at 50.
			int k = 1;
			while (k <= surfaceIndex) {
				if (currentZ > this.elevations[k]) {
					nextZ = 1000 * (currentZ - this.elevations[k]);
					adjustedTime += nextZ / this.velocities[k - 1];
					currentZ = this.elevations[k];
				}
				++k;
			}
			
			// This final leg is signed. Continuing the example, elevation 0 adds 20 for a result
			// of -70, while elevation 60 subtracts 4 for a result of -46.
			nextZ = 1000 * (this.elevations[surfaceIndex] - elevation);
			double scale = nextZ / this.velocities[surfaceIndex];
			return -(float)(weatheringTime + adjustedTime + scale);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	protected float computeVelocityCorrection(double elevation) throws Exception {
		try {
			float correctionTime = 0;
			if (this.thicknessValue >= 1) {
				double adjustedDatum = this.elevations[0] - this.thicknessValue;
				if (this.datumElevation > adjustedDatum) {
					double timeValue = 1000 * (this.datumElevation - adjustedDatum);
					correctionTime = (float)(timeValue / this.baseVelocity);
				}
				else {
					double fallbackTime = 1000 * (this.datumElevation - adjustedDatum);
					correctionTime = (float)(fallbackTime / this.velocities[0]);
				}
				this.datumElevation = adjustedDatum;
			}
			
			int startIndex = this.findLayerIndex(this.datumElevation);
			int endIndex = this.findLayerIndex(elevation);
			
			if (startIndex == endIndex) {
				double scale = 1000 * (elevation - this.datumElevation);
				return (float)(scale / this.velocities[endIndex]);
			}
			
			if (startIndex > endIndex) {
				float topTime = (float)(1000 * (this.elevations[startIndex] - this.datumElevation) / this.velocities[startIndex]);
				float bottomTime = (float)(1000 * (elevation - this.elevations[endIndex + 1]) / this.velocities[endIndex]);
				float innerTime = 0;
				
				int iIndex = endIndex + 1;
				while (iIndex < startIndex) {
					innerTime += (float)(1000 * (this.elevations[iIndex] - this.elevations[iIndex + 1]) / this.velocities[iIndex]);
					++iIndex;
				}
				
				return innerTime + topTime + bottomTime;
			}
			
			float topTime = (float)(1000 * (this.elevations[endIndex] - elevation) / this.velocities[endIndex]);
			float bottomTime = (float)(1000 * (this.datumElevation - this.elevations[startIndex + 1]) / this.velocities[startIndex]);
			float innerTime = 0;
			
			int k = startIndex + 1;
			while (k < endIndex) {
				innerTime += (float)(1000 * (this.elevations[k] - this.elevations[k + 1]) / this.velocities[k]);
				++k;
			}
			
			return -(innerTime + bottomTime + topTime + correctionTime);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * Each step reads the columns the previous step wrote, so reordering the steps changes the
	 * results. Listeners are notified after each column is finished.
	 */
	public void applyCorrections() throws Exception {
		try {
			Session session = Session.getInstance();
			
			this.baseVelocity = session.getWeatheringVelocity();
			this.model.initColumn(decodedStrings[6], -999999);
			this.model.initColumn(decodedStrings[2], -999999);
			// The correction column must exist before applyVelocityCorrection, because loadColumns
			// looks it up by staticColumn.
			this.addCorrectionColumn(this.model.getSecondaryTable());
			this.addCorrectionColumn(this.model.getPrimaryTable());
			
			if (this.datumType == DatumType.FixedDepth) {
				this.applyElevationDatum(this.model.getSecondaryTable());
				this.applyElevationDatum(this.model.getPrimaryTable());
			}
			else if (this.datumType == DatumType.Surface) {
				this.applyLowerLimit();
			}
			else if (this.datumType == DatumType.LayerSurface) {
				if (!this.surfaceLocked) {
					this.setFromSurface(this.model.getSecondaryTable());
					this.setFromSurface(this.model.getPrimaryTable());
				}
				else {
					this.applyUpperLimit();
				}
			}
			else {
				// FixedElevation, and any datum type not handled above, writes the constant
				// elevationDatum to every row.
				this.model.initColumn(decodedStrings[2], this.elevationDatum);
			}
			
			this.model.getChangeNotifier().columnChanged(this.model.getPrimaryTable(), decodedStrings[2]);
			this.model.getChangeNotifier().columnChanged(this.model.getSecondaryTable(), decodedStrings[2]);
			// Replaces the zeroes with computeLayerCorrection for each row, using the datum column
			// just filled as the target elevation.
			this.applyVelocityCorrection(this.model.getPrimaryTable());
			this.applyVelocityCorrection(this.model.getSecondaryTable());
			this.residualSum = 0;
			this.residualCount = 1e-40;
			if (this.correctionType == ElevationMode.FixedElevation) {
				this.applyFixedShift(this.model.getSecondaryTable());
				this.applyFixedShift(this.model.getPrimaryTable());
			}
			else {
				this.applyDepthShift(this.model.getSecondaryTable());
				this.applyDepthShift(this.model.getPrimaryTable());
				// This filter runs only when velocityThreshold is above 3, after both tables have
				// their output values.
				if (this.velocityThreshold > 3) {
					this.model.filterColumn(decodedStrings[6], -99999999, this.velocityThreshold, PolygonUsage.NotUsed);
				}
			}
			
			this.model.getChangeNotifier().columnChanged(this.model.getPrimaryTable(), decodedStrings[6]);
			this.model.getChangeNotifier().columnChanged(this.model.getSecondaryTable(), decodedStrings[6]);
			this.computeResiduals(this.model.getSecondaryTable());
			this.computeResiduals(this.model.getPrimaryTable());
			// When no row is counted the sum stays 0, so the mean is 0.
			this.meanResidual = this.residualSum / this.residualCount;
			
			// Subtracts the mean from every row, flagged or not, so the counted rows then average
			// 0.
			if (this.meanMode == MeanMode.ZeroMean) {
				this.removeMeanResidual(this.model.getSecondaryTable());
				this.removeMeanResidual(this.model.getPrimaryTable());
			}
			else if (this.meanMode == MeanMode.TieToAnother) {
				// Shifts both tables so the counted mean equals the tie column's mean in the
				// primary table. A tie mean of 12 and a meanResidual of 5 add 7 to every row.
				// Nothing changes if the primary table lacks the tie column.
				if (this.model.getPrimaryTable().column_exists(this.tieColumnName)) {
					double userValue = this.model.columnMean(this.tieColumnName, -1e20, 1e20);
					double shift = userValue - this.meanResidual;
					this.addToCorrection(this.model.getPrimaryTable(), (float)shift);
					this.addToCorrection(this.model.getSecondaryTable(), (float)shift);
				}
			}
			
			this.model.getChangeNotifier().columnChanged(this.model.getSecondaryTable(), this.staticColumn);
			this.model.getChangeNotifier().columnChanged(this.model.getPrimaryTable(), this.staticColumn);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	public void applyFixedShift(Table_Abstract inputTable) throws Exception {
		try {
			this.loadColumns(inputTable);
			
			int row = 0;
			while (row < inputTable.row_count()) {
				inputTable.putDouble(row, this.outputColumn, this.fixedShift);
				++row;
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * The output for each row is the surface boundary minus velocityValue; a surface of 120 and a
	 * velocityValue of 15 give 105.
	 */
	public void applyDepthShift(Table_Abstract inputTable) throws Exception {
		try {
			this.loadColumns(inputTable);
			
			int row = 0;
			while (row < inputTable.row_count()) {
				this.loadRow(inputTable, row);
				double baseline = inputTable.getDouble(row, this.elevationColumns[0]);
				this.outputValue = baseline - this.velocityValue;
				inputTable.putDouble(row, this.outputColumn, this.outputValue);
				++row;
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * Adds 1000 × (output − datum-column value) / replacementVelocity to each row's correction. An
	 * output of 110, a datum of 100 and a velocity of 1000 add 10. Rows whose flag is true are
	 * still updated but are left out of the sum and the count.
	 */
	public void computeResiduals(Table_Abstract inputTable) throws Exception {
		try {
			this.loadColumns(inputTable);
			float highestValue = -1000000;
			float lowestValue = 1000000;
			int solverCol = 0;
			int flagColumn = inputTable.column_indexOfColumn(decodedStrings[24]);
			
			int row = 0;
			while (row < inputTable.row_count()) {
				this.loadRow(inputTable, row);
				double velocityResidual = 1000 * (this.outputValue - this.elevationValue) / this.replacementVelocity;
				float finalValue = inputTable.getFloat(row, this.correctionColumn) + (float)velocityResidual;
				if (!inputTable.getBool(row, flagColumn)) {
					this.residualSum += finalValue;
					this.residualCount += 1;
				}
				inputTable.putFloat(row, this.correctionColumn, finalValue);
				++row;
			}
			
			String reportLine = String.format(decodedStrings[25], lowestValue, highestValue, solverCol);
			System.out.println(reportLine);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * Used by the tie step, which applies the same shift to both tables.
	 */
	public void addToCorrection(Table_Abstract inputTable, float value) throws Exception {
		try {
			this.loadColumns(inputTable);
			
			int row = 0;
			while (row < inputTable.row_count()) {
				float newValue = inputTable.getFloat(row, this.correctionColumn) + value;
				inputTable.putFloat(row, this.correctionColumn, newValue);
				++row;
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * Relies on meanResidual, which is set only after both tables have been through
	 * computeResiduals.
	 */
	public void removeMeanResidual(Table_Abstract inputTable) throws Exception {
		try {
			this.loadColumns(inputTable);
			
			int row = 0;
			while (row < inputTable.row_count()) {
				float correctedValue = inputTable.getFloat(row, this.correctionColumn) - (float)this.meanResidual;
				inputTable.putFloat(row, this.correctionColumn, correctedValue);
				++row;
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * Copies the layer boundary into the datum column, passes that column to the model filter with
	 * max(upperLimit, 1), and then passes -upperOffset to offsetColumn. The copy must come first
	 * because the filter and the offset act on the whole column.
	 */
	public void applyUpperLimit() throws Exception {
		try {
			Session.getInstance();
			this.setFromSurface(this.model.getSecondaryTable());
			this.setFromSurface(this.model.getPrimaryTable());
			double minValue = Math.max(this.upperLimit, 1);
			this.model.filterColumn(decodedStrings[2], -99999999, minValue, PolygonUsage.NotUsed);
			this.model.offsetColumn(decodedStrings[2], -this.upperOffset);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * Follows the same sequence for the Surface datum, starting from the surface column. With the
	 * defaults, the filter receives 2000 and the offset receives -1000.
	 */
	public void applyLowerLimit() throws Exception {
		try {
			Session.getInstance();
			this.copyElevationToOutput(this.model.getSecondaryTable());
			this.copyElevationToOutput(this.model.getPrimaryTable());
			double maxValue = Math.max(this.lowerLimit, 1);
			this.model.filterColumn(decodedStrings[2], -99999999, maxValue, PolygonUsage.NotUsed);
			this.model.offsetColumn(decodedStrings[2], -this.lowerOffset);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * Despite the method name, the copy targets the datum column, taking each row's value from the
	 * surface boundary column.
	 */
	public void copyElevationToOutput(Table_Abstract inputTable) throws Exception {
		try {
			int elevationCol = inputTable.column_indexOfColumn(decodedStrings[2]);
			int surfaceCol = inputTable.column_indexOfColumn(decodedStrings[5]);
			
			int row = 0;
			while (row < inputTable.row_count()) {
				double baseValue = inputTable.getDouble(row, surfaceCol);
				inputTable.putDouble(row, elevationCol, baseValue);
				++row;
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * Copies the model elevation column of layer layerIndex - 1, which is the top boundary of
	 * layer layerIndex in loadColumns' numbering, into the datum column.
	 */
	public void setFromSurface(Table_Abstract inputTable) throws Exception {
		try {
			int targetCol = inputTable.column_indexOfColumn(decodedStrings[2]);
			int previousLayer = this.layerIndex - 1;
			int sourceCol = inputTable.column_indexOfColumn(this.model.getColumnName(previousLayer, Metric.Elevation));
			
			int row = 0;
			while (row < inputTable.row_count()) {
				double copied = inputTable.getDouble(row, sourceCol);
				inputTable.putDouble(row, targetCol, copied);
				++row;
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * computeLayerCorrection reads only fields, so loadColumns must run before the loop and
	 * loadRow once per row.
	 */
	public void applyVelocityCorrection(Table_Abstract inputTable) throws Exception {
		try {
			this.loadColumns(inputTable);
			
			int row = 0;
			while (row < inputTable.row_count()) {
				this.loadRow(inputTable, row);
				float totalCorrection = this.computeLayerCorrection(this.elevationValue);
				inputTable.putFloat(row, this.correctionColumn, totalCorrection);
				++row;
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * The datum column becomes layer 0's elevation column minus depthDatum; 120 and 8 give 112.
	 */
	public void applyElevationDatum(Table_Abstract inputTable) throws Exception {
		try {
			this.loadColumns(inputTable);
			int elevationCol = inputTable.column_indexOfColumn(decodedStrings[2]);
			int elevationCol0 = inputTable.column_indexOfColumn(Pecos.getColNameElev(0));
			
			int row = 0;
			while (row < inputTable.row_count()) {
				double adjustedValue = inputTable.getDouble(row, elevationCol0) - this.depthDatum;
				inputTable.putDouble(row, elevationCol, adjustedValue);
				++row;
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * Zeroes every row of the new column so the later steps start from a defined value.
	 */
	protected void addCorrectionColumn(Table_Abstract inputTable) throws Exception {
		try {
			int targetCol = inputTable.column_append(this.staticColumn, DataType.Float);
			
			int row = 0;
			while (row < inputTable.row_count()) {
				inputTable.putFloat(row, targetCol, 0);
				++row;
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	// Undoes the repeating five-value XOR mask of the string table.
	private static String decodeString(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 14;
					break;
				case 1:
					key = 6;
					break;
				case 2:
					key = 77;
					break;
				case 3:
					key = 50;
					break;
				default:
					key = 110;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
}
