/*
 * Runs an iterative, multithreaded estimation over the trace table. It filters traces by value,
 * flags, shot–receiver distance and an optional azimuth window, then splits the kept traces across
 * ChunkWorker slices. It then runs passCount + 1 passes, each starting one WorkerThread per slice
 * and polling until all of them finish; between passes the session smooths, scales and optionally
 * saves corrections. After the last pass, the per-slice shot and receiver accumulators are merged,
 * averaged by normalizeShots and stored on the session, and azimuth results may be written back to
 * the trace table. The started field is checked throughout as a stop signal.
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

public class ShotLineCalculator extends ProgressTask {

	public int threadCount = 2;
	public int passCount = 10;
	public double maxDistance = 12000;
	public double minDistance = 0.0;
	public double binSize = 1000;
	public int sampleCount = 3;
	public boolean saveAfterPass = false;
	/**
	 * Name of the trace column whose value, plus valueOffset, is filtered and handed to the
	 * slices.
	 */
	public String valueColumn = stringTable5[31];
	public double valueOffset = 0.0;
	public AnalysisProject session;
	public boolean excludeZeroDistance = false;
	public double azimuthMin = 0;
	public double azimuthMax = Math.PI / 4.0;
	public boolean useAzimuthColumn = false;
	public double maxSpan = 20000.0;
	public double minSpan = 200.0;
	public boolean partitioned = false;
	public int partitionCount = 1;
	public boolean exportEnabled = false;
	public String tableName = "";
	public String labelColumn = "";
	public String groupColumn = "";
	public String outputColumnA = "";
	public String outputColumnB = "";

	public static boolean debugMode = false;
	/**
	 * Holds every column name, query template and message used here. It is filled in the static
	 * block, which runs before any instance field initializer such as valueColumn reads from it.
	 */
	private static final String[] stringTable5;

	// Decodes the XOR-encoded string table.
	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", ""
		};
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int position = 0; position < chars.length; position++) {
				int key;
				// The key depends only on the character position mod 5, so the same five keys
				// repeat along every entry.
				switch (position % 5) {
					case 0:
						key = 35;
						break;
					case 1:
						key = 39;
						break;
					case 2:
						key = 13;
						break;
					case 3:
						key = 117;
						break;
					default:
						key = 48;
						break;
				}
				chars[position] = (char) (chars[position] ^ key);
			}
			decoded[index] = new String(chars).intern();
		}
		stringTable5 = decoded;
	}

	public ShotLineCalculator() {

		this.cancelled = true;
		this.taskName = stringTable5[30];
		this.paused = false;
		this.logLimit = 512;
		this.enabled = true;
		this.modified = false;

	}

	/**
	 * Each cell's key is used as a row in table and then replaced by the integer id read from
	 * columnName in that row. sum and sumSecondary are divided by count to become means, and the
	 * mean is copied into result. Cells are changed in place and re-indexed in a new map by their
	 * new key. Any exception is reported to ExceptionMonitor and yields null.
	 */
	protected HashMap_Integers<CellAccumulator> normalizeShots(Table_Abstract table,
			String columnName, HashMap_Integers<CellAccumulator> cells) {

		boolean debug = debugMode;
		try {
			int column;
			HashMap_Integers<CellAccumulator> result;
			collect : {
				result = new HashMap_Integers<CellAccumulator>();
				column = table.column_indexOfColumn(columnName);
				for (CellAccumulator cell : cells.getValues()) {
					cell.key = table.getInt(cell.key, column);
					cell.sum /= cell.count;
					cell.sumSecondary /= cell.count;
					cell.result = cell.sum;
					// With debugMode set, the loop leaves before the first put, so the returned
					// map is empty.
					if (debug) break collect;
					result.put(cell, cell.key);
					if (!debug) continue;
				}
			}
			return result;
		} catch (Exception exception) {
			ExceptionMonitor.add(exception);
			return null;
		}
	}

	@Override
	public boolean execute(IProgressMonitor monitor) {

		try {
			AppContext appContext = AppContext.getInstance();
			long startTime = System.currentTimeMillis();
			// Loads both correction sets from the named table before the passes start. If anything
			// fails, export is switched off for the whole run, so later saveCorrections calls are
			// skipped.
			if (this.exportEnabled) {
				try {
					DataSource2 databaseAccess = appContext.database();
					String query = String.format(stringTable5[20], new Object[] { this.tableName });
					Table_Abstract exportTable = databaseAccess.queryTable(this.tableName, query, 1000000);
					this.session.loadCorrections(stringTable5[13], exportTable, this.labelColumn, this.groupColumn, this.outputColumnB);
					this.session.loadCorrections(stringTable5[9], exportTable, this.labelColumn, this.groupColumn, this.outputColumnA);
				} catch (Exception exception) {
					exception.printStackTrace();
					this.exportEnabled = false;
				}
			}

			// One pass more than configured: with passCount 10 there are 11 passes, and only
			// passes 1 to 10 are followed by smoothing and scaling.
			int passCount = this.passCount + 1;
			ITraceTable traceTable = appContext.traceData().traceTable();
			int shotIdColumn = traceTable.column_indexOfColumn(stringTable5[15]);
			int receiverIdColumn = traceTable.column_indexOfColumn(stringTable5[19]);
			int traceValueColumn = traceTable.column_indexOfColumn(this.valueColumn);
			int traceFlagColumn = traceTable.column_indexOfColumn(stringTable5[27]);
			Table_Abstract shotTable = appContext.shotTable();
			HashMap_Integer shotRows = appContext.shotIndexMap();
			int shotXColumn = shotTable.column_indexOfColumn(stringTable5[1]);
			int shotYColumn = shotTable.column_indexOfColumn(stringTable5[12]);
			int shotZColumn = shotTable.column_indexOfColumn(stringTable5[0]);
			int shotFlagColumn = shotTable.column_indexOfColumn(stringTable5[27]);
			// -9999 marks a column that is not present; later code tests for index >= 0 before
			// use.
			int shotExtraColumn = -9999;
			if (shotTable.column_exists(stringTable5[16])) {
				shotExtraColumn = shotTable.column_indexOfColumn(stringTable5[16]);
			}
			Table_Abstract receiverTable = appContext.receiverTable();
			HashMap_Integer receiverRows = appContext.receiverIndexMap();
			int receiverXColumn = receiverTable.column_indexOfColumn(stringTable5[1]);
			int receiverYColumn = receiverTable.column_indexOfColumn(stringTable5[12]);
			int receiverZColumn = receiverTable.column_indexOfColumn(stringTable5[0]);
			int receiverFlagColumn = receiverTable.column_indexOfColumn(stringTable5[27]);
			AzimuthSelector azimuthSelector = new AzimuthSelector();
			azimuthSelector.setLimits(this.azimuthMin, this.azimuthMax, true);
			this.useAzimuthColumn = this.useAzimuthColumn && traceTable.column_exists(stringTable5[7]);
			this.maxSpan = Math.max(this.maxSpan, 100.0);
			this.minSpan = Math.max(this.minSpan, 100.0);
			int azimuthColumn = -9999;
			if (this.useAzimuthColumn) {
				azimuthColumn = traceTable.column_indexOfColumn(stringTable5[7]);
			}
			monitor.setMessage_Level1(String.format(stringTable5[3], new Object[0]));
			int traceCount = 0;
			int farCount = 0;
			// Partitioning by choice needs at least two partitions. A very large trace table
			// forces it regardless, for example 5,000,000,000 rows gives 1 + 2 = 3 partitions.
			this.partitioned = this.partitioned && this.partitionCount >= 2;
			long maxRows = 2000000000L;
			if (traceTable.rowCount() > maxRows) {
				int partitions = 1 + (int) (traceTable.rowCount() / maxRows);
				this.partitionCount = Math.max(this.partitionCount, partitions);
				this.partitioned = true;
			}
			ArrayList<ChunkWorker> slices = new ArrayList<ChunkWorker>();
			ChunkWorker currentSlice = null;
			int sliceFill = 0;
			int sliceCapacity = 0;
			int sliceIndex = 0;
			// Traces at or beyond a quarter of maxDistance (3000 for the default 12000) count as
			// distant for thinning.
			double nearDistance = this.maxDistance / 4.0;
			// The first scan counts the selected traces to size the slices, the second one fills them.
			for (int scan = 0; scan <= 1; scan++) {
				traceCount = 0;
				for (long row = 0L; row < traceTable.rowCount(); row++) {
					if (this.started) break;
					if (azimuthColumn >= 0) {
						// Every visited row is reset to -9999 first, so rows that get no result
						// later keep this marker.
						traceTable.putFloat(row, azimuthColumn, -9999.0F);
					}
					int shotId = traceTable.getInt(row, shotIdColumn);
					int receiverId = traceTable.getInt(row, receiverIdColumn);
					int traceFlag = traceTable.getInt(row, traceFlagColumn);
					// Traces whose shot or receiver id is missing from the index maps are skipped.
					if (!shotRows.containsKey(shotId) || !receiverRows.containsKey(receiverId)) continue;
					int shotRow = shotRows.get(shotId);
					int receiverRow = receiverRows.get(receiverId);
					float value = traceTable.getFloat(row, traceValueColumn) + (float) this.valueOffset;
					// The value must be at least 20 after the offset; NaN fails this test too.
					// Flagged traces, shots and receivers are also dropped.
					if (!(value >= 20.0F) || traceFlag != 0 || shotTable.getBool(shotRow, shotFlagColumn)
							|| receiverTable.getBool(receiverRow, receiverFlagColumn)) {
						continue;
					}
					double shotX = shotTable.getDouble(shotRow, shotXColumn);
					double shotY = shotTable.getDouble(shotRow, shotYColumn);
					shotTable.getDouble(shotRow, shotZColumn);
					if (shotExtraColumn >= 0) {
						shotTable.getDouble(shotRow, shotExtraColumn);
					}
					double receiverX = receiverTable.getDouble(receiverRow, receiverXColumn);
					double receiverY = receiverTable.getDouble(receiverRow, receiverYColumn);
					receiverTable.getDouble(receiverRow, receiverZColumn);
					double dx = shotX - receiverX;
					double dy = shotY - receiverY;
					// The added 0.01 keeps the distance at least 0.1. For dx = 3 and dy = 4 it
					// gives sqrt(25.01) ≈ 5.001.
					double distance = Math.sqrt(dx * dx + dy * dy + 0.01);
					boolean accepted = true;
					// The azimuth window from azimuthSelector is applied only when
					// excludeZeroDistance is set.
					if (this.excludeZeroDistance && distance > 0.0) {
						accepted = azimuthSelector.accept(Math.atan2(dy, dx));
					}
					if (!(accepted && distance > this.minDistance && distance < this.maxDistance)) continue;
					boolean selected;
					// Distant traces are kept only when the running counter is a multiple of
					// partitionCount. With partitionCount 3, the 1st, 4th, 7th and so on are kept.
					if (this.partitioned && distance >= nearDistance) {
						// Distant traces are thinned out to every partitionCount-th one.
						selected = false;
						if (farCount % this.partitionCount == 0) {
							// In scan 0 nothing is ever selected, so the still-null currentSlice
							// is never touched. Scan 0 only counts.
							selected = scan == 1;
							if (scan == 0) {
								traceCount++;
							}
						}
						farCount++;
					} else {
						selected = scan == 1;
						if (scan == 0) {
							traceCount++;
						}
					}
					if (!selected) continue;
					currentSlice.addTrace(value, shotRow, receiverRow, row);
					sliceFill++;
					// When a slice reaches capacity it is flushed and filling moves on to the next
					// slice. The index stops advancing past the last slice.
					if (sliceFill >= sliceCapacity) {
						currentSlice.flush();
						sliceIndex++;
						if (sliceIndex < this.threadCount) {
							currentSlice = slices.get(sliceIndex);
						}
						sliceFill = 0;
					}
					traceCount++;
				}
				// Flushes the last, partly filled slice.
				if (scan == 1 && sliceFill >= 1) {
					currentSlice.flush();
				}
				if (scan == 0) {
					// Each slice gets an even share plus 20 spare. For example, 1000 traces and 2
					// threads give a capacity of 520, so the first slice takes 520 and the second
					// the remaining 480.
					sliceCapacity = 20 + traceCount / this.threadCount;
					for (int index = 0; index < this.threadCount; index++) {
						ChunkWorker slice = new ChunkWorker(this, index, this.session, sliceCapacity);
						slices.add(slice);
					}
					sliceIndex = 0;
					currentSlice = slices.get(sliceIndex);
				}
			}
			// A stop during the scans ends the task with false before any pass runs.
			if (this.started) return false;
			System.gc();
			System.gc();
			if (this.started) return false;
			// The leading 1 keeps the progress divisor non-zero when no traces were kept.
			long totalWork = 1L + (long) traceCount * passCount;

			History history = this.session.history();
			if (history != null) {
				this.session.history().addWithTime(stringTable5[28]);
				this.session.history().add(stringTable5[25] + Double.toString(this.minDistance));
				this.session.history().add(stringTable5[10] + Double.toString(this.maxDistance));
				this.session.history().add(stringTable5[14] + Double.toString(this.binSize));
				this.session.history().add(stringTable5[8] + Integer.toString(this.threadCount));
				this.session.history().add(stringTable5[24] + Integer.toString(this.sampleCount));
				this.session.history().add(stringTable5[21] + this.valueColumn);
				if (this.partitioned && this.partitionCount > 1) {
					this.session.history().add(stringTable5[5] + Integer.toString(this.partitionCount));
				} else {
					this.session.history().add(stringTable5[23]);
				}
			}
			HashMap_Integers<CellAccumulator> shotCells = new HashMap_Integers<CellAccumulator>();
			HashMap_Integers<CellAccumulator> receiverCells = new HashMap_Integers<CellAccumulator>();
			for (int pass = 1; pass <= passCount; pass++) {
				if (this.started) break;
				monitor.setMessage_Level1(String.format(stringTable5[29], new Object[] { pass, passCount }));
				if (pass == passCount) {
					monitor.setMessage_Level1(String.format(stringTable5[26], new Object[] { pass, passCount }));
				}
				long lastUpdate = System.currentTimeMillis();
				for (ChunkWorker slice : slices) {
					slice.iteration = pass;
					slice.iterationCount = passCount;
				}
				// Only non-final passes prepare an update. They lower percentLimit by 10 per pass
				// with a floor of 10: pass 1 gives 90, and pass 9 and later give 10.
				if (pass < passCount) {
					this.session.prepareUpdate();
					this.session.percentLimit = 100.0f - 10.0f * pass;
					this.session.percentLimit = Math.max(this.session.percentLimit, 10.0f);
					if (this.exportEnabled) {
						this.session.saveCorrections(stringTable5[9], stringTable5[13]);
					}
				}

				// Threads are created fresh each pass, since a started Java Thread cannot be
				// restarted. The slices keep their state across passes.
				ArrayList<WorkerThread> threads = new ArrayList<WorkerThread>();
				for (ChunkWorker slice : slices) {
					threads.add(new WorkerThread(this, slice));
				}
				for (WorkerThread thread : threads) {
					thread.start();
				}
				System.out.println(stringTable5[4]);
				for (WorkerThread thread : threads) {
					if (!thread.isAlive()) {
						System.out.println(stringTable5[18]);
					}
				}
				boolean running = true;
				// Polls every 100 ms until no thread is alive and reports summed slice progress at
				// most once per second. One last check runs after all threads have ended.
				while (running) {
					running = false;
					for (WorkerThread thread : threads) {
						running = running || thread.isAlive();
					}
					if (running) {
						Thread.sleep(100L);
					}
					long now = System.currentTimeMillis();
					if (now - lastUpdate > 1000L) {
						long done = 0L;
						for (ChunkWorker slice : slices) {
							done += slice.progress;
						}
						monitor.setPercentDone(100.0 * done / totalWork);
						lastUpdate = now;
					}
				}

				System.out.println(stringTable5[17]);
				if (pass < passCount) {
					if (!this.started) {
						float upperFactor = 1.04F;
						float lowerFactor = 0.96F;
						float weight = 0.5F;
						int samples = 10;
						int mode = 1;
						float threshold = 20.0F;
						// Smoothing tightens over the passes. Pass 1 uses factors 1.04/0.96, 10
						// samples, mode 1 and threshold 20. Passes 2 to 5 use 1.015/0.985, 8
						// samples and threshold 15. From pass 6 on it uses 1.005/0.995,
						// sampleCount samples, mode 0 and threshold 10.
						if (pass >= 2) {
							upperFactor = 1.015F;
							lowerFactor = 0.985F;
							samples = 8;
							threshold = 15.0F;
						}
						if (pass >= 6) {
							weight = 0.5F;
							upperFactor = 1.005F;
							lowerFactor = 0.995F;
							samples = this.sampleCount;
							mode = 0;
							threshold = 10.0F;
						}
						if (pass < passCount) {
							this.session.smooth(samples, mode, upperFactor, lowerFactor, weight, passCount, pass, threshold);
						}
						if (this.saveAfterPass) {
							this.session.applyReference(this.session.reference());
						}
					}
					// The scale shrinks toward 1.001 as passes advance. With passCount 11, pass 1
					// gives about 1.0137 and pass 10 about 1.0023.
					float scale = 1.015F - pass * 0.013999939F / passCount;
					this.session.scaleBy(scale);
					if (this.exportEnabled) {
						this.session.saveCorrections(stringTable5[9], stringTable5[13]);
					}
					this.session.refresh();
				}

				double scoreSum = 0.0;
				for (ChunkWorker slice : slices) {
					scoreSum += slice.score;
				}
				if (this.session.history() != null) {
					// Logs the mean of the per-slice scores; slices holds threadCount entries.
					String line = String.format(stringTable5[11], new Object[] { pass, (scoreSum / slices.size()) });
					this.session.history().addWithTimeNoSpace(line);
				}
				this.session.refresh();
			}
			this.session.finish();

			// Merges every slice's receiver and shot accumulators into shared maps. normalizeShots
			// then turns the merged sums into means keyed by receiver and shot id.
			if (!this.started) {
				for (ChunkWorker slice : slices) {
					slice.collect(receiverCells, slice.receiverAccumulators);
					slice.collect(shotCells, slice.shotAccumulators);
				}
				this.session.shotCorrections = this.normalizeShots(shotTable, stringTable5[15], shotCells);
				this.session.receiverCorrections = this.normalizeShots(receiverTable, stringTable5[19], receiverCells);
				this.session.applyReference(this.session.reference());
				this.session.commit();
			}
			if (!this.started && this.useAzimuthColumn) {
				try {
					for (ChunkWorker slice : slices) {
						for (int k = 0; k < slice.results.rowCount(); ++k) {
							// Each result row carries the azimuth together with the section and
							// row of its trace.
							int azimuth = slice.results.getInt(k, slice.valueColumn);
							long section = slice.results.getInt(k, slice.sectionColumn);
							long rowInSection = slice.results.getInt(k, slice.rowColumn);
							// Trace rows are addressed as section * 1000000 + row within the section.
							long traceRow = section * 1000000L + rowInSection;
							traceTable.putFloat(traceRow, azimuthColumn, azimuth);
						}
					}
					traceTable.saveCurrentSection();
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
			// Without a history the summary is skipped and the run still reports success.
			if (this.session.history() == null) {
				return true;
			}
			if (!this.started) {
				this.session.history().add(stringTable5[22]);
				// Elapsed milliseconds are cast to int and then divided by 1000, giving whole
				// seconds.
				String runTime = Tools_Strings.runTimeMessage((int) (System.currentTimeMillis() - startTime) / 1000);
				this.session.history().add(stringTable5[2] + runTime);
			} else {
				this.session.history().add(stringTable5[6]);
			}
			this.session.history().save();
			return true;
		} catch (Exception exception) {
			ExceptionMonitor.add(exception);
			return false;
		}
	}
}
