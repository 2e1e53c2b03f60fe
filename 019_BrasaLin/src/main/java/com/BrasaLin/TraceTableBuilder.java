/*
 * Builds an on-disk table of shot–receiver picks for the current project, plus helpers that adjust
 * the shot and receiver grids and compute travel times. initGrids creates the shot and receiver
 * SurveyGrid instances and a travel-time SeismicGrid. buildTraceTable reads every row of the
 * project's source trace table, looks up both endpoints in those grids, and derives midpoint,
 * offset, azimuth, bin index and a flag count. It writes accepted rows to a TraceTable_Huge in
 * batches, then reopens the file and reloads the column index fields from it. shiftGrids and
 * applyGridSettings act on shotGrid and receiverGrid, so initGrids must have run first, either
 * directly or through buildTraceTable.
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
 * Builds trace table for general seismic data.
 */
public class TraceTableBuilder implements Serializable
{	
	/**
	 * Overwritten by buildTraceTable from the delay corrector parameters before initGrids runs;
	 * bounds every 1-based layer loop here.
	 */
	public int layerCount;
	/**
	 * Indexed by the bin index from flags.binIndex. Only slots 1 to length-1 are updated, because
	 * the range check in buildTraceTable skips slot 0. Both arrays are reset at the start of each
	 * build.
	 */
	public double[] maxDistances = new double[20];
	public double[] minDistances = new double[20];
	public String outputDirectory;
	/**
	 * Used by buildTraceTable without a null check, so it must be assigned first.
	 */
	public IProgressMonitor progressMonitor;
	public SurveyGrid shotGrid;
	public SurveyGrid receiverGrid;
	/**
	 * Holds the writer while buildTraceTable runs, then a fresh instance reopened on the same
	 * file.
	 */
	public TraceTable_Huge traceTable;

	///////////////////////////////	
	/* Output table column indices */
	public int shotFlagColumn;
	/**
	 * These index fields first refer to the in-memory batch table, then are reassigned from the
	 * reopened traceTable at the end of buildTraceTable.
	 */
	public int binColumn;
	public int offsetColumn;
	public int xColumn;
	public int yColumn;
	public int distanceColumn;
	public int azimuthColumn;
	public int traceIndexColumn;
	public int receiverIndexColumn;
	/**
	 * Slot i holds the column of layer i, so slot 0 is never set; slots without a layer column
	 * hold -9999.
	 */
	public int[] layerColumns = new int[10];
	///////////////////////////////

	public int sourceRowColumn;
	
	/**
	 * Unlike the fields above, this and sourceRowColumn are not reassigned after reopening and
	 * keep their batch-table indices.
	 */
	public int valueColumn;
	public SeismicGrid travelTimeField;

