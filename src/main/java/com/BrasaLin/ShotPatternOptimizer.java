/*
 * Fits per-shot and per-receiver corrections by running a set of ChunkWorker objects over filtered
 * shot/receiver pairs from the survey trace table for a fixed number of rounds. execute first
 * scans the trace table twice. The first pass counts the pairs that pass the time, reject, azimuth
 * and distance filters and sizes the workers; the second hands the same pairs to those workers in
 * order. Each round runs every worker on its own WorkerThread and waits for all of them; between
 * rounds, output smooths and rescales its corrections with settings that tighten as the rounds go
 * on. At the end, scaleCandidates averages the workers' accumulators into output's shot and
 * receiver corrections, and per-row worker results can be written back into the trace table.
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
 * Runs as a ProgressTask whose public fields are the settings that execute reads.
 */
public class ShotPatternOptimizer extends ProgressTask 
	{
	public int workerCount = 2;
	public int roundCount = 10;
	public double maxRadius = 12000.0;
	public double minRadius = 0.0;
	public double stepSize = 1000.0;
	public int minSamples = 3;
	public boolean enabled4 = false;
	public String timeColumn = msgs[34];
	public double timeOffset = 0.0;
	public AnalysisProject output;
	public boolean limitAzimuth = false;
	public double minAzimuth = 0.0;
	/**
	 * π/4 radians, passed with minAzimuth to AzimuthSelector.setLimits and compared against atan2
	 * angles.
	 */
	public double maxAzimuth = 0.7853981633974483;
	public boolean useAzimuthFilter = false;
	public double maxRange = 20000.0;
	public double secondaryRange = 200.0;
	public boolean useSubdivision = false;
	public int subdivisions = 1;
	public boolean reloadEnabled = false;
	public String tableName = "";
	public String latitudeColumn = "";
	public String longitudeColumn = "";
	public String sampleColumn = "";
	public String receiverColumn = "";
	public boolean resetFlag = false;
	public double gridWidth = 100.0;
	public double gridHeight = 100.0;
	public static boolean abortFlag;
	/**
	 * Filled once by the static block below; its entries supply the task name, column names,
	 * status messages and history labels.
	 */
	private static final String[] msgs;
	
	// string table, stored xor-encoded
	static
		{
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", ""
			};
		msgs = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
			{
			char[] cs = encoded[n].toCharArray();
			for (int k = 0; k < cs.length; k++)
				{
				int key;
				// Each character is XORed with one of five keys picked by its position modulo 5,
				// so positions 0, 5 and 10 share the first key; the decoded string is interned.
				switch (k % 5)
					{
					case 0: key = 44; break;
					case 1: key = 103; break;
					case 2: key = 38; break;
					case 3: key = 42; break;
					default: key = 105; break;
					}
				cs[k] = (char)(cs[k] ^ key);
				}
			msgs[n] = new String(cs).intern();
			}
		}
	
	//--------------------------
	public ShotPatternOptimizer()
		{
		super();
		cancelled = true;
		taskName = msgs[33];
		paused = false;
		logLimit = 512;
		enabled = true;
		modified = false;
		}
		
	//--------------------------
	protected HashMap_Integers<CellAccumulator> scaleCandidates(Table_Abstract shotTable, String columnName, HashMap_Integers<CellAccumulator> hmCandidates)
		{
		try	{
			HashMap_Integers<CellAccumulator> r = new HashMap_Integers<CellAccumulator>();
			int col = shotTable.column_indexOfColumn(columnName);
			for (CellAccumulator can: hmCandidates.getValues())
				{
				// The accumulator's key is used as a row index into the table, and the value in
				// the named column of that row becomes its new key.
				can.key = shotTable.getInt(can.key, col);
				// Turns running sums into means, e.g. sum 12 over count 4 gives 3; the
				// accumulators passed in are changed in place, not copied.
				can.sum /= can.count;
				can.sumSecondary /= can.count;
				can.result = can.sum;
				
				// Accumulators that end up with the same new key overwrite each other in the
				// returned map.
				r.put(can,can.key);
				}
			
			return r;
			}
		catch (Exception e)
			{
			ExceptionMonitor.add(e);
			// Callers receive null instead of a partial map when any step throws.
			return null;
			}
		}
	
	//--------------------------
	@Override
	public boolean execute(IProgressMonitor listener)
		{
		try	{
		AppContext d = AppContext.getInstance();
		long startTime = System.currentTimeMillis();
		
		//---------------------------
		if (reloadEnabled)
			{
			try	{
				DataSource2 columns = d.database();
				String strGroup = String.format(msgs[9], tableName);
				Table_Abstract tableShots = columns.queryTable(tableName,strGroup,1000000);
				output.loadCorrections(msgs[21], tableShots, latitudeColumn, longitudeColumn, receiverColumn);
				output.loadCorrections(msgs[17], tableShots, latitudeColumn, longitudeColumn, sampleColumn);
				}
			catch (Exception e)
				{
				e.printStackTrace();
				// A failed reload turns reloading off, so the later saveCorrections calls are
				// skipped and resetFlag is left as set.
				reloadEnabled = false;
				}
			}
		
		//----------------------------
		if (reloadEnabled)
			{
			resetFlag = false;
			}
		
		// Adds one final round that runs the workers without the between-round update, e.g.
		// roundCount 10 gives 11 cycles, of which 10 update output.
		int roundCount = this.roundCount + 1;
		
		ITraceTable shotScanner = d.getSurvey().traceTable();
		final int triggerIDCol = shotScanner.column_indexOfColumn(msgs[32]);
		final int receiverCol = shotScanner.column_indexOfColumn(msgs[14]);
		final int timeCol = shotScanner.column_indexOfColumn(timeColumn);
		final int rejectCol = shotScanner.column_indexOfColumn(msgs[28]);
		double totalCandidates = roundCount * shotScanner.rowCount();
		
		Table_Abstract shotTable = d.shotTable();
		HashMap_Integer validShotIndices = d.shotIndexMap();
		
		final int xRefCol = shotTable.column_indexOfColumn(msgs[4]);
		final int yRefCol = shotTable.column_indexOfColumn(msgs[15]);
		final int elevRefCol = shotTable.column_indexOfColumn(msgs[18]);
		final int shotRJRejectCol = shotTable.column_indexOfColumn(msgs[28]);
		// -9999 marks a missing optional column; the later check for a value of at least 0 skips
		// the read.
		int shotRespCol = -9999;
		if (shotTable.column_exists(msgs[22])) shotRespCol = shotTable.column_indexOfColumn(msgs[22]);

		Table_Abstract recTable = d.receiverTable();
		
		HashMap_Integer validReceiverIndices = d.receiverIndexMap();
		
		final int xLocCol = recTable.column_indexOfColumn(msgs[4]);
		final int yLocCol = recTable.column_indexOfColumn(msgs[15]);
		final int elevLocCol = recTable.column_indexOfColumn(msgs[18]);
		final int recRJRejectCol = recTable.column_indexOfColumn(msgs[28]);
		
		AzimuthSelector azs = new AzimuthSelector();
		azs.setLimits(minAzimuth, maxAzimuth, true);
		// The azimuth output column is used only when the trace table actually has it.
		useAzimuthFilter = useAzimuthFilter && shotScanner.column_exists(msgs[3]);
		
		// Both ranges are raised to at least 100.
		maxRange = Math.max(maxRange,100);
		secondaryRange = Math.max(secondaryRange,100);
		
		int azCol = -9999;
		if (useAzimuthFilter) azCol = shotScanner.column_indexOfColumn(msgs[3]);
		
		ArrayList<ChunkWorker> workerList = new ArrayList<ChunkWorker>();
		useSubdivision = useSubdivision && subdivisions >= 2;
		
		// very large trace tables are always subdivided
		long maxRows = 2000000000L;
		if (shotScanner.rowCount() > maxRows)
			{
			// Example: 5,000,000,000 rows gives 1 + 2 = 3 subdivisions, unless a larger value is
			// already set.
			subdivisions = Math.max(subdivisions, 1 + (int)(shotScanner.rowCount()/maxRows));
			useSubdivision = true;
			}
		
		int acceptedCount = 0;
		int workerID = 0;
		ChunkWorker currentWorker = null;
		int workerFill = 0;
		int workerCapacity = 0;
		
		// Pairs at or beyond this distance are the far pairs that subdivision thins; with the
		// default maxRadius of 12000 it is 3000.
		double subdivisionRadius = maxRadius / 4.0;
		
		//-------------------------------------------------------------------------
		// pass 0 counts the usable shot/receiver pairs and creates the workers,
		// pass 1 hands the pairs out to the workers
		
		for (int subdivisionID=0; subdivisionID<=1; subdivisionID++)
			{
			// Counters restart each pass so that pass 1 selects exactly the pairs pass 0 counted;
			// farCount must restart too for the thinning to pick the same pairs.
			acceptedCount = 0;
			int farCount = 0;
			
			if (subdivisionID == 0)
				listener.setMessage_Level1(String.format(msgs[0]));
			
			if (subdivisionID == 1)
				listener.setMessage_Level1(String.format(msgs[8]));
			
			for (long row = 0; row<shotScanner.rowCount(); row++)
				{
				// Setting started stops the scan; execute then returns false before any worker
				// runs.
				if (started) break;
				
				// clear the output column before anything is written to it
				if (azCol >= 0 && subdivisionID == 0)
					shotScanner.putFloat(row, azCol, -9999.0F);
				
				int shotID = shotScanner.getInt(row, triggerIDCol);
				int receiverID = shotScanner.getInt(row, receiverCol);
				int reject = shotScanner.getInt(row, rejectCol);
				
				// Rows whose shot or receiver ID is not in the index maps are ignored before any
				// table lookup.
				if (!validShotIndices.containsKey(shotID)) continue;
				if (!validReceiverIndices.containsKey(receiverID)) continue;
				
				int shotIndex = validShotIndices.get(shotID);
				int receiverIndex = validReceiverIndices.get(receiverID);
				float texR = shotScanner.getFloat(row, timeCol) + (float)timeOffset;
				
				// Times below 10 after the offset is added are dropped.
				if (texR < 10.0F) continue;
				if (reject != 0) continue;
				if (shotTable.getBool(shotIndex, shotRJRejectCol)) continue;
				if (recTable.getBool(receiverIndex, recRJRejectCol)) continue;
				
				double xS = shotTable.getDouble(shotIndex, xRefCol);
				double yS = shotTable.getDouble(shotIndex, yRefCol);
				shotTable.getDouble(shotIndex, elevRefCol);
				if (shotRespCol >= 0) shotTable.getDouble(shotIndex, shotRespCol);
				
				double xR = recTable.getDouble(receiverIndex, xLocCol);
				double yR = recTable.getDouble(receiverIndex, yLocCol);
				recTable.getDouble(receiverIndex, elevLocCol);
				
				double dx = xS - xR;
				double dy = yS - yR;
				// The added 0.01 keeps dist above zero, e.g. dx 3 and dy 4 give about 5.001 rather
				// than 5.
				double dist = Math.sqrt(dx * dx + dy * dy + 0.01);
				
				boolean inAzimuth = true;
				if (limitAzimuth && dist > 0.0) inAzimuth = azs.accept(Math.atan2(dy, dx));
				if (!inAzimuth) continue;
				// The negated comparisons also reject NaN distances.
				if (!(dist > minRadius)) continue;
				if (!(dist < maxRadius)) continue;
				
				boolean assign;
				if (useSubdivision && !(dist < subdivisionRadius))
					{
					// far pairs are thinned out to every n-th one
					assign = false;
					// With 3 subdivisions only far pairs 0, 3, 6, … are kept; farCount advances
					// for every far pair, kept or not.
					if (farCount % subdivisions == 0)
						{
						assign = subdivisionID == 1;
						if (subdivisionID == 0) acceptedCount++;
						}
					farCount++;
					}
				else
					{
					assign = subdivisionID == 1;
					if (subdivisionID == 0) acceptedCount++;
					}
				
				if (!assign) continue;
				
				// Only reached in pass 1, after pass 0 has created the workers and set
				// currentWorker.
				currentWorker.addTrace(texR, shotIndex, receiverIndex, row);
				workerFill++;
		
				if (workerFill >= workerCapacity)
					{
					// this worker is full, move on to the next one
					currentWorker.flush();
					workerID++;
					// When no worker is left, currentWorker stays on the last one and receives any
					// remaining pairs.
					if (workerID < workerCount) currentWorker = workerList.get(workerID);
					workerFill = 0;
					}
				acceptedCount++;
				}
			
			// catch extra bit at end
			if (subdivisionID == 1 && workerFill >= 1) currentWorker.flush();
			
			if (subdivisionID == 0)
				{
				// Each worker gets an equal share of the counted pairs plus 20 slots of slack,
				// e.g. 1000 pairs over 2 workers gives 520.
				workerCapacity = 20 + acceptedCount / workerCount;
				for (int w = 0; w < workerCount; w++)
					workerList.add(new ChunkWorker(this, w, output, workerCapacity));
				workerID = 0;
				currentWorker = workerList.get(workerID);
				}
			}
		
		if (started) return false;
		
		System.gc();
		System.gc();
		if (started) return false;
		
		// Counts the pairs handed out in pass 1 over every round; the extra 1 keeps the
		// percent-done division away from zero.
		long totalSearches = 1L + (long)acceptedCount * roundCount;
		
		if (output.history() != null)
			{
			output.history().addWithTime(msgs[1]);
			output.history().add(msgs[19]+Double.toString(minRadius));
			output.history().add(msgs[6]+Double.toString(maxRadius));
			output.history().add(msgs[25]+Double.toString(stepSize));
			output.history().add(msgs[23]+Integer.toString(workerCount));
			output.history().add(msgs[29]+Integer.toString(minSamples));
			output.history().add(msgs[26]+timeColumn);
			if (useSubdivision && subdivisions > 1)
				output.history().add(msgs[11]+Integer.toString(subdivisions));
			else 
				output.history().add(msgs[2]);
			}
		
		//-------------------------------------------------------------------------
		// optimise for each set of candidate windows above
		
		HashMap_Integers<CellAccumulator> inputCandidates = new HashMap_Integers<CellAccumulator>();
		HashMap_Integers<CellAccumulator> outputCandidates = new HashMap_Integers<CellAccumulator>();
		
		for (int mainCycle=1;mainCycle <= roundCount; mainCycle++)
			{
			if (started) break;
			
			listener.setMessage_Level1(String.format(msgs[13],mainCycle,roundCount));
			// The last cycle gets its own status message because it is the closing pass.
			if (mainCycle == roundCount)
				{
				listener.setMessage_Level1(String.format(msgs[16],mainCycle,roundCount));
				}
			
			long prevPos = System.currentTimeMillis();
			
			for (ChunkWorker worker: workerList)		
				{
				// Each worker is told which round it is in and how many rounds there are in total.
				worker.iteration = mainCycle;
				worker.iterationCount = roundCount;
				}
			
			if (mainCycle < roundCount)
				{
				output.startIteration();
				output.prepareUpdate();
				// The limit falls by 10 per cycle with a floor of 10, e.g. cycle 3 gives 70 and
				// cycle 10 gives 10.
				output.percentLimit = 100.0f - 10.0f * mainCycle;
				output.percentLimit = Math.max(output.percentLimit, 10.0f);
				if (reloadEnabled) output.saveCorrections(msgs[17],msgs[21]);
				}
			
			// threaded part
			ArrayList<WorkerThread> wtList = new ArrayList<WorkerThread>();
			// New thread objects are built every cycle because a Java Thread cannot be started
			// twice.
			for (ChunkWorker worker: workerList)
				wtList.add(new WorkerThread(this, worker));
				
			for (WorkerThread wt: wtList)
				wt.start();
			
			System.out.println(msgs[12]);
			
			for (WorkerThread wt: wtList)
				if (!wt.isAlive()) System.out.println(msgs[7]);
			
			// now wait for the threads to finish
			boolean running = true;
			listener.setMessage_Level2(msgs[10]);
			while (running) 
				{
				running = false;
				for (WorkerThread wt: wtList) 
					running = running || wt.isAlive();
				
				// Polls every 100 ms until no worker thread is alive.
				if (running) Thread.sleep(100);
				
				long nowPos = System.currentTimeMillis();
				
				// report progress at most once a second
				if (nowPos-prevPos > 1000)
					{
					long procCount = 0;
					for (ChunkWorker wt: workerList)
						procCount += wt.progress;
	
					// Progress is the sum of the workers' progress counters over totalSearches.
					listener.setPercentDone(100.0 * procCount / totalSearches);
					
					prevPos = nowPos;
					}
				}
			
			System.out.println(msgs[31]);
			
			if (mainCycle < roundCount)
				{
				if (!started)
					{
					// the settings get finer as the cycles go on
					final boolean useDeep = true;
					float maxStd = 1.04f;
					float minStd = 0.96f;
					float startPower = 0.5f;
					int assumeMultitude = 6;
					// Integer division: with 11 cycles, 2*11/3 is 7, so cycles 1–7 use 1 and later
					// cycles use 0.
					int sampleDist = mainCycle <= 2*roundCount/3 ? 1 : 0;
					float gain = 30.0f;
					// The tolerance band and the gain narrow at cycle 2 and again at cycle 6,
					// where the sample count switches to minSamples.
					if (mainCycle >= 2) {maxStd = 1.015f; minStd = 0.985f; assumeMultitude = 6; gain = 25.0f;}
					if (mainCycle >= 6) {startPower = 0.05f; maxStd = 1.005f; minStd = 0.995f; assumeMultitude = minSamples; gain = 15.0f;}
					listener.setMessage_Level2(msgs[27]);
					if (mainCycle < roundCount) output.smooth(assumeMultitude, sampleDist, maxStd,minStd,startPower,roundCount,mainCycle,gain);
					
					if (enabled4) output.applyReference(output.reference());
					}
				
				// Corrections are scaled up by 1% after each of the first five cycles.
				if (mainCycle <= 5) output.scaleBy(1.01f);
				
				if (reloadEnabled) output.saveCorrections(msgs[17],msgs[21]);
				
				output.refresh();
				if (resetFlag) output.smooth((float)gridWidth, (float)gridHeight);
				}
			
			double avgEnergy=0.0;
			// Sums the worker scores; the history line divides by the worker count to get the
			// mean.
			for (ChunkWorker worker: workerList) avgEnergy += worker.score;
			
			if (output.history() != null)
				{
				String s1=String.format(msgs[5], mainCycle, avgEnergy/workerList.size());
				output.history().addWithTimeNoSpace(s1);
				}
			
			output.refresh();
			}
		output.finish();
		
		if (!started)				
			{
			// collect the results of all workers
			for (ChunkWorker worker: workerList)
				{
				// Receiver accumulators go into outputCandidates and shot accumulators into
				// inputCandidates; each set is later rekeyed through its own table.
				worker.collect(outputCandidates, worker.receiverAccumulators);
				worker.collect(inputCandidates, worker.shotAccumulators);
				}
			
			// Shots are rekeyed through the shot table and receivers through the receiver table,
			// using the same ID column names as the trace-table lookups above.
			output.shotCorrections = scaleCandidates(shotTable, msgs[32], inputCandidates);
			output.receiverCorrections = scaleCandidates(recTable, msgs[14], outputCandidates);
			output.applyReference(output.reference());
			
			output.commit();
			}
		
		// write the worker results back into the trace table
		if (!started && useAzimuthFilter)
			{
			try	{
				for (ChunkWorker worker: workerList)
					{
					for (int i=0;i<worker.results.rowCount();i++)
						{
						int value = worker.results.getInt(i, worker.valueColumn);
						long block = worker.results.getInt(i, worker.sectionColumn);
						// Trace-table rows are rebuilt as section * 1,000,000 plus row, e.g.
						// section 3 row 42 gives 3000042.
						shotScanner.putFloat(worker.results.getInt(i, worker.rowColumn) + block * 1000000L, azCol, value);
						}
					}
				
				shotScanner.saveCurrentSection();
				}
			catch (Exception e)
				{
				e.printStackTrace();
				}
			}
		
		//===========================================================
		// all done
		if (output.history() == null) return true;
		
		if (!started)
			{
			output.history().add(msgs[24]);
			// Elapsed milliseconds are cut to whole seconds before formatting.
			String msg = Tools_Strings.runTimeMessage((int)(System.currentTimeMillis()-startTime)/1000);
			output.history().add(msgs[20]+msg);
			}
		else
			output.history().add(msgs[30]);
		
		output.history().save();
		
		// Reached both after a normal run and after a stop during the rounds; false comes only
		// from an early stop or an exception.
		return true;
		} catch (Exception e) { ExceptionMonitor.add(e); return false; }
		}
	}
