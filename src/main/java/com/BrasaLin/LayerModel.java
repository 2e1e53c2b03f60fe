package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.PolygonUsage;
import com.SoldeBex.Shared.Range_Double;

public class LayerModel {
	
	// Input/reference parameters
	
	public String layerColumn;
	public AnisotropyMode filterMode;
	public Table_Abstract layerTable;
	public Table_Abstract summaryTable;
	
	// Depth parameters
	
	public ElevationMode elevationMode;
	public double fixedElevation;
	public double fixedDepth;
	public int layerNumber;
	public boolean surfaceFlag;
	public double topLimit;
	public double topOffset;
	public double bottomLimit;
	public double bottomOffset;
	
	// Thickness parameters
	
	public DepthMode thicknessMode;
	public double fixedThickness;
	public double thicknessOffset;
	public double thicknessLimit;
	
	// Velocity parameters
	
	public double velocityScale;
	
	// Correction parameters
	
	public ShiftMode correction;
	public String tieColumnName;
	public double weightedSum;
	public double weightTotal;
	public double averageShift;
	
	// Output fields
	
	protected int positionColumn;
	protected int pointColumn;
	protected int[] elevationColumns;
	protected int[] velocityColumns;
	protected int lowerColumn;
	protected int upperColumn;
	protected int valueColumn;	
	protected int baseColumn;
	protected int outputColumn;
	
	// Execution fields
	
	protected double positionX;
	protected double positionY;
	protected double[] depths;
	protected double[] velocities;
	protected float[] sampleDepths;
	protected float[] sampleVelocities;
	protected double lowerOffset;
	protected double upperOffset;
	protected double baseVelocity;
	protected double layerTop;
	protected double baseElevation;
	protected double sampleElevation;
	protected int totalSamples;
	protected int sampleIndex;
	ElementList survey;
	UpholeInterpolator interpolator;
	float sampleSpacing;
	
	public String describe() {
		
		String string;
		
		try {
			
		
			// Start the output string with the elevation selection mode
			
			string = elevationMode.Description;
			
			if(elevationMode == ElevationMode.FixedElevation) {
				
				// If the elevation is fixed we add the elevation value to the string
			
				string += strings[2] + Double.toString(fixedElevation);
				
			}
			else if(elevationMode == ElevationMode.FixedDepth) {
				
				// If the depth is fixed then we add the depth value to the string
			
				string += strings[2] + Double.toString(fixedDepth);
			}
			else if(elevationMode == ElevationMode.LayerSurface) {
				
				// If using the layer surface then one of two expressions will be produced
				// depending on whether the surface flag is true
				
				if (surfaceFlag) {
					
					string = String.format(strings[4], elevationMode.Description, layerNumber, (float) topLimit, (float) topOffset);
				}
				else {
					
					string = String.format(strings[0], elevationMode.Description, layerNumber);
				}
			}
			else if(elevationMode == ElevationMode.Surface) {
				
				// If using the surface elevation then limit and offset are added
				
				string = String.format(strings[3], elevationMode.Description, (float) bottomLimit, (float) bottomOffset);
			}
			
			// Return the text description of the correction parameters to the caller
			
			return string;
		}
		catch(Exception e) {
			
			// Handle exceptions
			
			ExceptionMonitor.add(e);
		}
		
		return strings[1];
	}
	
	public String describeScale() {
		
		try {
			
			return String.format(strings[9], (float) velocityScale);
		}
		catch(Exception e) {
			
			// Handle exceptions
			
			ExceptionMonitor.add(e);
		}
		
		return strings[8];
	}
	
	public String describeThickness() {
		
		String string;
		
		try {
			
			// Start the output string with the thickness selection mode
			
			string = thicknessMode.Description;
			
			if(thicknessMode == DepthMode.FixedElevation) {
				
				// If the thickness is fixed we add the thickness value to the string
			
				string += strings[2] + Double.toString(fixedThickness);
			}
			else if(thicknessMode == DepthMode.FixedDepth) {
				
				// If the depth is fixed then we add the depth value to the string
			
				if (thicknessLimit < 5) {
					
					string += strings[2] + Double.toString(thicknessOffset) + strings[29];
				}
				else {
					
					string += strings[2] + Double.toString(thicknessOffset) + strings[30] + Double.toString(thicknessLimit); 
				}
			}
			
			// Return the text description of the correction parameters to the caller
			
			return string;
		}
		catch(Exception e) {
			
			// Handle exceptions
			
			ExceptionMonitor.add(e);
		}
		
		return strings[28];
	}
	
	// Constructor
	
