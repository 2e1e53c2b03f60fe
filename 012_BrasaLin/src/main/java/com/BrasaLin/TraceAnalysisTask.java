/*
 * Runs an iterative, multithreaded solution over trace records and records its settings and
 * per-pass residuals in a history. A first sweep over the trace table counts the traces that pass
 * the status, value, radius and tiling filters. A second sweep deals the same traces out in
 * batches to SearchWorker objects. Then a loop of passes runs each worker on its own thread, and
 * between passes lets the shared FieldEvaluator optimize, scale and update its solution.
 * Afterwards the per-worker shot and receiver results are merged, averaged by adjustRecords and
 * applied, and azimuth values may be written back into the trace table.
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
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;

public class TraceAnalysisTask extends ProcessTask {
	/**
	 * Number of SearchWorker objects, and so of threads per pass; it is also an integer divisor
	 * when the batch size is worked out, so it must be at least 1.
	 */
	public int threadCount = 2;
	/**
	 * execute runs one pass more than this value, so the default of 10 gives 11 passes.
	 */
	public int passCount = 10;
	/**
	 * Radius bounds are strict: a trace is used only when minRadius < radius < maxRadius.
	 * maxRadius / 4 is also the distance from which tiling thins out traces.
	 */
	public double maxRadius = 12000;
	public double minRadius = 0;
	public double searchRadius = 1000.0;
	public int startOffset = 0;
	/**
	 * Search iteration count passed to optimize from pass 6 onward; earlier passes use 6.
	 */
	public int iterationLimit = 3;
	public double tolerance = 0.2;
	public boolean saveResults = false;
	/**
	 * Name of the trace column whose value, plus timeShift, must be at least 10 for a trace to be
	 * used.
	 */
	public String valueColumn = _stringTable[34];
	public double timeShift = 0;
	/**
	 * Passed to optimize inverted, as its removeDuplicates argument.
	 */
	public boolean skipDuplicates = false;
	/**
	 * Shared evaluator that every worker and every pass writes into; execute reads it without a
	 * null check.
	 */
	public com.BrasaLin.FieldEvaluator resultsManager;
	/**
	 * When set, gates the AzimuthSelector test on each trace's shot-to-receiver angle.
	 */
	public boolean useMinRadius = false;
	public double minAzimuth = 0;
	public double maxAzimuth = Math.PI / 4;
	/**
	 * Takes effect only if the trace table has the matching column; execute clears it otherwise.
	 */
	public boolean useAzimuthLimits = false;
	/**
	 * execute raises both span limits to at least 100 and does not read them otherwise.
	 */
	public double maxSpan = 20000;
	public double minSpan = 200;
	public boolean useTiling = false;
	/**
	 * With useTiling, only every tileCount-th trace at or beyond maxRadius / 4 is kept; values
	 * below 2 turn tiling off unless the table size forces it.
	 */
	public int tileCount = 1;
	/**
	 * When set, two fields are loaded from the named database table before the run and compared
	 * after each intermediate pass; a load failure clears this flag for the rest of the run.
	 */
	public boolean exportEnabled = false;
	public String tableName = "";
	public String xColumn = "";
	public String yColumn = "";
	public String outputColumn = "";
	public String sourceColumn = "";
	/**
	 * When true, the view size is pushed to resultsManager after each intermediate pass; a
	 * successful export load clears it.
	 */
	public boolean dirty = false;
	public double viewWidth = 100d;
	public double viewHeight = 100d;
	/**
	 * Passed to each worker; below 3, the worker models are switched to order 3 partway through
	 * the passes.
	 */
	public int groupSize = 2;
	  
	/**
	 * Turns summed per-station records into averages keyed by a table value. Each record's index
	 * is a row number into sortTable and is replaced by that row's value in the keyName column.
	 * Value and offset are divided by count, for example a value sum of 12 over count 4 becomes 3,
	 * and that mean is also stored as initialValue. The records are mutated in place and re-keyed
	 * into a new map, so tiePointGroups should not be reused afterwards. Any exception is reported
	 * and null is returned.
	 */
	protected HashMap_Integers<PointRecord> adjustRecords(Table_Abstract sortTable, String keyName, HashMap_Integers<PointRecord> tiePointGroups){
		try{
			HashMap_Integers<PointRecord> adjustedTiePointGroups = new HashMap_Integers<PointRecord>();
			int keyColumnIndex = sortTable.column_indexOfColumn(keyName);
			
			for(PointRecord tiePointGroup : tiePointGroups.getValues()){
				tiePointGroup.index = sortTable.getInt(tiePointGroup.index, keyColumnIndex);
				tiePointGroup.value /= tiePointGroup.count;
				tiePointGroup.offset /= tiePointGroup.count;
				tiePointGroup.initialValue = tiePointGroup.value;
				adjustedTiePointGroups.put(tiePointGroup, tiePointGroup.index);
			}
			return adjustedTiePointGroups;
		}catch(Exception ex){
			ExceptionMonitor.add(ex);
			return null;
		}
	}
	@Override
	public boolean execute(IProgressMonitor progressReport){
		try{
			AppContext appContext = AppContext.getInstance();
			long lngStartTime = System.currentTimeMillis();
			// Both fields come from the same query result, capped at 1,000,000 rows, so source and
			// output values share X/Y positions.
			if (exportEnabled) {
				try{
					SqlSession sqlDBAnalysis = appContext.getSqlSession();
					String query = String.format(_stringTable[12], this.tableName);
					Table_Abstract accessTable = sqlDBAnalysis.queryTable(tableName, query, 1000000);
					resultsManager.loadField(_stringTable[22], accessTable, xColumn, yColumn, sourceColumn);
					resultsManager.loadField(_stringTable[2], accessTable, xColumn, yColumn, outputColumn);
				}catch(Exception ex){
					ex.printStackTrace();
					exportEnabled = false;
				}
			}
			// dirty is cleared only when the export load succeeded, so no view-size updates happen
			// in that case.
			if (exportEnabled) dirty = false;
			// Shadows the field with the real pass count, for example 10 + 1 = 11, and everything
			// below uses this local value.
			int passCount = this.passCount + 1;
			ITraceTable traceTable = appContext.getTraceData().traceTable();
			int traceRelativeShotIndexColumnIndex = traceTable.column_indexOfColumn(_stringTable[8]);
			int traceChannelColumnIndex = traceTable.column_indexOfColumn(_stringTable[14]);
			int traceValueColumnIndex = traceTable.column_indexOfColumn(valueColumn);
			int traceStatusColumnIndex = traceTable.column_indexOfColumn(_stringTable[13]);
			double traceFullCount = passCount * traceTable.rowCount();
			double traceProcessCount = 0;
			//Gather reference source details
			Table_Abstract shotTable = appContext.shotTable();
			HashMap_Integer shotTSIndex = appContext.getShotIndex();
			int shotTSIndexColumnIndex = shotTable.column_indexOfColumn(_stringTable[25]);
			int shotColumnNameX = shotTable.column_indexOfColumn(_stringTable[17]);
			int shotColumnNameY = shotTable.column_indexOfColumn(_stringTable[27]);
			int shotStatusColumnIndex = shotTable.column_indexOfColumn(_stringTable[13]);
			// -9999 marks the optional third shot coordinate as absent; it is read only when the
			// column index is non-negative.
			int coordinate3 = -9999;
			if (shotTable.column_exists(_stringTable[33])) coordinate3 = shotTable.column_indexOfColumn(_stringTable[33]);
			//Gather reference receiver details
			Table_Abstract receiverTable = appContext.receiverTable();
			HashMap_Integer receiverTSIndex = appContext.getReceiverIndex();
			int receiverTSIndexColumnIndex = receiverTable.column_indexOfColumn(_stringTable[25]);
			int receiverColumnNameX = receiverTable.column_indexOfColumn(_stringTable[17]);
			int receiverColumnNameY = receiverTable.column_indexOfColumn(_stringTable[27]);
			int receiverStatusColumnIndex = receiverTable.column_indexOfColumn(_stringTable[13]);
			//Gather azimuth details
			AzimuthSelector azimuthSelector = new AzimuthSelector();
			azimuthSelector.setLimits(minAzimuth, maxAzimuth, true);
			// Azimuth write-back needs its column, so the flag is dropped rather than failing
			// later when the column is missing.
			useAzimuthLimits = useAzimuthLimits && traceTable.column_exists(_stringTable[5]);
			maxSpan = Math.max(maxSpan, 100); //must be >= 100
			minSpan = Math.max(minSpan, 100); //must be >= 100
			int traceShotResultantIndexColumnIndex = -9999;
			if (useAzimuthLimits) traceShotResultantIndexColumnIndex = traceTable.column_indexOfColumn(_stringTable[5]);
			//Gather tiling details
			ArrayList<SearchWorker> searchWorkers = new ArrayList<SearchWorker>(); 
			// Tiling with fewer than 2 tiles would keep every trace, so it is disabled.
			useTiling = useTiling && tileCount >= 2;
			long maxTracesPerTile = 2000000000L;
			// Caps one tile at two billion traces. For example 4,500,000,000 rows gives
			// 4,500,000,000 / 2,000,000,000 + 1 = 3, so at least 3 tiles are used and tiling is
			// forced on.
			if (traceTable.rowCount() > maxTracesPerTile) {
				int currentReqdTiles = (int)(traceTable.rowCount() / maxTracesPerTile) + 1;
				tileCount = Math.max(tileCount, currentReqdTiles);
				useTiling = true;
			}
			//Set up the search
			int nearbyPointCount = 0;
			int searchWorkerIndexOffset = 0;
			SearchWorker currentSearchWorker = null;
			int workerTraceCount = 0;
			int searchIterationLimit = 0;
			// With the default maxRadius of 12000, traces at 3000 or more are subject to tile
			// thinning.
			double tileSize = maxRadius / 4d;
			// Pass 0 only counts usable traces and creates the workers. Pass 1 repeats the same
			// filters and hands the traces over, so the two passes must select identical traces.
			// Both passes therefore depend on the counter logic below staying in step.
			for(int currentPass = 0; currentPass <= 1; currentPass++){
				nearbyPointCount = 0;
				int tileCounter = 0;
				//The first pass counts the usable traces, the second pass hands them to the search workers
				if (currentPass == 0) progressReport.setMessage_Level1(String.format(_stringTable[1]));
				if (currentPass == 1) progressReport.setMessage_Level1(String.format(_stringTable[3]));
				for (long recordIndex = 0; recordIndex < traceTable.rowCount(); recordIndex++) {
					if (this.m_cancelRequest) break;
					// On the counting pass the azimuth output column is reset to -9999 for every
					// row, so rows that produce no result keep that marker.
					if (traceShotResultantIndexColumnIndex >= 0 && currentPass == 0) traceTable.putFloat(recordIndex, traceShotResultantIndexColumnIndex, -9999f);
					int traceRelativeShotIndex = traceTable.getInt(recordIndex, traceRelativeShotIndexColumnIndex);
					int traceChannel = traceTable.getInt(recordIndex, traceChannelColumnIndex);
					int traceStatus = traceTable.getInt(recordIndex, traceStatusColumnIndex);
					// Traces whose shot or channel is missing from the index maps are skipped
					// silently.
					if (shotTSIndex.containsKey(traceRelativeShotIndex) && receiverTSIndex.containsKey(traceChannel)) {
						int traceSampleShotIndex = shotTSIndex.get(traceRelativeShotIndex);
						int traceSampleChannelIndex = receiverTSIndex.get(traceChannel);
						float value = traceTable.getFloat(recordIndex, traceValueColumnIndex) + (float)timeShift;
						// A trace is used only if its shifted value is at least 10, its own status
						// is 0, and neither its shot nor its receiver row is flagged.
						if ((value >= 10.0F) && (traceStatus == 0) && !shotTable.getBool(traceSampleShotIndex, shotStatusColumnIndex) && !receiverTable.getBool(traceSampleChannelIndex, receiverStatusColumnIndex)) {
							double shotNormalizedX = shotTable.getDouble(traceSampleShotIndex, shotTSIndexColumnIndex);
							double shotNormalizedY = shotTable.getDouble(traceSampleShotIndex, shotColumnNameX);
							double shotElevation = shotTable.getDouble(traceSampleShotIndex, shotColumnNameY);
							double shotDepth = 0;
							if (coordinate3 >= 0) shotDepth = shotTable.getDouble(traceSampleShotIndex, coordinate3);
							
							double channelNormalizedX = receiverTable.getDouble(traceSampleChannelIndex, receiverTSIndexColumnIndex);
							double channelNormalizedY = receiverTable.getDouble(traceSampleChannelIndex, receiverColumnNameX);
							double channelElevation = receiverTable.getDouble(traceSampleChannelIndex, receiverColumnNameY);
							double deltaX = shotNormalizedX - channelNormalizedX;
							double deltaY = shotNormalizedY - channelNormalizedY;
							// The added 0.01 keeps the radius at least 0.1 even for coincident
							// shot and receiver, so it is always positive.
							double currentRadius = Math.sqrt(deltaX*deltaX + deltaY*deltaY + 0.01);
							boolean validRecord = true;
							if (useMinRadius && (currentRadius > 0)) validRecord = azimuthSelector.accept(Math.atan2(deltaY, deltaX));
							if (validRecord && (currentRadius > minRadius) && (currentRadius < maxRadius)){
								boolean addToWorker;
								// tileCounter is reset at the start of each sweep, so both sweeps
								// keep the same distant traces; with tileCount 3 the 1st, 4th and
								// 7th of them are kept.
								if (useTiling && currentRadius >= tileSize) {
									//Only every tileCount-th distant trace is used
									addToWorker = false;
									if (tileCounter % tileCount == 0) {
										addToWorker = currentPass == 1;
										if (currentPass == 0) nearbyPointCount++;
									}
									tileCounter++;
								}
								else{
									addToWorker = currentPass == 1;
									if (currentPass == 0) nearbyPointCount++;
								}
								if (addToWorker){
									currentSearchWorker.addTrace(value, traceSampleShotIndex, traceSampleChannelIndex, recordIndex);
									workerTraceCount++;
									
									// A full batch is flushed and the next worker is selected.
									// After the last worker the current one is not replaced, so
									// any overflow keeps going to it.
									if (workerTraceCount >= searchIterationLimit){
										currentSearchWorker.flush();
										searchWorkerIndexOffset++;
										//Load a new search worker
										if (searchWorkerIndexOffset < threadCount) currentSearchWorker = searchWorkers.get(searchWorkerIndexOffset);
										workerTraceCount = 0;
									}
									// This also counts traces on the handing-over sweep, so after
									// the loop nearbyPointCount equals the number of traces
									// actually handed to workers.
									nearbyPointCount++;
								}
							}
						}
					}
				}
				// Flushes the last, partly filled batch.
				if (currentPass == 1 && workerTraceCount >= 1){
					currentSearchWorker.flush();
				}
				if (currentPass == 0){
					// Spreads the counted traces evenly, with 20 spare. For example 1000 traces on
					// 2 threads gives 20 + 500 = 520 per worker.
					searchIterationLimit = 20 + nearbyPointCount / threadCount;
					//Add as many search workers as worker threads
					for (int workerNumber = 0; workerNumber < threadCount; workerNumber++) {
						SearchWorker newSearchWorker = new SearchWorker(this, workerNumber, resultsManager, searchIterationLimit, groupSize);
						searchWorkers.add(newSearchWorker);
					}
					searchWorkerIndexOffset = 0;
					currentSearchWorker = searchWorkers.get(searchWorkerIndexOffset);
				}
			}
			if (this.m_cancelRequest) return false;
			System.gc();
			System.gc();
			if (this.m_cancelRequest) return false;
			// Total work units for the progress bar: one unit per trace per pass, plus 1 so the
			// divisor is never zero.
			long workLoadCount = 1L + (long)nearbyPointCount * passCount;
			History trackHistory = resultsManager.getHistory();
			if (trackHistory != null){
				resultsManager.getHistory().addWithTime(_stringTable[26]);
				resultsManager.getHistory().add(_stringTable[7] + Double.toString(minRadius));
				resultsManager.getHistory().add(_stringTable[32] + Double.toString(maxRadius));
				resultsManager.getHistory().add(_stringTable[19] + Double.toString(searchRadius));
				resultsManager.getHistory().add(_stringTable[6] + Integer.toString(threadCount));
				resultsManager.getHistory().add(_stringTable[9] + Integer.toString(iterationLimit));
				resultsManager.getHistory().add(_stringTable[21] + Double.toString(tolerance));
				resultsManager.getHistory().add(_stringTable[0] + Integer.toString(startOffset));
				resultsManager.getHistory().add(_stringTable[21] + Double.toString(tolerance));
				resultsManager.getHistory().add(_stringTable[18] + Double.toString(tolerance));
				resultsManager.getHistory().add(_stringTable[11] + Integer.toString(groupSize));
				resultsManager.getHistory().add(_stringTable[9] + Integer.toString(iterationLimit));
				resultsManager.getHistory().add(_stringTable[24] + Boolean.toString(skipDuplicates));
				resultsManager.getHistory().add(_stringTable[21] + Double.toString(tolerance));
				resultsManager.getHistory().add(_stringTable[16] + valueColumn);
				if (useTiling && tileCount > 1) resultsManager.getHistory().add(_stringTable[30] + Integer.toString(tileCount));
				else resultsManager.getHistory().add(_stringTable[20]);
			}
			String message = "";
			HashMap_Integers<PointRecord> sourceStationPairs = new HashMap_Integers<PointRecord>();
			HashMap_Integers<PointRecord> receiverStationPairs = new HashMap_Integers<PointRecord>();
			for (int iterationNumber = 1; iterationNumber <= passCount; iterationNumber++) {
				if (this.m_cancelRequest) break;
				progressReport.setMessage_Level1(String.format(_stringTable[28], iterationNumber, passCount));
				// The last pass gets its own message because it skips the optimize and update
				// step.
				if (iterationNumber == passCount) progressReport.setMessage_Level1(String.format(_stringTable[23], iterationNumber, passCount));
				resultsManager.startIteration();
				long reportTime = System.currentTimeMillis();
				for(SearchWorker searchWorker : searchWorkers){
					searchWorker.iteration = iterationNumber;
					searchWorker.iterationCount = passCount;
				}
				if (iterationNumber < passCount){
					resultsManager.prepareIteration();
					// The weight falls by 10 per pass with a floor of 10: pass 3 gives 70, and
					// passes 9 and 10 give 10.
					resultsManager.weightPercent = 100.0F - 10.0F * iterationNumber;
					resultsManager.weightPercent = Math.max(resultsManager.weightPercent, 10.0F);
					if (exportEnabled){
						resultsManager.compareFields(_stringTable[2], _stringTable[22]);
					}
				}
				// With 11 passes this is 2 * 11 / 3 = 7, so worker models switch to order 3 at
				// pass 7 when groupSize is below 3.
				int reducedProgressCount = 2 * passCount / 3;
				if (iterationNumber == reducedProgressCount && groupSize < 3){
					for(SearchWorker searchWorker : searchWorkers){
						searchWorker.model.setOrder(3);
					}
				}
				//Run search threads here
				ArrayList<TaskThread2> searchTaskThreads = new ArrayList<TaskThread2>();
				// New thread objects are made for every pass because each one runs its worker
				// once.
				for(SearchWorker searchWorker : searchWorkers){
					searchTaskThreads.add(new TaskThread2(this, searchWorker));
				}
				for(TaskThread2 searchTaskThread : searchTaskThreads){
					searchTaskThread.start();
				}
				for(TaskThread2 searchTaskThread : searchTaskThreads){
					if (!searchTaskThread.isAlive()) System.out.println(_stringTable[15]);
				}
				boolean taskRunning = true;
				// Polls every 100 ms until all worker threads finish. Progress is the sum of
				// worker progress counters over workLoadCount.
				while (taskRunning){
					taskRunning = false;
					for(TaskThread2 searchTaskThread : searchTaskThreads){
						taskRunning = taskRunning || searchTaskThread.isAlive();
					}
					if (taskRunning) Thread.sleep(100);
					long currentTime = System.currentTimeMillis();
					//Progress is refreshed at most once per second
					if (currentTime - reportTime > 1000){
						long totalPointCount = 0;
						for(SearchWorker searchWorker : searchWorkers){
							totalPointCount = totalPointCount + searchWorker.progress;
						}
						progressReport.setPercentDone(100.0 * totalPointCount / workLoadCount);
						reportTime = currentTime;
					}
				}
				// Optimization happens only between passes, so the last pass leaves the solution
				// as the workers left it.
				if (iterationNumber < passCount){
					if (!this.m_cancelRequest){
						float upperFactor = 1.04F;
						float lowerFactor = 0.96F;
						float stepFactor = 0.5F;
						int searchIterations = 6;
						int offset = startOffset;
						// For the first third of the passes (passes 1 to 3 of 11) the offset is at
						// least 1.
						if (iterationNumber <= passCount / 3) offset = Math.max(startOffset, 1);
						float searchPercent = 30.0F;
						// The search window narrows with each stage: ±4% with step 0.5 on pass 1,
						// ±1.5% from pass 2, and ±0.5% with step 0.05 from pass 6, where
						// iterationLimit also takes over.
						if (iterationNumber >= 2){
							upperFactor = 1.015F;
							lowerFactor = 0.985F;
							searchIterations = 6;
							searchPercent = 25.0F;
						}
						if (iterationNumber >= 6){
							stepFactor = 0.05F;
							upperFactor = 1.005F;
							lowerFactor = 0.995F;
							searchIterations = iterationLimit;
							searchPercent = 15.0F;
						}
						boolean removeDuplicates = true;
						if (skipDuplicates) removeDuplicates = false;
						if (iterationNumber < passCount) resultsManager.optimize(progressReport, searchIterations, tolerance, offset, upperFactor, lowerFactor, stepFactor, passCount, iterationNumber, searchPercent, removeDuplicates);
						if (saveResults){
							resultsManager.applySolution(resultsManager.getSolution());
						}
					}
					// During the first four passes the solution is scaled up by about 1% after
					// each pass; the constant equals 1.01f widened to double.
					if (iterationNumber <= 4) resultsManager.scale(1.0099999904632568);
					if (exportEnabled){
						resultsManager.compareFields(_stringTable[2], _stringTable[22]);
					}
					resultsManager.update();
					if (dirty) resultsManager.setViewSize((float)viewWidth, viewHeight);
				}
				// Mean of the worker residuals, reported and logged for each pass.
				double averageOffset = 0;
				for(SearchWorker searchWorker : searchWorkers){
					averageOffset = averageOffset + searchWorker.residual;
				}
				message = String.format(_stringTable[29], iterationNumber, averageOffset / searchWorkers.size());
				progressReport.setMessage_Level2(message);
				if (resultsManager.getHistory() != null) resultsManager.getHistory().addWithTimeNoSpace(message);
				resultsManager.update();
			}
			resultsManager.endIterations();
			if (!this.m_cancelRequest){
				//Collect the worker results and apply them
				for(SearchWorker searchWorker : searchWorkers){
					searchWorker.collectResults(receiverStationPairs, searchWorker.receiverResults);
					searchWorker.collectResults(sourceStationPairs, searchWorker.shotResults);
				}
				// Shot records are keyed by the same shot column that traces use to find shots,
				// and receivers by the channel column.
				resultsManager.shotRecords = adjustRecords(shotTable, _stringTable[8], sourceStationPairs);
				resultsManager.receiverRecords = adjustRecords(receiverTable, _stringTable[14], receiverStationPairs);
				resultsManager.applySolution(resultsManager.getSolution());
				resultsManager.finish();
			}
			if (!this.m_cancelRequest && useAzimuthLimits){
				try{
					for(SearchWorker searchWorker : searchWorkers){
						for(int recordIndex = 0; recordIndex < searchWorker.resultTable.rowCount(); recordIndex++){
							int traceAzimuthValue = searchWorker.resultTable.getInt(recordIndex, searchWorker.valueColumnIndex);
							long traceSectionIndex = searchWorker.resultTable.getInt(recordIndex, searchWorker.sectionColumnIndex);
							// Worker rows are stored per section, so the trace row is the stored
							// row plus section × 1,000,000; row 42 in section 3 becomes 3,000,042.
							// The value is written into the column reset to -9999 earlier.
							traceTable.putFloat(searchWorker.resultTable.getInt(recordIndex, searchWorker.rowColumnIndex) + traceSectionIndex * 1000000L, traceShotResultantIndexColumnIndex, traceAzimuthValue);
						}
					}
					traceTable.saveCurrentSection();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			// Without a history the run ends here, after the results have already been applied.
			if (resultsManager.getHistory() == null) return true;
			if (!this.m_cancelRequest){
				resultsManager.getHistory().add(_stringTable[10]);
				// Whole seconds of wall time since execute started.
				String totalRunTimeText = Tools_Strings.runTimeMessage((int)(System.currentTimeMillis() - lngStartTime) / 1000);
				resultsManager.getHistory().add(_stringTable[4] + totalRunTimeText);
			}
			else resultsManager.getHistory().add(_stringTable[31]);
			resultsManager.getHistory().save();
			return true;
		}catch(Exception ex){
			ExceptionMonitor.add(ex);
			return false;
		}
	}
	public static boolean flowFlag;
	private final static String[] _stringTable = new String[36];
	static {
		setStringTable();
	}
	/**
	 * XORs each character with a key that repeats every five positions, index modulo 5, and
	 * returns the interned result.
	 */
	private final static String decryptString(String source){
		int keyLength = 5;
	    char[] charArray = source.toCharArray();
	    for (int i = 0; i < charArray.length; i++){
	    	int n = 99;
	    	switch(i % keyLength){
	    		case 0: n = 10; break;
	    		case 1: n = 38; break;
	    		case 2: n = 32; break;
	    		case 3: n = 99; break;
	    		case 4: n = 125; break;
	    	}
	        charArray[i] = ((char)(int)(charArray[i] ^ n));
	    }
	    return new String(charArray).intern();
	}
	/**
	 * Fills the 36 string-table entries in order, one per state step; it runs once, from the
	 * static initializer, before any constructor reads the table.
	 */
	private static void setStringTable(){
		int si = 0;
		int sk = 0;
		while(true){
			switch(sk){
				case 0: _stringTable[si++] = decryptString(""); sk = 1; break;
				case 1: _stringTable[si++] = decryptString(""); sk = 2; break;
				case 2: _stringTable[si++] = decryptString(""); sk = 3; break;
				case 3: _stringTable[si++] = decryptString(""); sk = 4; break;
				case 4: _stringTable[si++] = decryptString(""); sk = 5; break;
				case 5: _stringTable[si++] = decryptString(""); sk = 6; break;
				case 6: _stringTable[si++] = decryptString(""); sk = 7; break;
				case 7: _stringTable[si++] = decryptString(""); sk = 8; break;
				case 8: _stringTable[si++] = decryptString(""); sk = 9; break;
				case 9: _stringTable[si++] = decryptString(""); sk = 10; break;
				case 10: _stringTable[si++] = decryptString(""); sk = 11; break;
				case 11: _stringTable[si++] = decryptString(""); sk = 12; break;
				case 12: _stringTable[si++] = decryptString(""); sk = 13; break;
				case 13: _stringTable[si++] = decryptString(""); sk = 14; break;
				case 14: _stringTable[si++] = decryptString(""); sk = 15; break;
				case 15: _stringTable[si++] = decryptString(""); sk = 16; break;
				case 16: _stringTable[si++] = decryptString(""); sk = 17; break;
				case 17: _stringTable[si++] = decryptString(""); sk = 18; break;
				case 18: _stringTable[si++] = decryptString(""); sk = 19; break;
				case 19: _stringTable[si++] = decryptString(""); sk = 20; break;
				case 20: _stringTable[si++] = decryptString(""); sk = 21; break;
				case 21: _stringTable[si++] = decryptString(""); sk = 22; break;
				case 22: _stringTable[si++] = decryptString(""); sk = 23; break;
				case 23: _stringTable[si++] = decryptString(""); sk = 24; break;
				case 24: _stringTable[si++] = decryptString(""); sk = 25; break;
				case 25: _stringTable[si++] = decryptString(""); sk = 26; break;
				case 26: _stringTable[si++] = decryptString(""); sk = 27; break;
				case 27: _stringTable[si++] = decryptString(""); sk = 28; break;
				case 28: _stringTable[si++] = decryptString(""); sk = 29; break;
				case 29: _stringTable[si++] = decryptString(""); sk = 30; break;
				case 30: _stringTable[si++] = decryptString(""); sk = 31; break;
				case 31: _stringTable[si++] = decryptString(""); sk = 32; break;
				case 32: _stringTable[si++] = decryptString(""); sk = 33; break;
				case 33: _stringTable[si++] = decryptString(""); sk = 34; break;
				case 34: _stringTable[si++] = decryptString(""); sk = 35; break;
				case 35: _stringTable[si++] = decryptString(""); return;
			}
		}
	}
	/**
	 * Configures the base task to run on its own thread without a dialog. If the static flowFlag
	 * is set, it toggles AppContext.flowFlag each time an instance is created.
	 */
	public TraceAnalysisTask(){
		super();
		_useThread = true;
		_name = _stringTable[35];
		_outputToConsole = false;
		_monitorRefreshRate = 512;
		_canExit = true;
		_showDialog = false;
		if (flowFlag) AppContext.flowFlag = !AppContext.flowFlag;
	}
}
