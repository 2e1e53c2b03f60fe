/*
 * Runs an iterative, multithreaded solve over the trace table. It filters traces by shot and
 * receiver lookups, flag columns, sort value, offset and optional azimuth, splits the survivors
 * across workerCount ChunkWorker jobs, and then runs iterationCount + 1 rounds, each job on its
 * own WorkerThread, with the shared report smoothed and refreshed between rounds. A first pass
 * only counts accepted traces so the jobs can be sized, and a second pass with the same filters
 * hands them out, so both passes must select the same traces. After the last round, worker
 * accumulators are averaged, rekeyed to table IDs and committed to the report, optional per-trace
 * values are written back, and parameters and outcome go to the report history.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Math.AzimuthSelector;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;

/**
 * Configured through the public fields below before execute runs; execute itself rewrites
 * rebuildTable, needsRecompute, useAzimuth, useSubsets, subsetCount, maxSpan and spanStep as it
 * goes.
 */
public class VelocityScanTask extends AbstractWorkerTask {
	
	
	/**
	 * Number of ChunkWorker jobs built after the counting pass, and so the number of threads
	 * started in every round.
	 */
	public int workerCount;
	
	/**
	 * execute runs one more round than this; with the default 10 it runs 11, and only the first 10
	 * are followed by smoothing.
	 */
	public int iterationCount;
	
	/**
	 * Traces are kept only when their offset lies strictly between minOffset and maxOffset; a
	 * quarter of maxOffset (3000 with the default 12000) is where subset thinning starts.
	 */
	public double maxOffset;
	
	public double minOffset;
	
	/**
	 * In the shown code this value is only written to the report history.
	 */
	public double binSize;
	
	/**
	 * Passed to report.smooth; for rounds up to a third of the total it is raised to at least 1.
	 */
	public int resampleMode;
	
	/**
	 * Smoothing width used from round 6 onward; earlier rounds use a fixed 6.
	 */
	public int smoothWindow;
	
	public double threshold;
	
	/**
	 * When true, the report's reference is reapplied after each intermediate round's smoothing.
	 */
	public boolean saveResults;
	
	/**
	 * Trace-table column whose value plus timeShift is each trace's sort value; traces whose sum
	 * is below 10 are dropped.
	 */
	public  String sortColumn;
	
	public double timeShift;
	
	/**
	 * The radius smoothing after each intermediate round runs only when this is false.
	 */
	public boolean applyFilter;
	
	public AnalysisProject report;
	
	/**
	 * Enables the AzimuthSelector test on the angle of the shot-minus-receiver vector, bounded by
	 * minAzimuth and maxAzimuth in radians.
	 */
	public boolean enableRangeCheck;
	
	public double minAzimuth;
	
	public double maxAzimuth;
	
	/**
	 * Stays true only when the trace table has the per-trace output column; that column is then
	 * reset to -9999 and later overwritten with worker results.
	 */
	public boolean useAzimuth;
	
	public double maxSpan; 
	
	public double spanStep;
	
	/**
	 * Thinning of far traces; forced off unless subsetCount is at least 2, and forced on when the
	 * trace table exceeds two billion rows.
	 */
	public boolean useSubsets;
	
	public int subsetCount;
	
	/**
	 * When set, execute loads a dependency table and saves corrections between rounds; a failed
	 * load clears the flag.
	 */
	public boolean rebuildTable;
	
	public String tableName;
	
	public String xColumnName;
	
	public String yColumnName;
	
	public String resultNameA;
	public String resultNameB;
	/**
	 * Enables an extra report.smooth(scaleX, scaleY) after each intermediate round, unless
	 * rebuildTable remains set.
	 */
	public boolean needsRecompute;
	
	
	public double scaleX;
	public double scaleY;
	
	/**
	 * Handed to each ChunkWorker; at two-thirds of the rounds, values below 3 are raised to 3 in
	 * the workers.
	 */
	public int groupSize;
	
	/**
	 * When set, each construction toggles AppContext.checkFlag, so an even number of instances
	 * leaves it unchanged.
	 */
	public static boolean checkFlag;
	
	private static final String[] strings;
	
