/*
 * Writes a SEG-Y file of generated traces from five grids (top, two elevations and two
 * velocities), all loaded at the same cell size. execute scans the grids for the minTime to
 * maxTime span, sizes the traces from it, registers header entries on the exporter and prepares
 * the file. It then appends one ensemble per inline row, holding one trace per crossline cell.
 * Each trace steps down from the cell's top value and takes the fill value, the first velocity or
 * the second velocity, depending on where each sample lies against the two elevations. Any failure
 * is recorded through ExceptionMonitor, failureReason and failed.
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

public class SegyGridExporter extends WorkerActionBase
{
	public SegyGridExporter()
	{
		started = true;
		// The name comes from strings[0]; the static initializer fills that table when the class
		// loads, before this constructor runs.
		name = strings[0];

		running = false;

		sizeLimit = 512;
	}
	
	protected double cellSizeX = 100;
	protected double cellSizeY = 100;
	
	protected int sampleCount = 100;
	protected float sampleInterval = 10;

	/**
	 * Written to every sample whose level is at or above the cell's first elevation value.
	 */
	protected double fillValue = 10000;
	/**
	 * These start at opposite extremes, so the first cell scanned sets both; execute only widens
	 * them with min and max.
	 */
	protected double minTime = Double.MAX_VALUE;
	protected double maxTime = - Double.MAX_VALUE;
	
	/**
	 * execute divides this by sampleInterval to get tracesPerEnsemble and compares it with 1 to
	 * set hasNegativeDepth.
	 */
	protected double maxDepth = 200;
	
	protected boolean hasNegativeDepth = true;
	
	protected int tracesPerEnsemble = 1;
	
	/**
	 * Both are sized to sampleCount in execute and reused for every cell.
	 */
	protected float[] traceBuffer;
	protected float[] outputBuffer;

	protected BinGeometry topHorizon;
	protected float[][] topValues;
	
	protected BinGeometry elevationHorizon1;
	protected float[][] elevationValues1;
	
	protected BinGeometry elevationHorizon2;
	protected float[][] elevationValues2;
	
	protected BinGeometry velocityHorizon1;
	protected float[][] velocityValues1;

	protected BinGeometry velocityHorizon2;
	protected float[][] velocityValues2;
	
	@Override
	protected void onParametersLoaded()
	{

	}
	
	@Override
	public boolean execute(IProgressMonitor monitor)
	{
		try
		{
			AppContext context = AppContext.instance();
			context.workspace().project().refresh();
			
			// All five grids load with cellSizeY before cellSizeX and the same flag. Later loops
			// index every values array with elevationHorizon2's dimensions, so each grid must be
			// at least that large.
			topHorizon = DebugTool.loadGrid(cellSizeY, cellSizeX, strings[7], false);
			topValues = topHorizon.values();

			elevationHorizon1 = DebugTool.loadGrid(cellSizeY, cellSizeX, Pecos.getColNameElev(0), false);
			elevationValues1 = elevationHorizon1.values();

			elevationHorizon2 = DebugTool.loadGrid(cellSizeY, cellSizeX, Pecos.getColNameElev(1), false);
			elevationValues2 = elevationHorizon2.values();
	
			velocityHorizon1 = DebugTool.loadGrid(cellSizeY, cellSizeX, Pecos.getColNameVel(0), false);
			velocityValues1 = velocityHorizon1.values();

			velocityHorizon2 = DebugTool.loadGrid(cellSizeY, cellSizeX, Pecos.getColNameVel(1), false);
			velocityValues2 = velocityHorizon2.values();

			// After this scan, minTime holds the lowest second-elevation value and maxTime the
			// highest top value.
			for (int i = 0; i < elevationHorizon2.numInline(); i++)
			{
				for (int j = 0; j < elevationHorizon2.numCrossline(); j++)
				{
					float elevation2 = elevationValues2[i][j];
					float top = topValues[i][j];
					
					minTime = Math.min(minTime, elevation2);
					maxTime = Math.max(maxTime, top);
				}
			}

			// Five spare samples are added to the span. For example, minTime 200, maxTime 1200 and
			// interval 10 give 5 + 100 = 105 samples.
			sampleCount = 5 + (int)((maxTime - minTime) / sampleInterval);
			// With the defaults this is 200 / 10 = 20. A maxDepth below one interval truncates to
			// 0, and the next line raises it to 1.
			tracesPerEnsemble = (int)(maxDepth / sampleInterval);
			tracesPerEnsemble = Math.max(1, tracesPerEnsemble);
			
			if (maxDepth < 1)
			{
				hasNegativeDepth = false;
			}
				
			traceBuffer = new float[sampleCount];
			outputBuffer = new float[sampleCount];
			
			Segy_Exporter exporter = new Segy_Exporter();
			// The output file goes under the project path, named by strings[2].
			exporter.FileName = context.projectPath() + "" + strings[2];
			exporter.OutputDigi = (float)sampleInterval;
			exporter.OutputSampleCount = (int)sampleCount;
			
			exporter.Dictionary = new Segy_Dictionary();
			
			// Each entry ties a label to a fixed byte position in the trace header. The eight
			// positions run from 200 to 228 in steps of 4, all typed Int with no modification.
			exporter.Dictionary.addEntry(strings[4], strings[11], DataType.Int, DataType.Int, 200, Segy_Dictionary.Modification.None, 1);
			exporter.Dictionary.addEntry(strings[4], strings[10], DataType.Int, DataType.Int, 204, Segy_Dictionary.Modification.None, 1);
			exporter.Dictionary.addEntry(strings[4], strings[6], DataType.Int, DataType.Int, 208, Segy_Dictionary.Modification.None, 1);
			exporter.Dictionary.addEntry(strings[4], strings[9], DataType.Int, DataType.Int, 212, Segy_Dictionary.Modification.None, 1);
			exporter.Dictionary.addEntry(strings[4], strings[8], DataType.Int, DataType.Int, 228, Segy_Dictionary.Modification.None, 1);
			exporter.Dictionary.addEntry(strings[4], strings[5], DataType.Int, DataType.Int, 216, Segy_Dictionary.Modification.None, 1);
			exporter.Dictionary.addEntry(strings[4], strings[3], DataType.Int, DataType.Int, 220, Segy_Dictionary.Modification.None, 1);
			exporter.Dictionary.addEntry(strings[4], strings[1], DataType.Int, DataType.Int, 224, Segy_Dictionary.Modification.None, 1);
	
			// This call comes after every dictionary entry is registered and before any ensemble
			// is appended.
			exporter.prepareFile();
			
			for (int i = 0; i < elevationHorizon2.numInline(); i++)
			{
				// One ensemble covers a whole inline row. Its header keys use the same labels
				// given to the exporter entries above.
				Ensemble ens = new Ensemble();
	
				int keyInline = ens.dictionary().addEntry(strings[4], strings[11], DataType.Int);
				int keyCrossline = ens.dictionary().addEntry(strings[4], strings[10], DataType.Int);
	
				int keyUpElev = ens.dictionary().addEntry(strings[4], strings[6], DataType.Int);
				int keyDownElev = ens.dictionary().addEntry(strings[4], strings[9], DataType.Int);
	
				int keyUpVel = ens.dictionary().addEntry(strings[4], strings[5], DataType.Int);
				int keyDownVel = ens.dictionary().addEntry(strings[4], strings[3], DataType.Int);
	
				int keyLatitude = ens.dictionary().addEntry(strings[4], strings[1], DataType.Int);
				int keyLongitude = ens.dictionary().addEntry(strings[4], strings[8], DataType.Int);
	
				for (int j = 0; j < elevationHorizon2.numCrossline(); j++)
				{
					double lat = elevationHorizon2.latitude(i, j);
					double lon = elevationHorizon2.longitude(i, j);
					
					double upElev = elevationValues2[i][j];
					double downVel = velocityValues1[i][j];
					double upVel = velocityValues2[i][j];
					double downElev = elevationValues1[i][j];
					
					double top = topValues[i][j];
	
					// fill value at or above the first elevation, first velocity below it,
					// second velocity wherever the sample lies below the second elevation
					for (int n = 0; n < sampleCount; n++)
					{
						// For example, with top 500, downElev 480, upElev 300 and interval 10:
						// samples 0 to 2 (500, 490, 480) take fillValue, sample 3 (470) takes
						// downVel, and from sample 21 (290) on, upVel applies.
						double v = top - (n * sampleInterval);
						
						if (v >= downElev)
						{
							traceBuffer[n] = (float)fillValue;
						}
						else
						{
							traceBuffer[n] = (float)downVel;
						}
						
						// This test runs after the first, so any sample below upElev ends up as
						// upVel, whatever the first test chose.
						if (v < upElev)
						{
							traceBuffer[n] = (float)upVel;
						}
					}
	
					for (int n = 0; n < sampleCount; n++)
					{
						outputBuffer[n] = traceBuffer[n];
					}
	
					EnsembleTrace trace = ens.addTrace();
				
					// Per-trace header values go under the keys registered for this ensemble: the
					// grid indices i and j with putInt, the rest with putDouble.
					trace.header().putDouble(keyUpVel, downElev);
					trace.header().putDouble(keyDownVel, upElev);
					trace.header().putDouble(keyLatitude, downVel);
	
					trace.header().putInt(keyUpElev, i);
					trace.header().putInt(keyDownElev, j);
					
					trace.header().putDouble(keyInline, lat);
					trace.header().putDouble(keyCrossline, lon);
					trace.header().putDouble(keyLongitude, top);
					
					// The trace takes sampleCount values from outputBuffer.
					trace.data().insertArray(outputBuffer, sampleCount);
				}
	
				// The row is appended only after all of its crossline traces are built.
				exporter.appendEnsemble(ens, false);
			}
	
			return true;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			// The exception's message becomes failureReason, failed is set and execute reports
			// false.
			failureReason = e.getMessage();
			
			failed = true;
			return false;
		}
	}
	
	private static final String[] strings;
	/**
	 * This runs once at class load, so strings is filled before the constructor reads it. It uses
	 * the same one-slot-per-pass loop with its own five-position key. Default fills slot 0, each
	 * case k fills slot k + 1 and moves on, and case 10 fills slot 11, the last of twelve, then
	 * assigns the array to strings.
	 */
	static
	{
		String[] encoded = new String [12];
		String[] decoded = encoded;
		int index = 0;
		String value = "";
    	int resultTarget = -1;
    	
		for (;;)
    	{
    		int target = resultTarget;
    		char[] chars = value.toCharArray();
    		
    		for (int a = 0; a < chars.length; a++)
    		{
    			chars[a] ^= ((a % 5 == 0) ? 15 : ((a % 5 == 1) ? (int)'V' : ((a % 5 == 2) ? (int)'K' : ((a % 5 == 3) ? 4 : 56) ) ) );
    		}
    		
    		String result = new String(chars).intern();
    		
    		switch (target)
    		{
    			case 0: decoded[index] = result; decoded = encoded; index = 2; value = ""; resultTarget = 1; continue;
    			case 1: decoded[index] = result; decoded = encoded; index = 3; value = ""; resultTarget = 2; continue;
    			case 2: decoded[index] = result; decoded = encoded; index = 4; value = ""; resultTarget = 3; continue;
    			case 3: decoded[index] = result; decoded = encoded; index = 5; value = ""; resultTarget = 4; continue;
    			case 4: decoded[index] = result; decoded = encoded; index = 6; value = ""; resultTarget = 5; continue;
    			case 5: decoded[index] = result; decoded = encoded; index = 7; value = ""; resultTarget = 6; continue;
    			case 6: decoded[index] = result; decoded = encoded; index = 8; value = ""; resultTarget = 7; continue;
    			case 7: decoded[index] = result; decoded = encoded; index = 9; value = ""; resultTarget = 8; continue;
    			case 8: decoded[index] = result; decoded = encoded; index = 10; value = ""; resultTarget = 9; continue;
    			case 9: decoded[index] = result; decoded = encoded; index = 11; value = ""; resultTarget = 10; continue;
    			case 10: decoded[index] = result; strings = encoded; break;
    			default: decoded[index] = result; decoded = encoded; index = 1; value = ""; resultTarget = 0; continue;
    		}
    		
    		break;
    	}
	}
}
