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

public class TraceSortTask extends AbstractWorkerAction {
  public int mode = 2;
  public String primaryName = null;
  public String secondaryName = null;

  public TraceSortTask(String primary, String secondary) {
    try {
      primaryName = primary;
      if (secondary==null) {mode = 1; secondaryName = null;}
      else {mode = 2; secondaryName = secondary;}
      this.isLocked = true;
      this.taskName = lookupStrings4[3];
      this.isHidden = false;
      bufferSize = 1024;
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

//this action sorts the traces by one or two header values
//sorted runs of traces are written to temporary files, the runs are merged into one sorted file,
//  and a dictionary of the unique header keys is written from that sorted file

  protected String workDir="";
  protected String tempFilePath="";
  protected String outputFilePath="";
  protected String tempDir="";
  protected int maxSamplesPerTrace = 0; //largest samplesPerTrace over all trace sources
  protected int rowBytes = 0; //bytes per record in the sort files

  //finds the largest samplesPerTrace over all trace sources
  public void findMaxSamplesPerTrace(IProgressMonitor monitor) throws Exception { 
    try {
      AppContext apCont = AppContext.getInstance();
      ArrayList<SeismicFileInfo> traceSources = apCont.viewerSpecs();
      maxSamplesPerTrace = 0;
      for (SeismicFileInfo traceSource : traceSources) {
          int tempCount = traceSource.seismicFile.samplesPerTrace();
          maxSamplesPerTrace = Math.max(tempCount, maxSamplesPerTrace);
      }
    } catch (Exception e) {
      ExceptionMonitor.add(e);
      throw e;
    }
  }

  //reads the traces in blocks, loads their header keys and data into the sort buffers
  //  and hands every full buffer (and the last partial one) to a new run
  protected int bufferBytes;
  protected ArrayList<RuntimeFlags> buffers = new ArrayList<>(); //reuse these to avoid reallocating larger temporary arrays
  protected ByteBuffer buffer; //read buffer for the sorted file
  protected long rowCount;
  protected long totalWork;
  protected long workDone=0; 
  public void fillRuns(IProgressMonitor monitor) throws Exception {
    try {
      AppContext apCont = AppContext.getInstance();
  
      ITraceTable traceTable = apCont.currentDataset().traceTable();
      rowCount = traceTable.rowCount();
  
      Ensemble outEnsemble = new Ensemble();
      monitor.setMessage_Level1(lookupStrings4[16]);
      long rowsRead = 0L;
      long totalRuns = 0L;
      int rowBufferSize = 1000; //rows read per block
      int currentRunCount = 0;
      int runNum = 1;
      int currentIndex;
      int entryIndex_Primary, entryIndex_Secondary;
  
      //loop over traces until we have read the entire file
      while (!cancelled && rowsRead < traceTable.rowCount()) {
          monitor.setPercentDone(100d*rowsRead/traceTable.rowCount());
  
          outEnsemble.clearTraces(false);
          System.gc();
          System.gc();
  
          //read the next block of traces into the ensemble
          apCont.readTraces(outEnsemble, rowsRead, rowBufferSize, true);
  
          //store the index of the header for a quick sort
          entryIndex_Primary = outEnsemble.dictionary().getEntryIndex(lookupStrings4[19],primaryName);
          entryIndex_Secondary = -9999;
          if (this.mode == 2) {entryIndex_Secondary = outEnsemble.dictionary().getEntryIndex(lookupStrings4[19],secondaryName);}
  
          //read values and load into sortable settings
          for (currentIndex = 0; currentIndex < outEnsemble.traceCount(); currentIndex++) {
            EnsembleTrace curTrace = outEnsemble.trace(currentIndex);
            long rowID = currentIndex + rowsRead;
            int valPrimary = curTrace.header().getInt(entryIndex_Primary);
            int valSecondary = 0;
            if (entryIndex_Secondary >= 0) {valSecondary = curTrace.header().getInt(entryIndex_Secondary);}
  
            RuntimeFlags setting = buffers.get(currentRunCount);
            setting.add(valPrimary,valSecondary,rowID,curTrace.data());
            currentRunCount++;
            if (currentRunCount < buffers.size()) {continue;}
            
            //full buffer: record it as a new run
            totalRuns += currentRunCount;
  
            ChunkFileWriter tempRun  = new ChunkFileWriter(this,lookupStrings4[17],runNum,currentRunCount);
            runs.add(tempRun);
            currentRunCount = 0;
            runNum++;
          }
          rowsRead += rowBufferSize;
      }
  
      //record the last partial buffer
      if (currentRunCount > 0) {
        totalRuns += currentRunCount;
  
        ChunkFileWriter tempRun  = new ChunkFileWriter(this,lookupStrings4[17],runNum,currentRunCount);
        runs.add(tempRun);
        currentRunCount = 0;
        runNum++;
      }
  
      System.out.println(lookupStrings4[18] + totalRuns);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
      throw e;
    }
  }

  //merge buffers: each reader holds a block of one sorted run, the output buffer is flushed to disk in chunks
  protected int chunkBytes;
  protected int chunkRows;
  protected FileBuffer outBuffer = new FileBuffer(this);
  protected int blockBytes;

  //merges the sorted runs into the file named by outBuffer.filePath
  public void mergeRuns(ArrayList<TraceChunkReader> subRuns, IProgressMonitor monitor) throws Exception {
    try {
      int i,j,k; //iterators
      int chunksExpected = 0;
      int chunksRead = 0;
  
      //measure every run and read its first block
      for (TraceChunkReader subRun : subRuns) {
        subRun.file = new RandomAccessFile(subRun.path, lookupStrings4[2]);
        subRun.totalLength = (int)(subRun.file.length() / rowBytes);
        subRun.file.close();
        subRun.bytesRead = 0;
  
        //read the first chunk
        subRun.readChunk();
        chunksExpected += subRun.totalLength;
      }
  
      //prep the buffer to write back data
      outBuffer.size = 0;
      outBuffer.file = new RandomAccessFile(outBuffer.filePath, lookupStrings4[2]);
  
      //drop runs that are already empty
      for (i = subRuns.size() - 1; i >= 0; i--) {
        TraceChunkReader subRun = subRuns.get(i);
        if (subRun.chunkLength < 1) {
            subRuns.remove(i);
        }
      }
  
      //repeatedly move the smallest record over all runs to the output buffer
      int pickVal1,pickVal2,pickNdx;
      int curVal1,curVal2;
      while (subRuns.size() > 0) {
        pickVal1 = Integer.MAX_VALUE;
        pickVal2 = Integer.MAX_VALUE;
        pickNdx = -9999;
        for (i = subRuns.size() - 1; i >= 0; i--) {
          TraceChunkReader subRun = subRuns.get(i);
          if (subRun.chunkLength > 0 && subRun.readOffset < subRun.chunkLength) {
            k = subRun.readOffset * rowBytes;
            curVal1 = subRun.buffer.getInt(k + 0);
            curVal2 = subRun.buffer.getInt(k + 4);
  
            if (curVal1 < pickVal1) {
              pickVal1 = curVal1;
              pickVal2 = curVal2;
              pickNdx = i;
            } else if (curVal1 == pickVal1) {
              if (curVal2 < pickVal2) {
                pickVal2 = curVal2;
                pickNdx = i;
              }
            }
          }
        }
        if (pickNdx < 0) {throw new Exception(lookupStrings4[0]);}
  
        TraceChunkReader subRun = subRuns.get(pickNdx);
        int inOffset = subRun.readOffset * rowBytes;
        int outOffset = outBuffer.size * rowBytes;
        byte[] inArray = subRun.buffer.array();
        byte[] outArray = outBuffer.memoryBuffer.array();
        for (k = 0; k < rowBytes; k++) {
          outArray[outOffset + k] = inArray[inOffset + k];
        }
        outBuffer.size++;
  
        //once we reach the maximum number of traces then write out to disk
        if (outBuffer.size >= chunkRows) {
            if (cancelled) {
              return;
            }
            chunksRead += outBuffer.size;
  
            outBuffer.file.write(outBuffer.memoryBuffer.array(),0,chunkBytes);
            workDone += outBuffer.size;
            monitor.setPercentDone(100d*workDone / totalWork);
            outBuffer.size = 0;
        }
  
        subRun.readOffset++;
        for (j = subRuns.size() - 1; j >= 0; j--) {
          subRun = subRuns.get(j);
          if (subRun.readOffset >= subRun.chunkLength) {
            subRun.readChunk();
          }
          if (subRun.chunkLength < 1) {
            subRuns.remove(j);
          }
        }
      }
  
      //write out the remaining traces to disk and close the file
      if (outBuffer.size > 0) {
        chunksRead += outBuffer.size;
        outBuffer.file.write(outBuffer.memoryBuffer.array(),0,outBuffer.size*rowBytes);
        workDone += outBuffer.size;
        monitor.setPercentDone(100d*workDone/totalWork);
        outBuffer.size = 0;
      }
      outBuffer.file.close();
      if (chunksRead != chunksExpected) {throw new Exception(lookupStrings4[1]);}
    } catch (Exception e) {
      ExceptionMonitor.add(e);
      throw e;
    }
  }

  //reuses pooled readers, allocating them as needed
  protected ArrayList<TraceChunkReader> chunkPool = new ArrayList<>();
  protected TraceChunkReader getChunk(int chunkIndex) throws Exception {
    try {
      //only allocate chunks in memory as they are needed
      TraceChunkReader subRun;
      for(;;) {
        if (chunkIndex >= chunkPool.size()) {
          subRun = new TraceChunkReader(this);
          subRun.buffer = ByteBuffer.allocate(blockBytes);
          chunkPool.add(subRun);
        } else {
          subRun = chunkPool.get(chunkIndex);
          break;
        }
      }
  
      return subRun;
    } catch (Exception e) {
      ExceptionMonitor.add(e);
      throw e;
    }
  }

  protected int blockRows;
  //keep track of all the temporary sorted runs here to merge
  protected ArrayList<ChunkFileWriter> runs = new ArrayList<>();
  public void mergeSingleLevel(IProgressMonitor monitor) throws Exception {
    try {
      totalWork = rowCount;
      ArrayList<TraceChunkReader> subRuns  = new ArrayList<TraceChunkReader>();
      int i;
      for (i = 0; i < runs.size(); i++) {
          TraceChunkReader subRun = getChunk(i);
  
            subRun.path = runs.get(i).filePath;
            subRuns.add(subRun);
      }
      outBuffer.filePath = tempFilePath;
      mergeRuns(subRuns, monitor);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
      throw e;
    }
  }

  public void mergeInBatches(IProgressMonitor monitor) throws Exception {
    try {
      totalWork = rowCount*2;
  
      int i1,i2;
      ArrayList<TraceChunkReader> subRuns = new ArrayList<>();
      ArrayList<String> toCleanUp = new ArrayList<>();
  
      //merge the runs in batches of the square root of the number of runs
      int rowBufferSize =  (int)Math.sqrt(runs.size());
  
      for (i1 = 0; i1 < runs.size();) {
        subRuns.clear();
        for (i2 = 0; i2 < rowBufferSize; i2++) {
          if (i1 + i2 < runs.size()) {
            TraceChunkReader subRun = getChunk(i2);
            subRun.path = runs.get(i1+i2).filePath;
            subRuns.add(subRun);
          }
        }
  
        //each batch is merged into its own temporary file
        outBuffer.filePath = tempDir + "" + lookupStrings4[7] + Integer.toString(i1);
        toCleanUp.add(outBuffer.filePath);
        i1 += subRuns.size();
        mergeRuns(subRuns, monitor);
      }
  
      for (i1 = 0; i1 < toCleanUp.size(); i1++) {
        TraceChunkReader subRun = getChunk(i1);
        subRun.path = toCleanUp.get(i1);
        subRuns.add(subRun);
      }
  
      //merge the batch files into the final output
      outBuffer.filePath = tempFilePath;
      mergeRuns(subRuns, monitor);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
      throw e;
    }
  }

  //reads the sorted file in blocks of bufferBytes and collects one dictionary entry per key pair
  //  with its first row and its count, then writes the dictionary file
  public void writeDictionaryFile(IProgressMonitor monitor) throws Exception {
    try {
      AppContext.getInstance();
      int i;
      int indexer;
  
      //open the sorted temporary trace index file
      RandomAccessFile sortedFile = new RandomAccessFile(tempFilePath, lookupStrings4[2]);
      long totalCount = sortedFile.length() / rowBytes;
      if (rowCount != totalCount) {System.out.println(lookupStrings4[6]);}
  
      int traceReadStartRow = 0;
      int traceReadSize = bufferBytes / rowBytes;
  
      byte[] buffArr = buffer.array();
      long rowsToRead;
      boolean firstRow = true;
      FileHeader2 tempEntry = null;
      ArrayList<FileHeader2> dictEntryList;
  
      //one entry per unique pair of keys
      HashMap_Integers hashTable = new HashMap_Integers();
  
      while (!cancelled && traceReadStartRow < totalCount) {
          rowsToRead = Math.min(totalCount - traceReadStartRow, traceReadSize);
          if (rowsToRead >= Integer.MAX_VALUE) {throw new Exception(lookupStrings4[5]);}
          sortedFile.read(buffArr,0,(int)rowsToRead*rowBytes);
  
          //equal keys follow each other; a key seen again after another key is an error
          for (i = 0; i < rowsToRead; i++) {
              indexer= i * rowBytes;
  
              int tempUniqueID1 = buffer.getInt(indexer + 0);
              int tempUniqueID2 = buffer.getInt(indexer + 4);
  
              if (firstRow) {
                firstRow = false;
                tempEntry = new FileHeader2(tempUniqueID1,tempUniqueID2);
                tempEntry.zCount = 1;
                tempEntry.lastModified = i + traceReadStartRow;
                hashTable.put(tempEntry,tempUniqueID1,tempUniqueID2);
              } else if (!(tempUniqueID1 == tempEntry.xCount && tempUniqueID2 == tempEntry.yCount)) {
                if (hashTable.containsKey(tempUniqueID1,tempUniqueID2)) {
                  throw new Exception(lookupStrings4[4]);
                }
                tempEntry = new FileHeader2(tempUniqueID1,tempUniqueID2);
                tempEntry.zCount = 1;
                tempEntry.lastModified = i + traceReadStartRow;
                hashTable.put(tempEntry,tempUniqueID1,tempUniqueID2);
              } else {
                tempEntry.zCount = tempEntry.zCount + 1;
              }
          }
  
        traceReadStartRow += rowsToRead;
  
        monitor.setPercentDone(100d*traceReadStartRow/totalCount);
      }
  
      sortedFile.close();
  
      dictEntryList = hashTable.getValues();
  
      //write out to the dictionary file
      RandomAccessFile dictionaryFile = new RandomAccessFile(outputFilePath, lookupStrings4[2]);
      dictionaryFile.writeInt(1000);
      dictionaryFile.writeInt(maxSamplesPerTrace); //samples per trace
      dictionaryFile.writeInt(rowBytes);
      dictionaryFile.writeInt(dictEntryList.size());
      for (FileHeader2 entry : dictEntryList) {
        entry.write(dictionaryFile);
      }
      dictionaryFile.close();
    } catch (Exception e) {
      ExceptionMonitor.add(e);
      throw e;
    }
    
  }

  @Override
  public boolean execute(IProgressMonitor monitor){
    try {
      AppContext apCont = AppContext.getInstance();
  
      String dictDir;
      if (mode == 1) {dictDir = lookupStrings4[13] + primaryName;}
      else {dictDir = lookupStrings4[13] + primaryName + "" + secondaryName;}
      workDir = Tools_FileSystem.confirmSubDirectoryExists(apCont.projectPath(),dictDir);
      tempDir = Tools_FileSystem.confirmSubDirectoryExists(workDir, lookupStrings4[15]);
      tempFilePath = workDir + "" + lookupStrings4[12];
      outputFilePath = workDir + "" + lookupStrings4[9];
  
      findMaxSamplesPerTrace(monitor);
      if (maxSamplesPerTrace < 1) {
        failureReason = lookupStrings4[10];
        failed = true;
        return false;
      }
      monitor.setMessage_Level1(lookupStrings4[11]);
  
      rowBytes = 40 + 2 * maxSamplesPerTrace;
      
      bufferBytes = 60000000;
  
      int rowBufferSize = bufferBytes/rowBytes;
      bufferBytes = rowBufferSize * rowBytes;
      buffer = ByteBuffer.allocate(bufferBytes);
  
      for (int bufferNum = 0; bufferNum < rowBufferSize; bufferNum++) {
        buffers.add(new RuntimeFlags(maxSamplesPerTrace));
      }
  
      //write sorted runs to temporary files
      if (!cancelled) {fillRuns(monitor);}
  
      //merge into the output file with chunk-wise memory handling
      blockBytes = 10000000;
      blockRows = blockBytes / rowBytes;
      blockBytes = rowBytes * blockRows;
  
      chunkBytes = 40000000;
      chunkRows = chunkBytes / rowBytes;
      chunkBytes = rowBytes * chunkRows;
  
      outBuffer.memoryBuffer = ByteBuffer.allocate(chunkBytes);
  
      monitor.setMessage_Level1(lookupStrings4[8]);
      if (runs.size() <= 1) { Tools_FileSystem.copyFile(runs.get(0).filePath, tempFilePath); }
      else if (runs.size() <= 12) { if (!cancelled) { mergeSingleLevel(monitor); } }
      else { if (!cancelled) { mergeInBatches(monitor); } }
      monitor.setMessage_Level1(lookupStrings4[14]);
  
      //build the dictionary from the sorted file
      if (!cancelled) { writeDictionaryFile(monitor); }
  
      if (cancelled) { Tools_FileSystem.deletePathIfExists(workDir); }
  
      Tools_FileSystem.deletePathIfExists(tempDir);
  
      return true;
    } catch (Exception e) {
      ExceptionMonitor.add(e);
      return false;
    }
  }

  //decodes the string table
  static {
    String[] encoded = new String[] {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    String[] arr = new String[20];
    for (int n = 0; n < encoded.length; n++) {
      char[] charArr = encoded[n].toCharArray();
      int sLen = charArr.length;
      for (int k = 0; sLen > k; ++k) charArr[k] = (char) (charArr[k] ^ (((k%5==0) ? 121 : ((k%5==1) ? 95 : ((k%5==2) ? 87 : ((k%5==3) ? 60 : 103)))))); 
      arr[n] = new String(charArr).intern();
    }
    lookupStrings4 = arr;
  }

  private static final String[] lookupStrings4;
}
