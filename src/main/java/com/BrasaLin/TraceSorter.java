/*
 * Sorts every trace of the current dataset by one or two integer header keys with an external
 * merge sort, then writes a merged data file and an index of key groups. run drives the steps in a
 * fixed order: computeMaxSamples sizes each fixed-length record, buildChunks fills in-memory trace
 * blocks and hands each filled set to a BlockFileWriter, then mergeToOutput or mergeInGroups calls
 * mergeRuns to combine the chunk files, and writeIndex scans the result. The sizing fields
 * recordBytes, runBytes, runRecords and outputBufferRecords are shared by all phases and must be
 * set before the phase that reads them. The cancelled flag is checked between phases and inside
 * the long loops.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class TraceSorter extends WorkerTask {

	// default mode sorts by both keys
	public int mode = SORT_PRIMARY_AND_SECONDARY;
	/**
	 * Header key names looked up in each ensemble's dictionary; secondaryKey stays null in
	 * SORT_PRIMARY mode.
	 */
	public String primaryKey = null;
	public String secondaryKey = null;

	protected String workDir = "";
	protected String mergedPath = "";
	protected String indexPath = "";
	protected String tempDir = "";

	/**
	 * Largest samples-per-trace over all viewer specs; it fixes the record size, so every trace is
	 * stored at this width.
	 */
	protected int maxSamples = 0;
	/**
	 * Fixed size of one sorted record, set in run as 40 + 2 * maxSamples; every offset in the
	 * merge and index code is a multiple of it.
	 */
	protected int recordBytes = 0;
	protected int readBufferBytes;
	/**
	 * One block per trace that fits in the read buffer; buildChunks fills them in order and starts
	 * over at index 0 after each chunk.
	 */
	protected ArrayList<RuntimeFlags> traceBlocks = new ArrayList<RuntimeFlags>();
	protected ByteBuffer readBuffer;
	protected long totalRows;
	protected long totalWork;
	/**
	 * Rows copied to output across all merge passes, divided by totalWork for the progress
	 * percentage.
	 */
	protected long rowsWritten = 0;

	protected int outputBufferBytes;
	protected int outputBufferRecords;
	/**
	 * Output queue shared by every mergeRuns call; its path is reset before each call and count
	 * holds the records waiting to be written.
	 */
	protected OutputBuffer outputBuffer = new OutputBuffer(this);
	protected int runBytes;
	protected int runRecords;
	/**
	 * Pool of run readers reused across merges so their run buffers are allocated only once;
	 * filled by getRunFile.
	 */
	protected ArrayList<MergeChunk> runFiles = new ArrayList<MergeChunk>();
	/**
	 * Chunk files produced by buildChunks, in creation order; their paths become the merge inputs.
	 */
	protected ArrayList<BlockFileWriter> chunks = new ArrayList<BlockFileWriter>();

	public TraceSorter(String primary, String secondary) {

		super();
		try {

			this.primaryKey = primary;
			// A null secondary key switches to primary-only mode, in which buildChunks stores 0 as
			// every secondary value.
			if (secondary == null) {
				// then we only sort pKey
				this.mode = SORT_PRIMARY;
				this.secondaryKey = null;
			} else {
				this.mode = SORT_PRIMARY_AND_SECONDARY;
				this.secondaryKey = secondary;
			}

			this.cancelable = true;
			this.name = STRINGS[5];
			this.paused = false;
			
			this.priority = 1024;
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Scans every viewer spec and keeps the largest samplesPerTrace; with no specs maxSamples
	 * stays 0, which run treats as failure.
	 */
	public void computeMaxSamples(IProgressMonitor progressMonitor) throws Exception {
		try {

			ArrayList<SeismicFileInfo> entries = AppContext.getInstance().viewerSpecs();
			maxSamples = 0;

			for (SeismicFileInfo entry : entries) {
				int samplesPerTrace = entry.seismicFile.samplesPerTrace();
				maxSamples = Math.max(samplesPerTrace, maxSamples);
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Reads the trace table in batches of 1000 rows and puts each trace, with its key values and
	 * table row, into the next free trace block. When every block holds a trace, the filled count
	 * goes to a new BlockFileWriter and filling restarts at block 0. Example: 29411 blocks and
	 * 70000 rows give chunks of 29411, 29411 and 11178 traces. The merge only yields sorted output
	 * if each chunk file is already in key order.
	 */
	public void buildChunks(IProgressMonitor progressMonitor) throws Exception {
		try {
			AppContext appContext = AppContext.getInstance();

			ITraceTable traceTable = appContext.currentDataset().traceTable();
			this.totalRows = traceTable.rowCount();

			int currentBlockIndex = 0;
			int blockRowStart = 0;
			int chunkCounter = 1;
			int ensembleRecordBatch = 1000;
			int i;
			boolean writeFile;

			// Create the ensemble once and clear its traces before each read
			Ensemble ensemble = new Ensemble();
			progressMonitor.setMessage_Level1(STRINGS[4]);

			// The batch start i advances by a full 1000 even if fewer traces were read; the row
			// number is always i plus the trace's position in the batch.
			for (i = 0; !this.cancelled && i < traceTable.rowCount(); i += ensembleRecordBatch) {

				progressMonitor.setPercentDone(100.0 * i / traceTable.rowCount());
				ensemble.clearTraces(false);
				
				java.lang.System.gc(); java.lang.System.gc();
				
				appContext.readTraces(ensemble, (long) i, ensembleRecordBatch, true);

				// Key indexes are looked up again for each batch; -9999 means no secondary lookup,
				// so the guard below leaves valueSecondary at 0.
				int primaryKeyIndex = ensemble.dictionary().getEntryIndex(STRINGS[2], this.primaryKey);
				int secondaryKeyIndex = -9999;

				if (this.mode == SORT_PRIMARY_AND_SECONDARY) {
					secondaryKeyIndex = ensemble.dictionary().getEntryIndex(STRINGS[2], this.secondaryKey);
				}

				for (int j = 0; j < ensemble.traceCount(); j++) {
					EnsembleTrace trace = ensemble.trace(j);
					int row = j + i;
					int valuePrimary = trace.header().getInt(primaryKeyIndex);
					int valueSecondary = 0;
					if (secondaryKeyIndex >= 0) {
						valueSecondary = trace.header().getInt(secondaryKeyIndex);
					}

					RuntimeFlags writeBlock = this.traceBlocks.get(currentBlockIndex);

					writeBlock.add(valuePrimary, valueSecondary, row, trace.data());

					currentBlockIndex++;
					writeFile = false;

					if (this.traceBlocks.size() <= currentBlockIndex) {
						writeFile = true;
					}

					if (writeFile) {
						// blockRowStart adds up the traces handed to chunk writers, so it ends as
						// the total row count printed below.
						blockRowStart += currentBlockIndex;
						BlockFileWriter chunk = new BlockFileWriter(this, STRINGS[1], chunkCounter, currentBlockIndex);
						this.chunks.add(chunk);
						currentBlockIndex = 0;
						chunkCounter++;
					}
				}
			}

			// Assigns and tests at once: a partly filled set of blocks left after the last batch
			// still becomes a final, shorter chunk.
			if (writeFile = currentBlockIndex > 0) {

				blockRowStart = blockRowStart + currentBlockIndex;
				BlockFileWriter chunk = new BlockFileWriter(this, STRINGS[1], chunkCounter, currentBlockIndex);
				this.chunks.add(chunk);
				currentBlockIndex = 0;
			}

			java.lang.System.out.println(STRINGS[3] + blockRowStart);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * K-way merge of the run files into outputBuffer.path. Each step scans the current record of
	 * every live run, picks the smallest first int, and breaks ties by the int at byte offset 4.
	 * The scan runs from the last run down with a strict less-than, so on a full tie the run with
	 * the higher list index wins. enabledRuns is emptied as runs are used up, so the caller can
	 * reuse the list. The total written is checked against the total read.
	 */
	public void mergeRuns(ArrayList<MergeChunk> enabledRuns, IProgressMonitor progressMonitor) throws Exception {

		try {

			// k-way merge of the run files; k counts the records in all runs
			int k = 0;
			int recordsOut = 0;

			// For each run file, open and read the first run
			for (MergeChunk iRun : enabledRuns) {

				// Open file for reading
				iRun.file = new RandomAccessFile(iRun.path, STRINGS[6]);
				// The file is opened only to measure its length; record count is length divided by
				// recordBytes, so a trailing partial record is not counted.
				iRun.totalRecords = (int) (iRun.file.length() / this.recordBytes);
				iRun.file.close();
				iRun.recordsLoaded = 0;

				// Load the first run
				iRun.loadNext();
				// k sums the records in all runs, the figure the written count must match at the
				// end.
				k = k + iRun.totalRecords;
			}

			// Open the output file for writing
			this.outputBuffer.count = 0;
			outputBuffer.file = new RandomAccessFile(outputBuffer.path, STRINGS[6]);

			// Drop the runs that have no records loaded
			for (int i = enabledRuns.size() - 1; i >= 0; i--) {
				MergeChunk iRunReader = enabledRuns.get(i);
				if (iRunReader.bufferedRecords < 1) {
					enabledRuns.remove(i);
				}
			}

			while (enabledRuns.size() > 0) {

				int leastRow = Integer.MAX_VALUE;
				int leastValue = Integer.MAX_VALUE;
				int leastIndex = -9999;

				for (int i = enabledRuns.size() - 1; i >= 0; i--) {
					MergeChunk iRunReader = enabledRuns.get(i);
					// Runs whose loaded records are used up are skipped
					if (iRunReader.bufferedRecords > 0 && iRunReader.position < iRunReader.bufferedRecords) {
						int runOffset = iRunReader.position * this.recordBytes;

						// The first int is the key value, the second the row number
						int current = iRunReader.buffer.getInt(runOffset + 0);
						int currentRow = iRunReader.buffer.getInt(runOffset + 4);

						// if less than current least
						if (current < leastValue) {
							leastValue = current;
							leastIndex = i;
							leastRow = currentRow;
						}

						else if (current == leastValue) {
							// if they are both equal, break the tie by row
							if (currentRow < leastRow) {
								leastRow = currentRow;
								leastValue = current;
								leastIndex = i;
							}
						}

					}
				}

				// Copy least into output queue
				if (leastIndex < 0) {
					// Reached only if no live run has an unread record loaded; the refill and
					// removal loops below are meant to keep this from happening.
					throw new Exception(STRINGS[7]);
				}

				MergeChunk iRunReader = enabledRuns.get(leastIndex);

				// Copy that full record to the output buffer
				int iFile = iRunReader.position * this.recordBytes;
				// Source and destination offsets are record positions times recordBytes; copying
				// goes straight between the two backing arrays.
				int iQueue = this.outputBuffer.count * this.recordBytes;
				byte[] m_DataFilesBuffer = iRunReader.buffer.array();
				byte[] m_OutputQueueBuffer = this.outputBuffer.buffer.array();

				for (int i = 0; i < this.recordBytes; i++) {
					m_OutputQueueBuffer[iQueue + i] = m_DataFilesBuffer[iFile + i];
				}
				this.outputBuffer.count = this.outputBuffer.count + 1;

				// Cancellation is checked only when the queue is full, so a cancel takes effect at
				// the next flush.
				if (this.outputBuffer.count >= this.outputBufferRecords) {

					// If the output queue is full, write it to disk
					if (this.cancelled) {
						// Hit Cancel signal, break
						return;
					} else {
						recordsOut = recordsOut + this.outputBuffer.count;
					}
					// A full queue is exactly outputBufferBytes long because run rounded that size
					// down to whole records.
					this.outputBuffer.file.write(this.outputBuffer.buffer.array(), 0, this.outputBufferBytes);

					// This is completed rows written
					this.rowsWritten = this.rowsWritten + this.outputBuffer.count;

					// Earlier, we set total work = rows * sort phases
					progressMonitor.setPercentDone(100.0 * this.rowsWritten / this.totalWork);
					this.outputBuffer.count = 0;
				}

				// Advance to the next row of the run file
				iRunReader.position++;

				// Only the run that just advanced can reach the end of its loaded records;
				// loadNext refills it, and a run that loads nothing is dropped just below.
				for (int i = enabledRuns.size() - 1; i >= 0; i--) {
					MergeChunk iRun1 = enabledRuns.get(i);
					if (iRun1.position >= iRun1.bufferedRecords) {
						// Done with this run
						iRun1.loadNext();
					}
				}

				for (int i = enabledRuns.size() - 1; i >= 0; i--) {
					MergeChunk iRunReader1 = enabledRuns.get(i);
					if (iRunReader1.bufferedRecords < 1) {
						enabledRuns.remove(i);
					}
				}
			}

			// Writes whatever partial queue remains, sized by count rather than the full buffer.
			if (this.outputBuffer.count > 0) {

				recordsOut = recordsOut + this.outputBuffer.count;
				this.outputBuffer.file.write(this.outputBuffer.buffer.array(), 0, this.outputBuffer.count
						* this.recordBytes);

				// This is completed rows written
				this.rowsWritten = this.rowsWritten + this.outputBuffer.count;
				progressMonitor.setPercentDone(100.0 * this.rowsWritten / this.totalWork);
				this.outputBuffer.count = 0;

			}

			this.outputBuffer.file.close();

			// A mismatch between records read and records written fails the sort.
			if (recordsOut != k) {
				throw new Exception(STRINGS[8]);
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	// Returns the reusable run reader at the index, creating readers as needed
	protected MergeChunk getRunFile(int iRunFile) throws Exception {
		try {

			MergeChunk runFile;

			// Grows the pool until the index exists; each new reader gets a runBytes buffer, so
			// runBytes and runRecords must be set before the first call.
			while (iRunFile >= this.runFiles.size()) {
				runFile = new MergeChunk(this.runRecords, this.recordBytes);
				runFile.buffer = ByteBuffer.allocate(this.runBytes);
				this.runFiles.add(runFile);
			}
			runFile = this.runFiles.get(iRunFile);
			return runFile;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Single-pass merge of all chunk files straight into the merged file; totalWork equals
	 * totalRows because each row is written once.
	 */
	public void mergeToOutput(IProgressMonitor progressMonitor) throws Exception {
		try {

			this.totalWork = this.totalRows;
			ArrayList<MergeChunk> enabledFiles = new ArrayList<MergeChunk>();
			MergeChunk iRunReader;

			for (int i = 0; i < this.chunks.size(); i++) {
				iRunReader = getRunFile(i);
				iRunReader.path = this.chunks.get(i).path;
				enabledFiles.add(iRunReader);
			}

			this.outputBuffer.path = this.mergedPath;

			mergeRuns(enabledFiles, progressMonitor);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Two-pass merge: chunks are merged in groups of floor(sqrt(chunk count)) into temporary group
	 * files, and those files are then merged into the merged file. Example: 50 chunks give groups
	 * of 7, so 8 group files (seven of 7 and one of 1) feed a final 8-way merge.
	 */
	public void mergeInGroups(IProgressMonitor progressMonitor) throws Exception {

		try {
			MergeChunk iRunReader;
			// Every row is written twice, once into a group file and once into the merged file, so
			// progress is measured against twice the row count.
			this.totalWork = this.totalRows * 2;
			int groupSize = (int) Math.sqrt(this.chunks.size());

			ArrayList<MergeChunk> enabledFiles = new ArrayList<MergeChunk>();
			ArrayList<String> groupFiles = new ArrayList<String>();
			int iChunk = 0;

			while (iChunk < this.chunks.size()) {

				enabledFiles.clear();

				int i = 0;
				// Readers 0 to groupSize-1 are reused for each group; mergeRuns empties
				// enabledFiles, and the group is rebuilt here each time.
				while (i < groupSize && iChunk + i < this.chunks.size()) {
					iRunReader = getRunFile(i);
					iRunReader.path = this.chunks.get(iChunk + i).path;
					enabledFiles.add(iRunReader);
					i++;
				}

				outputBuffer.path = this.tempDir + "" + STRINGS[0] + Integer.toString(iChunk);
				groupFiles.add(this.outputBuffer.path);

				// Advances by the number of chunks actually taken, so the last group may be
				// shorter.
				iChunk = iChunk + enabledFiles.size();
				mergeRuns(enabledFiles, progressMonitor);
			}

			// Done creating group files, now merge them

			int i = 0;
			// Reuses the pool readers from index 0 for the group files; enabledFiles is empty
			// again after the last group merge.
			while (i < groupFiles.size()) {
				iRunReader = getRunFile(i);
				iRunReader.path = groupFiles.get(i);
				enabledFiles.add(iRunReader);
				i++;
			}

			outputBuffer.path = this.mergedPath;
			mergeRuns(enabledFiles, progressMonitor);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	// Write a file containing the start row and the record count for
	// each primary and secondary key pair of the merged file
	public void writeIndex(IProgressMonitor progressMonitor) throws java.lang.Exception {

		try {

			AppContext.getInstance();
			RandomAccessFile indexBuffer;

			// Read through the merged data file in sorted order, noting where
			// each key pair starts and how many records it has
			RandomAccessFile rFile = new RandomAccessFile(this.mergedPath, STRINGS[6]);
			// Reads the merged file sequentially and groups neighbouring records whose first two
			// ints match, recording for each pair its first row and record count. A pair that
			// returns after a different pair fails the index with an exception. A row count that
			// differs from totalRows only prints a message.
			int totalDataRows = (int) (rFile.length() / this.recordBytes);

			if (this.totalRows != totalDataRows) {
				java.lang.System.out.println(STRINGS[10]);
			}

			// Reads as many whole records as fit in readBuffer; with recordBytes 2040 that is
			// 29411 records per read.
			int recordsPerRead = this.readBufferBytes / this.recordBytes;
			int readBytes = recordsPerRead * this.recordBytes;
			boolean firstRecord = true;
			FileHeader2 currentFileRecord = null;
			int sourceRowIndex = 0;
			HashMap_Integers fileOffsets = new HashMap_Integers();

			while (!this.cancelled && sourceRowIndex < totalDataRows) {

				// The last read is shortened to the records that remain.
				int recordsToRead = Math.min(totalDataRows - sourceRowIndex, recordsPerRead);
				rFile.read(this.readBuffer.array(), 0, recordsToRead * this.recordBytes);

				for (int i = 0; i < recordsToRead; i++) {
					// Take out the two key values
					int iSource = i * this.recordBytes;
					int valuePrimary = this.readBuffer.getInt(iSource + 0);
					int valueSecondary = this.readBuffer.getInt(iSource + 4);
					if (firstRecord) {
						firstRecord = false;
						// lastModified holds the pair's first row in the merged file and zCount
						// its record count; both are recorded as the pair is first seen.
						currentFileRecord = new FileHeader2(valuePrimary, valueSecondary);
						currentFileRecord.zCount = 1;
						currentFileRecord.lastModified = i + sourceRowIndex;
						fileOffsets.put(currentFileRecord, valuePrimary, valueSecondary);
					} else if (valuePrimary == currentFileRecord.xCount
							&& valueSecondary == currentFileRecord.yCount) {
						// The pair matched the previous record, so the current entry only grows.
						currentFileRecord.zCount++;
					} else {
						// A key pair seen before means the data is not sorted
						if (fileOffsets.containsKey(valuePrimary, valueSecondary)) {
							throw new Exception(STRINGS[9]);
						}
						currentFileRecord = new FileHeader2(valuePrimary, valueSecondary);
						currentFileRecord.zCount = 1;
						currentFileRecord.lastModified = i + sourceRowIndex;
						fileOffsets.put(currentFileRecord, valuePrimary, valueSecondary);
					}
				}

				sourceRowIndex = sourceRowIndex + recordsToRead;

				progressMonitor.setPercentDone(100.0 * sourceRowIndex / totalDataRows);
			}

			rFile.close();

			// Now write out the index
			ArrayList fileRecords = fileOffsets.getValues();
			// Index layout: format number 1000, maxSamples, recordBytes, entry count, then each
			// entry as written by FileHeader2.write.
			indexBuffer = new RandomAccessFile(this.indexPath, STRINGS[6]);
			int indexFormat = 1000;
			indexBuffer.writeInt(indexFormat);

			if (indexFormat == 1000) {
				indexBuffer.writeInt(this.maxSamples);
				indexBuffer.writeInt(this.recordBytes);
				indexBuffer.writeInt(fileRecords.size());

				for (FileHeader2 record : (ArrayList<FileHeader2>) fileRecords) {
					record.write(indexBuffer);
				}
			}

			indexBuffer.close();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Text table indexed by position, filled once by the static initializer below.
	 */
	private static final String[] STRINGS;

	/**
	 * Runs the whole sort: builds the work folders from the key names, sizes records and buffers,
	 * builds chunks, picks a merge strategy by chunk count and writes the index. It returns false
	 * on a missing record size or any exception, and true otherwise, including after a cancel.
	 */
	@Override
	public boolean run(IProgressMonitor progressMonitor) {
		try {

			AppContext appContext = AppContext.getInstance();
			String sortFolder = "";

			if (this.mode == SORT_PRIMARY) {
				sortFolder = STRINGS[12] + this.primaryKey;
			} else {

				// The sort folder is named by the primary then the secondary key
				sortFolder = STRINGS[12]
						+ this.primaryKey + "" + this.secondaryKey;
			}

			// workDir sits under the project path and tempDir inside it, so removing workDir on
			// cancel also removes the temporary group files.
			this.workDir = Tools_FileSystem.confirmSubDirectoryExists(appContext.projectPath(), sortFolder);
			this.tempDir = Tools_FileSystem.confirmSubDirectoryExists(workDir, STRINGS[17]);

			this.mergedPath = this.workDir + "" + STRINGS[13];
			this.indexPath = this.workDir + "" + STRINGS[16];

			computeMaxSamples(progressMonitor);
			
			// With no samples per trace the record size can't be set, so the task fails with a
			// reason before any allocation.
			if (this.maxSamples < 1) {
				this.failureReason = STRINGS[18];
				this.failed = true;
				return false;
			}
			
			progressMonitor.setMessage_Level1(STRINGS[14]);

			// Load traces in memory, one block per trace
			this.recordBytes = 40 + 2 * this.maxSamples;
			// Buffer sizes are rounded down to whole records. Example: maxSamples 1000 gives
			// recordBytes 2040, 29411 trace blocks, and a read buffer of 59998440 bytes.
			this.readBufferBytes = 60000000;
			int blockTotal = this.readBufferBytes / this.recordBytes;
			this.readBufferBytes = this.recordBytes * blockTotal;
			this.readBuffer = ByteBuffer.allocate(this.readBufferBytes);

			for (int i = 0; i < blockTotal; i++) {
				this.traceBlocks.add(new RuntimeFlags(this.maxSamples));
			}

			if (!this.cancelled) {
				buildChunks(progressMonitor);
			}

			// Set after buildChunks because only the merge phase uses them; with recordBytes 2040,
			// runRecords is 4901 and outputBufferRecords is 19607.
			this.runBytes = 10000000;
			this.runRecords = this.runBytes / this.recordBytes;
			this.runBytes = this.runRecords * this.recordBytes;
			this.outputBufferBytes = 40000000;
			this.outputBufferRecords = this.outputBufferBytes / this.recordBytes;
			this.outputBufferBytes = this.outputBufferRecords * this.recordBytes;
			this.outputBuffer.buffer = ByteBuffer.allocate(this.outputBufferBytes);

			progressMonitor.setMessage_Level1(STRINGS[11]);

			// One chunk is copied as the merged file; up to 12 are merged in one pass, and more go
			// through the grouped two-pass merge.
			if (this.chunks.size() <= 1) {

				// degenerate, just copy chunk zero to output
				Tools_FileSystem.copyFile(this.chunks.get(0).path, this.mergedPath);
			} else if (this.chunks.size() <= 12) {
				if (!this.cancelled) {
					// Single Run
					mergeToOutput(progressMonitor);
				}
			} else {
				if (!this.cancelled) {
					mergeInGroups(progressMonitor);
				}
			}

			progressMonitor.setMessage_Level1(STRINGS[15]);

			if (!this.cancelled) {
				writeIndex(progressMonitor);
			}

			// After a cancel the partial results are removed; tempDir is deleted in every case
			// that gets this far.
			if (this.cancelled) {
				// Cancelled, remove the partial results
				Tools_FileSystem.deletePathIfExists(this.workDir);
			}

			Tools_FileSystem.deletePathIfExists(this.tempDir);
			return true;

		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return false;
		}
	}

	static {
		// Fills all 19 slots of the table in order 0 to 18. Each pass XORs every character of the
		// current string with a five-character key chosen by position mod 5, interns the result,
		// and stores it at index. The state then moves on to the next index.
		String[] strings = new String[19];
		String[] ss = strings;
		int index = 0;
		String string = "";
		int state = -1;
		while (true) {
			char[] cs = string.toCharArray();
			for (int k = 0; k < cs.length; k++) {
				char key;
				switch (k % 5) {
				case 0:
					key = '_';
					break;
				case 1:
					key = ']';
					break;
				case 2:
					key = '2';
					break;
				case 3:
					key = 'S';
					break;
				default:
					key = 'Q';
					break;
				}
				cs[k] = (char) (cs[k] ^ key);
			}
			String decoded = new String(cs).intern();
			switch (state) {
			case 0:
				ss[index] = decoded;
				ss = strings;
				index = 2;
				string = "";
				state = 1;
				continue;
			case 1:
				ss[index] = decoded;
				ss = strings;
				index = 3;
				string = "";
				state = 2;
				continue;
			case 2:
				ss[index] = decoded;
				ss = strings;
				index = 4;
				string = "";
				state = 3;
				continue;
			case 3:
				ss[index] = decoded;
				ss = strings;
				index = 5;
				string = "";
				state = 4;
				continue;
			case 4:
				ss[index] = decoded;
				ss = strings;
				index = 6;
				string = "";
				state = 5;
				continue;
			case 5:
				ss[index] = decoded;
				ss = strings;
				index = 7;
				string = "";
				state = 6;
				continue;
			case 6:
				ss[index] = decoded;
				ss = strings;
				index = 8;
				string = "";
				state = 7;
				continue;
			case 7:
				ss[index] = decoded;
				ss = strings;
				index = 9;
				string = "";
				state = 8;
				continue;
			case 8:
				ss[index] = decoded;
				ss = strings;
				index = 10;
				string = "";
				state = 9;
				continue;
			case 9:
				ss[index] = decoded;
				ss = strings;
				index = 11;
				string = "";
				state = 10;
				continue;
			case 10:
				ss[index] = decoded;
				ss = strings;
				index = 12;
				string = "";
				state = 11;
				continue;
			case 11:
				ss[index] = decoded;
				ss = strings;
				index = 13;
				string = "";
				state = 12;
				continue;
			case 12:
				ss[index] = decoded;
				ss = strings;
				index = 14;
				string = "";
				state = 13;
				continue;
			case 13:
				ss[index] = decoded;
				ss = strings;
				index = 15;
				string = "";
				state = 14;
				continue;
			case 14:
				ss[index] = decoded;
				ss = strings;
				index = 16;
				string = "";
				state = 15;
				continue;
			case 15:
				ss[index] = decoded;
				ss = strings;
				index = 17;
				string = "";
				state = 16;
				continue;
			case 16:
				ss[index] = decoded;
				ss = strings;
				index = 18;
				string = "";
				state = 17;
				continue;
			case 17:
				ss[index] = decoded;
				break;
			default:
				ss[index] = decoded;
				ss = strings;
				index = 1;
				string = "";
				state = 0;
				// The starting state -1 lands here, storing slot 0 and moving to state 0; states 0
				// to 16 each store one slot and move on, and state 17 stores slot 18 and ends the
				// loop.
				continue;
			}
			break;
		}
		STRINGS = strings;
	}

	/**
	 * Mode values: SORT_PRIMARY sorts by the primary key alone, SORT_PRIMARY_AND_SECONDARY by both
	 * keys.
	 */
	public static final int SORT_PRIMARY = 1;
	public static final int SORT_PRIMARY_AND_SECONDARY = 2;
}
