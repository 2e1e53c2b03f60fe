/*
 * Iteratively fits the context's inline and crossline models to the rows of its trace table, then
 * records the outcome in the project history. Each pass reapplies settings and walks every row,
 * adding a robustly weighted correction to each model's per-bin sums. It then regularizes both
 * models, smooths each line through the shared LineSmoother and finishes the pass. The mean
 * absolute residual of one pass sets the weighting scale of the next, so outliers are damped
 * harder as the fit tightens.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class ParameterFitTask extends WorkTask
{
	private static final String[] lookupStrings;
	static
	{
		// decodes the lookup table, one entry per pass
		String[] table = new String[9];
		int i = 0;
		final String key = "";
		int idx=-1;
		decode:
		while(true)
		{
			char[] chars = key.toCharArray();
			int length=chars.length;
			for(int j=0;length>j;j++)
			{
				chars[j]^=(int)(j%5==0?0x5F:j%5==1?0x10:j%5==2?0x5A:j%5==3?0x44:0x46);
			}
			final String resultString = new String(chars).intern();
			switch (idx)
			{
				default:{table[i]=resultString;i=1;idx=0;break;}
				case 0:{table[i]=resultString;i=2;idx=1;break;}
				case 1:{table[i]=resultString;i=3;idx=2;break;}
				case 2:{table[i]=resultString;i=4;idx=3;break;}
				case 3:{table[i]=resultString;i=5;idx=4;break;}
				case 4:{table[i]=resultString;i=6;idx=5;break;}
				case 5:{table[i]=resultString;i=7;idx=6;break;}
				case 6:{table[i]=resultString;i=8;idx=7;break;}
				case 7:{table[i]=resultString;break decode;}
			}
		}
		lookupStrings=table;
	}



	public boolean useGlobalBins, smoothing, fastMode;
	public float sampleInterval;
	public int binCount;
	public double referenceValue, smoothFactor, initialWeight;

	public ParameterFitTask()
	{
		this.useGlobalBins=true;
		this.binCount=1;
		this.referenceValue=1000;
		this.sampleInterval=15;
		this.smoothing=false;
		this.smoothFactor=2.0;
		this.fastMode=false;
		this.initialWeight=200;

		this.autoStart=true;
		this.name=lookupStrings[0];
		this.writable=true;
		this.chunkSize=512;
		this.enabled=false;
		this.skipped=true;
	}

	@Override
	public boolean execute(
		IProgressMonitor p)
	{
		try
		{
			final AppContext d=AppContext.current();
			final TraceTable t=this.context.traceTable;

			final boolean autoCropTraces=this.parameters.bool_get(
				lookupStrings[2],false),
				autoNormaliseTraces=this.parameters.bool_get(
				lookupStrings[8],false);

			// The pass count defaults to six and is clamped to 3..10. workSize is passes times
			// rows, so progress climbs from 0 to 100 percent once across all passes.
			int pass=this.parameters.int_get(lookupStrings[1],6);
			pass=Math.max(pass,3);
			pass=Math.min(pass,10);

			double workSize=1.0*pass*t.rowCount();
			double workGot=0;

			float mae=0,halt=100;

			// Bins per line are referenceValue over the crossline bin size plus 0.1, clamped to
			// 1..300. For example, 1000/(0.1+24.9) gives 40.
			this.binCount=(int)(this.referenceValue/(0.1+
				this.context.binGeometry.crosslineBinSize()));
			this.binCount=Math.max(this.binCount,1);
			this.binCount=Math.min(this.binCount,300);

			this.context.crosslineModel.setEnabled(false);
			this.context.inlineModel.setEnabled(false);

			for(int i=1;pass>=i;i++)
			{
				// n sums residuals and d1 counts accepted rows. d1 starts just above zero so the
				// mean stays finite when no row passes the filter.
				double n=0,d1=1.0e-10;

				final ParameterTree s=this.context.getSettings();
				this.context.inlineModel.applySettings(s);
				this.context.inlineModel.applySettings(this.context.getSettings());
				this.context.crosslineModel.applySettings(this.context.getSettings());

				p.setMessage_Level1(String.format(lookupStrings[7],i,pass));

				this.context.crosslineModel.setEnabled(false);
				this.context.inlineModel.setEnabled(false);
				// In fast mode every pass uses initialWeight as the scale, replacing the value
				// adapted from the previous pass.
				if(this.fastMode)
				{
					halt=(float)this.initialWeight;
				}

				for(long j=0;t.rowCount()>j;j++)
				{
					workGot+=1.0;

					final float measurement=t.getFloat(j,this.context.timeColumn),
						t0=t.getFloat(j,this.context.velocityColumn),
						timeHorizon=t.getFloat(j,this.context.rowVelocityColumn);
					final int crossline=t.getInt(j,this.context.inlineColumn),
						user1=t.getInt(j,this.context.crosslineColumn);
					// Only rows with user1 zero, crossline within 1..a_reserved and timeHorizon in
					// [0.1, 4000) take part. crossline is the second array index below.
					if((user1==0)&&(crossline>=1)&&(crossline<=this.context.a_reserved)&&(timeHorizon<4000)&&(timeHorizon>=0.1f))
					{
						final int li=t.getInt(j,this.context.inlineBinColumn),xi=t.getInt(j,this.context.crosslineBinColumn);

						final float pt1=this.context.inlineModel.getVelocity(crossline,li),
							pt2=this.context.crosslineModel.getVelocity(crossline,xi);

						final float ptc2=1000f*measurement/(0.5f*(pt1+pt2));

						float cdp=Math.max(this.context.inlineModel.getShift(crossline,li,t0,autoCropTraces,
							autoNormaliseTraces),0),cdp2=Math.max(this.context.crosslineModel.getShift(crossline,
							xi,t0,autoCropTraces,autoNormaliseTraces),0);

						final float y=timeHorizon+this.context.inlineModel.staticCorrection[li][crossline]+this.context.inlineModel.offsetCorrection[li][crossline]+this.context.crosslineModel.offsetCorrection[xi][crossline];

						final float err=Math.abs(y-cdp2-cdp-ptc2);

						// samples with a large residual get a smaller weight
						final float w0=halt/(halt+err);
						// Squaring sharpens the falloff: with halt 100, a residual of 100 gives w0
						// 0.5 and w 0.25.
						final float w=w0*w0;

						// Rows at or below 20 still count toward the residual mean but add nothing
						// to the bins; this also keeps the division for r well away from zero.
						if(y-cdp-cdp2>20)
						{
							final float r=2000f*measurement/(y-cdp-cdp2);

							// Each model moves its own value by a fifth of the gap between r and
							// the sum of both model values, so the two updates share the
							// correction.
							this.context.inlineModel.weightedSum[li][crossline]+=w*(pt1+0.2f*(r-pt2-pt1));
							this.context.inlineModel.weightSum[li][crossline]+=w;
							this.context.inlineModel.errorSum[li][crossline]+=err;
							this.context.inlineModel.sampleCount[li][crossline]+=1;

							this.context.crosslineModel.weightedSum[xi][crossline]+=w*(pt2+0.2f*(r-pt1-pt2));
							this.context.crosslineModel.weightSum[xi][crossline]+=w;
							this.context.crosslineModel.errorSum[xi][crossline]+=err;
							this.context.crosslineModel.sampleCount[xi][crossline]+=1;
						}
						d1+=1;
						n+=err;
					}
					if(j%50000==0)
					{
						p.setMessage_Level2(String.format(lookupStrings[4],j,t.rowCount(),(float)(n/d1)));
						p.setPercentDone(100.0*workGot/workSize);
					}
				}

				this.context.inlineModel.regularize(i);
				this.context.crosslineModel.regularize(i);

				// Each line from 1 to a_reserved is loaded from both models into the shared
				// smoother, configured and written back, with the smoother cleared and reset
				// before each load.
				for(int k=1;this.context.a_reserved>=k;k++)
				{
					final LineSmoother f=this.context.binGeometry;
					f.clear();
					f.reset();
					this.context.inlineModel.loadBins(f,k);
					this.context.crosslineModel.loadBins(f,k);

					if(this.useGlobalBins)
					{
						f.setType(5);
						f.setRatio(this.sampleInterval);
						f.setBinCount(4);
					}
					else
					{
						f.setType(1);
						f.setRatio(this.sampleInterval);
						f.setBinCount(this.binCount);
					}
					if(this.smoothing)
					{
						f.setDamping(this.smoothFactor);
					}
					this.context.inlineModel.storeBins(f,k);
					this.context.crosslineModel.storeBins(f,k);
				}

				this.context.inlineModel.finishPass();
				this.context.crosslineModel.finishPass();

				// The next halt is three times this pass's mean residual, clamped to 10..150. A
				// mean of 20 gives 60, and a mean of 80 gives 150.
				mae=(float)(n/d1);
				halt=Math.min(Math.max(3.0f*mae,10.0f),150.0f);
			}

			this.context.inlineModel.fitDone=true;
			this.context.crosslineModel.fitDone=true;

			this.context.inlineModel.offsetsValid=true;
			this.context.crosslineModel.offsetsValid=true;

			this.context.inlineModel.needsRefresh=true;
			this.context.crosslineModel.needsRefresh=true;

			// History gets a timed entry, the reference value and the last pass's mean residual,
			// then is saved.
			final History h=ProjectHistory.get();
			h.addWithTime(lookupStrings[5]);
			h.add(lookupStrings[6]+Double.toString(this.referenceValue));
			h.add(String.format(lookupStrings[3],mae));
			h.save();
			return true;
		}
		catch(final Exception e)
		{
			// On any exception the task records the message as its failure reason; the models keep
			// whatever the interrupted pass left in them.
			ExceptionMonitor.add(e);
			this.failureReason=e.getMessage();
			this.failed=true;
			return false;
		}
	}
}
