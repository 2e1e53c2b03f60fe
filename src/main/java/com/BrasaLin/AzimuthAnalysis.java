/*
 * Fits per-shot and per-receiver accumulators from trace samples over repeated passes of parallel
 * workers, and configures that run through public fields. execute first scans the trace table
 * twice with the same filters: once to count the accepted samples, then to deal them out in
 * fixed-size chunks to threadCount ChunkWorker objects. Each pass then runs one WorkerThread per
 * chunk against the shared output, and between passes smooths, scales and refreshes output with
 * settings that tighten as the pass number grows. Setting started to true stops the scans and
 * passes early and makes execute return false.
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

/**
 * Reads its shared lookup strings from stringTable5, which the static initializer fills before any
 * instance or field initializer uses it.
 */
public class AzimuthAnalysis extends ProgressTask
{
	/**
	 * Indexed by fixed positions for column names, log prefixes and message formats, so the order
	 * in which slots are filled matters.
	 */
	private static final String stringTable5[] = new String[32];
	static
	{
		fillStringTable50();
	}
	/**
	 * Transforms each character with a key that cycles every five positions, interns the result
	 * and stores it in the next slot. The switch on j moves the slot index on by one each time, so
	 * slots 0 to 31 are filled in order, and the loop ends only after case 30 writes slot 31.
	 */
	private static void fillStringTable50()
	{
		int i = 0, j = -1;
		String str = "";
		while (true)
		{
			char[] charArray = str.toCharArray();
			for (int k = 0, l = charArray.length; k < l; k++)
			{
				char c = charArray[k];
				switch (k % 5)
				{
				case 0: c ^= 84; break;
				case 1: c ^= 102; break;
				case 2: c ^= 1; break;
				case 3: c ^= 3; break;
				default: c ^= 36; break;
				}
				charArray[k] = c;
			}
			str = new String(charArray).intern();			
			switch (j)
			{
			case -1: stringTable5[i] = str; i = 1; str = ""; j = 0; continue;
			case 0: stringTable5[i] = str; i = 2; str = ""; j = 1; continue;
			case 1: stringTable5[i] = str; i = 3; str = ""; j = 2; continue;
			case 2: stringTable5[i] = str; i = 4; str = ""; j = 3; continue;
			case 3: stringTable5[i] = str; i = 5; str = ""; j = 4; continue;
			case 4: stringTable5[i] = str; i = 6; str = ""; j = 5; continue;
			case 5: stringTable5[i] = str; i = 7; str = ""; j = 6; continue;
			case 6: stringTable5[i] = str; i = 8; str = ""; j = 7; continue;
			case 7: stringTable5[i] = str; i = 9; str = ""; j = 8; continue;
			case 8: stringTable5[i] = str; i = 10; str = ""; j = 9; continue;
			case 9: stringTable5[i] = str; i = 11; str = ""; j = 10; continue;
			case 10: stringTable5[i] = str; i = 12; str = ""; j = 11; continue;
			case 11: stringTable5[i] = str; i = 13; str = ""; j = 12; continue;
			case 12: stringTable5[i] = str; i = 14; str = ""; j = 13; continue;
			case 13: stringTable5[i] = str; i = 15; str = ""; j = 14; continue;
			case 14: stringTable5[i] = str; i = 16; str = ""; j = 15; continue;
			case 15: stringTable5[i] = str; i = 17; str = ""; j = 16; continue;
			case 16: stringTable5[i] = str; i = 18; str = ""; j = 17; continue;
			case 17: stringTable5[i] = str; i = 19; str = ""; j = 18; continue;
			case 18: stringTable5[i] = str; i = 20; str = ""; j = 19; continue;
			case 19: stringTable5[i] = str; i = 21; str = ""; j = 20; continue;
			case 20: stringTable5[i] = str; i = 22; str = ""; j = 21; continue;
			case 21: stringTable5[i] = str; i = 23; str = ""; j = 22; continue;
			case 22: stringTable5[i] = str; i = 24; str = ""; j = 23; continue;
			case 23: stringTable5[i] = str; i = 25; str = ""; j = 24; continue;
			case 24: stringTable5[i] = str; i = 26; str = ""; j = 25; continue;
			case 25: stringTable5[i] = str; i = 27; str = ""; j = 26; continue;
			case 26: stringTable5[i] = str; i = 28; str = ""; j = 27; continue;
			case 27: stringTable5[i] = str; i = 29; str = ""; j = 28; continue;
			case 28: stringTable5[i] = str; i = 30; str = ""; j = 29; continue;
			case 29: stringTable5[i] = str; i = 31; str = ""; j = 30; continue;
			case 30: stringTable5[i] = str; 
			} 
			break;
		}
	}