	public LayerModel(ElementList newSurvey) {
		
		try {
					
			// Input/reference parameters
			
			layerColumn = "";
			filterMode = AnisotropyMode.Normal;
			layerTable = new Table_Memory();
			summaryTable = new Table_Memory();
			sampleSpacing = 0.5f;
			
			// Depth parameters
			
			elevationMode = ElevationMode.FixedElevation;
			fixedElevation = 0.0;
			fixedDepth = 0.0;
			layerNumber = 0;
			surfaceFlag = false;
			topLimit = 2000.0;
			topOffset = 0.0;
			bottomLimit = 2000.0;
			bottomOffset = 1000.0;
			
			// Thickness parameters
			
			thicknessMode = DepthMode.FixedElevation;
			fixedThickness = 0.0;
			thicknessOffset = 0.0;
			thicknessLimit = 0.0;
			
			// Velocity parameters
			
			velocityScale = 1000.0;
			
			// Correction parameters
			
			correction = ShiftMode.None;
			tieColumnName = "";
			weightedSum = 0.0;
			weightTotal = 1.0e-20;
			averageShift = 0.0;
			
			// Output fields
			
			positionColumn = 0;
			pointColumn = 0;
			elevationColumns = new int[20];
			velocityColumns = new int[20];
			lowerColumn = 0;
			upperColumn = 0;
			valueColumn = 0;
			outputColumn = 0;
			
			// Execution fields
			
			positionX = 0.0;
			positionY = 0.0;
			depths = new double[20];
			velocities = new double[20];
			lowerOffset = 0.0;
			upperOffset = 0.0;
			baseVelocity = 0.0;
			layerTop = 0.0;
			baseElevation = 0.0;
			sampleElevation = 0.0;
			totalSamples = 0;
			sampleIndex = 0;
			survey = newSurvey;
			interpolator = null;
						
			// Add the distinct layers to the table
			
			layerTable.column_append(strings[13], DataType.Text);
			layerTable.column_append(strings[11], DataType.Double);
			layerTable.column_append(strings[10], DataType.Double);
			
			// Create the summary table columns
			
			summaryTable.column_append(strings[25], DataType.Text);
			summaryTable.column_append(strings[26], DataType.Double);
			summaryTable.column_append(strings[27], DataType.Double);
			
			buildLayerTable();
			
			buildSummary();
		}
		catch(Exception e) {
			
			// Handle exceptions
			
			ExceptionMonitor.add(e);
		}
	}
	
	public ElementList getSurvey() {
		
		return survey;
	}
	
	public void buildSummary() {
		
		try {
			
			Range_Double range;
			Element layer;
			
			int layerCount = survey.getSize();
			
			int nameCol = summaryTable.column_indexOfColumn(strings[25]);
			int minCol  = summaryTable.column_indexOfColumn(strings[26]);
			int maxCol  = summaryTable.column_indexOfColumn(strings[27]);
			int row;
			
			summaryTable.row_clear(true);
			
			for(int n = 0; n < layerCount; n++) {
				
				row = summaryTable.row_increment();
				layer = survey.get(n);
				
				String name = layer.getName();
				summaryTable.putString(row, nameCol, name);
				
				range = layer.getChild(ChildKey.Velocity).getRange();
				
				if(range.rangeValid()) {
					
					summaryTable.putDouble(row, minCol, range.rangeMin());
					summaryTable.putDouble(row, maxCol, range.rangeMax());
				}
			}
		}
		catch(Exception e) {
			
			// Handle exceptions
			
			ExceptionMonitor.add(e);
		}
	}
	
	public void buildLayerTable() {
		
		try {
			
			Range_Double range;
			Element layer;
			
			int layerCount = survey.getSize();
			
			int nameCol = layerTable.column_indexOfColumn(strings[13]);
			int minCol  = layerTable.column_indexOfColumn(strings[11]);
			int maxCol  = layerTable.column_indexOfColumn(strings[10]);
			int row;
			
			layerTable.row_clear(true);
			
			for(int n = -1; n < layerCount - 1; n++) {
				
				row = layerTable.row_increment();
				
				if(n == -1) {
					
					layerTable.putString(row, nameCol, strings[12]);
					range = survey.getSurfaceRange();
				}
				else {
					
					layer = survey.get(n);
					String name = layer.getName();
					layerTable.putString(row, nameCol, name);
					range = layer.getChild(ChildKey.Elevation).getRange();
				}
				
				layerTable.putDouble(row, minCol, range.rangeMin());
				layerTable.putDouble(row, maxCol, range.rangeMax());
			}
		}
		catch(Exception e) {
			
			// Handle exceptions
			
			ExceptionMonitor.add(e);
		}
	}
		
