/*
 * Runs an iterative, multi-threaded optimization of a Report, using trace rows joined to the shot
 * and receiver tables held by AppContext. execute makes two identical passes over the trace table.
 * The first pass counts the usable traces and the second deals them out in contiguous blocks to
 * threadCount Task objects. Each iteration starts one TaskThread per Task and polls until all of
 * them end. Between iterations it asks the report to optimize, with tolerances that tighten as
 * iterations advance. At the end, per-shot and per-receiver samples gathered from the tasks are
 * averaged by convertSamples and committed to the report, along with a history of settings and
 * timing.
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

public class OptimizationTask extends WorkTask
{
	//Optimization settings
	public int threadCount = 2;
	/**
	 * Number of optimizing rounds. execute runs one extra final round in which the tasks still run
	 * but report.optimize is not called.
	 */
	public int iterations = 10;
	/**
	 * Passed to report.limitRange after each optimize step.
	 */
	public double maxDistance = 19000;
	public double minDistance = 2500;
	/**
	 * Shot-receiver horizontal range must lie strictly between minRadius and maxRadius. A quarter
	 * of maxRadius (3000 by default) is the range beyond which threshold thinning applies.
	 */
	public double maxRadius = 12000;
	public double minRadius = 0;
	public double stepSize = 1000;

	/**
	 * Used as the optimize start index. During the first third of the iterations it is raised to
	 * at least 1.
	 */
	public int startIndex = 0;
	/**
	 * Optimize window from iteration 6 on; earlier iterations use a fixed window of 6.
	 */
	public int windowSize = 3;
	public double rate = .2;
	public boolean enableAdjust = false;

	/**
	 * Static initialization finishes before instance initializers run, so the table already holds
	 * this entry. The named trace column, plus offset, gives each trace's offset value.
	 */
	public String columnName = strings[1];
 
	public double offset = 0;

	public boolean reverseOrder = false;

	public Report report;

	/**
	 * When true, a trace is kept only if azimuthSelector accepts its shot-to-receiver azimuth,
	 * using the limits minAzimuth to maxAzimuth in radians.
	 */
	public boolean limitByDistance = false;
	public double minAzimuth = 0;
	public double maxAzimuth = Math.PI / 4;
	/**
	 * Does not affect trace selection. It enables clearing the trace table's azimuth column in
	 * pass 0 and writing task results back into it. execute forces it off when that column is
	 * absent.
	 */
	public boolean useAzimuthFilter = false;

	/**
	 * execute raises both of these to at least 100 before use.
	 */
	public double maxGap = 20000;
	public double maxSpan = 200;

	/**
	 * execute keeps this on only when thresholdLevel is at least 2; otherwise no thinning happens.
	 */
	public boolean useThreshold = false;
	public int thresholdLevel = 1;

	/**
	 * If autoLoad survives its loading step, hasShots is forced off, so at most one of the two
	 * data sources feeds the report.
	 */
	public boolean hasShots = false;
	public boolean autoLoad = false;
  
	public String projectName = "";
	public String inputPath = "";
	public String xColumn = "";
	public String yColumn = "";
	public String zColumn = "";
	public String outputColumn = "";

	/**
	 * Cleared whenever a data source loads successfully. When it is still true, applyScale with
	 * scaleX and scaleY runs after every non-final iteration.
	 */
	public boolean isDone = false;

	public double scaleX = 100.0;
	public double scaleY = 100.0;

	/**
	 * Buffer size handed to each Task. Buffers below 3 are resized to 3 at two thirds of the
	 * iterations.
	 */
	public int bufferSize = 2;
  
	/**
	 * Lookup table of 37 interned strings, filled once by the static block below and read by index
	 * throughout execute.
	 */
	private static final String[] strings;
	static {
		String[] a = new String[37];
		int i = 0, j = -1;
		char[] cs;
        int k, L;
        char c;
		// State machine where j is the previous slot and i the current one. The default branch (j
		// = -1) fills slot 0, and each case n fills slot n+1, so case 35 fills slot 36 and
		// publishes the array.
		for ( ; ; j = i, i = k) {
			cs = "".toCharArray();	L = cs.length;
			// Each character is XORed with a key chosen by its position modulo 5 before the result
			// is interned.
			for (k = 0; L > k; ++k) {
				c = cs[k];
				switch (k % 5) {
				case 0:  c ^= 81;  break;
				case 1:  c ^= 99;  break;
				case 2:  c ^= 107;  break;
				case 3:  c ^= 108;  break;
				default: c ^= 71;
				}
				cs[k] = c;
			}
			String s = new String(cs).intern();
			switch (j) {
			case 0: { a[1] = s; k = 2; i = 1; continue; }
			case 1: { a[i] = s; k = 3; i = 2; continue; }
			case 2: { a[i] = s; k = 4; i = 3; continue; }
			case 3: { a[i] = s; k = 5; i = 4; continue; }
			case 4: { a[i] = s; k = 6; i = 5; continue; }
			case 5: { a[i] = s; k = 7; i = 6; continue; }
			case 6: { a[i] = s; k = 8; i = 7; continue; }
			case 7: { a[i] = s; k = 9; i = 8; continue; }
			case 8: { a[i] = s; k = 10; i = 9; continue; }
			case 9: { a[i] = s; k = 11; i = 10; continue; }
			case 10: { a[i] = s; k = 12; i = 11; continue; }
			case 11: { a[i] = s; k = 13; i = 12; continue; }
			case 12: { a[i] = s; k = 14; i = 13; continue; }
			case 13: { a[i] = s; k = 15; i = 14; continue; }
			case 14: { a[i] = s; k = 16; i = 15; continue; }
			case 15: { a[i] = s; k = 17; i = 16; continue; }
			case 16: { a[i] = s; k = 18; i = 17; continue; }
			case 17: { a[i] = s; k = 19; i = 18; continue; }
			case 18: { a[i] = s; k = 20; i = 19; continue; }
			case 19: { a[i] = s; k = 21; i = 20; continue; }
			case 20: { a[i] = s; k = 22; i = 21; continue; }
			case 21: { a[i] = s; k = 23; i = 22; continue; }
			case 22: { a[i] = s; k = 24; i = 23; continue; }
			case 23: { a[i] = s; k = 25; i = 24; continue; }
			case 24: { a[i] = s; k = 26; i = 25; continue; }
			case 25: { a[i] = s; k = 27; i = 26; continue; }
			case 26: { a[i] = s; k = 28; i = 27; continue; }
			case 27: { a[i] = s; k = 29; i = 28; continue; }
			case 28: { a[i] = s; k = 30; i = 29; continue; }
			case 29: { a[i] = s; k = 31; i = 30; continue; }
			case 30: { a[i] = s; k = 32; i = 31; continue; }
			case 31: { a[i] = s; k = 33; i = 32; continue; }
			case 32: { a[i] = s; k = 34; i = 33; continue; }
			case 33: { a[i] = s; k = 35; i = 34; continue; }
			case 34: { a[i] = s; k = 36; i = 35; continue; }
			case 35: { a[i] = s; strings = a;} break;
			default: { a[i] = s; k = 1; i = 0; continue; }
			}
			break;
		}
	}
	
	public OptimizationTask()
	{
		// Sets the WorkTask flags for this job: it starts automatically, does not write, and
		// processes in chunks of 512.
		this.autoStart = true;
		this.name = strings[0];
		this.writable = false;
		this.chunkSize = 512;
		this.enabled = true;
		this.skipped = false;
	}

	/**
	 * Rewrites each sample in place. Its id is treated as a row of the given table and replaced by
	 * the integer in the named column of that row. value and spread become averages over count,
	 * and initialValue snapshots the averaged value. The result is keyed by the new id; null is
	 * returned after the exception is reported.
	 */
	protected HashMap_Integers<Sample> convertSamples(Table_Abstract table, String tableName, HashMap_Integers<Sample> samples)
	{
		try
		{
			HashMap_Integers<Sample> output = new HashMap_Integers<Sample>();

			int column = table.column_indexOfColumn(tableName);
			for (Sample sample : (ArrayList<Sample>) (ArrayList) samples.getValues())
			{
				sample.id = table.getInt(sample.id, column);
				// Divides the accumulated sum by the number of contributions; for example, a value
				// of 30 from count 3 becomes 10.
				sample.value /= sample.count;
				sample.spread /= sample.count;
				sample.initialValue = sample.value;
				output.put(sample, sample.id);
			}
			return output;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
		return null;
	}
	
	@Override
	public boolean execute(IProgressMonitor monitor)
	{
		try
		{
			AppContext context = AppContext.getInstance();
			long startTime = System.currentTimeMillis();
			// A load failure switches autoLoad off, so the block below and later reloadSeries
			// calls are skipped.
			if (this.autoLoad)
			{
				try /*load input data*/
				{
					Series2 source = context.loadSeries(inputPath);
					float[] depths = report.getDepths();
					source.setRange(0.5, depths[(depths.length - 1)]);
					report.addSeries(source);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					this.autoLoad = false;
				}
			}
			if (this.autoLoad)
			{
				this.hasShots = false;
				this.isDone = false;
			}
			if (this.hasShots)
			{
				try /*load trace evaluation data*/
				{
					DataStore2 db = context.getDataStore();

					String command = String.format(strings[22], this.projectName);
					Table_Abstract sourceData = db.selectRows(projectName, command, 1000000);
					report.addColumnData(strings[27], sourceData, this.xColumn, this.yColumn, this.outputColumn);
					report.addColumnData(strings[24], sourceData, this.xColumn, this.yColumn, this.zColumn);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					this.hasShots = false;
				}
				if (this.hasShots)
				{
					this.isDone = false;
				}
			}
			// One extra round beyond the configured count; for example, iterations 10 gives 11
			// rounds, the last with no optimize step.
			int iterations = this.iterations + 1;
			ITraceTable tracesTable = context.getTraceData().traceTable();
			int pointColumn = tracesTable.column_indexOfColumn(strings[2]);
			int temp_cdpColumn = tracesTable.column_indexOfColumn(strings[32]);
			int inputColumn = tracesTable.column_indexOfColumn(this.columnName);
			int distanceColumn = tracesTable.column_indexOfColumn(strings[3]);

			double progressCount = iterations * tracesTable.rowCount();
			double progress = 0;

			Table_Abstract _ShotData = context.shotTable();
			HashMap_Integer _spMap = context.shotIndex();
			int _fc = _ShotData.column_indexOfColumn(strings[7]);
			int _sc = _ShotData.column_indexOfColumn(strings[31]);
			int _zC = _ShotData.column_indexOfColumn(strings[19]);
			int _tc = _ShotData.column_indexOfColumn(strings[3]);

			int _elevationCID = -9999;
			if (_ShotData.column_exists(strings[29]))
        	{
				_elevationCID = _ShotData.column_indexOfColumn(strings[29]);
        	}

			Table_Abstract _ReceiverData = context.receiverTable();
			HashMap_Integer _receiversMap = context.receiverIndex();
			int _fc_receiver = _ReceiverData.column_indexOfColumn(strings[7]);
			int _sc_receiver = _ReceiverData.column_indexOfColumn(strings[31]);
			int _zC_receiver = _ReceiverData.column_indexOfColumn(strings[19]);
			int _tC_receiver = _ReceiverData.column_indexOfColumn(strings[3]);

			AzimuthSelector azimuthSelector = new AzimuthSelector();
			azimuthSelector.setLimits(this.minAzimuth, this.maxAzimuth, true);

			// The filter needs the azimuth column to exist, because pass 0 clears it and the end
			// of execute writes into it.
			this.useAzimuthFilter = ((this.useAzimuthFilter) && (tracesTable.column_exists(strings[8])));
			this.maxGap = Math.max(this.maxGap, 100.0D);
			this.maxSpan = Math.max(this.maxSpan, 100.0D);

			int azimuthColumn = -9999;
			if (this.useAzimuthFilter) {
				azimuthColumn = tracesTable.column_indexOfColumn(strings[8]);
			}
			ArrayList<Task> tasks = new ArrayList<Task>();

			this.useThreshold = ((this.useThreshold) && (this.thresholdLevel >= 2));

			// Row indexes are longs, but several later values are ints, so very large tables are
			// only reported here.
			if (tracesTable.rowCount() > 2000000000L) {
				System.err.println(strings[4]);
			}

			long n = 0;
			long groupsCount = 0;
			long groupsUntilRun = 0;
			int threadNumber = 0;
			Task currentTask = null;

			// Traces at or beyond this range are subject to threshold thinning; for example,
			// maxRadius 12000 gives 3000.
			double radiusMin = this.maxRadius / 4.0D;

			// pass 0 counts the usable traces, pass 1 hands them out to the tasks
			for (int i = 0 ; i <= 1; i++)
			{
				n = 0L;
				long iterationOffset = 0L;
				if (i == 0)
				{
					monitor.setMessage_Level1(String.format(strings[14], new Object[0]));
				}
				if (i == 1)
				{
					monitor.setMessage_Level1(String.format(strings[6], new Object[0]));
				}
				for (long row = 0; (row < tracesTable.rowCount()) && (!this.cancelled);row++)
				{
					if (azimuthColumn >= 0)
					{
						if (i == 0)
						{
							// Resets every row to -9999 before any filtering, so rows that later
							// receive no result keep that mark.
							tracesTable.putFloat(row, azimuthColumn, -9999.0F);
						}
					}
					int point = tracesTable.getInt(row, pointColumn);
					int temp_cdp = tracesTable.getInt(row, temp_cdpColumn);
					int traceStatus = tracesTable.getInt(row, distanceColumn);
					// Traces whose shot or receiver key is missing from the index maps are
					// dropped.
					if ((!_spMap.containsKey(point)) || (!_receiversMap.containsKey(temp_cdp)))
					{
						continue;
					}
					int shot_row = _spMap.get(point);
					int rec_row = _receiversMap.get(temp_cdp);

					float offset = tracesTable.getFloat(row, inputColumn) + (float) this.offset;
					// The negated comparison also drops NaN offsets, along with anything below 10.
					if (!(offset >= 10.0F))
					{
						continue;
					}
					if (traceStatus != 0)
					{
						continue;
					}
					if (_ShotData.getBool(shot_row, _tc))
					{
						continue;
					}
					if (_ReceiverData.getBool(rec_row, _tC_receiver))
					{
						continue;
					}

					double shotX = _ShotData.getDouble(shot_row, _fc);
					double shotY = _ShotData.getDouble(shot_row, _sc);
					double shotZ = _ShotData.getDouble(shot_row, _zC);

					double receiverZ = 0;

					if (_elevationCID >= 0)
					{
						receiverZ = _ShotData.getDouble(shot_row, _elevationCID);
					}
					double receiverX = _ReceiverData.getDouble(rec_row, _fc_receiver);
					double receiverY = _ReceiverData.getDouble(rec_row, _sc_receiver);
					double receiverZ_temp = _ReceiverData.getDouble(rec_row, _zC_receiver);

					double dX = shotX - receiverX;
					double dY = shotY - receiverY;

					// Adding 0.01 under the root keeps the range positive when shot and receiver
					// coincide.
					double range_XY = Math.sqrt(dX * dX + dY * dY + 0.01D);

					boolean useRow = (!this.limitByDistance) || (!(range_XY > 0.0D)) || (azimuthSelector.accept(Math.atan2(dY, dX)));
					if (!useRow)
					{
						continue;
					}
					if ((!(range_XY > this.minRadius)) || (!(range_XY < this.maxRadius)))
					{
						continue;
					}

					// far traces are thinned to every thresholdLevel-th one
					boolean cdpUse = false;
					if ((!this.useThreshold) || (range_XY < radiusMin))
					{
						cdpUse = (i == 1);
						if (i == 0) {
							n += 1L;
						}
					}
					else
					{
						// iterationOffset restarts at zero in each pass and sees the same sequence
						// of far traces, so both passes keep the same ones. With thresholdLevel 3,
						// far traces 0, 3, 6 and so on are kept.
						if (iterationOffset % this.thresholdLevel == 0L)
						{
							cdpUse = (i == 1);
							if (i == 0) {
								n += 1L;
							}
						}
						iterationOffset += 1L;
					}

					if (!cdpUse)
					{
						continue;
					}
					// Only reached in pass 1, after pass 0 has created the tasks and set
					// currentTask.
					currentTask.addTrace(offset, shot_row, rec_row, row);

					groupsUntilRun += 1L;
					// Once a task has received groupsCount traces, it is flushed and filling moves
					// to the next task.
					if (groupsUntilRun >= groupsCount)
					{
						currentTask.flush();

						threadNumber++;
						if (threadNumber < this.threadCount)
						{
							currentTask = tasks.get(threadNumber);
						}
						groupsUntilRun = 0L;
					}
					// In pass 1, n ends as the number of traces actually handed out, which later
					// sizes totalWork.
					n += 1L;
				}
				if (i == 1)
				{
					// Flushes the partly filled block of the last task that received traces.
					if (groupsUntilRun >= 1L) {
						currentTask.flush();
					}
				}
				if (i == 0)
				{
					// Share per task plus 20 of headroom; for example, n = 1000 with 2 threads
					// gives 520, so task 0 gets 520 and task 1 the remaining 480.
					groupsCount = 20L + n / this.threadCount;
					for (int j = 0; j < this.threadCount; j++)
					{
						Task task = new Task(this, j, report, groupsCount, bufferSize);
						tasks.add(task);
					}
					threadNumber = 0;
					currentTask = tasks.get(threadNumber);
				}
			}
			if (this.cancelled) {
				return false;
			}
			System.gc();
			System.gc();
			if (this.cancelled) {
				return false;
			}
			// Adding 1 keeps the percentage divisor above zero when no trace was selected.
			long totalWork = 1L + n * iterations;
			if (report.getHistory() != null)
			{
				report.getHistory().addWithTime(strings[36]);

				report.getHistory().add(strings[23] + Double.toString(this.minRadius));
				report.getHistory().add(strings[5] + Double.toString(this.maxRadius));

				report.getHistory().add(strings[26] + Double.toString(this.stepSize));

				report.getHistory().add(strings[25] + Integer.toString(this.threadCount));
				report.getHistory().add(strings[15] + Integer.toString(this.windowSize));
				report.getHistory().add(strings[18] + Double.toString(this.rate));
				report.getHistory().add(strings[35] + Integer.toString(this.startIndex));
				report.getHistory().add(strings[18] + Double.toString(this.rate));

				report.getHistory().add(strings[17] + Double.toString(this.rate));
				report.getHistory().add(strings[28] + Integer.toString(this.bufferSize));
				report.getHistory().add(strings[15] + Integer.toString(this.windowSize));

				report.getHistory().add(strings[9] + Boolean.toString(this.reverseOrder));
				report.getHistory().add(strings[18] + Double.toString(this.rate));
				report.getHistory().add(strings[34] + this.columnName);
				if ((this.useThreshold) && (this.thresholdLevel > 1))
				{
					report.getHistory().add(strings[13] + Integer.toString(this.thresholdLevel));
				}
				else
				{
					report.getHistory().add(strings[11]);
				}
			}
			HashMap_Integers pointFoldMap = new HashMap_Integers();
			HashMap_Integers temp_cdpFoldMap = new HashMap_Integers();
			for (int iteration = 1; iteration <= iterations; iteration++)
			{
				if (this.cancelled) {
					break;
				}
				monitor.setMessage_Level1(String.format(strings[12], new Object[] { Integer.valueOf(iteration), Integer.valueOf(iterations) }));

				// The final round replaces the progress message.
				if (iteration == iterations)
				{
					monitor.setMessage_Level1(String.format(strings[21], new Object[] { Integer.valueOf(iteration), Integer.valueOf(iterations) }));
				}
				report.beginIteration();
				long lastTime = System.currentTimeMillis();

				for (Task task : tasks)
				{
					task.iteration = iteration;
					task.iterationCount = iterations;
				}
				if (iteration < iterations)
				{
					report.prepareUpdate();
					// Damping falls by 10 per iteration with a floor of 10; for example, iteration
					// 3 gives 70 and iteration 9 onward gives 10.
					report.damping = (100.0F - 10.0F * iteration);
					report.damping = Math.max(report.damping, 10.0F);
					if (this.hasShots)
					{
						report.compareColumns(strings[24], strings[27]);
					}
					if (this.autoLoad)
					{
						report.reloadSeries();
					}
				}
				// For example, 11 rounds gives 7, so buffers are enlarged before the seventh round
				// starts.
				int switchIteration = 2 * iterations / 3;
				if ((iteration == switchIteration) && (this.bufferSize < 3))
				{
					for (Task task : tasks) {
						task.buffer.resize(3);
					}
				}

				ArrayList<TaskThread> threads = new ArrayList<TaskThread>();
				for (Task task : tasks) {
					TaskThread taskThread = new TaskThread(this, task);
					threads.add(taskThread);
				}
				for (TaskThread thread : threads) {
					thread.start();
				}
				for (TaskThread thread : threads) {
					if (!thread.isAlive()) {
						System.out.println(strings[10]);
					}
				}
				boolean running = true;
				// Polls every 100 ms until no thread is alive. Progress, summed across tasks, is
				// reported at most once per second.
				while (running)
				{
					running = false;
					for (TaskThread thread : threads) {
						if (!running) {
							running = thread.isAlive();
						}
					}
					if (running) {
						Thread.sleep(100L);
					}
					long currentTime = System.currentTimeMillis();
					if (currentTime - lastTime > 1000L)
					{
						long gotProgress = 0L;
						for (Task task : tasks) {
							gotProgress += task.progress;
						}
						monitor.setPercentDone(100.0D * gotProgress / totalWork);
						lastTime = currentTime;
					}
				}
				if (iteration < iterations)
				{
					if (!this.cancelled)
					{
						float upper = 1.04F;
						float lower = 0.96F;
						float relax = 0.5F;
						int window = 6;
						int start = this.startIndex;
						// For example, 11 rounds gives 3, so rounds 1 to 3 start at index 1 or
						// later.
						if (iteration <= iterations / 3)
						{
							start = Math.max(this.startIndex, 1);
						}
						float limit = 30.0F;
						// Tolerance schedule: round 1 uses ±4% with limit 30; rounds 2 to 5 use
						// ±1.5% with limit 25; round 6 onward uses ±0.5%, relax 0.05, limit 15 and
						// windowSize.
						if (iteration >= 2)
						{
							upper = 1.015F;
							lower = 0.985F;
							window = 6;
							limit = 25.0F;
						}
						if (iteration >= 6)
						{
							relax = 0.05F;
							upper = 1.005F;
							lower = 0.995F;
							window = this.windowSize;
							limit = 15.0F;
						}
						boolean forward = true;
						if (this.reverseOrder)
						{
							forward = false;
						}
						if (iteration < iterations)
						{
							report.optimize(monitor, window, this.rate, start, upper, lower, relax, iterations, iteration, limit, forward);
							report.limitRange(this.minDistance, this.maxDistance);
						}
						if (this.enableAdjust)
						{
							report.applyFactor(report.currentFactor());
						}
					}
					// A fixed factor just above one is applied in each of the first four rounds,
					// even when the run is cancelled.
					if (iteration <= 4)
					{
						report.applyFactor(1.0099999904632568);
					}
					if (this.hasShots)
					{
						report.compareColumns(strings[24], strings[27]);
					}
					if (this.autoLoad)
					{
						report.reloadSeries();
					}
					report.refresh();
					if (this.isDone)
					{
						report.applyScale((float) this.scaleX, (float) this.scaleY);
					}
				}
				// Misfit is averaged over tasks, not over traces.
				double totalMisfit = 0.0;
				for (Task task : tasks) {
					totalMisfit += task.misfit;
				}
				String message = String.format(strings[16], new Object[] { Integer.valueOf(iteration), Double.valueOf(totalMisfit / tasks.size()) });
				monitor.setMessage_Level2(message);
				if (report.getHistory() != null)
				{
					report.getHistory().addWithTimeNoSpace(message);
				}
				report.refresh();
			}
			report.finish();
			if (!this.cancelled)
			{
				for (Task task : tasks) {
					// Receiver and shot results from every task are merged into fold maps before
					// being averaged and mapped to table ids.
					task.collect(temp_cdpFoldMap, task.receiverResults);
					task.collect(pointFoldMap, task.shotResults);
				}
				report.shotSamples = convertSamples(_ShotData, strings[2], pointFoldMap);
				report.receiverSamples = convertSamples(_ReceiverData, strings[32], temp_cdpFoldMap);

				report.applyFactor(report.currentFactor());
				report.commit();
			}
			if ((!this.cancelled) && (this.useAzimuthFilter))
			{
				try
				{
					for (Task task : tasks) {
						for (long row = 0L; row < task.results.rowCount(); row += 1L)
						{
							int depth = task.results.getInt(row, task.depthColumn);
							long point = task.results.getInt(row, task.pointColumn);
							long cdp = task.results.getInt(row, task.cdpColumn);
							// The target row index is built as point × 1000000 + cdp; for example,
							// point 12 and cdp 345 gives row 12000345.
							tracesTable.putFloat(point * 1000000L + cdp, azimuthColumn, depth);
						}
					}

					tracesTable.saveCurrentSection();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			// Without a history, no completion note is written and the run counts as successful.
			if (report.getHistory() == null)
			{
				return true;
			}
			if (!this.cancelled)
			{
				report.getHistory().add(strings[33]);
				// The millisecond difference is cast to int and then divided, giving whole
				// seconds.
				String elapsedTime = Tools_Strings.runTimeMessage((int)(System.currentTimeMillis() - startTime) / 1000);

				report.getHistory().add(strings[30] + elapsedTime);
			}
			else
			{
				this.report.getHistory().add(strings[20]);
			}
			report.getHistory().save();
			return true;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			return false;
		}
	}
}
