/*
 * Builds an on-disk cache of the current dataset's traces, keyed by one or two integer header
 * values. Traces are loaded in blocks of 1000 and passed into a pool of RuntimeFlags row buffers.
 * Each full pool becomes a numbered TraceBlockWriter segment. The segments are then combined by a
 * k-way merge that always emits the record with the smallest (row, col) key, either in one pass or
 * in two passes through groups of about sqrt(n) files. A final scan of the merged file writes an
 * index of contiguous key runs. run drives these steps in order and sets the sizes the later steps
 * depend on.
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

/**
 * Cancellable worker task whose fields carry state between steps: computeMaxSamples and the sizing
 * in run must come before loadTraces, and loadTraces must fill segments before any merge or index
 * step reads them.
 */
public class TraceCacheBuilder extends WorkerTask
{
    // constants
    public static final int Mode_Stack = 1, Mode_Cube = 2;

    // construct parameters
    public int mode = Mode_Cube;
    /**
     * headerName supplies the row key of each record; secondaryHeaderName supplies the column key
     * and is only looked up in Cube mode.
     */
    public String headerName = null, secondaryHeaderName = null;

    // properties
    protected String cacheDirectory = "", dataFilePath = "", indexFilePath = "", tempDirectory = "";
    /**
     * recordSize is set in run to 40 bytes plus 2 per sample, so every record has the same length;
     * all offsets and record counts in the merge and index steps are derived by multiplying or
     * dividing by it.
     */
    protected int maxSamplesPerTrace = 0, recordSize = 0;

    // traceLoading
    protected int bufferCapacity;
    /**
     * Holds one RuntimeFlags per trace that fits in bufferCapacity, so the pool size is the number
     * of traces placed in each segment.
     */
    protected ArrayList<RuntimeFlags> rowBuffers = new ArrayList<>();
    protected ByteBuffer readBuffer;
    /**
     * Row count of the trace table; it is the base for totalWork in the merges and is compared
     * against the merged file in writeIndexFile.
     */
    protected long rowCount;

    // merging
    protected long totalWork, workDone = 0;
    /**
     * Both byte sizes are trimmed in run to a whole number of records, so a full buffer always
     * ends on a record boundary.
     */
    protected int writeBufferBytes, writeBufferRows, chunkBytes, chunkRows;
    /**
     * A single output buffer reused by every mergeChunks call; its filePath is reassigned before
     * each call.
     */
    protected FileBufferHolder outputChunk = new FileBufferHolder(this);
    /**
     * Pool of merge inputs indexed by position; getOrCreateChunk grows it, and entries are reused,
     * so each index allocates its buffer only once.
     */
    protected ArrayList<MergeChunk> chunks = new ArrayList<>();
    protected ArrayList<TraceBlockWriter> segments = new ArrayList<>();

    // toggled after a merge when the project flag is set
    public static boolean controlFlag;

