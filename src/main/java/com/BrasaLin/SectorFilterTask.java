/*
 * Runs a multi-pass, multi-threaded estimation of per-shot and per-receiver corrections over the
 * trace table, writing results into an AnalysisProject. A first scan over all traces counts those
 * that pass the validity, flag, range and azimuth tests. A second scan with the same tests deals
 * them out to ChunkWorker instances in contiguous chunks. Each pass then runs one WorkerThread per
 * worker and polls until all finish, then smooths the project between passes. After the last pass
 * the worker accumulators are merged, averaged, keyed by shot and receiver identifiers and
 * committed, and an optional per-trace result column is written back.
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

public class SectorFilterTask extends WorkTask
{
	/**
	 * Number of ChunkWorker objects and threads per pass; must be at least 1, since it divides the
	 * trace count when the chunk size is computed.
	 */
	public int threadCount;
	/**
	 * Passes that smooth the project afterwards; execute adds one final pass without smoothing, so
	 * the default 10 gives 11 passes.
	 */
	public int passCount;
	/**
	 * Traces are kept only when their horizontal range lies strictly between minRange and
	 * maxRange; a quarter of maxRange is also the distance beyond which grouping applies.
	 */
	public double maxRange;
	public double minRange;
	/**
	 * Only recorded in the history log by this class.
	 */
	public double rangeStep;
	/**
	 * Smoothing iteration count used from pass 6 onward.
	 */
	public int sampleCount;
	public boolean useSmoothing;
	/**
	 * Trace column read as the trace time; timeShift is added to it, and traces whose shifted time
	 * is below 10 are skipped.
	 */
	public String offsetColumnName;
	public double timeShift;
	public AnalysisProject output;
	/**
	 * When set, traces are also filtered by the atan2 azimuth from receiver to shot, in radians,
	 * against minAzimuth..maxAzimuth.
	 */
	public boolean restrictRange;
	public double minAzimuth;
	public double maxAzimuth;
	/**
	 * Requested write-back of worker results into a trace column; execute clears it when that
	 * column does not exist.
	 */
	public boolean useAzimuthColumn;
	/**
	 * Both cell sizes are raised to at least 100 at the start of execute.
	 */
	public double maxCellSize;
	public double cellSize;
	/**
	 * Thinning of far traces; only takes effect when groupSize is 2 or more.
	 */
	public boolean useGrouping;
	public int groupSize;
	/**
	 * When set, corrections are loaded from the baseName table before the passes and saved between
	 * passes; a load failure turns it off for the run.
	 */
	public boolean exportEnabled;
	public String baseName;
	public String sourceName;
	public String filterName;
	public String trackName;
	public String receiverName;

	/**
	 * Sets the run defaults; maxAzimuth defaults to π/4 radians. The decoded table is already
	 * filled here because the static initializer runs before any instance is built.
	 */
	public SectorFilterTask()
	{
		this.threadCount = 1;
		this.passCount = 10;
		this.maxRange = 12000.0;
		this.minRange = 0.0;
		this.rangeStep = 1000.0;
		this.sampleCount = 3;
		this.useSmoothing = false;
		this.offsetColumnName = SectorFilterTask.decodedStrings[29];
		this.timeShift = 0.0;
		this.restrictRange = false;
		this.minAzimuth = 0.0;
		this.maxAzimuth = 0.7853981633974483;
		this.useAzimuthColumn = false;
		this.maxCellSize = 20000.0;
		this.cellSize = 200.0;
		this.useGrouping = false;
		this.groupSize = 1;
		this.exportEnabled = false;
		this.baseName = "";
		this.sourceName = "";
		this.filterName = "";
		this.trackName = "";
		this.receiverName = "";
		this.autoStart = true;
		this.name = SectorFilterTask.decodedStrings[30];
		this.writable = false;
		this.chunkSize = 512;
		this.enabled = true;
		this.skipped = false;
	}

	/**
	 * Turns merged accumulators into final corrections: each entry's key, a row index into ta, is
	 * replaced by the integer in that row's map_field column, and its sums become averages.
	 * Entries are changed in place and re-inserted under their new key; any exception is reported
	 * and null is returned.
	 */
	protected HashMap_Integers<CellAccumulator> remapEntries(final Table_Abstract ta, final String map_field, final HashMap_Integers<CellAccumulator> entries) {
		try {
			final HashMap_Integers<CellAccumulator> output = (HashMap_Integers<CellAccumulator>)new HashMap_Integers();
			final int fld_id = ta.column_indexOfColumn(map_field);
			for (final CellAccumulator entry : (ArrayList<CellAccumulator>)(ArrayList)entries.getValues()) {
				entry.key = ta.getInt(entry.key, fld_id);
				final CellAccumulator sampleEntry = entry;
				// Dividing by count turns both running sums into means, e.g. sum 12.0 over count 4
				// gives 3.0, which is also stored as the result.
				sampleEntry.sum /= entry.count;
				final CellAccumulator sampleEntry2 = entry;
				sampleEntry2.sumSecondary /= entry.count;
				entry.result = entry.sum;
				output.put(entry, entry.key);
			}
			return output;
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return null;
		}
	}

	@Override
	public boolean execute(final IProgressMonitor monitor) {
		try {
			final AppContext app_context = AppContext.getInstance();
			this.output = new AnalysisProject(app_context, SectorFilterTask.decodedStrings[9], SectorFilterTask.decodedStrings[14]);
			final long exec_start = System.currentTimeMillis();
			if (this.exportEnabled) {
				try {
					final DataSource2 ds = app_context.getDataStore();
					// The base table is read with a filter built from baseName and capped at one
					// million rows.
					final String where_clause = String.format(SectorFilterTask.decodedStrings[6], this.baseName);
					final Table_Abstract ta = ds.queryTable(this.baseName, where_clause, 1000000);
					this.output.loadCorrections(SectorFilterTask.decodedStrings[16], ta, this.sourceName, this.filterName, this.receiverName);
					this.output.loadCorrections(SectorFilterTask.decodedStrings[13], ta, this.sourceName, this.filterName, this.trackName);
				}
				catch (Exception ex2) {
					ex2.printStackTrace();
					this.exportEnabled = false;
				}
			}
			// The extra pass is the final one, where no smoothing or percent limit is applied.
			int passCount = this.passCount + 1;
			final ITraceTable tt = app_context.traceData().traceTable();
			final int shot_field = tt.column_indexOfColumn(SectorFilterTask.decodedStrings[23]);
			final int rec_field = tt.column_indexOfColumn(SectorFilterTask.decodedStrings[4]);
			final int tstamp_field = tt.column_indexOfColumn(this.offsetColumnName);
			final int inline_field = tt.column_indexOfColumn(SectorFilterTask.decodedStrings[0]);
			final double total_steps = passCount * tt.rowCount();
			double done_steps = 0.0;
			final Table_Abstract st = app_context.shotTable();
			final HashMap_Integer shotRemap = app_context.shotIndexMap();
			final int shot_x = st.column_indexOfColumn(SectorFilterTask.decodedStrings[9]);
			final int shot_y = st.column_indexOfColumn(SectorFilterTask.decodedStrings[14]);
			final int shot_z = st.column_indexOfColumn(SectorFilterTask.decodedStrings[8]);
			final int shot_cmp = st.column_indexOfColumn(SectorFilterTask.decodedStrings[0]);
			// -9999 marks an absent optional column; it is read only when the index is
			// non-negative.
			int shot_ez = -9999;
			if (st.column_exists(SectorFilterTask.decodedStrings[21])) {
				shot_ez = st.column_indexOfColumn(SectorFilterTask.decodedStrings[21]);
			}
			final Table_Abstract rt = app_context.receiverTable();
			final HashMap_Integer recRemap = app_context.receiverIndexMap();
			final int rec_x = rt.column_indexOfColumn(SectorFilterTask.decodedStrings[9]);
			final int rec_y = rt.column_indexOfColumn(SectorFilterTask.decodedStrings[14]);
			final int rec_z = rt.column_indexOfColumn(SectorFilterTask.decodedStrings[8]);
			final int rec_cmp = rt.column_indexOfColumn(SectorFilterTask.decodedStrings[0]);
			final AzimuthSelector az_filter = new AzimuthSelector();
			// Shared selector for the azimuth test; it is only consulted when restrictRange is
			// set.
			az_filter.setLimits(this.minAzimuth, this.maxAzimuth, true);
			this.useAzimuthColumn = this.useAzimuthColumn && tt.column_exists(SectorFilterTask.decodedStrings[5]);
			this.maxCellSize = Math.max(this.maxCellSize, 100.0);
			this.cellSize = Math.max(this.cellSize, 100.0);
			int tt_azimuth_id = -9999;
			if (this.useAzimuthColumn) {
				tt_azimuth_id = tt.column_indexOfColumn(SectorFilterTask.decodedStrings[5]);
			}
			final ArrayList<ChunkWorker> workers = new ArrayList<ChunkWorker>();
			// A group size of 1 would keep every trace, so grouping is turned off below 2.
			this.useGrouping = (this.useGrouping && this.groupSize >= 2);
			int trace_count = 0;
			int worker_index = 0;
			ChunkWorker worker = null;
			int worker_counter = 0;
			int chunk_limit = 0;
			// With the default maxRange of 12000 this is 3000, the range from which grouping thins
			// traces.
			final double worker_maxRange = this.maxRange / 4.0;
			// ramp 0 counts the selected traces, ramp 1 hands them to the workers
			for (int ramp = 0; ramp <= 1; ++ramp) {
				trace_count = 0;
				int group_counter = 0;
				if (ramp == 0) {
					monitor.setMessage_Level1(String.format(SectorFilterTask.decodedStrings[18]));
				}
				if (ramp == 1) {
					monitor.setMessage_Level1(String.format(SectorFilterTask.decodedStrings[20]));
				}
				for (long trace_id = 0L; trace_id < tt.rowCount(); ++trace_id) {
					if (this.cancelled) {
						break;
					}
					// During the counting scan every row of the result column is reset to -9999,
					// so rows that no worker handles keep that value after write-back.
					if (tt_azimuth_id >= 0 && ramp == 0) {
						tt.putFloat(trace_id, tt_azimuth_id, -9999.0f);
					}
					final int trace_shot = tt.getInt(trace_id, shot_field);
					final int trace_rec = tt.getInt(trace_id, rec_field);
					final int trace_cmp = tt.getInt(trace_id, inline_field);
					// Traces whose shot or receiver has no row in the index maps are ignored in
					// both scans.
					if (shotRemap.containsKey(trace_shot) && recRemap.containsKey(trace_rec)) {
						final int shot_row = shotRemap.get(trace_shot);
						final int rec_row = recRemap.get(trace_rec);
						final float traceTime = tt.getFloat(trace_id, tstamp_field) + (float)this.timeShift;
						if (traceTime >= 10.0f) {
							// A trace is excluded if its own flag column is non-zero or the flag
							// column of its shot or its receiver row is true.
							boolean trace_flagged = trace_cmp != 0;
							if (!trace_flagged) {
								trace_flagged = st.getBool(shot_row, shot_cmp);
							}
							if (!trace_flagged) {
								trace_flagged = rt.getBool(rec_row, rec_cmp);
							}
							if (!trace_flagged) {
								final double shot_x_value = st.getDouble(shot_row, shot_x);
								final double shot_y_value = st.getDouble(shot_row, shot_y);
								final double shot_z_value = st.getDouble(shot_row, shot_z);
								double shot_ez_value = 0.0;
								if (shot_ez >= 0) {
									shot_ez_value = st.getDouble(shot_row, shot_ez);
								}
								final double rec_x_value = rt.getDouble(rec_row, rec_x);
								final double rec_y_value = rt.getDouble(rec_row, rec_y);
								final double rec_z_value = rt.getDouble(rec_row, rec_z);
								final double x_sep = shot_x_value - rec_x_value;
								final double y_sep = shot_y_value - rec_y_value;
								// The 0.01 keeps the range at least 0.1 even when shot and
								// receiver share a position; only horizontal separation is used.
								final double range = Math.sqrt(x_sep * x_sep + y_sep * y_sep + 0.01);
								boolean accept_range = true;
								if (this.restrictRange && range > 0.0) {
									final double azimuth = Math.atan2(y_sep, x_sep);
									accept_range = az_filter.accept(azimuth);
								}
								if (accept_range && range > this.minRange && range < this.maxRange) {
									boolean saved_trace;
									// group_counter restarts at zero in each scan and rows are
									// visited in the same order, so both scans keep exactly the
									// same far traces; with groupSize 3 the 1st, 4th, 7th and so
									// on are kept.
									if (this.useGrouping && range >= worker_maxRange) {
										// far traces keep only one of each group
										saved_trace = false;
										if (group_counter % this.groupSize == 0) {
											saved_trace = (ramp == 1);
											if (ramp == 0) {
												++trace_count;
											}
										}
										++group_counter;
									}
									else {
										saved_trace = (ramp == 1);
										if (ramp == 0) {
											++trace_count;
										}
									}
									// Only true in the second scan, so worker, which is still null
									// during counting, is never touched then.
									if (saved_trace) {
										worker.addTrace(traceTime, shot_row, rec_row, trace_id);
										++worker_counter;
										// A full worker is flushed and the next one takes over;
										// the index check stops it from running past the last
										// worker.
										if (worker_counter >= chunk_limit) {
											worker.flush();
											++worker_index;
											if (worker_index < this.threadCount) {
												worker = workers.get(worker_index);
											}
											worker_counter = 0;
										}
										// In the second scan trace_count ends as the number of
										// traces actually handed out.
										++trace_count;
									}
								}
							}
						}
					}
				}
				// The last worker normally ends partly filled and needs its own flush.
				if (ramp == 1 && worker_counter >= 1) {
					worker.flush();
				}
				if (ramp == 0) {
					// The extra 20 leaves slack so the workers together hold every counted trace,
					// e.g. 1000 traces on 4 threads gives 270 each, room for 1080.
					chunk_limit = 20 + trace_count / this.threadCount;
					for (int i = 0; i < this.threadCount; ++i) {
						workers.add(new ChunkWorker(this, i, this.output, chunk_limit));
					}
					worker_index = 0;
					worker = workers.get(worker_index);
				}
			}
			// A cancel during either scan ends the run before any pass starts or history is
			// written.
			if (this.cancelled) {
				return false;
			}
			System.gc();
			System.gc();
			if (this.cancelled) {
				return false;
			}
			// Progress units for one pass; the added 1 keeps the divisor non-zero when no trace
			// was selected.
			final long steps_per_pass = 1L + (long)trace_count * passCount;
			// The run parameters are logged once, before the first pass.
			if (this.output.history() != null) {
				this.output.history().addWithTime(SectorFilterTask.decodedStrings[11]);
				this.output.history().add(SectorFilterTask.decodedStrings[24] + Double.toString(this.minRange));
				this.output.history().add(SectorFilterTask.decodedStrings[22] + Double.toString(this.maxRange));
				this.output.history().add(SectorFilterTask.decodedStrings[3] + Double.toString(this.rangeStep));
				this.output.history().add(SectorFilterTask.decodedStrings[7] + Integer.toString(this.threadCount));
				this.output.history().add(SectorFilterTask.decodedStrings[28] + Integer.toString(this.sampleCount));
				this.output.history().add(SectorFilterTask.decodedStrings[12] + this.offsetColumnName);
				if (this.useGrouping && this.groupSize > 1) {
					this.output.history().add(SectorFilterTask.decodedStrings[2] + Integer.toString(this.groupSize));
				}
				else {
					this.output.history().add(SectorFilterTask.decodedStrings[17]);
				}
			}
			final HashMap_Integers<CellAccumulator> shot_entries = new HashMap_Integers<CellAccumulator>();
			final HashMap_Integers<CellAccumulator> rec_entries = new HashMap_Integers<CellAccumulator>();
			// Pass numbers start at 1 and the last pass equals passCount, which is the one that
			// skips smoothing.
			for (int pass = 1; pass <= passCount; ++pass) {
				if (this.cancelled) {
					break;
				}
				monitor.setMessage_Level1(String.format(SectorFilterTask.decodedStrings[27], pass, passCount));
				if (pass == passCount) {
					monitor.setMessage_Level1(String.format(SectorFilterTask.decodedStrings[19], pass, passCount));
				}
				this.output.startIteration();
				long last_millis = System.currentTimeMillis();
				for (final ChunkWorker w2 : workers) {
					w2.iteration = pass;
					w2.iterationCount = passCount;
				}
				if (pass < passCount) {
					this.output.prepareUpdate();
					// The limit tightens by 10 per pass with a floor of 10: pass 1 gives 90, pass
					// 5 gives 50, pass 9 and later give 10.
					this.output.percentLimit = 100.0f - 10.0f * pass;
					this.output.percentLimit = Math.max(this.output.percentLimit, 10.0f);
					if (this.exportEnabled) {
						this.output.saveCorrections(SectorFilterTask.decodedStrings[13], SectorFilterTask.decodedStrings[16]);
					}
				}
				// A Thread object cannot be restarted, so new WorkerThread objects wrap the same
				// workers every pass.
				final ArrayList<WorkerThread> threads = new ArrayList<WorkerThread>();
				for (final ChunkWorker w3 : workers) {
					final WorkerThread t = new WorkerThread(this, w3);
					threads.add(t);
				}
				for (final WorkerThread t2 : threads) {
					t2.start();
				}
				for (final WorkerThread t3 : threads) {
					// Only prints a notice for a thread that has already ended right after start;
					// the wait loop below still handles it.
					if (!t3.isAlive()) {
						System.out.println(SectorFilterTask.decodedStrings[26]);
					}
				}
				boolean keepChecking = true;
				// Polls every 100 ms until no thread is alive, refreshing the percentage at most
				// once per second from the workers' progress counters.
				while (keepChecking) {
					keepChecking = false;
					for (final WorkerThread t4 : threads) {
						if (!keepChecking && t4.isAlive()) {
							keepChecking = true;
						}
					}
					if (keepChecking) {
						Thread.sleep(100L);
					}
					final long curr_millis = System.currentTimeMillis();
					if (curr_millis - last_millis > 1000L) {
						long progress_steps = 0L;
						for (final ChunkWorker w4 : workers) {
							progress_steps += w4.progress;
						}
						monitor.setPercentDone(100.0 * progress_steps / steps_per_pass);
						last_millis = curr_millis;
					}
				}
				if (pass < passCount) {
					if (!this.cancelled) {
						// step sizes shrink as the passes go on
						float step_up = 1.04f;
						float step_down = 0.96f;
						float blend = 0.5f;
						int iterations = 10;
						int mode = 1;
						float limit = 20.0f;
						// Pass 1 uses steps 1.04 and 0.96 with 10 iterations and limit 20; passes
						// 2 to 5 use 1.015, 0.985, 8 iterations and limit 15; pass 6 onward uses
						// 1.005, 0.995, sampleCount iterations, mode 0 and limit 10.
						if (pass >= 2) {
							step_up = 1.015f;
							step_down = 0.985f;
							iterations = 8;
							limit = 15.0f;
						}
						if (pass >= 6) {
							blend = 0.5f;
							step_up = 1.005f;
							step_down = 0.995f;
							iterations = this.sampleCount;
							mode = 0;
							limit = 10.0f;
						}
						if (pass < passCount) {
							this.output.smooth(iterations, mode, step_up, step_down, blend, passCount, pass, limit);
						}
						if (this.useSmoothing) {
							this.output.applyReference(this.output.reference());
						}
					}
					// Passes 1 and 2 scale the project by 1.01 whether or not the run was
					// cancelled.
					if (pass <= 2) {
						this.output.scaleBy(1.01f);
					}
					if (this.exportEnabled) {
						this.output.saveCorrections(SectorFilterTask.decodedStrings[13], SectorFilterTask.decodedStrings[16]);
					}
					this.output.refresh();
				}
				// The logged score is the mean of the workers' scores for this pass.
				double pass_score = 0.0;
				for (final ChunkWorker w5 : workers) {
					pass_score += w5.score;
				}
				if (this.output.history() != null) {
					final String text_out = String.format(SectorFilterTask.decodedStrings[10], pass, pass_score / workers.size());
					this.output.history().addWithTimeNoSpace(text_out);
				}
				this.output.refresh();
			}
			// Runs even after a cancel; only the merging and commit below are skipped.
			this.output.finish();
			if (!this.cancelled) {
				// Accumulators from all workers are merged into one map per side before
				// remapEntries averages them.
				for (final ChunkWorker w6 : workers) {
					w6.collect(rec_entries, w6.receiverAccumulators);
					w6.collect(shot_entries, w6.shotAccumulators);
				}
				this.output.shotCorrections = this.remapEntries(st, SectorFilterTask.decodedStrings[23], shot_entries);
				this.output.receiverCorrections = this.remapEntries(rt, SectorFilterTask.decodedStrings[4], rec_entries);
				this.output.applyReference(this.output.reference());
				this.output.commit();
			}
			// Worker result rows carry a section and a row within it; the trace index is section
			// times 1,000,000 plus that row, e.g. section 3, row 42 gives 3000042.
			if (!this.cancelled && this.useAzimuthColumn) {
				try {
					for (final ChunkWorker w7 : workers) {
						for (long row = 0L; row < w7.results.rowCount(); ++row) {
							final int worker_value = w7.results.getInt(row, w7.valueColumn);
							final long section_id = w7.results.getInt(row, w7.sectionColumn);
							final long tt_idx = section_id * 1000000L + w7.results.getInt(row, w7.rowColumn);
							tt.putFloat(tt_idx, tt_azimuth_id, (float)worker_value);
						}
					}
					tt.saveCurrentSection();
				}
				catch (Exception ex3) {
					ex3.printStackTrace();
				}
			}
			// Without a history object there is nothing left to record, so the run ends here.
			if (this.output.history() == null) {
				return true;
			}
			if (!this.cancelled) {
				this.output.history().add(SectorFilterTask.decodedStrings[1]);
				final long exec_end = System.currentTimeMillis();
				// Elapsed milliseconds are cut to whole seconds before formatting.
				final String time_message = Tools_Strings.runTimeMessage((int)(exec_end - exec_start) / 1000);
				this.output.history().add(SectorFilterTask.decodedStrings[25] + time_message);
			}
			else {
				this.output.history().add(SectorFilterTask.decodedStrings[15]);
			}
			this.output.history().save();
			return true;
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return false;
		}
	}

	/**
	 * Message and column-name table filled once by the static initializer and read by index
	 * throughout the class.
	 */
	private static final String[] decodedStrings;

	static {
		// Builds the 31 table entries one at a time: each pass of the loop decodes the current
		// text, stores it at index, then moves to the next slot.
		final String[] strings = new String[31];
		int index = 0;
		String encoded = "";
		int state = -1;
		decode:
		while (true) {
			final char[] chars = encoded.toCharArray();
			for (int pos = 0; pos < chars.length; ++pos) {
				int key;
				// The character key repeats every five positions, so position 7 uses the same key
				// as position 2.
				switch (pos % 5) {
					case 0: {
						key = 34;
						break;
					}
					case 1: {
						key = 47;
						break;
					}
					case 2: {
						key = 45;
						break;
					}
					case 3: {
						key = 24;
						break;
					}
					default: {
						key = 109;
						break;
					}
				}
				// XOR with the same key restores the character, so each character is processed
				// independently of its neighbours.
				chars[pos] = (char)(chars[pos] ^ key);
			}
			final String decoded = new String(chars).intern();
			// state starts at -1, so the default branch fills slot 0 first; state k then fills
			// slot k+1, and state 29 fills slot 30 and leaves the loop.
			switch (state) {
				case 0: {
					strings[index] = decoded;
					index = 2;
					encoded = "";
					state = 1;
					continue;
				}
				case 1: {
					strings[index] = decoded;
					index = 3;
					encoded = "";
					state = 2;
					continue;
				}
				case 2: {
					strings[index] = decoded;
					index = 4;
					encoded = "";
					state = 3;
					continue;
				}
				case 3: {
					strings[index] = decoded;
					index = 5;
					encoded = "";
					state = 4;
					continue;
				}
				case 4: {
					strings[index] = decoded;
					index = 6;
					encoded = "";
					state = 5;
					continue;
				}
				case 5: {
					strings[index] = decoded;
					index = 7;
					encoded = "";
					state = 6;
					continue;
				}
				case 6: {
					strings[index] = decoded;
					index = 8;
					encoded = "";
					state = 7;
					continue;
				}
				case 7: {
					strings[index] = decoded;
					index = 9;
					encoded = "";
					state = 8;
					continue;
				}
				case 8: {
					strings[index] = decoded;
					index = 10;
					encoded = "";
					state = 9;
					continue;
				}
				case 9: {
					strings[index] = decoded;
					index = 11;
					encoded = "";
					state = 10;
					continue;
				}
				case 10: {
					strings[index] = decoded;
					index = 12;
					encoded = "";
					state = 11;
					continue;
				}
				case 11: {
					strings[index] = decoded;
					index = 13;
					encoded = "";
					state = 12;
					continue;
				}
				case 12: {
					strings[index] = decoded;
					index = 14;
					encoded = "";
					state = 13;
					continue;
				}
				case 13: {
					strings[index] = decoded;
					index = 15;
					encoded = "";
					state = 14;
					continue;
				}
				case 14: {
					strings[index] = decoded;
					index = 16;
					encoded = "";
					state = 15;
					continue;
				}
				case 15: {
					strings[index] = decoded;
					index = 17;
					encoded = "";
					state = 16;
					continue;
				}
				case 16: {
					strings[index] = decoded;
					index = 18;
					encoded = "";
					state = 17;
					continue;
				}
				case 17: {
					strings[index] = decoded;
					index = 19;
					encoded = "";
					state = 18;
					continue;
				}
				case 18: {
					strings[index] = decoded;
					index = 20;
					encoded = "";
					state = 19;
					continue;
				}
				case 19: {
					strings[index] = decoded;
					index = 21;
					encoded = "";
					state = 20;
					continue;
				}
				case 20: {
					strings[index] = decoded;
					index = 22;
					encoded = "";
					state = 21;
					continue;
				}
				case 21: {
					strings[index] = decoded;
					index = 23;
					encoded = "";
					state = 22;
					continue;
				}
				case 22: {
					strings[index] = decoded;
					index = 24;
					encoded = "";
					state = 23;
					continue;
				}
				case 23: {
					strings[index] = decoded;
					index = 25;
					encoded = "";
					state = 24;
					continue;
				}
				case 24: {
					strings[index] = decoded;
					index = 26;
					encoded = "";
					state = 25;
					continue;
				}
				case 25: {
					strings[index] = decoded;
					index = 27;
					encoded = "";
					state = 26;
					continue;
				}
				case 26: {
					strings[index] = decoded;
					index = 28;
					encoded = "";
					state = 27;
					continue;
				}
				case 27: {
					strings[index] = decoded;
					index = 29;
					encoded = "";
					state = 28;
					continue;
				}
				case 28: {
					strings[index] = decoded;
					index = 30;
					encoded = "";
					state = 29;
					continue;
				}
				case 29: {
					strings[index] = decoded;
					break decode;
				}
				default: {
					strings[index] = decoded;
					index = 1;
					encoded = "";
					state = 0;
					continue;
				}
			}
		}
		decodedStrings = strings;
	}
}
