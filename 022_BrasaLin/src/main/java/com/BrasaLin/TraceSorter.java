package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Creates a sort index table from a trace table.
 */
public class TraceSorter extends AbstractTask {
	/**
	 * 1 for key1 only.
	 * 
	 * 2 for key1-key2 keys.
	 */
	public int mode = 2;

	/**
	 * Name of primary key.
	 */
	public String keyName = null;

	/**
	 * Name of secondary key.
	 */
	public String valueName = null;

	/**
	 * Work dir. Created under the project directory.
	 */
	protected String workDir = "";

	/**
	 * Sorted record file.
	 */
	protected String outputFile = "";

	/**
	 * Index table.
	 */
	protected String indexFile = "";

	/**
	 * Temp dir.
	 */
	protected String tempDir = "";

	/**
	 * Max samples per trace in the entire input trace table.
	 */
	protected int maxSamples = 0;

	/**
	 * Sort index record size.
	 */
	protected int recordSize = 0;

	/**
	 * Sort buffer size. Limits the memory used for sorting.
	 */
	protected int bufferSize;

	/**
	 * Traces in-memory used for partition sorting.
	 */
	protected ArrayList<Trace> groups = new ArrayList<Trace>();

	/**
	 * Data buffer.
	 */
	protected ByteBuffer readBuffer;

	/**
	 * Total trace table row count.
	 */
	protected long totalRows;

	/**
	 * Total amount of work to be done expressed in records.
	 */
	protected long totalWork;

	/**
	 * Amount of work completed expressed in records.
	 */
	protected long bytesDone = 0;

	/**
	 * Chunk buffer size in bytes.
	 */
	protected int chunkBytes;

	/**
	 * Chunk buffer size in number of records.
	 */
	protected int chunkRecords;

	/**
	 * Chunk of data used for reading and writing.
	 */
	protected FileBlock chunk = new FileBlock(this);;

	/**
	 * Run buffer size in bytes.
	 */
	protected int runBytes;

	/**
	 * Run buffer size in number of records.
	 */
	protected int runRecords;

	/**
	 * Array of sort runs.
	 */
	protected ArrayList<SortRun> runs = new ArrayList<SortRun>();

	/**
	 * Array of partitions.
	 */
	protected ArrayList<TraceChunkWriter> partitions = new ArrayList<TraceChunkWriter>();

	/**
	 * Encoded text used by the sorter.
	 */
	private static final String[] STRINGS = {
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode("") };