	protected void prepareColumns(Table_Abstract table) throws Exception {
		
		try {
			
			int layerCount = survey.getSize();
			
			if (layerCount > 0) {
				
				Element layer = survey.get(0);
				
				if (layer.getType() == ElementType.UpholeSurvey) {
					
					interpolator = layer.getInterpolator();
					
					if (interpolator == null) {
						
						throw new Exception(strings[18]);
					}
					
					double layerDepth = interpolator.getDepth();
					double timeInterval = interpolator.getInterval();
					
					if (timeInterval <= 0.0) {
						
						timeInterval = 0.5;
						
						interpolator.setSampling(timeInterval, layerDepth);
					}
					
					int totalSamples = 1 + (int) (layerDepth / sampleSpacing);
					
					// Create the arrays used to store depths and velocities
					
					if (sampleDepths == null || sampleVelocities == null) {
						
						sampleDepths = new float[totalSamples];
						sampleVelocities = new float[totalSamples];
					}
					
					if ((sampleDepths.length != totalSamples) || (sampleVelocities.length != totalSamples)) {
						
						sampleDepths = new float[totalSamples];
						sampleVelocities = new float[totalSamples];
					}
					
					float depth = 0.0f;
					
					// Store the sample depths beginning with 0.0 at the top of the layer model
					
					for (int n = 0; n < totalSamples; n++) {
						
						sampleDepths[n] = depth;
						depth += sampleSpacing;
					}
				}
			}
			
			// Find the columns for ground position and value
			
			positionColumn = table.column_indexOfColumn(strings[17]);
			pointColumn = table.column_indexOfColumn(strings[19]);
			
			valueColumn = table.column_indexOfColumn(layerColumn);
			
			baseColumn = table.column_indexOfColumn(strings[7]);
			outputColumn = table.column_indexOfColumn(strings[21]);
			
			upperColumn = -9999;
			
			if (table.column_exists(strings[15])) {
				
				upperColumn = table.column_indexOfColumn(strings[15]);
			}
			
			upperColumn = -9999;
			
			if (table.column_exists(strings[15])) {
				
				upperColumn = table.column_indexOfColumn(strings[15]);
			}
			
			lowerColumn = -9999;
			
			if (table.column_exists(strings[22])) {
				
				lowerColumn = table.column_indexOfColumn(strings[22]);
			}
			
			for (int n = 0; n < layerCount; n++) {
				
				String elevationLabel = (n == 0) ? strings[20] : survey.getColumnName(n - 1, ChildKey.Elevation);
				String velocityLabel = survey.getColumnName(n, ChildKey.Velocity);
				
				// Store the column indices			
				
				elevationColumns[n] = table.column_indexOfColumn(elevationLabel);
				velocityColumns[n] = table.column_indexOfColumn(velocityLabel);
			}
			
			// The velocity column of the first layer may be replaced when anisotropy is selected
			
			if (filterMode == AnisotropyMode.AnisotropicFast) {
				
				if (table.column_exists(strings[14])) { 
					
					velocityColumns[0] = table.column_indexOfColumn(strings[14]);
				}
			}
			else if (filterMode == AnisotropyMode.AnisotropicSlow) {
				
				if (table.column_exists(strings[16])) { 
					
					velocityColumns[0] = table.column_indexOfColumn(strings[16]);
				}
			}
		}
		catch (Exception e) {
			
			// Handle exceptions
		
			ExceptionMonitor.add(e);
			
			throw e;
		}
	}
	
	protected void readRow(Table_Abstract table, int row) throws Exception {
		
		try {
			
			// Get the layer count
			
			int layerCount = survey.getSize();
			
			// Read the position
			
			positionX = table.getDouble(row, positionColumn);
			positionY = table.getDouble(row, pointColumn);
			
			// Read the elevations and velocities
			
			for (int n = 0; n < layerCount; n++) {
				
				depths[n] = table.getDouble(row, elevationColumns[n]);
				velocities[n] = table.getDouble(row, velocityColumns[n]);
			}
			
			// Read the base and sample elevations from the table
		
			baseElevation  = table.getDouble(row, baseColumn);
			sampleElevation = table.getDouble(row, outputColumn);
			
			// Read the upper offset, if assigned
			
			upperOffset = 0.0;
			
			if (upperColumn >= 0) {
				
				upperOffset = table.getDouble(row, upperColumn);
			}
			
			upperOffset = Math.max(upperOffset, 0.0);
			
			// Read the lower offset, if assigned
			
			lowerOffset = 0.0;
			
			if (lowerColumn >= 0) {
				
				lowerOffset = table.getDouble(row, lowerColumn);
			}
			
			lowerOffset = Math.max(lowerOffset, 0.0);
			upperOffset = 0.0;
			
			if (upperColumn >= 0) {
				
				upperOffset = table.getDouble(row, upperColumn);
			}
			
			upperOffset = Math.max(upperOffset, 0.0);
			
			// The layer top lies below the surface by the lower offset
			
			layerTop = depths[0] - lowerOffset;
			
			if (interpolator != null) {
				
				// Sample the uphole model at this position
				
				interpolator.sample(positionX, positionY, depths[0], sampleDepths, sampleVelocities);
			}
		}
		catch (Exception e) { 
			
			// Handle exceptions
		
			ExceptionMonitor.add(e);
			
			throw e;
		}
	}
	
