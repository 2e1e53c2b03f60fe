package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Stacks resampled traces into an inline/crossline grid and writes the stacked
 * samples, per-cell scales, geometries and parameters to the project.
 */
public class VelocityStacker extends ProgressTask
{
    public EnsembleWorker_Sequence worker; 
    // applied to each input ensemble before stacking
    
    public String subFolder;
    // sub-folder within project in which output files will be created
    
    public boolean useStaticCorrection;
    // load offset tables and apply their shifts to the traces

    public String tableName,keyColumn;
    // table and key column used to look up offset shifts

    public int searchRadius=1;
    // Inline/Crossline search distance (cells) for blending values during stacking

    public float binSize=4;
    // Size of result bins

    public float minOffset=0;
    // Minimum offset for result bins

    public float maxOffset=1000;
    // Maximum offset for result bins

    public int sampleCount;
    // Number of samples in result bins (calculated from min/max offsets and bin size)

    public double referenceVelocity=12000;
    // Reference (starting) velocity used to create results

    public double angleLimit=33;
    // Angle limit passed to the resampler

    public double nearOffsetLimit=1200;
    // Traces with a smaller offset are skipped

    public double farOffsetLimit=7000;
    // Traces with a larger offset are skipped

    public int outputColumns=5;
    // Number of columns in scale file;  first two are: weight sum, scale.

    public String outputDirectory;
    // Name of directory where output scales and bundles will be saved

    public BinGeometry geometry,outputGeometry;
    // navigation data

    public int inlineMin,inlineMax,inlineCount;
    // input geometry bounds

    public int crosslineMin,crosslineMax,crosslineCount;
    // input geometry bounds

    public float[][][] stackData; // Map[Inline][xline]
    // results accumulator

    public float[][] weightSums;
    // accumulated weights (mean absolute amplitudes) per cell

    public float[][] scales;
    // per-cell scale factors applied when writing samples

    public WaveformResampler sampleStacker = new WaveformResampler();
    // used to resample trace samples

    public Table_Abstract firstOffsetTable=null;
    // source of first offset shifts

    public HashMap_Integer firstRowMap=null;
    // map from key value to firstOffsetTable row

    public int firstColumnIndex=0;
    // value column for first offset table

    public Table_Abstract secondOffsetTable=null;
    // source of second offset shifts

    public HashMap_Integer secondRowMap=null;
    // map from key value to secondOffsetTable row

    public int secondColumnIndex=0;
    // value column for second offset table

    public ParameterTree parameters2 = new ParameterTree();
    public String parameterPath;
    // Parameters used to produce this data

    //---------------------------------------------------------------------------------------------
    
    public VelocityStacker()
    {
      try
      {
        cancelled = true;
        taskName = strings[3];
        paused = false;
        logLimit = 1024;
      }
      catch(Exception ex)
      {
        ExceptionMonitor.add(ex);
      }
    }
    // constructor
    
    //-------------------------------------------------------------------------------------------------
    
    protected void loadOffsetTables()
    // load offset tables into memory, and index required columns
    {
      try
      {
        if(!useStaticCorrection) return;

        DataSource2 db=AppContext.instance().database(tableName);
        String Q;
        Q=String.format(strings[26],keyColumn); 
        firstOffsetTable=db.query(strings[23],Q,Pecos.MaxQueryRowCount);
        firstRowMap=firstOffsetTable.createMapID();

        firstColumnIndex=firstOffsetTable.column_indexOfColumn(keyColumn);

        Q=String.format(strings[24],keyColumn); 
        secondOffsetTable=db.query(strings[25],Q,Pecos.MaxQueryRowCount);
        secondRowMap=secondOffsetTable.createMapID();

        secondColumnIndex=secondOffsetTable.column_indexOfColumn(keyColumn);
      }
      catch(Exception ex)
      {
        ExceptionMonitor.add(ex);
      }
    }
    // loadOffsetTables()

    //-------------------------------------------------------------------------------------------------
    
