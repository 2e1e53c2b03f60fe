/*
 * Runs an iterative, robustly weighted calibration of the inline and crossline models of a
 * refraction dataset, then commits the result and records it in the project history. accepts
 * drives the work: it reads options, sizes the smoother, and repeats a pass over every table row
 * that adds weighted updates into the per-bin sums of both models. After each pass the models are
 * regularized, smoothed inline by inline through the shared bin geometry, and finished. The mean
 * misfit of that pass sets the weighting scale for the next. The static string table supplies the
 * name, status formats and history text, and class initialization fills it before the constructor
 * reads it.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

public class PrintRequest extends AnalysisTask {

	/**
	 * When true the smoother runs as type 5 with 4 bins; when false it runs as type 1 with
	 * binCount bins.
	 */
	public boolean autoAdjust = true;
	/**
	 * accepts overwrites this from maxLength2 and the crossline bin size on every run.
	 */
	public int binCount = 1;
	public double maxLength2 = 1000.0;
	/**
	 * Passed as the smoother ratio in both modes.
	 */
	public float pulseLevel = 15;
	/**
	 * When set, each pass starts with the misfit scale at initialThreshold instead of the value
	 * carried from the previous pass.
	 */
	public boolean useFixedValue = false;
	public double initialThreshold = 200.0;

	public PrintRequest() {
		visible = true;
		name = strings[0];
		required = true;
		maxLength = 512;
		editable = false;
		loaded = true;
	}

	@Override
	public boolean accepts(ItemContext pl) {
		try {
			AppContext app = AppContext.getInstance();
			RefractionLines dataset = RefractionLines.build(app);
			TraceTable data = dataset.traceTable;

			boolean useXOffset = app.getParameters().bool_get(strings[5],false);
            boolean useYOffset = app.getParameters().bool_get(strings[8],false);

			// Set a default number of iterations
			int nIter = app.getParameters().int_get(strings[2],6);
			// Clamped to 3..10, so a stored 20 runs 10 passes and a stored 1 runs 3.
			nIter = Math.max(nIter,3);
			nIter = Math.min(nIter,10);

			// One pass through the dataset is one iteration
			// To provide accurate updates on total progress, number of iterations is multiplied by the number of records in the file.
			double progressScale = 1.0 * nIter * data.rowCount();
			// Counts rows over all passes, so nTraces/progressScale reaches 1 at the end of the
			// last pass.
			double nTraces = 0.0;
			
			// When calibrating, keep a running tally of the total model error
			float modelError = 0.0F;
			// Starts at a tiny value rather than zero so the mean misfit never divides by zero
			// when no row passes the filter.
			double increment = 1e-10;
			double runningModelError;
			runningModelError = 0.0;
			
			// Scale of the misfit weighting, adjusted after each iteration
			float maxDistance = 100.0F;
			double binSize = dataset.binGeometry.crosslineBinSize();
			// Example: a bin size of 9.9 gives 10.0, and 1000/10 gives 100 bins; a bin size of 0
			// gives 10000, clamped to 300.
			double offsetBinSize = 0.1+binSize;
			this.binCount = (int)(this.maxLength2/offsetBinSize);
			this.binCount = Math.max(this.binCount,1);
			this.binCount = Math.min(this.binCount,300);

			dataset.crosslineModel.setEnabled(false);
			dataset.inlineModel.setEnabled(false);

            // Repeat the calibration process nIter times
			for (int i=1; i<=nIter; ++i) {
				
				// Re-read the dataset
				com.SoldeBex.Data.ParameterTree ibuffer = dataset.getSettings();
				dataset.inlineModel.applySettings(ibuffer);
				dataset.inlineModel.applySettings(app.getParameters());
				dataset.crosslineModel.applySettings(app.getParameters());
				pl.setStatus(String.format(strings[3], i, nIter));
				
				// Reset on every pass so the mean misfit reflects only this pass.
				runningModelError = 0.0;
				increment = 1e-10;
				dataset.crosslineModel.setEnabled(false);
				dataset.inlineModel.setEnabled(false);
				
				// Without this, the first pass uses 100 and later passes use the scale computed at
				// the end of the pass before.
				if (useFixedValue) {
					maxDistance = (float) this.initialThreshold;
				}
				
				for (int index=0 ; index < data.rowCount(); index++) {
					
					++nTraces;

					// Extract the direct-read tablevalues
					float offset = data.getFloat(index, dataset.timeColumn);
					float audit = data.getFloat(index, dataset.velocityColumn);
					float timeBreak = data.getFloat(index, dataset.rowVelocityColumn);
					int fileInline = data.getInt(index, dataset.inlineColumn);
					int fileCrossline = data.getInt(index, dataset.crosslineColumn);
					
					// Update print analysis only if trace is okay to process
					if (fileCrossline == 0 && fileInline >= 1 && fileInline <= dataset.inlineCount
							&& timeBreak < 4000.0F && timeBreak >= 0.1F) {
					
						// Get the calibration data for this trace
						int binOffset = data.getInt(index, dataset.inlineBinColumn);
						int offsectOffset = data.getInt(index, dataset.crosslineBinColumn);

						float inlineDistance = dataset.inlineModel.getVelocity(fileInline,binOffset);
						float crosslineDistance = dataset.crosslineModel.getVelocity(fileInline,offsectOffset);
						// Example: offset 2 with velocities 1800 and 2200 gives 2000/2000 = 1.0.
						float combinedVelocity = 1E3F*offset/(0.5F*(inlineDistance+crosslineDistance));
						
						// Model estimates for this trace, never negative
						float est_ti_real, est_tc_real;
						est_ti_real = Math.max(dataset.inlineModel.getShift(fileInline, binOffset, audit, useXOffset, useYOffset),0.0F);
						est_tc_real = Math.max(dataset.crosslineModel.getShift(fileInline, offsectOffset, audit, useXOffset, useYOffset),0.0F);

						// Measured time corrected by the per-bin model terms
						float tt_raw = timeBreak+dataset.inlineModel.staticCorrection[binOffset][fileInline]+dataset.inlineModel.offsetCorrection[binOffset][fileInline]+dataset.crosslineModel.offsetCorrection[offsectOffset][fileInline];
						
						// Misfit between the corrected time and the model estimates
						float dx = Math.abs(tt_raw-est_tc_real-est_ti_real-combinedVelocity);
						
						// Weight decreases as the misfit grows
						float weight = maxDistance / (maxDistance + dx);
						// Example: with maxDistance 100, dx 100 gives weight 0.5 and wt 0.25, and
						// dx 0 gives wt 1.
						float wt = 1.0F*weight*weight;	
						
						float a_est = (tt_raw - est_ti_real - est_tc_real);
						
						// Small or negative residuals are skipped, which also keeps
						// 2000*offset/a_est bounded. Each update moves a velocity by 20% of the
						// gap between the velocity sum implied by the residual and the current
						// sum.
						if (a_est > 20.0F) {
						
							// Accumulate weighted updates for both models
							dataset.inlineModel.weightedSum[binOffset][fileInline] += wt*(inlineDistance+0.2F*(2.0F*1E3F*offset/a_est-crosslineDistance-inlineDistance));   
							dataset.inlineModel.weightSum[binOffset][fileInline] += wt;
							dataset.inlineModel.errorSum[binOffset][fileInline] += dx;
							dataset.inlineModel.sampleCount[binOffset][fileInline] += 1.0F;
							dataset.crosslineModel.weightedSum[offsectOffset][fileInline] += wt*(crosslineDistance+0.2F*(2.0F*1E3F*offset/a_est-inlineDistance-crosslineDistance));  
							dataset.crosslineModel.weightSum[offsectOffset][fileInline] += wt; 
							dataset.crosslineModel.errorSum[offsectOffset][fileInline] += dx;
							dataset.crosslineModel.sampleCount[offsectOffset][fileInline] += 1.0F;
						}
						
						increment += 1.0;
						runningModelError += dx;
					}

					// Index 0 matches too, so each pass reports once at its start.
					if (index % 50000 == 0) {
						pl.setMessage(String.format(strings[6], index, data.rowCount(),(float)(runningModelError/increment)));
						pl.setProgress(100*nTraces/progressScale);
					}
					
				}
				
				// Each model receives the current pass number.
				dataset.inlineModel.regularize(i);
				dataset.crosslineModel.regularize(i);

				for (int index = 1; index <= dataset.inlineCount; ++index) {
					
					LineSmoother g = dataset.binGeometry;
					// Resetting and clearing first keeps bins from the previous inline out of this
					// one.
					g.reset();
					g.clear();								
					dataset.inlineModel.loadBins(g, index);
					dataset.crosslineModel.loadBins(g, index);								
	
					if (this.autoAdjust) {
						g.setType(5);
						g.setRatio((double)this.pulseLevel);
						g.setBinCount(4);
					} 
					else {
						g.setType(1);
						g.setRatio((double)this.pulseLevel);
						g.setBinCount(this.binCount);
					}
							
					dataset.inlineModel.storeBins(g, index);
					dataset.crosslineModel.storeBins(g, index);
	
				}
				
				dataset.inlineModel.finishPass();
				dataset.crosslineModel.finishPass();
				
				// Update the model errors
				modelError = (float) (runningModelError/increment);
				// Example: mean misfit 2 gives 6, raised to 10; 40 gives 120; 60 gives 180, capped
				// at 150.
				maxDistance = 3*modelError;
				maxDistance = Math.min(Math.max(maxDistance, 10.0F),150.0F);	
				
			}
			
			// These flags are set only after every pass has completed.
			dataset.inlineModel.fitDone = true;
			dataset.crosslineModel.fitDone = true;
								
			dataset.inlineModel.offsetsValid = true;
			dataset.crosslineModel.offsetsValid = true;
			
			dataset.inlineModel.needsRefresh = true;		

			dataset.crosslineModel.needsRefresh = true;
			
			// Record the run in the history
			dataset.commit();
			History h = ProjectHistory.get();
			h.addWithTime(strings[4]);
			h.add(strings[1]+Double.toString(maxLength2));
			h.add(String.format(strings[7],modelError));
			h.save();

			return true;
		} catch (Exception e) {
			// Model changes made before the failure are not undone; the message is kept in
			// description and false is returned.
			ExceptionMonitor.add(e);
			description = e.getMessage();
			enabled = true;
			return false;
		}
	}

	// String table, decoded once when the class is loaded
	private static final String[] strings = new String[9];
	static {
		int index = 0;
		int state = -1;
		String decodedString = "";
		decoding:
		while (true) {
			// Each state stores the pending value at the current index and moves to the next
			// index; state 8 stores the last value and leaves the loop.
			switch (state) {
			case -1:
				decodedString = ""; index = 0; state = 0;
				break;
			case 0:
				strings[index] = decodedString; decodedString = ""; index = 1; state = 1;
				break;
			case 1:
				strings[index] = decodedString; decodedString = ""; index = 2; state = 2;
				break;
			case 2:
				strings[index] = decodedString; decodedString = ""; index = 3; state = 3;
				break;
			case 3:
				strings[index] = decodedString; decodedString = ""; index = 4; state = 4;
				break;
			case 4:
				strings[index] = decodedString; decodedString = ""; index = 5; state = 5;
				break;
			case 5:
				strings[index] = decodedString; decodedString = ""; index = 6; state = 6;
				break;
			case 6:
				strings[index] = decodedString; decodedString = ""; index = 7; state = 7;
				break;
			case 7:
				strings[index] = decodedString; decodedString = ""; index = 8; state = 8;
				break;
			case 8:
				strings[index] = decodedString;
				break decoding;
			}
			// Before the next store, each char is XORed with a five-value mask chosen by its
			// position, and the result is interned.
			char[] unscrambled = decodedString.toCharArray();
			int i = 0; for (int n = unscrambled.length; i < n; i++) {
				switch (i % 5) {
				case 0: unscrambled[i] = (char)(unscrambled[i] ^ 0x51); break;
				case 1: unscrambled[i] = (char)(unscrambled[i] ^ 0x70); break;
				case 2: unscrambled[i] = (char)(unscrambled[i] ^ 0x7D); break;
				case 3: unscrambled[i] = (char)(unscrambled[i] ^ 0x45); break;
				default: unscrambled[i] = (char)(unscrambled[i] ^ 0x60);
				}
			}
			decodedString = new String(unscrambled).intern();
		}
	}

}
