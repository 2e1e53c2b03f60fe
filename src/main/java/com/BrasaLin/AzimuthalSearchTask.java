/*
 * Selects traces from the survey trace table and runs a multi-threaded iterative search that
 * yields per-shot and per-receiver corrections in the project. A single scan keeps traces that
 * pass the flag checks, the value threshold, the horizontal distance window and, optionally, an
 * azimuth window, and can keep only every chunkCount-th of them. Kept rows are dealt out in order
 * to one ChunkWorker per thread. Each epoch starts fresh WorkerThreads and polls until all have
 * finished. Between epochs the project is smoothed and refreshed, and at the end the workers'
 * accumulators are merged, averaged and committed.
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

public class AzimuthalSearchTask extends WorkerActionBase {
				
	/**
	 * Number of ChunkWorker tasks and threads per epoch; it also divides the trace count when
	 * sizing tasks, so zero throws there and execute returns false through its outer handler.
	 */
	public int threadCount          = 2;
	/**
	 * Number of update epochs; execute runs one more, and that last epoch only runs the workers
	 * and logs its score, with no smoothing.
	 */
	public int iterations           = 10;
	/**
	 * Exclusive bounds on the computed shot-receiver horizontal distance.
	 */
	public double maxRange          = 12000.0;
	public double minRange          = 0;	
	public double searchRadius      = 1000.0;
	/**
	 * Becomes the smoothing pass count from epoch 4 onward, and is written to the history.
	 */
	public int sampleSize           = 3;
	public boolean smoothing        = false;
		
	/**
	 * Names the trace column whose per-trace value, plus offset, is passed to the workers.
	 */
	public String columnName          = strings8[32];
	/**
	 * Added to every trace value before the 20 threshold; for example a value of 15 with offset 10
	 * gives 25 and is kept.
	 */
	public double offset              = 0;
		
	public AnalysisProject project;	
	/**
	 * When true, the horizontal bearing must also pass the AzimuthSelector set up from azimuth and
	 * azimuthRange.
	 */
	public boolean useLimit    = false;
		
	public double azimuth      = 0.0;
	public double azimuthRange = Math.PI / 4.0;
	/**
	 * Cleared in execute if the trace table lacks the needed column; when set, worker results are
	 * written back to that column.
	 */
	public boolean useAzimuth  = false;
	public double gridWidth    = 20000.0;
	public double gridHeight   = 200.0;
	
	/**
	 * Decimates kept traces; it only takes effect with chunkCount of at least 2, and it is forced
	 * on for very large tables.
	 */
	public boolean autoSplit = false;
	public int chunkCount    = 1;
	
	/**
	 * Loads corrections from tableName before the run and saves them during the epochs; it is
	 * reset to false if loading fails.
	 */
	public boolean useDatabase = false;
	public String tableName    = "";
	public String keyColumn    = "";
	public String groupColumn  = "";
	public String valueColumnA = "";
	public String valueColumnB = "";
		
    /**
     * Turns accumulators keyed by table row into accumulators keyed by the int in columnName of
     * that row, and averages their sums in place; for example sum 12 over count 4 gives result 3.
     * The exception is reported and null is returned if any step fails.
     */
    protected HashMap_Integers<CellAccumulator> remapValues(Table_Abstract table, String columnName, HashMap_Integers<CellAccumulator> values) {
    	try {
            HashMap_Integers<CellAccumulator> shotMapping = new HashMap_Integers<CellAccumulator>();
            int col = table.column_indexOfColumn(columnName);
            for (CellAccumulator sample : values.getValues()) {
                sample.key = table.getInt(sample.key, col);
                sample.sum /= sample.count;
                sample.sumSecondary /= sample.count;
                sample.result = sample.sum;
                shotMapping.put(sample, sample.key);          	
            }
            return shotMapping;
    	} catch (Exception e) {
    		ExceptionMonitor.add(e);
    		return null;
    	}
    }

    @Override
	public boolean execute(IProgressMonitor progressMonitor) {		
		try {
			AppContext app = AppContext.getInstance();
			
			long startTime = System.currentTimeMillis();
						
			if (useDatabase) {
				try {
					DataSource2 ds2 = app.database();
					String sql = String.format(strings8[29], tableName);				
					Table_Abstract table = ds2.queryTable(tableName, sql, 1000000);	
					// Errors here only print and disable database use, so the run goes on without
					// loaded corrections.
					project.loadCorrections(strings8[4], table, keyColumn, groupColumn, valueColumnB);
					project.loadCorrections(strings8[3], table, keyColumn, groupColumn, valueColumnA);
				} catch (Exception e) {
					e.printStackTrace();
					useDatabase = false;
				}
			}
						
			// The local copy shadows the field and adds the report-only final epoch.
			int iterations = this.iterations + 1;
			
			ITraceTable traceTable = app.getSurvey().traceTable();	
			int traceShotCol       = traceTable.column_indexOfColumn(strings8[2]);
			int traceGroupCol      = traceTable.column_indexOfColumn(strings8[21]);
			int traceNameCol       = traceTable.column_indexOfColumn(columnName);
			int traceOffsetCol     = traceTable.column_indexOfColumn(strings8[9]);
			
			double n               = iterations * traceTable.rowCount();
			double v               = 0;
			
			Table_Abstract shotTable = app.shotTable();		
			HashMap_Integer shotIndex  = app.shotIndexMap();
			int shotCol              = shotTable.column_indexOfColumn(strings8[8]);
			int shotXCol             = shotTable.column_indexOfColumn(strings8[19]);
			int shotYCol             = shotTable.column_indexOfColumn(strings8[20]);
			int shotOffsetCol        = shotTable.column_indexOfColumn(strings8[9]);
			// -9999 marks an absent column; later checks test for >= 0.
			int shotZCol             = -9999;
			if (shotTable.column_exists(strings8[0])) {
				shotZCol = shotTable.column_indexOfColumn(strings8[0]);
			}
			
			Table_Abstract receiverTable = app.receiverTable();
			HashMap_Integer receiverIndex  = app.receiverIndexMap();
			int recvCol              = receiverTable.column_indexOfColumn(strings8[8]);
			int recvXCol             = receiverTable.column_indexOfColumn(strings8[19]);
			int recvYCol             = receiverTable.column_indexOfColumn(strings8[20]);
			int recvOffsetCol        = receiverTable.column_indexOfColumn(strings8[9]);
			
			AzimuthSelector selector = new AzimuthSelector();
			// With useAzimuth false, recvAzCol stays -9999, so no trace value is reset or written
			// back.
			selector.setLimits(azimuth, azimuthRange, true);
			useAzimuth = useAzimuth && (traceTable.column_exists(strings8[28]));
			
			gridWidth  = Math.max(gridWidth, 100);
			gridHeight = Math.max(gridHeight, 100);			
			
			int recvAzCol = -9999;
			if (useAzimuth) {
				recvAzCol = traceTable.column_indexOfColumn(strings8[28]);
			}
			progressMonitor.setMessage_Level1(String.format(strings8[11]));
			
			autoSplit = autoSplit && chunkCount >= 2;
			
			int traceIndex           = 0;
			// counts accepted traces while splitting into chunks
			int candidateCount       = 0;
			// The traces array is int-indexed. Above 2,000,000,000 rows, splitting is forced with
			// enough chunks: for 5,000,000,000 rows chunkCount becomes at least 3 and the array
			// holds 1,666,666,666 entries.
			int maxTraceCount        = (int)traceTable.rowCount();
			if (traceTable.rowCount() > 2000000000L) {
				chunkCount = Math.max(chunkCount, (1 + (int)(traceTable.rowCount() / 2000000000L)));
				autoSplit = true;
				maxTraceCount = (int)(traceTable.rowCount() / (long)chunkCount);
				
			}
			long[] traces = new long[maxTraceCount];
			
			for (long traceRow = 0; (traceRow < traceTable.rowCount()) && !cancelled; traceRow++) {
				// Each scanned row is reset first, so rows that get no worker result keep -9999.
				if (recvAzCol >= 0) {
					traceTable.putFloat(traceRow, recvAzCol, -9999);
				}
				
				int traceFlag = traceTable.getInt(traceRow, traceOffsetCol); 			
				int shotIndexA = shotIndex.get(traceTable.getInt(traceRow, traceShotCol));
				int recvIndexA = receiverIndex.get(traceTable.getInt(traceRow, traceGroupCol));
				float offsetTrace = traceTable.getFloat(traceRow, traceNameCol) + (float)offset;
								
				// A nonzero trace flag or a value under 20 excludes the trace before any lookup in
				// the shot or receiver table.
				if ((offsetTrace >= 20) && (traceFlag == 0)) {
					// A true flag on either the shot or the receiver row rejects the trace.
					boolean goodTrace = !shotTable.getBool(shotIndexA, shotOffsetCol);
					if (goodTrace) {
						goodTrace = !receiverTable.getBool(recvIndexA, recvOffsetCol);
						if (goodTrace) { 
							double sx = shotTable.getDouble(shotIndexA, shotCol);
							double sy = shotTable.getDouble(shotIndexA, shotXCol);
							double sz = shotTable.getDouble(shotIndexA, shotYCol);
							double sh = 0.0;
							if (shotZCol >= 0) {
								sh = shotTable.getDouble(shotIndexA, shotZCol);
							}
							double rx = receiverTable.getDouble(recvIndexA, recvCol);
							double ry = receiverTable.getDouble(recvIndexA, recvXCol);
							double rz = receiverTable.getDouble(recvIndexA, recvYCol);
													
							double dx = sx - rx;
							double dy = sy - ry;
							
							// The 0.01 term keeps the distance at least 0.1, so coincident
							// positions still give a positive value and a defined bearing check.
							double offset = Math.sqrt(dx * dx + dy * dy + 0.01);						
							goodTrace = true;
							if (useLimit && (offset > 0)) {				
								// The bearing is atan2 of the shot-minus-receiver difference, in
								// radians.
								goodTrace = selector.accept(Math.atan2(dy, dx));
							}					
							
							// Once the array is full, later candidates are dropped silently, and
							// in split mode the candidate counter also stops advancing.
							if ((traceIndex < maxTraceCount) && goodTrace && (offset > minRange) && (offset < maxRange)) {
								if (autoSplit) {
									// keep every chunkCount-th accepted trace
									if ((candidateCount % chunkCount) == 0) {
										traces[traceIndex] = traceRow;
										traceIndex++;
									}
									candidateCount++;
								} else {
									traces[traceIndex] = traceRow;
									traceIndex++;
								}
							}
						}
					}
				}
			}		    
			
			if (cancelled) {
				return false;
			}
			
			ArrayList<ChunkWorker> tasks = new ArrayList<ChunkWorker>();
			// For 1000 kept traces and 2 threads, each task gets capacity 520. Traces go in order
			// to one task until it is full, then move on to the next.
			int taskCapacity = 20 + traceIndex / threadCount;
			for (int i = 0; i < threadCount; i++) {
				tasks.add(new ChunkWorker(this, i, project, taskCapacity));
			}
			int taskIndex = 0;
			ChunkWorker currentTask = tasks.get(taskIndex);
			
		    progressMonitor.setMessage_Level1(String.format(strings8[27]));
		    
			for (int i = 0; (i < traceIndex) && !cancelled; i++) {
				long traceRow = traces[i];
				int shotIndexA = shotIndex.get(traceTable.getInt(traceRow, traceShotCol));
				int recvIndexA = receiverIndex.get(traceTable.getInt(traceRow, traceGroupCol));
				float offsetTrace = traceTable.getFloat(traceRow, traceNameCol) + (float)offset;
				currentTask.addTrace(offsetTrace, shotIndexA, recvIndexA, traceRow);
				if (currentTask.count >= currentTask.picks.length) {
					taskIndex++;
					if (taskIndex < threadCount) {
						currentTask = tasks.get(taskIndex);
					}
				}
			}
		    		    		    
			System.gc();
			System.gc();
			
			if (cancelled) {
				return false;
			}

			// Denominator for the progress percentage; the +1 keeps it nonzero when no trace was
			// kept.
			long jobCount = (long)traceIndex * iterations + 1;

			History history = project.history();
			if (history != null) {
				project.history().addWithTime(strings8[16]);			
				project.history().add(strings8[26] + Double.toString(minRange));				
				project.history().add(strings8[17] + Double.toString(maxRange));				
				project.history().add(strings8[10]  + Double.toString(searchRadius));				
				project.history().add(strings8[22]  + Integer.toString(threadCount));				
				project.history().add(strings8[6]  + Integer.toString(sampleSize));
							
				project.history().add(strings8[5] + columnName);
				if (!autoSplit || chunkCount <= 1) {
					project.history().add(strings8[25]);
				} else {
					project.history().add(strings8[1] + Integer.toString(chunkCount));
				}
			}
			
			HashMap_Integers<CellAccumulator> shotMapping = new HashMap_Integers<CellAccumulator>();
			HashMap_Integers<CellAccumulator> receiverMapping = new HashMap_Integers<CellAccumulator>();
			
			for (int epoch = 1; epoch <= iterations; epoch++) {
				if (!cancelled) {					
					progressMonitor.setMessage_Level1(String.format(strings8[24], epoch, iterations));
					if (epoch == iterations) {
						progressMonitor.setMessage_Level1(String.format(strings8[15], epoch, iterations));
					
					}
					long t0 = System.currentTimeMillis();
			
					for (ChunkWorker task : tasks) {
						task.iteration = epoch;
						task.iterationCount = iterations;	
					}					
					
					// Only update epochs reset the project for a pass. The percentage limit drops
					// by 10 per epoch with a floor of 10: epoch 1 gives 90, epochs 9 and later
					// give 10.
					if (epoch < iterations) {
						project.startIteration();
						project.prepareUpdate();
						project.percentLimit = 100.0f - 10.0f * (float)epoch;
						project.percentLimit = Math.max(project.percentLimit, 10.0f);
						
						if (useDatabase) {
							project.saveCorrections(strings8[3], strings8[4]);
						}							
					}
				
					// New threads are built each epoch because a finished Thread cannot be started
					// again.
					ArrayList<WorkerThread> threads = new ArrayList<WorkerThread>();
					for (ChunkWorker task : tasks) {				
						threads.add(new WorkerThread(this, task));
					}
		
					for (WorkerThread thread : threads) {
						thread.start();
					}	  
					System.out.println(strings8[12]);			
					
					boolean threadsRunning = true;
					for (WorkerThread thread : threads) {
						if (!thread.isAlive()) {
							System.out.println(strings8[14]);					
						}					
					}
					// Polls every 100 ms until no thread is alive, and reports summed task
					// progress at most once per second.
					while (threadsRunning) {
						threadsRunning = false;
						for (WorkerThread thread : threads) {
							if ((!threadsRunning) && thread.isAlive()) {
								threadsRunning = true;
							}
						}
						if (threadsRunning) {
							Thread.sleep(100);
						}
						

						long t2 = System.currentTimeMillis();
						if ((t2 - t0) > 1000) {
							t0 = t2;
							
							long progressTotal = 0;
							for (ChunkWorker task : tasks) {
								progressTotal += task.progress;
							}
							
							progressMonitor.setPercentDone(100.0 * progressTotal / jobCount);
						}
					}
					System.out.println(strings8[23]);	
					
					if (epoch < iterations) {			
						if (!cancelled) {
							// Smoothing tightens by epoch: epoch 1 uses factors 1.04 and 0.96 with
							// 10 passes in mode 1, epochs 2 and 3 use 1.015 and 0.985 with 8
							// passes, and epoch 4 onward uses 1.005 and 0.995 with sampleSize
							// passes in mode 0.
							float upperFactor = 1.04f;
							float lowerFactor = 0.96f;
							float blend = 0.5f;
							int passes = 10;
							int mode = 1;
							float limit = 10.0f;
							if (epoch >= 2) {
								upperFactor = 1.015f;
								lowerFactor = 0.985f;
								passes = 8;
							}
							if (epoch >= 4) {
								blend = 0.5f;
								upperFactor = 1.005f;
								lowerFactor = 0.995f;
								passes = sampleSize;
								mode = 0;
							}
							if (epoch < iterations) {
								project.smooth(passes, mode, upperFactor, lowerFactor, blend, iterations, epoch, limit);
							}
							if (smoothing) {
								project.applyReference(project.reference());
							}
						}
						// A 1.01 scale is applied only after epochs 1 and 2, even when cancelled.
						if (epoch <= 2) {
							project.scaleBy(1.01f);
						}
						
						if (useDatabase) {
							project.saveCorrections(strings8[3], strings8[4]);
						}						
						
						project.refresh();						
					}
							
					// The logged score is the mean of the task scores.
					double s = 0;
					for (ChunkWorker task : tasks) {				
						s += task.score;					
					}
					
					if (project.history() != null) {
						String txt = String.format(strings8[13], epoch, s / tasks.size());
						project.history().addWithTimeNoSpace(txt);						
					}
					project.refresh();			
				}
			}				
			// finish runs even after a cancel, but the corrections are only merged and committed
			// when not cancelled.
			project.finish();			
			
			if (!cancelled) {
				for (ChunkWorker task : tasks) {
					// Merges every task's per-receiver and per-shot accumulators into shared maps
					// keyed by row before remapValues converts them.
					task.collect(receiverMapping, task.receiverAccumulators);
					task.collect(shotMapping, task.shotAccumulators);							
				}
				project.shotCorrections = remapValues(shotTable, strings8[2], shotMapping);
				project.receiverCorrections = remapValues(receiverTable, strings8[21], receiverMapping);
				project.applyReference(project.reference());
				project.commit();
			}
						
			if (!cancelled) {
				if (useAzimuth) {
					try {
						for (int i = 0; i < tasks.size(); i++) {
							ChunkWorker task = tasks.get(i);
							for (int j = 0; j < task.results.rowCount(); j++) {
								// The trace row is rebuilt as section times 1,000,000 plus row;
								// for example section 3, row 42 gives row 3,000,042. The int
								// result is stored as a float.
								traceTable.putFloat(task.results.getInt(j, task.sectionColumn) * 1000000L + task.results.getInt(j, task.rowColumn), recvAzCol, task.results.getInt(j, task.valueColumn));
							}			
						}
						traceTable.saveCurrentSection();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			if (project.history() != null) {
				if (!cancelled) {
					project.history().add(strings8[30]);
					// Elapsed milliseconds are converted to whole seconds for the message.
					String runtime = Tools_Strings.runTimeMessage((int)(System.currentTimeMillis() - startTime) / 1000);
					project.history().add(strings8[7] + runtime);
				} else {					 
					project.history().add(strings8[18]); 				
				}
				project.history().save();							
			}
			return true;
		} catch(Exception e) {
			ExceptionMonitor.add(e);
		}
		return false;
	}
	/**
	 * Holds the 33 text entries that the code above reads by index.
	 */
	private static final String[] strings8;

    // decodes the string table
    static {
        String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[33];
        // Each character is XORed with a key that cycles through five fixed values by position
        // modulo 5, and each result is interned.
        for (int index = 0; index < decoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0: {
                        key = 1;
                        break;
                    }
                    case 1: {
                        key = 24;
                        break;
                    }
                    case 2: {
                        key = 92;
                        break;
                    }
                    case 3: {
                        key = 31;
                        break;
                    }
                    default: {
                        key = 35;
                    }
                }
                chars[pos] = (char)(chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings8 = decoded;
    }

    /**
     * Sets the worker state flags and the size limit, and takes the task name from the string
     * table.
     */
    public AzimuthalSearchTask() {
        super();
        int flag = ExceptionMonitor.a;
        this.started = true;
        this.name = strings8[31];
        this.running = false;
        this.sizeLimit = 512;
        this.enabled = true;
        this.visible = false;
        if (flag != 0) {
            AppContext.stateFlag = !AppContext.stateFlag;
        }
    }

}
