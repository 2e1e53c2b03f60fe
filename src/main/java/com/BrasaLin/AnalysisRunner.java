/*
 * Runs an iterative, multi-threaded correction analysis over a survey trace table as a single
 * shared progress task. execute optionally loads correction tables from a database. It then scans
 * every trace row twice: a counting pass that filters traces by flags, offset, distance and
 * azimuth and sizes the chunks, and a distribution pass that hands the accepted traces to a fixed
 * set of ChunkWorker objects. Each iteration starts one WorkerThread per worker and polls them
 * until they finish, reporting progress; between iterations it smooths, scales and saves the
 * workspace state. At the end, worker accumulators are merged, averaged by loadValues into shot
 * and receiver corrections, and can be written back into the trace table.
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
 * The public fields are the run configuration read by execute. execute also rewrites
 * useAzimuthFilter, limitX, limitY, multiPass, sectionCount and updateTables, and the instance is
 * shared through getInstance, so a later run sees those adjusted values.
 */
public class AnalysisRunner extends ProgressTask 
{
	/**
	 * Sets both the number of ChunkWorkers and the divisor in the chunk size. A zero makes the
	 * integer division throw, and execute then reports the exception and returns false.
	 */
	public int threadCount = 1;
	/**
	 * execute runs one more iteration than this value. That extra final iteration skips
	 * prepareUpdate, smoothing and scaling.
	 */
	public int iterations = 10;

	/**
	 * Traces are kept only when the source-receiver range lies strictly between minDistance and
	 * maxDistance. In multi-pass mode, a quarter of maxDistance separates near traces from far
	 * ones.
	 */
	public double maxDistance = 12000.0;
	public double minDistance = 0.0;
	public double maxHeight   = 1000.0;
	/**
	 * Smoothing order used from the sixth iteration on; earlier iterations use fixed orders 10 and
	 * 8.
	 */
	public int order = 3;

	public boolean reuseOutput = false;
	/**
	 * Name of the trace column read as the offset; columnOffset is added to it, and results below
	 * 10 are skipped.
	 */
	public String columnName = strings[0];
	public double columnOffset = 0.0;

	public AnalysisProject workspace;


	/**
	 * Enables the azimuth test through AzimuthSelector with azimuthMin and azimuthMax.
	 * useAzimuthFilter instead controls writing worker results back into a trace column.
	 */
	public boolean useRadius = false;

	public double azimuthMin = 0.0;
	public double azimuthMax = Math.PI / 4;
	public boolean useAzimuthFilter = false;

	/**
	 * execute raises both limits to at least 100 before scanning.
	 */
	public double limitX = 20*1000;
	public double limitY = 200;

	/**
	 * Honoured only when sectionCount is at least 2. It is forced on when the trace table holds
	 * more than 2,000,000,000 rows.
	 */
	public boolean multiPass = false;
	public int sectionCount = 1;
	/**
	 * When true, corrections are read from tableName at start and saved each iteration. A failed
	 * load sets it back to false.
	 */
	public boolean updateTables= false;
	public String tableName  = "";
	public String keyColumnA = "";
	public String keyColumnB = "";
	public String keyColumnC = "";
	public String keyColumnD = "";



	/**
	 * Sets the inherited ProgressTask state to its starting values.
	 */
	public AnalysisRunner()
	{
		this.cancelled		  = true;
		this.taskName    	  = strings[1];
		this.paused           = false; 
		this.logLimit  		  = 512;
		this.enabled          = true;
		this.modified         = false;
	}

	/**
	 * Created on the first getInstance call and reused afterwards, so field settings carry over
	 * between runs.
	 */
	private static AnalysisRunner instance = null;

	public static AnalysisRunner getInstance()
	{
		if(instance == null) instance = new AnalysisRunner();
		return instance;
	}

	/** Runs the analysis on the open project with the given threads and sections. */
	public void run(int threads, int sections)
	{
		// Stores the counts, then schedules execute through AppContext with the application's
		// monitor. execute may still raise sectionCount.
		this.threadCount  = threads;
		this.sectionCount = sections;
		AppContext.getInstance().runTask(() -> execute(AppContext.getInstance().monitor()));
	}