	/* Strings are stored XOR-masked and unmasked at class load */
	private static final String[] encodedStrings;
	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", ""
		};
		// Each entry is decoded once at class load into a new array, leaving the source array
		// untouched.
		String[] a = new String[encoded.length];
		for(int index = 0; index < encoded.length; index++)
			a[index] = decode(encoded[index]);
		encodedStrings = a;
	}

	/**
	 * XORs each character with one of five keys picked by its position modulo 5; for example,
	 * position 7 uses the position-2 key. Output length equals input length.
	 */
	private static String decode(String value)
	{
		char[] chars = value.toCharArray();
		for(int i = 0; i < chars.length; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0:
					key = 72;
					break;
				case 1:
					key = 104;
					break;
				case 2:
					key = 89;
					break;
				case 3:
					key = 122;
					break;
				default:
					key = 50;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		// Interned so repeated column-name lookups share one instance.
		return new String(chars).intern();
	}

	protected void initGrids() throws Exception
	{
		try{
			// The grids are built with the current layerCount, so it must already be set.
			AppContext app = AppContext.current();
			
			shotGrid = new SurveyGrid(app.shotTable(), app.shotLayout(), this.layerCount);
			receiverGrid = new SurveyGrid(app.receiverTable(), app.receiverLayout(), this.layerCount);
			
			// Both grids always get the same unitScale, picked by the project's foot/metre
			// setting.
			if(app.units_feet())
			{
				receiverGrid.unitScale = 10000.0;
				shotGrid.unitScale = 10000.0;
			}
			else
			{
				receiverGrid.unitScale = 1600.0;
				shotGrid.unitScale = 1600.0;
			}

			AppContext.current();
			{
				/* Build slowness field for ray tracer*/
				Grid3D_Conversion gridConv = app.primaryGrid();/*The primary grid of the survey*/
				{
					// The bin size and range-finder changes below are applied to the clone, not to
					// the project's primary grid object.
					gridConv = gridConv.clone();
					double velLimit = AppContext.delayCorrector().getVelocityLimit();
					// The velocity limit from the delay corrector is used as the bin size in both
					// horizontal directions.
					gridConv.setBinSize(velLimit,velLimit);
					gridConv.prepareRangeFinder();
					GeneralUtils.configureConversion(gridConv);
				}				
				travelTimeField = new SeismicGrid(gridConv);
			}

		}catch(Exception e){
			// Logged, then rethrown so callers such as buildTraceTable stop.
			ExceptionMonitor.add(e);
			throw e;			
		}
	}
	
	/**
	 * Computes half the difference between shot and receiver layer values
	 * and, if requested, shifts both grids by it.
	 */
	public void shiftGrids(boolean bUpdatePicks)
	{
		try{
			// Layers are numbered from 1 to layerCount inclusive.
			for(int i=1; i<=this.layerCount; i++){
				double depthShot = this.shotGrid.layerValue(i);
				double depthRec = this.receiverGrid.layerValue(i);
				// Example: shot value 120 and receiver value 100 give mid 10. The shot layer is
				// shifted by -10 and the receiver layer by +10.
				double mid = (depthShot - depthRec) / 2.0;
				// Printed for every layer, even when bUpdatePicks is false and nothing is shifted.
				System.out.println(encodedStrings[0] + mid);
				
				if(bUpdatePicks)
				{
					this.shotGrid.shiftLayer(i, -mid);
					this.receiverGrid.shiftLayer(i, mid);
				}
			}

		}catch(Exception e){
			// Logged only; the caller is not told that the loop stopped early.
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Applies project settings to the shot and receiver grids
	 * and reloads their values.
	 */
	public void applyGridSettings(boolean bReverse) throws Exception
	{
		try{
			AppContext app = AppContext.current();
			
			DelayCorrector delayCorrector = AppContext.delayCorrector();

			// The shot grid is refreshed only in forward mode; the receiver grid is refreshed in
			// both modes.
			if(!bReverse)
				this.shotGrid.refresh(bReverse);
			this.receiverGrid.refresh(bReverse);
			
			/* Enforce time thick relationship across all picks */
			boolean bModified = delayCorrector.enforceDtOrderAll();
			// The change flags are only ever set here, never cleared.
			if(bModified)
			{
				this.shotGrid.dtOrderChanged = true;
				this.receiverGrid.dtOrderChanged = true;
			}
				
			bModified = delayCorrector.clampTables();				
			if(bModified)
			{
				this.shotGrid.clampChanged = true;
				this.receiverGrid.clampChanged = true;
			}

			/* Enforce time thick relationship directly */
			if(bReverse)
			{
				GeneralUtils gu = new GeneralUtils();
				/* Re-build time thicks from time values */
				for(int idepth = 1; idepth <= this.layerCount; idepth++)
				{
					gu.rebuildTimeThicks(receiverGrid.timeThicks, shotGrid.timeThicks, Pecos.getConvWave_DT(idepth));
				}
			}

			// Values load after enforcement and clamping, so they reflect the adjusted tables.
			this.shotGrid.loadValues(delayCorrector.modified, bReverse);
			this.receiverGrid.loadValues(delayCorrector.modified, bReverse);

			app.updateTables();

		}catch(Exception e){
			ExceptionMonitor.add(e);
			throw e;			
		}
	}
	
	/**
	 * Builds travel time fields for shots and receivers 
	 * and writes the sampled times back into the time arrays.
	 */
	public void fillTravelTimes(
			double radius,
			double[] xShots, double[] yShots, double[] tShots,
			double[] xRec, double[] yRec, double[] tRec
	) throws Exception
	{
		try
		{
			AppContext app = AppContext.current();
			// Cell size is a tenth of radius on all three axes; for example, radius 500 gives
			// 50-unit cells.
			SeismicGrid sgrid = app.createTravelTimeGrid(0.1 * radius, 0.1 * radius, 0.1 * radius);
			sgrid.reset();
			sgrid.clear();

			// When both inputs are null the grid is still reset and cleared before returning. Each
			// y and t array must be at least as long as its x array.
			if(xShots == null && xRec == null)
				return;

			/* Compute travel time field from shots and receivers */
			if(xShots != null)
			{
				for(int i=0; i< xShots.length; i++)
					sgrid.addPoint(xShots[i], yShots[i], (float)tShots[i], 0.0f);
			}
			if(xRec != null)
			{
				for(int i=0; i< xRec.length; i++)
					sgrid.addPoint(xRec[i], yRec[i], (float)tRec[i], 0.0f);
			}
			// Propagation runs once after all seeds are added, so shots and receivers shape one
			// shared field.
			sgrid.propagate(10);

			/* Record field for output picks */
			if(xShots != null)
			{
				// The caller's tShots and tRec arrays are overwritten in place with the sampled
				// field values; they are the method's output.
				for(int i=0; i< xShots.length; i++)
					tShots[i] = sgrid.valueAt(xShots[i], yShots[i]);
			}
			if(xRec != null)
			{
				for(int i=0; i< xRec.length; i++)
					tRec[i] = sgrid.valueAt(xRec[i], yRec[i]);
			}
			
		}catch(Exception e){
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Builds trace table using 
	 * previously initialized positional information.
	 */
	public void buildTraceTable(String fOutputDirectory, boolean bKeepAll)
	{
		try{
			this.outputDirectory = fOutputDirectory;
			
			this.progressMonitor.setPercentDone(0.0);
			this.progressMonitor.setDescription(encodedStrings[14]);

			/* Get a reference to the current project */
			AppContext app = AppContext.current();
			
			// Tables are updated and the delay-corrector rules enforced before layerCount is read
			// and the grids are built from them.
			app.updateTables();
			DelayCorrector delayCorector = AppContext.delayCorrector();
			
			/* Enforce survey settings */
			delayCorector.enforceDtOrderAll();
			delayCorector.clampTables();
			this.layerCount = delayCorector.getParams().getLayerCount();
			
			/* Setup grids to read position data */
			initGrids();

			// Resetting the ranges lets the first Math.min and Math.max in the loop take the first
			// offset seen.
			for(int i=0; i<this.minDistances.length; i++){
				this.minDistances[i] = Double.MAX_VALUE;
				this.maxDistances[i] = Double.MIN_VALUE;
			}
			
			for( int i = 0; i < this.layerColumns.length; i++)
			{
				this.layerColumns[i] = -9999;
			}

			/* Open reference to source trace table */
			ITraceTable tableLoad = app.traceData().traceTable();
			
			/* Build destination table */
			Table_Abstract tableOutput = new Table_Memory();

			// Column indices are recorded as appended and written per row below.
			this.shotFlagColumn = tableOutput.column_append(encodedStrings[16], DataType.Int);
			this.binColumn = tableOutput.column_append(encodedStrings[10], DataType.Int);
			this.offsetColumn = tableOutput.column_append(encodedStrings[1], DataType.Int);
			this.xColumn = tableOutput.column_append(encodedStrings[3], DataType.Int);
			this.yColumn = tableOutput.column_append(encodedStrings[13], DataType.Int);

			this.traceIndexColumn = tableOutput.column_append(encodedStrings[8], DataType.Int);
			this.receiverIndexColumn = tableOutput.column_append(encodedStrings[7], DataType.Int);
			this.sourceRowColumn = tableOutput.column_append(encodedStrings[6], DataType.Int);
			this.valueColumn = tableOutput.column_append(encodedStrings[11], DataType.Float);
			
			// One float column per layer, named from a shared prefix plus the layer number.
			for( int i = 1; i <= this.layerCount; i++)
			{
				String name = encodedStrings[2] + Integer.toString(i);
				this.layerColumns[i] = tableOutput.column_append(name, DataType.Float);
			}
			
			this.distanceColumn = tableOutput.column_append(encodedStrings[9], DataType.Float);
			this.azimuthColumn = tableOutput.column_append(encodedStrings[12], DataType.Float);
			
			String fileOut = Tools_FileSystem.confirmSubDirectoryExists(this.outputDirectory, encodedStrings[5]);
			// The batch table acts as the schema of the file-backed table.
			this.traceTable = new TraceTable_Huge(fileOut, encodedStrings[5],
					tableOutput, 4);
			
			flags_project flags = app.projectSettings().flags();
			
			// -9999 means the optional source column is absent; later checks test for >= 0.
			int colBinFlagIndex = -9999;
			if(tableLoad.column_exists(encodedStrings[16])){
				colBinFlagIndex = tableLoad.column_indexOfColumn(encodedStrings[16]);
			}

			int column_index_value = -9999;
			if(tableLoad.column_exists(encodedStrings[11]))
			{
				column_index_value = tableLoad.column_indexOfColumn(encodedStrings[11]);
			}
			
			// The trace and receiver id columns are looked up without an existence check.
			int column_index_trace = tableLoad.column_indexOfColumn(encodedStrings[17]);
			int column_index_receiver = tableLoad.column_indexOfColumn(encodedStrings[4]);

			int countBadTraces = 0;
			
			/* Load pick by pick */
			for(long i=0; i< tableLoad.rowCount(); i++)
			{
				/* Determine shot and receiver indices */
				int valueShot = tableLoad.getInt(i, column_index_trace);
				int valueRec = tableLoad.getInt(i, column_index_receiver);

				/* Exclude pick if not part of successfully generated grids. */
				boolean passedShotAndRecExist = this.shotGrid.indexById.containsKey(valueShot)
						&& this.receiverGrid.indexById.containsKey(valueRec);
				// A pick whose shot or receiver id is missing from the grid maps is counted and
				// skipped, even when bKeepAll is set.
				if(!passedShotAndRecExist)
				{
					++countBadTraces;
					continue;
				}

				int indexShot = this.shotGrid.indexById.get(valueShot);
				int indexRec = this.receiverGrid.indexById.get(valueRec);
				
				boolean shotExcludedFlag = !this.shotGrid.included[indexShot];
				boolean recExcludedFlag = !this.receiverGrid.included[indexRec];

				boolean syFlagged = false;
				if (colBinFlagIndex >= 0)
				{
					syFlagged = tableLoad.getInt(i, colBinFlagIndex) != 0;
				}

				// Ranges from 0 to 3; for example, an excluded shot on a flagged row gives 2.
				int rowFlagCount = 0;
				if(shotExcludedFlag)
					rowFlagCount++;
				if(recExcludedFlag)
					rowFlagCount++;
				if(syFlagged)
					rowFlagCount++;
			
				/* Extract positional data for this shot and receiver */
				double xR = this.receiverGrid.x[indexRec];
				double yR = this.receiverGrid.y[indexRec];
				double xS = this.shotGrid.x[indexShot];
				double yS = this.shotGrid.y[indexShot];
				
				/* Midpoint between receiver and shot */
				double xMid = 0.5 * (xR + xS);
				double yMid = 0.5 * (yR + yS);

				/* Compute polar attributes */
				double dx = xR - xS;
				double dy = yR - yS;
				// The tiny term keeps the square root positive for coincident points; below 1e-05,
				// theta stays 0. Example: dx=3, dy=4 gives offset 5 and theta atan2(4,3) ≈ 0.927
				// rad.
				double absOffset = Math.sqrt( dx*dx + dy*dy + 1e-20 );
				double theta = 0.0;
				if(absOffset > 1e-05)
					theta = Math.atan2(dy, dx);

				int layerIndex = flags.binIndex(xMid, yMid, absOffset);

				/* Track offset range per layer */
				boolean withinLayers = false;
				// Only bins 1 to 19 count as within layers and update the offset ranges.
				if(layerIndex >= 1 && layerIndex < this.minDistances.length)
				{
					withinLayers = true;
					this.minDistances[layerIndex] = Math.min(this.minDistances[layerIndex], absOffset);
					this.maxDistances[layerIndex] = Math.max(this.maxDistances[layerIndex], absOffset);
				}
				
				boolean passedValue = true;
				// When the value column exists, rows read at -200 or below fail; without the
				// column, every row passes.
				if(column_index_value >= 0)
				{
					float valueFilter = tableLoad.getInt( i, column_index_value );
					passedValue = valueFilter > -200.0F;
				}
				
				// bKeepAll writes every matched pick, whatever its bin and value.
				if(bKeepAll || (withinLayers && passedValue))
				{
					int row_index_output = tableOutput.row_increment();
					
					// The source row number lets each output row be traced back to tableLoad.
					tableOutput.putLong(row_index_output, sourceRowColumn, i);				
					tableOutput.putInt(row_index_output, this.shotFlagColumn, rowFlagCount);				
					tableOutput.putInt(row_index_output, binColumn, layerIndex);
					
					// The -9999 default stays when the source has no value column.
					tableOutput.putFloat(row_index_output, valueColumn, -9999.0F);				
					if(column_index_value >= 0)
						tableOutput.putFloat(row_index_output, valueColumn, tableLoad.getFloat(i, column_index_value));

					tableOutput.putFloat(row_index_output, distanceColumn, (float)absOffset);				
					tableOutput.putFloat(row_index_output, azimuthColumn, (float)theta);
					
					/* Tag source and origin columns for reference to source table */
					tableOutput.putInt(row_index_output, traceIndexColumn, indexShot);				
					tableOutput.putInt(row_index_output, receiverIndexColumn, indexRec);
				
					// Midpoint coordinates are truncated to int.
					tableOutput.putInt(row_index_output, this.xColumn, (int)xMid);
					tableOutput.putInt(row_index_output, yColumn, (int)yMid);
                    
					/* Automatically append data to file once table fills */
					if(tableOutput.row_count() > 50000)
					{
						traceTable.appendTable(tableOutput);
						tableOutput.row_clear(false);
						double progShown = 100.0 * i / tableLoad.rowCount();
						this.progressMonitor.setPercentDone(progShown);
					}
				}
			}

			System.out.println(encodedStrings[15] + countBadTraces);
			// Flushes any rows left after the last full batch.
			if(tableOutput.row_count() > 0)
			{
				traceTable.appendTable(tableOutput);
				tableOutput.row_clear(false);
			}
			
			// The writer is finished, then the table is reopened by directory and name for
			// reading.
			this.traceTable.finishedAppending(null);
			this.traceTable = null;
			this.traceTable = new TraceTable_Huge(fileOut, encodedStrings[5]);
			// Indices are reloaded by name, since the reopened table's indices may differ from the
			// batch table's.
			this.shotFlagColumn = this.traceTable.column_indexOfColumn(encodedStrings[16]);
			this.binColumn = this.traceTable.column_indexOfColumn(encodedStrings[10]);
			
			this.offsetColumn = this.traceTable.column_indexOfColumn(encodedStrings[1]);
			this.xColumn = this.traceTable.column_indexOfColumn(encodedStrings[3]);
			this.yColumn = this.traceTable.column_indexOfColumn(encodedStrings[13]);
			
			this.traceIndexColumn = this.traceTable.column_indexOfColumn(encodedStrings[8]);
			this.receiverIndexColumn = this.traceTable.column_indexOfColumn(encodedStrings[7]);
			
			for( int i = 1; i <= this.layerCount; i++)
			{					
				String name = encodedStrings[2] + Integer.toString(i);
				this.layerColumns[i] = this.traceTable.column_indexOfColumn(name);
			}
			
			this.distanceColumn = this.traceTable.column_indexOfColumn(encodedStrings[9]);
			this.azimuthColumn = this.traceTable.column_indexOfColumn(encodedStrings[12]);
			
			this.progressMonitor.setPercentDone(0.0);

        }catch(Exception e){
        	// Errors are logged but not rethrown, so callers cannot tell whether traceTable was
        	// rebuilt.
        	ExceptionMonitor.add(e);
        }
	}
}