	/**
	 * Starts with cancelled true and enabled true. When the static flag is nonzero, each new
	 * instance adds one to AppContext.instanceCount.
	 */
	public AzimuthAnalysis() {
		super();
        cancelled = true;
        taskName = stringTable5[0];
        paused = false;
        logLimit = 512;
        enabled = true;
        modified = false;
		if (flag != 0) AppContext.instanceCount++;
	}

	public static int flag;

	/**
	 * Also sets how many ChunkWorker objects share the samples and how many threads run in each
	 * pass.
	 */
	public int		threadCount		= 2;
	/**
	 * The number of smoothing passes; execute runs one more final pass that does no smoothing or
	 * scaling.
	 */
	public int		iterationCount	= 10;

	/**
	 * Samples are kept only when the source-to-receiver offset is strictly between minDistance and
	 * maxDistance; a quarter of maxDistance is where the divisor thinning starts.
	 */
	public double	maxDistance		= 12000;
	public double	minDistance		= 0;
	public double	maxWidth		= 1000;
	/**
	 * Logged, and used as the smoothing width from the sixth pass on.
	 */
	public int		sampleSpacing	= 3;
	public boolean	applyCorrection	= false;
	public String	columnName		= stringTable5[1];
	public double	angleOffset		= 0;
	public AnalysisProject output;

	/**
	 * Despite the name, it turns on the azimuth limits below, which are in radians because they
	 * are compared with Math.atan2.
	 */
	public boolean	useMinimumDistance	= false;
	public double	minAzimuth			= 0;
	public double	maxAzimuth			= (Math.PI/4.0);
	/**
	 * Kept true only when the trace table has the filter column; it then enables the reset of that
	 * column and the write-back of worker results.
	 */
	public boolean	useAzimuthFilter	= false;

	/**
	 * Raised to at least 100 in execute.
	 */
	public double	gridWidth		= 20000;
	public double	gridHeight		= 200;

	public boolean	useDivisor = false;
	public int divisor = 1;

	public boolean reportEnabled = false;
	public String tableName = "";
	public String groupKey = "";
	public String sortKey = "";
	public String altKey = "";
	public String valueKey = "";
	
