/*
 * Runs an iterative inversion that fits per-source and per-receiver delay corrections to the
 * travel times stored in the trace table. Each pass reads every row and keeps only rows with
 * crossline 0, a layer in 1..layerCount and a time in [1, 6000). For those rows it adds robustly
 * weighted residual sums to the source and receiver objects. The sums are then turned into values,
 * smoothed layer by layer through the shared LineSmoother grid, and applied, and the pass's mean
 * error narrows the weighting width sigma for the next pass. After the last pass both sides are
 * flagged solved, modified and changed, and two history entries are saved.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class TravelTimeInversionTask extends WorkerTask {
	public boolean useAltWeights=true;
	public int crosslineWindow=1;
	public double scale=1000;
	public float damping=30;
	public boolean enableExtraPass=false;
	public double maxStepSize=200;
	
	public TravelTimeInversionTask()
	{
		ownsResources=true;	
		name=S_Set;
		ignoreErrors=true;
		priority=512;
		enabled=false;  
		removed=true;
	}
	
	/**
	 * Returns true only if every pass and the history save complete; any exception is passed to
	 * ExceptionMonitor, its message is kept in failureReason, failed is set and false is returned.
	 */
	@Override
	public boolean execute(IProgressMonitor monitor)
	{
		try {
			AppContext app=AppContext.instance();
			final TraceTable_Huge docin=result.traces;
			
			// The pass count is clamped to 1..10, so a stored 0 still runs one pass and 25 runs
			// ten.
			final int passes=Math.min(Math.max( params.int_get(S_Passes,1),1),10);
			
			boolean fsa=params.bool_get(S_FixedSourceAmplitude,false);
			boolean frc=params.bool_get(S_FixedReceiverCorrections,false);			
			params.bool_get(S_FixAllDatums,false);
	
			// The window is scale divided by bin size plus 0.1, clamped to 1..300, so a scale of
			// 1000 and a bin size of 9.9 give 100; the 0.1 keeps a zero bin size from dividing by
			// zero.
			crosslineWindow=(int)(scale/(0.1+result.grid.crosslineBinSize()));
			crosslineWindow=Math.max(crosslineWindow,1);
			crosslineWindow=Math.min(crosslineWindow,300);
			
			float error=0;
			
			float smoothHRadius=20;
			float smoothHRadius2=5;
	
			float xradius=smoothHRadius;
			xradius-=(xradius-smoothHRadius2)/(1-passes);
			
			double workSoFar=0;
			double percent=0;
			double workTotal=1.0*passes*docin.rowCount();
	
			// This is the starting width of the residual weighting, and each later pass resets it
			// from that pass's mean error.
			float sigma=100;
	
			result.receivers.setFixed(false);
			result.sources.setFixed(false);
	    
			for(int p=1;p<=passes;p++)
			{
				GridData layer=result.velocityGrid();
				result.sources.setGrid(layer);
				result.sources.applySettings(result.getSettings());
				result.receivers.setGrid(result.baseGrid()); 
				monitor.setMessage_Level1(String.format(S_PassOf,p, passes));
				
				double totalError=0;
				// It starts just above zero so the mean error stays finite when no row is
				// accepted, then counts the accepted rows.
				double geometricMeanWeight=1e-10;
				{
					result.receivers.setFixed(false);
					result.sources.setFixed(false);
					
					if(enableExtraPass) 					
	                 sigma=(float)maxStepSize;
					for(long i=0;i<docin.rowCount();i++)
					{
						workSoFar=workSoFar+1;
						float amp=docin.getFloat(i, result.amplitudeColumn);
						float offset=docin.getFloat(i, result.offsetColumn);
						float tt0=docin.getFloat(i, result.traceTimeColumn);
						int e=docin.getInt(i, result.layerColumn);
						int crossline=docin.getInt(i, result.crosslineColumn);
						// rows failing these checks are skipped but still count for progress
						if(crossline==0 && e>=1 && e<=result.layerCount && tt0<6000 && tt0>=1) 
						{
							int s_=docin.getInt(i, result.sourceColumn);
							int r_=docin.getInt(i, result.receiverColumn);
		
							// The observed time is 1000 times amp over the mean of source and
							// receiver velocity, so amp 2 with velocities 4 and 6 gives 400.
							float observed=1000*amp/(0.5F*(result.sources.velocity(e,s_)+result.receivers.velocity(e,r_)));
							float ds_=Math.max(result.sources.delay(e,s_,offset,fsa,frc),0);
							float dr_=Math.max(result.receivers.delay(e,r_,offset,fsa,frc),0);
		
							float mdl=tt0+result.sources.baseDelay[s_][e]+result.sources.layerDelay[s_][e]+result.receivers.layerDelay[r_][e];
							float err=Math.abs(mdl-dr_-ds_-observed);
							float sca=sigma/(sigma+err); //~1 if err small, ~0 if err large
							// Squaring sharpens the falloff: with sigma 100 and err 100 the weight
							// is 0.5 before squaring and 0.25 after.
							sca*=sca;
							
							float e0=mdl-ds_-dr_;
							// Only rows whose modelled time after delays exceeds 20 feed the sums,
							// but every accepted row still adds to the error total.
							if(e0>20)
							{
								e0=0.001F*(observed-e0); //travel time error ms to s
								result.sources.sumWeightedError[s_][e]+=sca*e0;
								result.sources.sumWeightedAmpError[s_][e]+=sca*amp*e0;
								result.sources.sumWeightedAmpSquared[s_][e]+=sca*amp*amp;
								result.sources.sumWeightedAmp[s_][e]+=sca*amp;
								result.sources.sumWeights[s_][e]+=sca;
								result.sources.sumAbsError[s_][e]+=err;
								result.sources.count[s_][e]+=1;
		
								result.receivers.sumWeightedError[r_][e]+=sca*e0;
								result.receivers.sumWeightedAmpError[r_][e]+=sca*amp*e0;
								result.receivers.sumWeightedAmpSquared[r_][e]+=sca*amp*amp;
								result.receivers.sumWeightedAmp[r_][e]+=sca*amp;
								result.receivers.sumWeights[r_][e]+=sca;
								result.receivers.sumAbsError[r_][e]+=err;
								result.receivers.count[r_][e]+=1;
							}
							geometricMeanWeight+=1;
							totalError=totalError+(err);
						}
	
						if((i%50000)==0)
						{
							monitor.setMessage_Level2(String.format(S_DoneOfW, i, docin.rowCount(), (float)(totalError/geometricMeanWeight)));
	
							percent=100.0*workSoFar/workTotal;
							monitor.setPercentDone(percent);
						}
					}
	
				}
				// The sums are converted before filtering and applying, so the filters work on
				// values built from this pass's sums.
				result.sources.initializeFromSums();
				result.receivers.initializeFromSums();
				for(int r=1;r<=result.layerCount;r++) 
				{
					
					LineSmoother binGrid=result.grid;
					binGrid.reset();
					binGrid.clearWeights();
					result.sources.addOffsetWeights(binGrid,r);
					result.receivers.addOffsetWeights(binGrid,r);
	
					int filterWidth=crosslineWindow;
					// With alternate weights the filter width is 2+2 times the layer width in
					// inline bins, limited to 4..40, so a layer 10 bins wide gives 22; otherwise
					// the crossline window is used.
					if(useAltWeights) 
					{
	                  int nMinBins=4; 
	                  int nMaxBins=40;
	                  double dbinsize=result.layerWidth[r]/binGrid.inlineBinSize();
	                  filterWidth=Math.min(nMaxBins, Math.max(nMinBins,2+2*(int)(dbinsize)));
	
	                  binGrid.setFilterMode(2);
	                  }
					else
		                  binGrid.setFilterMode(1);
					binGrid.setSmoothRadius(damping);
					System.out.println(S_FilterWidthMessage+Integer.toString(filterWidth));
					binGrid.setFilterSize(filterWidth);
					result.sources.applyFilter(binGrid,r);
					result.receivers.applyFilter(binGrid,r);
				}
				error=(float)(totalError/geometricMeanWeight);
				// A mean error of 20 gives sigma 60, an error of 2 gives the floor of 10, and an
				// error of 80 gives the cap of 150.
				sigma=Math.min(Math.max(3.0F*error,10.0F),150.0F);
				
				result.sources.apply();
				result.receivers.apply();
			}
			result.sources.solved=true;
			result.receivers.solved=true;
			result.sources.modified=true;
			result.receivers.modified=true;
			result.sources.changed=true;
			result.receivers.changed=true;
			
			History h= ProjectHistory.get();
			h.addWithTime(S_Added3DSourceMatrix);
			h.add(String.format(ToDepth_S45, error));
			h.save(); 
	        
	        return true;
	        
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			failureReason = e.getMessage();
			failed=true;
			return false;
		}
		
	}
	


	private final static String[] S;
	