	protected int findLayerIndex(double elevation) throws Exception {
		
		try {
			
			// Get the layer count
			
			int layerCount = survey.getSize();
		
			// Compare the cell elevation to the layer elevations
			
			int layerIndex = layerCount - 1;
			
			if (elevation >= depths[1]) {
				
				layerIndex = 0;
			}
			else if (elevation <= depths[layerCount - 1]) {
				
				layerIndex = layerCount - 1;
			}
			else {
				
				for (int n = 1; n < layerCount; n++) {
					
					if (elevation >= depths[n]) {
						
						layerIndex = n - 1;
						
						break;
					}
				}
			}
			
			// Return the layer index to the caller
			
			return(layerIndex);
		}
		catch (Exception e) { 
			
			// Handle exceptions
		
			ExceptionMonitor.add(e);
			
			throw e;
		}
	}
	
	protected float computeTravelTime(double elevation) throws Exception {
		
		try {
			
			// Set the layer bottom
			
			int layerCount = survey.getSize();
			int last = layerCount - 1;
			
			float travelTime = 0.0f;
			double remaining = layerTop;
			double belowLayer  = 0.0;
			
			// If the layer top is within the last layer then only its velocity is used
			
			if (layerTop <= depths[last]) {
				
				double thickness = elevation - layerTop;
				
				return((float) (1000.0 * thickness / velocities[last]));
			}
			
			// If there is an upper limit to the layer then adjust the starting point
			
			if (upperOffset >= 1.0) {
				
				belowLayer = depths[0] - upperOffset;
				
				if (remaining > belowLayer) {
					
					travelTime = (float) (1000.0 * (remaining - belowLayer) / baseVelocity);
					remaining = belowLayer;
				}
			}
			
			int firstLayer = 1;
			double totalThickness = 0.0;
			double layerTime = 0.0;
			
			// Process each layer
			
			for (int n = firstLayer; n <= last; n++) {
				
				// If using an uphole model then the first layer is traced through the uphole samples
				
				if (interpolator != null && n == 1) {
					
					int deepest = -1;
					
					if (remaining > depths[n]) {
						
						// Process each sample
						
						for (int sample = 0; sample < sampleDepths.length; sample++) {
							
							totalThickness = (depths[0] - sampleDepths[sample]);
							
							double travelVelocity = sampleVelocities[sample];
							
							if (remaining > totalThickness && totalThickness > depths[n]) {
								
								layerTime = layerTime + 1000.0 * (remaining - totalThickness) / travelVelocity;
								remaining = totalThickness;
								deepest = sample;
							}
						}
					}
					
					if (remaining > depths[n] && deepest >= 0) {
						
						layerTime = layerTime + 1000.0 * (remaining - depths[n]) / sampleVelocities[deepest];
						remaining = depths[n];
					}
					
					continue;
				}
				
				// Check for the end of the layer
				
				if (remaining > depths[n]) {
					
					layerTime = layerTime + 1000.0 * (remaining - depths[n]) / velocities[n - 1];
					remaining = depths[n];
				}
			}
			
			// Return the travel time to the caller
			
			return(-(float) (travelTime + layerTime + 1000.0 * (depths[last] - elevation) / velocities[last]));
		}
		catch (Exception e) { 
			
			// Handle exceptions
		
			ExceptionMonitor.add(e);
			
			throw e;
		}
	}
	