    // construction
    public TraceCacheBuilder(String headerName_, String secondaryHeaderName_)
    {
        super();

        try
        {
            this.headerName = headerName_;
            // A null secondary header selects Stack mode; any other value selects Cube mode.
            this.mode = secondaryHeaderName_ == null ? Mode_Stack : Mode_Cube;
            this.secondaryHeaderName = secondaryHeaderName_ == null ? null : secondaryHeaderName_;

            this.cancelable = true;
            this.name = strings[12];
            this.paused = false;
            this.priority = 1024;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Sets maxSamplesPerTrace to the largest samplesPerTrace over all viewer specs. It stays 0
     * when there are none, which run treats as failure.
     */
    public void computeMaxSamples(IProgressMonitor progressMonitor) throws Exception
    {
        try
        {
            AppContext project = AppContext.instance();

            // loop on datasets
            maxSamplesPerTrace = 0;
            for (SeismicFileInfo entry : project.viewerSpecs())
            {
                maxSamplesPerTrace = Math.max(entry.seismicFile.samplesPerTrace(), maxSamplesPerTrace);
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    public void loadTraces(IProgressMonitor progressMonitor) throws Exception
    {
        try
        {
            AppContext project = AppContext.instance();

            // get trace table
            ITraceTable traceTable = project.currentDataset().traceTable();
            // Cached here because the merges size their progress from it after loading finishes.
            rowCount = traceTable.rowCount();

            // setup ensemble
            Ensemble ensemble = new Ensemble();
            progressMonitor.setMessage_Level1(strings[16]);

            // setup variables
            int maxRowsToLoad = 1000, total = 0, outputIndex = 0, fileIndex = 1;
            // Rows are read in blocks of maxRowsToLoad. outputIndex is the next free slot in
            // rowBuffers, and fileIndex numbers the segment files starting at 1.
            int bufferRowIndex;

            // loop on blocks of traces
            for (bufferRowIndex = 0; !this.cancelled && bufferRowIndex < traceTable.rowCount(); bufferRowIndex += maxRowsToLoad)
            {
                // update progress monitor
                progressMonitor.setPercentDone(100.0 * bufferRowIndex / traceTable.rowCount());

                // load traces
                ensemble.clearTraces(false);
                // The previous block's traces are cleared first, then collection is requested
                // twice, before the next block is loaded.
                System.gc();
                System.gc();

                // load traces
                project.loadTraces(ensemble, bufferRowIndex, maxRowsToLoad, true);

                // get indexes for the components of a virtual trace index
                int ixInlineIndex = ensemble.dictionary().getEntryIndex(strings[17], this.headerName);
                // -9999 marks that no column header is used; the check at the column read is >= 0,
                // so Stack mode never reads a second header.
                int ixCrosslineIndex = -9999;
                if (mode == Mode_Cube) ixCrosslineIndex = ensemble.dictionary().getEntryIndex(strings[17], this.secondaryHeaderName);

                for (int ensembleTraceIndex = 0; ensembleTraceIndex < ensemble.traceCount(); ensembleTraceIndex++)
                {
                    // virtual trace index
                    EnsembleTrace trace = ensemble.trace(ensembleTraceIndex);
                    // Turns the position within the block into a row number in the whole table;
                    // e.g. trace 5 of the block starting at 2000 is row 2005.
                    int ensembleRowIndex = ensembleTraceIndex + bufferRowIndex;

                    // fields needed to identify trace and sample positions
                    int inlineIndex = trace.header().getInt(ixInlineIndex);
                    int crosslineIndex = 0;
                    // In Stack mode every record gets column 0, so records are grouped by the row
                    // key alone.
                    if (ixCrosslineIndex >= 0) crosslineIndex = trace.header().getInt(ixCrosslineIndex);

                    // load
                    RuntimeFlags rowBuffer = rowBuffers.get(outputIndex);
                    // Stores the row key, column key, global row number and sample data in the
                    // current pool slot.
                    rowBuffer.add(inlineIndex, crosslineIndex, ensembleRowIndex, trace.data());

                    // check if we've filled a segment
                    if (++outputIndex >= rowBuffers.size())
                    {
                        // make temp file for the segment
                        total += outputIndex;
                        // When every slot in the pool is filled, the filled count goes to a new
                        // numbered segment and the pool is reused from slot 0.
                        TraceBlockWriter chunk = new TraceBlockWriter(this, strings[18], fileIndex++, outputIndex);

                        // add to segments and start filling the buffers again
                        segments.add(chunk);
                        outputIndex = 0;
                    }
                }
            }

            // flush the last segment
            if (outputIndex > 0)
            {
                // Rows left in a partly filled pool after the last block still form one final,
                // smaller segment.
                total += outputIndex;
                TraceBlockWriter chunk = new TraceBlockWriter(this, strings[18], fileIndex++, outputIndex);
                segments.add(chunk);
                outputIndex = 0;
            }

            // total is the number of rows handed to segment writers, which is also the number of
            // records the merges should see.
            System.out.println(strings[15] + total);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Merges the given inputs into outputChunk.filePath. Each pass picks the buffered record with
     * the smallest (row, col), copies it to the write buffer, advances that input and refills or
     * drops any exhausted inputs. The output is in key order when each input already is. It throws
     * if no input is selected or if the written count differs from the sum of the inputs' file
     * lengths in records.
     */
    public void mergeChunks(ArrayList<MergeChunk> chunks, IProgressMonitor progressMonitor) throws Exception
    {
        try
        {
            // open chunks
            int estimatedTotal = 0, totalCount = 0;
            for (MergeChunk chunk : chunks)
            {
                chunk.file = new RandomAccessFile(chunk.path, strings[9]);
                // The file is opened only to measure its length; e.g. 9,998,040 bytes with
                // recordSize 2040 gives 4901 records. loadNext then fills the chunk's buffer.
                chunk.totalRecords = (int) (chunk.file.length() / recordSize);
                chunk.file.close();
                chunk.recordsLoaded = 0;
                chunk.loadNext();
                estimatedTotal += chunk.totalRecords;
            }

            // output chunk
            outputChunk.recordCount = 0;
            // The output file is opened once here and closed only after the final flush.
            outputChunk.file = new RandomAccessFile(outputChunk.filePath, strings[9]);

            // remove null chunks from array
            for (int i = chunks.size() - 1; i >= 0; --i) if (chunks.get(i).bufferedRecords < 1) chunks.remove(i);

            // loop until all chunks are exhausted
            while (chunks.size() > 0)
            {
                // get minimum start-of-group value from each chunk
                int minRowIndex = -9999, rowMin = Integer.MAX_VALUE, colMin = Integer.MAX_VALUE;
                // Scans from the last input down. The comparisons are strict, so when equal keys
                // exist, the input with the higher index wins.
                for (int i = chunks.size() - 1; i >= 0; --i)
                {
                    MergeChunk chunk = chunks.get(i);
                    // Only inputs with an unread buffered record are considered.
                    if (chunk.bufferedRecords > 0 && chunk.position < chunk.bufferedRecords)
                    {
                        // check current record
                        int offset = chunk.position * recordSize;
                        // Row key at byte 0 and column key at byte 4 of each record; both the
                        // merge and the index scan rely on this layout.
                        int rowIndex = chunk.buffer.getInt(offset + 0);
                        int colIndex = chunk.buffer.getInt(offset + 4);

                        // check if current record is smallest
                        if (rowIndex < rowMin)
                        {
                            // A smaller row key always wins, whatever its column.
                            rowMin = rowIndex;
                            colMin = colIndex;
                            minRowIndex = i;
                        }
                        else if (rowIndex == rowMin)
                        {
                            // break tie
                            if (colIndex < colMin)
                            {
                                // On equal rows the smaller column wins; e.g. (7,3) beats (7,5).
                                colMin = colIndex;
                                minRowIndex = i;
                            }
                        }
                    }
                }

                // append current record to output
                if (minRowIndex < 0) throw new Exception(strings[10]);
                // minRowIndex stays -9999 only if no input had a readable record, which raises the
                // exception above.
                MergeChunk chunk = chunks.get(minRowIndex);

                // copy data from current record (byte by byte)
                int inputOffset = chunk.position * recordSize;
                int outputOffset = outputChunk.recordCount * recordSize;
                byte[] inputBuffer = chunk.buffer.array();
                byte[] outputBuffer = outputChunk.buffer.array();
                // Copies one whole record between the backing arrays of the two buffers.
                for (int i = 0; i < recordSize; ++i) outputBuffer[i + outputOffset] = inputBuffer[i + inputOffset];
                outputChunk.recordCount++;

                // update buffer
                if (outputChunk.recordCount >= writeBufferRows)
                {
                    // check for cancellation
                    if (this.cancelled) return;
                    // Cancellation is only checked at buffer flushes, so a cancel takes effect
                    // after at most writeBufferRows more records.
                    totalCount += outputChunk.recordCount;
                    // The buffer is exactly full here, so writeBufferBytes equals recordCount
                    // times recordSize.
                    outputChunk.file.write(outputChunk.buffer.array(), 0, writeBufferBytes);
                    workDone += outputChunk.recordCount;
                    progressMonitor.setPercentDone(100.0 * workDone / totalWork);
                    outputChunk.recordCount = 0;
                }

                // advance index of current record
                ++chunk.position;

                // check if we're done
                for (int i = chunks.size() - 1; i >= 0; --i)
                {
                    chunk = chunks.get(i);
                    // Any input whose buffer has been consumed is refilled before the next pass.
                    // An input that loads nothing is removed, which ends the loop once all inputs
                    // are drained.
                    if (chunk.position >= chunk.bufferedRecords) chunk.loadNext();
                    if (chunk.bufferedRecords < 1) chunks.remove(i);
                }
            }

            // flush write buffer
            if (outputChunk.recordCount > 0)
            {
                totalCount += outputChunk.recordCount;
                // Only the filled part of the buffer is written for the final partial block.
                outputChunk.file.write(outputChunk.buffer.array(), 0, outputChunk.recordCount * recordSize);
                workDone += outputChunk.recordCount;
                progressMonitor.setPercentDone(100.0 * workDone / totalWork);
                outputChunk.recordCount = 0;
            }

            // close output chunk
            outputChunk.file.close();

            // verify record count
            if (totalCount != estimatedTotal) throw new Exception(strings[11]);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }

        // Reached only when the merge completes, since the catch rethrows.
        if (ExceptionMonitor.a != 0) controlFlag = !controlFlag;
    }

    /**
     * Returns the pooled chunk at index, first appending new chunks, each with its own chunkBytes
     * buffer, until the list is long enough.
     */
    protected MergeChunk getOrCreateChunk(int index) throws Exception
    {
        try
        {
            // add chunk if necessary and return
            while (index >= chunks.size())
            {
                MergeChunk chunk = new MergeChunk(this);
                chunk.buffer = ByteBuffer.allocate(chunkBytes);
                chunks.add(chunk);
            }
            return chunks.get(index);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Single-pass merge of every segment straight into the data file; each record is written once,
     * so totalWork is rowCount.
     */
    public void mergeAllSegments(IProgressMonitor progressMonitor) throws Exception
    {
        try
        {
            // get total work
            totalWork = rowCount;

            // setup chunk objects
            ArrayList<MergeChunk> chunks = new ArrayList<>();

            // add chunks for each segment
            for (int i = 0; i < segments.size(); ++i)
            {
                // Chunk i reads segment i, so the merge sees segments in creation order.
                MergeChunk chunk = getOrCreateChunk(i);
                chunk.path = segments.get(i).filePath;
                chunks.add(chunk);
            }

            // merge chunks
            outputChunk.filePath = dataFilePath;
            mergeChunks(chunks, progressMonitor);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Two-pass merge. Segments are merged in consecutive groups of floor(sqrt(n)) into temporary
     * files, and those files are then merged into the data file. Each record is written twice,
     * hence totalWork of 2 * rowCount. For example, 20 segments give groups of 4 starting at 0, 4,
     * 8, 12 and 16, so 5 temporary files.
     */
    public void mergeInGroups(IProgressMonitor progressMonitor) throws Exception
    {
        try
        {
            // get total work
            totalWork = 2L * rowCount;

            // setup chunk objects
            int first, groupNum, groupIndex, groupCount = (int) Math.sqrt(segments.size());
            ArrayList<MergeChunk> chunks = new ArrayList<>();
            ArrayList<String> groupPaths = new ArrayList<>();

            // loop to merge groups
            for (first = 0; first < segments.size(); first += groupNum)
            {
                // add chunks for each group
                chunks.clear();
                for (groupIndex = 0; groupIndex < groupCount; ++groupIndex)
                {
                    // check if segment index exists
                    if (first + groupIndex < segments.size())
                    {
                        // Pool slots are reused per group, so slot groupIndex points at a
                        // different segment file in each group.
                        MergeChunk chunk = getOrCreateChunk(groupIndex);
                        chunk.path = segments.get(first + groupIndex).filePath;
                        chunks.add(chunk);
                    }
                }

                // setup output
                outputChunk.filePath = tempDirectory + "" + strings[8] + Integer.toString(first);
                groupPaths.add(outputChunk.filePath);

                // merge group
                groupNum = chunks.size();
                mergeChunks(chunks, progressMonitor);
            }

            // add chunks for each file
            for (int i = 0; i < groupPaths.size(); ++i)
            {
                // The second pass reuses pool slots 0 onward for the temporary group files.
                MergeChunk chunk = getOrCreateChunk(i);
                chunk.path = groupPaths.get(i);
                chunks.add(chunk);
            }

            // merge chunks
            outputChunk.filePath = dataFilePath;
            mergeChunks(chunks, progressMonitor);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Scans the merged data file in blocks and collapses runs of equal (row, col) keys into
     * FileHeader2 entries, each recording its first record number in lastModified and its run
     * length in zCount. It then writes the index file: the header ints 1000, maxSamplesPerTrace
     * and recordSize, followed by the entry count and each entry.
     */
    public void writeIndexFile(IProgressMonitor progressMonitor) throws Exception
    {
        try
        {
            // get project
            AppContext project = AppContext.instance();

            // open data file
            RandomAccessFile rfile = new RandomAccessFile(dataFilePath, strings[9]);
            // The record count comes from the file length. A mismatch with the trace table's row
            // count is only printed, not treated as failure.
            int totalRecordCount = (int) (rfile.length() / recordSize), recordCount, start;
            if (rowCount != totalRecordCount) System.out.println(strings[14]);
            // Reads in blocks equal to the pool size, which fits in readBuffer exactly because
            // bufferCapacity is a whole number of records.
            recordCount = bufferCapacity / recordSize;
            int dataBufferCapacity = recordCount * recordSize;
            boolean newGroup = true;

            // setup index collection
            FileHeader2 activeRow = null;
            HashMap_Integers indexMap = new HashMap_Integers();

            // loop on blocks of records
            for (start = 0; !this.cancelled && start < totalRecordCount; start += recordCount)
            {
                // load block into memory
                int recordsToRead = Math.min(totalRecordCount - start, recordCount);

                // copy buffer
                rfile.read(readBuffer.array(), 0, recordsToRead * recordSize);

                // loop on records
                for (int i = 0; i < recordsToRead; ++i)
                {
                    // check for row and col
                    int fieldOffset = i * recordSize;

                    // parse fields from current record
                    int rowIndex = readBuffer.getInt(fieldOffset + 0);
                    int colIndex = readBuffer.getInt(fieldOffset + 4);

                    // check for new group
                    if (newGroup)
                    {
                        // The first record always opens a group without the duplicate check.
                        newGroup = false;
                        activeRow = new FileHeader2(rowIndex, colIndex);
                        activeRow.zCount = 1;
                        activeRow.lastModified = i + start;
                        indexMap.put(activeRow, rowIndex, colIndex);
                        continue;
                    }

                    // The new key is compared with the xCount and yCount fields of the current
                    // group's FileHeader2.
                    boolean groupHasChanged = rowIndex != activeRow.xCount || colIndex != activeRow.yCount;

                    // check if group has changed
                    if (groupHasChanged)
                    {
                        // check to see if location already exists
                        if (indexMap.containsKey(rowIndex, colIndex)) throw new Exception(strings[13]);
                        // A key seen again after a different key throws first. Each (row, col)
                        // must therefore form a single contiguous run, which the merge produces
                        // when its inputs are ordered.
                        activeRow = new FileHeader2(rowIndex, colIndex);
                        activeRow.zCount = 1;
                        activeRow.lastModified = i + start;
                        indexMap.put(activeRow, rowIndex, colIndex);
                    }
                    else ++activeRow.zCount;
                }

                // update progress monitor
                progressMonitor.setPercentDone(100.0 * (start + recordsToRead) / totalRecordCount);
            }

            // close data file
            rfile.close();

            // setup index file
            ArrayList<FileHeader2> indexRows = indexMap.getValues();
            // Reopens rfile on the index path; the data file was closed just above.
            rfile = new RandomAccessFile(indexFilePath, strings[9]);

            // write version
            rfile.writeInt(1000);

            // write other properties
            rfile.writeInt(maxSamplesPerTrace);
            // Stored so a reader can locate record n at n times recordSize in the data file.
            rfile.writeInt(recordSize);

            // write index
            rfile.writeInt(indexRows.size());
            for (FileHeader2 indexRow : indexRows)
            {
                indexRow.write(rfile);
            }

            // close index file
            rfile.close();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Runs the whole build: directories, sample count, sizing, loading, merging, indexing and
     * cleanup. It returns false with failureReason set when no dataset has samples, and false on
     * any exception, which also skips the cleanup.
     */
    @Override
    public boolean run(IProgressMonitor progressMonitor)
    {
        try
        {
            AppContext project = AppContext.instance();

            // setup directories
            cacheDirectory = mode == Mode_Stack ? strings[4] + headerName : strings[4] + headerName + "" + secondaryHeaderName;
            // The cache directory name combines the header names, so each header choice or pair
            // gets its own cache; the temporary directory is created inside it.
            cacheDirectory = Tools_FileSystem.confirmSubDirectoryExists(project.projectPath(), cacheDirectory);
            tempDirectory = Tools_FileSystem.confirmSubDirectoryExists(cacheDirectory, strings[0]);
            dataFilePath = cacheDirectory + "" + strings[7];
            indexFilePath = cacheDirectory + "" + strings[2];

            // compute max samples in each trace
            computeMaxSamples(progressMonitor);
            // With no samples, no record size can be formed, so the task fails before anything is
            // loaded.
            if (maxSamplesPerTrace < 1)
            {
                this.failureReason = strings[1];
                this.failed = true;
                return false;
            }

            // setup trace buffer
            progressMonitor.setMessage_Level1(strings[5]);
            // With 1000 samples, for example, recordSize is 2040.
            recordSize = 40 + 2 * maxSamplesPerTrace;
            bufferCapacity = 60000000;
            // Continuing the example, 60,000,000 / 2040 gives 29411 traces, and bufferCapacity
            // shrinks to 59,998,440 bytes.
            int totalTracesToLoad = bufferCapacity / recordSize;
            bufferCapacity = totalTracesToLoad * recordSize;

            // create empty track buffers
            readBuffer = ByteBuffer.allocate(bufferCapacity);
            // Allocates one row buffer per trace that fits in the capacity; this fixes the segment
            // size.
            for (int i = 0; i < totalTracesToLoad; ++i) rowBuffers.add(new RuntimeFlags(maxSamplesPerTrace));

            // load traces
            if (!this.cancelled) loadTraces(progressMonitor);

            // setup chunk parameters
            chunkBytes = 10000000;
            // With recordSize 2040, chunkRows is 4901 and chunkBytes becomes 9,998,040.
            chunkRows = chunkBytes / recordSize;
            chunkBytes = recordSize * chunkRows;

            // setup buffer for output file
            writeBufferBytes = 40000000;
            // With recordSize 2040, writeBufferRows is 19607 and writeBufferBytes becomes
            // 39,998,280.
            writeBufferRows = writeBufferBytes / recordSize;
            writeBufferBytes = recordSize * writeBufferRows;
            outputChunk.buffer = ByteBuffer.allocate(writeBufferBytes);
            // Next, a single segment is copied as is, up to 12 segments are merged in one pass,
            // and more than 12 use the grouped two-pass merge.
            progressMonitor.setMessage_Level1(strings[3]);

            // check how many segments we have
            if (segments.size() <= 1)
            {
                // just copy the segment to the output file
                Tools_FileSystem.copyFile(segments.get(0).filePath, dataFilePath);
            }
            else
            {
                // merge all segments at once if there are few enough
                if (segments.size() <= 12)
                {
                    // try to merge all segments at once
                    if (!this.cancelled) mergeAllSegments(progressMonitor);
                }
                else
                {
                    // split segments into groups
                    if (!this.cancelled) mergeInGroups(progressMonitor);
                }
            }

            // save index values
            progressMonitor.setMessage_Level1(strings[6]);
            // The index is built from the data file produced by whichever path was taken above.
            if (!this.cancelled) writeIndexFile(progressMonitor);

            // check if cancelled
            if (this.cancelled)
            {
                // A cancelled build removes the whole cache directory, so no partial cache is left
                // behind.
                Tools_FileSystem.deletePathIfExists(cacheDirectory);
            }

            // delete temp directory
            Tools_FileSystem.deletePathIfExists(tempDirectory);

            // Reported as success even when cancelled; callers can check the cancelled flag.
            return true;
        }
        catch (Exception e)
        {
            // Any exception from the steps above ends up here, leaving the temporary directory in
            // place.
            ExceptionMonitor.add(e);
            return false;
        }
    }

    /**
     * Shared text table indexed by the steps above, filled once when the class loads.
     */
    private static final String[] strings = new String[19];
    static
    {
        // index is the slot being filled and state selects the next slot; together they walk slots
        // 0 to 18 in order.
        int index = 0;
        String encoded = "";
        // Starting at -1 makes the first pass take the default branch, which fills slot 0.
        int state = -1;
        decode:
        while (true)
        {
            // decode current string
            char[] chars = encoded.toCharArray();
            // Each character is XORed with a key chosen by its position modulo 5 from five fixed
            // values.
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                switch (i % 5)
                {
                    case 0:
                        key = 23;
                        break;
                    case 1:
                        key = 7;
                        break;
                    case 2:
                        key = 62;
                        break;
                    case 3:
                        key = 112;
                        break;
                    default:
                        key = 64;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            String string = new String(chars).intern();

            // Each case stores the result at the current slot, then sets index and state for the
            // next slot.
            switch (state)
            {
                default:
                    strings[index] = string;
                    encoded = "";
                    index = 1;
                    state = 0;
                    break;

                case 0:
                    strings[index] = string;
                    encoded = "";
                    index = 2;
                    state = 1;
                    break;

                case 1:
                    strings[index] = string;
                    encoded = "";
                    index = 3;
                    state = 2;
                    break;

                case 2:
                    strings[index] = string;
                    encoded = "";
                    index = 4;
                    state = 3;
                    break;

                case 3:
                    strings[index] = string;
                    encoded = "";
                    index = 5;
                    state = 4;
                    break;

                case 4:
                    strings[index] = string;
                    encoded = "";
                    index = 6;
                    state = 5;
                    break;

                case 5:
                    strings[index] = string;
                    encoded = "";
                    index = 7;
                    state = 6;
                    break;

                case 6:
                    strings[index] = string;
                    encoded = "";
                    index = 8;
                    state = 7;
                    break;

                case 7:
                    strings[index] = string;
                    encoded = "";
                    index = 9;
                    state = 8;
                    break;

                case 8:
                    strings[index] = string;
                    encoded = "";
                    index = 10;
                    state = 9;
                    break;

                case 9:
                    strings[index] = string;
                    encoded = "";
                    index = 11;
                    state = 10;
                    break;

                case 10:
                    strings[index] = string;
                    encoded = "";
                    index = 12;
                    state = 11;
                    break;

                case 11:
                    strings[index] = string;
                    encoded = "";
                    index = 13;
                    state = 12;
                    break;

                case 12:
                    strings[index] = string;
                    encoded = "";
                    index = 14;
                    state = 13;
                    break;

                case 13:
                    strings[index] = string;
                    encoded = "";
                    index = 15;
                    state = 14;
                    break;

                case 14:
                    strings[index] = string;
                    encoded = "";
                    index = 16;
                    state = 15;
                    break;

                case 15:
                    strings[index] = string;
                    encoded = "";
                    index = 17;
                    state = 16;
                    break;

                case 16:
                    strings[index] = string;
                    encoded = "";
                    index = 18;
                    state = 17;
                    break;

                // The last case fills slot 18 and leaves the loop, so all 19 slots are set exactly
                // once.
                case 17:
                    strings[index] = string;
                    break decode;
            }
        }
    }
}
