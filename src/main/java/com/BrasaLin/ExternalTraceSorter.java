/*
 * Sorts every trace of the current dataset by one or two integer header values with an external
 * merge sort, then writes an index of the sorted result. run drives the steps in a fixed order:
 * computeMaxSamples, then sizing of records and buffers, then buildRuns, then one or two merge
 * passes, then writeIndex. buildRuns fills a reusable pool of in-memory buckets and turns each
 * full pool into a SortedBlockWriter segment. The merge methods combine those segments through
 * pooled FileChunkReader objects and the shared OutputRun buffer. recordSize, segments, output,
 * runs and the cancelled flag are shared by all steps, so recordSize and the buffer sizes must be
 * set before any of them runs.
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
 * Runs as a cancelable WorkerTask, and the work-done counters drive the progress monitor across
 * all merge passes.
 */
public class ExternalTraceSorter extends WorkerTask
{
    public static boolean flowFlag;
    /**
     * 1 when only a primary key is sorted on, 2 when a secondary key breaks ties; the constructor
     * sets it from whether the secondary name is null.
     */
    public int mode;
    public String primaryName;
    public String secondaryName;
    protected String projectDir;
    protected String outputPath;
    protected String indexPath;
    protected String tempDir;
    /**
     * Largest samples-per-trace over all viewer specs; every record is sized for this, so shorter
     * traces still take a full-size slot.
     */
    protected int maxSamplesPerTrace;
    /**
     * Bytes per trace record: a 40-byte fixed part plus 2 bytes per sample. The merge code reads
     * the primary key from byte 0 and the secondary key from byte 4.
     */
    protected int recordSize;
    protected int bufferSize;
    /**
     * One slot per trace that fits in bufferSize. The pool is reused for every segment, so its
     * size sets how many traces each segment holds.
     */
    protected ArrayList<RuntimeFlags> buckets;
    protected ByteBuffer readBuffer;
    /**
     * Trace count taken from the trace table in buildRuns; writeIndex compares it with the row
     * count of the sorted file.
     */
    protected long rowCount;
    /**
     * Rows the merge passes will write in total: rowCount for one pass, twice that for two.
     * workDone is measured against it for the progress percentage.
     */
    protected long totalWork;
    protected long workDone;
    protected int writeBufferSize;
    /**
     * Records that fit in the output buffer; when recordCount reaches this, mergeRuns flushes
     * exactly writeBufferSize bytes.
     */
    protected int writeBufferCount;
    protected OutputRun output;
    protected int runBufferSize;
    protected int runBufferCount;
    /**
     * Pool of readers kept across merge passes and handed out by index through getRun.
     */
    protected ArrayList<FileChunkReader> runs;
    /**
     * One entry per segment built by buildRuns, in segment-number order; its size decides which
     * merge strategy run uses.
     */
    protected ArrayList<SortedBlockWriter> segments;
    private static final String[] STRINGS;

    /**
     * Mode 1 is chosen when secondary is null and mode 2 otherwise. Secondary values are then read
     * only in mode 2.
     */
    public ExternalTraceSorter(String primary, String secondary) {
        this.mode = 2;
        this.primaryName = null;
        this.secondaryName = null;
        this.projectDir = "";
        this.outputPath = "";
        this.indexPath = "";
        this.tempDir = "";
        this.maxSamplesPerTrace = 0;
        this.recordSize = 0;
        this.buckets = new ArrayList<RuntimeFlags>();
        this.workDone = 0L;
        this.output = new OutputRun(this);
        this.runs = new ArrayList<FileChunkReader>();
        this.segments = new ArrayList<SortedBlockWriter>();
        try {
            this.primaryName = primary;
            if (secondary == null) {
                this.mode = 1;
                this.secondaryName = null;
            }
            else {
                this.mode = 2;
                this.secondaryName = secondary;
            }
            this.cancelable = true;
            this.name = ExternalTraceSorter.STRINGS[8];
            this.paused = false;
            this.priority = 1024;
        }
        catch (Exception e) { ExceptionMonitor.add(e); }
    }

