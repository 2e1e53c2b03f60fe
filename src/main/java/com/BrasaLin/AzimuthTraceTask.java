/*
 * Runs an iterative correction solve over trace rows. Each trace is checked against its shot and
 * receiver tables for value, flags, distance and azimuth, and the kept traces are spread across a
 * fixed set of ChunkWorker instances. Those workers then run in parallel threads once per
 * iteration, all adding to the shared AnalysisProject output. Between iterations the task smooths
 * and rescales output. At the end it gathers the workers' per-shot and per-receiver accumulators
 * into averaged corrections and can write per-trace results back into the trace table.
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
import java.util.Iterator;

/**
 * The public fields are settings read by execute(). Several of them (hasExtraColumn, maxSpan,
 * minSpan, largeTable, partCount, exportEnabled) are overwritten during a run, so a later run
 * starts from the adjusted values.
 */
public class AzimuthTraceTask extends AbstractWorkerTask {
        /**
         * Number of ChunkWorker instances created, and so the number of threads started in each
         * iteration.
         */
        public int threadCount = 2;
        public int iterationCount = 10;
        /**
         * Kept traces need a horizontal shot-receiver distance strictly between minRange and
         * maxRange. A quarter of maxRange is the near limit used for thinning.
         */
        public double maxRange = 12000.0D;
        public double minRange = 0.0D;
        public double stepLength = 1000.0D;
        /**
         * Smoothing pass limit, used only from iteration 6 onward.
         */
        public int passCount = 3;
        public boolean autoSave = false;
        public String columnName;
        public double heightOffset;
        public AnalysisProject output;
        public boolean limitEnabled;
        /**
         * Azimuth limits are in radians, matching Math.atan2 in execute(); the defaults run from 0
         * to π/4.
         */
        public double minAzimuth;
        public double maxAzimuth;
        public boolean hasExtraColumn;
        public double maxSpan;
        public double minSpan;
        public boolean largeTable;
        /**
         * On large tables, only every partCount-th far trace is kept.
         */
        public int partCount;
        public boolean exportEnabled;
        public String tableName;
        public String sourceColumn;
        public String targetColumn;
        public String receiverColumn;
        public String shotColumn;
        /**
         * Sets defaults and the inherited task state. When AppContext.toggleFlag is set, flipState
         * ends up inverted relative to its value on entry.
         */
        public AzimuthTraceTask()
        {
            super();
            boolean state = flipState;
            this.columnName = AzimuthTraceTask.strings[31];
            this.heightOffset = 0.0D;
            this.limitEnabled = false;
            this.minAzimuth = 0.0D;
            this.maxAzimuth = Math.PI / 4.0D;
            this.hasExtraColumn = false;
            this.maxSpan = 20000.0D;
            this.minSpan = 200.0D;
            this.largeTable = false;
            this.partCount = 1;
            this.exportEnabled = false;
            this.tableName = "";
            this.sourceColumn = "";
            this.targetColumn = "";
            this.receiverColumn = "";
            this.shotColumn = "";
            this.running = true; this.name = AzimuthTraceTask.strings[30]; this.completed = false; this.capacity = 512; this.enabled = true; this.dirty = false;
            if (AppContext.toggleFlag)
                flipState = !state;
        }

        /**
         * Turns summed accumulators into averages keyed by a table column. Each accumulator's key
         * is taken as a row of table and replaced by that row's int in column. sum and
         * sumSecondary are divided by count, and result takes the mean, so a sum of 30 over count
         * 3 gives 10. The input accumulators are changed in place. The returned map is keyed by
         * the new key, and on any exception the error is reported and null is returned.
         */
        protected HashMap_Integers<CellAccumulator> applyColumnWeights(Table_Abstract table, String column, HashMap_Integers<CellAccumulator> hashMap_Integers) {
        try {
            HashMap_Integers result = new HashMap_Integers();
	    int column_indexOfColumn = table.column_indexOfColumn(column);
	    for (Iterator iterator = hashMap_Integers.getValues().iterator(); iterator.hasNext();) {
	         CellAccumulator point = (CellAccumulator)iterator.next();
	         point.key = table.getInt(point.key, column_indexOfColumn);
                 point.sum /= point.count;
                 point.sumSecondary /= point.count;
                 point.result = point.sum;
                 result.put(point, point.key);
            }
            return result;
        } catch (Exception e) { ExceptionMonitor.add(e); }
        return null;
        }