/**
 * This runs once at class load and passes each table entry through unmask.
 */
static
{
	String[] s={"","","","","","","","","",""};
	for(int n=0;n<s.length;n++)
		s[n]=unmask(s[n]);
	S=s;
}

/** Undoes the XOR masking applied to the string table. */
private static String unmask(String masked)
{
	char[] chars=masked.toCharArray();
	for(int i=0;i<chars.length;i++)
	{
		// Each character is XORed with a key chosen by its position modulo 5, and XOR with the
		// same key reverses itself.
		int key;
		switch(i%5)
		{
		case 0: key=27; break;
		case 1: key=61; break;
		case 2: key=92; break;
		case 3: key=27; break;
		default: key=70; break;
		}
		chars[i]=(char)(chars[i]^key);
	}
	return new String(chars).intern();
}

/**
 * These constants must stay below the static block, because static initializers run in textual
 * order and S is only assigned there; they do not take the table indices in order.
 */
private static final String S_Passes=S[6];
private static final String S_FixAllDatums=S[1];
private static final String S_DoneOfW=S[4];
private static final String S_PassOf=S[0];
private static final String S_Set=S[9];
private static final String S_Added3DSourceMatrix=S[7];
private static final String ToDepth_S45=S[3];
private static final String S_FilterWidthMessage=S[5];
private static final String S_FixedSourceAmplitude=S[2];
private static final String S_FixedReceiverCorrections=S[8];

}