    /**
     * Resets the maximum to 0 before scanning, so with no viewer specs it stays 0 and run stops
     * with a failure reason.
     */
    public void computeMaxSamples(final IProgressMonitor progressMonitor) throws Exception {
        try {
            final ArrayList<SeismicFileInfo> viewerSpecs = AppContext.instance().viewerSpecs();
            this.maxSamplesPerTrace = 0;
            for (final SeismicFileInfo viewerSpec : viewerSpecs) {
                this.maxSamplesPerTrace = Math.max(viewerSpec.seismicFile.samplesPerTrace(), this.maxSamplesPerTrace);
            }
        }
        catch (Exception e) { ExceptionMonitor.add(e); throw e; }
    }

    /**
     * Reads the trace table in blocks of 1000 traces. Each trace's key values, its global index
     * and its data go into the next bucket. When the bucket pool fills, a segment is created and
     * filling starts again at bucket 0. Example: with 29411 buckets and 100000 traces, three full
     * segments of 29411 are made and the leftover 11767 traces form a fourth.
     */
    public void buildRuns(final IProgressMonitor progressMonitor) throws Exception {
        try {
            final AppContext context = AppContext.instance();
            final ITraceTable traceTable = context.currentDataset().traceTable();
            this.rowCount = traceTable.rowCount();
            final Ensemble ensemble = new Ensemble();
            progressMonitor.setMessage_Level1(ExternalTraceSorter.STRINGS[2]);
            long position = 0L;
            final int traceCount = 1000;
            int bucketIndex = 0;
            int segmentNumber = 1;
            long totalBucketed = 0L;
            while (!this.cancelled && position < traceTable.rowCount()) {
                progressMonitor.setPercentDone(100.0 * position / traceTable.rowCount());
                ensemble.clearTraces(false);
                System.gc();
                System.gc();
                context.loadTraces(ensemble, position, traceCount, true);
                // Looks the header entries up again for each loaded block, so the index used for
                // each trace matches the dictionary of that block.
                final int entryIndex = ensemble.dictionary().getEntryIndex(ExternalTraceSorter.STRINGS[1], this.primaryName);
                // -9999 is a sentinel: in mode 1 the lookup is skipped, the check below fails, and
                // every secondary value stays 0.
                int entryIndex2 = -9999;
                if (this.mode == 2) {
                    entryIndex2 = ensemble.dictionary().getEntryIndex(ExternalTraceSorter.STRINGS[1], this.secondaryName);
                }
                for (int j = 0; j < ensemble.traceCount(); ++j) {
                    final EnsembleTrace trace = ensemble.trace(j);
                    // Global trace index of this trace: its offset inside the block plus the
                    // block's start row.
                    final long traceIndex = j + position;
                    final int primaryValue = trace.header().getInt(entryIndex);
                    int secondaryValue = 0;
                    if (entryIndex2 >= 0) {
                        secondaryValue = trace.header().getInt(entryIndex2);
                    }
                    final RuntimeFlags runtimeFlags = this.buckets.get(bucketIndex);
                    runtimeFlags.add(primaryValue, secondaryValue, traceIndex, trace.data());
                    ++bucketIndex;
                    // All buckets filled: hand them off as a sorted segment.
                    if (bucketIndex >= this.buckets.size()) {
                        totalBucketed += bucketIndex;
                        final SortedBlockWriter sortedBlockWriter = new SortedBlockWriter(this, ExternalTraceSorter.STRINGS[3], segmentNumber, bucketIndex);
                        this.segments.add(sortedBlockWriter);
                        bucketIndex = 0;
                        ++segmentNumber;
                    }
                }
                // Advances by the requested block size rather than by the number of traces loaded;
                // the loop ends once this passes the table's row count.
                position += traceCount;
            }
            // Emits the partial last segment so traces after the last full pool are not lost.
            if (bucketIndex > 0) {
                totalBucketed += bucketIndex;
                final SortedBlockWriter sortedBlockWriter2 = new SortedBlockWriter(this, ExternalTraceSorter.STRINGS[3], segmentNumber, bucketIndex);
                this.segments.add(sortedBlockWriter2);
                bucketIndex = 0;
                ++segmentNumber;
            }
            System.out.println(ExternalTraceSorter.STRINGS[0] + totalBucketed);
        }
        catch (Exception e) { ExceptionMonitor.add(e); throw e; }
    }

