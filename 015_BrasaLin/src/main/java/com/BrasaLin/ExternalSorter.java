package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

import com.PathUtils;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Combines the index and sort functions into a single program.
 */
public class ExternalSorter extends BaseTask
{
	// mode = 1 generates index from key field
	// mode = 2 generates index from key field and sortIndexName
	public int       mode             = 2;
	public String   sourcePath       = null;
	public String   indexPath        = null;
	protected String         workPrefix      = "";
	protected String         tempPath        = "";
	protected String         indexOutPath    = "";
	protected String         runPrefix       = "";
	protected int	          maxKeyLength    = 0;  // Longest string used as a key
	protected int            recordSize      = 0;
	protected int		      bufferSize;
	protected ArrayList<RunChunk> chunks      = new ArrayList<RunChunk>();
	protected ByteBuffer     buffer;
	protected long           fileSize;
	protected long			   totalWork;
	protected long		      bytesDone  = 0;
	protected int            outBufferSize;
	protected int            outBufferCount;
	protected FileBuffer		writer = new FileBuffer(this);
	protected int		      chunkSize;
	protected int            chunkCount;
	protected ArrayList<SortSegment> runs     = new ArrayList<SortSegment>();
	protected ArrayList<SegmentFileWriter> segments = new ArrayList<SegmentFileWriter>();
	
	// At the end of each merge, toggled when AppContext.debug is set
	public static boolean rti;

	private static final String[] STRINGS;