    protected void applyOffsetShifts(Ensemble inputEnsemble)
    // Add the shifts looked up in both offset tables to each trace's first sample coordinate.
    {
      try
      {
        int firstCidIndex=0,secondCidIndex=0;

        if(!useStaticCorrection) return;

        firstCidIndex=inputEnsemble.dictionary().getEntryIndex(strings[6],strings[4]);
        secondCidIndex=inputEnsemble.dictionary().getEntryIndex(strings[6],strings[5]);
        
        for(int traceNo=0; traceNo<inputEnsemble.traceCount(); traceNo++)
        {
          float sampleShifts=0;
          int RP;
          int SP;
          EnsembleTrace trace=inputEnsemble.trace(traceNo);

          RP=trace.header().getInt(firstCidIndex);
          RP=firstRowMap.get(RP);
          sampleShifts+=firstOffsetTable.getFloat(RP,firstColumnIndex);

          SP=trace.header().getInt(secondCidIndex);
          SP=secondRowMap.get(SP);
          sampleShifts+=secondOffsetTable.getFloat(SP,secondColumnIndex);

          trace.data().addShiftToFirstSampleCoord(sampleShifts);
        }
      }
      catch(Exception ex)
      {
        ExceptionMonitor.add(ex);
      }
    }
    // applyOffsetShifts()

    //-------------------------------------------------------------------------------------------------

    public float meanAbsolute(float[] arr)
    // return average absolute amplitude of 'arr'.
    {
      try
      {
        float sum=0;

        for(int s=0; s<arr.length; s++)
          sum+=Math.abs(arr[s]);

        sum/=arr.length;

        return(sum);
      }
      catch(Exception ex)
      {
        ExceptionMonitor.add(ex);
        return(0);
      }
    }
    // meanAbsolute()
    
    //-------------------------------------------------------------------------------------------------
    
    protected void stackTraces(Ensemble inputEnsemble) 
    // stacks traces in 'inputEnsemble' at all points within search box
    // NOTE: stack structure is: map[inline][crossline][sampleNo]
    {
      try
      {
        if(inputEnsemble.traceCount_Okay() < 1) return;

        // run the worker sequence on this Ensemble

        Ensemble outputEnsemble=worker.work(inputEnsemble);

        applyOffsetShifts(outputEnsemble);

        // load perTrace variables

        int columnIndex_X=outputEnsemble.dictionary().getEntryIndex(strings[6],strings[29]);
        int columnIndex_Y=outputEnsemble.dictionary().getEntryIndex(strings[6],strings[28]);

        int offsetColumnIndex=outputEnsemble.dictionary().getEntryIndex(strings[6],strings[27]);

        outputEnsemble.dictionary().getEntryIndex(strings[6],strings[30]);

        // create arrays  (re-allocated below when the trace length differs)

        float[] inputSamples=new float[10];

        // place outputEnsemble traces into proper bins in data map

        for(int traceNo=0; traceNo<outputEnsemble.traceCount(); traceNo++)
        {
          EnsembleTrace trace=outputEnsemble.trace(traceNo);

          double X,Y,offset;

          offset=trace.header().getDouble(offsetColumnIndex);

          if(!(offset>=nearOffsetLimit && offset<=farOffsetLimit)) continue; // skip this trace (offset outside limits)

          if(trace.traceOkay() && trace.hasData())
          {
            // stack amplitudes at this location (NOTE: loading samples for resampling, rather than take directly)

            if(inputSamples.length != trace.data().length())
              inputSamples=new float[trace.data().length()];
          
            trace.data().copyToArray(inputSamples);
            
            float resampledShift=trace.data().getFirstSampleCoord_WithShifts();
            float sampleInterval=trace.data().getSampleInterval();

            sampleStacker.resample((float)referenceVelocity,inputSamples,resampledShift,
              sampleInterval,(float)offset,(float)angleLimit);
          
            float[] resampledData=sampleStacker.getSamples();
              
            // measure amplitude of resampledData (based on avg absolute value)

            float weight;

            weight=meanAbsolute(resampledData);

            if(Float.isNaN(weight)) continue; // invalid trace; skip stacking

            // get coordinates for this trace

            X=trace.header().getDouble(columnIndex_X);
            Y=trace.header().getDouble(columnIndex_Y);

            geometry.setWorldLocation(X,Y);

            int inline=geometry.Inline;
            int crossline=geometry.Crossline;

            for(int in=inline-searchRadius; in<=inline+searchRadius; in++)
              for(int xn=crossline-searchRadius; xn<=crossline+searchRadius; xn++)
              {
                // skip cells outside the geometry bounds

                if(in<inlineMin || in>inlineMax) continue;
                if(xn<crosslineMin || xn>crosslineMax) continue;

                weightSums[in-inlineMin][xn-crosslineMin]+=weight;

                float[] stack=stackData[in-inlineMin][xn-crosslineMin];

                for(int i=0; i<stack.length; i++)
                {
                  stack[i]+=resampledData[i];
                }
              }
          }
        } // for(traceNo)
      
      } catch(Exception ex) {ExceptionMonitor.add(ex);}
    }
    // stackTraces()

