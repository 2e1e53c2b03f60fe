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
import java.util.Iterator;

/**
 * Iteratively processes the accepted traces of the trace table with a pool of
 * worker threads.
 */
public class TraceTableProcessor extends ProgressTask {

	/**
	 * Number of threads to use
	 */
	public int threadCount;

	/**
	 * Number of processing iterations
	 */
	public int iterationCount;

	/**
	 * Traces must have a source-receiver distance below this value
	 */
	public double maxDistance;

	/**
	 * Traces must have a source-receiver distance above this value
	 */
	public double minDistance;

	/**
	 * Reference distance, recorded in the history
	 */
	public double referenceDistance;

	/**
	 * Pass count handed to the engine in the late iterations
	 */
	public int passCount;

	/**
	 * True to apply the engine solution after each intermediate iteration
	 */
	public boolean outputEnabled;

	/**
	 * The name of the trace table column whose values are passed to the
	 * workers.
	 */
	public String azimuthColumnName;

	/**
	 * Offset added to every value read from the azimuth column.
	 */
	public double angleOffset;

	/**
	 * Processing engine shared with the workers
	 */
	public AnalysisProject engine;

	/**
	 * True to filter traces by the source-receiver azimuth
	 */
	public boolean useDistanceCheck;

	/**
	 * Lower limit handed to the azimuth selector.
	 */
	public double minAzimuth;

	/**
	 * Upper limit handed to the azimuth selector.
	 */
	public double maxAzimuth;

	/**
	 * True to write the worker results to the acceptance column of the trace
	 * table, if that column exists.
	 */
	public boolean hasAzimuthFilter;

	/**
	 * Maximum range for a bin, at least 100
	 */
	public double maxRange;

	/**
	 * Bin size, at least 100
	 */
	public double binSize;

	/**
	 * True if only one trace of each batch is used
	 */
	public boolean batched;

	/**
	 * Number of batches to use
	 */
	public int batchCount;

	/**
	 * True to create export columns in a separate table
	 */
	public boolean exportEnabled;

	/**
	 * Name of the table the export table is based on
	 */
	public String tableName;

	/**
	 * Source label passed to the export columns
	 */
	public String sourceLabel;

	/**
	 * Source key passed to the export columns
	 */
	public String sourceKey;

	/**
	 * Target label passed to the export columns
	 */
	public String targetLabel;

	/**
	 * Target key passed to the export columns
	 */
	public String targetKey;

	/**
	 * Decoded string table
	 */
	private static final String[] strings;