	/**
	 * Turns row-indexed sums into per-ID means. Each accumulator is changed in place: key becomes
	 * the table value in colName at that row, sum and sumSecondary are divided by count, and
	 * result takes the mean sum. Example: sum 12 over count 4 gives 3. Because the inputs are
	 * mutated, a second call on the same map would divide again. On any exception it reports to
	 * ExceptionMonitor and returns null.
	 */
	protected HashMap_Integers<CellAccumulator> loadValues(Table_Abstract tbl, String colName, HashMap_Integers<CellAccumulator> accumulators)
	{
		try
		{
			HashMap_Integers<CellAccumulator> results = new HashMap_Integers<CellAccumulator>();
			int colIndex = tbl.column_indexOfColumn(colName);
			
			for(CellAccumulator acm : accumulators.getValues())
			{
				// The stored row index is replaced by the ID read from the table
				acm.key = tbl.getInt(acm.key, colIndex);
				acm.sum /= acm.count;
				acm.sumSecondary /= acm.count;
				
				acm.result = acm.sum;
				
				results.put(acm, acm.key);
			}
			
			return results;
		}
		catch(Exception ex)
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
			AppContext app = AppContext.getInstance();
			// A fresh workspace per run, so no state from an earlier execute is carried over.
			this.workspace = new AnalysisProject(app, strings[12], strings[13]);

			long startTime = System.currentTimeMillis();

			DataSource2 dba = null;
			if(this.updateTables)
			{
				try
				{
					dba = RuntimeConfig.open(false, app.getDatabaseName());
					String query = String.format(strings[20], this.tableName);
					Table_Abstract tbl = dba.queryTable(this.tableName, query, 1000000);
					// The same table is loaded twice under two names, differing only in the fourth
					// key column (D versus C).
					this.workspace.loadCorrections(strings[19], tbl, this.keyColumnA, this.keyColumnB, this.keyColumnD);
					this.workspace.loadCorrections(strings[8], tbl, this.keyColumnA, this.keyColumnB, this.keyColumnC);
				}
				catch(Exception ex2)
				{
					ex2.printStackTrace();
					this.updateTables = false;
				}	
			}

			// Shadows the field: the extra final iteration is the one that skips the update steps.
			int iterations = this.iterations + 1;

			ITraceTable  sgyTable   = app.getSurvey().traceTable();
			int sgySIndex = sgyTable.column_indexOfColumn(strings[30]);
			int sgyRIndex = sgyTable.column_indexOfColumn(strings[9]);
			int sgyOIndex = sgyTable.column_indexOfColumn(this.columnName);
			int sgyST     = sgyTable.column_indexOfColumn(strings[29]);

			double total = (double)iterations * sgyTable.rowCount();
			double current = 0.0;

			Table_Abstract scrTable = app.shotTable();
			HashMap_Integer shotIndex = app.shotIndexMap();
			int scrSIndex = scrTable.column_indexOfColumn(strings[12]);
			int scrLIndex = scrTable.column_indexOfColumn(strings[13]);
			int scrEIndex = scrTable.column_indexOfColumn(strings[5]);
			int scrST     = scrTable.column_indexOfColumn(strings[29]);
			// -9999 marks the column as absent; the row loop reads it only when the index is
			// non-negative.
			int scrOIndex = -9999;
			if(scrTable.column_exists(strings[24]))
			{
				scrOIndex = scrTable.column_indexOfColumn(strings[24]);
			}


			Table_Abstract recTable = app.receiverTable();
			HashMap_Integer recIndex = app.receiverIndexMap();
			int recSIndex = recTable.column_indexOfColumn(strings[12]);
			int recLIndex = recTable.column_indexOfColumn(strings[13]);
			int recEIndex = recTable.column_indexOfColumn(strings[5]);
			int recST     = recTable.column_indexOfColumn(strings[29]);

			AzimuthSelector asel = new AzimuthSelector();
			asel.setLimits(this.azimuthMin, this.azimuthMax, true);

			// The write-back is allowed only when its target column exists.
			this.useAzimuthFilter = (this.useAzimuthFilter && sgyTable.column_exists(strings[18]));
			this.limitX = Math.max(this.limitX, 100);
			this.limitY = Math.max(this.limitY, 100);


			int aziIndex = -9999;
			if(this.useAzimuthFilter)
			{
				aziIndex = sgyTable.column_indexOfColumn(strings[18]);
			}

			// First pass counts the selected traces, second pass hands them to the workers
			ArrayList<ChunkWorker> workers = new ArrayList<ChunkWorker>();

			this.multiPass = this.multiPass && (this.sectionCount >= 2);
			if(sgyTable.rowCount() > 2000000000)
			{
				// Example: 5,000,000,000 rows gives 1 + 2 = 3 sections, and never fewer than the
				// configured count.
				int s = 1 + (int)(sgyTable.rowCount() / (long)2000000000);
				this.sectionCount = Math.max(this.sectionCount, s);
				this.multiPass = true;
			}

			double rcvX, rcvY, srcX, srcY;
			long si;

			int rcvID, srcID, trcST;
			int srcIndex, recIndex0;
			float dist;
			int counter = 0;

			int lastCount = 0;
			int stTotal = 0;
			int accepted = 0;

			int chunkSize = 0;
			// With the default 12000, traces nearer than 3000 are always kept in multi-pass mode.
			double maxDistanceQ = this.maxDistance / 4.0;
			ChunkWorker activeWorker = null;

			// Both passes apply the same filters in the same row order, so pass 1 selects exactly
			// the traces counted in pass 0. lastCount holds that count after either pass.
			for(int pass = 0; pass <= 1; pass++)
			{
				lastCount = 0;
				counter = 0;

				if(pass == 0)
				{
					progressMonitor.setMessage_Level1(String.format(strings[25]));
				}
				if(pass == 1)
				{
					progressMonitor.setMessage_Level1(String.format(strings[16]));
				}

				for(si = 0; si < sgyTable.rowCount(); si++)
				{
					// A set started flag stops the scan; the checks after the loop then return
					// false.
					if(this.started)
					{
						break;
					}

					// The output column is cleared during the first pass
					if(aziIndex >= 0 && pass == 0)
					{
						sgyTable.putFloat(si, aziIndex, -9999.0f);
					}

					srcID = sgyTable.getInt(si, sgySIndex);
					rcvID = sgyTable.getInt(si, sgyRIndex);
					trcST = sgyTable.getInt(si, sgyST);

					// Use the ID of shot/receiver to look up the row of the shot/receiver table
					if(!shotIndex.containsKey(srcID) || !recIndex.containsKey(rcvID))
					{
						continue;
					}

					srcIndex  = shotIndex.get(srcID);
					recIndex0 = recIndex.get(rcvID);

					dist = sgyTable.getFloat(si, sgyOIndex) + (float)this.columnOffset;

					// Skip short offsets and traces flagged on the trace, the shot or the receiver
					if(!(dist >= 10) || trcST != 0 || scrTable.getBool(srcIndex, scrST) || recTable.getBool(recIndex0, recST))
					{
						continue;
					}

					srcX = scrTable.getDouble(srcIndex, scrSIndex);
					srcY = scrTable.getDouble(srcIndex, scrLIndex);
					double srcElev = scrTable.getDouble(srcIndex, scrEIndex);
					double srcOffset = 0.0;
					if(scrOIndex >= 0)
					{
						srcOffset = scrTable.getDouble(srcIndex, scrOIndex);
					}

					rcvX = recTable.getDouble(recIndex0, recSIndex);
					rcvY = recTable.getDouble(recIndex0, recLIndex);
					double rcvElev = recTable.getDouble(recIndex0, recEIndex);

					double dx = srcX - rcvX;
					double dy = srcY - rcvY;
					// The added 0.01 keeps range positive even when source and receiver coincide
					// (dx = dy = 0 gives 0.1). That is why the range > 0 guard below always holds.
					double range = Math.sqrt(dx * dx + dy * dy + 0.01);

					boolean acceptTrace = true;
					if(this.useRadius && range > 0)
					{
						acceptTrace = asel.accept(Math.atan2(dy, dx));
					}

					if(!(acceptTrace && range > this.minDistance && range < this.maxDistance))
					{
						continue;
					}

					boolean acceptedS = false;
					// The thinning counter advances only for far traces and restarts at each pass,
					// so both passes thin identically. Example: with sectionCount 3, far traces 0,
					// 3, 6 and so on are kept.
					if(this.multiPass == false || range < maxDistanceQ)
					{
						acceptedS = (pass == 1);
						if(pass == 0) { lastCount++; }
					}
					else
					{
						// Far traces are thinned to every sectionCount-th one
						if(counter % this.sectionCount == 0)
						{
							acceptedS = (pass == 1);
							if(pass == 0) { lastCount++; }
						}
						counter++;
					}

					if(acceptedS)
					{
						// activeWorker is set at the end of pass 0, and acceptedS can be true only
						// in pass 1.
						activeWorker.addTrace(dist, srcIndex, recIndex0, si);
						accepted++;

						// A full chunk is closed and the next worker takes over
						if(accepted >= chunkSize)
						{
							activeWorker.flush();
							stTotal++;
							if(stTotal < threadCount)
							{
								activeWorker = workers.get(stTotal);
							}
							accepted			= 0;
						}

						lastCount++;
					}
				}

				// Flushes the last, partly filled chunk.
				if(pass == 1 && accepted >= 1)
				{
					activeWorker.flush();
				}

				if(pass == 0)
				{
					// Sizes the chunks from the pass-0 count and creates one worker per thread
					// before pass 1 begins.
					chunkSize          = 20 + (lastCount / threadCount);
					int wc = 0;
					while(wc < threadCount)
					{
						workers.add(new ChunkWorker(this, wc, workspace, chunkSize));
						wc++;
					}

					stTotal = 0;
					activeWorker = workers.get(stTotal);
				}
			}

			if(this.started){ return false; } // Handle Cancel

			System.gc(); System.gc();

			if(this.started) { return false; } // Handle Cancel


			// The progress total becomes accepted traces times iterations, plus one so the later
			// division never divides by zero. Example: 1000 traces over 11 iterations gives 11001.
			total = 1L + (long)lastCount * iterations;

			// Records the run parameters in the workspace history, when one exists.
			if(workspace.history() != null)
			{					
				this.workspace.history().addWithTime(strings[14]);

				this.workspace.history().add(strings[4] + Double.toString(this.minDistance));
				this.workspace.history().add(strings[11] + Double.toString(this.maxDistance));
				this.workspace.history().add(strings[7] + Double.toString(this.maxHeight));

				this.workspace.history().add(strings[26] + Integer.toString(this.threadCount)); 
				this.workspace.history().add(strings[2] + Integer.toString(this.order));																	

				this.workspace.history().add(strings[6] + this.columnName);
				
				if(this.multiPass && this.sectionCount > 1)
				{
					this.workspace.history().add(strings[15] + Integer.toString(this.sectionCount));
				}
				else
				{
					this.workspace.history().add(strings[28]);
				}
			}

			int ic = 0;

			HashMap_Integers<CellAccumulator> recData = new HashMap_Integers<CellAccumulator>();
			HashMap_Integers<CellAccumulator> shotData = new HashMap_Integers<CellAccumulator>();

			// Iterate			
			for(int ii = 1; ii <= iterations; ii++)
			{		
				if(this.started)
				{
					break;
				}

				progressMonitor.setMessage_Level1(String.format(strings[21], ii, iterations));

				if(ii == iterations)
				{
					progressMonitor.setMessage_Level1(String.format(strings[27], ii, iterations));
				}
				workspace.startIteration();

				long timeStart = System.currentTimeMillis();

				for(ChunkWorker worker : workers)
				{
					worker.iteration = ii;
					worker.iterationCount = iterations;
				}

				if(ii < iterations)
				{
					workspace.prepareUpdate();

					// The percent limit drops by 10 per iteration with a floor of 10: 90 at ii =
					// 1, and 10 from ii = 9 on.
					this.workspace.percentLimit = 100 - (float)(10 * ii);
					this.workspace.percentLimit = Math.max(this.workspace.percentLimit, 10);

					if(this.updateTables)
					{
						this.workspace.saveCorrections(strings[8], strings[19]);
					}
				}


				// New threads are built each iteration, since a Java Thread cannot be started
				// twice.
				ArrayList<WorkerThread> threads = new ArrayList<WorkerThread>();

				for(ChunkWorker w2 : workers)
				{
					threads.add(new WorkerThread(this, w2));
				}


				// Start & Wait
				for(WorkerThread t : threads)
				{
					t.start();
				}

				boolean live = true;
				// Only logs threads that have already ended right after start; the loop below does
				// the waiting.
				for(WorkerThread t : threads)
				{
					live = t.isAlive();

					if(live == false)
					{
						System.out.println(strings[10]);
					}
				}
				live = true;


				// Polls every 100 ms until no thread is alive.
				while(live)
				{
					live = false;
					for(WorkerThread t : threads)
					{
						live = live || t.isAlive();
					}

					if(live)
					{
						Thread.sleep(100);
					}

					// Progress is refreshed at most once per second
					long timeCurrent = System.currentTimeMillis();
					long timeLapsed = timeCurrent - timeStart;
					if(timeLapsed > 1000)
					{
						timeLapsed = 0 ;
						long percent = timeLapsed;

						for(ChunkWorker w2 : workers)
						{
							percent += w2.progress;
						}

						// Reports the summed worker progress as a percentage of the total computed
						// earlier.
						progressMonitor.setPercentDone(100.0 * percent / total);

						timeStart = timeCurrent;
					}
				}

				if(ii < iterations)
				{
					if(this.started == false)
					{
						// Smoothing eases over the iterations. ii = 1 uses factors 1.04/0.96,
						// order 10 and offset 20 with normalisation. ii = 2 to 5 uses 1.015/0.985,
						// order 8 and offset 15. From ii = 6 on it uses 1.005/0.995, the
						// configured order, offset 10 and no normalisation.
						float d = 1.04f;
						float d2 = 0.96f;
						float d3 = 0.5f;
						int order = 10;
						int normalize = 1;

						float off = 20;

						if(ii >= 2 )
						{
							d = 1.015f;
							d2 = 0.985f;
							order = 8;
							off = 15;
						}

						if(ii >= 6)
						{
							d3 = 0.5f;
							d = 1.005f;
							d2 = 0.995f;
							normalize = 0;
							order = this.order;
							off = 10;
						}

						if(ii < iterations){ workspace.smooth(order, normalize, d, d2, d3, iterations, ii, off); }

						if(this.reuseOutput)
						{
							workspace.applyReference(workspace.reference());
						}
					}

					// Scales the workspace by 1.01 after iterations 1 and 2 only.
					if(ii <= 2)
					{
						this.workspace.scaleBy(1.01f);
					}


					if(this.updateTables)
					{
						this.workspace.saveCorrections(strings[8], strings[19]);
					}

					this.workspace.refresh();
				}

				double totalMax = 0;
				// The mean worker score for this iteration is written to the history.
				for(ChunkWorker w2 : workers)
				{
					totalMax += w2.score;
				}

				if(this.workspace.history() != null)
				{
					this.workspace.history().addWithTimeNoSpace(String.format(strings[3], ii, totalMax / (double)workers.size()));
				}

				this.workspace.refresh();
			}

			this.workspace.finish();

			if(this.started == false)
			{
				// Merges every worker's receiver and shot accumulators into the shared maps before
				// they are averaged.
				for(ChunkWorker a2 : workers)
				{
					a2.collect(recData, a2.receiverAccumulators);
					a2.collect(shotData, a2.shotAccumulators);
				}

				// Shots are keyed by the strings[30] column and receivers by strings[9], the same
				// columns the trace table uses for source and receiver IDs.
				this.workspace.shotCorrections = this.loadValues(scrTable, strings[30], shotData);
				this.workspace.receiverCorrections = this.loadValues(recTable, strings[9], recData);

				this.workspace.applyReference(this.workspace.reference());
				this.workspace.commit();
			}

			long current_1;

			ChunkWorker w = null;
			if(this.started == false && this.useAzimuthFilter)
			{
				try
				{
					// Worker results are written back into the trace table
					ic = 0;
					while(ic < workers.size())
					{
						w = workers.get(ic);

						int row = 0;
						// Each result row names its section and its row within that section. They
						// combine as section × 1,000,000 + row, so section 2, row 345 addresses
						// trace 2000345. The value is read as an int and stored as a float.
						while(row < w.results.rowCount())
						{
							float v = w.results.getInt(row, w.valueColumn);
							long rr = w.results.getInt(row, w.sectionColumn);
							long ss = w.results.getInt(row, w.rowColumn);

							row++;
							current_1 = rr * 1000000L + ss;
							sgyTable.putFloat(current_1, aziIndex, v);
						}

						ic++;
					}				

					sgyTable.saveCurrentSection();
				}
				catch(Exception ex3)
				{
					ex3.printStackTrace();
				}
			}

			// Without a history, the run ends here with no completion messages and no history
			// save.
			if(workspace.history() == null)
			{
				return true;
			}

			// Handle Cancel
			if(this.started == false)
			{
				this.workspace.history().add(strings[23]);

				long endTime = System.currentTimeMillis();
				// Elapsed milliseconds are converted to whole seconds for the run-time message.
				long tdiff = (int)(endTime - startTime) / 1000;
				String newline = Tools_Strings.runTimeMessage((int)tdiff);

				this.workspace.history().add(strings[17] + newline);
			}
			else
			{
				this.workspace.history().add(strings[22]);
			}

			this.workspace.history().save();

			return true;
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
			return false;
		}
	}

	
	static final String[] strings; // package-visible: GeneralUtils reads the station position columns under these names
	static {
		// Fills a 31-entry array in order. The state runs from -1 to 29, and each step transforms
		// its input by XOR-ing every character with a key picked by its position modulo 5, interns
		// the result and stores it at the next index. The final state publishes the array to
		// strings and leaves the loop.
		String[] decoded = new String[31];
		String[] current = decoded;
		int index = 0;
		String input = "";
		int state = -1;
		while (true) {
			int nextState = state;
			char[] chars = input.toCharArray();
			int len = chars.length;
			for (int k = 0; (len=len)>k; ++k) {
				char[] chars2 = chars;
				int k1 = k;
				char ch = chars2[k1];
				int key;
				switch (k % 5) {
				default: key = 16; break;
				case 1: key = 58; break;
				case 0: key = 82; break;
				case 3: key = 63; break;
				case 2: key = 91; break;
				}
				chars2[k1] = (char)(ch ^ key);
			}
			String plain = new String(chars).intern();
			switch (nextState) {
			default: 
				current[index] = plain;
				current = decoded; index = 1;
				input = "";
				state = 0;
				continue;
			case 0: 
				current[index] = plain;
				current = decoded; index = 2;
				input = "";
				state = 1;
				continue;
			case 1: 
				current[index] = plain;
				current = decoded; index = 3;
				input = "";
				state = 2;
				continue;
			case 2: 
				current[index] = plain;
				current = decoded; index = 4;
				input = "";
				state = 3;
				continue;
			case 3: 
				current[index] = plain;
				current = decoded; index = 5;
				input = "";
				state = 4;
				continue;
			case 4: 
				current[index] = plain;
				current = decoded; index = 6;
				input = "";
				state = 5;
				continue;
			case 5: 
				current[index] = plain;
				current = decoded; index = 7;
				input = "";
				state = 6;
				continue;
			case 6: 
				current[index] = plain;
				current = decoded; index = 8;
				input = "";
				state = 7;
				continue;
			case 7: 
				current[index] = plain;
				current = decoded; index = 9;
				input = "";
				state = 8;
				continue;
			case 8: 
				current[index] = plain;
				current = decoded; index = 10;
				input = "";
				state = 9;
				continue;
			case 9: 
				current[index] = plain;
				current = decoded; index = 11;
				input = "";
				state = 10;
				continue;
			case 10: 
				current[index] = plain;
				current = decoded; index = 12;
				input = "";
				state = 11;
				continue;
			case 11: 
				current[index] = plain;
				current = decoded; index = 13;
				input = "";
				state = 12;
				continue;
			case 12: 
				current[index] = plain;
				current = decoded; index = 14;
				input = "";
				state = 13;
				continue;
			case 13: 
				current[index] = plain;
				current = decoded; index = 15;
				input = "";
				state = 14;
				continue;
			case 14: 
				current[index] = plain;
				current = decoded; index = 16;
				input = "";
				state = 15;
				continue;
			case 15: 
				current[index] = plain;
				current = decoded; index = 17;
				input = "";
				state = 16;
				continue;
			case 16: 
				current[index] = plain;
				current = decoded; index = 18;
				input = "";
				state = 17;
				continue;
			case 17: 
				current[index] = plain;
				current = decoded; index = 19;
				input = "";
				state = 18;
				continue;
			case 18: 
				current[index] = plain;
				current = decoded; index = 20;
				input = "";
				state = 19;
				continue;
			case 19: 
				current[index] = plain;
				current = decoded; index = 21;
				input = "";
				state = 20;
				continue;
			case 20: 
				current[index] = plain;
				current = decoded; index = 22;
				input = "";
				state = 21;
				continue;
			case 21: 
				current[index] = plain;
				current = decoded; index = 23;
				input = "";
				state = 22;
				continue;
			case 22: 
				current[index] = plain;
				current = decoded; index = 24;
				input = "";
				state = 23;
				continue;
			case 23: 
				current[index] = plain;
				current = decoded; index = 25;
				input = "";
				state = 24;
				continue;
			case 24: 
				current[index] = plain;
				current = decoded; index = 26;
				input = "";
				state = 25;
				continue;
			case 25: 
				current[index] = plain;
				current = decoded; index = 27;
				input = "";
				state = 26;
				continue;
			case 26: 
				current[index] = plain;
				current = decoded; index = 28;
				input = "";
				state = 27;
				continue;
			case 27: 
				current[index] = plain;
				current = decoded; index = 29;
				input = "";
				state = 28;
				continue;
			case 28: 
				current[index] = plain;
				current = decoded; index = 30;
				input = "";
				state = 29;
				continue;
			case 29: 
				current[index] = plain;
				strings = decoded;
				break;
			}
			break;
		}
	}

}