    //-------------------------------------------------------------------------------------------------
    
    public void resolveOutputDirectory()
    // ensure output directory exists, and store its name in 'outputDirectory'
    {
      try
      {
        String dirName;

        String projectsRoot=AppContext.instance().projectPath();

        dirName=Tools_FileSystem.confirmSubDirectoryExists(projectsRoot,strings[22]);
        outputDirectory=Tools_FileSystem.confirmSubDirectoryExists(dirName,subFolder);
      }
      catch(Exception ex)
      {
        ExceptionMonitor.add(ex);
      }
    }
    // resolveOutputDirectory()

    //-------------------------------------------------------------------------------------------------

    protected void writeOutputFiles()
    // Write contents of 'stackData', 'weightSums' and 'scales' to pre-defined file names in 'outputDirectory'.
    {
      try
      {
        int sampleTotal=2*crosslineCount*inlineCount*sampleCount;
        int scaleTotal=4*crosslineCount*inlineCount*outputColumns;

        ByteBuffer sampleBuffer=ByteBuffer_Shared.buffer(0,sampleTotal);
        ByteBuffer scaleBuffer=ByteBuffer_Shared.buffer(1,scaleTotal);

        sampleBuffer.rewind();
        scaleBuffer.rewind();

        // get largest absolute amplitude for use as scale value

        for(int in=0; in<inlineCount; in++)
        {
          for(int xn=0; xn<crosslineCount; xn++)
          {
            float[] segment=stackData[in][xn];
            float peak=1.0e-30f;

            for(int i=0; i<sampleCount; i++)
              peak=Math.max(peak,Math.abs(segment[i]));

            float trafo=30000.0f/peak;
            float sample;
            short s;

            for(int i=0; i<sampleCount; i++)
            {
              sample=trafo*segment[i];
              s=(short)(sample);  // output NORMALIZED

              sampleBuffer.putShort(s);
            }

            // add normalization and location information to scaleBuffer

            scales[in][xn]=trafo;

            scaleBuffer.putFloat(weightSums[in][xn]);
            scaleBuffer.putFloat(scales[in][xn]);

            for(int col=2; col<outputColumns; col++)
              scaleBuffer.putFloat(-9999.0f);
          }
        }

        String sampleName=outputDirectory+""+strings[1];
        String scaleName=outputDirectory+""+strings[2];

        RandomAccessFile outputFile;

        outputFile=new RandomAccessFile(sampleName,strings[0]);
        outputFile.write(sampleBuffer.array(),0,sampleTotal);
        outputFile.close();

        // write accumulated scales to output file

        outputFile=new RandomAccessFile(scaleName,strings[0]);
        outputFile.write(scaleBuffer.array(),0,scaleTotal);
        outputFile.close();
      }
      catch(Exception ex)
      {
        ExceptionMonitor.add(ex);
      }
    }
    // writeOutputFiles()

    //-------------------------------------------------------------------------------------------------

