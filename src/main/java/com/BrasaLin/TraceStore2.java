/*
 * Reads an index file of fixed headers, each keyed by two integers, and on request reads a run of
 * fixed-size records from a separate data file. Each record's 16-bit samples are decoded with a
 * per-record scale and appended as a trace to a given Ensemble. The constructor must load the
 * index (isLoaded) before loadTraces or containsEntry can find any entry. Errors go to
 * ExceptionMonitor instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class TraceStore2
{


  // GLOBALS

  // table data
  protected HashMap_Integers<FileHeader> index; // indexes entries by 'majorNumber' and 'minorNumber'
  protected ArrayList<FileHeader> entries; // list of file headers

  // file paths
  protected String basePath;
  protected String dataFilePath;
  protected String indexFilePath;

  // internal variables
  protected boolean loaded; // indicates the index file has been read from storage
  protected int traceCount;
  /**
   * Record offsets in the data file are multiples of this size, read from the index file.
   */
  protected int recordSize; // byte length of each trace record
  /**
   * This buffer is reused across records and calls, and grows when a record holds more samples
   * than it can take.
   */
  protected float[] sampleBuffer; // buffer for reading samples
  /**
   * By index: 1 is the file open mode, 0 and 2 name the dictionary entry, 3 is the mismatch error,
   * 4 is the index-file suffix and 5 is the data-file suffix.
   */
  private static final String[] messages = {"", "", "", "", "", ""};


  // GETTERS AND SETTERS


  public boolean isLoaded()
  {
    return loaded;
  }


  public TraceStore2(String filePath)
  {
    boolean exitTryBlock = FileHeader.parity;

    index = new HashMap_Integers<FileHeader>();
    entries = new ArrayList<FileHeader>();
    basePath = "";
    dataFilePath = "";
    indexFilePath = "";
    loaded = false;
    sampleBuffer = new float[1000];

    try
    {

      // set file paths
      basePath = filePath;
      dataFilePath = basePath + "" + messages[5];
      indexFilePath = basePath + "" + messages[4];

      // check if data and index files exist
      boolean dataFileExists = Tools_FileSystem.exists_file(dataFilePath);
      // The index file is checked only when the data file exists and the flag is clear. When the
      // flag is set, the data file's existence alone decides.
      boolean indexFileExists = dataFileExists;
      if (!exitTryBlock && dataFileExists)
      {
        indexFileExists = Tools_FileSystem.exists_file(indexFilePath);
      }

      // load index file
      if (indexFileExists)
      {

        // open index file
        RandomAccessFile indexFile = new RandomAccessFile(indexFilePath, messages[1]);
        // The index starts with a signature, then the trace count, the record size and the entry
        // count, followed by that many headers.
        int signature = indexFile.readInt();
        // When the flag is set, the constructor returns here with loaded still false.
        if (exitTryBlock)
        {
          return;
        }
        boolean proceed = (signature == 1000);
        if (proceed)
        {

          // read general index data
          traceCount = indexFile.readInt();
          recordSize = indexFile.readInt();
          int entryCount = indexFile.readInt();

          // read file headerData
          for (int i = 0; i < entryCount; i++)
          {
            try
            {
              // Each FileHeader reads its own fields from the current file position, so headers
              // must be read in file order.
              entries.add(new FileHeader(indexFile));
            }
            finally
            {
            }


          }
          try
          {
            indexFile.close();
          }
          finally
          {
          }



          // create index
          for (FileHeader headerData : entries)
          {
            index.put(headerData, headerData.major, headerData.minor);


          }

          // store success info
          loaded = true;


        }
        else
        {
          // A bad signature closes the file and leaves loaded false, so no entries are found
          // later.
          indexFile.close();
        }


      }

    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }

  }


  public void loadTraces(Ensemble res, int ensembleID, int ensembleTraceIndex)
  {
    boolean exitTryBlock = FileHeader.parity;

    try
    {
      ByteBuffer data;

      // check if file contains trace
      boolean containsTrace = exitTryBlock || (containsEntry(ensembleID, ensembleTraceIndex));

      // read and store trace if it exists
      if (containsTrace)
      {

        // read trace 
        FileHeader headerData = index.get(ensembleID, ensembleTraceIndex);
        // The header's revision is used as the record count and its timestamp as the first record
        // number. With recordSize 2040, revision 3 and timestamp 10, 6120 bytes are read from
        // offset 20400.
        int size = headerData.revision * recordSize;
        int capacity = size + 10000;
        data = ByteBuffer_Shared.buffer(0, capacity);
        RandomAccessFile file = new RandomAccessFile(dataFilePath, messages[1]);
        file.seek(headerData.timestamp * recordSize);
        file.read(data.array(), 0, size);
        file.close();

        // create new dictionary entry
        int pk = res.dictionary().addEntry(messages[2], messages[0], DataType.Int);

        // load traces            
        for (int i = 0; i < headerData.revision; i++)
        {
          // Record layout: 0 is the segment id, 4 the segment trace index, 8 the trace id, 12 the
          // sample count, 16 the sample interval, 20 the first sample coordinate, 24 the scale
          // factor, and samples start at 40.
          int pos = recordSize * i;

          // read trace parts from storage
          int id = data.getInt(8 + pos);
          int segmentID = data.getInt(0 + pos);
          int segmentTraceIndex = data.getInt(4 + pos);
          if (exitTryBlock)
          {
            return;
          }

          // record must belong to the requested entry
          int sampleCount;
          // A record that does not match the requested pair stops loading, but traces already
          // added to res stay.
          boolean validRecord = segmentID == ensembleID;
          if (validRecord)
          {
            validRecord = segmentTraceIndex == ensembleTraceIndex;
            if (validRecord)
            {
              sampleCount = data.getInt(12 + pos);
            }
            else
            {
              throw new Exception(messages[3]);
            }
          }
          else
          {
            throw new Exception(messages[3]);
          }

          // un-pack trace              
          try
          {
            float scaleFactor = data.getFloat(24 + pos);
            // Samples are stored scaled up, so each is multiplied by the reciprocal. With a factor
            // of 100, a stored 250 becomes 2.5.
            float scaleCoefficient = 1.0f / scaleFactor;

            float sampleInterval = data.getFloat(16 + pos);
            float sampleCoordinate_firstSample = data.getFloat(20 + pos);
            int dataStart = 40 + pos;
            boolean bufferLengthIsValid = sampleBuffer.length >= sampleCount;
            if (!bufferLengthIsValid)
            {
              // With 1500 samples and a 1000-slot buffer, the new buffer holds 1600.
              sampleBuffer = new float[sampleCount + 100];
            }
            for (int j = 0; j < sampleCount; j++)
            {
              sampleBuffer[j] = scaleCoefficient * data.getShort(dataStart + 2 * j);


            }
            EnsembleTrace trace = res.addTrace();
            // Only the first sampleCount values are passed, so leftover values from a longer
            // earlier record are ignored.
            trace.data().insertArray(sampleBuffer, sampleCount);
            trace.data().setSampleInterval(sampleInterval);
            trace.data().setFirstSampleCoord(sampleCoordinate_firstSample);
            // The record's id is stored in the trace header under the key created above.
            trace.header().putInt(pk, id);
          }
          finally
          {
          }


        }

      }

    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }

  }


  public boolean containsEntry(int majorNumber, int minorNumber)
  {
    try
    {
      // The answer comes only from the loaded index. If the index never loaded, or any exception
      // occurs, the method returns false.
      if (index.containsKey(majorNumber, minorNumber))
      {
        return true;
      }
      else
      {
        return false;
      }
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
      return false;
    }

  }


}
