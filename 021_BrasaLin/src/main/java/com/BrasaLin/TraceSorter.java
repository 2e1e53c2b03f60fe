/*
 * Sorts every trace of the active dataset by one or two integer header keys and writes an index of
 * where each key pair's block of traces starts in the sorted file. run drives the work in order:
 * it sizes the records from the largest sample count, then loadTraces fills the sort buffers and
 * turns each full set into a SortRun. The runs are then merged into one file, either directly or
 * in two stages, with mergeChunks doing the k-way merge. writeIndex then scans the merged file.
 * The record size, buffer sizes, runs and chunk list are shared fields, so these steps rely on
 * run's order.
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

public class TraceSorter extends WorkTask {
	
	/**
	 * Set by the constructor from whether a secondary key name was given, so the default here only
	 * holds until construction.
	 */
	public int sourceMode = 2;			//Mode 1: Primary sort = Key 1, no secondary.
										//Mode 2: Primary sort = Key 1, secondary sort = Key 2.
	public String keyName = null;
	public String secondaryKeyName = null;
	
	protected String workDir = "";
	protected String tempFilePath = "";
	protected String indexFilePath = "";
	protected String tempDir = "";
		
	protected int maxSamplesPerTrace = 0;
	protected int recordSize = 0;
	
	protected int bufferSize;
	protected ArrayList<BranchFlags> sortBuffers = new ArrayList<BranchFlags>();	//Buffers for multiple traces at once (for sorting).
	protected ByteBuffer readBuffer;
	
	protected long rowCount;
	protected long totalWork;
	protected long workDone = 0L;
	
	protected int writeBufferSize;
	protected int writeBufferRecordCount;
	protected FileBuffer outputBuffer = new FileBuffer(this);
	
	protected int chunkSize;
	protected int chunkRecordCount;
		
	protected ArrayList<SortChunk> chunks = new ArrayList<SortChunk>();
	protected ArrayList<SortRun> runs = new ArrayList<SortRun>();
	
	/**
	 * Holds the message, path and mode texts used by the methods, referenced by position only.
	 */
	private static final String[] STRINGS;
	
	static {
		//Encoded strings, decoded with a repeating five-value XOR mask.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		
		STRINGS = new String[encoded.length];
		
		// Each character is XORed with a mask chosen by its position modulo five, so the mask
		// pattern repeats every five characters.
		for (int si = 0; si < encoded.length; si++) {
			char[] chars = encoded[si].toCharArray();
			
			for (int ci = 0; ci < chars.length; ci++) {
				int mask;
				
				switch (ci % 5) {
					case 0: mask = 4; break;
					case 1: mask = 6; break;
					case 2: mask = 3; break;
					case 3: mask = 115; break;
					default: mask = 80; break;
				}
				
				chars[ci] = (char)(chars[ci] ^ mask);
			}
			
			STRINGS[si] = new String(chars).intern();
		}
	}
	
	public TraceSorter(String keyName, String secondaryKeyName) {
		super();
		
		try {
			this.keyName = keyName;
			
			// A null secondary key switches to single-key mode; loadTraces then leaves every
			// record's second key at zero.
			if (secondaryKeyName == null) {
				sourceMode = 1;
				this.secondaryKeyName = null;
			}
			else {
				sourceMode = 2;
				this.secondaryKeyName = secondaryKeyName;
			}
			
			showProgress = true;
			taskName = STRINGS[8];
			modal = false;
			memoryLimit = 1024;
		}
		catch (Exception em) {
			ExceptionMonitor.add(em);
		}
	}
	
	@Override
	public boolean run(IProgressMonitor monitor) {
		try {
			AppContext con = AppContext.current();
			String folderName = "";
			
			//Setup work directory.
			if (sourceMode == 1) { folderName = STRINGS[10] + keyName; }
			else folderName = STRINGS[10] + keyName + "" + this.secondaryKeyName;

			workDir = Tools_FileSystem.confirmSubDirectoryExists(con.projectPath(), folderName);					
			tempDir = Tools_FileSystem.confirmSubDirectoryExists(workDir, STRINGS[14]);
			tempFilePath = workDir + "" + STRINGS[13];
			indexFilePath = workDir + "" + STRINGS[9];
					
			// An empty file list or files with no samples leave the maximum at zero, which the
			// check below turns into a failed task.
			calcMaxSamplesPerTrace(monitor);
			
			if (maxSamplesPerTrace < 1) {
				failureReason = STRINGS[12];
				failed = true;
				
				return false;
			}
			
			monitor.setMessage_Level1(STRINGS[15]);

			// With 1000 samples a record is 40 + 2000 = 2040 bytes; the first key sits at byte 0
			// and the second at byte 4, as the merge and index reads show.
			recordSize = 40 + 2 * maxSamplesPerTrace;	//Header size + 2 bytes per sample.

			//Create data buffers (60 MB), for sorting multiple traces at once.		
			bufferSize = 60000000;
					
			//Read data block for sorting.
			int sortingBufferCount = bufferSize / recordSize;
			
			// Rounds down to whole records, so 60,000,000 / 2040 gives 29,411 buffers and a buffer
			// of 59,998,440 bytes with no partial record at its end.
			bufferSize = sortingBufferCount * recordSize;
			
			readBuffer = ByteBuffer.allocate(bufferSize);
			
			for (int bi = 0; bi < sortingBufferCount; bi++) { sortBuffers.add(new BranchFlags(maxSamplesPerTrace)); }
			
			//Load, sort memory, and save each trace chunk.
			if (!this.cancelled) { loadTraces(monitor); }
			
			//Setup chunk data for merge-sort... 10 MB per file chunk.
			chunkSize = 10000000;
					
			//...note rollover to whole-record size.
			chunkRecordCount = chunkSize / recordSize;
			
			// With 2040-byte records this gives 4,901 records per chunk and a chunk buffer of
			// 9,998,040 bytes.
			chunkSize = recordSize * chunkRecordCount;
			
			//Setup write buffer for merge-sort... 40 MB buffer.
			writeBufferSize = 40000000;
			
			//Whole-record size.
			writeBufferRecordCount = writeBufferSize / recordSize;
			// With 2040-byte records, 19,607 records fit, giving 39,998,280 bytes, so a full
			// buffer can be written in one call without a partial record.
			writeBufferSize = recordSize * writeBufferRecordCount;
					
			//Setup output buffer for merger.
			outputBuffer.buffer = ByteBuffer.allocate(writeBufferSize);
			
			monitor.setMessage_Level1(STRINGS[16]);
			
			// One run is copied as the result; up to twelve are merged in one pass, and more are
			// merged in groups first to bound the number of chunk buffers open at once.
			if (runs.size() <= 1) Tools_FileSystem.copyFile(runs.get(0).path, tempFilePath);
			else if (runs.size() <= 12) { if (!this.cancelled) mergeAllRuns(monitor); }
			else { if (!this.cancelled) mergeRunsInGroups(monitor); }
			
			monitor.setMessage_Level1(STRINGS[11]);
			
			if (!this.cancelled) writeIndex(monitor);
			
			//Delete the output path on cancellation.
			if (this.cancelled) Tools_FileSystem.deletePathIfExists(workDir);
			
			//Delete the run folder.
			Tools_FileSystem.deletePathIfExists(tempDir);
			
			return true;
		}
		catch (Exception em) {
			ExceptionMonitor.add(em);
			return false;
		}
	}
		
	public void calcMaxSamplesPerTrace(IProgressMonitor monitor) throws Exception {
		try {
			ArrayList<SeismicFileEntry> files = AppContext.current().fileEntries();
			
			maxSamplesPerTrace = 0;
			
			// Takes the maximum over all files so every trace fits in a fixed-size record.
			for (SeismicFileEntry file : files) {
				maxSamplesPerTrace = Math.max(file.file.samplesPerTrace(), maxSamplesPerTrace);
			}
		}
		catch (Exception em) {
			ExceptionMonitor.add(em);
			throw em;
		}
	}
	
	public void loadTraces(IProgressMonitor monitor) throws Exception {
		try {
			AppContext con = AppContext.current();
					
			ITraceTable table = con.activeDataset().traceTable();
			
			rowCount = table.rowCount();
			
			Ensemble ens = new Ensemble();
			
			monitor.setMessage_Level1(STRINGS[7]);
			
			int batchSize = 1000;
			long batchIndex = 0;
			int sortBufferCount = 0;
			// Starts at one and is passed to each SortRun as it is created, numbering the runs in
			// order.
			int runCount = 1;
			long tracesSorted = 0;
			
			while ((!this.cancelled) && (batchIndex < table.rowCount())) {		
				monitor.setPercentDone(100.0 * batchIndex / table.rowCount());
				
				ens.clearTraces(false);
				
				//Suggest clean-up of the previous ensemble (if it was not already). The point here
				//is to get the old ensemble data cleared before allocating the new ones.
				System.gc();
				System.gc();
				
				con.readTraces(ens, batchIndex, batchSize, true);
				
				int sortKey1Entry = ens.dictionary().getEntryIndex(STRINGS[5], this.keyName);
				
				// Negative sentinel meaning no secondary key; a negative lookup result in mode 2
				// has the same effect, since only entries at zero or above are read.
				int sortKey2Entry = -9999;
				
				if (sourceMode == 2) { sortKey2Entry = ens.dictionary().getEntryIndex(STRINGS[5], this.secondaryKeyName); }
				
				for (int ti = 0; ti < ens.traceCount(); ti++) {
					EnsembleTrace srcTrace = ens.trace(ti);
					
					// Batches start at multiples of 1000, so trace 7 of the batch at 3000 gets
					// global number 3007, tying each record back to its row.
					long srcTraceNo = ti + batchIndex;
					
					int sortKey1 = srcTrace.header().getInt(sortKey1Entry);
					
					int sortKey2 = 0;
					
					if (sortKey2Entry >= 0) sortKey2 = srcTrace.header().getInt(sortKey2Entry);
					
					BranchFlags buffer = sortBuffers.get(sortBufferCount);
					
					buffer.addRecord(sortKey1, sortKey2, srcTraceNo, srcTrace.data());
					
					sortBufferCount++;
					
					// Once every sort buffer holds a record, the set becomes a run and filling
					// restarts from the first buffer.
					if (sortBufferCount >= sortBuffers.size()) {
						tracesSorted += sortBufferCount;
						
						runs.add(new SortRun(this, STRINGS[4], runCount, sortBufferCount));
						
						runCount++;
						
						sortBufferCount = 0;	//Reset the sort count.
					}
				}
				
				batchIndex += batchSize;
			}
			
			// Leftover traces that did not fill every buffer form a smaller last run.
			if (sortBufferCount > 0) {
				//Write final run. 
				tracesSorted += sortBufferCount;
				
				runs.add(new SortRun(this, STRINGS[4], runCount, sortBufferCount));
			}
			
			System.out.println(STRINGS[6] + tracesSorted);
		}
		catch (Exception em) {
			ExceptionMonitor.add(em);
			throw em;
		}
	}
	
	//Sort list of chunks and write the output to the output buffer's file.
	public void mergeChunks(ArrayList<SortChunk> chunkSet, IProgressMonitor monitor) throws Exception {
		try {
			//Sanity checks.
			int preMergeTotal = 0;
			int postMergeTotal = 0;
			
			for (SortChunk chunk : chunkSet) {
				chunk.file = new RandomAccessFile(chunk.path, STRINGS[3]);
				// Record count of the run file; the file is opened only to measure it and the
				// chunk's rewind is relied on to fill its buffer.
				chunk.length = (int)(chunk.file.length() / recordSize);
				chunk.file.close();
				
				chunk.offset = 0;
				chunk.rewind();
				
				preMergeTotal += chunk.length;
			}
			
			outputBuffer.position = 0;
			outputBuffer.file = new RandomAccessFile(outputBuffer.path, STRINGS[3]);
			
			//Drop empty chunks.
			for (int si = chunkSet.size() - 1; si >= 0; si--) {
				SortChunk chunk = chunkSet.get(si);
				
				if (chunk.remaining < 1) { chunkSet.remove(si); }
			}
			
			while (chunkSet.size() > 0) {
				int smallestValChunkNo = -9999;
				int smallestVal1 = Integer.MAX_VALUE;
				int smallestVal2 = Integer.MAX_VALUE;
				
				// Picks the smallest pair by first key, then second key; on a full tie the chunk
				// met first in this backward scan, the highest index, keeps the pick because the
				// tests are strict.
				for (int ci = chunkSet.size() - 1; ci >= 0; ci--) {
					SortChunk chunk = chunkSet.get(ci);
					
					if ((chunk.remaining > 0) && (chunk.index < chunk.remaining)) {
						int val1 = chunk.buffer.getInt(chunk.index * recordSize + 0);
						int val2 = chunk.buffer.getInt(chunk.index * recordSize + 4);
						
						if (val1 < smallestVal1) {
							smallestVal1 = val1;
							smallestVal2 = val2;
							
							smallestValChunkNo = ci;
						}
						else if ((val1 == smallestVal1) && (val2 < smallestVal2)) {
							smallestVal2 = val2;
							
							smallestValChunkNo = ci;						
						}
					}
				}
				
				// Only reached if no chunk in the set had an unread record, since any record would
				// beat the initial maximum values.
				if (smallestValChunkNo < 0) throw new Exception(STRINGS[17]);
				
				//Take the lowest value.
				SortChunk chunk = chunkSet.get(smallestValChunkNo);
				
				int inByte = chunk.index * recordSize;
				int outByte = outputBuffer.position * recordSize;

				byte[] bytesSrc = chunk.buffer.array();
				byte[] bytesDest = outputBuffer.buffer.array();
				
				// Copies the whole record, keys, header and samples, into the next slot of the
				// output buffer.
				for (int bi = 0; bi < recordSize; bi++) {
					bytesDest[bi + outByte] = bytesSrc[bi + inByte];
				}
				
				outputBuffer.position++;
				
				// A full buffer is flushed and counted toward progress before the next record is
				// placed.
				if (outputBuffer.position >= writeBufferRecordCount) {
					//Clear buffer
					if (this.cancelled) return;
					
					postMergeTotal += outputBuffer.position;
					
					outputBuffer.file.write(outputBuffer.buffer.array(), 0, writeBufferSize);
					this.workDone += outputBuffer.position;
					monitor.setPercentDone(100.0 * workDone / totalWork);
					
					outputBuffer.position = 0;
				}
				
				chunk.index++;
				
				//Refresh chunks if needed.
				for (int si = chunkSet.size() - 1; si >= 0; si--) {
					chunk = chunkSet.get(si);
					
					// An exhausted buffer is refilled; if rewind leaves no records, the chunk is
					// dropped from the set, which ends the loop once all are empty.
					if (chunk.index >= chunk.remaining) {
						chunk.rewind();
					}	
					
					if (chunk.remaining < 1) { chunkSet.remove(si); }
				}
			}
			
			//Write last data to the file.
			if (outputBuffer.position > 0) {
				postMergeTotal += outputBuffer.position;
				
				outputBuffer.file.write(outputBuffer.buffer.array(), 0, outputBuffer.position * recordSize);
				this.workDone += outputBuffer.position;
				monitor.setPercentDone(100.0 * workDone / totalWork);
				
				outputBuffer.position = 0;
			}
			
			outputBuffer.file.close();
										
			//Sanity check!
			if (preMergeTotal != postMergeTotal) throw new Exception(STRINGS[18]);
		}
		catch (Exception em) {
			ExceptionMonitor.add(em);
			throw em;
		}
	}
	
	/**
	 * Grows the shared chunk list on demand so each chunk's buffer is allocated once and reused
	 * across merges by position.
	 */
	protected SortChunk getChunk(int index) throws Exception {
		try {
			while (index >= chunks.size()) {
				SortChunk chunk = new SortChunk(this);
				
				chunk.buffer = ByteBuffer.allocate(chunkSize);
				
				chunks.add(chunk);
			}
			
			return chunks.get(index);
		}
		catch (Exception em) {
			ExceptionMonitor.add(em);
			throw em;
		}
	}
	
	public void mergeAllRuns(IProgressMonitor monitor) throws Exception {
		try {
			// Each record is written once in a single-pass merge, so total work equals the row
			// count.
			this.totalWork = rowCount;
			
			ArrayList<SortChunk> chunkSet = new ArrayList<SortChunk>();
			
			for (int ci = 0; ci < runs.size(); ci++) {
				SortChunk chunk = getChunk(ci);
				
				chunk.path = runs.get(ci).path;
				
				chunkSet.add(chunk);
			}
			
			outputBuffer.path = tempFilePath;
			
			mergeChunks(chunkSet, monitor);
		}
		catch (Exception em) {
			ExceptionMonitor.add(em);
			throw em;
		}
	}
	
	public void mergeRunsInGroups(IProgressMonitor monitor) throws Exception {
		try {
			// Each record is written twice, once into a group file and once into the final file.
			this.totalWork = 2 * rowCount;
					
			//Break file list into groups to merge together. Merge these files into new runs.
			int groupSize = (int)Math.sqrt(runs.size());
			
			ArrayList<SortChunk> chunkSet = new ArrayList<SortChunk>();
			ArrayList<String> groupRunPaths = new ArrayList<String>();
			
			for (int runNo = 0; runNo < runs.size(); runNo += groupSize) {
				chunkSet.clear();
				
				for (int subGroupIndex = 0; subGroupIndex < groupSize; subGroupIndex++) {
					int runIndex = runNo + subGroupIndex;
					
					if (runIndex < runs.size()) {
						SortChunk chunk = getChunk(subGroupIndex);
											
						chunk.path = runs.get(runIndex).path;
						
						chunkSet.add(chunk);
					}
				}
				
				// The run number of the group's first run makes each group file name distinct.
				String mergeFileName = tempDir + "" + STRINGS[19] + Integer.toString(runNo);
				
				outputBuffer.path = mergeFileName;
				
				groupRunPaths.add(mergeFileName);
				
				//Merge the group into a new run.
				mergeChunks(chunkSet, monitor);
			}
			
			// The group files then become the inputs of the final merge into the sorted file.
			for (int ci = 0; ci < groupRunPaths.size(); ci++) {
				SortChunk chunk = getChunk(ci);
				
				chunk.path = groupRunPaths.get(ci);
				
				chunkSet.add(chunk);
			}
			
			outputBuffer.path = tempFilePath;
			
			mergeChunks(chunkSet, monitor);
		}
		catch (Exception em) {
			ExceptionMonitor.add(em);
			throw em;
		}
	}
	
	public void writeIndex(IProgressMonitor monitor) throws Exception {
		try {
			AppContext.current();
			
			//Re-read buffer.
			RandomAccessFile file = new RandomAccessFile(tempFilePath, STRINGS[3]);
			
			// Records written by the merge; a count differing from the dataset's row count only
			// prints a message and the scan goes on.
			long sortedTraceCount = file.length() / recordSize;
			
			if (rowCount != sortedTraceCount) System.out.println(STRINGS[2]);
			
			//Squeeze the traces into the read buffer.
			int traceMoveCount = bufferSize / recordSize;
			int moveSize = recordSize * traceMoveCount;
			
			HashMap_Integers keyMap = new HashMap_Integers();
			boolean firstTrace = true;
			int tracesProcessed = 0;
			
			IndexEntry lastEntry = null;
			
			while ((!this.cancelled) && (tracesProcessed < sortedTraceCount)) {
				long blockSize = Math.min(sortedTraceCount - tracesProcessed, traceMoveCount);
				
				if (blockSize >= Integer.MAX_VALUE) throw new Exception(STRINGS[0]);
				
				int tracesMoved = (int)blockSize;
							
				file.read(readBuffer.array(), 0, tracesMoved * recordSize);
				
				for (int rec = 0; rec < tracesMoved; rec++) {
					int recordStart = rec * recordSize;
					
					int globalKey1 = readBuffer.getInt(recordStart + 0);
					int globalKey2 = readBuffer.getInt(recordStart + 4);
					
					// Starts a new entry at each change of key pair, recording the record's
					// position in the sorted file and counting how many consecutive records share
					// it.
					if (firstTrace) {
						firstTrace = false;
						lastEntry = new IndexEntry(globalKey1, globalKey2);
						lastEntry.count = 1;
						lastEntry.position = rec + tracesProcessed;
						
						keyMap.put(lastEntry, lastEntry.key1, lastEntry.key2);
					}
					else if ((globalKey1 != lastEntry.key1) || (globalKey2 != lastEntry.key2)) {
						//A key pair must not start a second block.
						if (keyMap.containsKey(globalKey1, globalKey2)) throw new Exception(STRINGS[1]);
						
						lastEntry = new IndexEntry(globalKey1, globalKey2);
						
						lastEntry.count = 1;
						lastEntry.position = rec + tracesProcessed;				
						
						keyMap.put(lastEntry, lastEntry.key1, lastEntry.key2);
					}
					else {
						lastEntry.count++;
					}
				}
				
				tracesProcessed += tracesMoved;
				
				monitor.setPercentDone(100.0 * tracesProcessed / sortedTraceCount);
			}
			
			file.close();

			ArrayList<IndexEntry> entries = keyMap.getValues();
			
			//Save the index.
			file = new RandomAccessFile(indexFilePath, STRINGS[3]);
			
			// The index file starts with a format number, then the sample count, record size and
			// entry count, then each entry as written by IndexEntry.
			int targetVersion = 1000;
			file.writeInt(targetVersion);
			
			if (targetVersion == 1000) {
				//Save version 1000 index data.
				file.writeInt(this.maxSamplesPerTrace);
				file.writeInt(recordSize);
				
				file.writeInt(entries.size());
				
				for (IndexEntry index : entries) {
					index.write(file);
				}
			}
			
			file.close();
		}
		catch (Exception em) {
			ExceptionMonitor.add(em);
			throw em;
		}
	}

}
