/*
 * Runs a background analysis over the trace table: it filters shot–receiver traces by pairing,
 * group value, seed flags, offset distance and azimuth, then spreads the kept traces over a fixed
 * set of worker objects. The `ReportWriter` in `output` holds the shared model; each iteration
 * copies it into every worker's model, runs one thread per worker, and merges the results back
 * before a depth sweep and bias update. After the last iteration, per-shot and per-receiver sums
 * from all workers become averaged results keyed by table column values. When enabled, each
 * worker's per-trace results are also written into a secondary trace column.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Math.AzimuthSelector;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;

import java.util.ArrayList;

public class TraceAnalysisTask extends AbstractTask
{
/**
 * Text table filled once in the static block and indexed by position throughout the task for
 * column names, messages and format patterns.
 */
private static final String[] STRINGS;
// the text table is stored XOR-encoded and decoded once at class load
static{
	String[] encoded={
		"","","","","","","","",
		"","","","","","","","",
		"","","","","","","","",
		"","","","","","","",""
	};
	STRINGS=new String[encoded.length];
	for(int i=0;i<encoded.length;i++){
		char[] chars=encoded[i].toCharArray();
		for(int ii=0;ii<chars.length;ii++){
			int key;
			// Each character is XORed with one of five keys picked by its position modulo 5, so
			// characters at positions 2 and 7 share a key.
			switch(ii%5){
				case 0:
					key=119;
					break;
				case 1:
					key=12;
					break;
				case 2:
					key=16;
					break;
				case 3:
					key=102;
					break;
				default:
					key=92;
					break;
			}
			chars[ii]=(char)(chars[ii]^key);
		}
		// Interning makes equal decoded entries share one `String` instance.
		STRINGS[i]=new String(chars).intern();
	}

}
	/**
	 * Sets task properties for a cancellable, non-modal background run with a 512 MB memory figure
	 * and no selection required.
	 */
	public TraceAnalysisTask()
	{
		runInBackground=true;
		title=STRINGS[1];
		modal=false;
		memoryMb=512;
		cancellable=true;
		requiresSelection=false;
	}


	/**
	 * Turns summed accumulators into averages: mean and deviation are divided by count, `value`
	 * takes the mean, and each key is replaced by the int found in `columnName` at the row given
	 * by the old key. The same accumulator objects are changed in place and re-keyed into a new
	 * map; any exception is reported and the method returns null.
	 */
	protected HashMap_Integers<ShotAccumulator> remapColumnValues(Table_Abstract table, String columnName, HashMap_Integers<ShotAccumulator> accumHashMap)
	{
		try
		{
			HashMap_Integers<ShotAccumulator> remappedAccumulators=new HashMap_Integers<>();
			int columnIndex=table.column_indexOfColumn(columnName);
			for(ShotAccumulator accumulator : (ArrayList<ShotAccumulator>)(ArrayList)accumHashMap.getValues())
			{
				accumulator.key=table.getInt(accumulator.key, columnIndex);
				accumulator.mean/=accumulator.count;
				accumulator.deviation/=accumulator.count;
				accumulator.value=accumulator.mean;
				remappedAccumulators.put(accumulator, accumulator.key);
			}
			return remappedAccumulators;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			return null;
		}
	}

	public String taskName="";
	/**
	 * Number of `TraceWorker`s and threads; the first counting pass divides the usable trace count
	 * by it to size each worker.
	 */
	public int threadCount=2;
	/**
	 * `execute` runs one more pass than this, so the default 10 gives 11 passes.
	 */
	public int iterationCount=10;
	/**
	 * Traces are kept only for distances strictly between `minDistance` and this value; a quarter
	 * of it is where binning starts to thin traces.
	 */
	public double maxDistance=12000.0;
	public double minDistance=0.0;
	public double searchRadius=1000.0;
	public int stepCount=3;
	public boolean useAltitude=false;
	public String keyColumn="";
	public String valueColumn="";
	public String xColumn="";
	public String yColumn="";
	public String groupColumn=STRINGS[0];
	/**
	 * Added to each trace's group-column value before the at-least-20 test and before it is handed
	 * to a worker.
	 */
	public double distanceOffset=0;
	public ReportWriter output;
	public boolean clampDistance=false;
	/**
	 * Azimuth limits in radians, given to the `AzimuthSelector` and tested only when
	 * `clampDistance` is set.
	 */
	public double minAzimuth=0.0;
	public double maxAzimuth=Math.PI/4.0;
	public boolean useSecondaryColumn=false;
	public double maxLimit=20000.0;
	public double minLimit=200.0;
	public boolean binned=false;
	/**
	 * When binning is on, only every `binCount`-th trace beyond the thinning distance is kept.
	 */
	public int binCount=1;
	/**
	 * When set, seed values are loaded from a saved table and applied before and after each pass;
	 * a failed load clears it.
	 */
	public boolean hasRun=false;


	public static boolean resumeFlag;

	@Override
	public boolean execute(ProgressListener updateListener)
	{
		try
		{
			final AppContext appContext=AppContext.getInstance();
			long startTime=System.currentTimeMillis();
			if(hasRun)
			{
				try
				{
					RasterSource raster_source=appContext.rasterSource();
					String outputFileName =String.format(STRINGS[23], taskName);
					Table_Abstract seedTable=raster_source.loadTable(taskName, outputFileName, 1000000);
					output.loadSeedColumn(STRINGS[25], seedTable, keyColumn, valueColumn, yColumn);
					output.loadSeedColumn(STRINGS[10], seedTable, keyColumn, valueColumn, xColumn);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					hasRun=false;
				}
			}
			// Shadows the field with one extra pass; the final pass skips the model reset and the
			// depth sweep.
			int iterationCount=this.iterationCount+1;
			ITraceTable traceTable=appContext.traceData().traceTable();
			int columnTrace=traceTable.column_indexOfColumn(STRINGS[3]);
			int columnReceiver=traceTable.column_indexOfColumn(STRINGS[4]);
			int columnGroup=traceTable.column_indexOfColumn(groupColumn);
			Table_Abstract cTable=appContext.shotTable();
			HashMap_Integer shotMap=appContext.shotIndexMap();
			int columnShotX=cTable.column_indexOfColumn(STRINGS[17]);
			int columnShotY=cTable.column_indexOfColumn(STRINGS[9]);
			int columnShotAltitude=cTable.column_indexOfColumn(STRINGS[21]);
			int columnShotSeedLive=cTable.column_indexOfColumn(STRINGS[31]);
			// Holds a column index despite its name, with -9999 meaning the column is absent.
			int altitudeThreshold=-9999;
			if(cTable.column_exists(STRINGS[13]))
			{
				altitudeThreshold=cTable.column_indexOfColumn(STRINGS[13]);
			}
			Table_Abstract rTable=appContext.receiverTable();
			HashMap_Integer receiverMap=appContext.receiverIndexMap();
			int columnRecX=rTable.column_indexOfColumn(STRINGS[17]);
			int columnRecY=rTable.column_indexOfColumn(STRINGS[9]);
			int columnRecAltitude=rTable.column_indexOfColumn(STRINGS[21]);
			int columnRecSeedLive=rTable.column_indexOfColumn(STRINGS[31]);
			AzimuthSelector azimuthSelector=new AzimuthSelector();
			azimuthSelector.setLimits(minAzimuth, maxAzimuth, true);
			// The secondary column is used only if it exists; otherwise `columnUser2` stays -9999
			// and the per-row reset and the final write-back are skipped.
			useSecondaryColumn=(useSecondaryColumn&&traceTable.column_exists(STRINGS[19]));
			// Both limits are floored at 100.
			maxLimit=Math.max(maxLimit, 100.0);
			minLimit=Math.max(minLimit, 100.0);
			int columnUser2=useSecondaryColumn?traceTable.column_indexOfColumn(STRINGS[19]):-9999;
			updateListener.setMessage(String.format(STRINGS[28]));
			int averageArraySize=0;
			int workerIndex=0;
			// Binning needs at least two bins to have any effect.
			binned=(binned&&binCount>=2);
			long maxTablePageRows=2000000000L;
			if(traceTable.rowCount()>maxTablePageRows)
			{
				// Tables over two billion rows force binning, e.g. 5,000,000,000 rows gives 1+2=3
				// bins, never fewer than requested.
				int splitCount=1+(int)(traceTable.rowCount()/maxTablePageRows);
				binCount=Math.max(binCount, splitCount);
				binned=true;
			}
			ArrayList<TraceWorker> workerArrayList=new ArrayList<>();
			TraceWorker traceWorker=null;
			int processedCount=0;
			int maximumWorkRange=0;
			int currentWorkAmount=0;
			double scaledValue=maxDistance/4.0;
			// first pass counts the usable traces, second pass hands them to the workers
			for(int workerIterationOuter=0;workerIterationOuter<=1;workerIterationOuter++)
			{
				averageArraySize=0;
				for(long traceRowOffset=0;traceRowOffset<traceTable.rowCount();traceRowOffset++)
				{
					if(cancelled) break;
					// Every row is first marked -9999, so rows rejected below keep that marker in
					// the secondary column.
					if(columnUser2>=0) traceTable.putFloat(traceRowOffset, columnUser2, -9999.0f);
					int shotIndex=traceTable.getInt(traceRowOffset, columnTrace);
					int receiverIndex=traceTable.getInt(traceRowOffset, columnReceiver);
					if(!shotMap.containsKey(shotIndex)||!receiverMap.containsKey(receiverIndex)) continue;
					int shotRow=shotMap.get(shotIndex);
					int receiverRow=receiverMap.get(receiverIndex);
					float averageVector=traceTable.getFloat(traceRowOffset, columnGroup)+(float)distanceOffset;
					// The negated test also rejects NaN group values.
					if(!(averageVector>=20.0f)) continue;
					// Shots or receivers whose flag column is true are left out.
					if(cTable.getBool(shotRow, columnShotSeedLive)) continue;
					if(rTable.getBool(receiverRow, columnRecSeedLive)) continue;
					double shotX=cTable.getDouble(shotRow, columnShotX);
					double shotY=cTable.getDouble(shotRow, columnShotY);
					double shotInitialAltitude=cTable.getDouble(shotRow, columnShotAltitude); // not used
					if(altitudeThreshold>=0) cTable.getDouble(shotRow, altitudeThreshold);
					double recX=rTable.getDouble(receiverRow, columnRecX);
					double recY=rTable.getDouble(receiverRow, columnRecY);
					double recInitialAltitude=rTable.getDouble(receiverRow, columnRecAltitude); // not used
					double shotReceiverDx=shotX-recX;
					double shotReceiverDy=shotY-recY;
					// The added 0.01 keeps the distance positive, e.g. a shot on top of its
					// receiver gets 0.1, so the azimuth test always applies when `clampDistance`
					// is set.
					double distance=Math.sqrt((shotReceiverDx*shotReceiverDx)+(shotReceiverDy*shotReceiverDy)+0.01);
					boolean distanceOK=(clampDistance&&distance>0.0)?azimuthSelector.accept(Math.atan2(shotReceiverDy, shotReceiverDx)):(true);
					if(!distanceOK||!(distance>minDistance)||!(distance<maxDistance)) continue;
					// far traces are thinned out to every binCount-th one when binning
					boolean selected=false;
					// Near traces are always kept; far ones pass only on the `workerIndex` count,
					// which is not reset between the two passes.
					if(!binned||distance<scaledValue)
					{
						// In pass 0 a kept trace is only counted and then skipped; in pass 1 it is
						// counted at the end of the loop instead.
						selected=(workerIterationOuter==1);
						if(workerIterationOuter==0) ++averageArraySize;
					}
					else
					{
						if(workerIndex%binCount==0)
						{
							selected=(workerIterationOuter==1);
							if(workerIterationOuter==0) ++averageArraySize;
						}
						++workerIndex;
					}
					if(!selected) continue;
					traceWorker.addTrace(averageVector, shotRow, receiverRow, traceRowOffset);
					++processedCount;
					// A worker that reaches its quota is closed and the next worker takes over
					// until all `threadCount` are used.
					if(processedCount>=maximumWorkRange)
					{
						traceWorker.close();
						++currentWorkAmount;
						if(currentWorkAmount<threadCount) traceWorker=workerArrayList.get(currentWorkAmount);
						processedCount=0;
					}
					++averageArraySize;
				}
				// Closes the last, partly filled worker.
				if(workerIterationOuter==1&&processedCount>=1)
				{
					traceWorker.close();
				}
				if(workerIterationOuter==0)
				{
					// Each worker gets a quota of the average share plus 20, e.g. 1000 traces over
					// 2 threads gives 520, which absorbs rounding.
					maximumWorkRange=20+averageArraySize/threadCount;
					for(int threadIndex=0;threadIndex<threadCount;++threadIndex)
					{
						TraceWorker worker=new TraceWorker(this, threadIndex, output, maximumWorkRange);
						workerArrayList.add(worker);
					}
					currentWorkAmount=0;
					traceWorker=workerArrayList.get(currentWorkAmount);
				}
			}
			if(cancelled) return false;
			System.gc();
			System.gc();
			if(cancelled) return false;
			// Progress denominator: kept traces times passes, plus one so it is never zero.
			long totalWork=1L+(long)averageArraySize*iterationCount;
			History reportHistory=output.history();
			if(reportHistory!=null)
			{
				output.history().addWithTime(STRINGS[29]);
				output.history().add(STRINGS[2]+Double.toString(minDistance));
				output.history().add(STRINGS[12]+Double.toString(maxDistance));
				output.history().add(STRINGS[20]+Double.toString(searchRadius));
				output.history().add(STRINGS[16]+Integer.toString(threadCount));
				output.history().add(STRINGS[22]+Integer.toString(stepCount));
				output.history().add(STRINGS[6]+groupColumn);
				// Records the bin count only when binning is actually on.
				String message=(binned&&binCount>1)?STRINGS[5]+Integer.toString(binCount):STRINGS[27];
				output.history().add(message);
			}
			HashMap_Integers<ShotAccumulator> shotAccumulator=new HashMap_Integers<>();
			HashMap_Integers<ShotAccumulator> receiverAccumulator=new HashMap_Integers<>();
			for(int analysisIterationCount=1;analysisIterationCount<=iterationCount;++analysisIterationCount)
			{
				if(cancelled) break;
				updateListener.setMessage(String.format(STRINGS[30], analysisIterationCount, iterationCount));
				if(analysisIterationCount==iterationCount)
				{
					updateListener.setMessage(String.format(STRINGS[14], analysisIterationCount, iterationCount));
				}
				long workCompleteTime=System.currentTimeMillis();
				for(TraceWorker searchWorker : workerArrayList)
				{
					searchWorker.iteration=analysisIterationCount;
					searchWorker.iterationTotal=iterationCount;
				}
				if(analysisIterationCount<iterationCount)
				{
					output.resetState();
					// Model weight falls 10 points per pass with a floor of 10, e.g. pass 3 gives
					// 70 and pass 9 onward gives 10; workers then get a fresh copy of the shared
					// model with that weight.
					output.weightPercent=100.0f - 10.0f* analysisIterationCount;
					output.weightPercent=Math.max(output.weightPercent, 10.0f);
					if(hasRun)output.applySeedColumns(STRINGS[10], STRINGS[25]);
					for(TraceWorker searchWorker : workerArrayList)
					{
						searchWorker.model.copyFrom(output);
						searchWorker.model.resetState();
						searchWorker.model.weightPercent=output.weightPercent;
					}
				}
				ArrayList<WorkerThread2> traceSearchWorkers=new ArrayList<>();
				for(TraceWorker searchWorker : workerArrayList)
				{
					traceSearchWorkers.add(new WorkerThread2(this, searchWorker));
				}
				for(WorkerThread2 searchThread : traceSearchWorkers) searchThread.start();
				System.out.println(STRINGS[7]);
				for(WorkerThread2 searchThread : traceSearchWorkers)
				{
					if(!searchThread.isAlive()) System.out.println(STRINGS[18]);
				}
				// wait until no worker thread is alive, reporting progress about once a second
				boolean searchArrayFull=true;
				// Keeps polling while any thread is alive, sleeping 100 ms between checks and
				// updating progress from the workers' processed counts once more than a second has
				// passed.
				while(searchArrayFull)
				{
					searchArrayFull=false;
					for(WorkerThread2 worker : traceSearchWorkers)
					{
						if(!searchArrayFull) searchArrayFull=worker.isAlive();
					}
					if(searchArrayFull)
					{
						Thread.sleep(100L);
					}
					long finalWorkCompleteTime=System.currentTimeMillis();
					if(finalWorkCompleteTime-workCompleteTime>1000)
					{
						long tracesProcessed=0;
						for(TraceWorker traceWorker2 : workerArrayList) tracesProcessed+=traceWorker2.processedCount;
						updateListener.setProgress(100.0*tracesProcessed/totalWork);
						workCompleteTime=finalWorkCompleteTime;
					}
				}
				System.out.println(STRINGS[11]);
				if(analysisIterationCount<iterationCount)
				{
					// Merges each worker's model back into the shared one before sweeping.
					for(TraceWorker searchWorker : workerArrayList) searchWorker.model.apply(output);
					float biasValue;
					if(!cancelled)
					{
						// Sweep settings tighten in stages: pass 1 uses 1.04/0.96 with 10 runs;
						// passes 2 to 5 use 1.015/0.985 with 8 runs; from pass 6 it uses
						// 1.005/0.995 with `stepCount` runs, `runOne` of 0 and a lower
						// `phaseTwoBias`.
						biasValue=1.04f;
						float minimumBiasValue=0.96f;
						float biasStepValue=0.5f;
						int runCount=10;
						int runOne=1;
						float phaseTwoBias=20.0f;
						if(analysisIterationCount>=2)
						{
							biasValue=1.015f;
							minimumBiasValue=0.985f;
							runCount=8;
							phaseTwoBias=15.0f;
						}
						if(analysisIterationCount>=6)
						{
							biasValue=1.005f;
							minimumBiasValue=0.995f;
							biasStepValue=0.5f;
							runCount=this.stepCount;
							runOne=0;
							phaseTwoBias=10.0f;
						}
						if(analysisIterationCount<iterationCount) output.sweepDepth(runCount, runOne, biasValue, minimumBiasValue, biasStepValue, iterationCount, analysisIterationCount, phaseTwoBias);
						if(useAltitude) output.apply(output.snapshot());
					}
					// Bias shrinks linearly with the pass number, e.g. with 11 passes pass 1 gives
					// about 1.0137 and pass 10 about 1.0023.
					biasValue=1.015f - (float)analysisIterationCount * 0.013999939f / (float)iterationCount;
					output.setBias(biasValue);
					if(hasRun)output.applySeedColumns(STRINGS[10], STRINGS[25]);
					output.refresh();
				}
				double total=0;
				for(TraceWorker searchWorker : workerArrayList) total+=searchWorker.rms;
				if(null != output.history()) // book it only if the History exists
				{
					// Logs the mean of the workers' rms values for this pass.
					String message2=String.format(STRINGS[24], analysisIterationCount, total/(double)workerArrayList.size());
					output.history().addWithTimeNoSpace(message2);
				}
				output.refresh();
			}
			output.finishRun();
			if(!cancelled)
			{
				// Each worker's shot and receiver sums are merged into the shared accumulator
				// maps, then averaged and re-keyed by `remapColumnValues`.
				for(TraceWorker traceSearchWorker : workerArrayList)
				{
					traceSearchWorker.collect(receiverAccumulator, traceSearchWorker.receiverSums);
					traceSearchWorker.collect(shotAccumulator, traceSearchWorker.shotSums);
				}
				output.shotResults=remapColumnValues(cTable, STRINGS[3], shotAccumulator);
				output.receiverResults=remapColumnValues(rTable, STRINGS[4], receiverAccumulator);
				output.apply(output.snapshot());
				output.freeMemory();
			}
			if(!cancelled&&useSecondaryColumn)
			{
				try
				{
					// copy each worker's per-trace result back into the secondary trace column
					for(int workerNumber=0;workerNumber<workerArrayList.size();workerNumber++)
					{
						TraceWorker resultWorker=workerArrayList.get(workerNumber);
						for(int rowIndex=0;rowIndex<resultWorker.resultTable.rowCount();rowIndex++)
						{
							// A trace row is rebuilt as offset plus section times 1,000,000, e.g.
							// section 2 with offset 5 is row 2000005.
							int resultValue=resultWorker.resultTable.getInt(rowIndex, resultWorker.valueColumnIndex);
							long section=resultWorker.resultTable.getInt(rowIndex, resultWorker.sectionColumnIndex);
							traceTable.putFloat(resultWorker.resultTable.getInt(rowIndex, resultWorker.offsetColumnIndex)+section*1000000L, columnUser2, resultValue);
						}
					}
					traceTable.saveCurrentSection(); // write pages to disk
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			// A cancel during the passes still reaches this point and returns true, logging a
			// different closing line; only a cancel before the passes returns false.
			if(output.history()!=null)
			{
				if(!cancelled)
				{
					output.history().add(STRINGS[15]);
					long endTime=System.currentTimeMillis();
					// Elapsed time is passed in whole seconds.
					String timeLapse=Tools_Strings.runTimeMessage((int)(endTime-startTime)/1000);
					output.history().add(STRINGS[26]+timeLapse);
				}
				else output.history().add(STRINGS[8]);
				output.history().save();
			}
			return true;
		}catch(Exception e)
		{
			ExceptionMonitor.add(e);
			return false;
		}
	}
}
