/*
 * Runs an iterative, multi-threaded search over the rows of the project trace table, pairing each
 * trace with the coordinates of its shot and receiver. A first pass counts the traces that pass
 * the amplitude, use-flag, exclusion, azimuth and distance filters, and that count sizes each
 * worker's share. A second pass hands the same traces to SearchWorker instances in consecutive
 * chunks. Then, for each step, one WorkerThread per worker runs and is polled until all finish,
 * and the shared ProjectSession report is refined, scaled and refreshed between steps. At the end
 * the per-worker shot and receiver values are collected, normalized into the report's point maps,
 * optionally written back to an azimuth column, and logged to the report history.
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
 * The public fields are the settings that execute reads. execute rewrites useAzimuthColumn,
 * maxWidth, maxHeight, splitWork, partitions and exportResults itself, so running the same
 * instance again starts from the adjusted values.
 */
public class TraceAnalysisTask extends AbstractWorkerTask
{
	/**
	 * Number of SearchWorker instances and threads. It is also the integer divisor when workloads
	 * are sized, so it must be at least 1.
	 */
	public int threadCount = 1;
	/**
	 * execute runs this many refining steps plus one final step that skips preparation and
	 * refinement.
	 */
	public int stepCount = 10;
	public double maxDistance = 12000;
	public double minDistance = 0.0;
	public double searchRadius = 1000.0;
	public int precision = 3;
	public boolean smoothOutput = false;
	public String valueColumn = lookupStrings[1];
	public double valueOffset = 0.0;
	public ProjectSession report;
	public boolean filterByRange = false;
	/**
	 * Azimuth limits in radians, handed to AzimuthSelector and applied only when filterByRange is
	 * set.
	 */
	public double minAzimuth = 0.0;
	public double maxAzimuth = Math.PI / 4.0;
	public boolean useAzimuthColumn = false;
	/**
	 * execute raises both limits to at least 100 before any worker is built.
	 */
	public double maxWidth = 20000;
	public double maxHeight = 200;
	public boolean splitWork = false;
	public int partitions = 1;
	public boolean exportResults = false;
	public String tableName = "";
	public String sourceName = "";
	public String targetName = "";
	public String auxName = "";
	public String label = "";

	public TraceAnalysisTask()
	{
		this.configurable = true;
		this.name = lookupStrings[0];
		this.completed = false;
		this.capacity = 512;
		this.enabled = true;
		this.dirty = false;
	}
		
	/**
	 * Mutates each point in place: its id (a row index) is replaced by the int from the named
	 * column, value and auxValue are divided by weight, and the averaged value is copied into
	 * baseValue. A zero weight gives infinite or NaN averages. On any exception the error is
	 * logged and null is returned.
	 */
	protected HashMap_Integers<WeightedPoint> normalizeEntries(Table_Abstract table, String columnName, HashMap_Integers<WeightedPoint> array)
	{
		try
		{
			HashMap_Integers<WeightedPoint> norm = new HashMap_Integers<>();
			int index = table.column_indexOfColumn(columnName);
			// The raw cast reinterprets the value list as WeightedPoint elements.
			for (WeightedPoint wp : (ArrayList<WeightedPoint>) (ArrayList) array.getValues())
			{
				wp.id = table.getInt(wp.id, index);
				wp.value /= wp.weight;
				wp.auxValue /= wp.weight;
				wp.baseValue = wp.value;
				
				norm.put(wp, wp.id);
			}
			
			return norm;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			return null;
		}
	}