        @Override
        public boolean execute(IProgressMonitor progressMonitor)
    {
		try {
			AppContext context = AppContext.instance();
			long startTime = System.currentTimeMillis();
			if (exportEnabled)
				try {
					DataSource2 dataSource = context.getDataStore();
					String query = String.format(AzimuthTraceTask.strings[8],
							tableName);
					Table_Abstract exportTable = dataSource
							.queryTable(tableName, query, 1000000);
					output.loadCorrections(AzimuthTraceTask.strings[12],
							exportTable, sourceColumn, targetColumn,
							shotColumn);
					output.loadCorrections(AzimuthTraceTask.strings[15],
							exportTable, sourceColumn, targetColumn,
							receiverColumn);
				} catch (Exception exception) {
					exception.printStackTrace();
					this.exportEnabled = false;
				}
			// One run more than configured: with iterationCount 10 there are 11 iterations. The
			// last one runs the workers but skips every update of output.
			int iterationCount = this.iterationCount + 1;
			ITraceTable iTraceTable = context.traceData().traceTable();
			int shotIdColumn = iTraceTable
					.column_indexOfColumn(AzimuthTraceTask.strings[1]);
			int receiverIdColumn = iTraceTable
					.column_indexOfColumn(AzimuthTraceTask.strings[10]);
			int valueColumn = iTraceTable.column_indexOfColumn(columnName);
			int traceFlagColumn = iTraceTable
					.column_indexOfColumn(AzimuthTraceTask.strings[7]);
			double totalWork = iterationCount * iTraceTable.rowCount();
			double progress = 0.0;
			Table_Abstract shotTable = context.shotTable();
			HashMap_Integer shotIndex = context.shotIndexMap();
			int shotXColumn = shotTable
					.column_indexOfColumn(AzimuthTraceTask.strings[25]);
			int shotYColumn = shotTable
					.column_indexOfColumn(AzimuthTraceTask.strings[0]);
			int shotZColumn = shotTable
					.column_indexOfColumn(AzimuthTraceTask.strings[26]);
			int shotFlagColumn = shotTable
					.column_indexOfColumn(AzimuthTraceTask.strings[7]);
			// -9999 marks an absent column; every later use checks for an index of 0 or more.
			int shotExtraColumn = -9999;
			if (shotTable.column_exists(AzimuthTraceTask.strings[24]))
				shotExtraColumn = shotTable
						.column_indexOfColumn(AzimuthTraceTask.strings[24]);
			Table_Abstract receiverTable = context.receiverTable();
			HashMap_Integer receiverIndex = context.receiverIndexMap();
			int receiverXColumn = receiverTable
					.column_indexOfColumn(AzimuthTraceTask.strings[25]);
			int receiverYColumn = receiverTable
					.column_indexOfColumn(AzimuthTraceTask.strings[0]);
			int receiverZColumn = receiverTable
					.column_indexOfColumn(AzimuthTraceTask.strings[26]);
			int receiverFlagColumn = receiverTable
					.column_indexOfColumn(AzimuthTraceTask.strings[7]);
			AzimuthSelector azimuthSelector = new AzimuthSelector();
			azimuthSelector.setLimits(minAzimuth, maxAzimuth, true);
			hasExtraColumn = (hasExtraColumn
					&& iTraceTable
							.column_exists(AzimuthTraceTask.strings[27]));
			// Both span limits are raised to at least 100.
			maxSpan = Math.max(maxSpan, 100.0);
			minSpan = Math.max(minSpan, 100.0);
			int extraColumn = -9999;
			if (hasExtraColumn)
				extraColumn = iTraceTable
						.column_indexOfColumn(AzimuthTraceTask.strings[27]);
			progressMonitor.setMessage_Level1(String
					.format(AzimuthTraceTask.strings[11]));
			int selectedCount = 0;
			int sampleCounter = 0;
			largeTable = largeTable && partCount >= 2;
			// Tables above two billion rows are forced into thinning. For example, 5,000,000,000
			// rows gives 1 + 2 = 3 parts, unless partCount is already larger.
			if (iTraceTable.rowCount() > 2000000000L) {
				int parts = 1 + (int) (iTraceTable.rowCount() / 2000000000L);
				partCount = Math.max(partCount, parts);
				largeTable = true;
			}
			ArrayList arraylist = new ArrayList();
			ChunkWorker shotWorker = null;
			int workerTraceCount = 0;
			int workerCapacity = 0;
			int workerIndex = 0;
			double nearLimit = maxRange / 4.0;
			// Two scans with the same filters. Pass 0 only counts the traces that would be
			// selected, so that worker capacity can be sized. Pass 1 hands the selected traces to
			// the workers, which is why shotWorker may stay null during pass 0.
			for (int pass = 0; pass <= 1; pass++) {
				selectedCount = 0;
				for (long row = 0L; row < iTraceTable.rowCount(); row++) {
					if (this.paused)
						break;
					if (extraColumn >= 0)
						iTraceTable.putFloat(row, extraColumn, -9999.0F);
					int shotId = iTraceTable.getInt(row, shotIdColumn);
					int receiverId = iTraceTable.getInt(row, receiverIdColumn);
					int traceFlag = iTraceTable.getInt(row, traceFlagColumn);
					if (!shotIndex.containsKey(shotId)
							|| !receiverIndex.containsKey(receiverId))
						continue;
					int shotRow = shotIndex.get(shotId);
					int receiverRow = receiverIndex.get(receiverId);
					float value = iTraceTable.getFloat(row, valueColumn)
							+ (float) heightOffset;
					// Written as a negated comparison so that a NaN value is rejected as well as
					// values below 20.
					if (!(value >= 20.0F))
						continue;
					if (traceFlag != 0)
						continue;
					if (shotTable.getBool(shotRow, shotFlagColumn))
						continue;
					if (receiverTable.getBool(receiverRow, receiverFlagColumn))
						continue;
					double shotX = shotTable.getDouble(shotRow, shotXColumn);
					double shotY = shotTable.getDouble(shotRow, shotYColumn);
					double shotZ = shotTable.getDouble(shotRow, shotZColumn);
					double shotExtra = 0.0;
					if (shotExtraColumn >= 0)
						shotExtra = shotTable.getDouble(shotRow, shotExtraColumn);
					double receiverX = receiverTable.getDouble(receiverRow,
							receiverXColumn);
					double receiverY = receiverTable.getDouble(receiverRow,
							receiverYColumn);
					double receiverZ = receiverTable.getDouble(receiverRow,
							receiverZColumn);
					double dx = shotX - receiverX;
					double dy = shotY - receiverY;
					// The 0.01 keeps the distance at least 0.1, so coincident shot and receiver
					// never give zero, and the distance > 0 test below always passes.
					double distance = Math.sqrt(dx * dx + dy * dy + 0.01);
					boolean accepted = true;
					if (limitEnabled && distance > 0.0)
						accepted = azimuthSelector.accept(Math.atan2(dy, dx));
					if (!accepted || !(distance > minRange)
							|| !(distance < maxRange))
						continue;
					// near traces are always used; far traces of large tables are thinned out
					boolean selected = false;
					if (!largeTable || distance < nearLimit) {
						selected = pass == 1;
						if (pass == 0)
							selectedCount++;
					} else {
						if (sampleCounter % partCount == 0) {
							selected = pass == 1;
							if (pass == 0)
								selectedCount++;
						}
						sampleCounter++;
					}
					if (!selected)
						continue;
					shotWorker.addTrace(value, shotRow, receiverRow, row);
					workerTraceCount++;
					// When a worker reaches its capacity, it is flushed and the next worker in the
					// list takes over.
					if (workerTraceCount >= workerCapacity) {
						shotWorker.flush();
						workerIndex++;
						if (workerIndex < threadCount)
							shotWorker = ((ChunkWorker) arraylist
									.get(workerIndex));
						workerTraceCount = 0;
					}
					// Reached only in pass 1, so after the loop selectedCount holds the pass 1
					// count used for progress.
					selectedCount++;
				}
				// Flushes the partly filled last worker.
				if (pass == 1 && workerTraceCount >= 1)
					shotWorker.flush();
				if (pass == 0) {
					// Each worker holds about an equal share plus 20 of headroom. For example,
					// 1,000 counted traces and 2 threads give a capacity of 520.
					workerCapacity = 20 + selectedCount / threadCount;
					for (int index = 0; index < threadCount; index++)
						arraylist.add(new ChunkWorker(this, index, output,
								workerCapacity));
					workerIndex = 0;
					shotWorker = ((ChunkWorker) arraylist.get(workerIndex));
				}
			}
			if (this.paused)
				return false;
			System.gc();
			System.gc();
			if (this.paused)
				return false;
			// Progress denominator: selected traces times iterations, plus 1 so that it is never
			// zero.
			long totalSteps = 1L + (long) selectedCount * iterationCount;
			if (output.history() != null) {
				output.history().addWithTime(AzimuthTraceTask.strings[4]);
				output.history()
						.add(AzimuthTraceTask.strings[17]
								+ Double.toString(minRange));
				output.history()
						.add(AzimuthTraceTask.strings[29]
								+ Double.toString(maxRange));
				output.history()
						.add(AzimuthTraceTask.strings[21]
								+ Double.toString(stepLength));
				output.history().add(
						AzimuthTraceTask.strings[3] + Integer.toString(threadCount));
				output.history().add(
						AzimuthTraceTask.strings[5] + Integer.toString(passCount));
				output.history().add(
						(AzimuthTraceTask.strings[20] + columnName));
				if (largeTable && partCount > 1)
					output.history().add(
							(AzimuthTraceTask.strings[16]
									+ Integer.toString(partCount)));
				else
					output.history().add(AzimuthTraceTask.strings[19]);
			}
			HashMap_Integers shotTotals = new HashMap_Integers();
			HashMap_Integers receiverTotals = new HashMap_Integers();
			// Each iteration sets the iteration numbers on the workers and prepares output. It
			// then starts one WorkerThread3 per worker and waits for all of them before smoothing
			// and rescaling output.
			for (int iteration = 1; iteration <= iterationCount; iteration++) {
				if (this.paused)
					break;
				progressMonitor
						.setMessage_Level1(String.format(
								AzimuthTraceTask.strings[9], iteration,
								iterationCount));
				if (iteration == iterationCount)
					progressMonitor.setMessage_Level1(String.format(
							AzimuthTraceTask.strings[2], iteration, iterationCount));
				long lastUpdate = System.currentTimeMillis();
				Iterator iterator = arraylist.iterator();
				while (iterator.hasNext()) {
					ChunkWorker worker = (ChunkWorker) iterator.next();
					worker.iteration = iteration;
					worker.iterationCount = iterationCount;
				}
				if (iteration < iterationCount) {
					output.startIteration();
					output.prepareUpdate();
					// Tightens by 10 per iteration with a floor of 10: iteration 3 gives 70, and
					// iteration 9 or later gives 10.
					output.percentLimit = 100.0F - 10.0F * iteration;
					output.percentLimit = Math.max(output.percentLimit, 10.0F);
					if (exportEnabled)
						output.saveCorrections(
								AzimuthTraceTask.strings[15],
								AzimuthTraceTask.strings[12]);
					// the workers share output (ChunkWorker reads and adds to it), so no copy of it is handed out
				}
				ArrayList threads = new ArrayList();
				Iterator workerIterator = arraylist.iterator();
				while (workerIterator.hasNext()) {
					ChunkWorker worker = (ChunkWorker) workerIterator
							.next();
					WorkerThread3 workerThread = new WorkerThread3(this,
							worker);
					threads.add(workerThread);
				}
				workerIterator = threads.iterator();
				while (workerIterator.hasNext()) {
					WorkerThread3 workerThread = (WorkerThread3) workerIterator
							.next();
					workerThread.start();
				}
				System.out.println(AzimuthTraceTask.strings[14]);
				Iterator threadIterator = threads.iterator();
				// Reports any thread that has already ended right after start.
				while (threadIterator.hasNext()) {
					WorkerThread3 workerThread = (WorkerThread3) threadIterator
							.next();
					if (!workerThread.isAlive())
						System.out.println(AzimuthTraceTask.strings[18]);
				}
				boolean anyAlive = true;
				// Polls the threads every 100 ms until none is alive. At most once a second it
				// sums the workers' progress into the percentage shown.
				while (anyAlive) {
					anyAlive = false;
					Iterator aliveIterator = threads.iterator();
					while (aliveIterator.hasNext()) {
						WorkerThread3 workerThread = (WorkerThread3) aliveIterator
								.next();
						anyAlive |= workerThread.isAlive();
					}
					if (anyAlive)
						Thread.sleep(100L);
					long now = System.currentTimeMillis();
					if (now - lastUpdate > 1000L) {
						long processed = 0L;
						Iterator progressIterator = arraylist.iterator();
						while (progressIterator.hasNext()) {
							ChunkWorker worker = (ChunkWorker) progressIterator
									.next();
							processed += worker.progress;
						}
						progressMonitor.setPercentDone(100.0 * processed
								/ totalSteps);
						lastUpdate = now;
					}
				}
				System.out.println(AzimuthTraceTask.strings[28]);
				if (iteration < iterationCount) {
					// the workers add their residuals to output itself (ChunkWorker, under its lock): nothing to merge back
					if (!this.paused) {
						// Smoothing schedule. Iteration 1 uses factors of 1.04/0.96, a 10-pass
						// limit, smoothing 1 and a threshold of 20. Iterations 2 to 5 use
						// 1.015/0.985, 8 passes and a threshold of 15. From iteration 6 the
						// factors are 1.005/0.995, the pass limit is passCount, smoothing is 0 and
						// the threshold is 10.
						float upperFactor = 1.04F;
						float lowerFactor = 0.96F;
						float ratio = 0.5F;
						int passLimit = 10;
						int smoothing = 1;
						float threshold = 20.0F;
						if (iteration >= 2) {
							upperFactor = 1.015F;
							lowerFactor = 0.985F;
							passLimit = 8;
							threshold = 15.0F;
						}
						if (iteration >= 6) {
							ratio = 0.5F;
							upperFactor = 1.005F;
							lowerFactor = 0.995F;
							passLimit = passCount;
							smoothing = 0;
							threshold = 10.0F;
						}
						if (iteration < iterationCount)
							output.smooth(passLimit, smoothing, upperFactor, lowerFactor, ratio,
									iterationCount, iteration, threshold);
						if (autoSave)
							output.applyReference(output.reference());
					}
					// The scale factor shrinks toward 1 as iterations advance. With 11 iterations,
					// iteration 1 scales by about 1.0137 and iteration 10 by about 1.0023.
					float factor = 1.015F - iteration * 0.013999939F / iterationCount;
					output.scaleBy(factor);
					if (exportEnabled)
						output.saveCorrections(
								AzimuthTraceTask.strings[15],
								AzimuthTraceTask.strings[12]);
					output.refresh();
				}
				// The logged score is the mean of the workers' scores.
				double scoreSum = 0.0;
				Iterator scoreIterator = arraylist.iterator();
				while (scoreIterator.hasNext()) {
					ChunkWorker worker = (ChunkWorker) scoreIterator
							.next();
					scoreSum += worker.score;
				}
				if (output.history() != null) {
					String summary = String.format(
							AzimuthTraceTask.strings[22], iteration, scoreSum
									/ arraylist.size());
					output.history().addWithTimeNoSpace(summary);
				}
				output.refresh();
			}
			// Reached after a pause inside the iteration loop as well. In that case the
			// accumulators are not collected, but the method still goes on to the history steps
			// below.
			output.finish();
			if (!this.paused) {
				Iterator collectIterator = arraylist.iterator();
				while (collectIterator.hasNext()) {
					ChunkWorker worker = (ChunkWorker) collectIterator
							.next();
					// Receiver and shot accumulators from every worker are merged into shared
					// totals before averaging.
					worker.collect(receiverTotals, worker.receiverAccumulators);
					worker.collect(shotTotals, worker.shotAccumulators);
				}
				output.shotCorrections = applyColumnWeights(shotTable,
						AzimuthTraceTask.strings[1], shotTotals);
				output.receiverCorrections = applyColumnWeights(receiverTable,
						AzimuthTraceTask.strings[10],
						receiverTotals);
				output.applyReference(output.reference());
				output.commit();
			}
			if (!this.paused && hasExtraColumn) {
				try {
					for (int index = 0; index < arraylist.size(); index++) {
						ChunkWorker worker = (ChunkWorker) arraylist
								.get(index);
						for (int resultRow = 0; resultRow < worker.results
								.rowCount(); resultRow++) {
							int resultValue = worker.results.getInt(resultRow,
									worker.valueColumn);
							long section = worker.results.getInt(resultRow,
									worker.sectionColumn);
							// Each result row locates its trace row as the stored row plus section
							// times 1,000,000.
							iTraceTable.putFloat(worker.results.getInt(resultRow,
									worker.rowColumn) + section * 1000000L, extraColumn, resultValue);
						}
					}
					iTraceTable.saveCurrentSection();
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
			// Without a history, the method returns true even when it was paused during the
			// iterations. Only pauses caught before the iteration loop return false.
			if (output.history() == null)
				return true;
			if (!this.paused) {
				output.history().add(
						AzimuthTraceTask.strings[6]);
				// The elapsed milliseconds are cast to int and then divided by 1000, giving whole
				// seconds.
				String runTime = Tools_Strings.runTimeMessage((int) (System.currentTimeMillis() - startTime) / 1000);
				output.history().add(
						AzimuthTraceTask.strings[13] + runTime);
			} else
				output.history().add(
						AzimuthTraceTask.strings[23]);
			output.history().save();
			return true;
		} catch (Exception exception) {
			ExceptionMonitor.add(exception);
			return false;
		}
    }
		/**
		 * Inverted by the constructor whenever AppContext.toggleFlag is set.
		 */
		public static boolean flipState;

		  /**
		   * Text used by execute() for column names, messages and history entries, filled once by
		   * the static block below.
		   */
		  private static final String[] strings;

		  static {
		    String[] encoded = {
		        "", "", "", "", "", "", "", "",
		        "", "", "", "", "", "", "", "",
		        "", "", "", "", "", "", "", "",
		        "", "", "", "", "", "", "", ""
		    };
		    String[] decoded = new String[32];
		    // Each character is XORed with a key chosen by its position modulo 5, cycling through
		    // 65, 104, 109, 104 and 24. The result is interned, and the array is filled in the
		    // same index order as the input.
		    for (int index = 0; index < encoded.length; index++) {
		      char[] chars = encoded[index].toCharArray();
		      for (int position = 0; position < chars.length; position++) {
		        int key;
		        switch (position % 5) {
		          case 0:
		            key = 65;
		            break;
		          case 1:
		            key = 104;
		            break;
		          case 2:
		            key = 109;
		            break;
		          case 3:
		            key = 104;
		            break;
		          default:
		            key = 24;
		            break;
		        }
		        chars[position] = (char) (chars[position] ^ key);
		      }
		      decoded[index] = new String(chars).intern();
		    }
		    strings = decoded;
		  }
	
}
