/*
 * Runs a multi-pass weighted calibration of two models over the rows of a trace table. Each pass
 * reconfigures both models from the application context and adds weighted per-bin updates from
 * qualifying rows. It then rebuilds every bin through the shared grid and commits it. Each pass's
 * mean residual sets the phase limit that weights the next pass. After the last pass both models
 * are marked frozen, locked and saved and a summary goes to history; any exception is reported and
 * stored as the failure reason instead.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class CalibrationTask extends WorkerTask {

	/**
	 * When true, the grid uses mode 5 with a window of 4; otherwise mode 1 with a window of
	 * binCount.
	 */
	public boolean adaptive = true;
	public int binCount = 1;
	/**
	 * Divided by the grid's crossline bin size to derive binCount, and written into history after
	 * a successful run.
	 */
	public double maxBinSize = 1000.0;
	public float stepSize = 15.0f;
	public boolean useSmoothing = false;
	public double smoothingFactor = 2.0;
	public boolean useFixedLimit = false;
	public double fixedLimit = 200.0;

	
	/**
	 * The task starts paused and not visible at priority 512, and takes its name from the first
	 * decoded string.
	 */
	public CalibrationTask() {
		
		this.cancelable = true;
		this.name = strings[0];
		this.paused = true;
		this.priority = 512;
		this.visible = false;
		this.loaded = true;
	}
	
   	@Override
   	public boolean run(IProgressMonitor progressMonitor) {

   		boolean isCanceled = CancelFlags.canceled;
   		
   		try {
	    
   			AppContext pecosContext = AppContext.getInstance();
			TraceTable_Huge traceTable = this.listener.traceTable;
			
			boolean offsetIsForward = parameters.bool_get(strings[3], false);
			boolean replaceOffset = parameters.bool_get(strings[5], false);
			// Pass count defaults to 6 and is clamped to 3..10, so a stored 1 runs 3 passes and 20
			// runs 10.
			int passes = Math.min(Math.max(parameters.int_get(strings[2], 6), 3), 10);
			
			float medianResidual = 0.0f;
			float phaseLimit = 100.0f;
			
			// Total row visits across all passes, used as the denominator for percent done.
			double maxPerformance = 1.0 * passes * traceTable.rowCount();
			double currentPerformance = 0.0;
			double count1 = 0.0;
			double count2 = 0.0;
			
			// With maxBinSize 1000 and a crossline bin size of 9.9, this gives 1000 / 10 = 100;
			// the added 0.1 keeps the divisor nonzero, and the result is then clamped to 1..300.
			this.binCount = (int) (this.maxBinSize / (0.1 + this.listener.grid.crosslineBinSize()));
			this.binCount = Math.max(this.binCount, 1);
			this.binCount = Math.min(this.binCount, 300);

			this.listener.secondaryModel.setActive(false);
			this.listener.primaryModel.setActive(false);
			
			for (int iPass=1; iPass <= passes; iPass++) {

	        	// Settings and ensemble are read again each pass, so each pass configures both
	        	// models from the current context.
	        	SettingsHolder calibrationSettings = pecosContext.getSettings();
	        	this.listener.primaryModel.configure(calibrationSettings);
	        	this.listener.primaryModel.configure(pecosContext.getEnsemble());
	        	this.listener.secondaryModel.configure(pecosContext.getEnsemble());
	        	
	        	progressMonitor.setMessage_Level1(String.format(strings[4], iPass, passes));
	        	
				// The tiny starting count keeps count2 / count1 finite when no row qualifies,
				// giving an average of 0.
				count1 = 1E-10;
		    	count2 = 0.0;
		    	
		        this.listener.secondaryModel.setActive(false);
		        this.listener.primaryModel.setActive(false);
				
		        // A fixed limit replaces the phase limit carried over from the previous pass,
		        // including the initial 100.
		        if ((! isCanceled) && (this.useFixedLimit)) {
		        	
		        	phaseLimit = (float)this.fixedLimit;
		        }
		        
				for (long currentPos=0; (currentPos < traceTable.rowCount()); currentPos++) {

					currentPerformance += 1.0;
				    	
					float tmpAmplitude = traceTable.getFloat(currentPos, this.listener.amplitudeCol);
			    	float tmpOffset = traceTable.getFloat(currentPos, this.listener.offsetCol);
			    	float tmpTime = traceTable.getFloat(currentPos, this.listener.timeCol);

		    		int tmpBinLocation = traceTable.getInt(currentPos, this.listener.binCol);
		    		int tmpFlag = traceTable.getInt(currentPos, this.listener.flagCol);

	    	    	// Only unflagged rows whose bin lies in 1..binLimit and whose time lies in
	    	    	// [0.1, 4000) contribute.
	    	    	if ((tmpFlag == 0) && (tmpBinLocation >= 1) && (tmpBinLocation <= this.listener.binLimit) && (tmpTime < 4000) && (tmpTime >= 0.1f)) {

	    	    		int binTimeBasePosition = traceTable.getInt(currentPos, this.listener.colA);
			    		int binTimeHngPosition = traceTable.getInt(currentPos, this.listener.colB);

			    		float rawAmpTimeBase = this.listener.primaryModel.valueAt(tmpBinLocation, binTimeBasePosition);
			    		float rawAmpTimeHng = this.listener.secondaryModel.valueAt(tmpBinLocation, binTimeHngPosition);
				    		
			    		// Row amplitude scaled by 1000 over the mean of both model values;
			    		// amplitude 2 with model values 3 and 5 gives 1000 * 2 / 4 = 500.
			    		float rawDesiredAmp = 1000.0f * tmpAmplitude / (0.5f * (rawAmpTimeBase + rawAmpTimeHng));

			    		float rawOffsetVeltimeBase = this.listener.primaryModel.penalty(tmpBinLocation, binTimeBasePosition, tmpOffset, offsetIsForward, replaceOffset);
			    		float rawOffsetVelTimeHng = this.listener.secondaryModel.penalty(tmpBinLocation, binTimeHngPosition, tmpOffset, offsetIsForward, replaceOffset);
			    			
			    		// Negative penalties are clamped to zero before they are subtracted.
			    		rawOffsetVeltimeBase = Math.max(rawOffsetVeltimeBase, 0.0f);
			    		rawOffsetVelTimeHng = Math.max(rawOffsetVelTimeHng, 0.0f);

			    		float syntheticPhase = tmpTime + this.listener.primaryModel.F[binTimeBasePosition][tmpBinLocation] + this.listener.primaryModel.G[binTimeBasePosition][tmpBinLocation] +
			    				this.listener.secondaryModel.G[binTimeHngPosition][tmpBinLocation];

			    		float rawSyntheticResidual = Math.abs(syntheticPhase - rawOffsetVelTimeHng - rawOffsetVeltimeBase - rawDesiredAmp);
			    			
			    		// The weight falls as the residual grows against phaseLimit: a residual
			    		// equal to the limit gives 0.5, squared to 0.25.
			    		float weight1 = phaseLimit / (phaseLimit + rawSyntheticResidual);
			    		float weight2 = weight1 * weight1;

			    		syntheticPhase = syntheticPhase - rawOffsetVeltimeBase - rawOffsetVelTimeHng;

			    		// Only phases above 20 after the penalties update the models, which also
			    		// keeps the division below well away from zero.
			    		if ((! isCanceled) && (syntheticPhase > 20.0f)) {
			    			
			    			syntheticPhase = 2000.0f * tmpAmplitude / syntheticPhase;
			    			
			    			this.listener.primaryModel.J[binTimeBasePosition][tmpBinLocation] += weight2 * (rawAmpTimeBase + 0.2f * (syntheticPhase - rawAmpTimeHng - rawAmpTimeBase));
			    			this.listener.primaryModel.I[binTimeBasePosition][tmpBinLocation] += weight2;

			    			this.listener.primaryModel.H[binTimeBasePosition][tmpBinLocation] += rawSyntheticResidual;
			    			this.listener.primaryModel.K[binTimeBasePosition][tmpBinLocation] += 1.0f;

			    			this.listener.secondaryModel.J[binTimeHngPosition][tmpBinLocation] += weight2 * (rawAmpTimeHng + 0.2f * (syntheticPhase - rawAmpTimeBase - rawAmpTimeHng));
			    			this.listener.secondaryModel.I[binTimeHngPosition][tmpBinLocation] += weight2;

			    			this.listener.secondaryModel.H[binTimeHngPosition][tmpBinLocation] += rawSyntheticResidual;
			    			this.listener.secondaryModel.K[binTimeHngPosition][tmpBinLocation] += 1.0f;
			    		}

			    		// count1 counts qualifying rows and count2 sums their residuals, so their
			    		// ratio is the mean residual for the pass.
			    		if (! isCanceled) {
			    			count1 += 1.0;
			    		}
						count2 += rawSyntheticResidual;
						
					}
					
					// Progress is reported at row 0 and then every 50000 rows.
					if ((currentPos % 50000L) == 0L) {

						progressMonitor.setMessage_Level2(String.format(strings[6], currentPos, traceTable.rowCount(), (float) (count2 / count1)));
						progressMonitor.setPercentDone(100.0 * currentPerformance / maxPerformance);
						
					}
						
					if (isCanceled) {
						break;
					}
						
				}

				this.listener.primaryModel.resetBin(iPass);
				this.listener.secondaryModel.resetBin(iPass);
				
				// The grid is reset and prepared for each bin 1..binLimit before both models apply
				// to it, so one grid object serves every bin in turn.
				for (int iBin=1; iBin <= this.listener.binLimit; iBin++) {
						
					this.listener.grid.reset();
					this.listener.grid.prepare();
			    		
					this.listener.primaryModel.applyGrid(this.listener.grid, iBin);
					this.listener.secondaryModel.applyGrid(this.listener.grid, iBin);
					
					if (this.adaptive) {
						this.listener.grid.setMode(5);
						this.listener.grid.setSpacing(this.stepSize);
						this.listener.grid.setWindow(4);
					} else {
						this.listener.grid.setMode(1);
						this.listener.grid.setSpacing(this.stepSize);
						this.listener.grid.setWindow(this.binCount);
					}
						
					if (this.useSmoothing) {
						this.listener.grid.applySmoothing(this.smoothingFactor);
					}
						
					// Committing comes after the mode, spacing, window and optional smoothing are
					// set.
					this.listener.primaryModel.commit(this.listener.grid, iBin);
					this.listener.secondaryModel.commit(this.listener.grid, iBin);

					if (isCanceled) {
						break;
					}
		    			
				}
	    	    	
				this.listener.primaryModel.finish();
				this.listener.secondaryModel.finish();
	    				    		
				medianResidual = (float)(count2 / count1);
				// The next limit is three times the mean residual, clamped to [10, 150]: a mean of
				// 20 gives 60, 2 gives 10 and 80 gives 150.
				phaseLimit = Math.min(Math.max(3.0f * medianResidual, 10.0f), 150.0f);

			}

			this.listener.primaryModel.frozen = true;
			this.listener.secondaryModel.frozen = true;
			this.listener.primaryModel.locked = true;
			this.listener.secondaryModel.locked = true;
	        	
			this.listener.primaryModel.saved = true;
			this.listener.secondaryModel.saved = true;
			
			// History gets a timestamped entry, the bin size, and the mean residual of the final
			// pass.
			History history = pecosContext.getHistoryStore().getHistory();
			history.addWithTime(strings[7]);
			history.add(strings[8] + Double.toString(this.maxBinSize));
			history.add(String.format(strings[1], medianResidual));
			history.save();
			
			return true;
			
   		} catch (Exception e) {

   			// Any exception is reported, its message is kept as the failure reason, and the task
   			// returns false.
   			ExceptionMonitor.add(e);
   			
			this.failureReason = e.getMessage();
			this.failed = true;
			
			return false;
   			
   		}

   	}
   	
	/**
	 * string decoding
	 */
	private static final String[] strings = decode(new String[] { "uoO1=",
			"uoO1F[J)_aloO1F[J)_p|U0]&b|H5`<ywK3",
			"PR]-5~MEYIKuW|b7OkE", "RCX5f_NgQIL_",
			"3a)aEh/XLH5.yA[`w]o%8MSfilO!p|H3zKu;|YD6,IM~`H$ozX5{QI~QF-IuYH8;&",
			"GPH7a~Z1MsE-M x};s,I:DcmL:r-,_\\`4ll?h*OGsZo;5",
			"c!]JEH`4t<RfS\\mo`e)1g|wiN:+sIvAd$Yo^dwo**G4T!!:M0-dIUy5}(o@&W/_=Y-<uS,g;tCOa9?](E{ggz6stx]",
			"d2/i;Q^K@99w$*.*>sjt|yR)}|o|C|EJQe!H)!$EF93l*zCWc?q^PzjxkI8>}:Yn`+y_=sq9,4zBYkTocm>y-z!7%mr2Vh]pYX*>w*",
			" obufdaM..k"
	});

	/**
	 * Each character is XORed with a key that repeats every five positions, and each result is
	 * interned; this runs once, when the static table is initialized.
	 */
	private static String[] decode(String[] encoded) {
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
					case 0:
						key = 81;
						break;
					case 1:
						key = 121;
						break;
					case 2:
						key = 6;
						break;
					case 3:
						key = 119;
						break;
					default:
						key = 119;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			decoded[i] = new String(chars).intern();
		}
		return decoded;
	}
}