	@Override	
	public boolean execute(IProgressMonitor monitor)
	{
		try
		{
			AppContext appContext = AppContext.current();
			long startTime = System.currentTimeMillis();
			// If loading or binding fails, exportResults is switched off so that the later
			// updateTables calls are skipped.
			if (exportResults)
			{
				try
				{
					DataSource2 dataSource = appContext.getDataSource();
					String queryValue = String.format(lookupStrings[20], tableName);
					Table_Abstract shotTable = dataSource.loadTable(tableName, queryValue, 1000000);
					
					report.bindTable(lookupStrings[13], shotTable, sourceName, targetName, label);
					report.bindTable(lookupStrings[6], shotTable, sourceName, targetName, auxName);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					exportResults = false;
				}
			}
			
			// This local shadows the field and adds the final step. For example, a setting of 10
			// runs steps 1 to 11, and only steps 1 to 10 refine.
			int stepCount = this.stepCount + 1;

			ProjectData projectData = appContext.getProjectData();
			ITraceTable externalTraceTable = projectData.traceTable();
			
			int sourceIndexIndex = externalTraceTable.column_indexOfColumn(lookupStrings[21]);
			int receiverIndexIndex = externalTraceTable.column_indexOfColumn(lookupStrings[24]);
			int ampIndex = externalTraceTable.column_indexOfColumn(this.valueColumn);
			int useIndexIndex = externalTraceTable.column_indexOfColumn(lookupStrings[16]);
			double traceTableTotal = (stepCount) * externalTraceTable.rowCount();
			double traceTraceCount = 0.0;
			
			Table_Abstract shotTable = appContext.shotTable(); 
			HashMap_Integer shotIds = appContext.getShotIndex();
			int shotX = shotTable.column_indexOfColumn(lookupStrings[14]);
			int shotY = shotTable.column_indexOfColumn(lookupStrings[23]);
			int shotZ = shotTable.column_indexOfColumn(lookupStrings[7]);
			int shotU = shotTable.column_indexOfColumn(lookupStrings[16]);
			// -9999 marks an absent column. The height is read only when a real index was found.
			int shotHeight = -9999;
			if (shotTable.column_exists(lookupStrings[3]))
			{
				shotHeight = shotTable.column_indexOfColumn(lookupStrings[3]);
			}

			Table_Abstract receiverTable = appContext.receiverTable(); 
			HashMap_Integer recvIds = appContext.getReceiverIndex();
			int recvX = receiverTable.column_indexOfColumn(lookupStrings[14]);
			int recvY = receiverTable.column_indexOfColumn(lookupStrings[23]);
			int recvZ = receiverTable.column_indexOfColumn(lookupStrings[7]);
			int recvU = receiverTable.column_indexOfColumn(lookupStrings[16]);
			AzimuthSelector selector = new AzimuthSelector();
			selector.setLimits(minAzimuth, maxAzimuth, true);
			// The azimuth column is used only when it was requested and the trace table actually
			// has it.
			this.useAzimuthColumn = this.useAzimuthColumn && externalTraceTable.column_exists(lookupStrings[27]);
			this.maxWidth = Math.max(this.maxWidth, 100);
			this.maxHeight = Math.max(this.maxHeight, 100);
			int azimuthColumn = -9999;
			if (useAzimuthColumn)
			{
				azimuthColumn = externalTraceTable.column_indexOfColumn(lookupStrings[27]);
			}
			
			ArrayList<SearchWorker> workers = new ArrayList<SearchWorker>();
			// Splitting needs at least two partitions.
			this.splitWork = splitWork && (partitions >= 2);
			long maxRows = 2000000000;
			// Very large tables force splitting. For example, 5,000,000,000 rows give splitCount 1
			// + 2 = 3, so partitions becomes at least 3.
			if (externalTraceTable.rowCount() > maxRows)
			{
				int splitCount = 1 + (int)(externalTraceTable.rowCount() / maxRows);
				this.partitions = Math.max(this.partitions, splitCount);
				this.splitWork = true;
			}
			
			int workerIndex = 0;
			SearchWorker worker = null;
			int workloadPosition = 0;
			int workloadSplit = 0;
			// Traces at or beyond a quarter of maxDistance are the ones thinned by partition. With
			// the default 12000 that is 3000.
			final double MAX_DISTANCE_SPLIT_THRESHOLD = maxDistance / 4.0;
			int maxRowCount = 0;
			// Pass 0 counts the usable traces, pass 1 hands them to the workers
			for (int firstOfSplit = 0; firstOfSplit <= 1; ++firstOfSplit)
			{
				maxRowCount = 0;
				int farTraceIndex = 0;
				
				if (firstOfSplit == 0)
				{
					monitor.setMessage_Level1(String.format(lookupStrings[5]));
				}
				
				if (firstOfSplit == 1)
				{
					monitor.setMessage_Level1(String.format(lookupStrings[29]));
				}

				for (long traceTableIndex = 0; traceTableIndex < externalTraceTable.rowCount(); ++traceTableIndex)
				{
					if (this.paused)
					{
						break;
					}

					if (azimuthColumn >= 0)
					{
						if (firstOfSplit == 0)
						{
							// Every row's azimuth is reset in pass 0, including rows filtered out
							// below. Only rows a worker handles receive a value at the end.
							externalTraceTable.putFloat(traceTableIndex, azimuthColumn, -9999);
						}
					}
					
					int sourcePoint = externalTraceTable.getInt(traceTableIndex, sourceIndexIndex);
					int receiverPoint = externalTraceTable.getInt(traceTableIndex, receiverIndexIndex);
					int useFlag = externalTraceTable.getInt(traceTableIndex, useIndexIndex);
					if (shotIds.containsKey(sourcePoint) && recvIds.containsKey(receiverPoint))
					{
						int shotIndex = shotIds.get(sourcePoint);
						int recvIndex = recvIds.get(receiverPoint);
						float amplitude = externalTraceTable.getFloat(traceTableIndex, ampIndex) + (float)this.valueOffset;
						
						// Skip weak traces and traces excluded in the trace table
						if (!(amplitude >= 10.0f) || (useFlag != 0))
						{
							continue;
						}
						
						// Skip traces whose shot or receiver is excluded
						if (shotTable.getBool(shotIndex, shotU) || receiverTable.getBool(recvIndex, recvU))
						{
							continue;
						}
						
						double x = shotTable.getDouble(shotIndex, shotX);
						double y = shotTable.getDouble(shotIndex, shotY);
						double z = shotTable.getDouble(shotIndex, shotZ);
						
						double height = 0;
						if (shotHeight >= 0)
						{
							height = shotTable.getDouble(shotIndex, shotHeight);
						}
						
						double sx = receiverTable.getDouble(recvIndex, recvX);
						double sy = receiverTable.getDouble(recvIndex, recvY);
						double sz = receiverTable.getDouble(recvIndex, recvZ);
						
						// Use or ignore
						double distance = Math.sqrt((x - sx) * (x - sx) + (y - sy) * (y - sy) + 0.01);
						boolean use = true;
						if (filterByRange)
						{
							if (distance > 0)
							{
								// This is the direction from receiver to shot, in radians within
								// (-pi, pi].
								double azimuth = Math.atan2(y - sy, x - sx);
								use = selector.accept(azimuth);
							}
						}
						
						if (use)
						{
							// Both bounds are strict, so a trace exactly at minDistance or
							// maxDistance is dropped.
							use = (distance > this.minDistance) && (distance < this.maxDistance);
						}
						
						if (!use)
						{
							continue;
						}
												
						boolean thisRecordAdded = false;
						if (splitWork && (distance >= MAX_DISTANCE_SPLIT_THRESHOLD))
						{
							// Distant traces are spread over the partitions
							if ((farTraceIndex % partitions) == 0)
							{
								// Nothing is added in pass 0, so the still-null worker is never
								// touched there.
								thisRecordAdded = (firstOfSplit == 1);
								if (firstOfSplit == 0)
								{
									++maxRowCount;
								}
							}
							
							++farTraceIndex;
						}
						else
						{
							thisRecordAdded = (firstOfSplit == 1);
							if (firstOfSplit == 0)
							{
								++maxRowCount;
							}
						}
						
						if (!thisRecordAdded)
						{
							continue;
						}

						worker.addTrace(amplitude, shotIndex, recvIndex, traceTableIndex);
						workloadPosition++;
						// Once a worker holds workloadSplit traces it is flushed and the next
						// worker takes over. Past the last worker, the current one keeps receiving
						// traces.
						if (workloadPosition >= workloadSplit)
						{
							worker.flush();
							workerIndex++;
							if (workerIndex < this.threadCount)
							{
								worker = workers.get(workerIndex);
							}
							
							workloadPosition = 0;
						}
						
						maxRowCount++;
					}
				}

				// This flushes the last, partly filled chunk.
				if ((firstOfSplit == 1) && (workloadPosition >= 1))
				{
					worker.flush();
				}

				if (firstOfSplit == 0)
				{
					// The 20 extra slots give each worker slack. For example, 1000 counted traces
					// and 4 threads give 20 + 250 = 270 per worker.
					workloadSplit = 20 + (maxRowCount / this.threadCount);
				}

				if (firstOfSplit == 0)
				{
					for (int traceIndex = 0; traceIndex < this.threadCount; ++traceIndex)
					{
						workers.add(new SearchWorker(this, traceIndex, this.report, workloadSplit));
					}

					workerIndex = 0;
					worker = workers.get(workerIndex);
				}
			}
			
			if (this.paused)
			{
				return false;
			}

			System.gc();
			System.gc();
			if (this.paused)
			{
				return false;
			}
				
			// This is the denominator for percent done. The long multiplication avoids int
			// overflow, and the leading 1 keeps it above zero. For example, 1000 rows and 11 steps
			// give 11001.
			long totalPossible = 1L + (long)maxRowCount * stepCount;

			if (this.report.getHistory() != null)
			{
				this.report.getHistory().addWithTime(lookupStrings[2]);
				this.report.getHistory().add(lookupStrings[12] + Double.toString(this.minDistance));
				this.report.getHistory().add(lookupStrings[26] + Double.toString(this.maxDistance));
				this.report.getHistory().add(lookupStrings[28] + Double.toString(this.searchRadius));

				this.report.getHistory().add(lookupStrings[10] + Integer.toString(this.threadCount));
				this.report.getHistory().add(lookupStrings[17] + Integer.toString(this.precision));
				this.report.getHistory().add(lookupStrings[19] + this.valueColumn);
				if (splitWork && (partitions > 1))
				{
					this.report.getHistory().add(lookupStrings[9] + Integer.toString(this.partitions));
				}
				else
				{
					this.report.getHistory().add(lookupStrings[18]);
				}
			}
			
			// These maps are filled from the workers only after all steps finish.
			HashMap_Integers<WeightedPoint> sxs = new HashMap_Integers<>();
			HashMap_Integers<WeightedPoint> rxs = new HashMap_Integers<>();
			
			for (int step = 1; step <= stepCount; ++step)
			{
				if (this.paused)
				{
					break;
				}
				
				monitor.setMessage_Level1(String.format(lookupStrings[25], step, stepCount));
				if (step == stepCount)
				{
					monitor.setMessage_Level1(String.format(lookupStrings[15], step, stepCount));
				}
				
				this.report.beginStep();

				long then = System.currentTimeMillis();									
				for (SearchWorker searchWorker : workers)
				{
					// Workers must see the current step before their threads start.
					searchWorker.step = step;
					searchWorker.stepCount = stepCount;
				}

				if (step < stepCount)
				{
					this.report.prepareStep();

					// The weight falls by 10 per step with a floor of 10. Step 3 gives 70, and
					// step 9 onward gives 10.
					this.report.stepWeight = (100.0f - (10.0f * step));
					this.report.stepWeight = Math.max(this.report.stepWeight, 10.0f);

					if (exportResults)
					{
						this.report.updateTables(lookupStrings[6], lookupStrings[13]);
					}
				}
								
				// New threads are built each step because a Java Thread can be started only once.
				ArrayList<WorkerThread> threads = new ArrayList<>();
				for (SearchWorker searchWorker : workers)
				{
					WorkerThread wThread = new WorkerThread(this, searchWorker);
					threads.add(wThread);
				}

				for (WorkerThread thread : threads)
				{
					thread.start();
				}

				boolean allComplete = true;
				for (WorkerThread wThread : threads)
				{
					allComplete = wThread.isAlive();
					if (!allComplete)
					{
						System.out.println(lookupStrings[22]);
					}
				}
				
				allComplete = true;
				// Each pass ends with allComplete true if any thread is still alive, so the loop
				// keeps sleeping 100 ms until every worker has finished.
				while (allComplete)
				{
					allComplete = false;
					for (WorkerThread wThread : threads)
					{
						if (!allComplete)
						{
							allComplete = wThread.isAlive();
						}
					}
					
					if (allComplete)
					{
						Thread.sleep(100);
					}
					
					long now = System.currentTimeMillis();
					
					long offset = now - then;
					
					// Progress is refreshed at most about once per second
					if (offset > 1000)
					{
						offset = 0;
						
						long done = offset;
						// Progress is the sum of the workers' progress counters measured against
						// totalPossible.
						for (SearchWorker searchWorker : workers)
						{
							done += searchWorker.progress;
						}
						
						monitor.setPercentDone(100.0 * done / totalPossible);
						
						then = now;
					}
				}

				if (step < stepCount)
				{
					if (!this.paused)
					{
						// The refine arguments tighten over time: step 1 uses one set, steps 2 to
						// 5 another, and later steps use the configured precision.
						if (step < 2)
						{
							this.report.refine(10, 1, 1.04f, 0.96f, 0.5f, stepCount, step, 20.0f);
						}
						else if (step < 6)
						{
							this.report.refine(8, 1, 1.015f, 0.985f, 0.5f, stepCount, step, 15.0f);
						}
						else
						{
							this.report.refine(this.precision, 0, 1.005f, 0.995f, 0.5f, stepCount, step, 10.0f);
						}
						
						if (smoothOutput)
						{
							this.report.applyModel(report.getModel());
						}
					}
					
					// The report is scaled only after steps 1 and 2.
					if (step <= 2)
					{
						this.report.scale((1.01f));
					}

					if (exportResults)
					{
						this.report.updateTables(lookupStrings[6], lookupStrings[13]);
					}

					this.report.refresh();
				}
				
				// The history line records the mean worker score for this step.
				double traceAmp = 0.0;
				for (SearchWorker searchWorker : workers)
				{
					traceAmp += searchWorker.score;
				}

				if (this.report.getHistory() != null)
				{
					this.report.getHistory().addWithTimeNoSpace(String.format(lookupStrings[11], step, traceAmp / workers.size()));
				}
				
				this.report.refresh();
			}
			
			// The report is finished before the worker results are collected, whether or not the
			// run was paused.
			this.report.finish();
								
			if (!this.paused)
			{
				for (SearchWorker searchWorker : workers)
				{
					searchWorker.collect(rxs, searchWorker.receiverValues);
					searchWorker.collect(sxs, searchWorker.shotValues);
				}
				
				// Shot and receiver points are keyed by the point ids read from those tables'
				// columns, not by row index.
				this.report.shotPoints = normalizeEntries(shotTable, lookupStrings[21], sxs);
				this.report.receiverPoints = normalizeEntries(receiverTable, lookupStrings[24], rxs);
				this.report.applyModel(report.getModel());
				this.report.complete();
			}
				
			if (!this.paused && useAzimuthColumn)
			{
				try
				{
					for (SearchWorker searchWorker : workers)
					{
						for (int row = 0; row < searchWorker.resultTable.rowCount(); ++row)
						{
							int azi = searchWorker.resultTable.getInt(row, searchWorker.resultColumn);
							long section = searchWorker.resultTable.getInt(row, searchWorker.sectionColumn);
							// The trace row is rebuilt from a section number and an in-section
							// row. For example, section 3 and row 42 give 3000042.
							long actualIndex = searchWorker.resultTable.getInt(row, searchWorker.rowColumn) + section * 1000000L;
							externalTraceTable.putFloat(actualIndex, azimuthColumn, azi);
						}
					}
					
					// The written azimuths are saved to the trace table's current section. A
					// failure here is printed and does not stop the task.
					externalTraceTable.saveCurrentSection();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			if (this.report.getHistory() != null)
			{
				if (!this.paused)
				{
					this.report.getHistory().add(lookupStrings[30]);
					// Elapsed milliseconds are converted to whole seconds for the run-time
					// message.
					String runTime = Tools_Strings.runTimeMessage((int)(System.currentTimeMillis() - startTime) / 1000);
					this.report.getHistory().add(lookupStrings[8] + runTime);
				}
				else
				{
					this.report.getHistory().add(lookupStrings[4]);
				}
				
				report.getHistory().save();
			}
			
			// A pause during the steps still ends here with true. Only a pause before the steps
			// start returns false.
			return true;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			return false;
		}
	}

	/**
	 * Text for messages, column names and history lines, looked up by position. It is built once
	 * in the static initializer, before any instance field such as valueColumn reads it.
	 */
	private static final String[] lookupStrings;

	static
	{
		String[] encoded =
		{
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			""
		};
		
		// Strings are stored XOR-encoded with a repeating five-value key
		String[] arrLb = new String[31];
		// Each of the 31 entries is decoded character by character. The key cycles with position
		// modulo 5, so positions 0 and 5 share a key.
		for (int index = 0; index < arrLb.length; ++index)
		{
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; ++pos)
			{
				int key;
				switch (pos % 5)
				{
					case 0:
						key = 4;
						break;
					case 1:
						key = 79;
						break;
					case 2:
						key = 39;
						break;
					case 3:
						key = 101;
						break;
					default:
						key = 3;
						break;
				}
				chars[pos] = (char)(chars[pos] ^ key);
			}
			// Interning makes equal decoded strings share one instance.
			arrLb[index] = new String(chars).intern();
		}
		lookupStrings = arrLb;
	}
}
