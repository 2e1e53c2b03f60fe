/*
 * Runs a fixed number of passes that refine two grids of per-bin, per-layer values against a table
 * of traces. In each pass, every valid trace is compared with the time predicted from both grids
 * and its misfit is down-weighted by a factor that depends on the current scale. The weighted sums
 * are added to both grids, which then solve an update. Each layer is then smoothed through the
 * solver's shared workspace before the update is applied, and the scale is reset from the mean
 * misfit. At the end, the grids are flagged as changed and a summary is written to the project
 * history.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class InversionTask extends AbstractWorkerTask {
	public boolean useSmoothing=true;
	/**
	 * Recomputed at the start of execute and used as the smoothing pass count only when
	 * useSmoothing is off.
	 */
	public int nodeCount=1;
	public double gridExtent=1000.;
	public float dampingFactor=30.f;
	public boolean useFixedScale=false;
	public double initialScale=200;

	public InversionTask(){
		running=true;
		name=strings[0];
		completed=true;
		capacity=512;
		enabled=false;
		dirty=true;
	}

	@Override
	public boolean execute(IProgressMonitor progress){
		try{
			final AppHub appHub=AppHub.getInstance();
			final TraceTable traces=solver.traces;
			// The setting is clamped to between 1 and 10 passes, so 0 gives 1 and 15 gives 10.
			final int iterationCount=Math.min(Math.max(settings.int_get(strings[7],1),1),10);
			final boolean useSsh=settings.bool_get(strings[5],false);
			final boolean useSecondaryFilter=settings.bool_get(strings[8],false);
			settings.bool_get(strings[4],false);
			// For example, an extent of 1000 and a bin size of 25 gives 1000/25.1, which truncates
			// to 39. The .1 keeps a zero bin size from dividing by zero, and that case then clamps
			// to 300.
			nodeCount=(int)(gridExtent/(.1+solver.workspace.crosslineBinSize()));
			nodeCount=Math.max(nodeCount,1);
			nodeCount=Math.min(nodeCount,300);
			final float fixedScale=20;
			final float initialScale=5;
			final float factr=(fixedScale-initialScale)/(1-iterationCount);
			final float initialScaleScale=fixedScale-factr;
			double countProgress=.0;
			// Each pass visits every row once, so the progress total is the number of passes times
			// the row count.
			final double countTotal=iterationCount*1.*traces.rowCount();
			// Carried over from the previous pass unless useFixedScale resets it, and starts at
			// 100 for the first pass.
			float scale=100;
			float meanDiff=0;
			solver.secondGrid.setUpdated(false);
			solver.firstGrid.setUpdated(false);
			for(int iteration=1;iteration<=iterationCount;++iteration){
				final ModelData model=appHub.getModel();
				solver.firstGrid.setModel(model);
				solver.firstGrid.setParameters(appHub.getParameters());
				solver.secondGrid.setParameters(appHub.getParameters());
				progress.setMessage_Level1(String.format(strings[9],iteration,iterationCount));
				// Starts just above zero so the mean misfit stays finite when no trace passes the
				// filter.
				double meanDiffTotal=1e-10;
				double diffTotal=0;
				solver.secondGrid.setUpdated(false);
				solver.firstGrid.setUpdated(false);
				if(useFixedScale)
					scale=(float)this.initialScale;
				for(int traceNumber=0;traceNumber<traces.rowCount();++traceNumber){
					++countProgress;
					final float realTraveltime=traces.getFloat(traceNumber,solver.amplitudeColumn);
					final float offset=traces.getFloat(traceNumber,solver.offsetColumn);
					float scaledTraveltime=traces.getFloat(traceNumber,solver.residualColumn);
					final int layer=traces.getInt(traceNumber,solver.inlineColumn);
					final int statusCode=traces.getInt(traceNumber,solver.statusColumn);
					// only valid traces inside the layer range and time window take part
					if(statusCode==0&&layer>=1&&layer<=solver.layerCount&&scaledTraveltime<6000&&scaledTraveltime>=1){
						final int bin1=traces.getInt(traceNumber,solver.bin1Column);
						final int bin2=traces.getInt(traceNumber,solver.bin2Column);
						// For example, grid values of 2000 and 3000 average to 2500, so a column
						// value of 500 gives 1000*500/2500 = 200.
						float areaSize=.5f*(solver.firstGrid.getVelocity(layer,bin1)+solver.secondGrid.getVelocity(layer,bin2));
						areaSize=1000*realTraveltime/areaSize;
						// Negative delays are clamped to zero, so they never lengthen the
						// predicted time.
						final float extraSlow1=Math.max(solver.firstGrid.getDelay(layer,bin1,offset,useSsh,useSecondaryFilter),0);
						final float extraSlow2=Math.max(solver.secondGrid.getDelay(layer,bin2,offset,useSsh,useSecondaryFilter),0);
						scaledTraveltime=scaledTraveltime+solver.firstGrid.fixedShifts[bin1][layer]+solver.firstGrid.residualShifts[bin1][layer]+
								solver.secondGrid.residualShifts[bin2][layer];
						final float diff2=Math.abs(scaledTraveltime-extraSlow2-extraSlow1-areaSize);
						// For example, with a scale of 100 and a misfit of 50, the factor is
						// 100/150 ≈ 0.667 and the weight is about 0.444, so larger misfits count
						// for less.
						final float factor=(scale/(scale+diff2));
						final float modelErrorFactor=factor*factor;
						float traveltimeCalc=scaledTraveltime-extraSlow1-extraSlow2;
						// Traces whose corrected time is 20 or less still count toward the mean
						// misfit but add nothing to either grid.
						if(traveltimeCalc>20){
							traveltimeCalc=areaSize-traveltimeCalc;
							traveltimeCalc*=.001f;
							solver.firstGrid.sumWeightedResidual[bin1][layer]+=modelErrorFactor*traveltimeCalc;
							solver.firstGrid.sumWeightedCrossResidual[bin1][layer]+=modelErrorFactor*realTraveltime*traveltimeCalc;
							solver.firstGrid.sumWeightedSquares[bin1][layer]+=modelErrorFactor*realTraveltime*realTraveltime;
							solver.firstGrid.sumWeightedValues[bin1][layer]+=modelErrorFactor*realTraveltime;
							solver.firstGrid.sumWeights[bin1][layer]+=modelErrorFactor;
							solver.firstGrid.sumAbsErrors[bin1][layer]+=diff2;
							solver.firstGrid.counts[bin1][layer]+=1;
							solver.secondGrid.sumWeightedResidual[bin2][layer]+=modelErrorFactor*traveltimeCalc;
							solver.secondGrid.sumWeightedCrossResidual[bin2][layer]+=modelErrorFactor*realTraveltime*traveltimeCalc;
							solver.secondGrid.sumWeightedSquares[bin2][layer]+=modelErrorFactor*realTraveltime*realTraveltime;
							solver.secondGrid.sumWeightedValues[bin2][layer]+=modelErrorFactor*realTraveltime;
							solver.secondGrid.sumWeights[bin2][layer]+=modelErrorFactor;
							solver.secondGrid.sumAbsErrors[bin2][layer]+=diff2;
							solver.secondGrid.counts[bin2][layer]+=1;
						}
						meanDiffTotal+=1;
						diffTotal+=diff2;
					}
					// Also fires at trace 0, so a progress message appears at the start of every
					// pass.
					if(traceNumber%50000==0){
						progress.setMessage_Level2(String.format(strings[3],traceNumber,traces.rowCount(),
								(float)(diffTotal/meanDiffTotal)));
						progress.setPercentDone(100*countProgress/countTotal);
					}
				}
				// Both grids must solve from the sums gathered above before their layers are
				// copied into the workspace.
				solver.firstGrid.solveUpdate();
				solver.secondGrid.solveUpdate();
				for(int layer=1;layer<=solver.layerCount;++layer){
					final Constants2 constants=solver.workspace;
					// The workspace is a single shared object, so it is cleared and prepared for
					// every layer before both grids copy that layer in.
					constants.clear();
					constants.prepare();
					solver.firstGrid.copyLayerTo(constants,layer);
					solver.secondGrid.copyLayerTo(constants,layer);
					int numIterations=nodeCount;
					if(useSmoothing)
					{numIterations =Math.min(40,Math.max(4,2+2*(int)(solver.offsets[layer]/constants.
								inlineBinSize())));
						constants.setMode(2);}
					else
						constants.setMode(1);
					constants.setDamping(dampingFactor);
					System.out.println(strings[6]+Integer.toString(numIterations));
					constants.smooth(numIterations);
					solver.firstGrid.copyLayerFrom(constants,layer);
					solver.secondGrid.copyLayerFrom(constants,layer);
				}
				meanDiff=(float)(diffTotal/meanDiffTotal);
				// For example, a mean misfit of 20 gives a scale of 60, a misfit of 2 gives 10,
				// and a misfit of 80 gives 150.
				scale=Math.min(Math.max(3*meanDiff,10),150);
				// The update is applied only after smoothing has written each layer back, so the
				// smoothed values are the ones used.
				solver.firstGrid.applyUpdate();
				solver.secondGrid.applyUpdate();
			}
			solver.firstGrid.changed=true;
			solver.secondGrid.changed=true;
			solver.firstGrid.needsSave=true;
			solver.secondGrid.needsSave=true;
			solver.firstGrid.needsRedraw=true;
			solver.secondGrid.needsRedraw=true;
			final History history=appHub.getProject().getHistory();
			history.addWithTime(strings[1]);
			history.add(String.format(strings[2],meanDiff));
			history.save();
			return true;
		}
		catch(final Exception e){
			ExceptionMonitor.add(e);
			failureReason=e.getMessage();
			failed=true;
		}
		return false;
	}

	private static final String[]strings;

	// decodes the string table
	static{
		final String[]decoded=new String[10];
		int index=0;
		String encoded="";
		// The loop starts in state -1, so the default branch stores the first entry at index 0.
		// Each following state stores at the current index, then moves index and state forward by
		// one. State 8 stores the tenth entry at index 9 and leaves the loop.
		int state=-1;
		while(true){
			final int current=state;
			final char[]chars=encoded.toCharArray();
			for(int i=0;i<chars.length;++i){
				final int key;
				// Each character is XORed with a key chosen by its position modulo 5, so the five
				// keys repeat along the string.
				switch(i%5){
					case 0:
						key=60;
						break;
					case 1:
						key=114;
						break;
					case 2:
						key=95;
						break;
					case 3:
						key=108;
						break;
					default:
						key=61;
						break;
				}
				chars[i]=(char)(chars[i]^key);
			}
			final String str=new String(chars).intern();
			switch(current){
				case 0:{
					decoded[index]=str;
					index=2;
					encoded="";
					state=1;
					continue;
				}
				case 1:{
					decoded[index]=str;
					index=3;
					encoded="";
					state=2;
					continue;
				}
				case 2:{
					decoded[index]=str;
					index=4;
					encoded="";
					state=3;
					continue;
				}
				case 3:{
					decoded[index]=str;
					index=5;
					encoded="";
					state=4;
					continue;
				}
				case 4:{
					decoded[index]=str;
					index=6;
					encoded="";
					state=5;
					continue;
				}
				case 5:{
					decoded[index]=str;
					index=7;
					encoded="";
					state=6;
					continue;
				}
				case 6:{
					decoded[index]=str;
					index=8;
					encoded="";
					state=7;
					continue;
				}
				case 7:{
					decoded[index]=str;
					index=9;
					encoded="";
					state=8;
					continue;
				}
				case 8:
					decoded[index]=str;
					break;
				default:{
					decoded[index]=str;
					index=1;
					encoded="";
					state=0;
					continue;
				}
			}
			break;
		}
		strings=decoded;
	}
}
