/*
 * Runs an iterative, multi-threaded solve of shot and receiver corrections over the traces of the
 * current survey. execute can first load earlier corrections. It then scans the trace table twice:
 * the first scan counts the traces whose shot and receiver are known and usable and whose geometry
 * passes the range and azimuth tests, and the second hands those traces out to a fixed set of
 * ChunkWorker objects. Each iteration starts one WorkerThread per worker and waits for all of
 * them; every iteration except the last then smooths and rescales the shared session. At the end,
 * remapValues averages the workers' accumulators and keys them by table IDs, the session stores
 * and commits them, and per-trace angle results can be written back.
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

public class SpreadSearch extends ProgressTask
{					

	/**
	 * Filled once by the static initializer below; the constructor and the columnName default both
	 * read it, so it must be populated before any instance exists.
	 */
	private static final String[] strings;

	public static int guard;

	public SpreadSearch()
	{
		super();
		cancelled = true;
		taskName = strings[31];
		paused = false;
		logLimit = 512;
		enabled = true;
		modified = false;
	}

	/**
	 * Number of ChunkWorker objects, and so of threads per iteration. Trace capacity per worker
	 * and the logged average score both divide by it.
	 */
	public int threadCount = 2;
	/**
	 * User-facing iteration count; execute runs one extra final iteration that skips smoothing,
	 * scaling and correction saving.
	 */
	public int iterations = 10;
	/**
	 * Upper distance bound (exclusive) for shot–receiver pairs. A quarter of it also marks the
	 * distance from which chunked sampling applies.
	 */
	public double maxRange = 12000;
	public double minRange = 0;
	public double limit = 1000;
	public int depth = 3;
	
	public boolean applyCorrection = false;
	public String columnName = strings[30];
	public double offset = 0;
	/**
	 * Shared by all workers and changed in place each iteration; execute reads it without null
	 * checks, so it must be set before execute.
	 */
	public AnalysisProject session;
	
	
	/**
	 * When true, each selected pair must also pass the azimuthSelector window built from minAngle
	 * and maxAngle.
	 */
	public boolean useRadius = false;
	
	public double minAngle = 0;
	public double maxAngle = Math.PI / 4;
	/**
	 * Requests per-trace angle output. execute clears it when the trace table lacks the target
	 * column.
	 */
	public boolean hasAngle = false;
	
	
	
	public double maxDistance = 20000;
	public double minDistance = 200;
	
	/**
	 * Only takes effect together with chunkCount > 1. Very large trace tables force it on.
	 */
	public boolean chunked = false;
	public int chunkCount = 1;
	
	/**
	 * When true, corrections are read from databaseName before solving and saved back during
	 * iterations. A load failure turns it off for the rest of the run.
	 */
	public boolean loadData = false;
	public String databaseName = "";
	
	public String prefixA = "";
	public String prefixB = "";
	public String suffixA = "";
	public String suffixB = "";


	/**
	 * Turns accumulators keyed by table row into per-row averages keyed by the integer stored in
	 * that row's ascolumnName column. Each accumulator's sum and sumSecondary are divided by its
	 * count, and result is set to the mean; for example, sum 30 over count 3 gives 10. The
	 * accumulators are changed in place, so the input map's values change too. On any exception
	 * the error goes to ExceptionMonitor and null is returned.
	 */
	protected HashMap_Integers<CellAccumulator> remapValues(Table_Abstract atable, String ascolumnName, HashMap_Integers<CellAccumulator> rowRecordMap)
	{
		try
		{
			HashMap_Integers<CellAccumulator> outRowRecordMap = new HashMap_Integers<CellAccumulator>();
			int currentColumnIndex = atable.column_indexOfColumn(ascolumnName);

			ArrayList<CellAccumulator> rowRecordCollection = rowRecordMap.getValues();
			
			for (CellAccumulator rowRecord : rowRecordCollection)
			{
				// Replaces the row index with the ID read from the table, so this must run before
				// the division and before the put, which keys by the new value.
				rowRecord.key = atable.getInt(rowRecord.key, currentColumnIndex);
				
				rowRecord.sum /= rowRecord.count;
				rowRecord.sumSecondary /= rowRecord.count;
				rowRecord.result = rowRecord.sum;

				outRowRecordMap.put(rowRecord, Integer.valueOf(rowRecord.key));
			}
			
			return outRowRecordMap;
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			return null;
		}
	}

	@Override
	public boolean execute(IProgressMonitor progressMonitor)
	{
		try 
		{

			AppContext context = AppContext.getInstance();
			
			long startTime = System.currentTimeMillis();

			
			 if (loadData)
			 {
				 try
				 {
					 DataSource2 sqlSession = context.getDataStore();
					 String sql = String.format(strings[9], databaseName);
					 Table_Abstract avltable = sqlSession.queryTable(databaseName, sql, 1000000);
					 
					 session.loadCorrections(strings[2], avltable, prefixA, prefixB, suffixB);
					 session.loadCorrections(strings[25], avltable, prefixA, prefixB, suffixA);
				 }
				 catch (Exception ex)
				 {
					 ex.printStackTrace();
					 loadData = false;
					 
				 }
			 }

			// Shadows the field with one more pass, so the last pass only runs the workers and
			// gathers scores.
			int iterations = this.iterations + 1;

			ITraceTable ftable = context.getSurvey().traceTable();

			int shotColumnIndex = ftable.column_indexOfColumn(strings[12]);
			int receiverColumnIndex = ftable.column_indexOfColumn(strings[17]);
			int offsetColumnIndex = ftable.column_indexOfColumn(columnName);
			int validColumnIndex = ftable.column_indexOfColumn(strings[27]);
			double progressTotal = iterations * ftable.rowCount();
			double progressComplete = 0;


			

			Table_Abstract shotTable = context.shotTable();
			HashMap_Integer d_shotIndeces = context.shotIndexMap();
			int shotXColumnIndex = shotTable.column_indexOfColumn(strings[7]);
			int shotYColumnIndex = shotTable.column_indexOfColumn(strings[15]);
			int shotRawStationIndex = shotTable.column_indexOfColumn(strings[6]);
			int aShotValidIndex = shotTable.column_indexOfColumn(strings[27]);
			
			// -9999 marks a column that is absent, so the weight is read only when the column
			// exists.
			int shotRowWeightIndex = -9999;
			if (shotTable.column_exists(strings[3]))
			{
				shotRowWeightIndex = shotTable.column_indexOfColumn(strings[3]);
			}

			
			Table_Abstract receiverTable = context.receiverTable();
			HashMap_Integer l_receiverIndices = context.receiverIndexMap();
			int receiverXColumnIndex = receiverTable.column_indexOfColumn(strings[7]);
			int receiverYColumnIndex = receiverTable.column_indexOfColumn(strings[15]);
			int receiverRawStationIndex = receiverTable.column_indexOfColumn(strings[6]);
			int c_receiverValidIndex = receiverTable.column_indexOfColumn(strings[27]);
			
			
			AzimuthSelector azimuthSelector = new AzimuthSelector();
			azimuthSelector.setLimits(minAngle, maxAngle, true);
			// The angle output needs its column to exist; without it hasAngle is forced off and
			// offsetColumnIndex2 stays at the -9999 sentinel.
			hasAngle = hasAngle && ftable.column_exists(strings[20]);
			maxDistance = Math.max(maxDistance, 100);
			minDistance = Math.max(minDistance, 100);
			int offsetColumnIndex2 = -9999;
			if (hasAngle)
			{
				offsetColumnIndex2 = ftable.column_indexOfColumn(strings[20]);
			}
			progressMonitor.setMessage_Level1(String.format(strings[21]));
			
			int validCount = 0;
			int sampleCount = 0;
			
			chunked = chunked && (chunkCount > 1);
			// Tables above two billion rows force chunking with at least 1 + rows / 2e9 chunks;
			// for example, 5e9 rows gives chunkCount of at least 3.
			boolean isChunked = (ftable.rowCount() > 2000000000L);
			if (isChunked)
			{
				chunkCount = Math.max(chunkCount, 1 + (int) (ftable.rowCount() / 2000000000L));
				chunked = true;
			}
			
			
			ArrayList<ChunkWorker> workerList = new ArrayList<ChunkWorker>();
			ChunkWorker worker = null;
			
			int workerFill = 0;
			int workerCapacity = 0;
			int workerIndex = 0;
			// Distance threshold for chunked sampling; with the default maxRange of 12000 this is
			// 3000.
			double accHalved = maxRange / 4;
			// Pass 0 counts the usable traces, pass 1 hands them out to the workers.
			for (int iterCount = 0; iterCount <= 1; iterCount++)
			{
				validCount = 0;
				
				
				for (long traceIndex = 0; traceIndex < ftable.rowCount(); traceIndex++)
				{
					if (started)
					{
						break;
					}
					
					// Each trace the scan reaches gets its angle output reset to -9999.0F first,
					// so traces that are not selected keep that value.
					if (offsetColumnIndex2 >= 0)
					{
						ftable.putFloat(traceIndex, offsetColumnIndex2, -9999.0F);
					}														

					int shotRowID = ftable.getInt(traceIndex, shotColumnIndex);
					int receiverXIndex = ftable.getInt(traceIndex, receiverColumnIndex);
					int traceFlag = ftable.getInt(traceIndex, validColumnIndex);
					if ((d_shotIndeces.containsKey(shotRowID)) && (l_receiverIndices.containsKey(receiverXIndex))) 
					{
						int aShot = d_shotIndeces.get(shotRowID);
						int receiver = l_receiverIndices.get(receiverXIndex);

						// Offset value after the user's shift. Traces below 20.0 are dropped, and
						// the shifted value is what the worker receives.
						float tooClose = ftable.getFloat(traceIndex, offsetColumnIndex) + (float)offset;
						// A trace is used only when its flag is 0 and the shot and receiver valid
						// columns both read false.
						if ((tooClose >= 20.0F) && (traceFlag == 0) && (!shotTable.getBool(aShot, aShotValidIndex)) && (!receiverTable.getBool(receiver, c_receiverValidIndex)))
						{
							double shotXPosition = shotTable.getDouble(aShot, shotXColumnIndex);
							double shotYPosition = shotTable.getDouble(aShot, shotYColumnIndex);
							double aShotRawStation = shotTable.getDouble(aShot, shotRawStationIndex);
							double bShotRawStation = 0;
							if (shotRowWeightIndex >= 0)
							{
								bShotRawStation = shotTable.getDouble(aShot, shotRowWeightIndex);
							}
							double cReceiverX = receiverTable.getDouble(receiver, receiverXColumnIndex);
							double receiverY = receiverTable.getDouble(receiver, receiverYColumnIndex);
							double receiverRawSta = receiverTable.getDouble(receiver, receiverRawStationIndex);

							double xDifference = shotXPosition - cReceiverX;
							double yDifference = shotYPosition - receiverY;
							
							// Adding 0.01 under the root keeps the distance at least 0.1, even
							// when the shot and receiver coincide.
							double distance = Math.sqrt(xDifference * xDifference + yDifference * yDifference + 0.01D);
							

							boolean bShow = true;
							if (useRadius)
							{
								if (distance > 0)
								{
									bShow = azimuthSelector.accept(Math.atan2(yDifference, xDifference));
								}
							}

							// Both range bounds are exclusive, so a pair at exactly minRange or
							// maxRange is left out.
							if ((bShow) && (distance > minRange) && (distance < maxRange))
							{
								boolean selected = false;
								boolean take = true;
								// When chunked, only every chunkCount-th far trace is used.
								if ((chunked) && (distance >= accHalved))
								{
									// sampleCount keeps counting across both passes rather than
									// restarting. With chunkCount 3, only the far traces whose
									// count is 0, 3, 6 and so on are taken.
									take = (sampleCount % chunkCount == 0);
									sampleCount++;
								}
								if (take)
								{
									selected = (iterCount == 1);
									if (iterCount == 0)
									{
										validCount++;
									}
								}

								if (selected)
								{
									worker.addTrace(tooClose, aShot, receiver, traceIndex);
									workerFill++;
									// When a worker reaches capacity it is flushed and the next
									// one takes over. If the index runs past threadCount, the last
									// worker stays current.
									if (workerFill >= workerCapacity)
									{
										worker.flush();
										workerIndex++;
										
										if (workerIndex < threadCount)
										{
											worker = workerList.get(workerIndex);
										}
										workerFill = 0;
									}

									validCount++;
								}
							}
						}
					}
				}
			

				// Flushes the last, partly filled worker, which the capacity check above never
				// flushed.
				if (iterCount == 1) 
				{
					if (workerFill >= 1)
					{
						worker.flush();
					}
				}
				
				if (iterCount == 0)
				{
					// Spreads the counted traces evenly with 20 traces of slack; for example, 1000
					// valid traces on 2 threads gives a capacity of 520 each.
					workerCapacity = 20 + validCount / threadCount;
					for (int z = 0; z < threadCount; z++)
					{
						ChunkWorker lWorker = new ChunkWorker(this, z, session, workerCapacity);
						workerList.add(lWorker);
					}
					workerIndex = 0;
					worker = workerList.get(workerIndex);
				}
			}
			

			if (started)
			{
			 return false;
			}
			System.gc();
			System.gc();
			if (started)
			{
			 return false;
			}

			// The leading 1 keeps the progress division from being zero; for example, 1000 traces
			// over 11 iterations gives 11001 steps.
			long progressSteps = 1L + (long) validCount * iterations;

			if (session.history() != null)
			{
				session.history().addWithTime(strings[24]);
				session.history().add(strings[23] + Double.toString(minRange));
				session.history().add(strings[13] + Double.toString(maxRange));
				session.history().add(strings[28] + Double.toString(limit));
				session.history().add(strings[29] + Integer.toString(threadCount));
				
				session.history().add(strings[0] + Integer.toString(depth));
				session.history().add(strings[10] + columnName);
				if ((chunked) && (chunkCount > 1))
				{
					session.history().add(strings[1] + Integer.toString(chunkCount));
				}
				else session.history().add(strings[18]);
			}
			
			 HashMap_Integers<CellAccumulator> newShotRemappings = new HashMap_Integers<CellAccumulator>();
			 HashMap_Integers<CellAccumulator> newReceiverRemappings = new HashMap_Integers<CellAccumulator>();

			 for (int iterCount = 1; iterCount <= iterations; iterCount++)
			 {
				 if (started) {
				     break;
				 }

				 // On the final iteration the second message replaces this one.
				 progressMonitor.setMessage_Level1(String.format(strings[16], iterCount, iterations));
				 if (iterCount == iterations)
				 {
					 progressMonitor.setMessage_Level1(String.format(strings[26], iterCount, iterations));
				 }

				 ArrayList<WorkerThread> iterationThreadList = new ArrayList<WorkerThread>();

				long stopTime = System.currentTimeMillis();

				 for (ChunkWorker worker2: workerList)
				 {
					 worker2.iteration = iterCount;
					 worker2.iterationCount = iterations;
				 }

				 
				 if (iterCount < iterations)
				 {
					 session.prepareUpdate();


					 // The limit drops by 10 per iteration with a floor of 10: iteration 3 gives
					 // 70, and iterations 9 and later give 10.
					 session.percentLimit = 100.0F - iterCount * 10.0F;
					 

					 session.percentLimit = Math.max(session.percentLimit, 10.0F);
					 
					 if (loadData)
					 {
						 session.saveCorrections(strings[25], strings[2]);
					 }

					 // the workers work on the session itself (ChunkWorker.project): nothing to copy
				 }
				 

				 for (ChunkWorker worker2: workerList)
				 {
					 // New WorkerThread objects are built every iteration, because a Java Thread
					 // can be started only once.
					 WorkerThread iterationThread = new WorkerThread(this, worker2);
					 iterationThreadList.add(iterationThread);
				 }

				 for (WorkerThread iterationThread2: iterationThreadList)
				 { 
					 iterationThread2.start();
				 }
				 

				 System.out.println(strings[8]);

				 // Reports any thread that is already dead just after start; this is diagnostic
				 // only.
				 for (WorkerThread iterationThread2: iterationThreadList)
				 {
					 if (!iterationThread2.isAlive())
					 {
						System.out.println(strings[14]);
					 }
				 }
				 
				 boolean anyAlive = true;
				 // Polls every 100 ms until no thread is alive, and updates the percentage at most
				 // about once a second from the summed worker progress.
				 while (anyAlive)
				 {
					 anyAlive = false;
					 for (WorkerThread iterationThread2: iterationThreadList)
					 {
						 anyAlive = (anyAlive) || (iterationThread2.isAlive());
					 }

					 if (anyAlive)
					 {
						 Thread.sleep(100); 
					 }
										
					long timeNow = System.currentTimeMillis();
					
					 if (timeNow - stopTime > 1000) 
					 {
						 long totalProgressComplete = 0;
						 for (ChunkWorker work: workerList)
						 {
							 totalProgressComplete += work.progress;
						 }
						 progressMonitor.setPercentDone(100.0 * totalProgressComplete / progressSteps);
						 stopTime = timeNow;
					 }
				 }
				 
				System.out.println(strings[22]);

				 if (iterCount < iterations)
				 {
					 // the workers add their updates to the session itself (ChunkWorker.project): nothing to merge

					 if (!started) 
					 {
						 // Smoothing schedule: iteration 1 uses the widest settings, iteration 2
						 // onward tightens them, and iteration 6 onward uses depth as the window,
						 // sets dd2 to 0 and caps maxD at 10.
						 float thresholdMultiplier = 1.04F;
						 float minDisplace = 0.96F;
						 float r = 0.5F;
						 int lowW = 10;
						 int dd2 = 1;
						 float maxD = 20.0F;
						 
						 if (iterCount >= 2)
						 {
							 thresholdMultiplier = 1.015F;
							 minDisplace = 0.985F;
							 lowW = 8;
							 maxD = 15;
						 }
						 
						 if (iterCount >= 6)
						 {
							 r = 0.5F;
							 thresholdMultiplier = 1.005F;
							 minDisplace = 0.995F;
							 lowW = depth;
							 dd2 = 0;
							 maxD = 10.0F;
						 }
						 
						 if (iterCount < iterations) session.smooth(lowW, dd2, thresholdMultiplier, minDisplace, r, iterations, iterCount, maxD);
						 
						 if (applyCorrection)
						 {
							 session.applyReference(session.reference());
						 }
					 }

					 // The scale factor shrinks toward 1 as iterations advance; with iterations
					 // 11, iteration 1 gives about 1.0137 and iteration 10 about 1.0023. It is
					 // applied even after started is set.
					 float r = 1.015F - iterCount * 0.013999939F / iterations;
					 
					 session.scaleBy(r);
					 if (loadData)
					 {
						 session.saveCorrections(strings[25], strings[2]);
					 }
					 
					 session.refresh();
				 }
				 
			
				 // The per-iteration score logged to history is the mean of the workers' score
				 // fields.
				 double totalCorrelationSum = 0;
				 for (ChunkWorker lWorker: workerList)
				 {
					 totalCorrelationSum += lWorker.score;
				 }
				 
				if (session.history() != null)
				{
					String msg = String.format(strings[19], new Object[] { Integer.valueOf(iterCount), Double.valueOf(totalCorrelationSum / workerList.size()) });
					session.history().addWithTimeNoSpace(msg);
				}
				session.refresh();
			 }

			 // finish runs even when the run was stopped; collecting, remapping and committing
			 // happen only when started is still false.
			 session.finish();
			 
			 if (!started)
			 {
				 for (ChunkWorker lWorker: workerList)
				 {
					// Receiver and shot accumulators from all workers are merged into single maps
					// before remapValues converts their keys to table IDs.
					lWorker.collect(newReceiverRemappings, lWorker.receiverAccumulators);
					lWorker.collect(newShotRemappings, lWorker.shotAccumulators);
				 }

				 // remapValues returns null on failure, and that null is stored as it is.
				 session.shotCorrections = remapValues(shotTable, strings[12], newShotRemappings);
				 session.receiverCorrections = remapValues(receiverTable, strings[17], newReceiverRemappings);

				session.applyReference(session.reference());

				session.commit();
			 }

			 // Angle results are written back only for a run that was not stopped. Any failure
			 // here is printed and does not change the return value.
			 if ((!started) && (hasAngle))
			 {
				 try
				 {
					 for (ChunkWorker lWorker: workerList)
					 {
						 for (int row = 0; row < lWorker.results.rowCount(); row++)
						 {
							 int angleValue = lWorker.results.getInt(row, lWorker.valueColumn);
							 long section = lWorker.results.getInt(row, lWorker.sectionColumn);
							 // Trace index is the row within the section plus section * 1000000.
							 ftable.putFloat(lWorker.results.getInt(row, lWorker.rowColumn) + section * 1000000L, offsetColumnIndex2, angleValue);
						 }
					 }
					 ftable.saveCurrentSection();
				 }
				 catch (Exception ex)
				 {
					 ex.printStackTrace();
				 }
			 }

			 // Without a history, execute returns true straight away and skips the timing and save
			 // steps.
			 if (session.history() == null)
			 {
				 return true;
			 }

			 if (!started)
			 {
				session.history().add(strings[4]);
				// The millisecond difference is cast to int before dividing by 1000; for example,
				// 125000 ms gives 125 seconds.
				String message = Tools_Strings.runTimeMessage((int)(System.currentTimeMillis() - startTime) / 1000);
				session.history().add(strings[11] + message);
			 }
			 else
			 {
				session.history().add(strings[5]);
			 }
			 
			session.history().save();

			 return true;
		} 
		catch (Exception ex)
		{	
			 	ExceptionMonitor.add(ex);
				return false;
		}
	}

	
	// Decodes the string table.
	static 
	{
		// Each pass XORs every character of source with a key chosen by its position modulo 5,
		// interns the result and stores it in the current slot. The switch then moves to the next
		// slot: the first pass, with step -1, fills slot 0 through the default case, and step n
		// fills slot n + 1, until step 30 fills slot 31 and leaves the loop. All 32 slots are
		// filled.
		String[] decoded = new String[32];
		String[] target = decoded;
		int slot = 0;
		String source = "";
		int step = -1;
		for (;;) {
			char[] chars = source.toCharArray();
			for (int pos = 0; chars.length > pos; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 125;
					break;
				case 1:
					key = 46;
					break;
				case 2:
					key = 7;
					break;
				case 3:
					key = 102;
					break;
				default:
					key = 42;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			String text = new String(chars).intern();
			switch (step) {
			case 0:
				target[slot] = text;
				target = decoded;
				slot = 2;source = "";step = 1;
				continue;
			case 1:
				target[slot] = text;
				target = decoded;
				slot = 3;source = "";step = 2;
				continue;
			case 2:
				target[slot] = text;
				target = decoded;
				slot = 4;source = "";step = 3;
				continue;
			case 3:
				target[slot] = text;
				target = decoded;
				slot = 5;source = "";step = 4;
				continue;
			case 4:
				target[slot] = text;
				target = decoded;
				slot = 6;source = "";step = 5;
				continue;
			case 5:
				target[slot] = text;
				target = decoded;
				slot = 7;source = "";step = 6;
				continue;
			case 6:
				target[slot] = text;
				target = decoded;
				slot = 8;source = "";step = 7;
				continue;
			case 7:
				target[slot] = text;
				target = decoded;
				slot = 9;source = "";step = 8;
				continue;
			case 8:
				target[slot] = text;
				target = decoded;
				slot = 10;source = "";step = 9;
				continue;
			case 9:
				target[slot] = text;
				target = decoded;
				slot = 11;source = "";step = 10;
				continue;
			case 10:
				target[slot] = text;
				target = decoded;
				slot = 12;source = "";step = 11;
				continue;
			case 11:
				target[slot] = text;
				target = decoded;
				slot = 13;source = "";step = 12;
				continue;
			case 12:
				target[slot] = text;
				target = decoded;
				slot = 14;source = "";step = 13;
				continue;
			case 13:
				target[slot] = text;
				target = decoded;
				slot = 15;source = "";step = 14;
				continue;
			case 14:
				target[slot] = text;
				target = decoded;
				slot = 16;source = "";step = 15;
				continue;
			case 15:
				target[slot] = text;
				target = decoded;
				slot = 17;source = "";step = 16;
				continue;
			case 16:
				target[slot] = text;
				target = decoded;
				slot = 18;source = "";step = 17;
				continue;
			case 17:
				target[slot] = text;
				target = decoded;
				slot = 19;source = "";step = 18;
				continue;
			case 18:
				target[slot] = text;
				target = decoded;
				slot = 20;source = "";step = 19;
				continue;
			case 19:
				target[slot] = text;
				target = decoded;
				slot = 21;source = "";step = 20;
				continue;
			case 20:
				target[slot] = text;
				target = decoded;
				slot = 22;source = "";step = 21;
				continue;
			case 21:
				target[slot] = text;
				target = decoded;
				slot = 23;source = "";step = 22;
				continue;
			case 22:
				target[slot] = text;
				target = decoded;
				slot = 24;source = "";step = 23;
				continue;
			case 23:
				target[slot] = text;
				target = decoded;
				slot = 25;source = "";step = 24;
				continue;
			case 24:
				target[slot] = text;
				target = decoded;
				slot = 26;source = "";step = 25;
				continue;
			case 25:
				target[slot] = text;
				target = decoded;
				slot = 27;source = "";step = 26;
				continue;
			case 26:
				target[slot] = text;
				target = decoded;
				slot = 28;source = "";step = 27;
				continue;
			case 27:
				target[slot] = text;
				target = decoded;
				slot = 29;source = "";step = 28;
				continue;
			case 28:
				target[slot] = text;
				target = decoded;
				slot = 30;source = "";step = 29;
				continue;
			case 29:
				target[slot] = text;
				target = decoded;
				slot = 31;source = "";step = 30;
				continue;
			case 30:
				target[slot] = text;
				break;
			default:
				target[slot] = text;
				target = decoded;
				slot = 1;source = "";step = 0;
				continue;
			}
			break;
		}
		strings = decoded;
	}
}