    @Override
    public boolean execute(IProgressMonitor monitor)
    {
      try
      {
        AppContext AC=AppContext.instance();

        // initialize all output results

        geometry=AC.createGeometry();
        outputGeometry=AC.createGeometry();
  
        sampleCount=(int)(0.5+(maxOffset-minOffset)/binSize);
        sampleStacker.allocate(sampleCount,minOffset,binSize);

        inlineMin=geometry.inlineMin();
        inlineMax=geometry.inlineMax();
        inlineCount=inlineMax-inlineMin+1;

        crosslineMin=geometry.crosslineMin();
        crosslineMax=geometry.crosslineMax();
        crosslineCount=crosslineMax-crosslineMin+1;

        stackData=new float[inlineCount][crosslineCount][sampleCount];
        weightSums=new float[inlineCount][crosslineCount];
        scales=new float[inlineCount][crosslineCount];
    
        for(int in=inlineMin; in<=inlineMax; in++)
          for(int xn=crosslineMin; xn<=crosslineMax; xn++)
          {
            weightSums[in-inlineMin][xn-crosslineMin]=0;

            float[] segment=stackData[in-inlineMin][xn-crosslineMin];

            for(int i=0; i<segment.length; i++)
              segment[i]=0;
          }

        // load trace offset tables
        
        loadOffsetTables();


        // stream in all traces from current data table(s)

        Ensemble inputEnsemble=new Ensemble();
        ITraceTable table=AC.currentDataSet().traceTable();

        long startTraceNo=0;
        int fetchCount=1000;
        table.rowCount();

        while(!this.started && startTraceNo < table.rowCount())
        {
          monitor.setPercentDone(100.0*(double)startTraceNo/table.rowCount());

          inputEnsemble.clearTraces(false);

          System.gc();
          System.gc();

          AC.loadTraces(inputEnsemble,startTraceNo,fetchCount,true);

          stackTraces(inputEnsemble);

          startTraceNo+=fetchCount;
        }

        if(this.started) return(false);

        // create output directory & all result files

        resolveOutputDirectory();
        writeOutputFiles();

        // write current geometry as output

        String fullName=outputDirectory+""+strings[17];

        geometry.save(fullName);

        // also write the output geometry

        fullName=outputDirectory+""+strings[21];

        outputGeometry.save(fullName);

        // create and save parameter set, for this execution

        parameterPath=outputDirectory+""+strings[9];

        parameters2.double_put(strings[20],referenceVelocity);
        parameters2.double_put(strings[14],farOffsetLimit);
        parameters2.double_put(strings[13],nearOffsetLimit);
        parameters2.double_put(strings[8],angleLimit);

        parameters2.double_put(strings[19],minOffset);
        parameters2.double_put(strings[10],maxOffset);
        parameters2.double_put(strings[7],binSize);

        parameters2.int_put(strings[12],searchRadius);
        parameters2.int_put(strings[11],sampleCount);

        parameters2.int_put(strings[18],inlineCount);
        parameters2.int_put(strings[15],crosslineCount);
        parameters2.int_put(strings[16],outputColumns);

        parameters2.save(parameterPath);
      }
      catch(Exception ex)
      {
        ExceptionMonitor.add(ex);
        return(false);
      }

      return(true);
    }
    // execute()
    
    //-------------------------------------------------------------------------------------------------

    private static final String[] strings;

    static
    {
      // decode the string table (XOR with a five-value repeating key)

      String[] encoded=
      {
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        ""
      };

      String[] decoded=new String[encoded.length];

      for(int index=0; index<encoded.length; index++)
      {
        char[] chars=encoded[index].toCharArray();

        for(int i=0; i<chars.length; i++)
        {
          int key;

          switch(i%5)
          {
            case 0:
              key=28;
              break;
            case 1:
              key=116;
              break;
            case 2:
              key=91;
              break;
            case 3:
              key=30;
              break;
            default:
              key=70;
              break;
          }

          chars[i]=(char)(chars[i]^key);
        }

        decoded[index]=new String(chars).intern();
      }

      strings=decoded;
    }

}