	protected float computeLayerDelay(double value) throws Exception {
		
		try {
			
			float layerThickness, layerDelay, boundaryDelay, totalDelay;
			
			double belowLayer  = 0.0;
			
			int topLayer, bottomLayer;
			
			double depth = value;
			
			// Delay between the layer top and the upper limit
			
			layerThickness = 0.0f;
			
			// If there is an upper limit to the layer then move the layer top to the limit
			
			if (upperOffset >= 1.0) {
				
				belowLayer = depths[0] - upperOffset;
				
				if (layerTop > belowLayer) {
					
					layerThickness = (float) (1000.0 * (layerTop - belowLayer) / baseVelocity);
				}
				else {
					
					layerThickness = (float) (1000.0 * (layerTop - belowLayer) / velocities[0]);
				}
				
				layerTop = belowLayer;
			}
			
			topLayer = findLayerIndex(layerTop);
			bottomLayer = findLayerIndex(depth);
			
			// If the top and bottom of the value are in the same layer then just compute
			// the travel time to the bottom
			
			if (topLayer == bottomLayer) {
				
				return((float) (1000.0 * (depth - layerTop) / velocities[bottomLayer]));
			}
			
			// The top layer is below the bottom layer
			
			if (topLayer > bottomLayer) {
				
				// Add the time from the top of layer back up to the bottom of value
				
				layerDelay = (float) (1000.0 * (depths[topLayer] - layerTop) / velocities[topLayer]);
				
				// Get the travel time from the bottom of value down to the layer boundary above base
				
				boundaryDelay = (float) (1000.0 * (depth - depths[bottomLayer + 1]) / velocities[bottomLayer]);
				
				// Get the travel time through the layers in between
				
				totalDelay = 0.0f;
				
				for (int n = bottomLayer + 1; n < topLayer; n++) {
					
					totalDelay = totalDelay + (float) (1000.0 * (depths[n] - depths[n + 1]) / velocities[n]);
				}
				
				return(totalDelay + layerDelay + boundaryDelay);
			}
			
			// Get the travel time from the top of layer down to the bottom of value
			
			layerDelay = (float) (1000.0 * (depths[bottomLayer] - depth) / velocities[bottomLayer]);
			
			// Get the travel time from the layer top down to the layer boundary below top
			
			boundaryDelay = (float) (1000.0 * (layerTop - depths[topLayer + 1]) / velocities[topLayer]);
			
			// Get the travel time through the layers in between
			
			totalDelay = 0.0f;
			
			for (int n = topLayer + 1; n < bottomLayer; n++) {
				
				totalDelay = totalDelay + (float) (1000.0 * (depths[n] - depths[n + 1]) / velocities[n]);
			}
			
			return(-(totalDelay + boundaryDelay + layerDelay + layerThickness));
		}
		catch (Exception e) { 
			
			// Handle exceptions
		
			ExceptionMonitor.add(e);
			
			throw e;
		}
	}
	
	/**
	 * Computes the layer correction for both survey tables using the
	 * parameters stored in this object.
	 */
	
