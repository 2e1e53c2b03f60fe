/*
 * Runs an iterative, multi-threaded solve for per-shot and per-receiver corrections from a picked
 * value on each trace. execute screens every trace row by time, flags, offset and azimuth,
 * counting the survivors in one pass and spreading them over threadCount ChunkWorker batches in a
 * second. It then runs iterationCount+1 rounds, each starting one WorkerThread per batch and
 * polling until all finish; every round but the last smooths and scales the shared session
 * corrections on a schedule that tightens as rounds advance. The workers' accumulators are then
 * merged, averaged by normalizeEntries and committed to the session, and per-trace results can be
 * written back to the trace table.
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
import java.util.List;

public class ShotGeometryOptimizer extends AbstractWorkerTask {
	public int threadCount = 2;
	public int iterationCount = 10;
	public double maxOffset = 12000;
	public double minOffset = 0;
	public double sectorRadius = 1000;
	public int passCount = 3;
	public boolean applyFilter = false;
	/**
	 * Name of the trace column whose value, plus timeOffset, is the per-trace time fed to the
	 * workers.
	 */
	public String valueColumn = s_decode[0];
	public double timeOffset = 0;
	public AnalysisProject session;
	
	public boolean useDistanceLimit = false;
	public double minAzimuth = 0;
	public double maxAzimuth = Math.PI/4;
	/**
	 * Requested on input, but execute clears it when the trace table lacks the target column, so
	 * later steps can rely on it.
	 */
	public boolean hasAzimuthColumn = false;
	public double maxDistance = 20000;
	public double binSize = 200;
	
	public boolean batchMode = false;
	public int batchCount = 1;
	public boolean refreshShotTable = false;
	public String projectName = "";
	public String keyColumn = "";
	public String groupColumn = "";
	public String resultColumnA = "";
	public String resultColumnB = "";
	
	
	/**
	 * Sets the task state fields inherited from AbstractWorkerTask to their starting values.
	 */
	public ShotGeometryOptimizer() {
		running = true;
		name = s_decode[1];
		completed = false;
		capacity = 512;
		enabled = true;
		dirty = false;
	}
	
	
	/**
	 * Converts each accumulator's key from a table row index to that row's value in keyColumn,
	 * divides sum and sumSecondary by count to get means (sum 30 over count 3 gives 10), copies
	 * the mean sum into result, and re-keys the map by the new key. Any exception is reported to
	 * ExceptionMonitor and null is returned, which execute stores as the session corrections.
	 */
	protected HashMap_Integers<CellAccumulator> normalizeEntries(Table_Abstract table, String keyColumn, HashMap_Integers<CellAccumulator> points) {
		try {
			HashMap_Integers<CellAccumulator> result = new HashMap_Integers<CellAccumulator>();
			int k = table.column_indexOfColumn(keyColumn);
			for(CellAccumulator p2 : points.getValues()) {
				p2.key = table.getInt(p2.key, k);
				p2.sum /= p2.count;
				p2.sumSecondary /= p2.count;
				p2.result = p2.sum;
				result.put(p2, p2.key);
			}
			return result;
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
		return null;
	}
	

	@Override
	public boolean execute(IProgressMonitor progressMonitor) {
		try {
			AppContext context = AppContext.getInstance();
			long taskStartTime = System.currentTimeMillis();
				
			// Reloads stored corrections into the session; on failure the flag is turned off, so
			// the saveCorrections calls in later rounds are skipped.
			if(refreshShotTable) {
				// Reload the shot table from the project
				try {
					DataSource2 dataSource = context.getDataStore();
					String shotS_Table = String.format(s_decode[32], projectName);
					Table_Abstract table = dataSource.loadTable(projectName, shotS_Table, 1000000);
					session.loadCorrections(s_decode[19], table, keyColumn, groupColumn, resultColumnB);
					session.loadCorrections(s_decode[18], table, keyColumn, groupColumn, resultColumnA);
				} catch(Exception ex) {
					ex.printStackTrace();
					refreshShotTable = false;
				}
			}
			
			// One extra round is added: rounds below this count update and smooth the session, and
			// the final round only runs the workers.
			int iterationCount = this.iterationCount + 1;
			ITraceTable traceTable = context.traceData().traceTable();
			int traceShotIndex = traceTable.column_indexOfColumn(s_decode[30]);
			int traceReceiverIndex = traceTable.column_indexOfColumn(s_decode[20]);
			int traceValueIndex = traceTable.column_indexOfColumn(valueColumn);
			int traceFlagIndex = traceTable.column_indexOfColumn(s_decode[14]);
			
			double updateAfter = traceTable.rowCount()*iterationCount;
			
			Table_Abstract sources = context.shotTable();
			HashMap_Integer sourcesByID = context.shotIndexMap();
			int sourceXIndex = sources.column_indexOfColumn(s_decode[7]);
			int sourceYIndex = sources.column_indexOfColumn(s_decode[26]);
			int sourceZIndex = sources.column_indexOfColumn(s_decode[3]);
			int sourceFlagIndex = sources.column_indexOfColumn(s_decode[14]);
			// -9999 marks the optional shot-ID column as absent; every use checks for an index of
			// zero or more.
			int rawShotIDIndex = -9999;
			if(sources.column_exists(s_decode[11])) {
				rawShotIDIndex = sources.column_indexOfColumn(s_decode[11]);
			}
			
			Table_Abstract receivers = context.receiverTable();
			HashMap_Integer receiversByID = context.receiverIndexMap();
			int receiverXIndex = receivers.column_indexOfColumn(s_decode[7]);
			int receiverYIndex = receivers.column_indexOfColumn(s_decode[26]);
			int receiverZIndex = receivers.column_indexOfColumn(s_decode[3]);
			int receiverFlagIndex = receivers.column_indexOfColumn(s_decode[14]);

		
			AzimuthSelector azimuthLimiter = new AzimuthSelector();
			azimuthLimiter.setLimits(minAzimuth, maxAzimuth, true);
			hasAzimuthColumn = hasAzimuthColumn && traceTable.column_exists(s_decode[25]);
				
			// Verify minimum parameter values
			maxDistance = Math.max(maxDistance, 100);
			binSize = Math.max(binSize, 100);
			
			// Optional trace column that receives the per-trace batch results
			int traceAzimuthIndex = -9999;
			if(hasAzimuthColumn) {
				traceAzimuthIndex = traceTable.column_indexOfColumn(s_decode[25]);
			}
			List<ChunkWorker> batches = new ArrayList<ChunkWorker>();
		
			// Only every batchCount-th accepted trace is used in batch mode; very large tables force it
			batchMode = batchMode && (batchCount>=2);
			if(traceTable.rowCount()>((long)2E9)) {
				batchCount = Math.max(batchCount, 1 + (int)(traceTable.rowCount()/(long)2E9));
				batchMode = true;
			}
			int acceptedCount = 0;
			int batchIndex = 0;
			ChunkWorker currentBatch = null;
			// Pass 0 counts the accepted traces, pass 1 fills the batches
			for(int samplePass=0;samplePass<=1;samplePass++) {
				acceptedCount = 0;
				int tbi = 0;
				if(samplePass==0) {
					progressMonitor.setMessage_Level1(String.format(s_decode[21]));
				}
				if(samplePass==1) {
					progressMonitor.setMessage_Level1(String.format(s_decode[28]));
				}

				for(long k=0;k<traceTable.rowCount();k++) {
					// A pause stops the row scan early; execute then returns false before any
					// rounds run.
					if(this.paused) break;
					// Clear existing values in the first pass
					if(traceAzimuthIndex>=0) {
						if(samplePass==0) {
							traceTable.putFloat(k, traceAzimuthIndex, -9999.0F);
						}
					}
					
					int traceFlag = traceTable.getInt(k, traceFlagIndex);
					int traceShotKey = sourcesByID.get(traceTable.getInt(k, traceShotIndex));
					int traceReceiverKey = receiversByID.get(traceTable.getInt(k, traceReceiverIndex));
					
					// Screen out traces that are muted
					float traceTime = traceTable.getFloat(k, traceValueIndex) + (float)timeOffset;
					// Written as a negation so that NaN times are also rejected along with
					// anything below 10.
					if(!(traceTime>=10)) continue;
					
					// Skip traces flagged in the trace, shot or receiver table
					if(traceFlag!=0) continue;
					boolean sourceFlagged = sources.getBool(traceShotKey, sourceFlagIndex);
					if(sourceFlagged) continue;
					boolean receiverFlagged = receivers.getBool(traceReceiverKey, receiverFlagIndex);
					if(receiverFlagged) continue;
					
					// Screen out traces based on distance relationship
					double shotX = sources.getDouble(traceShotKey, sourceXIndex);
					double shotY = sources.getDouble(traceShotKey, sourceYIndex);
					double shotZ = sources.getDouble(traceShotKey, sourceZIndex);
					double shotID = 0;
					if(rawShotIDIndex>=0) shotID = sources.getDouble(traceShotKey, rawShotIDIndex);
					double receiverX = receivers.getDouble(traceReceiverKey, receiverXIndex);
					double receiverY = receivers.getDouble(traceReceiverKey, receiverYIndex);
					double receiverZ = receivers.getDouble(traceReceiverKey, receiverZIndex);
					
					double distanceX = shotX-receiverX;
					double distanceY = shotY-receiverY;
					// The 1E-2 term keeps the offset above zero even when shot and receiver share
					// X and Y.
					double offset = Math.sqrt(distanceX*distanceX + distanceY*distanceY + 1E-2);
					boolean acceptTrace = true;
			
					// Azimuth is the atan2 angle of the shot-minus-receiver vector, in radians,
					// checked against minAzimuth and maxAzimuth.
					if(useDistanceLimit && (offset>0)) {
						acceptTrace = azimuthLimiter.accept(Math.atan2(distanceY, distanceX));
					}
					if(!(acceptTrace && offset>minOffset && offset<maxOffset)) continue;

					boolean addTrace = false;
					if(!batchMode) {
						addTrace = samplePass==1;
						if(samplePass==0) acceptedCount++;
					} else {
						// tbi counts only traces that passed screening, so with batchCount 3 the
						// 1st, 4th, 7th and so on are kept.
						if(tbi%batchCount==0) {
							addTrace = samplePass==1;
							if(samplePass==0) acceptedCount++;
						}
						tbi++;
					}
					// In pass 0 addTrace stays false, so currentBatch is never touched before the
					// batches exist.
					if(!addTrace) continue;

					currentBatch.addTrace(traceTime, traceShotKey, traceReceiverKey, k);
					// Move on to the next batch once the current one is full
					if(currentBatch.count>=currentBatch.picks.length) {
						batchIndex++;
						if(batchIndex<threadCount) {
							currentBatch = batches.get(batchIndex);
						}
					}
					// In pass 1 this counts traces actually added, which later sets the progress
					// total.
					acceptedCount++;
				}
				if(samplePass==0) {
					// The 20 spare slots cover the remainder of the division: 1001 traces over 2
					// threads gives 520 per batch, 1040 in all.
					int batchCapacity = 20 + acceptedCount/threadCount;
					for(int threadIndex=0;threadIndex<threadCount;threadIndex++) {
						batches.add(new ChunkWorker(this, threadIndex, session, batchCapacity));
					}
					batchIndex = 0;
					currentBatch = batches.get(batchIndex);
				}
			}
			
			if(this.paused) return false;
			System.gc();
			System.gc();
			if(this.paused) return false;
			
			// The added 1 keeps the percentage division from dividing by zero when no trace was
			// accepted.
			long progressTotal = 1L + (long)acceptedCount*iterationCount;
		
			if(session.history()!=null) {
				session.history().addWithTime(s_decode[22]);
				session.history().add(s_decode[23] + Double.toString(minOffset));
				session.history().add(s_decode[31] + Double.toString(maxOffset));
				session.history().add(s_decode[13] + Double.toString(sectorRadius));
				session.history().add(s_decode[27] + Integer.toString(threadCount));
				session.history().add(s_decode[24] + Integer.toString(passCount));
				session.history().add(s_decode[6] + valueColumn);
				if(batchMode && batchCount>1) {
					session.history().add(s_decode[10] + Integer.toString(batchCount));
				} else {
					session.history().add(s_decode[4]);		
				}
			}
			
			HashMap_Integers<CellAccumulator> sourceCounters = new HashMap_Integers<CellAccumulator>();
			HashMap_Integers<CellAccumulator> receiverCounters = new HashMap_Integers<CellAccumulator>();

			// Start the worker threads and wait for them to complete
			for(int loop=1;loop<=iterationCount;loop++) {
				if(this.paused) break;
				progressMonitor.setMessage_Level1(String.format(s_decode[8], loop, iterationCount));
				if(loop==iterationCount) progressMonitor.setMessage_Level1(String.format(s_decode[12], loop, iterationCount));

				long lastRuntimeMessage = System.currentTimeMillis();

				for(ChunkWorker batch : batches) {
					batch.iteration = loop;
					batch.iterationCount = iterationCount;
				}
				// Only non-final rounds prepare a session update and narrow percentLimit by 10 per
				// round down to a floor of 10: round 1 gives 90, rounds 9 and later give 10.
				if(loop<iterationCount) {
					session.startIteration();
					session.prepareUpdate();
					session.percentLimit = 100.0F - 10.0F*loop;
					session.percentLimit = Math.max(session.percentLimit, 10.0F);
					if(refreshShotTable) {
						session.saveCorrections(s_decode[18], s_decode[19]);
					}
				}
				
				// Fresh threads are made every round since a Java Thread can be started only once,
				// while the ChunkWorker batches persist across rounds.
				List<WorkerThread> workers = new ArrayList<WorkerThread>();
				for(ChunkWorker worker : batches) workers.add(new WorkerThread(this, worker));
				for(WorkerThread worker : workers) worker.start();
				System.out.println(s_decode[2]);
				for(WorkerThread worker : workers) {
					if(!worker.isAlive()) {
						System.out.println(s_decode[5]);
					}
				}
				boolean anyAlive = true;
				// Polls every 100 ms until no worker is alive, summing each batch's progress into
				// the percentage at most once a second.
				while(anyAlive) {
					anyAlive = false;
					for(WorkerThread worker : workers) {
						anyAlive = anyAlive || worker.isAlive();
					}
					if(anyAlive) Thread.sleep(100);
					
					// Update progress on screen while waiting for worker threads to complete
					long currentTime = System.currentTimeMillis();
					if((currentTime-lastRuntimeMessage)>1000) {
						long processedTotal = 0;
						for(ChunkWorker worker : batches) {
							processedTotal = processedTotal + worker.progress;
						}
						progressMonitor.setPercentDone(100.0*processedTotal/progressTotal);
						lastRuntimeMessage = currentTime;
					}
				}
				System.out.println(s_decode[17]);
				
				// Smooth and filter the corrections between iterations
				if(loop<iterationCount) {
					// Round 1 uses bounds 1.04/0.96, window 10 and mode 1; rounds 2 and 3 narrow
					// to 1.015/0.985 with window 8; from round 4 bounds are 1.005/0.995, blend
					// 0.25, mode 0 and the window is passCount.
					if(!this.paused) {
						float upperFactor = 1.04f;
						float lowerFactor = 0.96f;
						float blendWeight = 0.5f;
						int windowSize = 10;
						int smoothMode = 1;
						float limit = 10;
						if(loop>=2) {
							upperFactor = 1.015f;
							lowerFactor = 0.985f;
							windowSize = 8;
						}
						if(loop>=4) {
							blendWeight = 0.25f;
							upperFactor = 1.005f;
							lowerFactor = 0.995f;
							windowSize = passCount;
							smoothMode = 0;
						}
						if(loop<iterationCount) {
							session.smooth(windowSize, smoothMode, upperFactor, lowerFactor, blendWeight, iterationCount, loop, limit);
						}
						if(applyFilter) session.applyReference(session.reference());
					}
					// Corrections are scaled up by 1% after rounds 1 and 2 only.
					if(loop<=2) {
						session.scaleBy(1.01f);
					}
					if(refreshShotTable) {
						session.saveCorrections(s_decode[18], s_decode[19]);
					}
					session.refresh();
				}
				
				// Despite its name this holds the sum of each batch's score, divided by the batch
				// count only when logged.
				double averagePassTime = 0;
				for(ChunkWorker batch : batches) {
					averagePassTime = averagePassTime + batch.score;
				}
				if(session.history()!=null) {
					String message = String.format(s_decode[29], loop, averagePassTime/batches.size());
					session.history().addWithTimeNoSpace(message);
				}
				session.refresh();
			}
			session.finish();

			if(!this.paused) {
				// Combine worker thread results into accumulators after all passes
				for(ChunkWorker batch : batches) {
					batch.collect(receiverCounters, batch.receiverAccumulators);
					batch.collect(sourceCounters, batch.shotAccumulators);
				}
				// Use the results of the worker threads for the shared solution
				session.shotCorrections = normalizeEntries(sources, s_decode[30], sourceCounters);
				session.receiverCorrections = normalizeEntries(receivers, s_decode[20], receiverCounters);
				session.applyReference(session.reference());
				session.commit();
			}
			
			// Write the per-trace batch results to the trace table
			if(!this.paused && hasAzimuthColumn) {
				try {
					for(ChunkWorker batch : batches) {
						for(int j=0;j<batch.count;j++) {
							traceTable.putFloat(batch.traceRows[j], traceAzimuthIndex, batch.results.getInt(j, batch.valueColumn));
						}
					}
					traceTable.saveCurrentSection();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			
			// Without a history log there is nothing to finish, so the run still counts as
			// successful.
			if(session.history()==null) return true;
			if(!this.paused) {
				session.history().add(s_decode[9]);
				// Elapsed milliseconds are turned into whole seconds for the run-time message.
				String message = Tools_Strings.runTimeMessage((int)(System.currentTimeMillis()-taskStartTime)/1000);
				session.history().add(s_decode[16] + message);
			} else {
				session.history().add(s_decode[15]);
			}
			session.history().save();
			return true;
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return false;
		}
	}
	
	
	/**
	 * Holds 33 strings built once at class load and used as column names, progress messages and
	 * history text.
	 */
	private static final String[] s_decode;

	// Decodes the string table
	static {
		String[] destination = new String[33];
		// Each character is XORed with one of five fixed keys picked by its position modulo 5, and
		// the result is interned.
		for (int activeLine = 0; activeLine < destination.length; activeLine++) {
			char[] chars = "".toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 41;
					break;
				case 1:
					key = 79;
					break;
				case 2:
					key = 30;
					break;
				case 3:
					key = 107;
					break;
				default:
					key = 114;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			destination[activeLine] = new String(chars).intern();
		}
		s_decode = destination;
	}
}
