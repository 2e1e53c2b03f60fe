/*
 * Sorts every trace of the current dataset into an external, disk-based order keyed by one or two
 * integer header entries, then writes a compact index of where each key pair starts. `run` drives
 * the whole job in a fixed order: size the record from the widest trace, cut the dataset into
 * sorted runs with `buildRuns`, merge those runs into `tempFile` (directly or in two levels), then
 * scan the merged file in `writeIndex`. Record layout is shared by all stages: the base key is the
 * int at byte offset 0, the suffix key the int at offset 4, and each record is `recordSize` bytes.
 * The buffer sizes (`bufferSize`, `mapBytes`, `writeBufferBytes`) are rounded down to whole
 * records before use, so every read, copy and write moves complete records only.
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

public class ExternalSorter extends WorkerTask
{
   /**
    * 1 means sort on the base key alone with the suffix key fixed at 0; 2 means sort on the base
    * and suffix key pair.
    */
   public int mode = 2;
   public String baseName = null;
   public String suffix = null;

   protected String workDir = "";
   protected String tempFile = "";
   protected String indexFile = "";
   protected String tempDir = "";
   /**
    * Largest samples-per-trace over all viewed seismic files; it sets `recordSize` and is also
    * written into the index header.
    */
   protected int maxSegmentSize = 0;

   protected int recordSize = 0;

   protected int bufferSize;
   /**
    * One holder per record slot of a run; their count decides how many traces go into each sorted
    * run.
    */
   protected ArrayList<RuntimeFlags> buffers = new ArrayList<RuntimeFlags>();
   /**
    * Holds one pass of whole records read back from `tempFile` in `writeIndex`; it is `bufferSize`
    * bytes, so one pass is `bufferSize / recordSize` records.
    */
   protected ByteBuffer readBuffer;

   protected long totalSize;
   protected long workTotal;
   /**
    * Counts records, not bytes, written by the merges; divided by `workTotal` for the progress
    * percentage.
    */
   protected long bytesDone = 0;

   protected int writeBufferBytes;
   protected int writeBufferRecords;

   /**
    * Output side of every merge: its buffer collects `writeBufferRecords` records before each
    * write to `path`.
    */
   protected FileChunk outputFile = new FileChunk(this);

   protected int mapBytes;
   protected int mapRecords;

   /**
    * Reusable pool of readers, grown on demand by `chunkAt`; merges borrow them by index and only
    * change their path.
    */
   protected ArrayList<ChunkReader> chunks = new ArrayList<ChunkReader>();
   protected ArrayList<Run> runs = new ArrayList<Run>();

   public ExternalSorter(String base_name, String suffix_1)
   {
      try
      {
         baseName = base_name;
         // A null suffix switches to single-key mode, so `buildRuns` never looks up a suffix
         // column.
         if ((suffix_1 == null))
         {
            mode = 1;
            suffix = null;
         }
         else
         {
            mode = 2;
            suffix = suffix_1;
         }
         cancelable = true;
         name = strings[18];
         paused = false;
         priority = 1024;
      }
      catch (Exception ex)
      {
         ExceptionMonitor.add(ex);
      }
   }

   /**
    * Scans every viewer spec and keeps the largest samples-per-trace; with no specs it stays 0,
    * which `run` treats as failure.
    */
   public void computeMaxSegmentSize(IProgressMonitor listener) throws Exception
   {
      try
      {
         AppContext ctx = AppContext.getInstance();
         ArrayList<SeismicFileInfo> specs = ctx.viewerSpecs();
         maxSegmentSize = 0;
         for (SeismicFileInfo col : specs)
         {
            maxSegmentSize = Math.max(col.seismicFile.samplesPerTrace(), maxSegmentSize);
         }
      }
      catch (Exception ex)
      {
         ExceptionMonitor.add(ex);
         throw ex;
      }
   }

   /**
    * Loads traces 1000 rows at a time and drops each one into the next slot of `buffers`, together
    * with its keys and its absolute row index. When every slot is filled a `Run` is created for
    * those `k` records and the slot counter restarts, so each run except possibly the last holds
    * exactly `buffers.size()` traces. Example: 45,000 rows and 19,736 slots give runs of 19,736,
    * 19,736 and 5,528.
    */
   public void buildRuns(IProgressMonitor listener) throws Exception
   {
      try
      {
         int i;

         AppContext ctx = AppContext.getInstance();
         ITraceTable ir = ctx.currentDataset().traceTable();
         totalSize = ir.rowCount();

         Ensemble ds = new Ensemble();

         listener.setMessage_Level1(strings[11]);
         int pos = 0, passSize = 1000;
         int k = 0;
         int chunkNumber = 1;
         int totalKeys = 0;
         while (!cancelled && (pos < ir.rowCount()))
         {
            listener.setPercentDone(((double) pos * 100D) / ir.rowCount());
            ds.clearTraces(false);
            // Releases the previous pass's traces before the next load refills the ensemble.
            System.gc();
            System.gc();
            ctx.loadTraces(ds, pos, passSize, true);

            // Without a suffix lookup the column stays negative, which makes every suffix key 0
            // below.
            int base_col = -9999;
            int suffix_col = -9999;
            
            base_col = ds.dictionary().getEntryIndex(strings[10], baseName);
            
            switch ((mode))
            {
               case (2):
                  suffix_col = ds.dictionary().getEntryIndex(strings[10], suffix);
                  break;
            }

            for (i = 0; ((i < ds.traceCount())); i++)
            {
               EnsembleTrace b = ds.trace(i);
               // Absolute row number in the dataset, kept with the record so sorted data can be
               // traced back to its source row.
               int beam_index = i + pos;
               int base_key = b.header().getInt(base_col);
               int suffix_key = (((suffix_col >= 0)) ? (b.header().getInt(suffix_col)) : 0);
               RuntimeFlags buf = buffers.get(k);
               buf.add(base_key, suffix_key, beam_index, b.data());
               k++;

               if (k < buffers.size())
               {
                  continue;
               }

               // The sort buffers are full: close the current run.
               totalKeys += k;
               Run r = new Run(this, strings[9], chunkNumber, k);
               runs.add(r);
               k = 0;
               chunkNumber += 1;
            }
            pos = (pos) + (passSize);
         }
         // Flushes the last, partially filled set of slots as a final shorter run.
         if (k > 0)
         {
            totalKeys += k;
            Run r = new Run(this, strings[9], chunkNumber, k);
            runs.add(r);
            chunkNumber += 1;
         }
         System.out.println(strings[12] + totalKeys);
      }
      catch (Exception ex)
      {
         ExceptionMonitor.add(ex);
         throw ex;
      }
   }

   /**
    * Performs a k-way merge of the given sorted files into `outputFile.path`. Each pass picks the
    * reader whose current record has the smallest (base key, suffix key) pair, copies its
    * `recordSize` bytes into the output buffer and advances that reader. Readers are removed from
    * `current_runs` once exhausted, so the list is empty on return. The record count read from the
    * inputs must equal the number written, or the method throws.
    */
   public void mergeChunks(ArrayList<ChunkReader> current_runs, IProgressMonitor listener) throws Exception
   {
      try
      {
         ChunkReader cr;
         int i;
         int k = 0, written = 0, fsize;

         for (ChunkReader cr2 : current_runs)
         {
            cr2.file = new RandomAccessFile(cr2.path, strings[15]);
            // Only the file length is needed here to count its records; `loadChunk` reopens the
            // data itself.
            cr2.totalRecords = (int) ((cr2.file.length()) / recordSize);
            cr2.file.close();
            cr2.offset = 0;
            cr2.loadChunk();
            k += cr2.totalRecords;
         }

         outputFile.position = 0;
         outputFile.file = new RandomAccessFile(outputFile.path, strings[15]);

         // Runs with no records at all are removed before merging, so the selection loop starts
         // with only readers that have data.
         for (i = current_runs.size() - 1; ((i >= 0)); i--)
         {
            cr = current_runs.get(i);

            if (cr.chunkSize < 1)
               current_runs.remove(i);
         }
         do
         {
            if (current_runs.size() <= 0)
               break;

            fsize = -9999;
            int tempSize0 = Integer.MAX_VALUE;
            int tempSize1 = Integer.MAX_VALUE;

            // Find the run whose next record has the smallest key pair.
            for (i = current_runs.size() - 1; ((i >= 0)); i--)
            {
               cr = current_runs.get(i);
               if (cr.chunkSize <= 0)
                  continue;

               if (cr.cursor < cr.chunkSize)
               {
                  int offset = cr.cursor * recordSize;
                  int key = cr.buffer.getInt(offset + 0);
                  int fsize2 = cr.buffer.getInt(offset + 4);

                  // Ordering is by base key, then suffix key. On a full tie the first reader met
                  // keeps the choice, and because the scan runs from the end of the list that is
                  // the higher index.
                  if (key < tempSize0)
                  {
                     tempSize0 = key;
                     tempSize1 = fsize2;
                     fsize = i;
                  }
                  else if (key == tempSize0)
                  {
                     if (fsize2 < tempSize1)
                     {
                        tempSize1 = fsize2;
                        fsize = i;
                     }
                  }
               }
            }

            // A non-empty list in which no reader has a record left means the readers' state broke
            // the merge rule, so the merge stops rather than write a bad record.
            if ((!(((fsize >= 0)))))
               throw new Exception(strings[16]);

            cr = current_runs.get(fsize);
            int from_offset = cr.cursor * recordSize;
            int into_offset = outputFile.position * recordSize;

            byte[] source_array = cr.buffer.array(), target_array = outputFile.buffer.array();

            for (int n = 0; ((n < recordSize)); n++)
            {
               target_array[n + into_offset] = source_array[n + from_offset];
            }

            outputFile.position += 1;
            // The buffer is full, so a full `writeBufferBytes` block is written. Cancellation is
            // checked only at these flush points, which leaves a partial output file.
            if (outputFile.position >= writeBufferRecords)
            {
               if (cancelled)
                  return;
               written += outputFile.position;
               outputFile.file.write(outputFile.buffer.array(), 0, writeBufferBytes);
               bytesDone += outputFile.position;
               listener.setPercentDone(((double) bytesDone * 100D) / workTotal);
               outputFile.position = 0;
            }
            cr.cursor += 1;

            // Refills any reader that has used up its loaded chunk and drops those that load
            // nothing, which is what ends the loop once all inputs are drained.
            for (i = current_runs.size() - 1; ((i >= 0)); i--)
            {
               cr = current_runs.get(i);

               if (cr.cursor >= cr.chunkSize)
                  cr.loadChunk();

               if (cr.chunkSize < 1)
               {
                  current_runs.remove(i);
               }
            }
         }
         while (true);

         // Writes the leftover records, sized by their count rather than by the full buffer
         // length.
         if (outputFile.position > 0)
         {
            written += outputFile.position;
            outputFile.file.write(outputFile.buffer.array(), 0, (((outputFile.position)) * (recordSize)));
            bytesDone += outputFile.position;
            listener.setPercentDone(((double) bytesDone * 100D) / workTotal);
            outputFile.position = 0;
         }
         outputFile.file.close();

         if (written != k) throw new Exception(strings[17]);
      }
      catch (Exception ex)
      {
         ExceptionMonitor.add(ex);
         throw ex;
      }
      if (AppContext.stateFlag)
         flag = !flag;
   }

   /**
    * Returns pooled reader `k`, creating readers up to that index first; each new reader gets a
    * `mapBytes` buffer, so `mapBytes` must be set before the first call.
    */
   protected ChunkReader chunkAt(int k) throws Exception
   {
      try
      {
         while (!(((k < chunks.size()))))
         {
            ChunkReader cr = new ChunkReader(this);
            cr.buffer = ByteBuffer.allocate(mapBytes);
            chunks.add(cr);
         }
         return chunks.get(k);
      }
      catch (Exception ex)
      {
         ExceptionMonitor.add(ex);
         throw ex;
      }
   }

   /**
    * Merges all runs at once into `tempFile`, one pooled reader per run; every record is written
    * once, so the progress total is `totalSize`.
    */
   public void mergeRuns(IProgressMonitor listener) throws Exception
   {
      try
      {
         workTotal = totalSize;

         ArrayList<ChunkReader> current_runs = new ArrayList<ChunkReader>();

         for (int i = 0; ((i < runs.size())); i++)
         {
            ChunkReader cr = chunkAt(i);
            cr.path = runs.get(i).path;
            current_runs.add(cr);
         }
         outputFile.path = tempFile;
         mergeChunks(current_runs, listener);
      }
      catch (Exception ex)
      {
         ExceptionMonitor.add(ex);
         throw ex;
      }
   }

   /**
    * Merges in two levels to limit open readers: groups of about the square root of the run count
    * go into temporary files in `tempDir`, then those files are merged into `tempFile`. Each
    * record is written twice, hence the doubled progress total. Example: 50 runs give `batchSize`
    * 7, eight intermediate files (seven groups of 7 and one of 1), then one final 8-way merge.
    */
   public void mergeRunsInBatches(IProgressMonitor listener) throws Exception
   {
      try
      {
         workTotal = 2 * totalSize;

         int batchSize = (int) Math.sqrt(runs.size());

         ArrayList<ChunkReader> current_runs = new ArrayList<ChunkReader>();
         ArrayList<String> temp_files = new ArrayList<String>();

         int i, n, runIndex;
         for (i = 0; ((i < runs.size())); )
         {
            current_runs.clear();

            for (n = 0; ((n < batchSize)); n++)
            {
               runIndex = (i + n);
               if (runIndex >= runs.size())
               {
                  break;
               }

               // Readers are borrowed by position within the batch, so each batch reuses pool
               // entries 0 to `batchSize`-1.
               ChunkReader cr = chunkAt(n);
               cr.path = runs.get(runIndex).path;
               current_runs.add(cr);
            }

            outputFile.path = tempDir + strings[0] + Integer.toString(i);
            temp_files.add(outputFile.path);

            // Advance before merging, since merging empties the list.
            i += current_runs.size();
            mergeChunks(current_runs, listener);
         }

         // `current_runs` is empty here because the last `mergeChunks` removed every exhausted
         // reader, so only the intermediate files are merged next.
         for (n = 0; ((n < temp_files.size())); n++)
         {
            ChunkReader cr = chunkAt(n);
            cr.path = temp_files.get(n);
            current_runs.add(cr);
         }

         outputFile.path = tempFile;

         mergeChunks(current_runs, listener);
      }
      catch (Exception ex)
      {
         ExceptionMonitor.add(ex);
         throw ex;
      }
   }

   /**
    * Streams the merged file pass by pass and collapses each stretch of equal (base, suffix) pairs
    * into one `FileRecord`. The record's `mode` counts the stretch and its `timestamp` is the
    * position of its first record. Example: pairs (5,1),(5,1),(5,2) give (5,1) with count 2 at 0
    * and (5,2) with count 1 at 2. A pair seen again after a different pair throws, because sorted
    * input must keep each pair contiguous.
    */
   public void writeIndex(IProgressMonitor listener) throws Exception
   {
      try
      {
         int passSize;

         AppContext ctx = AppContext.getInstance();
         RandomAccessFile index_file = new RandomAccessFile(tempFile, strings[15]);
         int key_count = (int) ((index_file.length()) / recordSize);

         // A count mismatch with the dataset is only reported; indexing continues with whatever
         // the file holds.
         if ((!(((totalSize == key_count)))))
            System.out.println(strings[14]);
         passSize = bufferSize / recordSize;

         boolean create_new_index = true;
         int done = 0;

         int chunk_size = passSize * recordSize;
         HashMap_Integers cache = new HashMap_Integers();
         FileRecord record = null;

         while (!cancelled && (done < key_count))
         {
            int actual_size_p = Math.min(key_count - done, passSize);
            index_file.read(readBuffer.array(), 0, actual_size_p * recordSize);

            for (int k = 0; ((k < actual_size_p)); k++)
            {
               int recordOffset = k * recordSize;
               int base_key = readBuffer.getInt(recordOffset + 0);
               int suffix_key = readBuffer.getInt(recordOffset + 4);
               boolean duplicate = false;

               // The first record always opens a group; after that, `record` holds the group
               // currently being extended.
               if (create_new_index)
               {
                  create_new_index = false;
                  record = new FileRecord(base_key, suffix_key);
                  record.mode = 1;
                  record.timestamp = (k + done);
                  cache.put(record, base_key, suffix_key);
               }
               else if ((base_key == record.sizeX) && (suffix_key == record.sizeY))
               {
                  record.mode += 1;
               }
               else
               {
                  duplicate = cache.containsKey(base_key, suffix_key);

                  if (duplicate)
                     throw new Exception(strings[13]);

                  record = new FileRecord(base_key, suffix_key);
                  record.mode = 1;
                  record.timestamp = (k + done);
                  cache.put(record, base_key, suffix_key);
               }
            }
            done += actual_size_p;
            listener.setPercentDone(((double) done * 100D) / key_count);
         }
         index_file.close();

         ArrayList<FileRecord> records = cache.getValues();

         RandomAccessFile ixfile = new RandomAccessFile(indexFile, strings[15]);

         // Header is four ints (format number, `maxSegmentSize`, `recordSize`, group count)
         // followed by each group as written by `FileRecord.writeTo`.
         int version = 1000;
         ixfile.writeInt(version);

         if (version == 1000)
         {
            ixfile.writeInt(maxSegmentSize);
            ixfile.writeInt(recordSize);
            ixfile.writeInt(records.size());

            for (FileRecord rec : records)
            {
               rec.writeTo(ixfile);
            }
         }
         ixfile.close();
      }
      catch (Exception ex)
      {
         ExceptionMonitor.add(ex);
         throw ex;
      }
   }

   /**
    * Runs the full sort and reports success as true. It returns false when no trace size is
    * available or when any stage throws; the exception is recorded in `ExceptionMonitor`.
    */
   @Override
   public boolean run(IProgressMonitor listener)
   {
      try
      {
         AppContext ctx = AppContext.getInstance();

         String temp_path = "";
         // Mode 1 names the work directory from the base key alone, so sorts with and without a
         // suffix key do not share files.
         switch ((mode))
         {
            case (1):
               temp_path = strings[3] + baseName;
               break;

            default:
               temp_path = strings[3] + baseName + suffix;
               break;
         }
         workDir = Tools_FileSystem.confirmSubDirectoryExists(ctx.projectPath(), temp_path);
         tempDir = Tools_FileSystem.confirmSubDirectoryExists(workDir, strings[8]);
         tempFile = workDir + strings[1];
         indexFile = workDir + strings[7];

         computeMaxSegmentSize(listener);

         if ((maxSegmentSize < 1))
         {
            failureReason = strings[2];
            failed = true;
            return false;
         }

         listener.setMessage_Level1(strings[5]);

         // Each record holds 40 bytes plus 2 per sample of the widest trace. Example: 1,500
         // samples give 3,040-byte records.
         recordSize = 40 + (2 * maxSegmentSize);

         // RuntimeFlags
         bufferSize = 3 * 20 * 1000 * 1000;
         // With 3,040-byte records, 60,000,000 bytes hold 19,736 records, so `bufferSize` becomes
         // 59,997,440 and each run holds 19,736 traces.
         int bufferCount = bufferSize / recordSize;
         bufferSize = bufferCount * recordSize;
         readBuffer = ByteBuffer.allocate(bufferSize);

         for (int n = 0; ((n < bufferCount)); n++)
         {
            buffers.add(new RuntimeFlags(maxSegmentSize));
         }

         if (!cancelled)
         {
            buildRuns(listener);
         }

         // Merge read chunks and the write buffer are sized only now, after runs exist. With
         // 3,040-byte records they hold 3,289 and 13,157 records.
         mapBytes = 10 * 1000 * 1000;
         mapRecords = (mapBytes) / (recordSize);
         mapBytes = mapRecords * recordSize;

         writeBufferBytes = 2 * 20 * 1000 * 1000;
         writeBufferRecords = writeBufferBytes / recordSize;
         writeBufferBytes = writeBufferRecords * recordSize;
         outputFile.buffer = ByteBuffer.allocate(writeBufferBytes);

         listener.setMessage_Level1(strings[6]);

         // A single run is already sorted and is just copied. An empty run list makes `get(0)`
         // throw, which reaches the catch and returns false.
         if (runs.size() <= 1)
         {
            Tools_FileSystem.copyFile(runs.get(0).path, tempFile);
         }
         else if (runs.size() <= 12)
         {
            if (!cancelled)
            {
               mergeRuns(listener);
            }
         }
         else
         {
            if (!cancelled)
            {
               mergeRunsInBatches(listener);
            }
         }
         listener.setMessage_Level1(strings[4]);

         if (!cancelled)
         {
            writeIndex(listener);
         }
         // A cancelled job removes its whole work directory; the intermediate directory is always
         // removed.
         if (cancelled)
            Tools_FileSystem.deletePathIfExists(workDir);
         Tools_FileSystem.deletePathIfExists(tempDir);
         return true;
      }
      catch (Exception ex)
      {
         ExceptionMonitor.add(ex);
         return false;
      }
   }

   public static boolean flag;

   private static final String[] strings;

   /**
    * Fills all 19 entries of `strings` once, in index order 0 to 18. Each entry is produced by
    * XOR-ing every character with a mask that cycles through five values by position. The state
    * value steps through the switch so each case stores one entry and sets up the next index;
    * state 17 stores the last entry and leaves the loop.
    */
   static
   {
      String[] temp_strings = new String[19];
      int xor_mask;
      int current_index = 0;
      String current_string = "";
      int state = -1;
      decode:
      while (true)
      {
         char[] chars = current_string.toCharArray();
         for (int i = 0; i < chars.length; i++)
         {
            char c = chars[i];

            switch (i % 5)
            {
               case (0): xor_mask = 86; break;
               case (1): xor_mask = 98; break;
               case (2): xor_mask = 71; break;
               case (3): xor_mask = 123; break;
               default: xor_mask = 2; break;
            }
            chars[i] = (char) (c ^ xor_mask);
         }

         String value = new String(chars).intern();

         switch ((state))
         {
            case (0):
               temp_strings[current_index] = value;
               current_index = 2;
               current_string = "";
               state = 1;
               break;

            case (1):
               temp_strings[current_index] = value;
               current_index = 3;
               current_string = "";
               state = 2;
               break;

            case (2):
               temp_strings[current_index] = value;
               current_index = 4;
               current_string = "";
               state = 3;
               break;

            case (3):
               temp_strings[current_index] = value;
               current_index = 5;
               current_string = "";
               state = 4;
               break;

            case (4):
               temp_strings[current_index] = value;
               current_index = 6;
               current_string = "";
               state = 5;
               break;

            case (5):
               temp_strings[current_index] = value;
               current_index = 7;
               current_string = "";
               state = 6;
               break;

            case (6):
               temp_strings[current_index] = value;
               current_index = 8;
               current_string = "";
               state = 7;
               break;

            case (7):
               temp_strings[current_index] = value;
               current_index = 9;
               current_string = "";
               state = 8;
               break;

            case (8):
               temp_strings[current_index] = value;
               current_index = 10;
               current_string = "";
               state = 9;
               break;

            case (9):
               temp_strings[current_index] = value;
               current_index = 11;
               current_string = "";
               state = 10;
               break;

            case (10):
               temp_strings[current_index] = value;
               current_index = 12;
               current_string = "";
               state = 11;
               break;

            case (11):
               temp_strings[current_index] = value;
               current_index = 13;
               current_string = "";
               state = 12;
               break;

            case (12):
               temp_strings[current_index] = value;
               current_index = 14;
               current_string = "";
               state = 13;
               break;

            case (13):
               temp_strings[current_index] = value;
               current_index = 15;
               current_string = "";
               state = 14;
               break;

            case (14):
               temp_strings[current_index] = value;
               current_index = 16;
               current_string = "";
               state = 15;
               break;

            case (15):
               temp_strings[current_index] = value;
               current_index = 17;
               current_string = "";
               state = 16;
               break;

            case (16):
               temp_strings[current_index] = value;
               current_index = 18;
               current_string = "";
               state = 17;
               break;

            case (17):
               temp_strings[current_index] = value;
               break decode;

            default:
               temp_strings[current_index] = value;
               current_index = 1;
               current_string = "";
               state = 0;
               break;
         }
      }
      strings = temp_strings;
   }
}