	/**
	 * Averages each bin in place by dividing sum and sumSecondary by count, then re-keys it with
	 * the value that the given column holds at the row number stored in bin.key. The bins passed
	 * in are changed, not copied. On any exception it logs to ExceptionMonitor and returns null.
	 */
	protected HashMap_Integers<CellAccumulator>
		loadValues(Table_Abstract table, String columnName, HashMap_Integers<CellAccumulator> data) {
		try {
			HashMap_Integers<CellAccumulator> result = new HashMap_Integers<CellAccumulator>();
			int col = table.column_indexOfColumn(columnName);
			for (CellAccumulator bin : data.getValues()) {
				bin.key = table.getInt(bin.key, col);
				bin.sum = bin.sum / bin.count;
				bin.sumSecondary = bin.sumSecondary / bin.count;
				bin.result = bin.sum;
				result.put(bin, bin.key);
			}
			return result;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		return null;
	}

	/**
	 * Returns false when stopped through started or when an exception reaches the outer catch, and
	 * true otherwise.
	 */
	@Override
	public boolean execute(IProgressMonitor monitor) {
		try {
			AppContext context = AppContext.current();
			long loadTime = System.currentTimeMillis();
			// initialize report tables if any are enabled
			if (reportEnabled) {
				try {
					DataSource2 store = context.database();
					String tableLabel = String.format(stringTable5[2], tableName);
					Table_Abstract reportTable = store.queryTable(tableName, tableLabel, 1000000);
					// Both correction sets come from the same queried table and differ only in the
					// value column read, valueKey or altKey.
					output.loadCorrections(stringTable5[18], reportTable, groupKey, sortKey, valueKey);
					output.loadCorrections(stringTable5[29], reportTable, groupKey, sortKey, altKey);
				} catch (Exception e) {
					// A failed load is not fatal: clearing reportEnabled skips every later
					// saveCorrections call.
					e.printStackTrace();
					reportEnabled = false;
				}
			}
			// one extra iteration
			int iterationCount = this.iterationCount + 1;

			ITraceTable traceTable = context.traceData().traceTable();
			int col_inline = traceTable.column_indexOfColumn(stringTable5[6]);
			int col_xline = traceTable.column_indexOfColumn(stringTable5[27]);
			int col_value = traceTable.column_indexOfColumn(columnName);
			int col_key3 = traceTable.column_indexOfColumn(stringTable5[10]);

			Table_Abstract shotTable = context.shotTable();
			HashMap_Integer shotMap = context.shotIndexMap();
			int shot_xcol	= shotTable.column_indexOfColumn(stringTable5[24]);
			int shot_ycol	= shotTable.column_indexOfColumn(stringTable5[4]);
			int shot_dcol	= shotTable.column_indexOfColumn(stringTable5[14]);
			int shot_zcol	= shotTable.column_indexOfColumn(stringTable5[10]);
			// -9999 marks a missing depth column, so shot_depth stays 0.
			int shot_scol	= -9999;
			if (shotTable.column_exists(stringTable5[3]))
				shot_scol = shotTable.column_indexOfColumn(stringTable5[3]);

			Table_Abstract recTable = context.receiverTable();
			HashMap_Integer recMap = context.receiverIndexMap();
			int rec_xcol	= recTable.column_indexOfColumn(stringTable5[24]);
			int rec_ycol	= recTable.column_indexOfColumn(stringTable5[4]);
			int rec_dcol	= recTable.column_indexOfColumn(stringTable5[14]);
			int rec_zcol	= recTable.column_indexOfColumn(stringTable5[10]);

			AzimuthSelector azimuthSelector = new AzimuthSelector();
			azimuthSelector.setLimits(minAzimuth, maxAzimuth, true);
			useAzimuthFilter = useAzimuthFilter && traceTable.column_exists(stringTable5[11]);

			// Both grid sizes are clamped to at least 100, so the fields themselves change after a
			// run.
			gridWidth = Math.max(gridWidth, 100.0);
			gridHeight = Math.max(gridHeight, 100.0);

			int filterCol = -9999;
			if (useAzimuthFilter == true) {
				// column that receives the filter result
				filterCol = traceTable.column_indexOfColumn(stringTable5[11]);
			}
			monitor.setMessage_Level1(String.format(stringTable5[17]));
			// A divisor below 2 would keep every sample, so thinning is turned off.
			useDivisor = useDivisor && divisor >= 2;

			// the first pass counts the samples, the second hands them to the worker tasks
			ChunkWorker task = null;
			int counter = 0;
			ArrayList<ChunkWorker> tasks = new ArrayList<ChunkWorker>();
			int taskLimit = 0;
			int taskCount = 0;
			int totalCount = 0;
			int nAngle = 0;
			// With the default maxDistance of 12000, thinning applies to offsets of 3000 and
			// above.
			double nearOffset = maxDistance / 4.0;
			// Pass 0 only counts accepted samples in totalCount; pass 1 repeats the same filters
			// and hands each sample to the current worker.
			for (int i = 0; i <= 1; i++) {
				totalCount = 0;
				for (long j = 0; j < traceTable.rowCount(); j++) {
					if (started == true) {
						break;
					}
					// reset the filter column
					if (filterCol >= 0) {
						// Every row is reset to -9999 before any check, so rejected rows also end
						// up with that value.
						traceTable.putFloat(j, filterCol, (float) -9999);
					}

					int shot = traceTable.getInt(j, col_inline);
					int rec = traceTable.getInt(j, col_xline);
					int key3 = traceTable.getInt(j, col_key3);
					// Rows whose shot or receiver number is missing from the index maps are
					// skipped.
					if (shotMap.containsKey(shot) == false || recMap.containsKey(rec) == false) {
						continue;
					}
					int shot_index = shotMap.get(shot);
					int rec_index = recMap.get(rec);

					float value = traceTable.getFloat(j, col_value) + (float) angleOffset;
					// The NaN-safe test rejects values below 20 and NaN. Rows are also rejected
					// when key3 is nonzero or when the shot or receiver flag column is true.
					if (!(value >= 20) || key3 != 0 || shotTable.getBool(shot_index, shot_zcol)
							|| recTable.getBool(rec_index, rec_zcol))
						continue;

					double shot_x = shotTable.getDouble(shot_index, shot_xcol);
					double shot_y = shotTable.getDouble(shot_index, shot_ycol);
					double shot_elev = shotTable.getDouble(shot_index, shot_dcol);
					double shot_depth = 0;
					if (shot_scol >= 0) {
						shot_depth = shotTable.getDouble(shot_index, shot_scol);
					}

					double rec_x = recTable.getDouble(rec_index, rec_xcol);
					double rec_y = recTable.getDouble(rec_index, rec_ycol);
					double rec_elev = recTable.getDouble(rec_index, rec_dcol);

					// calculate offset
					double deltaX = shot_x - rec_x;
					double deltaY = shot_y - rec_y;
					// The added 0.01 keeps the offset at least 0.1, so coincident positions still
					// give a positive offset.
					double offset = Math.sqrt(deltaX * deltaX + deltaY * deltaY + 0.01);

					// restrict to azimuth and distance
					boolean accept = true;
					if (useMinimumDistance) {
						accept = (offset > 0) ? azimuthSelector.accept(Math.atan2(deltaY, deltaX)) : true;
					}
					accept = accept && offset > minDistance;
					accept = accept && offset < maxDistance;
					if (accept == false)
						continue;

					// far offsets keep only every divisor-th sample
					if (useDivisor && offset >= nearOffset) {
						// nAngle is not reset between the two scans. With divisor 3, the 1st, 4th
						// and 7th far samples counted are kept.
						boolean keep = nAngle % divisor == 0;
						nAngle++;
						if (keep == false)
							continue;
					}

					if (i == 1) {
						task.addTrace(value, shot_index, rec_index, j);
						counter++;
						// When a chunk is full it is flushed and the next worker takes over. Once
						// all threadCount workers are used, task stays on the last one.
						if (counter >= taskLimit) {
							task.flush();
							taskCount++;
							if (taskCount < threadCount) {
								task = tasks.get(taskCount);
							}
							counter = 0;
						}
					}
					totalCount++;
				}
				// Flushes the final, partly filled chunk.
				if (i == 1 && counter >= 1) {
					task.flush();
				}
				if (i == 0) {
					// split the samples evenly over the worker tasks
					taskLimit = 20 + totalCount / threadCount;
					// taskLimit adds 20 of slack to the even share: 1000 samples over 2 threads
					// gives 520 per worker, so the first worker gets 520 and the second 480.
					for (int k = 0; k < threadCount; k++) {
						ChunkWorker workerTask = new ChunkWorker(this,
								k, output, taskLimit);
						tasks.add(workerTask);
					}
					taskCount = 0;
					task = tasks.get(taskCount);
				}
			}
			if (started == true) {
				return false;
			} else {
				System.gc();
				System.gc();
			}
			if (started == true) {
				return false;
			}
			// The added 1 keeps the progress division nonzero when no samples were accepted.
			long totalWork = 1L + (long) totalCount * iterationCount;

			// log the run parameters
			History history = output.history();
			if (history != null) {
				output.history().addWithTime(stringTable5[28]);
				output.history().add(stringTable5[21] + Double.toString(minDistance));
				output.history().add(stringTable5[13] + Double.toString(maxDistance));
				output.history().add(stringTable5[22] + Double.toString(maxWidth));
				output.history().add(stringTable5[26] + Integer.toString(threadCount));
				output.history().add(stringTable5[15] + Integer.toString(sampleSpacing));
				output.history().add(stringTable5[12] + columnName);
				if (useDivisor == false || divisor <= 1)
					output.history().add(stringTable5[7]);
				else
					output.history().add(stringTable5[20] + Integer.toString(divisor));
			}

			// build the maps
			HashMap_Integers<CellAccumulator> recMap2 = new HashMap_Integers<CellAccumulator>();
			HashMap_Integers<CellAccumulator> shotMap2 = new HashMap_Integers<CellAccumulator>();

			// Passes are numbered from 1; the last pass, i == iterationCount, only runs the
			// workers and logs, with no update, smoothing or scaling.
			for (int i = 1; i <= iterationCount; i++) {
				if (started == true)
					break;
				String message = String.format(stringTable5[9], i, iterationCount);
				monitor.setMessage_Level1(message);
				if (i == iterationCount) {
					message = String.format(stringTable5[19], i, iterationCount);
					monitor.setMessage_Level1(message);
				}

				long inTime = System.currentTimeMillis();
				for (ChunkWorker task2 : tasks) {
					task2.iteration = i;
					task2.iterationCount = iterationCount;
				}

				// percentLimit falls by 10 each pass and is held at 10: 90 on pass 1, 10 from pass
				// 9 on.
				output.startIteration();
				if (i < iterationCount) {
					output.prepareUpdate();
					output.percentLimit = 100.0f - 10f * i;
					output.percentLimit = Math.max(output.percentLimit, 10.0f);
					if (reportEnabled) {
						output.saveCorrections(stringTable5[29], stringTable5[18]);
					}
				}
				// New WorkerThread objects are built for each pass from the same ChunkWorker
				// objects, so worker state carries over from pass to pass.
				ArrayList<WorkerThread> threads = new ArrayList<WorkerThread>();
				for (ChunkWorker task2 : tasks) {
					WorkerThread thread = new WorkerThread(this, task2);
					threads.add(thread);
				}

				for (WorkerThread thread : threads) {
					thread.start();
				}
				System.out.println(stringTable5[31]);
				// Prints a message for any thread that has already finished right after start.
				boolean complete = true;
				for (WorkerThread thread : threads) {
					if (thread.isAlive() == false) {
						System.out.println(stringTable5[5]);
					}
				}
				// Polls every 100 ms until no thread is alive. At most about once a second it sums
				// worker progress against totalWork to update the percent done.
				while (complete == true) {
					complete = false;
					for (WorkerThread thread : threads) {
						complete = complete || thread.isAlive();
					}
					if (complete == true) {
						Thread.sleep(100);
					}
					long now = System.currentTimeMillis();
					long dt = now - inTime;
					if (dt > 1000) {
						inTime = now;
						long done = 0;
						for (ChunkWorker task2 : tasks) {
							done += task2.progress;
						}
						double percent = 100.0 * done / totalWork;
						monitor.setPercentDone(percent);
					}
				}
				System.out.println(stringTable5[30]);

				if (i < iterationCount) {
					if (!started) {
						// Pass 1 uses a 4 percent band, smoothing 10 and floor 20. Passes 2 to 5
						// use a 1.5 percent band, smoothing 8 and floor 15. From pass 6 on it uses
						// a 0.5 percent band, sampleSpacing, a zero constant offset and floor 10.
						float severity = 1.04F;
						float lowerSeverity = 0.96F;
						float damping = 0.5F;
						int smoothing = 10;
						int constOffset = 1;
						float floor = 20.0F;

						if (i >= 2) {
							severity = 1.015F;
							lowerSeverity = 0.985F;
							smoothing = 8;
							floor = 15.0F;
						}
						if (i >= 6) {
							damping = 0.5F;
							severity = 1.005F;
							lowerSeverity = 0.995F;
							smoothing = sampleSpacing;
							constOffset = 0;
							floor = 10.0F;
						}
						if (i < iterationCount)
							output.smooth(smoothing, constOffset, severity, lowerSeverity, damping, iterationCount, i, floor);

						if (applyCorrection == true) {
							output.applyReference(output.reference());
						}
					}

					// Scaling still runs when stopped, although smoothing is skipped. With 11
					// passes the factor is about 1.0137 on pass 1 and about 1.0023 on pass 10, so
					// it stays above 1.
					float factor = 1.015F - i * 0.013999939F / iterationCount;
					output.scaleBy(factor);

					if (reportEnabled) {
						output.saveCorrections(stringTable5[29], stringTable5[18]);
					}
					output.refresh();
				}
				// append summary information to log
				double offsetTotal = 0;
				// Logs the mean of the worker scores for this pass.
				for (ChunkWorker task2 : tasks) {
					offsetTotal += task2.score;
				}
				if (output.history() != null) {
					String message2 = String.format(stringTable5[25], i, (offsetTotal / (double) tasks.size()));
					output.history().addWithTimeNoSpace(message2);
				}
				output.refresh();
			}
			// finish is called even when the passes were stopped early.
			output.finish();

			if (started == false) {
				// collect the shot and receiver bins
				for (ChunkWorker task2 : tasks) {
					// Merges every worker's receiver and shot bins into shared maps before
					// loadValues averages and re-keys them by the shot and receiver number
					// columns.
					task2.collect(recMap2, task2.receiverAccumulators);
					task2.collect(shotMap2, task2.shotAccumulators);
				}
				output.shotCorrections = loadValues(shotTable, stringTable5[6], shotMap2);
				output.receiverCorrections = loadValues(recTable, stringTable5[27], recMap2);
				output.applyReference(output.reference());
				output.commit();
			}

			// write the per-sample values back into the trace table
			if (started == false && useAzimuthFilter) {
				try {
					for (ChunkWorker task2 : tasks) {
						for (long j = 0; j < task2.results.rowCount(); j++) {
							int value = task2.results.getInt(j, task2.valueColumn);
							int recIndex = task2.results.getInt(j, task2.sectionColumn);
							int shotIndex = task2.results.getInt(j, task2.rowColumn);

							// The target row is recIndex times 1,000,000 plus shotIndex, built in
							// a long because 2500 and 37 give 2,500,000,037, which is beyond the
							// int range.
							long offset = recIndex;
							offset *= 1000000;
							offset += shotIndex;

							traceTable.putFloat(offset, filterCol, value);
						}
					}
					// A failure while writing back is only printed and does not fail the run.
					traceTable.saveCurrentSection();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// With no history, execute returns true without writing the end messages or saving.
			if (output.history() == null) {
				return true;
			}
			if (started == false) {
				output.history().add(stringTable5[8]);
				// Run time in whole seconds from the start of execute, formatted by Tools_Strings.
				loadTime = System.currentTimeMillis() - loadTime;
				String dt = Tools_Strings.runTimeMessage((int) loadTime
						/ 1000);
				output.history().add(stringTable5[16] + dt);
			} else {
				output.history().add(stringTable5[23]);
			}
			// save to output
			output.history().save();
		} catch (Exception e) {
			// Any failure is reported to ExceptionMonitor and the task returns false.
			ExceptionMonitor.add(e);
			return false;
		}
		return true;
	}
}
