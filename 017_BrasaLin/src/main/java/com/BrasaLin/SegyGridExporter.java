/*
 * Builds five value grids at the same cell size, scans two of them to size the output traces, then
 * writes a SEG-Y file with one ensemble per inline and one trace per crossline. Each trace's
 * samples step down from that cell's primary value by sampleInterval. Each sample is filled with
 * nullValue, the first velocity or the second velocity, depending on where the step falls against
 * the two elevations. The grid arrays and trace buffers are fields shared by the steps of execute,
 * and both the exporter's dictionary and each ensemble's dictionary are keyed by the same STRINGS
 * entries. A failure in any step is caught and reported through the task's error fields.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Seismic.Segy.Segy_Exporter;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class SegyGridExporter extends BaseTask {
	
	/**
	 * Holds the header keys, grid name, file name part and user input description used below,
	 * filled once by the static block through decode.
	 */
	private static final String[] STRINGS;
	
	// string table, decoded once at class load
	static {
		
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
		
		String[] strings = new String[encoded.length];
		
		for (int i = 0; i < encoded.length; i++) strings[i] = decode(encoded[i]);
		
		STRINGS = strings;
	}
	
	/**
	 * Each character is XORed with one of five keys chosen by its position modulo 5, so position 7
	 * uses the key at index 2, and the result is interned so equal entries share one instance.
	 */
	private static String decode(String encoded) {
		
		char[] chars = encoded.toCharArray();
		
		for (int i = 0; i < chars.length; i++) {
			
			int key;
			
			switch (i % 5) {
				case 0: key = 115; break;
				case 1: key = 116; break;
				case 2: key = 87; break;
				case 3: key = 28; break;
				default: key = 124; break;
			}
			
			chars[i] = (char) (chars[i] ^ key);
		}
		
		return new String(chars).intern();
	}
	
	/**
	 * Marks the object as a task, takes its user input description from the table and sets the
	 * block period to 512; grid sizes and sampling come from the field initialisers below.
	 */
	public SegyGridExporter(){
		
		isTask = true;
		
		aboutUserInput = STRINGS[11];
		stopRequested = false;
		processedBlockPeriod = 512;
	}
	/**
	 * Passed to every buildGrid call, so all five grids share one cell layout.
	 */
	protected double 
	cellSizeY = 100.0,
					  cellSizeX = 100.0; 

	/**
	 * The default is replaced in execute before any buffer is allocated.
	 */
	protected int
	sampleCount = 100;
	
	/**
	 * Vertical step between successive samples, in the same units as the grid values; it is also
	 * written as the exporter's output sample interval.
	 */
	protected float	
	sampleInterval = 10f;
	

	/**
	 * nullValue fills samples at or above the first elevation; minValue and maxValue start at
	 * opposite extremes so the first scanned cell sets both; sampleRange feeds binCount.
	 */
	protected double
	nullValue = 10000.0,
	minValue = Double.MAX_VALUE, 
	maxValue = -Double.MAX_VALUE,
	sampleRange = 200.0;
	
	protected boolean
	rangeValid = true;
	
	protected int 
	binCount = 1;	
	
	/**
	 * Allocated in execute at sampleCount length and reused for every trace.
	 */
	protected float[]
	traceBuffer,
	outputBuffer;

	protected BinGeometry			
	primaryGrid, 
	elevation0Grid, 
	elevation1Grid, 
	velocity0Grid, 
	velocity1Grid;		
	
	protected float[][]			
	primaryValues,	
	elevation0Values, 
	elevation1Values, 
	velocity0Values, 
	velocity1Values;
	
	@Override protected void reset(){
		
	}
	
	@Override public boolean execute(IProgressMonitor progressMonitor) {		
		
		try {			
	
			AppContext appContext = AppContext.getInstance();
			
			appContext.toolbox().grids().refresh();
			
			// Each value array is indexed [inline][crossline].
			primaryGrid = Lookups.buildGrid(
				cellSizeX,
				cellSizeY,
				STRINGS[3],
				false
			);
			
			primaryValues = primaryGrid.values();
			
			elevation0Grid = Lookups.buildGrid(
				cellSizeX,
				cellSizeY,
				Pecos.getColNameElev(0),
				false
			);
			
			elevation0Values = elevation0Grid.values();
			
			elevation1Grid = Lookups.buildGrid(
				cellSizeX,
				cellSizeY,
				Pecos.getColNameElev(1),
				false
			);
			
			elevation1Values = elevation1Grid.values();
			
			velocity0Grid = Lookups.buildGrid(
				cellSizeX,
				cellSizeY,
				Pecos.getColNameVel(0),
				false
			);
			
			velocity0Values = velocity0Grid.values();
			
			velocity1Grid = Lookups.buildGrid(
				cellSizeX,
				cellSizeY,
				Pecos.getColNameVel(1),
				false
			);
			
			velocity1Values = velocity1Grid.values();
			
			// determine range of samples needed

			for (int inline = 0; inline < elevation1Grid.numInline(); inline++){
				
				for (int crossline = 0; crossline < elevation1Grid.numCrossline(); crossline++){
					
					// Only the lowest second elevation and the highest primary value are tracked,
					// giving the vertical span the traces must cover; loop bounds come from
					// elevation1Grid, so the other arrays must be at least as large.
					float  
					elevation 	= elevation1Values[inline][crossline],				
					primary 	= primaryValues[inline][crossline];
					
					minValue = Math.min(minValue, elevation);
					maxValue = Math.max(maxValue, primary);
				}
			}
	
			// Span over interval, truncated, plus five spare samples: min 50, max 1050 and
			// interval 10 give 5 + 100 = 105.
			sampleCount = 5 + (int)((maxValue - minValue) / sampleInterval);
			
			// Truncated count of intervals in sampleRange, raised to at least 1 on the next line:
			// defaults 200 / 10 give 20, and a range below one interval gives 0, lifted to 1.
			binCount = (int)(sampleRange / sampleInterval);
			
			binCount = Math.max(1, binCount);
			
			// rangeValid is only ever cleared here, never set back to true.
			if (sampleRange < 1)rangeValid = false;

			traceBuffer = new float[sampleCount];
			
			outputBuffer = new float[sampleCount];
			
			// prepare export
			
			Segy_Exporter exporter = new Segy_Exporter();
			
			exporter.FileName = appContext.projectPath() + "" + STRINGS[8];
			
			exporter.OutputDigi = sampleInterval;
			
			exporter.OutputSampleCount = sampleCount;
			
			exporter.Dictionary = new Segy_Dictionary();
			
			// Eight Int entries, each with its own position value; every ensemble below adds the
			// same eight keys in a different order, so trace header fields match these entries by
			// key.
			exporter.Dictionary.addEntry(
				STRINGS[0], 
				STRINGS[5], 
				DataType.Int, 
				DataType.Int, 
				200,  
				Segy_Dictionary.Modification.None, 
				1
			);
			
			exporter.Dictionary.addEntry(
				STRINGS[0], 
				STRINGS[10], 
				DataType.Int, 
				DataType.Int, 
				204,  
				Segy_Dictionary.Modification.None, 
				1
			);
			
			exporter.Dictionary.addEntry(
				STRINGS[0], 
				STRINGS[2], 
				DataType.Int, 
				DataType.Int, 
				208,  
				Segy_Dictionary.Modification.None, 
				1
			);
			
			exporter.Dictionary.addEntry(
				STRINGS[0], 
				STRINGS[9], 
				DataType.Int, 
				DataType.Int, 
				212,  
				Segy_Dictionary.Modification.None, 
				1
			);
			
			exporter.Dictionary.addEntry(
				STRINGS[0], 
				STRINGS[6], 
				DataType.Int, 
				DataType.Int, 
				228,  
				Segy_Dictionary.Modification.None, 
				1
			);
			
			exporter.Dictionary.addEntry(
				STRINGS[0], 
				STRINGS[7], 
				DataType.Int, 
				DataType.Int, 
				216,  
				Segy_Dictionary.Modification.None, 
				1
			);
			
			exporter.Dictionary.addEntry(
				STRINGS[0], 
				STRINGS[1], 
				DataType.Int, 
				DataType.Int, 
				220,  
				Segy_Dictionary.Modification.None, 
				1
			);
			
			exporter.Dictionary.addEntry(
				STRINGS[0], 
				STRINGS[4], 
				DataType.Int, 
				DataType.Int, 
				224,  
				Segy_Dictionary.Modification.None, 
				1
			);
			
			// Called once the dictionary is complete and before the first ensemble is appended.
			exporter.prepareFile();
			
			for (int inline = 0; inline < elevation1Grid.numInline(); inline++){
				
				// A fresh ensemble per inline, with its own dictionary; the indexes returned below
				// address the header fields of its traces.
				Ensemble ensemble = new Ensemble();
				
				int xCoordHeaderIndex = ensemble.dictionary().addEntry(STRINGS[0], STRINGS[5], DataType.Int);
				
				int yCoordHeaderIndex = ensemble.dictionary().addEntry(STRINGS[0], STRINGS[10], DataType.Int);
				
				int inlineHeaderIndex = ensemble.dictionary().addEntry(STRINGS[0], STRINGS[2], DataType.Int);
				
				int xlineHeaderIndex = ensemble.dictionary().addEntry(STRINGS[0], STRINGS[9], DataType.Int);
				
				int elev0HeaderIndex = ensemble.dictionary().addEntry(STRINGS[0], STRINGS[7], DataType.Int);
				
				int elev1HeaderIndex = ensemble.dictionary().addEntry(STRINGS[0], STRINGS[1], DataType.Int);
				
				int vel0HeaderIndex = ensemble.dictionary().addEntry(STRINGS[0], STRINGS[4], DataType.Int);
				
				int primaryHeaderIndex = ensemble.dictionary().addEntry(STRINGS[0], STRINGS[6], DataType.Int);
				
				for (int crossline = 0; crossline < elevation1Grid.numCrossline(); crossline++){
					
					double
					xCoord = elevation1Grid.xCoord(inline, crossline),
					yCoord = elevation1Grid.yCoord(inline, crossline),								
					elevation 	= elevation1Values[inline][crossline],
					velocity0 	= velocity0Values[inline][crossline],
					velocity 	= velocity1Values[inline][crossline],
					elevation0 	= elevation0Values[inline][crossline],								
					primary 	= primaryValues[inline][crossline];
					
					// fill trace samples
					
					for (int slant = 0; slant < sampleCount; slant++){
																					
						// Depth falls one interval per slant: with primary 500, elevation0 480,
						// elevation 400 and interval 10, slants 0 to 2 (500 to 480) get nullValue,
						// 3 to 10 (470 to 400) get velocity0, and from 11 (390) on velocity
						// replaces it.
						double sample = primary -	(slant * sampleInterval);
						
						if(sample >= elevation0)	traceBuffer[slant] = (float)nullValue; else
							
							traceBuffer[slant] = (float)velocity0;

						// Runs after the first test, so the second velocity wins over both
						// nullValue and velocity0 wherever the sample lies below the second
						// elevation.
						if(sample < elevation)	traceBuffer[slant] = (float)velocity;
					}
					
					// copy to output buffer
					
					for (int slant = 0; slant < sampleCount; slant++){
						
						outputBuffer[slant] = traceBuffer[slant];
						
					}
					
					// Inline and crossline headers hold the grid indexes, while the coordinate
					// headers hold the grid's x and y.
					EnsembleTrace trace = ensemble.addTrace();
					
					trace.header().putDouble(elev0HeaderIndex, elevation0);
							
					trace.header().putDouble(elev1HeaderIndex, elevation);
					
					trace.header().putDouble(vel0HeaderIndex, velocity0);
					
					trace.header().putInt(inlineHeaderIndex, inline);
					
					trace.header().putInt(xlineHeaderIndex, crossline);
					
					trace.header().putDouble(xCoordHeaderIndex, xCoord);
					
					trace.header().putDouble(yCoordHeaderIndex, yCoord);
					
					trace.header().putDouble(primaryHeaderIndex, primary);
					
					trace.data().insertArray(outputBuffer, sampleCount);
		
				} 								
				
				// Each inline is appended as soon as its traces are filled, so the output grows
				// one inline at a time.
				exporter.appendEnsemble(ensemble, false);
			}
			
			return true;
			
		} catch (Exception e){
			
			// Any exception ends the export: it is recorded, its message kept, hasError set and
			// false returned.
			ExceptionMonitor.add(e);
			
			this.errorMessage = e.getMessage();
			
			hasError = true;
			
			return false;
		}
	}
}