	public void solve() throws Exception {
		
		try {
			
			AppContext context = AppContext.getInstance();
			
			// Start by copying the base velocity
			
			baseVelocity = context.getBaseVelocity();
			
			survey.fillColumn(strings[21], -999999.0);
			survey.fillColumn(strings[7], -999999.0);
			
			// Add the layer column with zero values
			
			initFloatColumn(survey.getSecondaryTable());
			initFloatColumn(survey.getPrimaryTable());
			
			if (elevationMode == ElevationMode.FixedDepth) {
				
				// If the depth is fixed then offset the surface elevation by the fixed depth
				
				applyDepthOffset(survey.getSecondaryTable());
				applyDepthOffset(survey.getPrimaryTable());
			}
			else if (elevationMode == ElevationMode.LayerSurface) {
				
				// If a layer surface is selected then copy the chosen layer
				
				if (surfaceFlag) {
										
					applyTopLimit();
				}
				else {
					
					copyBottomElevation(survey.getSecondaryTable());
					copyBottomElevation(survey.getPrimaryTable());					
				}
			}
			else if (elevationMode == ElevationMode.Surface) {
				
				applyBottomLimit();
			}
			else {
				
				// Otherwise assign the fixed elevation
				
				survey.fillColumn(strings[7], fixedElevation);
			}
			
			// Store the values as a new reference
			
			survey.getReferences().updateColumn(survey.getPrimaryTable(), strings[7]);
			survey.getReferences().updateColumn(survey.getSecondaryTable(), strings[7]);
			
			// Build the velocity column
			
			computeVelocityColumn(survey.getPrimaryTable());
			computeVelocityColumn(survey.getSecondaryTable());		
			
			weightedSum = 0.0;
			weightTotal = 1.0e-40;
			
			// If a fixed elevation thickness was requested then assign the value here
			
			if (thicknessMode == DepthMode.FixedElevation) {
				
				applyFixedThickness(survey.getSecondaryTable());
				applyFixedThickness(survey.getPrimaryTable());
			}
			else {
				
				// If a reference depth was requested then assign the value here
				
				applyReferenceDepth(survey.getSecondaryTable());
				applyReferenceDepth(survey.getPrimaryTable());
				
				if (thicknessLimit > 3.0f) {
					
					survey.limitColumn(strings[21], -9.9999999e7, thicknessLimit, PolygonUsage.NotUsed);
				}
			}
			
			// Store the values as a new reference
			
			survey.getReferences().updateColumn(survey.getPrimaryTable(), strings[21]);
			survey.getReferences().updateColumn(survey.getSecondaryTable(), strings[21]);			
			
			// Compute the mean shift
										
			computeMeanShift(survey.getSecondaryTable());
			computeMeanShift(survey.getPrimaryTable());
			
			averageShift = weightedSum/weightTotal;
			
			// Remove the mean shift from the table if necessary
			
			if (correction == ShiftMode.ZeroMean) {
				
				removeMean(survey.getSecondaryTable());
				removeMean(survey.getPrimaryTable());
			}
			else if (correction == ShiftMode.TieToAnother) {
				
				if (survey.getPrimaryTable().column_exists(tieColumnName)) {
					
					double average = survey.getColumnAverage(tieColumnName, -1.0e+20,  1.0e+20);
					
					average = average - averageShift;
					
					shiftColumn(survey.getPrimaryTable(), (float) average);
					shiftColumn(survey.getSecondaryTable(), (float) average);
				}
			}
			
			survey.getReferences().updateColumn(survey.getSecondaryTable(), layerColumn);
			survey.getReferences().updateColumn(survey.getPrimaryTable(), layerColumn);
			
			if (ExceptionMonitor.a != 0) {
				
				DebugFlags2.enabled = true;
			}
		}
		catch(Exception e) {
			
			// Handle exceptions
			
			ExceptionMonitor.add(e);
			
			throw e;
		}
	}
	
