/*
 * Computes a per-row travel-time value for every row of the model's primary and secondary tables
 * from layered elevation and velocity columns, then corrects and re-references that value.
 * runCalculation drives the order: it sets the top-zone velocity, resets the columns at lookup
 * entries 0 and 17, appends the value column, fills the base column by elevationMode, converts
 * each row's base elevation into a time, fills the offset column by bottomMode, adds an offset
 * correction while accumulating a mean, and finally shifts the values by referenceMode. Row work
 * always runs bindColumns for a table and then loadRow for each row, which fill shared instance
 * fields that the compute methods read. The describe methods turn the current settings into text,
 * and the constructor builds two summary tables of layer ranges. Protected and calculation methods
 * log failures and rethrow them, while the describe and fill methods log them and return a
 * fallback or leave the table as filled so far.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.PolygonUsage;
import com.SoldeBex.Shared.Range_Double;

public class TravelTimeCalculator
{
	/**
	 * Name of the value column that runCalculation appends to both tables and fills with travel
	 * times; bindColumns looks this name up, so it must exist in a table before that table is
	 * bound.
	 */
	public String columnName;
	/**
	 * Only AnisotropicFast and AnisotropicSlow change behaviour, by making bindColumns swap the
	 * velocity column used for layer 0.
	 */
	public ResetMode smoothMode;
	public Table_Abstract summaryTable;
	public Table_Abstract detailTable;
	/**
	 * Chooses how runCalculation fills the base column at lookup entry 0, which fillTravelTime
	 * then reads as each row's sample elevation.
	 */
	public ElevationMode elevationMode;
	public double fixedElevation;
	public double fixedDepth;
	/**
	 * Layer chosen in LayerSurface mode; copyBottomLayer reads the model elevation column
	 * layerIndex - 1, which bindColumns treats as the top of layer layerIndex.
	 */
	public int layerIndex;
	public boolean layerFlag;
	/**
	 * Bound passed to filterColumn in LayerSurface mode when layerFlag is set; values below 1 are
	 * raised to 1 before use.
	 */
	public double upperLimit;
	public double upperOffset;
	/**
	 * Bound passed to filterColumn in Surface mode, also raised to at least 1; lowerOffset is
	 * subtracted from the base column afterwards.
	 */
	public double lowerLimit;
	public double lowerOffset;
	/**
	 * Chooses whether the offset column at lookup entry 17 gets one fixed elevation or the top
	 * elevation minus bottomLayerDepth.
	 */
	public DepthMode bottomMode;
	public double fixedBottomElevation;
	public double bottomLayerDepth;
	public double bottomLayerThickness;
	/**
	 * Divisor in the correction printStatistics adds to each value: with the default of 1000 the
	 * correction equals offset minus base, and with 2000 it is half of that.
	 */
	public double unitScale;
	public ReferenceMode referenceMode;
	public String referenceColumnName;
	/**
	 * Sum of corrected values over rows whose flag column is false, built by printStatistics and
	 * divided by weightTotal to give meanValue.
	 */
	public double weightedSum;
	/**
	 * Counts the rows added to weightedSum; runCalculation starts it at 1.0E-40 instead of zero,
	 * so a run with no counted rows gives a meanValue of 0 rather than NaN.
	 */
	public double weightTotal;
	public double meanValue;
	/**
	 * Per-layer column positions filled by bindColumns; the arrays hold 20 entries, so a model
	 * with more than 20 layers makes bindColumns and loadRow throw ArrayIndexOutOfBoundsException.
	 */
	protected int[] elevationColumnIndexes;
	protected int[] velocityColumnIndexes;
	/**
	 * Set to -9999 by bindColumns when the optional column is absent; loadRow reads the column
	 * only when the index is zero or more.
	 */
	protected int bottomColumnIndex;
	protected int topColumnIndex;
	protected int valueColumnIndex;
	protected int baseColumnIndex;
	protected int offsetColumnIndex;
	/**
	 * Current row's layer top elevations and velocities, loaded by loadRow in layer order; entry 0
	 * is the top surface and entry k is the top of layer k.
	 */
	protected double[] layerElevations;
	protected double[] layerSpeeds;
	protected double bottomOffset;
	protected double topOffset;
	/**
	 * Velocity used for the top zone in the time calculations, taken from the application's
	 * default velocity at the start of runCalculation.
	 */
	protected double engineValue;
	/**
	 * Starting elevation for the time calculations, set by loadRow to the top surface elevation
	 * minus the row's bottom offset.
	 */
	protected double currentLayerBase;
	protected double sampleElevation;
	protected double sampleDepth;
	protected int columnCount;
	protected int rowCount;
	Config model;
	
	/**
	 * Starts from the mode's own description and appends the parameters that mode uses, with
	 * FixedElevation and FixedDepth joined by the separator at lookup entry 1 and the layer modes
	 * built from format patterns; any failure is logged and the fallback at lookup entry 14 is
	 * returned.
	 */
	public String describeElevation()
	{
		String description;
		try
		{
			description = this.elevationMode.Description;
			
			if (this.elevationMode == ElevationMode.FixedElevation)
			{
				description = description + lookupStrings[1] + Double.toString(this.fixedElevation);
			}
			else if (this.elevationMode == ElevationMode.FixedDepth)
			{
				description = description + lookupStrings[1] + Double.toString(this.fixedDepth);
			}
			else if (this.elevationMode == ElevationMode.LayerSurface)
			{
				// With layerFlag set, the pattern also receives upperLimit and upperOffset,
				// narrowed to float for formatting.
				if (this.layerFlag)
				{
					description = String.format(lookupStrings[15], this.elevationMode.Description, Integer.valueOf(this.layerIndex),
							Float.valueOf((float)this.upperLimit), Float.valueOf((float)this.upperOffset));
				}
				else
				{
					description = String.format(lookupStrings[13], this.elevationMode.Description, Integer.valueOf(this.layerIndex));
				}
			}
			else if (this.elevationMode == ElevationMode.Surface)
			{
				description = String.format(lookupStrings[16], this.elevationMode.Description,
						Float.valueOf((float)this.lowerLimit), Float.valueOf((float)this.lowerOffset));
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			description = lookupStrings[14];
		}
		
		return description;
	}
	
	/**
	 * Formats unitScale through the pattern at lookup entry 25, returning the fallback at entry 24
	 * if formatting throws.
	 */
	public String describeDepthScale()
	{
		String description;
		try
		{
			description = String.format(lookupStrings[25], Float.valueOf((float)this.unitScale));
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			description = lookupStrings[24];
		}
		
		return description;
	}
	
	/**
	 * Builds the bottom-mode text; for FixedDepth the thickness picks the suffix, so a thickness
	 * of 2 appends entry 3 alone while a thickness of 10 appends entry 4 followed by the thickness
	 * value.
	 */
	public String describeBottom()
	{
		String description;
		try
		{
			description = this.bottomMode.Description;
			
			if (this.bottomMode == DepthMode.FixedElevation)
			{
				description = description + lookupStrings[1] + Double.toString(this.fixedBottomElevation);
			}
			else if (this.bottomMode == DepthMode.FixedDepth)
			{
				if (this.bottomLayerThickness < 5.0)
				{
					description = description + lookupStrings[1] + Double.toString(this.bottomLayerDepth) + lookupStrings[3];
				}
				else
				{
					description = description + lookupStrings[1] + Double.toString(this.bottomLayerDepth)
							+ lookupStrings[4] + Double.toString(this.bottomLayerThickness);
				}
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			description = lookupStrings[2];
		}
		
		return description;
	}
	
	/**
	 * Sets every setting to its default, then adds three columns to each of the two in-memory
	 * tables and fills them from the model; a failure while filling is logged and leaves the
	 * tables partly filled instead of failing construction.
	 */
	public TravelTimeCalculator(Config model)
	{
		this.columnName = "";
		this.smoothMode = ResetMode.Normal;
		this.summaryTable = new Table_Memory();
		this.detailTable = new Table_Memory();
		this.elevationMode = ElevationMode.FixedElevation;
		this.fixedElevation = 0.0;
		this.fixedDepth = 0.0;
		this.layerIndex = 0;
		this.layerFlag = false;
		this.upperLimit = 2000.0;
		this.upperOffset = 0.0;
		this.lowerLimit = 2000.0;
		this.lowerOffset = 1000.0;
		this.bottomMode = DepthMode.FixedElevation;
		this.fixedBottomElevation = 0.0;
		this.bottomLayerDepth = 0.0;
		this.bottomLayerThickness = 0.0;
		this.unitScale = 1000.0;
		this.referenceMode = ReferenceMode.None;
		this.referenceColumnName = "";
		this.weightedSum = 0.0;
		// Tiny nonzero total keeps meanValue finite before any run; runCalculation resets it to
		// 1.0E-40.
		this.weightTotal = 1.0E-20;
		this.meanValue = 0.0;
		this.elevationColumnIndexes = (new int[20]);
		this.velocityColumnIndexes = (new int[20]);
		this.layerElevations = (new double[20]);
		this.layerSpeeds = (new double[20]);
		try
		{
			this.model = model;
			this.summaryTable.column_append(lookupStrings[7], DataType.Text);
			this.summaryTable.column_append(lookupStrings[6], DataType.Double);
			this.summaryTable.column_append(lookupStrings[8], DataType.Double);
			this.detailTable.column_append(lookupStrings[10], DataType.Text);
			this.detailTable.column_append(lookupStrings[12], DataType.Double);
			this.detailTable.column_append(lookupStrings[11], DataType.Double);
			this.fillSummaryTable();
			this.fillDetailTable();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	public Config getModel()
	{
		return this.model;
	}
	
	/**
	 * Rebuilds the per-layer table from scratch: one row per model layer holding its name and,
	 * only when the layer's velocity range is valid, its minimum and maximum; rows for invalid
	 * ranges keep only the name.
	 */
	public void fillDetailTable()
	{
		try
		{
			int layerCount = this.model.getLayerCount();
			int nameColumn = this.detailTable.column_indexOfColumn(lookupStrings[10]);
			int minColumn = this.detailTable.column_indexOfColumn(lookupStrings[12]);
			int maxColumn = this.detailTable.column_indexOfColumn(lookupStrings[11]);
			this.detailTable.row_clear(true);
			
			for (int layer = 0; layer < layerCount; ++layer)
			{
				int row = this.detailTable.row_increment();
				ListItem item = this.model.getLayer(layer);
				String name = item.getName();
				this.detailTable.putString(row, nameColumn, name);
				Range_Double range = item.getSeries(Label.Velocity).getRange();
				
				if (range.rangeValid())
				{
					this.detailTable.putDouble(row, minColumn, range.rangeMin());
					this.detailTable.putDouble(row, maxColumn, range.rangeMax());
				}
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Rebuilds the elevation table with layerCount rows: the first holds the label at lookup entry
	 * 5 and the model's top elevation range, and each later row holds a layer name and that
	 * layer's elevation range. With 3 layers the rows are the top, layer 0 and layer 1, so the
	 * last layer's own elevation series is not listed. Unlike the per-layer table, ranges are
	 * written without a validity check.
	 */
	public void fillSummaryTable()
	{
		try
		{
			int layerCount = this.model.getLayerCount();
			int nameColumn = this.summaryTable.column_indexOfColumn(lookupStrings[7]);
			int minColumn = this.summaryTable.column_indexOfColumn(lookupStrings[6]);
			int maxColumn = this.summaryTable.column_indexOfColumn(lookupStrings[8]);
			this.summaryTable.row_clear(true);
			
			// Row -1 describes the top surface, the others the layer bases
			for (int layer = -1; layer < layerCount - 1; ++layer)
			{
				int row = this.summaryTable.row_increment();
				Range_Double range;
				
				if (layer == -1)
				{
					this.summaryTable.putString(row, nameColumn, lookupStrings[5]);
					range = this.model.getTopElevationRange();
				}
				else
				{
					ListItem item = this.model.getLayer(layer);
					String name = item.getName();
					this.summaryTable.putString(row, nameColumn, name);
					range = item.getSeries(Label.Elevation).getRange();
				}
				
				this.summaryTable.putDouble(row, minColumn, range.rangeMin());
				this.summaryTable.putDouble(row, maxColumn, range.rangeMax());
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Resolves every column the row methods need for one table and must be called again whenever
	 * the table changes, because all row methods share these index fields.
	 */
	protected void bindColumns(Table_Abstract table) throws Exception
	{
		try
		{
			int layerCount = this.model.getLayerCount();
			this.valueColumnIndex = table.column_indexOfColumn(this.columnName);
			this.baseColumnIndex = table.column_indexOfColumn(lookupStrings[0]);
			this.offsetColumnIndex = table.column_indexOfColumn(lookupStrings[17]);
			this.topColumnIndex = -9999;
			boolean exists = table.column_exists(lookupStrings[20]);
			
			if (exists)
			{
				this.topColumnIndex = table.column_indexOfColumn(lookupStrings[20]);
			}
			
			this.topColumnIndex = -9999;
			exists = table.column_exists(lookupStrings[20]);
			
			if (exists)
			{
				this.topColumnIndex = table.column_indexOfColumn(lookupStrings[20]);
			}
			
			this.bottomColumnIndex = -9999;
			exists = table.column_exists(lookupStrings[18]);
			
			if (exists)
			{
				this.bottomColumnIndex = table.column_indexOfColumn(lookupStrings[18]);
			}
			
			// Layer 0 takes its top from the column at lookup entry 9, and layer k takes it from
			// the model's elevation column for layer k - 1, so each layer's top is the previous
			// layer's surface. Once every layer is mapped, AnisotropicFast may swap layer 0's
			// velocity column for the one at entry 19 and then stops, AnisotropicSlow may swap it
			// for entry 21 and returns, and every other mode just stops.
			for (int layer = 0;; ++layer)
			{
				if (layer < layerCount)
				{
					String elevationColumn;
					
					if (layer == 0)
					{
						elevationColumn = lookupStrings[9];
					}
					else
					{
						elevationColumn = this.model.getColumnName(layer - 1, Label.Elevation);
					}
					
					String velocityColumn = this.model.getColumnName(layer, Label.Velocity);
					this.elevationColumnIndexes[layer] = table.column_indexOfColumn(elevationColumn);
					this.velocityColumnIndexes[layer] = table.column_indexOfColumn(velocityColumn);
				}
				else
				{
					if (this.smoothMode == ResetMode.AnisotropicFast && table.column_exists(lookupStrings[19]))
					{
						this.velocityColumnIndexes[0] = table.column_indexOfColumn(lookupStrings[19]);
					}
					
					if (this.smoothMode != ResetMode.AnisotropicSlow)
					{
						break;
					}
					
					exists = table.column_exists(lookupStrings[21]);
					
					if (exists)
					{
						this.velocityColumnIndexes[0] = table.column_indexOfColumn(lookupStrings[21]);
					}
					
					return;
				}
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * Copies the current row into the shared fields that computeTravelTime, computeResidualTime
	 * and findLayerIndex read, so it must follow bindColumns for the same table.
	 */
	protected void loadRow(Table_Abstract table, int row) throws Exception
	{
		try
		{
			int layerCount = this.model.getLayerCount();
			
			for (int layer = 0; layer < layerCount; ++layer)
			{
				this.layerElevations[layer] = table.getDouble(row, this.elevationColumnIndexes[layer]);
				this.layerSpeeds[layer] = table.getDouble(row, this.velocityColumnIndexes[layer]);
			}
			
			this.sampleElevation = table.getDouble(row, this.baseColumnIndex);
			this.sampleDepth = table.getDouble(row, this.offsetColumnIndex);
			this.topOffset = 0.0;
			
			if (this.topColumnIndex >= 0)
			{
				this.topOffset = table.getDouble(row, this.topColumnIndex);
			}
			
			// Negative offsets are raised to zero, so a bottom offset of -5 behaves like 0 and the
			// start point stays on the top surface.
			this.topOffset = Math.max(this.topOffset, 0.0);
			this.bottomOffset = 0.0;
			
			if (this.bottomColumnIndex >= 0)
			{
				this.bottomOffset = table.getDouble(row, this.bottomColumnIndex);
			}
			
			this.bottomOffset = Math.max(this.bottomOffset, 0.0);
			this.topOffset = 0.0;
			
			if (this.topColumnIndex >= 0)
			{
				this.topOffset = table.getDouble(row, this.topColumnIndex);
			}
			
			this.topOffset = Math.max(this.topOffset, 0.0);
			// With a top elevation of 100 and a bottom offset of 15, the start point is 85.
			this.currentLayerBase = this.layerElevations[0] - this.bottomOffset;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * Needs loadRow to have filled layerElevations for the row. Elevations at or above the top of
	 * layer 1 give 0, those at or below the last layer's top give the last layer, and otherwise
	 * the first layer whose top is at or below the elevation, minus one, is returned. With tops
	 * 100, 60 and 20, an elevation of 40 first meets 20 at layer 2 and so returns 1.
	 */
	protected int findLayerIndex(double elevation) throws Exception
	{
		try
		{
			int layerCount = this.model.getLayerCount();
			int lastLayer = layerCount - 1;
			
			if (elevation >= this.layerElevations[1])
			{
				return 0;
			}
			
			if (elevation <= this.layerElevations[lastLayer])
			{
				return lastLayer;
			}
			
			for (int layer = 1; layer < layerCount; ++layer)
			{
				if (elevation >= this.layerElevations[layer])
				{
					return layer - 1;
				}
			}
			
			return lastLayer;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * When the start point is already at or below the last layer's top, the result is the positive
	 * time 1000 * (elevation - start) / last velocity. Otherwise the path is walked downward from
	 * the start point and the total time is returned negated.
	 */
	protected float computeTravelTime(double elevation) throws Exception
	{
		try
		{
			int lastLayer = this.model.getLayerCount() - 1;
			
			if (this.currentLayerBase <= this.layerElevations[lastLayer])
			{
				return (float)(1000.0 * (elevation - this.currentLayerBase) / this.layerSpeeds[lastLayer]);
			}
			
			double current = this.currentLayerBase;
			float topTime = 0.0F;
			
			// A top zone of at least one unit uses the default velocity
			if (this.topOffset >= 1.0)
			{
				double topBase = this.layerElevations[0] - this.topOffset;
				
				if (current > topBase)
				{
					topTime = (float)(1000.0 * (current - topBase) / this.engineValue);
					current = topBase;
				}
			}
			
			double layerTime = 0.0;
			
			// Each layer top still below the current point closes the layer above it, timed with
			// that upper layer's velocity. With tops 100, 60, 20, velocities 2000, 3000, 4000,
			// start 100 and elevation 0, the steps are 20 and about 13.33, the remaining 20 units
			// add 5, and the result is about -38.33.
			for (int layer = 1; layer <= lastLayer; ++layer)
			{
				if (current > this.layerElevations[layer])
				{
					layerTime += 1000.0 * (current - this.layerElevations[layer]) / this.layerSpeeds[layer - 1];
					current = this.layerElevations[layer];
				}
			}
			
			double remaining = 1000.0 * (this.layerElevations[lastLayer] - elevation);
			return -(float)(topTime + layerTime + remaining / this.layerSpeeds[lastLayer]);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * Times the path between the start point and an elevation by finding both end layers with
	 * findLayerIndex and summing the partial end layers plus every whole layer between them. It
	 * also moves currentLayerBase to the base of the top zone when that zone is at least one unit
	 * thick, so any later use of that field on the same row sees the moved value.
	 */
	protected float computeResidualTime(double elevation) throws Exception
	{
		try
		{
			float topTime = 0.0F;
			
			if (this.topOffset >= 1.0)
			{
				double topBase = this.layerElevations[0] - this.topOffset;
				
				if (this.currentLayerBase > topBase)
				{
					topTime = (float)(1000.0 * (this.currentLayerBase - topBase) / this.engineValue);
				}
				else
				{
					topTime = (float)(1000.0 * (this.currentLayerBase - topBase) / this.layerSpeeds[0]);
				}
				
				this.currentLayerBase = topBase;
			}
			
			int baseLayer = this.findLayerIndex(this.currentLayerBase);
			int targetLayer = this.findLayerIndex(elevation);
			
			if (baseLayer == targetLayer)
			{
				return (float)(1000.0 * (elevation - this.currentLayerBase) / this.layerSpeeds[targetLayer]);
			}
			
			// When the start lies in a deeper layer than the target, the two partial layers and
			// the whole layers between them are added as a positive total; the opposite order
			// builds the same parts from the other side, adds the top-zone time and returns the
			// sum negated.
			if (baseLayer > targetLayer)
			{
				float baseTime = (float)(1000.0 * (this.layerElevations[baseLayer] - this.currentLayerBase) / this.layerSpeeds[baseLayer]);
				float targetTime = (float)(1000.0 * (elevation - this.layerElevations[targetLayer + 1]) / this.layerSpeeds[targetLayer]);
				float layerTime = 0.0F;
				
				for (int layer = targetLayer + 1; layer < baseLayer; ++layer)
				{
					layerTime = layerTime + (float)(1000.0 * (this.layerElevations[layer] - this.layerElevations[layer + 1]) / this.layerSpeeds[layer]);
				}
				
				return layerTime + baseTime + targetTime;
			}
			
			float targetTime = (float)(1000.0 * (this.layerElevations[targetLayer] - elevation) / this.layerSpeeds[targetLayer]);
			float baseTime = (float)(1000.0 * (this.currentLayerBase - this.layerElevations[baseLayer + 1]) / this.layerSpeeds[baseLayer]);
			float layerTime = 0.0F;
			
			for (int layer = baseLayer + 1; layer < targetLayer; ++layer)
			{
				layerTime = layerTime + (float)(1000.0 * (this.layerElevations[layer] - this.layerElevations[layer + 1]) / this.layerSpeeds[layer]);
			}
			
			return -(layerTime + baseTime + targetTime + topTime);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * Steps must stay in this order: the value column has to exist before bindColumns, the base
	 * column has to be filled before fillTravelTime reads it, and the offset column has to be
	 * filled before printStatistics adds its correction. Each table change is reported to the
	 * model's notifier after the matching step.
	 */
	public void runCalculation() throws Exception
	{
		try
		{
			AppContext context = AppContext.getInstance();
			this.engineValue = context.getDefaultVelocity();
			// Reset markers go into the offset and base columns before any mode fills them, so
			// rows a mode does not reach keep -999999.
			this.model.fillColumn(lookupStrings[17], -999999.0);
			this.model.fillColumn(lookupStrings[0], -999999.0);
			this.appendValueColumn(this.model.getSecondaryTable());
			this.appendValueColumn(this.model.getPrimaryTable());
			
			if (this.elevationMode == ElevationMode.FixedDepth)
			{
				this.applyDepthShift(this.model.getSecondaryTable());
				this.applyDepthShift(this.model.getPrimaryTable());
			}
			else if (this.elevationMode == ElevationMode.Surface)
			{
				this.applyLowerLimit();
			}
			else if (this.elevationMode == ElevationMode.LayerSurface)
			{
				if (!this.layerFlag)
				{
					this.copyBottomLayer(this.model.getSecondaryTable());
					this.copyBottomLayer(this.model.getPrimaryTable());
				}
				else
				{
					this.applyUpperLimit();
				}
			}
			else
			{
				// FixedElevation, and any mode not handled above, puts the same elevation into
				// every row's base.
				this.model.fillColumn(lookupStrings[0], this.fixedElevation);
			}
			
			this.model.getNotifier().columnUpdated(this.model.getPrimaryTable(), lookupStrings[0]);
			this.model.getNotifier().columnUpdated(this.model.getSecondaryTable(), lookupStrings[0]);
			this.fillTravelTime(this.model.getPrimaryTable());
			this.fillTravelTime(this.model.getSecondaryTable());
			// The mean accumulators are reset only here, so both printStatistics calls add to one
			// shared total and mean across both tables.
			this.weightedSum = 0.0;
			this.weightTotal = 1.0E-40;
			
			if (this.bottomMode == DepthMode.FixedElevation)
			{
				this.applyFixedBottom(this.model.getSecondaryTable());
				this.applyFixedBottom(this.model.getPrimaryTable());
			}
			else
			{
				this.applyDepthOffset(this.model.getSecondaryTable());
				this.applyDepthOffset(this.model.getPrimaryTable());
				
				// Thickness reaches filterColumn only when it is above 3.0, with -9.9999999E7 as
				// the other bound and polygons not used.
				if (this.bottomLayerThickness > 3.0)
				{
					this.model.filterColumn(lookupStrings[17], -9.9999999E7, this.bottomLayerThickness, PolygonUsage.NotUsed);
				}
			}
			
			this.model.getNotifier().columnUpdated(this.model.getPrimaryTable(), lookupStrings[17]);
			this.model.getNotifier().columnUpdated(this.model.getSecondaryTable(), lookupStrings[17]);
			this.printStatistics(this.model.getSecondaryTable());
			this.printStatistics(this.model.getPrimaryTable());
			// With corrected values 4, 6 and 8 on unflagged rows, meanValue is 18 / (3 + 1.0E-40),
			// effectively 6.
			this.meanValue = this.weightedSum / this.weightTotal;
			
			if (this.referenceMode == ReferenceMode.ZeroMean)
			{
				this.subtractMean(this.model.getSecondaryTable());
				this.subtractMean(this.model.getPrimaryTable());
			}
			else if (this.referenceMode == ReferenceMode.TieToAnother)
			{
				// The shift is the reference column's mean between the given bounds minus
				// meanValue; a reference mean of 12 and a meanValue of 5 add 7 to every row of
				// both tables, and nothing changes when the primary table lacks the reference
				// column.
				if (this.model.getPrimaryTable().column_exists(this.referenceColumnName))
				{
					double shift = this.model.getColumnMean(this.referenceColumnName, -1.0E20, 1.0E20) - this.meanValue;
					this.shiftValues(this.model.getPrimaryTable(), (float)shift);
					this.shiftValues(this.model.getSecondaryTable(), (float)shift);
				}
			}
			
			this.model.getNotifier().columnUpdated(this.model.getSecondaryTable(), this.columnName);
			this.model.getNotifier().columnUpdated(this.model.getPrimaryTable(), this.columnName);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * Puts fixedBottomElevation into the offset column of every row; bindColumns is needed here
	 * only to resolve that column.
	 */
	public void applyFixedBottom(Table_Abstract table) throws Exception
	{
		try
		{
			this.bindColumns(table);
			
			for (int row = 0; row < table.row_count(); ++row)
			{
				table.putDouble(row, this.offsetColumnIndex, this.fixedBottomElevation);
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * Sets each row's offset to its layer-0 top elevation minus bottomLayerDepth, so a top of 100
	 * and a depth of 30 store 70; loadRow runs first, but its sampleDepth is replaced before being
	 * written.
	 */
	public void applyDepthOffset(Table_Abstract table) throws Exception
	{
		try
		{
			this.bindColumns(table);
			
			for (int row = 0; row < table.row_count(); ++row)
			{
				this.loadRow(table, row);
				double elevation = table.getDouble(row, this.elevationColumnIndexes[0]);
				this.sampleDepth = elevation - this.bottomLayerDepth;
				table.putDouble(row, this.offsetColumnIndex, this.sampleDepth);
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * Adds 1000 * (offset - base) / unitScale to every row's value and writes it back, so running
	 * it twice on one table adds the correction twice. With offset 50, base 20 and unitScale 1000
	 * the correction is 30. Only rows whose flag column at lookup entry 22 is false go into the
	 * mean, but every row is corrected.
	 */
	public void printStatistics(Table_Abstract table) throws Exception
	{
		try
		{
			this.bindColumns(table);
			float maximum = -1.0E6F;
			float minimum = 1.0E6F;
			int count = 0;
			int flagColumn = table.column_indexOfColumn(lookupStrings[22]);
			
			for (int row = 0; row < table.row_count(); ++row)
			{
				this.loadRow(table, row);
				double correction = 1000.0 * (this.sampleDepth - this.sampleElevation) / this.unitScale;
				float value = table.getFloat(row, this.valueColumnIndex) + (float)correction;
				
				if (!table.getBool(row, flagColumn))
				{
					this.weightedSum += value;
					this.weightTotal += 1.0;
				}
				
				table.putFloat(row, this.valueColumnIndex, value);
			}
			
			// The summary line is formatted through the pattern at lookup entry 23 and written to
			// standard output.
			String message = String.format(lookupStrings[23], Float.valueOf(minimum), Float.valueOf(maximum), Integer.valueOf(count));
			System.out.println(message);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * Adds the same shift to every row's value; the shift arrives as a float, so large shifts lose
	 * precision.
	 */
	public void shiftValues(Table_Abstract table, float shift) throws Exception
	{
		try
		{
			this.bindColumns(table);
			
			for (int row = 0; row < table.row_count(); ++row)
			{
				float value = table.getFloat(row, this.valueColumnIndex) + shift;
				table.putFloat(row, this.valueColumnIndex, value);
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * Subtracts meanValue, narrowed to float, from every row, and needs runCalculation to have set
	 * meanValue first.
	 */
	public void subtractMean(Table_Abstract table) throws Exception
	{
		try
		{
			this.bindColumns(table);
			
			for (int row = 0; row < table.row_count(); ++row)
			{
				float value = table.getFloat(row, this.valueColumnIndex) - (float)this.meanValue;
				table.putFloat(row, this.valueColumnIndex, value);
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * Copies the chosen layer's top surface into the base column of both tables, passes the limit
	 * to filterColumn over the base column, and then offsets that column by -upperOffset across
	 * the model, so an upperLimit of 0 is used as 1.
	 */
	public void applyUpperLimit() throws Exception
	{
		try
		{
			AppContext.getInstance();
			this.copyBottomLayer(this.model.getSecondaryTable());
			this.copyBottomLayer(this.model.getPrimaryTable());
			double limit = Math.max(this.upperLimit, 1.0);
			this.model.filterColumn(lookupStrings[0], -9.9999999E7, limit, PolygonUsage.NotUsed);
			double offset = this.upperOffset;
			this.model.offsetColumn(lookupStrings[0], -offset);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * Same sequence as the LayerSurface limit, but the base comes from the top surface column at
	 * lookup entry 9 and the bound and offset come from lowerLimit and lowerOffset.
	 */
	public void applyLowerLimit() throws Exception
	{
		try
		{
			AppContext.getInstance();
			this.copyBaseFromElevation(this.model.getSecondaryTable());
			this.copyBaseFromElevation(this.model.getPrimaryTable());
			double limit = Math.max(this.lowerLimit, 1.0);
			this.model.filterColumn(lookupStrings[0], -9.9999999E7, limit, PolygonUsage.NotUsed);
			double offset = this.lowerOffset;
			this.model.offsetColumn(lookupStrings[0], -offset);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * Copies the column that bindColumns uses as layer 0's top into the base column of every row.
	 */
	public void copyBaseFromElevation(Table_Abstract table) throws Exception
	{
		try
		{
			int baseColumn = table.column_indexOfColumn(lookupStrings[0]);
			int elevationColumn = table.column_indexOfColumn(lookupStrings[9]);
			
			for (int row = 0; row < table.row_count(); ++row)
			{
				double value = table.getDouble(row, elevationColumn);
				table.putDouble(row, baseColumn, value);
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	public void copyBottomLayer(Table_Abstract table) throws Exception
	{
		try
		{
			int baseColumn = table.column_indexOfColumn(lookupStrings[0]);
			// Following the bindColumns mapping, model elevation column layerIndex - 1 is the top
			// of layer layerIndex, so a layerIndex of 2 copies the surface between layers 1 and 2.
			int layer = this.layerIndex - 1;
			String elevationName = this.model.getColumnName(layer, Label.Elevation);
			int elevationColumn = table.column_indexOfColumn(elevationName);
			
			for (int row = 0; row < table.row_count(); ++row)
			{
				double value = table.getDouble(row, elevationColumn);
				table.putDouble(row, baseColumn, value);
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * Writes one time per row from computeTravelTime, using the base column loaded by loadRow as
	 * the target elevation, so the base column must be filled before this runs.
	 */
	public void fillTravelTime(Table_Abstract table) throws Exception
	{
		try
		{
			this.bindColumns(table);
			
			for (int row = 0; row < table.row_count(); ++row)
			{
				this.loadRow(table, row);
				float time = this.computeTravelTime(this.sampleElevation);
				table.putFloat(row, this.valueColumnIndex, time);
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * Sets each row's base to the elevation column named by Pecos.getColNameElev(0) minus
	 * fixedDepth, so an elevation of 100 with a depth of 25 stores 75.
	 */
	public void applyDepthShift(Table_Abstract table) throws Exception
	{
		try
		{
			this.bindColumns(table);
			int baseColumn = table.column_indexOfColumn(lookupStrings[0]);
			String elevationName = Pecos.getColNameElev(0);
			int elevationColumn = table.column_indexOfColumn(elevationName);
			
			for (int row = 0; row < table.row_count(); ++row)
			{
				double value = table.getDouble(row, elevationColumn) - this.fixedDepth;
				table.putDouble(row, baseColumn, value);
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * Appends the value column as floats and zeroes every existing row, which gives bindColumns a
	 * column to find for that table.
	 */
	protected void appendValueColumn(Table_Abstract table) throws Exception
	{
		try
		{
			int column = table.column_append(this.columnName, DataType.Float);
			
			for (int row = 0; row < table.row_count(); ++row)
			{
				table.putFloat(row, column, 0.0F);
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	

	/**
	 * Filled once when the class loads and read by index throughout: some entries serve as column
	 * names, some as separators, and some as format patterns and fallback texts.
	 */
	private static final String[] lookupStrings;

    // Decodes the XOR-masked lookup strings
    static
    {
        // Holds the 26 entries in the order the loop produces them.
        String[] decoded = new String[26];
        int index = 0;
        String encoded = "";
        int next = -1;
        decode:
        while (true)
        {
            int current = next;
            char[] chars = encoded.toCharArray();
            for (int position = 0; chars.length > position; ++position)
            {
                char value = chars[position];
                int key;
                // Each character is XORed with one of five fixed keys chosen by its position
                // modulo 5, so the key pattern repeats every five characters.
                switch (position % 5)
                {
                    default:
                        key = 65;
                        break;
                    case 0:
                        key = 22;
                        break;
                    case 1:
                        key = 35;
                        break;
                    case 2:
                        key = 18;
                        break;
                    case 3:
                        key = 47;
                        break;
                }
                chars[position] = (char)(value ^ key);
            }
            // Interning lets equal texts share a single String instance.
            String text = new String(chars).intern();
            // The state starts at -1, which falls to the default branch and stores entry 0; each
            // case k then stores entry k + 1 and moves to state k + 1, and case 24 stores entry 25
            // and leaves the labeled loop, so all 26 slots are filled once and in order.
            switch (current)
            {
                default:
                    decoded[index] = text;
                    index = 1;
                    encoded = "";
                    next = 0;
                    break;
                case 0:
                    decoded[index] = text;
                    index = 2;
                    encoded = "";
                    next = 1;
                    break;
                case 1:
                    decoded[index] = text;
                    index = 3;
                    encoded = "";
                    next = 2;
                    break;
                case 2:
                    decoded[index] = text;
                    index = 4;
                    encoded = "";
                    next = 3;
                    break;
                case 3:
                    decoded[index] = text;
                    index = 5;
                    encoded = "";
                    next = 4;
                    break;
                case 4:
                    decoded[index] = text;
                    index = 6;
                    encoded = "";
                    next = 5;
                    break;
                case 5:
                    decoded[index] = text;
                    index = 7;
                    encoded = "";
                    next = 6;
                    break;
                case 6:
                    decoded[index] = text;
                    index = 8;
                    encoded = "";
                    next = 7;
                    break;
                case 7:
                    decoded[index] = text;
                    index = 9;
                    encoded = "";
                    next = 8;
                    break;
                case 8:
                    decoded[index] = text;
                    index = 10;
                    encoded = "";
                    next = 9;
                    break;
                case 9:
                    decoded[index] = text;
                    index = 11;
                    encoded = "";
                    next = 10;
                    break;
                case 10:
                    decoded[index] = text;
                    index = 12;
                    encoded = "";
                    next = 11;
                    break;
                case 11:
                    decoded[index] = text;
                    index = 13;
                    encoded = "";
                    next = 12;
                    break;
                case 12:
                    decoded[index] = text;
                    index = 14;
                    encoded = "";
                    next = 13;
                    break;
                case 13:
                    decoded[index] = text;
                    index = 15;
                    encoded = "";
                    next = 14;
                    break;
                case 14:
                    decoded[index] = text;
                    index = 16;
                    encoded = "";
                    next = 15;
                    break;
                case 15:
                    decoded[index] = text;
                    index = 17;
                    encoded = "";
                    next = 16;
                    break;
                case 16:
                    decoded[index] = text;
                    index = 18;
                    encoded = "";
                    next = 17;
                    break;
                case 17:
                    decoded[index] = text;
                    index = 19;
                    encoded = "";
                    next = 18;
                    break;
                case 18:
                    decoded[index] = text;
                    index = 20;
                    encoded = "";
                    next = 19;
                    break;
                case 19:
                    decoded[index] = text;
                    index = 21;
                    encoded = "";
                    next = 20;
                    break;
                case 20:
                    decoded[index] = text;
                    index = 22;
                    encoded = "";
                    next = 21;
                    break;
                case 21:
                    decoded[index] = text;
                    index = 23;
                    encoded = "";
                    next = 22;
                    break;
                case 22:
                    decoded[index] = text;
                    index = 24;
                    encoded = "";
                    next = 23;
                    break;
                case 23:
                    decoded[index] = text;
                    index = 25;
                    encoded = "";
                    next = 24;
                    break;
                case 24:
                    decoded[index] = text;
                    break decode;
            }
        }
        // Assigned only after the whole array is filled, so every other use of lookupStrings sees
        // all 26 entries.
        lookupStrings = decoded;
    }
	
}
