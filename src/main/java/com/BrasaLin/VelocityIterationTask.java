/*
 * Runs a fixed number of passes that refine a velocity model and an intercept model from
 * trace-table rows. Each pass filters rows and accumulates weighted sums in both models' per-cell
 * arrays, then solves both models. It then smooths each inline through the shared geometry object
 * and applies the result. The robust-weight threshold adapts between passes from the mean error.
 * Afterwards the models are flagged as solved and changed, and a summary with the final error goes
 * to the project history.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class VelocityIterationTask  extends AbstractWorkerAction {
 
	public boolean useInlineWeighting = true;// For inline weighting, set this to true;
	/**
	 * Overwritten in execute from offsetScale and the crossline bin size; it is only used as the
	 * window when inline weighting is off.
	 */
	public int windowSize = 1;
	public double offsetScale = 1000;
	
	public float smoothingLength = 30;
	public boolean useCorrection = false;
	/**
	 * Used as the weight threshold at the start of every pass when useCorrection is set, replacing
	 * the adaptive value.
	 */
	public double initialThreshold = 200;
	
	/**
	 * Decoded once at class load and looked up by index for the task name, parameter keys and
	 * message formats.
	 */
	private static final String[] strings;
	
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			strings[index] = decode(encoded[index]);
		}
	}
	
	//Undo the XOR scrambling of the stored text:
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		// The key repeats every five characters, so position 7 uses the same key as position 2;
		// interning lets equal results share one instance.
		for (int position = 0; position < chars.length; position++) {
			int key;
			switch (position % 5) {
				case 0:
					key = 94;
					break;
				case 1:
					key = 120;
					break;
				case 2:
					key = 125;
					break;
				case 3:
					key = 118;
					break;
				default:
					key = 38;
					break;
			}
			chars[position] = (char) (chars[position] ^ key);
		}
		return new String(chars).intern();
	}
	
	public VelocityIterationTask() {
		
		this.isLocked = true;
		this.taskName = strings[0];
		this.isHidden = true;
		this.bufferSize = 512;
		this.isActive = false;
		
		this.isReadOnly = true;
		
	}

	@Override
	public boolean execute(IProgressMonitor monitor) {
		try {
			AppContext appContext = AppContext.instance();
			TraceTable trace = resultStore.traceTable;
			
			// Iteration count defaults to 1 and is clamped to 1..10, so 0 gives 1 and 25 gives 10.
			int numIterations = Math.min(Math.max(parameters.int_get(strings[8], 1), 1), 10);
			boolean weighting = parameters.bool_get(strings[2], false);
			boolean correction = parameters.bool_get(strings[9], false);
			boolean findBestOnly = parameters.bool_get(strings[6], false);
			
			// Example: bin size 25 gives 1000 / 25.1 = 39.8, truncated to 39, then kept within
			// 1..300; the 0.1 keeps a zero bin size from dividing by zero.
			windowSize = (int) (offsetScale / (0.1 + resultStore.geometry.crosslineBinSize()));
			windowSize = Math.max(windowSize, 1);
			windowSize = Math.min(windowSize, 300);
			
			float velocityFieldSmoothingEnd = 20F;
			float velocityFieldSmoothingStart = velocityFieldSmoothingEnd - (velocityFieldSmoothingEnd - 5F) / (1 - numIterations);
			float threshold = 100f;			

			// Progress counts rows over all passes, so 3 passes of 1000 rows give 3000 and the
			// percentage reaches 100 only at the end of the last pass.
			double traceScale = 1.0 * numIterations * trace.rowCount();
			double tracesCompleted = 0;
			
			float errorScore = 0f;
			resultStore.interceptModel.setActive(false);
			resultStore.velocityModel.setActive(false);
			
			
			for (int iteration = 1; iteration <= numIterations; ++iteration) {
				
				GridData bestBack = resultStore.velocityGrid();
				
				resultStore.velocityModel.setGrid(bestBack);
				
				resultStore.velocityModel.setActive(resultStore.velocityModel.active);
				resultStore.interceptModel.setActive(resultStore.velocityModel.active);
				
				monitor.setMessage_Level1(String.format(strings[4], iteration, numIterations));
				
				// The tiny start value stops the mean error from dividing by zero when no row
				// passes the filter; that mean is then 0.
				double denominator = 0.0000000001;
				double numerator = 0;
				
				resultStore.interceptModel.setActive(false);
				resultStore.velocityModel.setActive(false);
				
				if (this.useCorrection) {
					
					threshold = (float)this.initialThreshold;
				}
				
				for (long t = 0; t < trace.rowCount(); ++t) {

					tracesCompleted += 1;
					
					float fte		= trace.getFloat(t, resultStore.stakedTimeColumn);
					float offset 	= trace.getFloat(t, resultStore.crosslineColumn);
					float vstk 		= trace.getFloat(t, resultStore.traceTimeColumn);
					int inl 		= trace.getInt(t, resultStore.inlineIdColumn);
					int crl			= trace.getInt(t, resultStore.statusColumn);
					
					
					//Only use traces with a plausible velocity inside the inline range:
					if (crl == 0 && inl >= 1 && inl <= resultStore.inlineCount
							&& ( (double)vstk < 6000.0  ) && ( vstk >= 1.0f )) {
						
						int qz = trace.getInt(t, resultStore.velocityIndexColumn);
						int qx = trace.getInt(t, resultStore.interceptIndexColumn);
						

						// Example: fte 2 with model values 1800 and 2200 averages to 2000, giving
						// v = 1000 * 2 / 2000 = 1.
						float v = (float)1000.0 * fte / (0.5f * (resultStore.velocityModel.valueAt(inl, qz) + resultStore.interceptModel.valueAt(inl, qx)));
						
						// Negative corrections are clamped to zero.
						float va = Math.max(resultStore.velocityModel.correction(inl, qz, offset, weighting, correction), 0);
						float vb = Math.max(resultStore.interceptModel.correction(inl, qx, offset, weighting, correction), 0);

						float target = vstk + resultStore.velocityModel.baseCorrection[qz][inl] + resultStore.velocityModel.residualCorrection[qz][inl] + resultStore.interceptModel.residualCorrection[qx][inl];

						//Residuals that are large compared to the threshold get a small weight:
						float delta = Math.abs(target - vb - va - v);
						float weight = threshold / (threshold + delta);
						// Squaring makes the falloff steeper: threshold 100 and delta 100 give
						// 0.5, then 0.25; delta 0 keeps weight 1.
						weight *= weight;
						
						float delta2 = target - vb-va;
						
						// Only rows with a residual above 20 feed the sums, but every filtered row
						// still counts toward the mean error below.
						if (delta2 > 20.f) {

							float scale = 0.001f * (v - delta2);
							
							// Both models receive identical contributions, each in its own cell;
							// solve reads these sums after the row loop.
							resultStore.velocityModel.weightedYSum[qz][inl] += weight * scale;
							resultStore.velocityModel.weightedXYSum[qz][inl] += weight * fte * scale;
							resultStore.velocityModel.weightedXXSum[qz][inl] += weight * fte * fte;
							resultStore.velocityModel.weightedXSum[qz][inl] += weight * fte;
							resultStore.velocityModel.weightSum[qz][inl] += weight;
							resultStore.velocityModel.errorSum[qz][inl] += delta;
							resultStore.velocityModel.hitCount[qz][inl] += 1.0f;
							
							resultStore.interceptModel.weightedYSum[qx][inl] += weight * scale;
							resultStore.interceptModel.weightedXYSum[qx][inl] += weight * fte * scale;
							resultStore.interceptModel.weightedXXSum[qx][inl] += weight * fte * fte;
							resultStore.interceptModel.weightedXSum[qx][inl] += weight * fte;
							resultStore.interceptModel.weightSum[qx][inl] += weight;
							resultStore.interceptModel.errorSum[qx][inl] += delta;
							resultStore.interceptModel.hitCount[qx][inl] += 1.0f;
							
						}

						denominator += 1;
						numerator += delta;
					}
					
					// Row 0 also matches, so the first progress message appears immediately.
					if ((t % 50000) == 0){

						monitor.setMessage_Level2(String.format(strings[5], t, trace.rowCount(), (float) (numerator / denominator)));
						monitor.setPercentDone(100.0 * tracesCompleted / traceScale);
					}
				}
				
				resultStore.velocityModel.solve();
				resultStore.interceptModel.solve();

				for (int inl = 1; inl <= resultStore.inlineCount; ++inl) {
					
					// The same geometry object serves every inline, so it is reset and its weights
					// cleared before both models load this inline's row.
					LineSmoother hlds = resultStore.geometry;
	            	hlds.reset(); 
	            	hlds.clearWeights();
	            	resultStore.velocityModel.prepareRow(hlds, inl);
	            	resultStore.interceptModel.prepareRow(hlds, inl);
	            	
	            	int twidth = windowSize;
	            	
	            	if ((useInlineWeighting)) {
	            		
	            		// Example: inline length 500 and bin size 25 give 2 + 2 * 20 = 42, capped
	            		// at 40; length 30 gives 2 + 2 * 1 = 4.
	            		twidth = Math.min(40, Math.max(4, 2 + 2 * (int) (resultStore.inlineLengths[inl] / hlds.inlineBinSize())));
	            		
	            		hlds.setSmoothingMode(2);
	            		
	            	} else {
	            		
	            		hlds.setSmoothingMode(1);
	            	}
		            
		            hlds.setDamping((double)smoothingLength);
		            
	            	System.out.println(strings[7] + Integer.toString(twidth));
	            	
	            	hlds.setWindow(twidth);
	            	
	            	resultStore.velocityModel.solveRow(hlds, inl);
	            	resultStore.interceptModel.solveRow(hlds, inl);
					
				}
				
				// The mean absolute residual of this pass; only the last pass's value reaches the
				// history.
				errorScore = (float)(numerator / denominator);
				
				// Example: error 20 gives 60, error 80 caps at 150 and error 2 rises to 10; the
				// value is used by the next pass unless useCorrection resets it.
				threshold = Math.min(3f * errorScore, 150f);
				threshold = Math.max(threshold, 10f);
				
	            // Applied only after the per-inline smoothing, so the next pass reads smoothed
	            // models.
	            resultStore.velocityModel.apply();
				resultStore.interceptModel.apply();
			}
			
			
			resultStore.velocityModel.solved = true;
			resultStore.interceptModel.solved = true;
			resultStore.velocityModel.modified = true;
			resultStore.interceptModel.modified = true;
			resultStore.velocityModel.changed = true;
			resultStore.interceptModel.changed = true;
			
            // A timestamped entry is written, then one with the final error, then the history is
            // saved.
            History history = ProjectHistory.get();
			
			history.addWithTime(strings[3]);
			history.add(String.format(strings[1], errorScore));
			history.save();
			
			return true;
		} catch(Exception ex){
			
			// Any exception ends the task with failed set and its message kept; passes already
			// applied are not rolled back.
			ExceptionMonitor.add(ex);
			failureReason = ex.getMessage();
			failed = true;
			return false;
		}
	}
	
}