	protected void computeVelocityRatio(Table_Abstract table) {
		
		try {
			
			int velocityIndex = table.column_indexOfColumn(strings[24]);
			int layerIndex = table.column_indexOfColumn(layerColumn);
			int elevationIndex = table.column_indexOfColumn(strings[7]);
			int appliedIndex = table.column_indexOfColumn(strings[21]);
			
			int column = table.column_append(strings[23], DataType.Float);
			
			for(int row = 0; row < table.row_count(); row++) {
				
				float velocity = table.getFloat(row, velocityIndex);
				float layerVelocity = table.getFloat(row, layerIndex);
				float elevation = table.getFloat(row, elevationIndex);
				float appliedElevation = table.getFloat(row, appliedIndex);
				
				float layerElevation = Math.abs(layerVelocity + velocity);
				float difference = 1000.0f*Math.abs(elevation - appliedElevation)/layerElevation;
				
				table.putFloat(row, column, difference);
			}
		}
		catch(Exception e) {
			
			// Handle exceptions
			
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Sets the values in the output field to the fixed thickness
	 * stored in this object.
	 * 
	 * @throws Exception
	 */
	
	public void applyFixedThickness(Table_Abstract table) throws Exception {
		
		try {
			
			prepareColumns(table);
			
			// Loop over all rows in the original table
			
			for (int row = 0; row < table.row_count(); row++) {
				
				// Set the value in the output table
				
				table.putDouble(row, outputColumn, fixedThickness);
			}
		}
		catch(Exception e) {
			
			// Handle exceptions
			
			ExceptionMonitor.add(e);
			
			throw e;
		}
	}
	/**
	 * Sets the values in the output field to the surface elevation less
	 * the thickness offset stored in this object.
	 * 
	 * @throws Exception
	 */
	
	public void applyReferenceDepth(Table_Abstract table) throws Exception {
		
		try {
			
			prepareColumns(table);
			
			// Loop over all rows in the original table
			
			for (int row = 0; row < table.row_count(); row++) {
				
				// Read the input row
				
				readRow(table, row);
				
				// Read the surface elevation
				
				double surface    = table.getDouble(row, elevationColumns[0]);
				
				sampleElevation = surface - thicknessOffset;
				
				// Set the value in the output table
				
				table.putDouble(row, outputColumn, sampleElevation);
			}
		}
		catch(Exception e) {
			
			// Handle exceptions
			
			ExceptionMonitor.add(e);
			
			throw e;
		}
	}
		
	/**
	 * Adds the scaled elevation difference to the layer field and accumulates
	 * the mean shift of the included points.
	 * 
	 * @throws Exception
	 */
	
	public void computeMeanShift(Table_Abstract table) throws Exception {
		
		try {
			
			prepareColumns(table);
			
			float maximum = -1000000.0f;
			float minimum = 1000000.0f;
			int   excluded = 0;
			
			int excludeColumn = table.column_indexOfColumn(strings[6]);
			
			// Loop over all rows in the original table
			
			for (int row = 0; row < table.row_count(); row++) {
				
				// Read the input row
				
				readRow(table, row);
				
				// Scale the difference between sample and base elevation
				
				double depthValue   = 1000.0*(sampleElevation - baseElevation)/velocityScale;
				
				// Add the depth value to the layer value
				
				float parameterValue = table.getFloat(row, valueColumn) + (float) depthValue;
				
				// Include this point for mean shift
				
				if (!table.getBool(row, excludeColumn)) {
					
					weightedSum = weightedSum + parameterValue;
					weightTotal = weightTotal + 1.0;
				}
				
				// Set the value in the output table
				
				table.putFloat(row, valueColumn, parameterValue);
			}
			
			String message = String.format(strings[5], minimum, maximum, excluded);
			
			System.out.println(message);
		}
		catch(Exception e) {
			
			// Handle exceptions
			
			ExceptionMonitor.add(e);
			
			throw e;
		}
	}
		
	/**
	 * Adds the given shift to the layer field.
	 * 
	 * @throws Exception
	 */
	
	public void shiftColumn(Table_Abstract table, float shift) throws Exception {
		
		try {
			
			prepareColumns(table);
			
			// Loop over all rows in the original table			
			
			for (int n = 0; n < table.row_count(); n++) {
				
				// Add the shift to the layer value
				
				float parameterValue = table.getFloat(n, valueColumn) + shift;
				
				// Set the value in the output table
				
				table.putFloat(n, valueColumn, parameterValue);
			}
		}
		catch(Exception e) {
			
			// Handle exceptions
			
			ExceptionMonitor.add(e);
			
			throw e;
		}
	}
		
	/**
	 * Subtracts the average shift from the layer field.
	 * 
	 * @throws Exception
	 */
	
	public void removeMean(Table_Abstract table) throws Exception {
		
		try {
			
			prepareColumns(table);
			
			// Loop over all rows in the original table
			
			for (int n = 0; n < table.row_count(); n++) {
				
				// Subtract the average shift from the layer value
				
				float parameterValue = table.getFloat(n, valueColumn) - (float) averageShift;
				
				// Set the value in the output table
				
				table.putFloat(n, valueColumn, parameterValue);
			}
		}
		catch(Exception e) {
			
			// Handle exceptions
			
			ExceptionMonitor.add(e);
			
			throw e;
		}
	}
		
	/**
	 * Applies the top limit and top offset parameters to the
	 * layer top elevation field.
	 * 
	 * @throws Exception
	 */
	
	public void applyTopLimit() throws Exception {
		
		// Copy the layer elevation value and set the top limit
		
		try {
			
			AppContext.getInstance();
			
			copyBottomElevation(survey.getSecondaryTable());
			copyBottomElevation(survey.getPrimaryTable());
			
			// Limit the elevation and apply the offset
			
			double newTop = Math.max(topLimit, 1.0f);
			
			survey.limitColumn(strings[7], -9.9999999e7, newTop, PolygonUsage.NotUsed);
			survey.offsetColumn(strings[7], -topOffset);
		}
		catch(Exception e) {
			
			// Handle exceptions
			
			ExceptionMonitor.add(e);
			
			throw e;
		}
	}
		
	/**
	 * Applies the bottom limit and bottom offset parameters to the
	 * layer top elevation field.
	 * 
	 * @throws Exception
	 */
	
	public void applyBottomLimit() throws Exception {
		
		// Copy the surface elevation value and set the bottom limit
		
		try {
			
			AppContext.getInstance();
			
			// Copy the surface value to the elevation value
			
			copyDepthToElevation(survey.getSecondaryTable());
			copyDepthToElevation(survey.getPrimaryTable());
						
			// Limit the elevation and apply the offset
			
			double newTop = Math.max(bottomLimit, 1.0f);
			
			survey.limitColumn(strings[7], -9.9999999e7, newTop, PolygonUsage.NotUsed);
			survey.offsetColumn(strings[7], -bottomOffset);
		}
		catch(Exception e) {
			
			// Handle exceptions
			
			ExceptionMonitor.add(e);
			
			throw e;
		}
	}
	
	public void copyDepthToElevation(Table_Abstract table) throws Exception {
		
		try {
			
			// Get the required columns
			
			int outputCol = table.column_indexOfColumn(strings[7]);
			int inputCol = table.column_indexOfColumn(strings[20]);
			
			// Loop over all rows
			
			for (int row = 0; row < table.row_count(); row++) {
				
				// Read the input row
				
				double depth = table.getDouble(row, inputCol);
				
				// Copy the value to the output column
				
				table.putDouble(row, outputCol, depth);
			}
		}
		catch(Exception e) {
			
			// Handle exceptions
			
			ExceptionMonitor.add(e);
			
			throw e;
		}
	}
	
	/**
	 * Sets the values in the elevation field to the elevation of the
	 * selected layer.
	 * 
	 * @throws Exception
	 */
	
	public void copyBottomElevation(Table_Abstract table) throws Exception {
		
		try {
			
			// Get the required columns
			
			int outputCol = table.column_indexOfColumn(strings[7]);
			int inputCol = table.column_indexOfColumn(survey.getColumnName(layerNumber - 1, ChildKey.Elevation));
			
			// Loop over all rows
			
			for (int row = 0; row < table.row_count(); row++) {
				
				// Read the input row
				
				double layerElevation = table.getDouble(row, inputCol);
				
				// Copy the value to the output column
				
				table.putDouble(row, outputCol, layerElevation);
			}
		}
		catch(Exception e) {
			
			// Handle exceptions
			
			ExceptionMonitor.add(e);
			
			throw e;
		}
	}
		
	/**
	 * Sets the values in the layer field to the travel time computed
	 * using the model stored in this object.
	 * 
	 * @throws Exception
	 */
	
	public void computeVelocityColumn(Table_Abstract table) throws Exception   {
		
		try {
			
			// Get the required columns
			
			prepareColumns(table);	
			
			// Loop over all rows in the original table
			
			for (int row = 0; row < table.row_count(); row++) {
				
				// Read the input row
				
				readRow(table, row);
				
				// Compute the travel time to the base elevation
				
				float travelTime  = computeTravelTime(baseElevation);
				
				// Set the value in the output table
				
				table.putFloat(row, valueColumn, travelTime);
			}
		}
		catch(Exception e) {
			
			// Handle exceptions
			
			ExceptionMonitor.add(e);
			
			throw e;
		}
	}
		
	/**
	 * Sets the values in the elevation field to the surface elevation
	 * less the fixed depth stored in this object.
	 * 
	 * @throws Exception
	 */
	
	public void applyDepthOffset(Table_Abstract table) throws Exception   {
		
		try {
			
			// Get the required columns
			
			prepareColumns(table);
			
			int outputColumn = table.column_indexOfColumn(strings[7]);
			int inputColumn = table.column_indexOfColumn(Pecos.getColNameElev(0));
			
			
			// Loop over all rows in the original table
			
			for (int row = 0; row < table.row_count(); row++) {
				
				double depth = table.getDouble(row, inputColumn);
				depth = depth - fixedDepth;
				
				// Set the value in the output table
				
				table.putDouble(row, outputColumn, depth);
			}
		}
		catch(Exception e) {
			
			// Handle exceptions
			
			ExceptionMonitor.add(e);
			
			throw e;
		}
	}
	
	protected void initFloatColumn(Table_Abstract table) throws Exception {
		
		try {
			
			// Add the layer column
			
			int column = table.column_append(layerColumn, DataType.Float);
			
			for (int row = 0; row < table.row_count(); row++) {
				
				table.putFloat(row, column, 0.0f);
			}
		}
		catch(Exception e) {
			
			// Handle exceptions
			
			ExceptionMonitor.add(e);
			
			throw e;
		}
	}
	
	// Static class members
	
	private static final String[] strings;
	
	static {
		
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			""
		};
		
		strings = new String[encoded.length];
		
		for (int n = 0; n < encoded.length; n++) {
			
			char[] chars = encoded[n].toCharArray();
			
			// Each character is masked with a repeating five value key
			
			for (int c = 0; c < chars.length; c++) {
				
				int key;
				
				switch (c % 5) {
				
					case 0:
						key = 20;
						break;
					case 1:
						key = 73;
						break;
					case 2:
						key = 103;
						break;
					case 3:
						key = 69;
						break;
					default:
						key = 117;
						break;
				}
				
				chars[c] = (char) (chars[c] ^ key);
			}
			
			strings[n] = new String(chars).intern();
		}
	}

}
