/*
 * Runs an iterative, robustly weighted update of the velocity and intercept models held by the
 * shared log, as a progress task. Each pass loads grids into both models, sweeps every trace-table
 * row and, for qualifying rows, adds weighted sums into cells indexed by model column and inline.
 * After the sweep both models are solved, every inline is smoothed through the shared geometry
 * object, and the models are applied. The mean absolute residual of one pass sets the weighting
 * scale of the next. On success the models are flagged and a history entry is saved; any exception
 * marks the task failed instead.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class InversionTask  extends ProgressTask
{
	/**
	 * When true, each inline gets smoothing mode 2 and a window derived from its length; when
	 * false, mode 1 and crosslineWindow.
	 */
	public boolean adaptive = true;
	/**
	 * Recomputed from aperture at the start of every execute, so any value set beforehand is
	 * overwritten.
	 */
	public int crosslineWindow = 1;
	public double aperture = 1000;
	/**
	 * Passed to the geometry for every inline's smoothing.
	 */
	public float damping = 30.0f;
	/**
	 * When enabled, limit replaces the robust weighting scale at the start of every pass.
	 */
	public boolean limitEnabled = false;
	public double limit = 200.0;

    
    /**
     * Sets inherited task state: the task starts disabled, paused, cancelled and modified, and
     * takes its name from the decoded lookup table.
     */
    public InversionTask()
    {
    	cancelled = true;
    	taskName = lookupStrings[9];
        paused = true;
        logLimit = 512;
        
        enabled = false;
        modified = true;
    }
    
    @Override
    public boolean execute(IProgressMonitor progressMonitor)
	{
		try
		{
			// debugFlags is another reference to the same log object.
			RefractionLines debugFlags = log; 
			TraceTable table = log.traceTable;
			// The pass count is clamped to 1..10, so 0 becomes 1 and 15 becomes 10.
			int iterationCount = Math.min(Math.max(parameters.int_get(lookupStrings[8], 1), 1), 10);
			boolean flag_Velocity = parameters.bool_get(lookupStrings[4], false);
			boolean flag_InterceptTime = parameters.bool_get(lookupStrings[3], false);
			parameters.bool_get(lookupStrings[2], false);
			
			// adjust crossline window to fit the chosen aperture
			crosslineWindow = (int)(aperture / (0.10 + log.geometry.crosslineBinSize()));
			// Example: aperture 1000 and bin size 25 give 1000 / 25.1 = 39.8, truncated to 39; the
			// result is then kept within 1..300.
			crosslineWindow = Math.max(crosslineWindow, 1);
			crosslineWindow = Math.min(crosslineWindow, 300);

			float initialDamping = 20.0f;
			float finalDamping = 5.0f;
			float damping = initialDamping - (initialDamping - finalDamping) / (1 - iterationCount);
			
			// percentDone grows by one per row per pass, so the bar reaches 100 after the final
			// row of the last pass.
			double stopPercent = 1.0 * iterationCount * table.rowCount();
			double percentDone = 0;

			float rms = 100.0f;
			float rms_Final = 0;
			
			log.interceptModel.setActive(false);
			log.velocityModel.setActive(false);

			for (int iteration = 1; iteration <= iterationCount; iteration++)
			{
				GridData grid_Velocity = debugFlags.velocityGrid();
				
				log.velocityModel.setGrid(grid_Velocity);
				log.velocityModel.applySettings(debugFlags.getSettings());
				
				log.interceptModel.setGrid(debugFlags.baseGrid());
				
				progressMonitor.setMessage_Level1(String.format(lookupStrings[1], iteration, iterationCount));
				
				// The tiny start value keeps the mean-error division finite when no row qualifies.
				double __errorCount = 1e-10;
				double errorAcum = 0;
				
				log.interceptModel.setActive(false);
				log.velocityModel.setActive(false);
				
        		if (limitEnabled)
        		{
        			rms = (float)this.limit;
        		}
        		
				for (int row = 0; row < table.rowCount(); row++)
				{
					percentDone++;
					
					float traceTime;
					int row_i;
					float crosslineNumber, traceTimeFinal;
					
					float stakedTime = table.getFloat(row, log.stakedTimeColumn);

					crosslineNumber = table.getFloat(row, log.crosslineColumn);
					traceTime = table.getFloat(row, log.traceTimeColumn);
					row_i = table.getInt(row, log.inlineIdColumn);
					int status = table.getInt(row, log.statusColumn);

					// only flagged-clean rows inside the inline range and time window take part
					if (status == 0 && row_i >= 1 && row_i <= log.inlineCount
							&& traceTime < 6000.0f && traceTime >= 1.0f)
					{
				        int column_i = table.getInt(row, log.velocityIndexColumn);
				        int column_j = table.getInt(row, log.interceptIndexColumn);
				        
				        // predicted traveltime
						float approxMigratedTime = 1000 * stakedTime / (0.5f * (log.velocityModel.valueAt(row_i, column_i) + log.interceptModel.valueAt(row_i, column_j)));
						
						// Both corrections are clamped so they are never negative.
						float velocityCorr = log.velocityModel.correction(row_i, column_i, crosslineNumber, flag_Velocity, flag_InterceptTime);
						velocityCorr = Math.max(velocityCorr, 0);
						
						float interceptCorr = log.interceptModel.correction(row_i, column_j, crosslineNumber, flag_Velocity, flag_InterceptTime);
						interceptCorr = Math.max(interceptCorr, 0);
			
						// The observed time receives the base and residual statics of the velocity
						// model and the residual static of the intercept model.
						traceTimeFinal = traceTime + log.velocityModel.baseCorrection[column_i][row_i] + log.velocityModel.residualCorrection[column_i][row_i] + log.interceptModel.residualCorrection[column_j][row_i];
						float error = traceTimeFinal - interceptCorr - velocityCorr - approxMigratedTime;
						
						// robust weight
						error = Math.abs(error);
						// Weight is (rms / (rms + |error|))²: with rms 100, error 0 gives 1 and
						// error 100 gives 0.25, so large misfits count less.
						float trw = rms / (rms + error);
						trw = trw * trw;
			
						float traceTime_Adjusted = traceTimeFinal - velocityCorr - interceptCorr;
						
			            // Only adjusted times above 20 feed the model sums, but every qualifying
			            // row still adds to the error mean below.
			            if (traceTime_Adjusted > 20.0f)
			            {
			            	float vadj = 0.001f;
			    			// The misfit is scaled by 0.001, so a 50 difference becomes an
			    			// adjustment of 0.05.
			    			float velocity_adjust = (approxMigratedTime - traceTime_Adjusted) * vadj;

		            		// These are the sums a weighted straight-line fit of velocity_adjust
		            		// against stakedTime needs; the intercept model receives the same
		            		// sample at its own column.
		            		log.velocityModel.weightedYSum[column_i][row_i] += trw * velocity_adjust;
		            		log.velocityModel.weightedXYSum[column_i][row_i] += trw * stakedTime * velocity_adjust;
		            		log.velocityModel.weightedXXSum[column_i][row_i] += trw * stakedTime * stakedTime;
		            		log.velocityModel.weightedXSum[column_i][row_i] += trw * stakedTime;
		            		log.velocityModel.weightSum[column_i][row_i] += trw;
		            		log.velocityModel.errorSum[column_i][row_i] += error;
		            		log.velocityModel.hitCount[column_i][row_i] += 1;

		            		log.interceptModel.weightedYSum[column_j][row_i] += trw * velocity_adjust;
		            		log.interceptModel.weightedXYSum[column_j][row_i] += trw * stakedTime * velocity_adjust;
		            		log.interceptModel.weightedXXSum[column_j][row_i] += trw * stakedTime * stakedTime;
		            		log.interceptModel.weightedXSum[column_j][row_i] += trw * stakedTime;
		            		log.interceptModel.weightSum[column_j][row_i] += trw;
		            		log.interceptModel.errorSum[column_j][row_i] += error;
		            		log.interceptModel.hitCount[column_j][row_i] += 1;
			            }

		            	__errorCount++;

						errorAcum += error;
					}
		            
					// Progress is reported every 50000 rows, including row 0 of each pass.
					if ((row % 50000) == 0)
					{
						progressMonitor.setMessage_Level2(String.format(lookupStrings[7], row, table.rowCount(), (float)(errorAcum / __errorCount)));
						progressMonitor.setPercentDone(100 * percentDone / stopPercent);
					}
				}
				
				// solve the normal equations
				log.velocityModel.solve();
				log.interceptModel.solve();

				int i;
				i = 1;
				
				while (i <= log.inlineCount)
				{
					LineSmoother geometry = log.geometry;
					// The geometry is one shared object, so it is reset and its weights cleared
					// before each inline to stop settings carrying over.
					geometry.reset();
					geometry.clearWeights();
					log.velocityModel.prepareRow(geometry, i);
					log.interceptModel.prepareRow(geometry, i);
					
					boolean adaptive1 = this.adaptive;
					
					int adaptiveWindow = crosslineWindow;
					if (adaptive1) 
					{
						// Window = 2 + 2 × (inline length / bin size), kept within 4..40; length
						// 50 with bin 25 gives 6, and length 500 gives 42, capped to 40.
						adaptiveWindow = Math.min(40, Math.max(4, 2 + 2 * (int)(log.inlineLengths[i] / geometry.inlineBinSize())));
						geometry.setSmoothingMode(2);
					} 
					else
					{
						geometry.setSmoothingMode(1);
					}
					
					// Uses the field, not the local damping computed before the loop.
					geometry.setDamping(this.damping);
	
					String s = lookupStrings[6] + Integer.toString(adaptiveWindow);
					// Writes the chosen window to standard output for every inline.
					System.out.println(s);
	
					geometry.setWindow(adaptiveWindow);
					log.velocityModel.solveRow(geometry, i);
	
					log.interceptModel.solveRow(geometry, i);
					
					i++;
				}
	
				// rms becomes this pass's mean absolute error; rms_Final keeps it unclamped for
				// history, and the next pass uses 3 × mean within 10..150, so a mean of 2 gives 10
				// and a mean of 20 gives 60.
				rms = (float)(errorAcum / __errorCount);
				rms_Final = rms;
				rms = Math.min(Math.max(3 * rms, 10), 150);
	
				// Apply runs once per pass, after both the solve and the per-inline smoothing.
				log.velocityModel.apply();
				log.interceptModel.apply();
			} 

			// These flags are set only after every pass finishes without an exception.
			log.velocityModel.solved = true;
			log.interceptModel.solved = true;
			log.velocityModel.modified = true;
			log.interceptModel.modified = true;
			log.velocityModel.changed = true;
			log.interceptModel.changed = true;
			
			// The history gets a timed entry and one carrying the final mean error, and is then
			// saved.
			History history = ProjectHistory.get();
			history.addWithTime(lookupStrings[0]);
			history.add(String.format(lookupStrings[5], rms_Final));
			history.save();
			
			return true;
		}
		catch(Exception ex)
		{
			// On failure the exception is recorded and its message is kept as the reason; the
			// model flags stay unchanged.
			ExceptionMonitor.add(ex);
			
			failureReason = ex.getMessage();
			failed = true;
			return false;
		}    
	}
    
    //------------------------------------------------------------------------
    
    // Internal
    private static final String[] lookupStrings;
    
    static
    {
    	// Decodes the task's message and parameter-name strings once, when the class loads.
    	String[] strings = new String[10];
    	
    	// each entry is stored xor-encoded and decoded here
    	String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
    	
    	for (int strings_i = 0; strings_i < strings.length; strings_i++)
    	{
        	char[] characters = encoded[strings_i].toCharArray();
        	
        	for (int characters_i = 0, characters_n = characters.length; 
        			characters_i < characters_n; characters_i++)
        	{
        		int xor = 0;
        		// The xor key depends on character position and repeats every five characters.
        		switch (characters_i % 5)
        		{
        		case 0: xor = 29; break;
        		case 1: xor = 118; break;
        		case 2: xor = 83; break;
        		case 3: xor = 39; break;
        		default: xor = 23; break;
        		}
        		characters[characters_i] ^= xor;
        	}
    		
    		// Decoded strings are interned before being stored in the shared table.
    		strings[strings_i] = new String(characters).intern();
    	}
    	
		lookupStrings = strings;
    }
}