	static {
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decode(encoded[i]);
		}
	}

	/**
	 * Decodes an entry of the string table with a repeating five character XOR
	 * key.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 81;
				break;
			case 1:
				key = 20;
				break;
			case 2:
				key = 65;
				break;
			case 3:
				key = 36;
				break;
			default:
				key = 90;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Code that will run when the process configuration is executed.
	 * 
	 * @param listener
	 *            Progress listener to update during processing.
	 * 
	 * @return True if the configuration executed successfully.
	 * 
	 */
	@Override
	public boolean execute(IProgressMonitor listener) {
		try {

			// Get the running application context
			AppContext context = AppContext.getInstance();
			engine = new AnalysisProject(context, strings[22], strings[23]);

			// Track task start time to calculate the run time
			long startTime = (System.currentTimeMillis());

			// Prepare the export columns
			if (exportEnabled) {
				try {

					// Get the column manager
					DataSource2 c_m = context.database();

					// Create a table to receive values
					String tempName = String.format(strings[26], this.tableName);
					Table_Abstract partialSolutionsTable = c_m.queryTable(this.tableName, tempName, 1000000);

					// Create columns to receive values
					engine.loadCorrections(strings[32], partialSolutionsTable, this.sourceLabel, this.sourceKey,
							this.targetKey);
					engine.loadCorrections(strings[15], partialSolutionsTable, this.sourceLabel, this.sourceKey,
							this.targetLabel);

				} catch (Exception ex) {
					// Report export table setup errors
					ex.printStackTrace();
					exportEnabled = false;
				}
			}

			// Account for an additional iteration
			int iterationCount = this.iterationCount + 1;

			// Get trace table to process
			ITraceTable tab = context.getTraceData().traceTable();

			double totalTraceRows = iterationCount * tab.rowCount();

			// Get columns for trace table
			int colS = tab.column_indexOfColumn(strings[30]);
			int colR = tab.column_indexOfColumn(strings[11]);
			int colAz = tab.column_indexOfColumn(this.azimuthColumnName);
			int colShot_t = tab.column_indexOfColumn(strings[31]);

			// Connect to the selected shot table
			Table_Abstract indT = context.shotTable();
			HashMap_Integer sIndex = context.shotIndexMap();

			// Get columns for the shot table
			int colSID = indT.column_indexOfColumn(strings[7]);
			int colX = indT.column_indexOfColumn(strings[22]);
			int colY = indT.column_indexOfColumn(strings[23]);
			int colIS_t = indT.column_indexOfColumn(strings[31]);

			// Optional detail column of the shot table
			int colJ = -9999;

			if (indT.column_exists(strings[10])) {
				colJ = indT.column_indexOfColumn(strings[10]);
			}

			// Connect to the selected receiving station index
			Table_Abstract indR = context.receiverTable();
			HashMap_Integer rIndex = context.receiverIndexMap();

			// Get columns for the receiving station index
			int colSIDr = indR.column_indexOfColumn(strings[7]);
			int colXr = indR.column_indexOfColumn(strings[22]);
			int colYr = indR.column_indexOfColumn(strings[23]);
			int colIS2 = indR.column_indexOfColumn(strings[31]);

			// Selector for the azimuth range filtering
			AzimuthSelector aSelector = new AzimuthSelector();

			/**
			 * The acceptance column is only written if it was requested and
			 * exists in the trace table
			 */
			aSelector.setLimits(minAzimuth, maxAzimuth, true);
			this.hasAzimuthFilter = this.hasAzimuthFilter && tab.column_exists(strings[19]);

			// Check trace bin range and size values
			this.maxRange = Math.max(this.maxRange, 100.0);
			this.binSize = Math.max(this.binSize, 100.0);

			// Index of the acceptance column
			int colAcc = -9999;

			if (this.hasAzimuthFilter) {
				colAcc = tab.column_indexOfColumn(strings[19]);
			}
			listener.setMessage_Level1(String.format(strings[9]));

			/**
			 * List to hold all trace row indices that will be processed
			 */
			long[] iTraceList = null;

			/**
			 * Counter to hold number of trace rows to process
			 */
			int rCount_Accepted = 0;

			// Batching needs at least two batches
			this.batched = this.batched && batchCount >= 2;

			// Number of accepted traces seen while batching
			int candidateCount = 0;

			/**
			 * Get the number of trace rows the table contains to set array size
			 */
			int rCount = (int) tab.rowCount();

			if (tab.rowCount() > 2000000000l) {
				/**
				 * Set batch counts to allow more than 2 billion rows to be
				 * processed
				 */
				batchCount = Math.max(batchCount, 1 + (int) (tab.rowCount() / 2000000000l));
				this.batched = true;
				rCount = (int) (tab.rowCount() / batchCount);
			}

			/**
			 * Create the array to hold the indices of the accepted traces.
			 */
			iTraceList = new long[rCount];

			/**
			 * Loop through all rows in the table and assess trace acceptance
			 */
			for (long r = 0; r < tab.rowCount(); r++) {

				// Check task status
				if (started) {
					return false;
				}

				// Reset the acceptance value of the trace
				if (colAcc >= 0) {
					tab.putFloat(r, colAcc, -9999.0f);
				}

				// Get corresponding shot and receiver indices for the row
				int shotFlag = tab.getInt(r, colShot_t);
				int iS = sIndex.get(tab.getInt(r, colS));
				int iR = rIndex.get(tab.getInt(r, colR));

				// Get the per row trace azimuth
				float az = tab.getFloat(r, colAz);

				// Apply any trace azimuth correction
				az += (float) this.angleOffset;

				/**
				 * Reject traces with a value below 20 or with a flagged trace,
				 * shot or receiver
				 */
				if (az < 20f) {

					// Reject the trace
					continue;

				} else if (shotFlag != 0 || indT.getBool(iS, colIS_t)) {

					continue;

				} else if (indR.getBool(iR, colIS2)) {

					continue;
				}

				// Read source and receiver station coordinates
				double xS = indT.getDouble(iS, colSID);
				double yS = indT.getDouble(iS, colX);
				double zS = indT.getDouble(iS, colY);

				// Read but not used in the planar distance
				double elev = 0;

				if (colJ >= 0) {
					elev = indT.getDouble(iS, colJ);
				}

				// Read receiver coordinates
				double xR = indR.getDouble(iR, colSIDr);
				double yR = indR.getDouble(iR, colXr);
				double zR = indR.getDouble(iR, colYr);

				// Calculate source-to-receiver offsets
				double dx = xS - xR;
				double dy = yS - yR;

				// Calculate the horizontal source-to-receiver distance
				double dist = Math.sqrt(dx * dx + dy * dy + .01);

				boolean accepted = true;

				if (this.useDistanceCheck) {

					if (dist > 0) {

						// Check the source-receiver azimuth against the limits
						accepted = aSelector.accept(Math.atan2(dy, dx));

					}
				}

				accepted = (rCount_Accepted < rCount) && accepted && (dist > this.minDistance)
						&& (dist < this.maxDistance);

				/**
				 * Save the trace index if it passes all checks. When batched
				 * only one trace of each batchCount accepted traces is kept.
				 */
				if (accepted) {
					if (!this.batched) {
						iTraceList[rCount_Accepted] = r;
						rCount_Accepted++;
					} else {
						if ((candidateCount % this.batchCount) == 0) {
							iTraceList[rCount_Accepted] = r;
							rCount_Accepted++;
						}
						candidateCount++;
					}
				}

			} // Done with row scan

			// Clean up memory used to select rows to process
			Object dummy = null;
			System.gc();

			// Garbage Collect to settle memory
			System.gc();

			/**
			 * If the user cancelled the process return before proceeding to the
			 * next stage.
			 */
			if (this.started) {
				return false;
			}

			// Create a thread pool to assist processing
			ArrayList<ChunkWorker> threads = new ArrayList<ChunkWorker>();

			/**
			 * Obtain a rough value for the number of traces in each chunk
			 */
			int cSize = 20 + rCount_Accepted / this.threadCount;

			/**
			 * Create a pool of processing workers to use
			 */
			for (int iThread = 0; iThread < this.threadCount; iThread++) {

				ChunkWorker nWorker = new ChunkWorker(this, iThread, engine, cSize);

				// Add the worker to the list
				threads.add(nWorker);

			}

			/**
			 * The worker receiving traces and its index
			 */
			int tIndex = 0;
			ChunkWorker current = threads.get(tIndex);
			listener.setMessage_Level1(String.format(strings[2]));

			/**
			 * Assign all traces marked as acceptable to the workers.
			 */
			for (int i = 0; i < rCount_Accepted; i++) {

				// Stop if the process has been cancelled
				if (this.started) {
					break;
				}

				long r = iTraceList[i];

				// Get corresponding shot and receiver indices for the row
				int iS = sIndex.get(tab.getInt(r, colS));
				int iR = rIndex.get(tab.getInt(r, colR));
				float time1 = tab.getFloat(r, colAz);

				// Apply any trace azimuth correction
				time1 += (float) this.angleOffset;

				current.addTrace(time1, iS, iR, r);

				/**
				 * Move on to the next worker once the current one is full; the
				 * last worker takes all remaining traces
				 */
				if (current.count >= current.picks.length) {
					tIndex++;
					if (tIndex < threadCount) {
						current = threads.get(tIndex);
					}
				}
			}

			// Garbage Collect to settle memory
			System.gc();
			System.gc();

			/**
			 * Check again that the process has not been cancelled. If so return.
			 */
			if (this.started) {
				return false;
			}

			/**
			 * Total amount of work used for the progress report
			 */
			long totalThreadTime = 1 + (long) rCount_Accepted * iterationCount;

			/**
			 * Record the settings in the history
			 */
			History h = this.engine.history();
			if (h != null) {
				engine.history().addWithTime(strings[12]);
				engine.history().add(strings[6] + Double.toString(this.minDistance));
				engine.history().add(strings[20] + Double.toString(this.maxDistance));
				engine.history().add(strings[3] + Double.toString(this.referenceDistance));
				engine.history().add(strings[8] + Integer.toString(this.threadCount));
				engine.history().add(strings[27] + Integer.toString(this.passCount));
				engine.history().add(strings[4] + this.azimuthColumnName);
				if (batched && (batchCount > 1)) {
					engine.history().add(strings[24] + Integer.toString(this.batchCount));
				} else {
					engine.history().add(strings[13]);
				}
			}

			/**
			 * Create index lists to receive the shot and receiver records from
			 * the workers
			 */
			HashMap_Integers olShot = new HashMap_Integers();
			HashMap_Integers olRecv = new HashMap_Integers();

			/**
			 * Perform the iterations unless the user cancels the process.
			 */
			for (int pCount = 1; (pCount <= iterationCount) && !this.started; pCount++) {

				/**
				 * Inform the user which iteration is under way.
				 */
				listener.setMessage_Level1(String.format(strings[29], pCount, iterationCount));

				// Extra message for the final iteration
				if (pCount == iterationCount) {
					listener.setMessage_Level1(String.format(strings[17], pCount, iterationCount));
				}

				/**
				 * Store the time at the start of this process
				 */
				long startStackTime = System.currentTimeMillis();

				/**
				 * Pass both the total number of iterations and the current one
				 * to each worker
				 */
				for (ChunkWorker ichunkWorker_1 : threads) {
					ichunkWorker_1.iteration = pCount;
					ichunkWorker_1.iterationCount = iterationCount;
				}

				if (pCount < iterationCount) {

					// Scale drops by 10 each iteration, down to 10
					this.engine.startIteration(); this.engine.prepareUpdate();
					this.engine.percentLimit = 100f - 10f * pCount;
					this.engine.percentLimit = Math.max(this.engine.percentLimit, 10f);

					if (this.exportEnabled) {
						this.engine.saveCorrections(strings[15], strings[32]);
					}

					/**
					 * Copy the engine setup to every worker
					 */
				} // If not final pass

				/**
				 * Set up threads to process the workers
				 */
				boolean processing = false;
				ArrayList<WorkerThread> threadArray = new ArrayList<WorkerThread>();

				for (ChunkWorker ichunkWorker : threads) {
					threadArray.add(new WorkerThread(this, ichunkWorker));
				}

				// Start threads
				for (WorkerThread thread : threadArray) {
					thread.start();
				}

				// Show processing has started
				System.out.println(strings[28]);

				processing = true;
				for (WorkerThread iWorkerThread : threadArray) {
					if (!iWorkerThread.isAlive()) {
						System.out.println(strings[25]);
					}
				}

				/**
				 * Wait until all threads have finished, reporting progress at
				 * most once per second
				 */
				while (processing) {

					processing = false;

					/**
					 * If any thread is found still running set the flag to
					 * continue waiting
					 */
					for (Iterator<WorkerThread> itpThread = threadArray.iterator(); itpThread.hasNext();) {

						processing = processing || itpThread.next().isAlive();

						if (processing) {
							break;
						}
					}

					if (processing) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							// Report failure to the caller
							throw e;
						}
					}

					long currentStackTime = System.currentTimeMillis();
					if ((currentStackTime - startStackTime) > 1000) {

						/**
						 * Reset the start time
						 */
						startStackTime = currentStackTime;

						/**
						 * Report the summed progress of all workers
						 */
						long sum = 0;
						for (ChunkWorker ichunkWorker : threads) {
							sum += ichunkWorker.progress;
						}
						listener.setPercentDone(100.0 * (double) sum / totalThreadTime);
					}

				} // Done with polling a set of processing threads

				System.out.println(strings[18]);

				if (pCount < iterationCount) {

					/**
					 * Merge the results of every worker into the engine
					 */

					if (!this.started) {

						/**
						 * Engine parameters, tightened in later iterations
						 */
						float scale = 1.04f;
						float thresh = 0.96f;
						float resolution = 0.5f;
						int pCount2 = 10;
						int earlyPass = 1;
						float residualRatio = 10.0f;

						if (pCount >= 2) {
							scale = 1.015f;
							thresh = 0.985f;
							pCount2 = 8;
						}

						if (pCount >= 4) {
							resolution = 0.5f;
							scale = 1.005f;
							thresh = 0.995f;
							pCount2 = this.passCount;
							earlyPass = 0;
						}
						if (pCount < iterationCount) {
							this.engine.smooth(pCount2, earlyPass, scale, thresh, resolution, iterationCount,
									pCount, residualRatio);
						}

						if (this.outputEnabled) {
							this.engine.applyReference(this.engine.reference());
						}
					}

					if (pCount <= 2) {
						this.engine.scaleBy(1.01f);
					}

					if (this.exportEnabled) {
						this.engine.saveCorrections(strings[15], strings[32]);
					}

					this.engine.refresh();
				}

				/**
				 * Summarize the contribution across all workers for this
				 * iteration
				 */
				double lCont = 0;

				for (ChunkWorker ichunkWorker : threads) {
					lCont += ichunkWorker.score;
				}

				if (engine.history() != null) {

					// Format a report of the average contribution
					String m3 = String.format(strings[16], pCount, lCont / threads.size());

					/**
					 * Add the report to the history
					 */
					engine.history().addWithTimeNoSpace(m3);
				}

				engine.refresh();
			}

			this.engine.finish();

			if (!this.started) {

				// Combine shot and receiver records in the main thread
				for (ChunkWorker ichunkWorker : threads) {
					ichunkWorker.collect(olRecv, ichunkWorker.receiverAccumulators);
					ichunkWorker.collect(olShot, ichunkWorker.shotAccumulators);
				}

				this.engine.shotCorrections = remapColumnValues(indT, strings[30], (olShot));
				this.engine.receiverCorrections = remapColumnValues((indR), strings[11], (olRecv));
				this.engine.applyReference(this.engine.reference());

				this.engine.commit();
			}

			/**
			 * Write the worker results to the acceptance column
			 */
			if (!this.started && this.hasAzimuthFilter) {
				try {
					for (ChunkWorker ichunkWorker : threads) {
						for (int k = 0; k < ichunkWorker.count; k++) {
							tab.putFloat(ichunkWorker.traceRows[k], colAcc, ichunkWorker.results.getInt(k, ichunkWorker.valueColumn));
						}
					}
					tab.saveCurrentSection();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			if (this.engine.history() == null) {
				return true;
			}

			if (!this.started) {

				this.engine.history().add(strings[14]);

				/**
				 * Add the run time to the history
				 */
				long endTime = (System.currentTimeMillis());
				String s = Tools_Strings.runTimeMessage(((int) (endTime - startTime)) / 1000);
				this.engine.history().add(strings[5] + s);
			} else {
				this.engine.history().add(strings[21]);
			}

			/**
			 * Save the history
			 */
			this.engine.history().save();
			return true;
		}

		catch (Exception ex) {
			// Report any remaining problems to the caller
			ExceptionMonitor.add(ex);
			return false;
		}
	}

	/**
	 * Maps the record indices to the values of a column of the indexed table
	 * and divides the accumulated values by the record count.
	 * 
	 * @param indexedTable
	 * @param field
	 * @param indexList
	 * @return The remapped records, or null on failure
	 */
	protected HashMap_Integers<CellAccumulator> remapColumnValues(Table_Abstract indexedTable, String field,
			HashMap_Integers<CellAccumulator> indexList) {
		try {

			HashMap_Integers<CellAccumulator> results = new HashMap_Integers<CellAccumulator>();

			/**
			 * Index of the column holding the new indices
			 */
			int tColumn = indexedTable.column_indexOfColumn(field);

			for (CellAccumulator r : (ArrayList<CellAccumulator>) (ArrayList) indexList.getValues()) {

				// Get the remapped index
				int oldIndex = r.key;
				r.key = indexedTable.getInt(oldIndex, tColumn);

				r.sum /= r.count;
				r.sumSecondary /= r.count;
				r.result = r.sum;

				// Add the record under its new index
				results.put(r, r.key);
			}

			return results;

		} // Exception during table mapping
		catch (Exception ex) {
			// Report failure to the caller to handle
			ExceptionMonitor.add(ex);
			return null;
		}
	}

	/**
	 * Constructor
	 */
	public TraceTableProcessor() {

		this.threadCount = 2;
		this.iterationCount = 10;

		// Set up the distance limits
		this.maxDistance = 12000.0;
		this.minDistance = 0.0;

		this.referenceDistance = 1000.0;

		this.passCount = 3;
		this.outputEnabled = false;

		/**
		 * Add the default azimuth column name and offset
		 */
		this.azimuthColumnName = strings[1];
		this.angleOffset = 0.0;

		/**
		 * Default acceptance range
		 */
		this.useDistanceCheck = false;
		this.minAzimuth = 0;
		this.maxAzimuth = Math.PI / 4.0;
		this.hasAzimuthFilter = false;
		this.maxRange = 20000.0;
		this.binSize = 200.0;

		// A single batch by default
		this.batched = false;
		this.batchCount = 1;

		// No export by default
		this.exportEnabled = false;
		this.tableName = "";
		this.sourceLabel = "";
		this.sourceKey = "";
		this.targetLabel = "";
		this.targetKey = "";

		// Set the visibility to full
		super.cancelled = true;

		// Add the name
		super.taskName = strings[0];

		super.paused = false;
		super.logLimit = 512;
		super.enabled = true;
		super.modified = false;
	}
}
