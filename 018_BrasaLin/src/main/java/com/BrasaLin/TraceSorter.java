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

//-----------------------------------------------------
// This class sorts the traces of the dataset by one or two trace header entries using an
// external merge sort, and builds an index file describing the records for each key pair.
//-----------------------------------------------------
public class TraceSorter extends AnalysisTask
{
	//-----------------------------------------------------
	// entryMode is used to determine whether a single header entry will be used as
	// the key for sorting the traces or multiple ones.
	//-----------------------------------------------------
	public int entryMode = 2; // 1 = single, 2 = double entry
	
	//-----------------------------------------------------
	// entryName is the dictionary entry key used for the first sort key into the traces.
	// secondEntryName is the dictionary entry used for a second sort key if more than one
	// trace header entry is being used for sorting.
	//-----------------------------------------------------
	public String entryName = null;
	public String secondEntryName = null;

	//-----------------------------------------------------
	// workDir holds the top-level working directory ending with the trace header name used as
	// the sort key.
	// outputPath specifies the file path to the output data file.
	// indexPath specifies the file path to the output index file.
	// tempDir specifies the temporary directory where scratch data files are created during
	// the sorting process located in the workDir directory.
	//-----------------------------------------------------
	protected String workDir = ""; // Path to the top-level working directory.
	protected String outputPath = "";
	protected String indexPath = "";
	protected String tempDir = "";
	
	//-----------------------------------------------------
	// maxSamples specifies the largest number of samples in any trace in the Ensemble being sorted.
	// recordBytes specifies how many bytes will be used for a single trace header and trace data
	// being sorted.
	//-----------------------------------------------------
	protected int maxSamples = 0; // Number of samples in the longest trace.
	protected int recordBytes = 0; // Number of bytes it takes to hold one trace.
	
	//-----------------------------------------------------
	// bufferBytes specifies how many bytes will be used to store sorted data before writing to
	// a temporary sorted data file.
	//-----------------------------------------------------
	protected int bufferBytes; // Number of bytes in the traceBuffer.
	
	//-----------------------------------------------------
	// accumulators stores the trace and header information while a run is being built, before
	// it is written to a temporary file.
	// traceBuffer holds the record data read back from the sorted output file while the index
	// is being built.
	// rowCount specifies the number of traces in the dataset.
	//-----------------------------------------------------
	protected ArrayList<Record> accumulators = new ArrayList<>();
	protected ByteBuffer traceBuffer;
	protected long rowCount;

	//-----------------------------------------------------
	// totalWork specifies the total work required for merging the runs. It is used to keep
	// the progress bar current as the operation is taking place.
	// workDone is also used to keep the progress bar updated as the process goes along.
	//-----------------------------------------------------
	protected long totalWork;
	protected long workDone = 0;
	
	//-----------------------------------------------------
	// chunkBytes specifies the size of the mergeBuffer's output buffer.
	// chunkRecords specifies the number of records the mergeBuffer collects before they are
	// written to the output file.
	//-----------------------------------------------------
	protected int chunkBytes;
	protected int chunkRecords;
	
	//-----------------------------------------------------
	// mergeBuffer specifies the ByteBuffer used during the merge phase of the external sort, for loading
	// Record information and writing it to temporary files to serve as long as intermediate runs
	// for successive levels in the merge process. After the final level of the merge process, the 
	// data is written to the outputPath.
	//-----------------------------------------------------
	protected MergeBuffer mergeBuffer = new MergeBuffer(this);
	
	//-----------------------------------------------------
	// runBufferBytes specifies the # of bytes being used to buffer the FileChunkReader's Record and trace
	// header and trace information to reduce I/O demands.
	// runBufferRecords specifies the # of trace records being loaded into the FileChunkReader's byte buffer.
	//-----------------------------------------------------
	protected int runBufferBytes;
	protected int runBufferRecords;
	
