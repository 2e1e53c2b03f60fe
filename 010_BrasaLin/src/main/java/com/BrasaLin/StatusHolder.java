package com.BrasaLin;

import com.ChangeEvent2;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.PolygonUsage;
import com.SoldeBex.Data.Table_Memory;

/**
 * Holds the settings for the layer based elevation corrections and applies
 * them to the data tables of the owner.
 */
public class StatusHolder {

	public String label;
	
	public Status anisotropy;
	
	public Table_Abstract primaryTable;

	public Table_Abstract secondaryTable;
	
	public ElevationMode elevationMode;
	
	public double fixedElevationValue;
	
	public double fixedDepthValue;
	
	public int layerCount;
	
	public boolean bounded;
	
	public double upperLimit;
	
	public double upperOffset;
	
	public double lowerLimit;
	
	public double lowerOffset;
	
	public DepthMode depthMode;
	
	public double referenceValue;
	
	public double depthModeValue;
	
	public double layerSpacing;
	
	public double segmentLength;
	
	public AdjustmentMode adjustmentMode;
	
	public String tieLayerName;
	
	public double weightedSum;
		
	public double weightTotal;
	
	public double mean;
	
	Prefs owner;
	
	protected int[] elevationColumns;
	
	protected int[] velocityColumns;
	
	protected int secondaryColumn;
	
	protected int anchorColumn;
	
	protected int depthColumn;
	
	protected int stationColumn;
	
	protected int elevationColumn;
		
	protected double[] layerElevations;
	
	protected double[] layerRates;
		
	protected double gapValue;
	
	protected double anchorValue;
	
	protected double scale;
	
	protected double currentElevation;
	
	protected double stationValue;
	
	protected double elevationValue;
	
	protected int pendingIndex;
	
	protected int pendingCount;
	
	private static final String[] strings;
	
	static {
		
		// Encoded texts, decoded with a repeating five value XOR key.
		
		final String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", ""
		};
		
		strings = new String[encoded.length];
		