    /**
     * Performs a k-way merge of sorted record files into output.filePath. Each step takes the
     * smallest (primary, secondary) key among the readers' current records, copies those bytes
     * into the output buffer and advances that reader. When keys are equal, the scan from the end
     * of the list picks the reader with the highest index, because only a strictly smaller key
     * replaces the current choice. Readers are removed from the list as they run dry, so a normal
     * return leaves the list empty.
     */
    public void mergeRuns(final ArrayList<FileChunkReader> list, final IProgressMonitor progressMonitor) throws Exception {
        try {
            int expectedRows = 0;
            int writtenRows = 0;
            for (final FileChunkReader fileChunkReader : list) {
                // Opens each file only to count its whole records, using integer division by
                // recordSize; expectedRows is later checked against the rows actually written.
                fileChunkReader.file = new RandomAccessFile(fileChunkReader.filePath, ExternalTraceSorter.STRINGS[5]);
                fileChunkReader.totalRows = (int)(fileChunkReader.file.length() / this.recordSize);
                fileChunkReader.file.close();
                fileChunkReader.readOffset = 0;
                fileChunkReader.loadChunk();
                expectedRows += fileChunkReader.totalRows;
            }
            this.output.recordCount = 0;
            this.output.file = new RandomAccessFile(this.output.filePath, ExternalTraceSorter.STRINGS[5]);
            // Drops readers whose first chunk is empty before merging, so every reader left has a
            // current record.
            for (int k = list.size() - 1; k >= 0; --k) {
                final FileChunkReader fileChunkReader2 = list.get(k);
                if (fileChunkReader2.chunkSize < 1) {
                    list.remove(k);
                }
            }
            while (list.size() > 0) {
                // Pick the reader whose current record has the smallest (primary, secondary) key.
                int bestIndex = -9999;
                int bestPrimary = Integer.MAX_VALUE;
                int bestSecondary = Integer.MAX_VALUE;
                for (int l = list.size() - 1; l >= 0; --l) {
                    final FileChunkReader fileChunkReader3 = list.get(l);
                    if (fileChunkReader3.chunkSize <= 0 || fileChunkReader3.rowOffset >= fileChunkReader3.chunkSize) {
                        continue;
                    }
                    final int offset = fileChunkReader3.rowOffset * this.recordSize;
                    final int primaryValue = fileChunkReader3.buffer.getInt(offset + 0);
                    final int secondaryValue = fileChunkReader3.buffer.getInt(offset + 4);
                    if (primaryValue < bestPrimary) {
                        bestPrimary = primaryValue;
                        bestSecondary = secondaryValue;
                        bestIndex = l;
                    }
                    else if (primaryValue == bestPrimary && secondaryValue < bestSecondary) {
                        bestSecondary = secondaryValue;
                        bestIndex = l;
                    }
                }
                // Raised if readers remain but none of them has an unread record in its chunk.
                if (bestIndex < 0) {
                    throw new Exception(ExternalTraceSorter.STRINGS[7]);
                }
                final FileChunkReader fileChunkReader4 = list.get(bestIndex);
                final int sourceOffset = fileChunkReader4.rowOffset * this.recordSize;
                final int targetOffset = this.output.recordCount * this.recordSize;
                final byte[] array = fileChunkReader4.buffer.array();
                final byte[] array2 = this.output.buffer.array();
                for (int n9 = 0; n9 < this.recordSize; ++n9) {
                    array2[n9 + targetOffset] = array[n9 + sourceOffset];
                }
                final OutputRun output = this.output;
                ++output.recordCount;
                // A full buffer is exactly writeBufferSize bytes because that size was trimmed to
                // a whole number of records. Cancellation is checked only here and returns without
                // writing the records still buffered.
                if (this.output.recordCount >= this.writeBufferCount) {
                    if (this.cancelled) {
                        this.output.file.close();
                        return;
                    }
                    writtenRows += this.output.recordCount;
                    this.output.file.write(this.output.buffer.array(), 0, this.writeBufferSize);
                    this.workDone += this.output.recordCount;
                    progressMonitor.setPercentDone(100.0 * this.workDone / this.totalWork);
                    this.output.recordCount = 0;
                }
                ++fileChunkReader4.rowOffset;
                // After each record, any reader that has used up its chunk loads the next one, and
                // it is removed once loadChunk yields no rows.
                for (int m = list.size() - 1; m >= 0; --m) {
                    final FileChunkReader fileChunkReader5 = list.get(m);
                    if (fileChunkReader5.rowOffset >= fileChunkReader5.chunkSize) {
                        fileChunkReader5.loadChunk();
                    }
                    if (fileChunkReader5.chunkSize < 1) {
                        list.remove(m);
                    }
                }
            }
            // Writes the final partial buffer, sized by the records actually held rather than the
            // full buffer size.
            if (this.output.recordCount > 0) {
                writtenRows += this.output.recordCount;
                this.output.file.write(this.output.buffer.array(), 0, this.output.recordCount * this.recordSize);
                this.workDone += this.output.recordCount;
                progressMonitor.setPercentDone(100.0 * this.workDone / this.totalWork);
                this.output.recordCount = 0;
            }
            this.output.file.close();
            // A mismatch means the merged file does not hold the same number of rows as its
            // inputs, and the merge fails.
            if (writtenRows != expectedRows) {
                throw new Exception(ExternalTraceSorter.STRINGS[6]);
            }
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Grows the reader pool up to the requested index and returns the pooled reader. Buffers are
     * allocated with the runBufferSize in effect at the time, so run must set that size before the
     * first call.
     */
    protected FileChunkReader getRun(final int index) throws Exception {
        try {
            while (index >= this.runs.size()) {
                final FileChunkReader fileChunkReader = new FileChunkReader(this);
                fileChunkReader.buffer = ByteBuffer.allocate(this.runBufferSize);
                this.runs.add(fileChunkReader);
            }
            return this.runs.get(index);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Merges all segments in one pass straight into the final output; totalWork equals rowCount
     * because each row is written once.
     */
    public void mergeSegments(final IProgressMonitor progressMonitor) throws Exception {
        try {
            this.totalWork = this.rowCount;
            final ArrayList<FileChunkReader> list = new ArrayList<FileChunkReader>();
            for (int i = 0; i < this.segments.size(); ++i) {
                final FileChunkReader run = this.getRun(i);
                run.filePath = this.segments.get(i).path;
                list.add(run);
            }
            this.output.filePath = this.outputPath;
            this.mergeRuns(list, progressMonitor);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Performs a two-level merge for many segments. Groups of floor(sqrt(n)) segments are merged
     * into temp files, then those temp files are merged into the output. Example: 20 segments
     * gives sqrt 4, so 5 groups of 4 segments make 5 temp files, which the second pass merges.
     * Each row is written twice, so totalWork is 2 × rowCount.
     */
    public void mergeGroups(final IProgressMonitor progressMonitor) throws Exception {
        try {
            this.totalWork = 2L * this.rowCount;
            final int sqrt = (int)Math.sqrt(this.segments.size());
            final ArrayList<FileChunkReader> list = new ArrayList<FileChunkReader>();
            final ArrayList<String> list2 = new ArrayList<String>();
            int i = 0;
            // First pass: merge groups of about sqrt(n) segments into intermediate files.
            while (i < this.segments.size()) {
                list.clear();
                // Reader slots 0 to sqrt-1 are reused for every group; the last group may be
                // shorter when the segment count is not a multiple of sqrt.
                for (int j = 0; j < sqrt; ++j) {
                    final int n2 = i + j;
                    if (n2 < this.segments.size()) {
                        final FileChunkReader run = this.getRun(j);
                        run.filePath = this.segments.get(n2).path;
                        list.add(run);
                    }
                }
                // Each temp file is named with the index of its group's first segment, so the
                // names are distinct.
                this.output.filePath = this.tempDir + "" + ExternalTraceSorter.STRINGS[4] + Integer.toString(i);
                list2.add(this.output.filePath);
                // Advances by the number of segments actually added, so a short last group still
                // ends the loop.
                i += list.size();
                this.mergeRuns(list, progressMonitor);
            }
            // Second pass: merge the intermediate files into the final output.
            for (int k = 0; k < list2.size(); ++k) {
                final FileChunkReader run2 = this.getRun(k);
                run2.filePath = list2.get(k);
                list.add(run2);
            }
            this.output.filePath = this.outputPath;
            this.mergeRuns(list, progressMonitor);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Scans the sorted output in chunks and groups consecutive rows that share a (primary,
     * secondary) key into FileHeader2 entries. Each entry holds the key in xCount and yCount, the
     * run length in zCount and the first row index in lastModified. The index file then gets a
     * version, maxSamplesPerTrace, recordSize, the entry count, and each entry's own serialized
     * form.
     */
    public void writeIndex(final IProgressMonitor progressMonitor) throws Exception {
        try {
            AppContext.instance();
            final RandomAccessFile randomAccessFile = new RandomAccessFile(this.outputPath, ExternalTraceSorter.STRINGS[5]);
            final long totalRows = randomAccessFile.length() / this.recordSize;
            // A row-count mismatch is only reported; indexing still goes on with the file's actual
            // length.
            if (this.rowCount != totalRows) {
                System.out.println(ExternalTraceSorter.STRINGS[10]);
            }
            // Reads whole records only. Example: with recordSize 2040 and bufferSize 59998440,
            // this is 29411 rows per read.
            final int rowsPerRead = this.bufferSize / this.recordSize;
            final int n3 = rowsPerRead * this.recordSize;
            boolean first = true;
            FileHeader2 fileHeader = null;
            int rowsRead = 0;
            final HashMap_Integers hashMap_Integers = new HashMap_Integers();
            while (!this.cancelled) {
                if (rowsRead >= totalRows) {
                    break;
                }
                // The last read takes only the rows left. The bound check ensures the count fits
                // in an int before the cast.
                final long min = Math.min(totalRows - rowsRead, rowsPerRead);
                if (min >= 2147483647L) {
                    throw new Exception(ExternalTraceSorter.STRINGS[9]);
                }
                final int n6 = (int)min;
                randomAccessFile.read(this.readBuffer.array(), 0, n6 * this.recordSize);
                for (int i = 0; i < n6; ++i) {
                    final int int1 = this.readBuffer.getInt(i * this.recordSize + 0);
                    final int int2 = this.readBuffer.getInt(i * this.recordSize + 4);
                    if (first) {
                        first = false;
                        fileHeader = new FileHeader2(int1, int2);
                        fileHeader.zCount = 1;
                        fileHeader.lastModified = i + rowsRead;
                        hashMap_Integers.put(fileHeader, int1, int2);
                    }
                    else if (int1 == fileHeader.xCount && int2 == fileHeader.yCount) {
                        ++fileHeader.zCount;
                    }
                    else {
                        // A key seen before but not adjacent means the output is not sorted.
                        if (hashMap_Integers.containsKey(int1, int2)) {
                            throw new Exception(ExternalTraceSorter.STRINGS[11]);
                        }
                        fileHeader = new FileHeader2(int1, int2);
                        fileHeader.zCount = 1;
                        fileHeader.lastModified = i + rowsRead;
                        hashMap_Integers.put(fileHeader, int1, int2);
                    }
                }
                rowsRead += n6;
                progressMonitor.setPercentDone(100.0 * rowsRead / totalRows);
            }
            randomAccessFile.close();
            final ArrayList values = hashMap_Integers.getValues();
            final RandomAccessFile randomAccessFile2 = new RandomAccessFile(this.indexPath, ExternalTraceSorter.STRINGS[5]);
            // The version value also chooses the layout written after it; only this one layout
            // exists.
            final int version = 1000;
            randomAccessFile2.writeInt(version);
            if (version == 1000) {
                randomAccessFile2.writeInt(this.maxSamplesPerTrace);
                randomAccessFile2.writeInt(this.recordSize);
                randomAccessFile2.writeInt(values.size());
                for (final FileHeader2 fileHeader3 : (ArrayList<FileHeader2>)values) {
                    fileHeader3.write(randomAccessFile2);
                }
            }
            randomAccessFile2.close();
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Builds the project and temp directories from the key names, sizes records and buffers, then
     * runs the sort and index steps, checking cancellation between them. Cancelling deletes the
     * project directory. The temp directory is removed at the end of a normal run. An exception is
     * recorded and returns false; a cancelled run still returns true.
     */
    @Override
    public boolean run(final IProgressMonitor progressMonitor) {
        try {
            final AppContext c = AppContext.instance();
            String string2 = "";
            if (this.mode == 1) {
                string2 = ExternalTraceSorter.STRINGS[19] + this.primaryName;
            }
            else {
                string2 = ExternalTraceSorter.STRINGS[19] + this.primaryName + "" + this.secondaryName;
            }
            this.projectDir = Tools_FileSystem.confirmSubDirectoryExists(c.projectPath(), string2);
            this.tempDir = Tools_FileSystem.confirmSubDirectoryExists(this.projectDir, ExternalTraceSorter.STRINGS[17]);
            this.outputPath = this.projectDir + "" + ExternalTraceSorter.STRINGS[16];
            this.indexPath = this.projectDir + "" + ExternalTraceSorter.STRINGS[12];
            this.computeMaxSamples(progressMonitor);
            // With no samples per trace there is nothing to size records by, so the task fails
            // before allocating anything.
            if (this.maxSamplesPerTrace < 1) {
                this.failureReason = ExternalTraceSorter.STRINGS[18];
                this.failed = true;
                return false;
            }
            progressMonitor.setMessage_Level1(ExternalTraceSorter.STRINGS[15]);
            // Example: 1000 samples give a recordSize of 2040. The 60 MB buffer then holds 29411
            // records, is trimmed to 59998440 bytes, and 29411 buckets are created.
            this.recordSize = 40 + 2 * this.maxSamplesPerTrace;
            this.bufferSize = 60000000;
            final int i = this.bufferSize / this.recordSize;
            this.bufferSize = i * this.recordSize;
            this.readBuffer = ByteBuffer.allocate(this.bufferSize);
            for (int j = 0; j < i; ++j) {
                this.buckets.add(new RuntimeFlags(this.maxSamplesPerTrace));
            }
            if (!this.cancelled) {
                this.buildRuns(progressMonitor);
            }
            // Sized after buildRuns and before any getRun call. Example: with recordSize 2040 this
            // gives 4901 records per reader chunk, or 9998040 bytes.
            this.runBufferSize = 10000000;
            this.runBufferCount = this.runBufferSize / this.recordSize;
            this.runBufferSize = this.recordSize * this.runBufferCount;
            // Trimmed to whole records, so each full flush in mergeRuns ends on a record boundary.
            // With recordSize 2040 this is 19607 records, or 39998280 bytes.
            this.writeBufferSize = 40000000;
            this.writeBufferCount = this.writeBufferSize / this.recordSize;
            this.writeBufferSize = this.recordSize * this.writeBufferCount;
            this.output.buffer = ByteBuffer.allocate(this.writeBufferSize);
            progressMonitor.setMessage_Level1(ExternalTraceSorter.STRINGS[14]);
            // A single segment is already fully sorted and is copied as is. Up to 12 segments are
            // merged in one pass; more go through the grouped two-pass merge.
            if (this.segments.size() <= 1) {
                Tools_FileSystem.copyFile(this.segments.get(0).path, this.outputPath);
            }
            else if (this.segments.size() <= 12) {
                if (!this.cancelled) {
                    this.mergeSegments(progressMonitor);
                }
            }
            else {
                if (!this.cancelled) {
                    this.mergeGroups(progressMonitor);
                }
            }
            progressMonitor.setMessage_Level1(ExternalTraceSorter.STRINGS[13]);
            if (!this.cancelled) {
                this.writeIndex(progressMonitor);
            }
            if (this.cancelled) {
                Tools_FileSystem.deletePathIfExists(this.projectDir);
            }
            Tools_FileSystem.deletePathIfExists(this.tempDir);
        }
        catch (Exception ex2) {
            ExceptionMonitor.add(ex2);
            return false;
        }
        return true;
    }

    static {
        // Fills the string table once when the class loads, before any constructor reads it.
        STRINGS = decodeStrings();
    }

    // String table, XOR-encoded with a five-byte repeating key.
    private static String[] decodeStrings() {
        // Each entry is decoded on its own, with the key position starting at 0 for every string.
        final String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; ++index) {
            final char[] charArray = encoded[index].toCharArray();
            for (int length = charArray.length, i = 0; i < length; ++i) {
                final char c = charArray[i];
                charArray[i] = (char)(c ^ xorKey(i % 5));
            }
            // Interned so decoded strings share the pooled instance of any equal literal.
            decoded[index] = new String(charArray).intern();
        }
        return decoded;
    }

    /**
     * Maps a position from 0 to 4 to its key value. The default branch covers position 4, so the
     * key repeats every five characters.
     */
    private static int xorKey(final int n) {
        switch (n) {
            case 0:
                return 3;
            case 1:
                return 71;
            case 2:
                return 29;
            case 3:
                return 103;
            default:
                return 108;
        }
    }
}
