/*
 * Selects usable traces from the shared trace table, spreads them over a fixed set of ChunkWorker
 * objects, then runs iterations + 1 rounds in which every worker runs on its own WorkerThread
 * while execute waits and reports progress. Between rounds the session is smoothed, rescaled and
 * refreshed with settings that get finer as rounds go on. After the last round the workers' shot
 * and receiver accumulators are merged, averaged and stored on the session. The started field is
 * polled throughout as a stop request, and session must be assigned before execute is called.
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

public class RaySearchTask extends ProgressTask
{
	public int threadCount = 2;
	/**
	 * execute runs one round more than this, and the extra last round does no session update.
	 */
	public int iterations = 10;
	/**
	 * Only traces whose horizontal shot–receiver distance lies strictly between minDistance and
	 * maxDistance are used.
	 */
	public double maxDistance = 12000;
	public double minDistance = 0;
	public double stepSize = 1000;
	public int sampleCount = 3;
	public boolean enableFilter = false;
	/**
	 * The trace column whose value, plus offset, is the per-trace input; values below 10 after the
	 * offset are skipped.
	 */
	public String valueColumn = STRINGS[31];
	public double offset = 0;
	public AnalysisProject session;
	/**
	 * When true, traces are further limited to shot–receiver directions the AzimuthSelector
	 * accepts between minAzimuth and maxAzimuth, in radians as returned by Math.atan2.
	 */
	public boolean restrictDistance = false;
	public double minAzimuth = 0;
	public double maxAzimuth = Math.PI / 4;
	/**
	 * Turned off in execute when the trace table lacks the matching column; when on, per-trace
	 * results are written back into that column at the end.
	 */
	public boolean useAzimuthColumn = false;
	public double maxRadius = 20000;
	public double gridResolution = 200;
	public boolean useLayers = false;
	/**
	 * Values below 2 make execute switch useLayers off.
	 */
	public int layerCount = 1;
	public boolean exportTables = false;
	public String tableName = "";
	public String shotKeyField = "";
	public String receiverKeyField = "";
	public String receiverOutputField = "";
	public String shotOutputField = "";
	private static final String[] STRINGS;

	// string table, XOR-decoded once when the class is loaded
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++)
			{
				int key;
				// The key depends only on the character's position modulo five, so it repeats
				// every five characters.
				switch (j % 5)
				{
					case 0:
						key = 63;
						break;
					case 1:
						key = 28;
						break;
					case 2:
						key = 2;
						break;
					case 3:
						key = 68;
						break;
					default:
						key = 31;
						break;
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			decoded[i] = new String(chars).intern();
		}
		STRINGS = decoded;
	}
	
	public RaySearchTask()
	{
		// These are fields inherited from ProgressTask and are given their starting state here.
		cancelled = true;
		taskName = STRINGS[32];
		paused = false;
		logLimit = 512;
		enabled = true;
		modified = false;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected HashMap_Integers<CellAccumulator> remapCells(Table_Abstract table, String columnName, HashMap_Integers<CellAccumulator> cells)
	{
		try
		{
			HashMap_Integers original = new HashMap_Integers();
			int column = table.column_indexOfColumn(columnName);
			
			for (CellAccumulator r : cells.getValues())
			{
				r.key = table.getInt(r.key, column);
				// turn the accumulated sums into averages
				r.sum /= r.count;
				r.sumSecondary /= r.count;
				
				// result takes the averaged primary sum; sumSecondary is averaged but not copied
				// into result.
				r.result = r.sum;
				
				original.put(r, r.key);
			}

			return original;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}

		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public boolean execute(IProgressMonitor monitor)
	{
		try
		{
			AppContext context = AppContext.instance();
			long startTime = System.currentTimeMillis();
			// If loading the table or the corrections fails, exportTables is cleared so the later
			// saveCorrections calls are skipped.
			if (exportTables)
			{
				try
				{
					DataSource2 data = context.database();
					// At most this many rows are read from the named table.
					int tableLimit = 1000000;
					String shotQuery = String.format(STRINGS[2], tableName);
					Table_Abstract sourceTable = data.queryTable(tableName, shotQuery, tableLimit);
					session.loadCorrections(STRINGS[22], sourceTable, shotKeyField, receiverKeyField, shotOutputField);
					session.loadCorrections(STRINGS[30], sourceTable, shotKeyField, receiverKeyField, receiverOutputField);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					exportTables = false;
				}
			}
			// Shadows the field: the last round, number this.iterations + 1, only runs the workers
			// and collects misfit.
			int iterations = this.iterations + 1;
			ITraceTable traces = context.traceData().traceTable();

			// define the columns
			int sCol = traces.column_indexOfColumn(STRINGS[23]), rCol = traces.column_indexOfColumn(STRINGS[18]), tCol = traces.column_indexOfColumn(valueColumn),
					bCol = traces.column_indexOfColumn(STRINGS[6]);
			double misfitCount = iterations * traces.rowCount();
			double misfitSum = 0;

			Table_Abstract shots = context.shotTable();
			HashMap_Integer shotMap = context.shotIndexMap();
			int shotXColumn = shots.column_indexOfColumn(STRINGS[24]);
			int shotYColumn = shots.column_indexOfColumn(STRINGS[29]);
			int shotZColumn = shots.column_indexOfColumn(STRINGS[9]);
			int shotExcludedColumn = shots.column_indexOfColumn(STRINGS[6]);
			// -9999 marks a column that is absent; every later use checks for an index of 0 or
			// more.
			int shotOptionalColumn = -9999;
			if (shots.column_exists(STRINGS[13]))
				shotOptionalColumn = shots.column_indexOfColumn(STRINGS[13]);
			Table_Abstract receivers = context.receiverTable();
			
			HashMap_Integer receiverMap = context.receiverIndexMap();
			int receiverXColumn = receivers.column_indexOfColumn(STRINGS[24]);
			int receiverYColumn = receivers.column_indexOfColumn(STRINGS[29]);
			int receiverZColumn = receivers.column_indexOfColumn(STRINGS[9]);
			int receiverExcludedColumn = receivers.column_indexOfColumn(STRINGS[6]);

			AzimuthSelector selector = new AzimuthSelector();
			selector.setLimits(minAzimuth, maxAzimuth, true);
			useAzimuthColumn = useAzimuthColumn && traces.column_exists(STRINGS[11]);
			// Both are raised to at least 100 before use.
			maxRadius = Math.max(maxRadius, 100);
			gridResolution = Math.max(gridResolution, 100);
			int azimuthColumn = -9999;
			if (useAzimuthColumn)
				azimuthColumn = traces.column_indexOfColumn(STRINGS[11]);

			ArrayList<ChunkWorker> searchWorkers = new ArrayList<ChunkWorker>();
			if (useLayers)
			{
				if (layerCount < 2)
					useLayers = false;
			}
			// Each pass rebuilds the same selection, since selectedCount and traceCount are reset,
			// so pass 1 hands out the same traces pass 0 counted.
			long maxT = 2000000000;
			int traceCount = 0;
			int tr = 0;
			ChunkWorker sw = null;
			// pass 0 counts the usable traces, pass 1 hands them out to the workers
			for (int pass = 0; pass <= 1; pass++)
			{
				traceCount = 0;
				int selectedCount = 0;
				if (pass == 0)
				{
					monitor.setMessage_Level1(String.format(STRINGS[1]));
				}
				if (pass == 1)
				{
					monitor.setMessage_Level1(String.format(STRINGS[21]));
				}
				for (long x = 0; x < traces.rowCount(); x++)
				{
					if (started)
						break;
					// Every row's azimuth value is reset to -9999 in pass 0, so rows no worker
					// holds keep -9999 after the write-back.
					if (azimuthColumn >= 0 && pass == 0)
						traces.putFloat(x, azimuthColumn, -9999f);
					int flag = traces.getInt(x, bCol);
					int s = shotMap.get(traces.getInt(x, sCol));
					int r = receiverMap.get(traces.getInt(x, rCol));
					float v = traces.getFloat(x, tCol) + (float) offset;
					// excluded traces, shots and receivers are skipped
					if (v >= 10 && flag == 0 && !shots.getBool(s, shotExcludedColumn))
					{
						if (!receivers.getBool(r, receiverExcludedColumn))
						{
							double shotX = shots.getDouble(s, shotXColumn);
							double shotY = shots.getDouble(s, shotYColumn);
							double shotZ = shots.getDouble(s, shotZColumn);
							double shotOptional = 0;
							if (shotOptionalColumn >= 0)
								shotOptional = shots.getDouble(s, shotOptionalColumn);
							double receiverX = receivers.getDouble(r, receiverXColumn);
							double receiverY = receivers.getDouble(r, receiverYColumn);
							double receiverZ = receivers.getDouble(r, receiverZColumn);
							double dx = shotX - receiverX, dy = shotY - receiverY;
							// The 0.01 under the root keeps distance at least 0.1 even when shot
							// and receiver share a position.
							double distance = Math.sqrt(dx * dx + dy * dy + 0.01);
							boolean test = true;
							if (restrictDistance && distance > 0)
								test = selector.accept(Math.atan2(dy, dx));
							if (test && distance > minDistance && distance < maxDistance)
							{
								boolean add = false;
								if (!useLayers)
								{
									add = pass == 1;
									if (pass == 0)
										traceCount++;
								}
								else
								{
									// with layers only every layerCount-th selected trace is used
									if (selectedCount % layerCount == 0)
									{
										add = pass == 1;
										if (pass == 0)
											traceCount++;
									}
									selectedCount++;
								}
								if (add)
								{
									sw.addTrace(v, s, r, x);
									// When the current worker's picks array is full the next
									// worker takes over; once tr reaches threadCount, sw stays on
									// the last worker.
									if (sw.count >= sw.picks.length)
									{
										tr++;
										if (tr < threadCount)
											sw = searchWorkers.get(tr);
									}
									traceCount++;
								}
							}
						}
					}
				}
				if (pass == 0)
				{
					// The per-worker size argument adds 20 to an even share; 1000 traces over 2
					// threads gives 520 each.
					int workPerWorker = 20 + traceCount / threadCount;
					for (int i = 0; i < threadCount; i++)
					{
						sw = new ChunkWorker(this, i, session, workPerWorker);
						searchWorkers.add(sw);
					}
					tr = 0;
					// Pass 1 starts filling from the first worker.
					sw = searchWorkers.get(tr);
				}
			}
			if (started)
				return false;
			System.gc();
			System.gc();
			if (started)
				return false;
			// The added 1 keeps the divisor above zero when no trace was selected; 1000 traces
			// over 11 rounds gives 11001.
			long totalWork = 1L + (long) traceCount * iterations;
			History h = session.history();
			if (h != null)
			{
				session.history().addWithTime(STRINGS[25]);
				session.history().add(STRINGS[0] + Double.toString(minDistance));
				session.history().add(STRINGS[5] + Double.toString(maxDistance));
				session.history().add(STRINGS[19] + Double.toString(stepSize));
				session.history().add(STRINGS[3] + Integer.toString(threadCount));
				session.history().add(STRINGS[15] + Integer.toString(sampleCount));
				session.history().add(STRINGS[12] + valueColumn);
				if (useLayers && layerCount > 1)
					session.history().add(STRINGS[20] + Integer.toString(layerCount));
				else
					session.history().add(STRINGS[14]);
			}
			HashMap_Integers<CellAccumulator> aRay = new HashMap_Integers<CellAccumulator>(), aShot = new HashMap_Integers<CellAccumulator>();
			for (int iteration = 1; iteration <= iterations; iteration++)
			{
				if (started)
					break;
				monitor.setMessage_Level1(String.format(STRINGS[10], iteration, iterations));
				if (iteration == iterations)
				{
					monitor.setMessage_Level1(String.format(STRINGS[28], iteration, iterations));
				}
				long lastUpdate = System.currentTimeMillis();
				for (ChunkWorker re : searchWorkers)
				{
					// Workers receive the round number and total before their threads start.
					re.iteration = iteration;
					re.iterationCount = iterations;
				}
				if (iteration < iterations)
				{
					session.startIteration();
					session.prepareUpdate();
					// The limit falls by 10 each round and is held at 10: round 1 gives 90, round
					// 9 and later give 10.
					session.percentLimit = 100f - 10f * iteration;
					session.percentLimit = Math.max(session.percentLimit, 10f);
					if (exportTables)
					{
						session.saveCorrections(STRINGS[30], STRINGS[22]);
					}
				}
				ArrayList<WorkerThread> threads = new ArrayList<WorkerThread>();
				for (ChunkWorker worker : searchWorkers)
				{
					// New threads are created for every round around the same ChunkWorker objects,
					// so a worker keeps its traces and accumulators from round to round.
					threads.add(new WorkerThread(this, worker));
				}
				for (WorkerThread t : threads)
				{
					t.start();
				}
				System.out.println(STRINGS[4]);
				for (WorkerThread t : threads)
				{
					if (!t.isAlive())
					{
						System.out.println(STRINGS[17]);
					}
				}
				// wait for all workers, updating the progress about once a second
				boolean unfinished = true;
				while (unfinished)
				{
					unfinished = false;
					for (WorkerThread t : threads)
					{
						// Polls every 100 ms until no thread is alive; progress is summed from
						// every worker's progress field and pushed at most about once a second.
						if (!unfinished && t.isAlive())
							unfinished = true;
					}
					if (unfinished)
						Thread.sleep(100);
					long now = System.currentTimeMillis();
					if (now - lastUpdate > 1000)
					{
						long done = 0;
						for (ChunkWorker worker : searchWorkers)
							done += worker.progress;
						monitor.setPercentDone(100.0 * done / totalWork);
						lastUpdate = now;
					}
				}
				System.out.println(STRINGS[27]);
				if (iteration < iterations)
				{
					if (!started)
					{
						// the adjustment becomes finer as the iterations go on
						float factor = 1.04f, offsetFactor = 0.96f, percent = 0.5f;
						int beforeIterations = 10;
						int adjustmentMode = 1;
						float initialOffset = 10;
						if (iteration >= 2)
						{
							factor = 1.015f;
							offsetFactor = 0.985f;
							beforeIterations = 8;
						}
						if (iteration >= 4)
						{
							percent = 0.25f;
							factor = 1.005f;
							offsetFactor = 0.995f;
							beforeIterations = sampleCount;
							adjustmentMode = 0;
						}
						if (iteration < iterations)
						{
							session.smooth(beforeIterations, adjustmentMode, factor, offsetFactor, percent, iterations, iteration, initialOffset);
						}
						if (enableFilter)
							session.applyReference(session.reference());
					}
					if (iteration <= 2)
					{
						// A 1.01 scale is applied only after rounds 1 and 2.
						session.scaleBy(1.01f);
					}
					if (exportTables)
					{
						session.saveCorrections(STRINGS[30], STRINGS[22]);
					}
					session.refresh();
				}
				double misfitTotal = 0;
				for (ChunkWorker worker : searchWorkers)
				{
					// The logged misfit is the mean of the workers' scores, not weighted by how
					// many traces each worker holds.
					misfitTotal += worker.score;
				}
				if (session.history() != null)
				{
					session.history().addWithTimeNoSpace(String.format(STRINGS[16], iteration, misfitTotal / searchWorkers.size()));
				}
				session.refresh();
			}
			session.finish();
			if (!started)
			{
				for (ChunkWorker worker : searchWorkers)
				{
					// Receiver and shot accumulators from every worker are collected into the two
					// shared maps before they are averaged and rekeyed.
					worker.collect(aRay, worker.receiverAccumulators);
					worker.collect(aShot, worker.shotAccumulators);
				}
				// Shot accumulators are rekeyed through the shot table and receiver ones through
				// the receiver table, each using its own key column.
				session.shotCorrections = remapCells(shots, STRINGS[23], aShot);
				session.receiverCorrections = remapCells(receivers, STRINGS[18], aRay);
				session.applyReference(session.reference());
				session.commit();
			}
			if (!started && useAzimuthColumn)
			{
				try
				{
					// write the per-trace results of the workers back to the azimuth column
					for (ChunkWorker worker : searchWorkers)
					{
						for (int i = 0; i < worker.count; i++)
						{
							// traceRows maps each worker slot back to its trace-table row, so only
							// traces a worker held are written.
							traces.putFloat(worker.traceRows[i], azimuthColumn, worker.results.getInt(i, worker.valueColumn));
						}
					}
					traces.saveCurrentSection();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			if (session.history() != null)
			{
				if (!started)
				{
					session.history().add(STRINGS[26]);
					// Elapsed milliseconds are turned into whole seconds before formatting.
					String message = Tools_Strings.runTimeMessage((int) (System.currentTimeMillis() - startTime) / 1000);
					session.history().add(STRINGS[8] + message);
				}
				else
					session.history().add(STRINGS[7]);
				session.history().save();
			}
			return true;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			return false;
		}
	}
}