	static
	{
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", ""
		};
		STRINGS = new String[encoded.length];
		// Each literal is XOR-decoded with a key that repeats every five characters
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int c = 0; c < chars.length; c++)
			{
				int key;
				switch (c % 5)
				{
					case 0:
						key = 127;
						break;
					case 1:
						key = 43;
						break;
					case 2:
						key = 122;
						break;
					case 3:
						key = 36;
						break;
					default:
						key = 54;
						break;
				}
				chars[c] = (char) (chars[c] ^ key);
			}
			STRINGS[n] = new String(chars).intern();
		}
	}

	public ExternalSorter( String source, String sortIndexName )
	{
	  try{
		sourcePath = source;
		if (sortIndexName == null)
		{
		  mode = 1;
		  this.indexPath = null;
		}
		else
	  {
		  mode = 2;
		  this.indexPath = sortIndexName;
	  }
	  background = true;
	  title = STRINGS[15];
	  modal = false;
	  sizeHint = 1024;
	  }catch(Exception e){ExceptionMonitor.add(e);}
	}

	/**
	 * Determine how long the longest key is.
	 * Side effect: sets maxKeyLength
	 */
	public void computeMaxKeyLength( ProgressListener2 pl ) throws Exception
	{
		try{
		ArrayList<SourceField> srcFields = AppContext.getInstance().getFields();
		maxKeyLength = 0;
		for (SourceField source2 : srcFields)
		{
		  int length = source2.spec.getLength();
		  maxKeyLength = Math.max( length, maxKeyLength );
		}
		}catch(Exception e){ExceptionMonitor.add(e);throw e;}
	}

	/** Create a run of sorted records from the input data file */
	public void sortRecords( ProgressListener2 pl ) throws Exception
	{try{
		AppContext appContext = AppContext.getInstance();
		ITraceTable table = appContext.getDatabase().getTable();
		fileSize = table.getRowCount();
		EnsembleTrace callback;
		int         keyValue;
		int         offset         = 0;
		int         chunkFill      = 0;
		int         destinationKey = -9999;
		int         recordId;
		int         segmentIndex   = 1;
		int         fieldCount     = 1000;
		int         recordsWritten = 0;
		Ensemble minDS = new Ensemble();
pl.setStatus( STRINGS[1] );
		while ( !cancelled && offset < table.getRowCount() )
		{
      pl.setProgress( 100.0*offset / table.getRowCount() );
		  // Create a datasegment for reading data
			minDS.reset( false );
			System.gc();
			System.gc();
			appContext.loadRows( minDS, offset, fieldCount, true );

			// Add sourcePath field to be used as sort key
			int k = minDS.getColumns().addColumn(STRINGS[0], sourcePath);

			// Add sort key index if one exists
			if ( mode == 2)
				destinationKey = minDS.getColumns().addColumn(STRINGS[0], indexPath);
			else
				destinationKey = -9999;

			for (int rec = 0; rec < minDS.getRowCount(); rec++ )
			{
			  callback = minDS.getRow( rec );

			  // Get keys from input vDS
			  keyValue = callback.getValues().getInt(k);
			  if (destinationKey < 0)
			  {
			    recordId = 0;
			  }
			  else
			  {
			    recordId = callback.getValues().getInt(destinationKey);
			  }

			  try {
				// add record with key keyValue
	        // in chunks[chunkFill]
			    chunks.get(chunkFill).add( keyValue, recordId, rec+offset, callback.getData());
			    chunkFill++;
			    // Check if the chunk is full
          if ( chunkFill >= chunks.size() )
          {
            // Count the records before we reset to 0.
      		  recordsWritten = recordsWritten + chunkFill;

      		  // Write the filled chunks out as a sorted segment
      		  SegmentFileWriter segmentFileWriter = new SegmentFileWriter( this, STRINGS[3], segmentIndex, chunkFill );
      		  segments.add(segmentFileWriter);

      		  // Reset the variables for another segment
      		  chunkFill = 0;
      		  segmentIndex++;
          }
			  }
			  catch(Exception e)
			  {
			  	throw e;
			  }
			}
			offset += fieldCount;
		}   // while (more records)

		// If some elements are left in the buffer, we have a
		// sorted segment partially full.  Build a dense
		// segment that may be smaller than others.
		if ( chunkFill > 0 )
		{
  		recordsWritten = recordsWritten + chunkFill;

  		SegmentFileWriter segmentFileWriter = new SegmentFileWriter( this, STRINGS[3], segmentIndex, chunkFill );
      segments.add(segmentFileWriter);
      segmentIndex++;
		}

    System.out.println( STRINGS[2] + recordsWritten );
	}catch(Exception e){ExceptionMonitor.add(e);throw e;}
	}

	/**
	 * Merge the given sorted runs into the writer's output file.
	 */
	@SuppressWarnings("unchecked")
	public void mergeRuns( ArrayList<SortSegment> runList, ProgressListener2 pl ) throws Exception
	{
	  try{
		int  fileCursor;    // read cursor for individual input runs
		int  writeCursor;  // records written to the output run
		int  totalRead = 0;
		int  runNdx;
		int  minKey;
		int  minId;
		int  minRunNdx;

		// Open all files, get data buffers ready, and get file lengths
		for (SortSegment run:runList)
		{
  		run.file	    = new RandomAccessFile( run.path, STRINGS[5] );
  		run.totalRecords      = (int) (run.file.length() / recordSize);
  		run.file.close();
  		run.readCount     = 0;
  		run.fill();
      totalRead += run.totalRecords;
		}
		writeCursor = 0;
		writer.count = 0;
		writer.file = new RandomAccessFile(writer.path, STRINGS[5]);

		// Drop runs that have no records
		for ( runNdx = runList.size()-1; runNdx >= 0; runNdx--)
		{
			SortSegment run = runList.get(runNdx);
			if (run.loadedCount < 1) runList.remove(runNdx);
		} // for runNdx

		// Merge the sorted runs until exhausted
		while ( runList.size() > 0 )
		{
			minKey     = 0x7fff_ffff;
			minId      = 0x7fff_ffff;
			minRunNdx  = -9999;
			// find next smallest record
			for ( runNdx = runList.size()-1; runNdx >= 0; runNdx--)
			{
			  SortSegment run = runList.get(runNdx);
  			if ( run.loadedCount > 0   &&
  				  (run.position < run.loadedCount) )
  			{
  			  fileCursor = run.position * recordSize;
  				int segmentKey     = run.buffer.getInt( fileCursor + 0 );
  				int segmentValue   = run.buffer.getInt( fileCursor + 4  );
  				if (segmentKey < minKey || (segmentKey == minKey && segmentValue < minId))
  				{
  					minKey     = segmentKey;
  					minId      = segmentValue;
  					minRunNdx  = runNdx;
  				}
  			}
			} // for runNdx

			// verify found a record
			if ( minRunNdx < 0 ) throw new Exception( STRINGS[18] );

			// Put smallest element of runset into output run
			SortSegment run = runList.get(minRunNdx);
			int sourceCursor = run.position * recordSize;
			int bufferCursor = writer.count * recordSize;
			byte[] sourceBytes = run.buffer.array();
			byte[] writerBytes = writer.buffer.array();
			for (int i = 0; i < recordSize; i++ )
			{
		    writerBytes[i+bufferCursor] = sourceBytes[i+sourceCursor];
			} // for i
			writer.count = writer.count+1;
			if ( writer.count >= outBufferCount )
			{
			  if (cancelled) return;
			  writeCursor = writeCursor + writer.count;
			  writer.file.write( writer.buffer.array(), 0, outBufferSize );
			  bytesDone += writer.count;
	      pl.setProgress( 100.0*bytesDone / totalWork );
        writer.count  = 0;
			}

      run.position++;
      // Clean up if a run file is exhausted
      for ( runNdx = runList.size()-1; runNdx >= 0; runNdx--)
      {
        SortSegment run2 = runList.get(runNdx);
        if ( run2.position >= run2.loadedCount )
        {
        	run2.fill();
        }
        if ( run2.loadedCount < 1 )
        {
           runList.remove(runNdx);
        }
      } // for runNdx
		}  // while more records remain

		// Send last partial buffer to output run
		if ( writer.count > 0 )
		{
		  writeCursor = writeCursor + writer.count;
		  writer.file.write( writer.buffer.array(), 0, writer.count * recordSize);
	    bytesDone += writer.count;
      pl.setProgress( 100.0*bytesDone / totalWork );
      writer.count  = 0;
		}
		writer.file.close();
		if ( writeCursor != totalRead )
		{
		  throw new Exception( STRINGS[17] );
		}
		if(AppContext.debug){rti=!rti;}
	}catch(Exception e){ExceptionMonitor.add(e);throw e;}
	}

	protected SortSegment getRun( int ndx ) throws Exception
	{
	  try{
		while ( ndx >= runs.size() )
		{
			SortSegment newRun = new SortSegment(this);
			newRun.buffer = ByteBuffer.allocate(chunkSize);
			runs.add(newRun);
		}
	    return runs.get(ndx);
	    }catch(Exception e){ExceptionMonitor.add(e);throw e;}
	}

	/**
	 * Merge all runs in one pass.
	 * Number of runs must be small enough to manage with available memory.
	 */
	public void mergeAll( ProgressListener2 pl) throws Exception
	{
	  try{
	  totalWork = fileSize;

	  ArrayList<SortSegment> lastRuns = new ArrayList<SortSegment>();

	  for (int j = 0; j < segments.size(); j ++ )
	  {
	    SortSegment newRun = getRun(j);
	    newRun.path = segments.get(j).path;
	    lastRuns.add(newRun);
	  }

	  writer.path = tempPath;
	  this.mergeRuns(lastRuns, pl);

	  }catch(Exception e){ExceptionMonitor.add(e);throw e;}
	}

	/** Merges the segment files in groups, then merges the group
	    outputs into the temp file. */
	@SuppressWarnings("unchecked")
  public void mergePasses( ProgressListener2 pl ) throws Exception
	{
	  try{
		// Every record is read twice, once during the group merge,
		// and once during the final merge.
		totalWork = 2 * fileSize;
		int maxRunsPerPass = (int) Math.sqrt( segments.size() );
		int runCursor = 0;

		ArrayList<SortSegment> lastRuns = new ArrayList<SortSegment>();
	  ArrayList<String> nextSegments =new ArrayList<String>();
	  while (runCursor < segments.size())
	  {
	    lastRuns.clear();
	    for (int j = 0; j< maxRunsPerPass; j++)
	    {
	      if (runCursor + j < segments.size())
	      {
	        // Only take segments that still remain
	        SortSegment newRun = getRun(j);
	        newRun.path = segments.get(runCursor + j).path;
	        lastRuns.add(newRun);
	      }
	    }
	    writer.path = runPrefix + "" + STRINGS[16] + Integer.toString(runCursor);
	    nextSegments.add(writer.path);
	    runCursor = runCursor + lastRuns.size();
	    // Runs for this one pass have been put into lastRuns
	    mergeRuns( lastRuns, pl );
	  }

	  // lastRuns is empty here: mergeRuns removes each run once it is exhausted
	  for (int j = 0; j < nextSegments.size(); j ++)
    {
      SortSegment newRun = getRun(j);
      newRun.path = nextSegments.get(j);
      lastRuns.add(newRun);
    }
	  writer.path = tempPath;
	  mergeRuns( lastRuns, pl );

	  }catch(Exception e){ExceptionMonitor.add(e);throw e;}
	}

	/**
	 * Reads the sorted file, counts each distinct key and writes the index file.
	 */
	public void writeIndex( ProgressListener2 pl ) throws Exception
	{
	  try{
		AppContext appContext = AppContext.getInstance();
		RandomAccessFile sortedFile  = new RandomAccessFile( tempPath, STRINGS[5] );
		int numRecords   = (int) (sortedFile.length() / recordSize);
		if ( fileSize != numRecords ) System.out.println( STRINGS[4] );
		int fillCount = bufferSize/recordSize;
		int fillSize  = fillCount * recordSize;
		boolean haveValue = true;

		HashMap_Integers ixHelper = new HashMap_Integers();
		int            offset    = 0;
		int            sortKey;
		int            id;
		FileHeader iDict  = null;
		while ( !cancelled && offset < numRecords )
		{
	    int fieldCount = Math.min(numRecords-offset,fillCount);
			sortedFile.read( buffer.array(), 0, fieldCount*recordSize );
			for ( int p=0; p < fieldCount; p++ )
			{
		    int fillCursor = p*recordSize;
	      sortKey   = buffer.getInt( fillCursor + 0 );
	      id        = buffer.getInt( fillCursor + 4 );

	      if ( haveValue )
	      {
	        haveValue = false;
	        iDict = new FileHeader( sortKey, id );
	        iDict.count   = 1;
	        iDict.firstRecord = offset + p;
		      ixHelper.put( iDict, sortKey, id );
		    }
		    else if ( sortKey == iDict.key && id == iDict.id )
		    {
		      // Same key as the current entry
		      iDict.count++;
		    }
		    else
		    {
		      if ( ixHelper.contains( sortKey, id ) ) throw new Exception( STRINGS[6] );
      	    iDict = new FileHeader( sortKey, id );
      	    iDict.count   = 1;
      	    iDict.firstRecord = offset + p;
      		  ixHelper.put( iDict, sortKey, id );
		    }
			}  // for (int p=0; p < fieldCount; p++ )
	    offset = offset + fieldCount;
	    pl.setProgress( 100.0*offset / numRecords );
		}  // while (offset < numRecords)
		sortedFile.close();

		// Create an offset array to seek by key order
		ArrayList<FileHeader> indexDictionary = ixHelper.toList();
		RandomAccessFile indexFile = new RandomAccessFile(indexOutPath, STRINGS[5]);
		indexFile.writeInt(1000);

		// Write out the index dictionary
		if (1000 == 1000)
    {
		  indexFile.writeInt(maxKeyLength);
	    indexFile.writeInt(recordSize);
			indexFile.writeInt( indexDictionary.size() );
			for (FileHeader indexDict:indexDictionary)
			{
	      indexDict.writeTo(indexFile);
			}
		}
    indexFile.close();

		}catch(Exception e){ExceptionMonitor.add(e);throw e;}
	}
	
	@Override
	public boolean run( ProgressListener2 pl ) {
	  try{
		AppContext appContext = AppContext.getInstance();

		String indexPrefix = "";
		if (mode == 1)
			indexPrefix = STRINGS[10]  + sourcePath;
		else
			indexPrefix = STRINGS[10]  + this.sourcePath + "" + indexPath;

	  workPrefix = PathUtils.join( appContext.getTempDirectory(), indexPrefix );
		runPrefix    = PathUtils.join( workPrefix, STRINGS[7] );
		tempPath = workPrefix + "" + STRINGS[14];
		indexOutPath   = workPrefix + "" + STRINGS[13];

	  this.computeMaxKeyLength(pl);
		if (maxKeyLength < 1)
		{
		  errorMessage = STRINGS[9];
		  failed = true;
		  return false;
		}
		else
		{
  		pl.setStatus( STRINGS[8] );
  		//	Compute record size
  		recordSize   = 8 + maxKeyLength*2 + 32;
  		bufferSize   = 60_000_000; // this is the memory for the read buffer
  		int fillCount = bufferSize/recordSize;
  		bufferSize  = fillCount * recordSize;
  		buffer       = ByteBuffer.allocate(bufferSize);
  		for (int p=0; p < fillCount; p++ )
  		{
  	    chunks.add(new RunChunk(maxKeyLength));
  		} // for p
  		if ( !cancelled )
  		{
    		this.sortRecords(pl);
  		}
  		chunkSize      = 10_000_000; // this is the max memory per chunk
      chunkCount     = chunkSize/recordSize;
      chunkSize      = chunkCount * recordSize;

      // Get a buffer set for outputting sorted segments
      outBufferSize   = 40_000_000;
      outBufferCount  = outBufferSize/recordSize;
      outBufferSize   = outBufferCount * recordSize;
      writer.buffer   = ByteBuffer.allocate(outBufferSize);
      pl.setStatus( STRINGS[11] );
		}
		
		if (segments.size()>1)
		{
			if (segments.size() <= 12)
		  {
				if ( !cancelled )
				{
					this.mergeAll(pl);
		
			  }
  	  }
			else
			{
				if ( !cancelled )
			  {
					this.mergePasses(pl);
			  }
			}
		} 
		else
		{
			PathUtils.move(segments.get(0).path, tempPath);
		}
		pl.setStatus( STRINGS[12] );
	  
		if ( !cancelled )
		{
			this.writeIndex(pl);
		}
		
		if ( cancelled )
		{
			PathUtils.delete( workPrefix );	}
		PathUtils.delete( this.runPrefix );
		return true;
		}catch(Exception e){ExceptionMonitor.add(e);}
		return false;
	}
}