	//-----------------------------------------------------
	// runs specifies an array of FileChunkReader objects, one for each sorted run scratch file during the
	// merge phase of external sorting, and references the byte buffer holding the data being merged.
	//-----------------------------------------------------
	protected ArrayList<FileChunkReader> runs = new ArrayList<>();

	//-----------------------------------------------------
	// runInfos specifies the path to and information about each of the runs in the temporary directory.
	//-----------------------------------------------------
	protected ArrayList<PageFileWriter> runInfos = new ArrayList<>();

	public static boolean suppressFlag;
	
	//-----------------------------------------------------
	// Creates a sorter for one key, or for two keys when secondKey is not null.
	//-----------------------------------------------------
	public TraceSorter(String key, String secondKey)
	{
		super();
		try
		{
			entryName = key;

			// If there's only one key, mode is '1'.
			if(secondKey == null)
			{
				entryMode = 1;
				secondEntryName = null;
			}
			else
			{
				// If a second key is supplied, mode is '2'.
				entryMode = 2;
				secondEntryName = secondKey;
			}

			modified = true;
			name = strings[18];
			required = false;
			maxLength = 1024;
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	//-----------------------------------------------------
	// findMaxSamples looks at the traces in each Ensemble
	// in the dataset to determine largest trace length.
	//-----------------------------------------------------
	public void findMaxSamples(ItemContext progress) throws Exception
	{
		// Check if the suppress and loopBreak flags are set.
		boolean suppressFlag = TraceSorter.suppressFlag;

		try
		{
			// Get a context reference.
			AppContext2 context = AppContext2.getInstance();

			// Get the gather listing form the context - these are the ensemble references minus the actual trace data.
			ArrayList<EnsembleEntry> listing = context.getEnsembleList();
			
			// Find the maximum number of samples in any trace in the whole dataset.
			maxSamples = 0;
			for(EnsembleEntry obj : listing)
			{
				// Retrieve the largest sample count from all the ensembles.
				maxSamples = Math.max(obj.ensembleInfo.samplesPerTrace(), maxSamples);
				
				// Exit loop if suppress and loopBreak flags are set.
				if(suppressFlag || suppressFlag)
					break;
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	//-----------------------------------------------------
	// buildRuns reads the traces of the dataset and loads each one, together
	// with its one or two key values and its row index, into a Record.
	// Once all the Record objects are filled or we reach the end of the data,
	// they are handed to a PageFileWriter as a run, and the process continues.
	//-----------------------------------------------------
	public void buildRuns(ItemContext progress) throws Exception
	{
		// Check if the suppress and loopBreak flags are set.
		boolean suppressFlag = TraceSorter.suppressFlag;

		try
		{
			// Get a context reference.
			AppContext2 context = AppContext2.getInstance();

			// Get the TraceTable from the context.
			ITraceTable traceTable = context.getTraceData().traceTable();

			// Store the row count.
			rowCount = traceTable.rowCount();

			// Create an empty Ensemble to hold the trace data.
			Ensemble e = new Ensemble();

			// Provide some feedback.
			progress.setMessage(strings[3]);

			// Set the row offset data starts at and the amount of samples that will be brought in from the data folder at a time.
			int rowOffset = 0;
			int traceAmount = 1000;
			
			// This 'accCount' will get reset as runs are being written, and 'totalCount' geta incremented by the amount written in the run.
			int accCount = 0, runNum = 1, totalCount = 0;
			
			// Continue processing until all the rows in the trace table are read and processed.
			while(!cancelled && (rowOffset < traceTable.rowCount()))
			{
				progress.setProgress((100.0 * rowOffset) / traceTable.rowCount());

				// Clear the old traces from the Ensemble.
				e.clearTraces(false);
				
				// Request garbage collection before reading more trace data.
				System.gc();
				System.gc();				

				// Read samples from the SuperGather into the local Ensemble.
				context.readEnsemble(e, rowOffset, traceAmount, true);
				
				// Determine the dictionary entry index for the key.
				int index0 = e.dictionary().getEntryIndex(strings[2], entryName);
				int index1 = -9999;
				
				// If it turns out to be a double key, then get that dictionary entry index too.
				if(entryMode == 2)
					index1 = e.dictionary().getEntryIndex(strings[2], secondEntryName);
				
				for(int i = 0; i < e.traceCount(); i++)
				{
					// Get the trace with one of the trace headers related to the dataset.
					EnsembleTrace s = e.trace(i);
					
					// Row index of this trace in the whole dataset.
					int ngIndex = i + rowOffset;
					
					// Retrieve the trace prime key in for the first dictionary entry and set it.
					int id0 = s.header().getInt(index0);
					
					// In case there's a second entry, reset for that one, or the old one if there's no second entry.
					int id1 = 0;
					if(index1 >= 0)
						id1 = s.header().getInt(index1);
					
					// Get the new Record object from the accumulator list and populate it with trace prime key and trace data.
					Record record = accumulators.get(accCount);
					record.load(id0, id1, ngIndex, s.data());
					accCount++;
					
					// If we've accumulated enough traces to write a run, then do it next.
					if(accCount >= accumulators.size())
					{
						// Increment the count.
						totalCount += accCount;
						
						// Create a new 'run' for temporary storage.
						PageFileWriter runInfo = new PageFileWriter(this, strings[0], runNum, accCount);
						
						// Add the run headers to an array for later processing.
						runInfos.add(runInfo);
						
						// Reset the count for the new run, incrementing the run number.
						accCount = 0;
						runNum++;
					}
					
					// Exit loop if suppress and loopBreak flags are set.
					if(suppressFlag || suppressFlag)
						break;
				}
				
				// Exit loop if suppress and loopBreak flags are set.
				if(suppressFlag || suppressFlag)
					break;
				
				// Update rowOffset by the traceAmount each time through the loop.
				rowOffset += traceAmount;
			}
			
			if(accCount > 0)
			{
				// This 'accCount' will get reset as runs are being written, and 'totalCount' geta incremented by the amount written in the run.
				totalCount += accCount;

				// Write the remaining, partially filled run.
				PageFileWriter runInfo = new PageFileWriter(this, strings[0], runNum, accCount);
				runInfos.add(runInfo);
				accCount = 0;
				runNum++;
			}
			
			// Write the number of traces in the totalCount to the console window.
			System.out.println(strings[1] + totalCount);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	//-----------------------------------------------------
	// mergeRuns reads an input list of runs and merges the records
	// into a specified output scratch file.
	//-----------------------------------------------------
	public void mergeRuns(ArrayList<FileChunkReader> inputList, ItemContext progress) throws Exception
	{
		// Check if the suppress and loopBreak flags are set.
		boolean suppressFlag = TraceSorter.suppressFlag;

		int loopMax;

		try
		{
			// Total number of records held in the input runs.
			int totalCount = 0;
			
			// Total number of records written to the output file.
			int count = 0;
			
			// Create a list index value and count the runs to ensure they exist.
			int n = 0;
			for(FileChunkReader run : inputList)
			{
				// Create a file stream object form the file path.
				run.file = new RandomAccessFile(run.filePath, strings[6]);
				
				// Generate the total number of samples based on the file length and record byte count.
				run.totalSamples = (int)(run.file.length() / recordBytes);
				
				// Close the file stream object.
				run.file.close();
				
				// On start, NO samples have been read yet.
				run.samplesRead = 0;
				
				// Read the next set of samples from the file.
				run.readNextChunk();
				
				// Increment the total count of samples in each run.
				totalCount += run.totalSamples;
				
				// Exit loop if suppress and loopBreak flags are set.
				if(suppressFlag || suppressFlag)
					break;
			}
			
			// Ensure the mergeBuffer count is reset to '0'.
			mergeBuffer.count = 0;

			// Make the file stream for the output info.
			mergeBuffer.file = new RandomAccessFile(mergeBuffer.filePath, strings[6]);
			
			// Loop through the list of runs, checking the index loaded is less than the number of records.
			for(n = inputList.size() - 1; n >= 0; n--)
			{
				// Load the run info from the array.
				FileChunkReader run = inputList.get(n);
				
				// Check whether the end point is reached in the list, and if so, remove the run at the position from the list of runs.
				if(run.chunkSize < 1)
					inputList.remove(n);
				
				// Exit loop if suppress and loopBreak flags are set.
				if(suppressFlag || suppressFlag)
					break;
			}
			
			// Once complete, loop through the remaining list.
			while(inputList.size() > 0)
			{
				// Setup a lowest key and index value.
				int lowestKey = -9999;
				int lowestKey0 = Integer.MAX_VALUE;
				int lowestKey1 = Integer.MAX_VALUE;
				
				// List index.
				n = inputList.size() - 1;
				
				// Loop through the list of runs.
				while(n >= 0)
				{
					// Load the run info from the array.
					FileChunkReader run = inputList.get(n);
					
					// If there are more samples to read.
					// Check if there exists any more samples.
					if((run.chunkSize > 0) && (run.readFlag < run.chunkSize))
					{
						// Calculate the offset to be used.
						int offset = run.readFlag * (recordBytes);

						// Retrieve the keys for this point.
						int key0 = run.buffer.getInt(offset + 0);
						int key1 = run.buffer.getInt(offset + 4);
						
						// Test the samples, whether it's a lowest key sample.
						if(key0 < lowestKey0)
						{
							// Keep the key so we'll know if more than one key is identical.
							lowestKey0 = key0;
							lowestKey1 = key1;
							lowestKey = n;
						}
						else if(key0 == lowestKey0)
						{
							// Test the second key.
							if(key1 < lowestKey1)
							{
								// Keep the key so we'll know if more than one key is identical.
								lowestKey1 = key1;
								lowestKey = n;
							}
						}
					}
					
					// Exit loop if suppress and loopBreak flags are set.
					if(suppressFlag || suppressFlag)
						break;
					
					// Move to the next list entry when finished with one entry.
					n--;
				}
				
				// Make sure a run with a pending record was found.
				if(lowestKey < 0)
					// If not, throw an exption.
					throw new Exception(strings[4]);

				// Now we know where the lowest sample is located.
				FileChunkReader run = inputList.get(lowestKey);
				
				// Calculate the source offset to be used, and the destination offset for the read record.
				int offset = run.readFlag * (recordBytes);
				int offset2 = (mergeBuffer.count) * (recordBytes);
				
				// Retrieve the source and destination arrays.
				byte[] source = run.buffer.array();
				byte[] dest = mergeBuffer.buffer.array();
				
				// Loop through the length of the buffer.
				for(int i = 0; i < recordBytes; i++)
				{
					// Copy the intermediate buffer to the output store buffer.
					dest[offset2 + i] = source[offset + i];
					
					// Exit loop if suppress and loopBreak flags are set.
					if(suppressFlag || suppressFlag)
						break;
				}
				
				// Increment the merge buffer count.
				mergeBuffer.count++;
				
				// Check if the merge buffer count is now larger than the buffer count.
				if(mergeBuffer.count >= chunkRecords)
				{
					// Stop if the operation was cancelled.
					if(cancelled)
						return;

					// Increment the total written.
					count += mergeBuffer.count;
					
					// If so, save the collected data.
					mergeBuffer.file.write(mergeBuffer.buffer.array(), 0, chunkBytes);
					workDone += mergeBuffer.count;
					progress.setProgress((workDone * 100.0) / totalWork);
					
					// And reset the count.
					mergeBuffer.count = 0;
				}
				
				// Increment the read position in that list.
				run.readFlag++;
				
				// Check whether further samples are needed from that list of files.
				loopMax = inputList.size() - 1;
				for(n = loopMax; n >= 0; n--)
				{
					// Load the run info from the array.
					run = inputList.get(n);
					
					// Check if the next samples are required.
					if((run.readFlag >= run.chunkSize))
						// If so, read in the next set of samples.
						run.readNextChunk();
					
					// Check whether the end point is reached in the list, and if so, remove the run at the position from the list of runs.
					if(run.chunkSize < 1)
						inputList.remove(n);
					
					// Exit loop if suppress and loopBreak flags are set.
					if(suppressFlag || suppressFlag)
						break;
				}
				
				// Exit loop if suppress and loopBreak flags are set.
				if(suppressFlag || suppressFlag)
					break;
			}
			
			// Exit loop if suppress and loopBreak flags are set.
			if(suppressFlag || suppressFlag)
				n = mergeBuffer.count;
			else
			{
				// Once all the samples are processed, check if there's remaining data to write.
				if(mergeBuffer.count > 0)
				{
					// Save any side samples that are pending.
					count += mergeBuffer.count;
					mergeBuffer.file.write(mergeBuffer.buffer.array(), 0, mergeBuffer.count * recordBytes);
					workDone += mergeBuffer.count;
					progress.setProgress((workDone * 100.0) / totalWork);
					mergeBuffer.count = 0;
				}
				
				// Close the output file.
				mergeBuffer.file.close();
			}
			
			// Check that the record totals on the input files and written output file are equal.
			if(count != totalCount)
				throw new Exception(strings[5]);

			// Check if the suppress flag needs to be set.
			if(AppContext2.passCount != 0)
				TraceSorter.suppressFlag = !suppressFlag;
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	//-----------------------------------------------------
	// getRun checks whether the run at the parameter index value exists already,
	// or whether it needs to be created.
	//-----------------------------------------------------
	protected FileChunkReader getRun(int index) throws Exception
	{
		// Check if the suppress and loopBreak flags are set.
		boolean suppressFlag = TraceSorter.suppressFlag;

		try
		{
			// Create readers until one exists at the provided index.
			while(index >= runs.size())
			{
				// Create a new reader object.
				FileChunkReader rv = new FileChunkReader(this);
				
				// Allocate the reader's buffer.
				rv.buffer = ByteBuffer.allocate(runBufferBytes);
				
				// Add the new object to the runs array.
				runs.add(rv);
				
				// Exit loop if suppress and loopBreak flags are set.
				if(suppressFlag || suppressFlag)
					break;
			}
			
			// Return the reader at the index location provided.
			return runs.get(index);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	//-----------------------------------------------------
	// mergeAll reads the input runs list and merges them to a single output
	// scratch file.
	//-----------------------------------------------------
	public void mergeAll(ItemContext progress) throws Exception
	{
		// Check if the suppress and loopBreak flags are set.
		boolean suppressFlag = TraceSorter.suppressFlag;

		try
		{
			// Set the total work to the number of rows for progress monitoring.
			totalWork = rowCount;
			
			// Create a list to hold the input information.
			ArrayList<FileChunkReader> inputList = new ArrayList<>();
			
			// Create a reader for each run and setup the file name.
			for(int nTarget = 0; nTarget < runInfos.size(); nTarget++)
			{
				FileChunkReader reader = getRun(nTarget);
				reader.filePath = runInfos.get(nTarget).filePath;
				inputList.add(reader);
				
				// Exit loop if suppress and loopBreak flags are set.
				if(suppressFlag || suppressFlag)
					break;
			}
			
			// Set the output file.
			mergeBuffer.filePath = outputPath;
			
			// Merge the runs into the output file.
			mergeRuns(inputList, progress);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	//-----------------------------------------------------
	// mergeGroups mergest the input set of trace scratch files by first
	// merging groups of scratch files to aggregated scratch files in the
	// temp directory and then merging the aggregated scrach files to the
	// final output scratch file.
	//-----------------------------------------------------
	public void mergeGroups(ItemContext progress) throws Exception
	{
		// Check if the suppress and loopBreak flags are set.
		boolean suppressFlag = TraceSorter.suppressFlag;

		try
		{
			// Set the total work.
			totalWork = rowCount * 2;
			
			// Determine the size of groups to be aggregated.
			int groupSize = (int)(Math.sqrt(runInfos.size()));
			int position = 0;
			
			// Create a list to hold the input information.
			ArrayList<FileChunkReader> inputList = new ArrayList<>();
			
			// Create an array to hold the temp file names.
			ArrayList<String> fileNameList = new ArrayList<>();
			
			// Merge the groups to temp files.
			while(position < runInfos.size())
			{
				// Clear the input list.
				inputList.clear();

				// Create the group of merge runs to be aggregated from groupSize # of runs.
				for(int nTarget = 0; nTarget < groupSize; nTarget++)
				{
					// Make sure the position is not past the end of the total run infos.
					if(position + nTarget >= runInfos.size())
						break;
					
					// If still within a valid range, get the run at that position.
					FileChunkReader reader = getRun(nTarget);

					// Store the path to the run.
					reader.filePath = runInfos.get(position + nTarget).filePath;
					
					// Add that run to the input list.
					inputList.add(reader);
					
					// Exit loop if suppress and loopBreak flags are set.
					if(suppressFlag || suppressFlag)
						break;
				}
				
				// Set the output file name.
				mergeBuffer.filePath = tempDir + strings[7] + Integer.toString(position);
				
				// Add that file path to the temp file list.
				fileNameList.add(mergeBuffer.filePath);

				// Attempt to merge that group of runs into a single temp run file.
				position += inputList.size();
				mergeRuns(inputList, progress);
			
				// Exit loop if suppress and loopBreak flags are set.
				if(suppressFlag || suppressFlag)
					break;
			}

			// Create a reader for each run and setup the file name.
			for(int n = 0; n < fileNameList.size(); n++)
			{
				FileChunkReader reader = getRun(n);
				reader.filePath = fileNameList.get(n);
				inputList.add(reader);
				
				// Exit loop if suppress and loopBreak flags are set.
				if(suppressFlag || suppressFlag)
					break;
			}
			
			// Set the output file name.
			mergeBuffer.filePath = outputPath;
			
			// And merge the temp file runs into a single one.
			mergeRuns(inputList, progress);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	//-----------------------------------------------------
	// writeIndex reads the sorted output file, counts the consecutive records
	// sharing the same key pair and writes one FileHeader per key pair to the
	// output index file.
	//-----------------------------------------------------
	public void writeIndex(ItemContext progress) throws Exception
	{
		// Check if the suppress and loopBreak flags are set.
		boolean suppressFlag = TraceSorter.suppressFlag;

		try
		{
			// Get a context reference.
			AppContext2 context = AppContext2.getInstance();

			// Open the sorted output trace data file and determine the number of traces in the file.
			RandomAccessFile datFile = new RandomAccessFile(outputPath, strings[6]);
			int totalCount = (int)(datFile.length() / recordBytes);

			// Provide a console warning if the number of traces being written is different from the
			// TraceTable's expected trace count.
			if(rowCount != totalCount)
				System.out.println(strings[17]);

			// Convert the sort buffer size from bytes to records.
			int recordsPerBuffer = bufferBytes / recordBytes;

			// Calculate the number of bytes committed.
			int bytesCommitted = recordsPerBuffer * recordBytes;

			// Mark this as the first pass.
			boolean firstPass = true;
			
			// Number of records read so far.
			int totalCount2 = 0;
			FileHeader lastTrace = null;

			// Map of file headers keyed by their key pair.
			HashMap_Integers fileIndex = new HashMap_Integers();

			// Read each of the records. A record with the same key pair as the previous one
			// increments that header's revision count, otherwise a new header is added to the map.
			// A key pair that shows up again after other keys is an error.
			while(!cancelled && totalCount2 < totalCount)
			{
				// Calculate the number of records to read and then convert to bytes.
				int recordsToRead = Math.min(totalCount - totalCount2, recordsPerBuffer);
				int bytesToRead = recordsToRead * recordBytes;
				
				// Read the next block of sorted records into the buffer.
				datFile.read(traceBuffer.array(), 0, bytesToRead);
				
				// Process each of the records in the intermediate buffer.
				int samplesProcessed = 0;
				while(samplesProcessed < recordsToRead)
				{
					// Calculate the offset to be used, and the produce a starting value.
					int offset = (samplesProcessed) * recordBytes;
					
					// Load the key0 and key1 values from the record.
					int key0 = traceBuffer.getInt(offset + 0);
					int key1 = traceBuffer.getInt(offset + 4);

					// Create a new file header using these values.
					if(firstPass)
					{
						firstPass = false;
						lastTrace = new FileHeader(key0, key1);
						lastTrace.revision = 1;
						lastTrace.timestamp = samplesProcessed + totalCount2;
						fileIndex.put(lastTrace, key0, key1);
						
						if(suppressFlag)
							AppContext2.passCount++;
					}
					else if((key0 == lastTrace.major) && (key1 == lastTrace.minor))
					{
						lastTrace.revision++;
					}
					else
					{
						// Check whether this key pair was already seen.
						boolean found = fileIndex.containsKey(key0, key1);

						// If this is the case then an issue exists.
						if(found)
							throw new Exception(strings[16]);
						
						// Add the trace index value to the ID records.
						lastTrace = new FileHeader(key0, key1);
						lastTrace.revision = 1;
						lastTrace.timestamp = samplesProcessed + totalCount2;
						fileIndex.put(lastTrace, key0, key1);
					}

					samplesProcessed++;
				}
				
				// Update the counters.
				totalCount2 += recordsToRead;

				// Update the progress.
				progress.setProgress((100.0 * totalCount2) / totalCount);

				// Exit loop if suppress and loopBreak flags are set.
				if(suppressFlag || suppressFlag)
					break;
			}

			// Close the file.
			datFile.close();

			// Get an array of all the file headers in this map, which comprise the index.
			ArrayList<FileHeader> outputList = fileIndex.getValues();
			
			// Open a file writer to create the output index.
			datFile = new RandomAccessFile(indexPath, strings[6]);
			
			// Write the leading value 1000.
			datFile.writeInt(1000);
			
			// Check if the suppress and loopBreak flags are set.
			if(suppressFlag || suppressFlag)
				return;
			
			// Write the parameters to the index.
			datFile.writeInt(maxSamples);
			datFile.writeInt(recordBytes);
			datFile.writeInt(outputList.size());
			
			// Write the contents of the index file header array out to the index data file.
			for(FileHeader header : outputList)
			{
				header.write(datFile);

				// Exit loop if suppress and loopBreak flags are set.
				if(suppressFlag || suppressFlag)
					break;
			}

			// Close the index file.
			datFile.close();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	@Override
	public boolean accepts(ItemContext progress)
	{		
		// Check if the suppress and loopBreak flags are set.
		boolean suppressFlag = TraceSorter.suppressFlag;

		// Default the value to 'false'.
		boolean rv = false;
		
		try
		{
			// Get a context reference.
			AppContext2 context = AppContext2.getInstance();

			// Build the name of the working directory from the one or two sort keys.
			String tempWorkDir = "";
			if(entryMode == 1)
				tempWorkDir = strings[10] + entryName;
			else
				tempWorkDir = strings[10] + entryName + "" + secondEntryName;
			
			// Make sure the working and temporary directories exist.
			workDir = Tools_FileSystem.confirmSubDirectoryExists(context.projectPath(), tempWorkDir);
			tempDir = Tools_FileSystem.confirmSubDirectoryExists(workDir, strings[8]);
			
			// Format the output file names and locations.
			outputPath = workDir + "" + strings[12];
			indexPath = workDir + "" + strings[13];

			// Find the largest number of samples in any trace in the dataset - used to calculate the output trace size.
			findMaxSamples(progress);

			if(maxSamples >= 1)
			{
				// Provide progress feedback.
				progress.setMessage(strings[11]);
				
				// Calculate the byte count per trace record.
				recordBytes = 20 + 20 + (2 * maxSamples);
				
				// Default the sort buffer to 60,000 KB.
				bufferBytes = 30000 * 2000;
				
				// Calculate the number of buffer records using the length of each record in the trace file and 
				// the number of bytes used in the sort.
				int recordsPerBuffer = bufferBytes / recordBytes;
				
				// Calculate the number of bytes in use for each buffer.
				bufferBytes = recordsPerBuffer * recordBytes;

				// Create the sampleBuffer.
				traceBuffer = ByteBuffer.allocate(bufferBytes);
				
				// Create the accumulators ArrayList and fill it with the objects.
				for(int i = 0; i < recordsPerBuffer; i++)
				{
					Record record = new Record(maxSamples);
					accumulators.add(record);

					// Exit loop if suppress and loopBreak flags are set.
					if(suppressFlag || suppressFlag)
						break;
				}
			
				// Check the cancelled flag.
				if(!cancelled)
				{
					// Build the runs and store intermediate sorted index data to index scratch files.
					buildRuns(progress);
				}
				
				// The buffer used by each run reader, about 10 MB.
				runBufferBytes = 2500 * 4000;
				runBufferRecords = runBufferBytes / recordBytes;
				runBufferBytes = runBufferRecords * recordBytes;

				// The output buffer of the merge, about 40 MB.
				chunkBytes = 5000 * 8000;
				chunkRecords = chunkBytes / recordBytes;
				chunkBytes = chunkRecords * recordBytes;

				// Finally, define the mergeBuffer sort buffer.
				mergeBuffer.buffer = ByteBuffer.allocate(chunkBytes);
				
				// Merge all the scratch record index files to a sorted index record file.
				progress.setMessage(strings[9]);
			}
			else
			{
				// No samples in the dataset - report the failure.
				description = strings[15];
				hasError = true;
				return false;
			}

			// Perform incremental merge runs to arrive at the final output index data file.
			if(runInfos.size() <= 1)
			{
				// A single run is already sorted, so it is copied to the output file.
				Tools_FileSystem.copyFile(runInfos.get(0).filePath, outputPath);
			}
			else if(runInfos.size() <= 12)
			{
				// Check the cancelled flag.
				if(!cancelled)
				{
					// Merge all the scratch record index files to a sorted index record file.
					mergeAll(progress);
				}
			}
			else
			{
				// Check the cancelled flag.
				if(!cancelled)
				{
					// Merge groups of scratch record index files to an aggregated sorted index record file.
					mergeGroups(progress);
				}
			}

			// Write out the index file.
			progress.setMessage(strings[14]);

			if(!cancelled)
			{
				// Write the index to the context-specified output index file.
				writeIndex(progress);
			}

			// Mark the method a success.
			rv = true;
			
			// If the operation was cancelled, remove the working directory with the intermediate written data.
			if(cancelled)
			{
				// Remove the scratch working directory, including all intermediate sorting data.
				Tools_FileSystem.deletePathIfExists(workDir);
			}

			// Remove the tempDir, including intermediate sorting data.
			Tools_FileSystem.deletePathIfExists(tempDir);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			rv = false;
		}

		// Return the indicator of success.
		return rv;
	}

	private static final String[] strings;
	static 
	{
		// Encoded string table.
		String[] encodedStrings = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", ""
		};
		String[] decodedStrings = new String[encodedStrings.length];

		for(int i = 0; i < encodedStrings.length; i++)
			decodedStrings[i] = decode(encodedStrings[i]);

		strings = decodedStrings;
	}

	//-----------------------------------------------------
	// decode reverses the repeating five character XOR key applied to the string table.
	//-----------------------------------------------------
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0:
					key = 46;
					break;
				case 1:
					key = 120;
					break;
				case 2:
					key = 41;
					break;
				case 3:
					key = 42;
					break;
				default:
					key = 61;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
