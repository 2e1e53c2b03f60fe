/*
 * Exports selected shots and their traces to a space-separated text file as a WorkerActionBase
 * job. execute walks the shot table and keeps rows whose select flag is true and, when useFilter
 * is set with a non-null filter, whose position the filter contains. For each kept shot it loads
 * the shot's ensemble and, if applyLimits is set, runs applyTraceLimits to fill a per-trace
 * minimum time. It then writes one shot line and one line per accepted trace. Columns and header
 * entries are looked up through strings3, which the static initializer fills before any instance
 * exists.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class ShotExporter extends WorkerActionBase
{
	public String outputPath;
	public boolean useFilter = false;
	public RangeFilter filter = null;	
	
	public boolean applyLimits = false;
	/**
	 * These limits serve both as the three layer velocities of the delay models and as divisors of
	 * the range in applyTraceLimits; a zero limit makes its float quotient infinite.
	 */
	public double lowLimit  = 3000;
	public double midLimit  = 6000;
	public double highLimit = 8000;
	/**
	 * baseTime and preTrigger set the second layer thickness to baseTime - preTrigger, which is
	 * 600 with the defaults.
	 */
	public double baseTime  = 0;
	public double preTrigger= -600;
	
	/**
	 * The left model is fed from the raw time entry and the right one from the time entry; both
	 * are reset on each applyTraceLimits call and reused across traces.
	 */
	protected RefractionDelayModel leftCurve = new RefractionDelayModel();
	protected RefractionDelayModel rightCurve = new RefractionDelayModel();
	
	@Override
	protected void onParametersLoaded() 
	{
	}
	
	/**
	 * Writes into each trace header the smallest of three candidate times built from the trace's
	 * range and the layer 1 and layer 2 delays of both models. Any exception goes to
	 * ExceptionMonitor and skips the remaining traces.
	 */
	protected void applyTraceLimits(Ensemble ensemble)
	{
		try
		{			
	    	  // Velocities are set on every call, so limit changes made since the last call take
	    	  // effect.
	    	  leftCurve.bottomLayer = 2;
	      	  leftCurve.velocities[0] = lowLimit;
			  leftCurve.velocities[1] = midLimit;
			  leftCurve.velocities[2] = highLimit;
			    
			  rightCurve.bottomLayer = 2;
			  rightCurve.velocities[0] = lowLimit;
			  rightCurve.velocities[1] = midLimit;
			  rightCurve.velocities[2] = highLimit;
			  
			  ensemble.dictionary().getEntryIndex(strings3[2], strings3[11]);
			  int idxTime = ensemble.dictionary().getEntryIndex(strings3[2], strings3[5]);
			  ensemble.dictionary().getEntryIndex(strings3[15], strings3[11]);
			  int idxRawTime = ensemble.dictionary().getEntryIndex(strings3[15], strings3[5]);
			  int idxMinTt = ensemble.dictionary().getEntryIndex(strings3[12], strings3[13]);
			  int idxRange = ensemble.dictionary().getEntryIndex(strings3[12], strings3[16]);
			  
			  for (int j=0; j<ensemble.traceCount(); j++)
			  {
				 Column_Abstract c = ensemble.trace(j).header();
				 
				 float range = (float)c.getDouble(idxRange);
				 
				 double lt = c.getDouble(idxRawTime);
				 // Only thicknesses change per trace, so each trace's delays depend on its time
				 // less baseTime over the fixed second layer.
				 leftCurve.thicknesses[0] = lt - baseTime;
				 leftCurve.thicknesses[1] = baseTime - preTrigger;
				 float mlLeft  = (float) leftCurve.delayTime(1);
				 float maxLeft = (float) leftCurve.delayTime(2);
				  
				 
				 double rt = c.getDouble(idxTime);
				 rightCurve.thicknesses[0] = rt - baseTime;
				 rightCurve.thicknesses[1] = baseTime - preTrigger;
				 float mlRight  = (float) rightCurve.delayTime(1);
				 float maxRight = (float) rightCurve.delayTime(2);

				 // smallest of the three candidate times for this trace
				 float waterLevel = Math.min(Math.min(1000*range/(float)lowLimit, 1000*range/(float)midLimit + mlLeft+mlRight), 
					                           1000*range/(float)highLimit + maxLeft+maxRight);
				 
				 // Example with defaults and range 6: the terms are 1000*6/3000 = 2, 1000*6/6000 =
				 // 1 plus both layer-1 delays, and 0.75 plus both layer-2 delays; the smallest is
				 // stored.
				 c.putFloat(idxMinTt, waterLevel);						  	  
			  }		
		}
		catch (Exception e)
		{
		  ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Returns true after closing the file; on any exception it reports the error, keeps its
	 * message in failureReason, sets failed and returns false.
	 */
	@Override
	public boolean execute(IProgressMonitor pm) 
	{
		try
	    {
		  AppContext.getInstance().getParameters().string_get(strings3[7], strings3[12]);
		  AppController c   = AppController.getInstance();
		  Table_Abstract table = c.shotTable();
		    
		  int idxShot           = table.column_indexOfColumn(strings3[8]);
		  int idxSelect         = table.column_indexOfColumn(strings3[11]);
		  int idxLat 	        = table.column_indexOfColumn(strings3[1]);
		  int idxLon 	        = table.column_indexOfColumn(strings3[0]);
		  int idxDepth          = table.column_indexOfColumn(strings3[5]);
		  // Optional columns get -9999 when absent, so the writes below put strings3[9] in their
		  // place.
		  int idxComment        = table.column_exists(strings3[3]) ? table.column_indexOfColumn(strings3[3]) : -9999;
		  int idxMotorStatus    = table.column_exists(strings3[10]) ? table.column_indexOfColumn(strings3[10]) : -9999;		  		  		 		  			
		  
		  double v1 = 0;
		  double progressSpace=0;		    
		  	    
		  Ensemble ensemble = new Ensemble();	    
		  // FileWriter on outputPath replaces any existing file.
		  BufferedWriter writer = new BufferedWriter(new FileWriter(this.outputPath));
		 
		  for (int rowIndex=0; rowIndex<table.row_count(); rowIndex++)
		  {
			double lat = table.getDouble(rowIndex, idxLat);
			double lon = table.getDouble(rowIndex, idxLon);
			boolean inside = true;
			// Rows are kept by default; the filter only narrows them when useFilter is set and a
			// filter is present.
			if (useFilter && filter!=null) inside =filter.contains(lat, lon);
				
			if (inside && table.getBool(rowIndex, idxSelect))
			{
			  int shotNumber = table.getInt(rowIndex, idxShot);
			  
			  // One ensemble is reused for every shot, so it is cleared before the next shot's
			  // traces are loaded.
			  ensemble.clearTraces(false);
			  AppContext.getInstance().ensemble_Shot(ensemble, shotNumber, false);	    		    
			  
			  // This must run before the trace loop below, which reads the entry applyTraceLimits
			  // writes.
			  if (this.applyLimits) this.applyTraceLimits(ensemble);

			  writer.write(strings3[14]);
			  writer.write(Integer.toString(shotNumber) + " ");
			  writer.write(table.getString(rowIndex, idxLat) + " ");
			  writer.write(table.getString(rowIndex, idxLon) + " ");
			  writer.write(table.getString(rowIndex, idxDepth) + " ");
			  
			  if (idxComment >= 0)
				writer.write(table.getString(rowIndex, idxComment) + " ");
			  else
			    writer.write(strings3[9]);
			  
			  if (idxMotorStatus >= 0)
				writer.write(table.getString(rowIndex, idxMotorStatus) + " ");
			  else
			    writer.write(strings3[9]);
			   
			  writer.newLine();
			  			  		  
			  ensemble.dictionary().getEntryIndex(strings3[2], strings3[11]);
			  int idxNear = ensemble.dictionary().getEntryIndex(strings3[2], strings3[6]);
			  int idxLon2 = ensemble.dictionary().getEntryIndex(strings3[2], strings3[1]);	    			    
			  int idxLat2 = ensemble.dictionary().getEntryIndex(strings3[2], strings3[0]);	    			
			  int idxDepth2 = ensemble.dictionary().getEntryIndex(strings3[2], strings3[5]);
			  // This key pair is the one applyTraceLimits writes, so with applyLimits on, the
			  // value tested against zero and written out is the computed minimum.
			  int idxRange = ensemble.dictionary().getEntryIndex(strings3[12], strings3[13]);
			  
			  for (int j=0; j<ensemble.traceCount(); j++)
			  {
				EnsembleTrace trace = ensemble.trace(j);
				float range = trace.header().getFloat(idxRange);
				double lon2 = trace.header().getDouble(idxLon2);
				double lat2 = trace.header().getFloat(idxLat2);
				inside = true;
				if (useFilter && filter!=null) inside = filter.contains(lon2, lat2);
				// A trace line is written only if the trace is inside the filter and its value
				// from that entry is positive.
				if (inside && range > 0.0f)
				{
					writer.write(strings3[4]);
					writer.write(Integer.toString(trace.header().getInt(idxNear))+ " ");
					writer.write(trace.header().getString(idxLon2)+ " ");
					writer.write(trace.header().getString(idxLat2)+ " ");
					writer.write(trace.header().getString(idxDepth2)+ " ");
					writer.write(trace.header().getString(idxRange)+ " ");
					writer.newLine();
				}
			  }
			}
			  			  
			// Progress is reported after every row, kept or not; on cancellation, setting rowIndex
			// far past row_count ends the loop.
			pm.setPercentDone((100.0 * rowIndex) / table.row_count());
			if (cancelled) rowIndex = 100000000;
		  }
		  		  				  		  	    
		  writer.close();		  		  
		  return(true);
	    }
		catch (Exception e)
		{
		  ExceptionMonitor.add(e);
		  this.failureReason = e.getMessage();
		  this.failed        = true;
		  return(false);
		}
	}

	{
		// Runs after the static initializer, so strings3[17] is already filled; (int)8l<<6 casts
		// before shifting, giving 8*64 = 512.
		started = true;
		name    = strings3[17];
		running = false;
		sizeLimit    = (int)8l<<6;
	}
	
	public static int guard;
	private static String[] strings3 = new String[18];
	/**
	 * Fills all 18 entries of strings3 in order. The first round, with unlockIndex -1, hits the
	 * default branch and stores index 0. Each case k stores index k+1, and case 16 stores index 17
	 * and leaves the loop.
	 */
	static
	{
		String fileType = "";
		
		int unlockIndex = -1;
		while (true)
		{
			char[] unlockName = fileType.toCharArray();
			for (int unlockStep=0; unlockStep<unlockName.length; unlockStep++)
			{
				int mask;
				// Each character is XORed with a mask that repeats every five positions (2, 124,
				// 124, 27, 95), so the same pass applied twice restores the input.
				switch (unlockStep % 5) {
				case 0:
					mask = 2;
					break;
				case 1:
					mask = 124;
					break;
				case 2:
					mask = 124;
					break;
				case 3:
					mask = 27;
					break;
				default:
					mask = 95;
					break;
				}
				unlockName[unlockStep] = (char) (unlockName[unlockStep] ^ mask);
			}
			// Interning makes equal results share one String instance.
			String name = new String(unlockName).intern();
			switch (unlockIndex) {
			case 0:
				strings3[1] = name;
				unlockIndex = 1;
				fileType = "";
				continue;
			case 1:
				strings3[2] = name;
				unlockIndex = 2;
				fileType = "";
				continue;
			case 2:
				strings3[3] = name;
				unlockIndex = 3;
				fileType = "";
				continue;
			case 3:
				strings3[4] = name;
				unlockIndex = 4;
				fileType = "";
				continue;
			case 4:
				strings3[5] = name;
				unlockIndex = 5;
				fileType = "";
				continue;
			case 5:
				strings3[6] = name;
				unlockIndex = 6;
				fileType = "";
				continue;
			case 6:
				strings3[7] = name;
				unlockIndex = 7;
				fileType = "";
				continue;
			case 7:
				strings3[8] = name;
				unlockIndex = 8;
				fileType = "";
				continue;
			case 8:
				strings3[9] = name;
				unlockIndex = 9;
				fileType = "";
				continue;
			case 9:
				strings3[10] = name;
				unlockIndex = 10;
				fileType = "";
				continue;
			case 10:
				strings3[11] = name;
				unlockIndex = 11;
				fileType = "";
				continue;
			case 11:
				strings3[12] = name;
				unlockIndex = 12;
				fileType = "";
				continue;
			case 12:
				strings3[13] = name;
				unlockIndex = 13;
				fileType = "";
				continue;
			case 13:
				strings3[14] = name;
				unlockIndex = 14;
				fileType = "";
				continue;
			case 14:
				strings3[15] = name;
				unlockIndex = 15;
				fileType = "";
				continue;
			case 15:
				strings3[16] = name;
				unlockIndex = 16;
				fileType = "";
				continue;
			case 16:
				strings3[17] = name;
				break;
			default:
				strings3[0] = name;
				unlockIndex = 0;
				fileType = "";
				continue;
			}
			break;
		}
	}
}