	static {
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", ""
		};
		// Indices up to 35 are read elsewhere in this class, so all 36 entries must stay in this
		// order.
		strings = new String[encoded.length];
		// strings are stored XOR-encoded with a repeating five-value key
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 25;
						break;
					case 1:
						key = 11;
						break;
					case 2:
						key = 70;
						break;
					case 3:
						key = 75;
						break;
					default:
						key = 30;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
	}
		
	
	/**
	 * Sets defaults for every tunable, including the inherited running, name, completed, capacity,
	 * enabled and dirty fields.
	 */
	public VelocityScanTask()
	{
		running = true;
		name = strings[1];
		completed = false;
		
		this.workerCount = 2;
		this.capacity = 512;
		
		this.iterationCount = 10;
		
		this.maxOffset = 12000F;
		this.minOffset = 0F;		
		this.binSize = 1000F;
		this.resampleMode = 0;
		this.smoothWindow = 3;
		this.threshold = 0.2;
		this.saveResults = false;
		
		this.sortColumn = strings[0];		
		this.timeShift = 0F;		
		this.applyFilter = false;
		
		this.enableRangeCheck = false;		
		this.minAzimuth = 0.0F;
		this.maxAzimuth = Math.PI / 4;		
		this.useAzimuth = false;
		this.maxSpan = 20000F;
		this.spanStep = 200F;
		this.useSubsets = false;
		this.subsetCount = 1;
		this.rebuildTable = false;
		this.tableName = "";
		this.xColumnName = "";
		this.yColumnName = "";
		this.resultNameA = "";
		this.resultNameB = "";
		this.needsRecompute = false;
		
		this.scaleX = 100.0F;
		this.scaleY = 100.0F;
		this.groupSize = 2;
		
		this.enabled = true;
		this.dirty = false;
		
		if(checkFlag){
			AppContext.checkFlag ^= 1;
		}
		
	}
	
	/**
	 * Turns accumulators keyed by table row into per-ID averages: each key is replaced by the
	 * integer in targetColumn at that row, sum and sumSecondary are divided by count, and result
	 * takes the averaged sum. For example, key 7 whose row holds ID 1042, with sum 30 and count 3,
	 * is stored under 1042 with result 10. Accumulators are changed in place; any exception goes
	 * to ExceptionMonitor and null is returned.
	 */
	protected HashMap_Integers<CellAccumulator> remapSweepPoints(Table_Abstract table, String targetColumn, HashMap_Integers<CellAccumulator> points)
	{
		try {
			HashMap_Integers<CellAccumulator> newPoints = new HashMap_Integers<CellAccumulator>();
			
			int cIndex = table.column_indexOfColumn(targetColumn);
			for(CellAccumulator p : (ArrayList<CellAccumulator>) (ArrayList) points.getValues())
			{
				p.key = table.getInt(p.key, cIndex);
				p.sum /= p.count;
				p.sumSecondary /= p.count;
				p.result = p.sum;
				newPoints.put(p, p.key);
			}
			return newPoints;
		} catch (Exception e) { ExceptionMonitor.add(e); }
		
		return null;
	}
	
	/**
	 * Returns true when it completes or is paused after the rounds begin, and false when paused
	 * during distribution or when an exception reaches the outer handler.
	 */
	@Override
	public boolean execute(IProgressMonitor progressMonitor) {
		try{
			AppContext application = AppContext.getInstance();
			
			long time_start = System.currentTimeMillis();
			
			if(rebuildTable)
			{
				// If either load step throws, rebuildTable is cleared so no later round tries to
				// save corrections.
				try { 
					Table_Abstract dependencyTable = application.getDataStore().loadTable(tableName,
							String.format(strings[2], tableName), 1000000);
					report.loadCorrections(strings[6], dependencyTable, xColumnName, yColumnName, resultNameB);
					report.loadCorrections(strings[21], dependencyTable, xColumnName, yColumnName, resultNameA);
				}
				catch(Exception e){  e.printStackTrace(); rebuildTable = false;  }
			}
			
			// A successful rebuild turns off the scaleX/scaleY smoothing for this run.
			if(rebuildTable)
			{
				needsRecompute = false;
			}
			
			// This local shadows the field with one extra round; every later loop and the progress
			// total use it.
			int iterationCount = this.iterationCount + 1;
			
			ITraceTable traceTable = application.dataSet().traceTable();
			
			int shotID_cIndex = traceTable.column_indexOfColumn(strings[17]);
			int receiverID_cIndex = traceTable.column_indexOfColumn(strings[28]);
			int sortColumn_cIndex = traceTable.column_indexOfColumn(sortColumn);
			
			int correlation_cIndex = traceTable.column_indexOfColumn(strings[23]);
			
			Table_Abstract shotTable = application.shotTable();
			HashMap_Integer shotIndex = application.shotIndexMap();
			
			int easting_cIndex = shotTable.column_indexOfColumn(strings[22]);
			int northing_cIndex = shotTable.column_indexOfColumn(strings[7]);
			int elevation_cIndex = shotTable.column_indexOfColumn(strings[34]);
			int valid_cIndex = shotTable.column_indexOfColumn(strings[23]);
			// -9999 marks the optional column as absent; it is read only when the shot table has
			// it.
			int nodeDepth_cIndex = -9999;
			
			if(shotTable.column_exists(strings[9]))
			{
				nodeDepth_cIndex = shotTable.column_indexOfColumn(strings[9]);
			}
			
			
			Table_Abstract receiverTable = application.receiverTable();
			HashMap_Integer receiverIndex = application.receiverIndexMap();
			
			int location_easting_cIndex = receiverTable.column_indexOfColumn(strings[22]);
			int location_northing_cIndex = receiverTable.column_indexOfColumn(strings[7]);
			int location_elevation_cIndex = receiverTable.column_indexOfColumn(strings[34]);
			int location_valid_cIndex = receiverTable.column_indexOfColumn(strings[23]);
			
			AzimuthSelector azimuthCheck = new AzimuthSelector();
			azimuthCheck.setLimits(minAzimuth, maxAzimuth, true);
			
			useAzimuth = useAzimuth && traceTable.column_exists(strings[4]);
						
			maxSpan = Math.max(maxSpan, 100.0);
			spanStep = Math.max(spanStep, 100.0);
			
			// The output column index stays -9999 unless useAzimuth survived the column check,
			// which disables both the reset in pass 0 and the final write-back.
			int cIndex_corrections = -9999;
			if (useAzimuth) {
				cIndex_corrections = traceTable.column_indexOfColumn(strings[4]);
			}
			
			ArrayList<ChunkWorker> jobs = new ArrayList<ChunkWorker>();
			
			useSubsets = useSubsets && subsetCount >= 2;
			
			// Above this many rows subsetting is forced: 5,000,000,000 rows need 1 + 2 = 3
			// subsets, and subsetCount is raised to at least that.
			long maxTraceCount = 2_000_000_000L;
			
			if(traceTable.rowCount()>maxTraceCount)
			{
				int neededSubsets = 1 + (int)(traceTable.rowCount()/maxTraceCount);
				subsetCount = Math.max(subsetCount, neededSubsets);
				useSubsets = true;
			}
			
			int acceptedCount = 0;
			int jobIndex = 0;
			ChunkWorker currentJob = null;
			int assignedCount = 0;
			int jobCapacity = 0;
			
			// Only traces at or beyond a quarter of maxOffset are subject to thinning.
			double traceOffsetLimit = maxOffset / 4.0;
			
			// pass 0 counts the accepted traces, pass 1 hands them out to the jobs
			for (int passId = 0; passId <= 1; passId++)
			{
				// Both counters restart each pass, so pass 1 thins exactly the traces pass 0
				// counted and assignments match the job sizes.
				acceptedCount = 0;
				int subsetCounter = 0;
				
				if(passId==0) { progressMonitor.setMessage_Level1(String.format(strings[19])); }
				if (passId == 1) {  progressMonitor.setMessage_Level1(String.format(strings[35])); }
				
				for( long traceIndex = 0; traceIndex < traceTable.rowCount(); traceIndex++)
				{
					if(paused)
					{
						break;
					}
				
					// Every row of the output column is reset in the counting pass, so rows
					// without a worker result keep -9999 after the write-back.
					if(cIndex_corrections >= 0 && passId==0){
						traceTable.putFloat(traceIndex, cIndex_corrections, -9999.0F);
					}
				
					
					int shotIndexValue = traceTable.getInt(traceIndex,  shotID_cIndex);
					int receiverIndexValue = traceTable.getInt(traceIndex,  receiverID_cIndex) ;
					int dropTrace = traceTable.getInt(traceIndex, correlation_cIndex);
					
					// Traces whose shot or receiver ID has no row in the index maps are skipped.
					if(!shotIndex.containsKey(shotIndexValue) || !receiverIndex.containsKey(receiverIndexValue))
					{
						continue;
					}
					
					int shotRow = shotIndex.get(shotIndexValue);
					int receiverRow = receiverIndex.get(receiverIndexValue);
					float sortValue = traceTable.getFloat( traceIndex , sortColumn_cIndex) + (float) timeShift;
					
					// A trace survives only with a sort value of at least 10, a zero drop flag,
					// and both the shot and receiver flag columns false.
					if(sortValue>=10F){
						if (dropTrace!=0 || shotTable.getBool( shotRow,  valid_cIndex)){
							continue;
						}
						if(receiverTable.getBool(receiverRow, location_valid_cIndex)){
							continue;
						}
					}
					else {
						continue;
					}
				
					double shotX = shotTable.getDouble(shotRow, easting_cIndex);
					double shotY = shotTable.getDouble(shotRow, northing_cIndex);
					shotTable.getDouble(shotRow, elevation_cIndex);
					
					if(nodeDepth_cIndex>=0)
					{
						shotTable.getDouble(shotRow, nodeDepth_cIndex);
					}
				
				
					double receiverX = receiverTable.getDouble(receiverRow, location_easting_cIndex);
					double receiverY = receiverTable.getDouble(receiverRow, location_northing_cIndex);
					receiverTable.getDouble(receiverRow, location_elevation_cIndex);
			
					double xOffset = shotX - receiverX;
					double yOffset = shotY - receiverY;
					// The 0.01 term keeps the offset at least 0.1 even when shot and receiver
					// coincide.
					double offset = Math.sqrt(xOffset*xOffset + yOffset*yOffset + 0.01);	
				
					
					boolean traceAccepted = true;
				
					if(enableRangeCheck && offset > 0)
					{
						traceAccepted = azimuthCheck.accept(Math.atan2(yOffset, xOffset));
					}
				
					
					if(!(traceAccepted && (offset>minOffset) && (offset<maxOffset)))
					{
						continue;
					}
					
					boolean useTrace = false;
					
					// far traces are thinned to every subsetCount-th one when subsets are used
					if(useSubsets && offset >= traceOffsetLimit)
					{
						// Only every subsetCount-th far trace is kept: with subsetCount 3, the
						// 1st, 4th, 7th and so on.
						if((subsetCounter%subsetCount)==0)
						{
							useTrace = passId==1;
							if(passId==0){
								acceptedCount++;
							}
						}
						subsetCounter++;
					}
					else
					{
						useTrace = passId==1;
						if(passId==0){
							acceptedCount++;
						}
					}
					
					// Pass 0 only counts, so it always continues here.
					if(!useTrace)
					{
						continue;
					}
					
					currentJob.addTrace(sortValue, shotRow, receiverRow, traceIndex);
					assignedCount++;
					
					// After jobCapacity traces the job is flushed and the next takes over; because
					// capacity exceeds an even share, the last job gets fewer and jobIndex stays
					// below workerCount as long as pass 1 accepts as many traces as pass 0.
					if(assignedCount>=jobCapacity)
					{
						currentJob.flush();
						jobIndex++;
						if(jobIndex < workerCount)
						{
							currentJob = jobs.get(jobIndex);
						}
						assignedCount = 0;
					}
					
					acceptedCount++;
				}
				
				if(passId==1)
				{
					// The partly filled last job still needs a flush.
					if(assignedCount>=1)
					{
						currentJob.flush();
					}
				}
				
				if(passId==0)
				{
					// Each job is sized to an even share plus 20: 1000 accepted traces over 2
					// workers give a capacity of 520.
					jobCapacity = 20 + acceptedCount/workerCount;
					
					for(int i=0; i<workerCount; i++)
					{
						jobs.add(new ChunkWorker(this, i, report, jobCapacity, groupSize));
					}
					
					jobIndex = 0;
					currentJob = jobs.get(jobIndex);
				}
			}
				
			// Pausing during distribution aborts before any round runs.
			if(paused){
				return false;
			}
			
			System.gc();
			System.gc();
			
			if(paused){
				return false;
			}
			
			// Progress counts one unit per assigned trace per round, plus one so the divisor is
			// never zero.
			long progressTotal = 1L + (long) acceptedCount * iterationCount;
			
			if(report.history()!=null)
			{
				report.history().addWithTime(strings[8]);
				report.history().add(strings[12] + Double.toString(minOffset));
				report.history().add(strings[32] + Double.toString(maxOffset));
				report.history().add(strings[30] + Double.toString(binSize));
				report.history().add(strings[13] + Integer.toString(workerCount));
				report.history().add(strings[27] + Integer.toString(smoothWindow));
				report.history().add(strings[18] + Double.toString(threshold));
				report.history().add(strings[11] + Integer.toString(resampleMode));
				report.history().add(strings[18] + Double.toString(threshold));
				report.history().add(strings[29] + Double.toString(threshold));
				report.history().add(strings[24] + Integer.toString(groupSize));
				report.history().add(strings[27] + Integer.toString(smoothWindow));
				report.history().add(strings[15] + Boolean.toString(applyFilter));
				report.history().add(strings[18] + Double.toString(threshold));
				
				report.history().add(strings[14] + sortColumn);
				
				if(useSubsets && (subsetCount>1)){
					report.history().add(strings[20] + Integer.toString(subsetCount));
				}
				else {
					report.history().add(strings[25]);
				}
				
			}			
			
			HashMap_Integers<CellAccumulator> posnTable = new HashMap_Integers<CellAccumulator>();
			HashMap_Integers<CellAccumulator> receiverPosnTable = new HashMap_Integers<CellAccumulator>();
				
			for(int p = 1; p <= iterationCount; p++)
			{
				if(paused)
				{
					break;
				}
				
				progressMonitor.setMessage_Level1(String.format(strings[3], p, iterationCount) );
			
				if(p == iterationCount)
				{		
					progressMonitor.setMessage_Level1( String.format(strings[5] , p, iterationCount));
				}
				
				report.startIteration();
			
				long time_cStart = System.currentTimeMillis();				
				
				for(ChunkWorker jb : jobs)
				{
					jb.iteration = p;
					jb.iterationCount = iterationCount;
				}
				
				if(p<iterationCount)
				{
					report.prepareUpdate();
				
					// The limit drops by 10 per round with a floor of 10: round 3 gets 70, rounds
					// 9 onward get 10.
					report.percentLimit = 100F - 10F*p;
					report.percentLimit = Math.max(report.percentLimit, 10F);
				
					if(rebuildTable)
					{
						report.saveCorrections(strings[21], strings[6]);
					}
				}
				
				// With 11 rounds this is 7, so from round 7 the workers use a group size of at
				// least 3.
				int startOffset = 2 * iterationCount / 3;
				
				if(p==startOffset && groupSize < 3)
				{
					for(ChunkWorker jb : jobs){
						jb.groupSize = 3;
					}
				}
							
				// Fresh threads are created each round because a Java thread cannot be restarted.
				ArrayList<WorkerThread> threadList = new ArrayList<WorkerThread>();
				
				for(ChunkWorker jb:jobs)
				{
					threadList.add(new WorkerThread(this, jb));
				}
				
				for(WorkerThread tt:threadList)
				{
					tt.start();
				}
				
				for(WorkerThread tt:threadList)
				{
					if(!tt.isAlive())
					{
						System.out.println( strings[10] );
					}
				}
												
				boolean active = true;
				
				// Polls every 100 ms until no thread is alive, and at most once a second sums the
				// workers' progress into the shown percentage.
				while(active)
				{
					active = false;
					for(WorkerThread tt:threadList)
					{
						active = active || tt.isAlive();
					}
					
					if(active)
					{
						Thread.sleep(100L);
					}
					
					long timeNow = System.currentTimeMillis();
					
					if( timeNow - time_cStart > 1000){
						
						long contributedPoints = 0;
						
						for(ChunkWorker jb : jobs)
						{
							contributedPoints += jb.progress;
						}
						
						progressMonitor.setPercentDone(100.0*contributedPoints/progressTotal);	
						
						time_cStart = timeNow;
					}
				}
				
				if(p<iterationCount)
				{
					if(!paused)
					{
						// Round 1 uses factors 1.04/0.96, weight 0.5, width 6, radius 30; rounds 2
						// to 5 narrow to 1.015/0.985 and radius 25; from round 6 the factors are
						// 1.005/0.995, weight 0.05, width smoothWindow, radius 15. With 11 rounds,
						// rounds 1 to 3 also force resampling of at least 1.
						float upperFactor = 1.04F;
						float lowerFactor = 0.96F;
						float weight = 0.5F;
						int smoothing = 6;
						int resample = resampleMode;
						
						if(p <= iterationCount / 3)
						{
							resample = Math.max(resampleMode, 1);
						}
						
						float radius = 30.0F;
						
						if(p >= 2)
						{
							upperFactor = 1.015F;
							lowerFactor = 0.985F;
							smoothing = 6;
							radius = 25.0F;
						}
						
						if(p >= 6)
						{
							weight = 0.05F;
							upperFactor = 1.005F;
							lowerFactor = 0.995F;
							smoothing = smoothWindow;
							radius = 15.0F;
						}
						
						boolean filter = !applyFilter;
						
						report.smooth(smoothing, resample, upperFactor, lowerFactor, weight, iterationCount, p, (float) threshold);
						if(filter) report.smooth(radius, radius);
						
						if(saveResults)
						{
							report.applyReference(report.reference());
						}
					}
					
					// Rounds 1 to 4 scale the report by 1.01 even when paused.
					if (p <= 4) {
						report.scaleBy(1.01F);
					}
						
					if(rebuildTable)
					{
						report.saveCorrections(strings[21], strings[6]);
					}
					
					report.refresh();
					
					if(needsRecompute)
					{
						report.smooth((float) scaleX, (float) scaleY);
					}
				}
				
				// The logged score is the mean of the workers' scores for this round.
				double totalScore = 0.0;
				
				for(ChunkWorker jb : jobs)
				{
					totalScore += jb.score;
				}
																				
				String msg = String.format(strings[16], p, totalScore / jobs.size());
				
				progressMonitor.setMessage_Level2(msg);
				
				if(report.history()!=null)
				{
					report.history().addWithTimeNoSpace(msg);
				}
				
				report.refresh();		
			}
			
			report.finish();
			
			// Worker accumulators are merged into the shot and receiver maps and committed only
			// when no pause occurred.
			if(!paused)
			{
				for(ChunkWorker jb : jobs)
				{
					jb.collect(receiverPosnTable, jb.receiverAccumulators);
					jb.collect(posnTable, jb.shotAccumulators);
				}
				
				report.shotCorrections = remapSweepPoints(shotTable, strings[17], posnTable);
				report.receiverCorrections = remapSweepPoints(receiverTable, strings[28], receiverPosnTable);
				report.applyReference(report.reference());
				report.commit();
			}
			
			if(!paused && useAzimuth)
			{
				try {
					for(ChunkWorker jb : jobs)
					{
						for(int row = 0; row < jb.results.rowCount(); row++)
						{
							int value = jb.results.getInt(row, jb.valueColumn);
							long section = jb.results.getInt(row, jb.sectionColumn);
							// trace row = section * 1000000 + row within section
							traceTable.putFloat(jb.results.getInt(row, jb.rowColumn) + section * 1000000L, cIndex_corrections, value);
						}
					}
					
					traceTable.saveCurrentSection();
				}
				catch(Exception e){ e.printStackTrace(); }
			}
			
			// Without a history the run ends here with true, skipping the completion and timing
			// entries.
			if(report.history()==null)
			{
				return true;
			}
			
			if(!paused)
			{				
				report.history().add( strings[33] );
				
				// Elapsed milliseconds are converted to whole seconds before formatting.
				String timeMessage  =  Tools_Strings.runTimeMessage((int)(System.currentTimeMillis() - time_start) / 1000);
				
				report.history().add(strings[26] + timeMessage);
			}
			else
			{
				report.history().add( strings[31] );
			}
			
			report.history().save();	
			
			return true;
			
		} catch (Exception e) { ExceptionMonitor.add(e); }
		
		return false;
	}
}