	/**
	 * Decodes an encoded text with a rotating XOR key.
	 * 
	 * @param text encoded text
	 * @return decoded text
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 11;
				break;
			case 1:
				key = 67;
				break;
			case 2:
				key = 18;
				break;
			case 3:
				key = 29;
				break;
			default:
				key = 99;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Constructor.
	 * 
	 * @param key     primary key name
	 * @param value   secondary key name or null for primary key only.
	 */
	public TraceSorter(String key, String value) {
		super();

		try {
			this.keyName = key;
			if (value == null) {
				this.mode = 1;
				this.valueName = null;
			} else {
				this.mode = 2;
				this.valueName = value;
			}

			this.ready = true;
			this.label = STRINGS[18];
			this.cached = false;
			this.bufferLimit = 1024;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Computes the max samples per trace in the input trace table.
	 * 
	 * @param listener progress listener
	 * @throws Exception
	 */
	public void computeMaxSamples(ProgressListener listener) throws Exception {	
		try {
			// Loop over each file and examine the trace headers
			ArrayList<TraceEntry> entries = AppContext.getInstance().getTraceEntries();
			maxSamples = 0;
			for (TraceEntry entry : entries) {
				maxSamples = Math.max(entry.file.samplesPerTrace(), maxSamples);
			}

		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Partitioner; 1x1 or hybrid.
	 * 
	 * @param listener progress listener
	 * @throws Exception
	 */
	public void partitionTraces(ProgressListener listener) throws Exception {

		try {
			AppContext context = AppContext.getInstance();
			Ensemble ensemble = new Ensemble();
			ITraceTable table = context.getTraces().traceTable();
			this.totalRows = table.rowCount();

			// Loop over each file and read the traces in linear order one ensemble at a
			// time.
			int traceTally = 0;
			int traceRead = 0;
			int traceIncrement = 1000;
			int groupsFilled = 0;
			int partitionCount = 1;
			int groupIndex = 0;
			int traceCount = 0;
			int traceNo = 0;
			int ki = 0;
			int keyIndex2;

			String key1 = this.keyName;

			// Main Loader ...........

			listener.setMessage(STRINGS[10]);

			while (!cancelled) {

				if (traceTally >= table.rowCount())
					break;

				// Report progress.
				listener.setProgress(100.0 * traceTally / table.rowCount());

				// Load a batch of traces
				ensemble.clearTraces(false);
				System.gc();
				System.gc();

				context.loadTraces(ensemble, (long) traceTally, traceIncrement, true);

				// Do a positioned load of one trace group at a time.
				ki = ensemble.dictionary().getEntryIndex(STRINGS[9], key1);
				keyIndex2 = -9999;
				if (mode == 2) {
					keyIndex2 = ensemble.dictionary().getEntryIndex(STRINGS[9], valueName);
				}

				for (traceRead = 0; traceRead < ensemble.traceCount(); traceRead++) {
					EnsembleTrace trace = ensemble.trace(traceRead);
					traceNo = traceRead + traceTally;
					int v1 = trace.header().getInt(ki);
					int v2 = (keyIndex2 >= 0) ? trace.header().getInt(keyIndex2) : 0;

					Trace group = groups.get(groupIndex);
					group.add(v1, v2, traceNo, trace.data());
					groupIndex++;

					// Check for a full set of buffers.
					if (groupIndex >= groups.size()) {
						groupsFilled += groupIndex;

						// Partition the buffers.
						TraceChunkWriter chunkWriter = new TraceChunkWriter(this, STRINGS[11], partitionCount, groupIndex);
						partitions.add(chunkWriter);
						groupIndex = 0;
						partitionCount++;
					}
				}

				// Increment the tally.
				traceTally += traceIncrement;
			}

			// Partition any remaining traces.
			if (groupIndex > 0) {
				groupsFilled += groupIndex;
				TraceChunkWriter chunkWriter = new TraceChunkWriter(this, STRINGS[11], partitionCount, groupIndex);
				partitions.add(chunkWriter);
				groupIndex = 0;
				partitionCount++;
			}

			System.out.println(STRINGS[8] + groupsFilled);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * For each run set a file by the same name, Load the first chunk fromm each
	 * run.
	 * 
	 * The array is shrinking as runs become exhasted.
	 * 
	 * @param runs
	 * @param listener
	 * @throws Exception
	 */
	public void mergeRuns(ArrayList<SortRun> runs, ProgressListener listener) throws Exception {
		try {
			int readCount = 0;
			int outCount = 0;
			int recordGroup = 0;
			int nextIndex = -9999;
			int nextValue = Integer.MAX_VALUE;
			int nextKey = Integer.MAX_VALUE;
			int slotStop = 0;
			int v1 = 0, v2 = 0;

			for (SortRun s : runs) {
				s.file = new RandomAccessFile(s.path, STRINGS[15]);
				s.recordCount = (int) (s.file.length() / recordSize);
				s.file.close();
				// Start at the beginning of the run.
				s.readPosition = 0;
				s.load();

				readCount += s.recordCount;
			}

			chunk.count = 0;
			chunk.file = new RandomAccessFile(chunk.path, STRINGS[15]);

			// Drop runs without records.
			for (int a = runs.size() - 1; a >= 0; a--) {
				SortRun r = runs.get(a);
				if (r.bufferCount < 1) {
					runs.remove(a);
				}
			}

			while (runs.size() > 0) {

				nextIndex = -9999;
				nextValue = Integer.MAX_VALUE;
				nextKey = Integer.MAX_VALUE;

				for (int r = runs.size() - 1; r >= 0; r--) {
					SortRun s = runs.get(r);
					if (s.bufferCount <= 0 || s.bufferIndex >= s.bufferCount)
						continue;

					recordGroup = s.bufferIndex * recordSize;

					// Look at the current run.
					v1 = s.buffer.getInt(recordGroup + 0);
					v2 = s.buffer.getInt(recordGroup + 4);

					if (v1 < nextKey) {
						nextKey = v1;
						nextValue = v2;
						nextIndex = r;
						continue;
					}

					if (v1 == nextKey) {
						if (v2 < nextValue) {
							nextValue = v2;
							nextIndex = r;
						}
					}
				}

				if (nextIndex < 0) {
					throw new Exception(STRINGS[16]);
				}

				// Slides active data slot in output buffer.
				slotStop = recordSize;
				SortRun s = runs.get(nextIndex);
				int si = s.bufferIndex * recordSize;
				int di = chunk.count * recordSize;
				byte[] source = s.buffer.array();
				byte[] dest = chunk.buffer.array();
				for (int i = 0; i < slotStop; i++) {
					dest[di + i] = source[si + i];
				}

				// Counts this as a consumed record.
				chunk.count++;

				// Flush the output buffer when it is full.
				if (chunk.count >= chunkRecords) {

					if (cancelled)
						return;

					outCount += chunk.count;

					// Write the full buffer to file.
					chunk.file.write(chunk.buffer.array(), 0, chunkBytes);
					bytesDone += chunk.count;
					listener.setProgress(100.0 * bytesDone / totalWork);

					// Reset for the next batch.
					chunk.count = 0;
				}

				// Update the index of used record in the current run
				s.bufferIndex++;

				// Refill or drop the active runs.
				for (int a = runs.size() - 1; a >= 0; a--) {
					SortRun r = runs.get(a);

					// Load the next data batch of the run.
					if (r.bufferIndex >= r.bufferCount) {
						r.load();
					}

					// Remove exhausted runs from further consideration.
					if (r.bufferCount < 1) {
						runs.remove(a);
					}
				}
			}

			// Dump to output chunk.
			if (chunk.count > 0) {
				outCount += chunk.count;
				chunk.file.write(chunk.buffer.array(), 0, chunk.count * recordSize);
				bytesDone += chunk.count;
				listener.setProgress(100.0 * bytesDone / totalWork);
				chunk.count = 0;
			}

			// Close it out.
			chunk.file.close();

			// Continuativ check.
			if (outCount != readCount) {
				throw new Exception(STRINGS[17]);
			}

		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Gets the i'th run. Creates it first if it hasn't been instanced.
	 * 
	 * @param i index
	 * @return SortRun instance
	 * @throws Exception
	 */
	protected SortRun getRun(int i) throws Exception {

		try {
			SortRun s;

			while (true) {

				if (i < runs.size()) {
					s = runs.get(i);
					break;
				}

				// Build it.
				s = new SortRun(this);
				s.buffer = ByteBuffer.allocate(runBytes);

				runs.add(s);
			}

			return s;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Merge and sort all partitioned runs into a single index table.
	 * 
	 * @param listener progress listener
	 * @throws Exception
	 */
	public void mergeAll(ProgressListener listener) throws Exception {

		try {
			// Set the total work to be done.
			this.totalWork = totalRows;

			// The runs are merged with one pass to the output table.
			ArrayList<SortRun> activeRuns = new ArrayList<SortRun>();
			SortRun s;
			for (int i = 0; i < partitions.size(); i++) {
				s = getRun(i);
				s.path = partitions.get(i).path;
				activeRuns.add(s);
			}

			// Merge the runs into the final product.
			chunk.path = outputFile;
			mergeRuns(activeRuns, listener);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Merge and sort all partition runs into a single index table, using the hybrid
	 * 1x1 method.
	 * 
	 * All partitions are sorted in groups, the sorted groups are then merged into
	 * the final product using standard technique.
	 * 
	 * @param listener progress listener
	 * @throws Exception
	 */
	public void mergeInGroups(ProgressListener listener) throws Exception {

		try {
			// Set the total work to-be-done.
			this.totalWork = totalRows * 2;
			int groups = 0;
			int groupRun = 0;
			String temp = "";

			// The group size is limited to avoid any memory size
			groups = (int) Math.sqrt(partitions.size());
			SortRun s;
			ArrayList<SortRun> groupRuns = new ArrayList<SortRun>();
			ArrayList<String> tempFiles = new ArrayList<String>();

			for (int i = 0; i < partitions.size(); i += groupRun) {

				// Use groups only.
				groupRuns.clear();

				// Get a group.
				for (int j = 0; j < groups; j++) {
					if (i + j >= partitions.size())
						break;
					s = getRun(j);
					s.path = partitions.get(i + j).path;
					groupRuns.add(s);
				}

				// Merge the group runs into a temp file.
				temp = tempDir + "" + STRINGS[12] + Integer.toString(i);
				chunk.path = temp;
				tempFiles.add(temp);
				groupRun = groupRuns.size();
				mergeRuns(groupRuns, listener);
			}

			// The runs are merged with one pass to the output table.
			for (int i = 0; i < tempFiles.size(); i++) {
				s = getRun(i);
				s.path = tempFiles.get(i);
				groupRuns.add(s);
			}

			// Merge the group temp runs into the final product.
			chunk.path = outputFile;
			mergeRuns(groupRuns, listener);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Builds a sort index table, the sorted partition files are merged into a
	 * single table.
	 * 
	 * @param listener progress listener
	 * @throws Exception
	 */
	public void writeIndex(ProgressListener listener) throws Exception {
		try {
			AppContext.getInstance();
			RandomAccessFile source = new RandomAccessFile(outputFile, STRINGS[15]);
			ByteBuffer buffer = readBuffer;
			RandomAccessFile writer = null;

			int recordCount = 0;
			int batchRecords = 0;
			int offset = 0;
			int index = 0;
			int i = 0;
			int k1, k2;
			byte[] bufferArray = buffer.array();
			boolean isFirst = true;
			IndexEntry entry = null;
			HashMap_Integers table = new HashMap_Integers();
			recordCount = (int) (source.length() / recordSize);
			if (totalRows != recordCount)
				System.out.println(STRINGS[13]);

			batchRecords = bufferSize / recordSize;

			// Scan the sorted records in batches.
			while (!cancelled) {

				if (offset >= recordCount)
					break;

				// Load a batch
				i = Math.min(recordCount - offset, batchRecords);
				source.read(bufferArray, 0, i * recordSize);

				// Process the batch
				for (index = 0; index < i; index++) {

					// Checks the I/O map.
					int offsetIndex = index * recordSize;
					k1 = buffer.getInt(offsetIndex + 0);
					k2 = buffer.getInt(offsetIndex + 4);

					if (isFirst) {
						isFirst = false;
						entry = new IndexEntry(k1, k2);
						entry.count = 1;
						entry.start = offset + index;
						table.put(entry, k1, k2);
						continue;
					}

					// New one?
					if (k1 != entry.key1 || k2 != entry.key2) {

						// Sequence error?
						if (table.containsKey(k1, k2)) {
							throw new Exception(STRINGS[14]);
						}
						entry = new IndexEntry(k1, k2);
						entry.count = 1;
						entry.start = offset + index;
						table.put(entry, k1, k2);
						continue;
					}

					// Nope, legal case.
					entry.count++;
				}

				// Update the work tally.
				offset += i;

				// Update the progress.
				listener.setProgress(100.0 * offset / recordCount);
			}

			// Clean up.
			source.close();
			source = null;

			// The index table is written using the legacy format.
			ArrayList<IndexEntry> array = table.getValues();
			int val = 1000;

			// Open the index output table.
			writer = new RandomAccessFile(indexFile, STRINGS[15]);

			// Save the legacy format version.
			writer.writeInt(val);

			if (val == 1000) {

				// Save the max samples per trace.
				writer.writeInt(maxSamples);

				// Add the header record size.
				writer.writeInt(recordSize);

				// Write the coordinates index.
				writer.writeInt(array.size());
				for (IndexEntry c : array) {
					c.write(writer);
				}
			}

			// Clean up.
			writer.close();
			writer = null;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Processes the trace table into a sort index table.
	 * 
	 * This process involves: 1) Partitioning into sorted sub indexes with a 1x1
	 * maximum of group sizes. 2) Then merging the subs into the final index table.
	 * 
	 * @param listener progress listener
	 */
	@Override
	public boolean run(ProgressListener listener) {

		try {
			AppContext context = AppContext.getInstance();
			String newFolder = "";
			int totalFiles = 0;

			if (this.mode == 1) {
				newFolder = STRINGS[1] + this.keyName;
			} else {
				newFolder = STRINGS[1] + this.keyName + "" + this.valueName;
			}

			this.workDir = Tools_FileSystem.confirmSubDirectoryExists(context.projectPath(), newFolder);
			this.tempDir = Tools_FileSystem.confirmSubDirectoryExists(workDir, STRINGS[2]);
			this.outputFile = workDir + "" + STRINGS[5];
			this.indexFile = workDir + "" + STRINGS[0];

			// STEP 1. Compute the max-samples.
			this.computeMaxSamples(listener);
			if (maxSamples < 1) {
				this.error = STRINGS[4];
				this.failed = true;
				return false;
			}

			// STEP 2. Create and load the partitions.
			listener.setMessage(STRINGS[7]);

			// Buffer size
			this.recordSize = 40 + maxSamples * 2;

			// 60 MB max. buffer for partitioning.
			int maxBufferBytes = 60000000;
			bufferSize = maxBufferBytes;
			int groupCount = bufferSize / recordSize;
			bufferSize = groupCount * recordSize;
			readBuffer = ByteBuffer.allocate(bufferSize);

			// Allocate partition groups.
			Trace group;
			for (int i = 0; i < groupCount; i++) {
				group = new Trace(maxSamples);
				this.groups.add(group);
			}

			// 1x1 Partitioner
			if (!cancelled)
				this.partitionTraces(listener);

			// Merge Step 3.

			// 10 MB read buffer per run.
			maxBufferBytes = 10000000;
			runBytes = maxBufferBytes;
			runRecords = runBytes / recordSize;
			runBytes = runRecords * recordSize;

			// 40 MB output buffer for merging the groups.
			maxBufferBytes = 40000000;
			chunkRecords = maxBufferBytes / recordSize;
			chunkBytes = chunkRecords * recordSize;
			chunk.buffer = ByteBuffer.allocate(chunkBytes);

			listener.setMessage(STRINGS[3]);
			totalFiles = partitions.size();

			if (totalFiles <= 1) {
				// Degenerate merge, only 1 partition!
				Tools_FileSystem.copyFile(partitions.get(0).path, outputFile);
			} else if (totalFiles <= 12) {
				// a. One pass merge of all partitions.
				if (!cancelled)
					mergeAll(listener);
			} else {
				// b. Grouped hybrid merge for larger sorts.
				if (!cancelled)
					mergeInGroups(listener);
			}

			listener.setMessage(STRINGS[6]);

			// Finalize index. Step 4.
			if (!cancelled) {
				writeIndex(listener);
			}

			// Cancel out?
			if (cancelled) {
				// Remove the partial work folder.
				Tools_FileSystem.deletePathIfExists(workDir);
			}

			// Be a good tenant, put your laundry away!
			Tools_FileSystem.deletePathIfExists(tempDir);

			return true;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return false;
		}
	}
}