		for (int n = 0; n < encoded.length; n++) {
			
			final char[] chars = encoded[n].toCharArray();
			
			for (int c = 0; c < chars.length; c++) {
				
				int mask;
				
				switch (c % 5) {
					case 0:
						mask = 105;
						break;
					case 1:
						mask = 114;
						break;
					case 2:
						mask = 31;
						break;
					case 3:
						mask = 9;
						break;
					default:
						mask = 63;
						break;
				}
				
				chars[c] = (char) (chars[c] ^ mask);
			}
			
			strings[n] = new String(chars).intern();
		}
	}
	
	/**
	 * Returns a string that describes the elevation mode.
	 */
	public String describeElevation() {

		try {
			
			ElevationMode mode = elevationMode;
			
			String result = mode.Description;
					
			if (elevationMode == ElevationMode.FixedElevation) {
				
				result += strings[9] + Double.toString(fixedElevationValue);
				
			} else if (elevationMode == ElevationMode.FixedDepth) {
																
				result += strings[9] + Double.toString(fixedDepthValue);
				
			} else if (elevationMode == ElevationMode.LayerSurface) {
				
				if (!bounded)
					result = String.format(strings[18], elevationMode.Description, layerCount);				
				else
					result = String.format(strings[19], elevationMode.Description, layerCount,
								(float) upperLimit, (float) upperOffset);

			} else if (elevationMode == ElevationMode.Surface) {
				
				result = String.format(strings[20], elevationMode.Description,
							(float) lowerLimit, (float) lowerOffset);
				
			}
		
			return result;	
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		
		return strings[21];
	}
	
	/**
	 * Describes the segment length.
	 */
	public String describeSpacing() {

		try {
			
			return String.format(strings[15], (float) this.segmentLength);
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
				
		return strings[16];
	}

	/**
	 * Describes the depth mode.
	 */
	public String describeDepth() {

		String result = null;
		
		try {
	
			result = depthMode.Description;
			
			if (depthMode == DepthMode.FixedElevation) {
				
				result += strings[9] + Double.toString(depthModeValue);
				
			}
				
			if (depthMode == DepthMode.FixedDepth) {
					
				if (this.layerSpacing < 5.0) {
					
					result += strings[9] + Double.toString(referenceValue) + strings[11];
					
				} else {
					result += strings[9] + Double.toString(referenceValue) + strings[12] + Double.toString(layerSpacing);
				}
			}
		
			return result;
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			result = strings[10];
		}
		
		return result;
	}

	public StatusHolder(Prefs owner) {
		
		try {
					
			this.label = "";
			this.anisotropy = Status.Normal;
			this.primaryTable = new Table_Memory();
			this.secondaryTable = new Table_Memory();
			this.elevationMode = ElevationMode.FixedElevation;
			this.fixedElevationValue = 0.0;
			this.fixedDepthValue = 0.0;
			this.layerCount = 0;
			this.bounded = false;
			this.upperLimit = 2000.0;
			this.upperOffset = 0.0;
			this.lowerLimit = 2000.0;
			this.lowerOffset = 1000.0;
			this.depthMode = DepthMode.FixedElevation;
			this.depthModeValue = 0.0;
			this.referenceValue = 0.0;
			this.layerSpacing = 0.0;
			this.segmentLength = 1000.0;
			this.adjustmentMode = AdjustmentMode.None;
			this.tieLayerName = "";
			this.weightedSum = 0.0;
			this.weightTotal = 1E-20;
			this.mean = 0.0;
			this.elevationColumns = new int[20];
			this.velocityColumns =  new int[20];
			this.layerElevations = new double[20];
			this.layerRates = new double[20];
			
			this.owner = owner;			
			this.primaryTable.column_append(strings[7], DataType.Text);
			this.primaryTable.column_append(strings[5], DataType.Double);
			this.primaryTable.column_append(strings[8], DataType.Double);
			this.secondaryTable.column_append(strings[4], DataType.Text);
			this.secondaryTable.column_append(strings[3], DataType.Double);
			this.secondaryTable.column_append(strings[2], DataType.Double);
			this.fillPrimaryTable();
			this.fillSecondaryTable();							
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Returns the owner of these settings.
	 */
	public Prefs getOwner() {
		
		return this.owner;
	}
	
	/**
	 * Fills the secondary table with the velocity values of each layer.
	 */
	public void fillSecondaryTable() {
		
		try {
			
			final int layerCount = this.owner.getLayerCount();

			final int layerNameColumn = this.secondaryTable.column_indexOfColumn(strings[4]);

			final int velocityColumn = this.secondaryTable.column_indexOfColumn(strings[3]);

			final int anchorColumn = this.secondaryTable.column_indexOfColumn(strings[2]);

			this.secondaryTable.clear(true);

			for (int n = 0; n < layerCount; n++) {
				
				final int row = this.secondaryTable.row_increment();

				final Layer layer = this.owner.getLayer(n);

				final String name = layer.getName();

				this.secondaryTable.putDouble(row, layerNameColumn, name);

				final ChangeEvent2 changeEvent = layer.getColumn(ColumnRole.Velocity).getChange();

				if (changeEvent.isValid()) {

					this.secondaryTable.setValue(row, velocityColumn, changeEvent.getFirst());

					this.secondaryTable.setValue(row, anchorColumn, changeEvent.getSecond());

				}

			}
					
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Fills the primary table.
	 */
	public void fillPrimaryTable() {
		
		try {
			
			int layerCount = this.owner.getLayerCount();

			int layerCol = this.primaryTable.column_indexOfColumn(strings[7]);

			int elevCol = this.primaryTable.column_indexOfColumn(strings[5]);

			int diffCol = this.primaryTable.column_indexOfColumn(strings[8]);

			this.primaryTable.clear(true);

			for (int n = -1; n < layerCount - 1; n++) {

				final int row = this.primaryTable.row_increment();

				ChangeEvent2 changeEvent = null;

				if (n == -1) {

					this.primaryTable.putDouble(row, layerCol, strings[6]);

					changeEvent = this.owner.getSurfaceChange();

				} else {

					final Layer layer = this.owner.getLayer(n);

					final String name = layer.getName();

					this.primaryTable.putDouble(row, layerCol, name);

					changeEvent = layer.getColumn(ColumnRole.Elevation).getChange();

				}

				this.primaryTable.setValue(row, elevCol, changeEvent.getFirst());

				this.primaryTable.setValue(row, diffCol, changeEvent.getSecond());
			
			}
				
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Associates the internal index positions and values with
	 * actual columns in the active table.
	 */
	protected void loadColumns(Table_Abstract table) throws Exception {
		
		try {

			final int layerCount = this.owner.getLayerCount();

			this.depthColumn = table.column_indexOfColumn(this.label);

			this.stationColumn = table.column_indexOfColumn(strings[0]);

			this.elevationColumn = table.column_indexOfColumn(strings[17]);

			// Optional columns, -9999 when missing.

			this.anchorColumn = -9999;

			if (table.column_exists(strings[22]))
				this.anchorColumn = table.column_indexOfColumn(strings[22]);

			this.anchorColumn = -9999;

			if (table.column_exists(strings[22]))
				this.anchorColumn = table.column_indexOfColumn(strings[22]);

			this.secondaryColumn = -9999;

			if (table.column_exists(strings[25]))
				this.secondaryColumn = table.column_indexOfColumn(strings[25]);

			// Find the elevations and velocities.

			for (int n = 0; n < layerCount; n++) {

				final String elevationKey = (n == 0) ? strings[1] : this.owner.getColumnName(n - 1, ColumnRole.Elevation);

				final String velocityKey = this.owner.getColumnName(n, ColumnRole.Velocity);

				this.elevationColumns[n] = table.column_indexOfColumn(elevationKey);

				this.velocityColumns[n] = table.column_indexOfColumn(velocityKey);

			}

			// Anisotropy replaces the velocity column of the first layer.

			if (this.anisotropy == Status.AnisotropicFast) {

				if (table.column_exists(strings[24]))
					this.velocityColumns[0] = table.column_indexOfColumn(strings[24]);

			} else if (this.anisotropy == Status.AnisotropicSlow) {

				if (table.column_exists(strings[23]))
					this.velocityColumns[0] = table.column_indexOfColumn(strings[23]);

			}
									
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * Loads layer elevations, velocities and the other column values of the given row.
	 */
	protected void loadLayerValues(Table_Abstract table, int currentRow) throws Exception {
		
		try {
		
			final int layerCount = this.owner.getLayerCount();

			for (int n = 0; n < layerCount; n++) {

				this.layerElevations[n] = table.getDouble(currentRow, this.elevationColumns[n]);

				this.layerRates[n] = table.getDouble(currentRow, this.velocityColumns[n]);

			}

			// Read the station and elevation columns.

			this.stationValue = table.getDouble(currentRow, this.stationColumn);

			this.elevationValue = table.getDouble(currentRow, this.elevationColumn);

			this.anchorValue = 0.0;

			if (this.anchorColumn >= 0)
				this.anchorValue = table.getDouble(currentRow, this.anchorColumn);

			this.anchorValue = Math.max(this.anchorValue, 0.0);

			this.gapValue = 0.0;

			if (this.secondaryColumn >= 0)
				this.gapValue = table.getDouble(currentRow, this.secondaryColumn);

			this.gapValue = Math.max(this.gapValue, 0.0);

			// Anchor value and starting elevation.

			this.anchorValue = 0.0;

			if (this.anchorColumn >= 0)
				this.anchorValue = table.getDouble(currentRow, this.anchorColumn);

			this.anchorValue = Math.max(this.anchorValue, 0.0);

			this.currentElevation = this.layerElevations[0] - this.gapValue;
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * Finds which layer contains the given elevation value.
	 * 
	 * @param value The value to search for.
	 */
	protected int findLayerIndex(double value) throws Exception {
		
		try {

			final int layerCount = this.owner.getLayerCount();

			final int lastIndex = layerCount - 1;

			// Values above the second or below the last layer elevation.

			if (value >= this.layerElevations[1])
				return 0;

			if (value <= this.layerElevations[lastIndex])
				return lastIndex;

			for (int n = 1; n < layerCount; n++) {

				if (value >= this.layerElevations[n])
					return n - 1;

			}
			
			return lastIndex;
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);			
			throw e;
		}
	}
	
	/**
	 * Computes the delay from the current elevation to the given elevation.
	 * 
	 * @param trialElevation The station elevation that terminates the segment.
	 * 
	 * @return Value of the latency.
	 */
	protected float computeSlope(double trialElevation) throws Exception {

		try {
			
			final int lastIndex = this.owner.getLayerCount() - 1;

			// Process base case where the start is below the bottom layer.

			if (this.currentElevation <= this.layerElevations[lastIndex]) {

				double numerator = 1000.0 * (trialElevation - this.currentElevation);

				double denominator = this.layerRates[lastIndex];

				double result = numerator / denominator;

				return (float) result;
			}

			// Part above the anchor depth uses the scale value.
			
			double startValue = this.currentElevation;

			float datumSlope = 0.0F;

			int startLayer = 1;

			if (this.anchorValue >= 1.0) {

				final double boundary = this.layerElevations[0] - this.anchorValue;

				if (startValue > boundary) {

					double numerator = 1000.0 * (this.currentElevation - boundary);

					double denominator = this.scale;

					double result = numerator / denominator;

					datumSlope = (float) result;

					startValue = boundary;

				}

			}

			// Sum the delays through each layer crossed.

			double sum = 0.0;

			for (int n = startLayer; n <= lastIndex; n++) {

				if (startValue > this.layerElevations[n]) {

					double numerator = 1000.0 * (startValue - this.layerElevations[n]);

					double denominator = this.layerRates[n - 1];

					double term = numerator / denominator;

					sum += term;

					startValue = this.layerElevations[n];

				}

			}

			// Delay from the bottom layer to the given elevation.

			double numerator = 1000.0 * (this.layerElevations[lastIndex] - trialElevation);

			double denominator = this.layerRates[lastIndex];

			double lastTerm = numerator / denominator;

			double result = datumSlope + sum + lastTerm;

			return -(float) result;
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			
			throw e;
		}				
	}

	/**
	 * Computes the headLoss from the start position to the given elevation.
	 * 
	 * @param cutOff The station elevation that terminates the segment.
	 * 
	 * @return Value of the latency.
	 */
	protected float computeHeadLoss(double cutOff) throws Exception {

		try {

			float datumSlave = 0.0F;

			if (this.anchorValue >= 1.0) {

				final double boundary = this.layerElevations[0] - this.anchorValue;

				if (this.currentElevation > boundary) {
					
					datumSlave = (float) (1000.0 * (this.currentElevation - boundary) / this.scale);

				} else
					datumSlave = (float) (1000.0 * (this.currentElevation - boundary) / this.layerRates[0]);

				this.currentElevation = boundary;

			}

			int startLayer = this.findLayerIndex(this.currentElevation);

			int lastLayer = this.findLayerIndex(cutOff);

			if (startLayer == lastLayer)
				return (float) (1000.0 * (cutOff - this.currentElevation) / this.layerRates[lastLayer]);

			if (startLayer > lastLayer) {

				final float endPart = (float) (1000.0 * (this.layerElevations[startLayer] - this.currentElevation) / this.layerRates[startLayer]);

				final float startPart = (float) (1000.0 * (cutOff - this.layerElevations[lastLayer + 1]) / this.layerRates[lastLayer]);

				float sum = 0.0F;

				for (int n = lastLayer + 1; n < startLayer; n++) {

					sum += (float) (1000.0 * (this.layerElevations[n] - this.layerElevations[n + 1]) / this.layerRates[n]);

				}

				return sum + endPart + startPart;
			}

			else {

				final float endPart = (float) (1000.0 * (this.layerElevations[lastLayer] - cutOff) / this.layerRates[lastLayer]);

				final float startPart = (float) (1000.0 * (this.currentElevation - this.layerElevations[startLayer + 1]) / this.layerRates[startLayer]);

				float sum = 0.0F;

				for (int n = startLayer + 1; n < lastLayer; n++) {

					sum += (float) (1000.0 * (this.layerElevations[n] - this.layerElevations[n + 1]) / this.layerRates[n]);

				}

				return -(sum + startPart + endPart + datumSlave);				
			}
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			
			throw e;
		}
	}
	
	/**
	 * Computes the corrections and writes them to both data tables of the owner.
	 */
	public void calculate() throws Exception {
			
		try {
			
			AppContext context = AppContext.getInstance();
									
			// Apply initial conditions.

			this.scale = context.getScale();

			this.owner.fillColumn(strings[17], -999999.0);

			this.owner.fillColumn(strings[0], -999999.0);

			// Create the result columns.

			this.clearColumn(this.owner.getSecondaryData());

			this.clearColumn(this.owner.getPrimaryData());

			// Set the working elevation column.

			if (this.elevationMode == ElevationMode.FixedDepth) {
				
				this.subtractFixedDepth(this.owner.getSecondaryData());

				this.subtractFixedDepth(this.owner.getPrimaryData());
				
			} else if (this.elevationMode == ElevationMode.Surface) {
				
				this.setLowerLimit();
				
			} else if (this.elevationMode == ElevationMode.LayerSurface) {
				
				if (!this.bounded) {
					
					this.copyBottomElevation(this.owner.getSecondaryData());
					
					this.copyBottomElevation(this.owner.getPrimaryData());
														
				} else {
																		
					this.setUpperLimit();							
					
				}
				
			} else {

				this.owner.fillColumn(strings[0], this.fixedElevationValue);
				
			}
	
			this.owner.getNotifier().columnChanged(this.owner.getPrimaryData(), strings[0]);
			
			this.owner.getNotifier().columnChanged(this.owner.getSecondaryData(), strings[0]);

			// Compute the delay to the working elevation.

			this.computeVelocityColumn(this.owner.getPrimaryData());
			
			this.computeVelocityColumn(this.owner.getSecondaryData());

			this.weightedSum = 0.0;
			
			this.weightTotal = 1E-40;

			// Set the datum elevation column.
			
			if (this.depthMode == DepthMode.FixedElevation) {
				
				this.applyFixedDepth(this.owner.getSecondaryData());

				this.applyFixedDepth(this.owner.getPrimaryData());
				
			} else {

				this.applyReference(this.owner.getSecondaryData());

				this.applyReference(this.owner.getPrimaryData());				

				if (this.layerSpacing > 3.0) {
					
					this.owner.filterColumn(strings[17], -9.9999999E07, this.layerSpacing, PolygonUsage.NotUsed);
				}
			}

			this.owner.getNotifier().columnChanged(this.owner.getPrimaryData(), strings[17]);
			
			this.owner.getNotifier().columnChanged(this.owner.getSecondaryData(), strings[17]);
			
			this.computeWeightedMean(this.owner.getSecondaryData());
			
			this.computeWeightedMean(this.owner.getPrimaryData());
			
			this.mean = this.weightedSum / this.weightTotal;

			if (this.adjustmentMode == AdjustmentMode.ZeroMean) {
				
				this.removeMean(this.owner.getSecondaryData());
				
				this.removeMean(this.owner.getPrimaryData());
				
			} else if (this.adjustmentMode == AdjustmentMode.TieToAnother) {
				
				if (this.owner.getPrimaryData().hasColumn(this.tieLayerName)) {
					
					final double tieValue = this.owner.getColumnMean(this.tieLayerName, -1E20, 1E20) - this.mean;
					
					this.shiftDepth(this.owner.getPrimaryData(), (float) tieValue);
					
					this.shiftDepth(this.owner.getSecondaryData(), (float) tieValue);
					
				}
				
			}
			
			this.owner.getNotifier().columnChanged(this.owner.getSecondaryData(), this.label);
			
			this.owner.getNotifier().columnChanged(this.owner.getPrimaryData(), this.label);
						
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * Sets the elevation column to the value of the fixed elevation depth mode.
	 * 
	 * @param table The active data table.
	 */
	public void applyFixedDepth(Table_Abstract table) throws Exception {

		try {
			
			this.loadColumns(table);
			
			for (int n = 0; n < table.row_count(); n++) {

				table.putDouble(n, this.elevationColumn, this.depthModeValue);
			}
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);						
			
			throw e;
		}
	}
		
	/**
	 * Sets the elevation column to the first layer elevation less the reference value.
	 * 
	 * @param table The active data table.
	 */
	public void applyReference(Table_Abstract table) throws Exception {

		try {
			
			this.loadColumns(table);

			for (int n = 0; n < table.row_count(); n++) {

				this.loadLayerValues(table, n);

				final double result = table.getDouble(n, this.elevationColumns[0]) - this.referenceValue;

				this.elevationValue = result;

				table.putDouble(n, this.elevationColumn, this.elevationValue);
			}
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);						
			
			throw e;
		}
	}
	
	/**
	 * Adds the datum delay to the depth column and accumulates the sum and
	 * count of the rows that are not excluded.
	 * 
	 * @param table The table to operate.
	 */
	public void computeWeightedMean(Table_Abstract table) throws Exception {

		try {
			
			this.loadColumns(table);

			float minValue = 1E06F;
			float maxValue = -1E06F;
			
			int removeCount = 0;
			
			final int removeColumn = table.column_indexOfColumn(strings[14]);

			for (int n = 0; n < table.row_count(); n++) {

				this.loadLayerValues(table, n);

				final double distance = 1000.0 * (this.elevationValue - this.stationValue) / this.segmentLength;

				final float depth = table.getFloat(n, this.depthColumn) + (float) distance;

				if (!table.getBool(n, removeColumn)) {

					this.weightedSum += depth;

					this.weightTotal += 1.0;

				}

				table.putDouble(n, this.depthColumn, depth);
			}

			final String format = strings[13];

			final String message = String.format(format, minValue, maxValue, removeCount);

			System.out.println(message);
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);			
			
			throw e;
		}
	}

	/**
	 * Shifts the depth values by the provided offset.
	 * 
	 * @param table The active table to process.
	 * @param offset The value to apply to each depth value.
	 */
	public void shiftDepth(Table_Abstract table, float offset) throws Exception {

		try {
			
			this.loadColumns(table);

			for (int n = 0; n < table.row_count(); n++) {

				final float result = table.getFloat(n, this.depthColumn) + offset;

				table.putDouble(n, this.depthColumn, result);

			}			
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);						
			
			throw e;
		}
	}
	
	/**
	 * Subtracts the mean from all the values in the depth column.
	 * 
	 * @param table The table to process.
	 */
	public void removeMean(Table_Abstract table) throws Exception {

		try {
			
			this.loadColumns(table);
			
			for (int n = 0; n < table.row_count(); n++) {

				final float result = table.getFloat(n, this.depthColumn) - (float) this.mean;
				
				table.putDouble(n, this.depthColumn, result);
			}				
		
		} catch (Exception e) {
			ExceptionMonitor.add(e);						
			
			throw e;
		}
	}

	/**
	 * Prepares the elevation column for the case where an upper limit
	 * elevation is required.
	 */
	public void setUpperLimit() throws Exception {
		
		try {
			
			AppContext.getInstance();
			
			// Copy the selected layer elevation into the working column.
										
			this.copyBottomElevation(this.owner.getSecondaryData());
				
			this.copyBottomElevation(this.owner.getPrimaryData());
				
			// Filter the working column with the upper limit, at least 1.
			
			final double elevation = Math.max(this.upperLimit, 1.0);						
			
			this.owner.filterColumn(strings[0], -9.9999999E07, elevation, PolygonUsage.NotUsed);
						
            // Subtract the offset from the working column.

			this.owner.offsetColumn(strings[0], - this.upperOffset);
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);						
			
			throw e;
		}
	
	}
	
	/**
	 * Prepares the working column from the surface column.
	 */
	public void setLowerLimit() throws Exception {
		
		try {
			
			AppContext.getInstance();
			
			// Copy the surface column.

			copyLimitColumn(this.owner.getSecondaryData());
				
			copyLimitColumn(this.owner.getPrimaryData());
				
			// Filter the working column with the lower limit, at least 1.
						
			final double elevation = Math.max(this.lowerLimit, 1.0);

			this.owner.filterColumn(strings[0], -9.9999999E07, elevation, PolygonUsage.NotUsed);
			
			// Subtract the offset from the working column.

			this.owner.offsetColumn(strings[0], - this.lowerOffset);

		} catch (Exception e) {
			ExceptionMonitor.add(e);						
			
			throw e;
		}
	}
			
	/**
	 * Copies the surface elevation column into the working column.
	 * 
	 * @param table The table to use.
	 */
	public void copyLimitColumn(Table_Abstract table) throws Exception {
		
		try {
			
			final int targetColumn = table.column_indexOfColumn(strings[0]);
			
			final int sourceColumn = table.column_indexOfColumn(strings[1]);
			
			for (int n = 0; n < table.row_count(); n++) {
				
				final double value = table.getDouble(n, sourceColumn);
				
				table.putDouble(n, targetColumn, value);
			}
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);						
			
			throw e;
		}
	}

	/**
	 * Copies the elevation of the selected layer into the working column.
	 * 
	 * @param table The table to examine.
	 */
	public void copyBottomElevation(Table_Abstract table) throws Exception {

		try {
			
			final int targetColumn = table.column_indexOfColumn(strings[0]);

			final int lastLayer = this.layerCount - 1;

			final int sourceColumn = table.getColumnIndex(this.owner.getColumnName(lastLayer, ColumnRole.Elevation));

			for (int n = 0; n < table.row_count(); n++) {

				final double elevation = table.getDouble(n, sourceColumn);

				table.putDouble(n, targetColumn, elevation);

			}
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);						
			
			throw e;
		}
	}
	
	/**
	 * Writes the delay of each row down to its station value into the depth column.
	 * 
	 * @param table The active table object.
	 */
	public void computeVelocityColumn(Table_Abstract table) throws Exception {

		try {
			
			this.loadColumns(table);

			for (int n = 0; n < table.row_count(); n++) {

				this.loadLayerValues(table, n);

				final float slope = this.computeSlope(this.stationValue);

				table.putDouble(n, this.depthColumn, slope);

			}
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);					
			
			throw e;
		}
	}
	
	/**
	 * Writes the reference column less the fixed depth into the working column.
	 * 
	 * @param table The active data table.
	 */
	public void subtractFixedDepth(Table_Abstract table) throws Exception {

		try {
			
			this.loadColumns(table);

			final int targetColumn = table.column_indexOfColumn(strings[0]);
			
			final int referenceColumn = table.getColumnIndex(Pecos.getKey(0));

			for (int n = 0; n < table.row_count(); n++) {

				final double depth = table.getDouble(n, referenceColumn) - this.fixedDepthValue;

				table.putDouble(n, targetColumn, depth);

			}
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);			
			
			throw e;
		}
	}
	
	/**
	 * Prepares a column by creating it and setting all its values to 0.
	 */
	protected void clearColumn(Table_Abstract table) throws Exception {
		
		try {
			
			final int column = table.column_append(this.label, DataType.Float);

			for (int n = 0; n < table.row_count(); n++) {				
				
				table.putDouble(n, column, 0.0F);

			}
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);			
			
			throw e;
		}
	}
	
}
