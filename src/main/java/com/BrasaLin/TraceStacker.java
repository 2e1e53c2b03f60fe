/*
 * Builds a stacked trace volume on the survey bin grid and writes it to binary files. accepts
 * drives the whole run: it sizes zeroed per-cell arrays from the bin geometry and time window,
 * optionally loads shift tables, then reads the dataset in batches of 1000 traces. Each batch goes
 * to stackTraces, which runs the worker, applies the table shifts, filters by offset, resamples
 * and adds each trace into every cell around its bin. After all batches, writeBinaryOutput scales
 * each cell to 16-bit samples and writes a sample file and a header file, and the two grids and a
 * parameter tree are saved next to them.
 */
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

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class TraceStacker extends AnalysisTask
{
	
	
	/**
	 * Runs on each batch in stackTraces before shifts and stacking; the ensemble it returns
	 * replaces the batch that was read.
	 */
	public EnsembleWorker_Sequence worker;
	
	
	public String outputFolder;
	
	
	/**
	 * Gates both loadTables and applyShifts; when false, neither shift table is read or applied.
	 */
	public boolean enabled3;  
	public String dataSourceName;
	public String columnName;
	
	
	
	/**
	 * Half the side of the square of cells each trace is added to; 1 gives a 3 by 3 window of 9
	 * cells.
	 */
	public int windowHalfWidth=1;
	/**
	 * Together with minTime and maxTime this sets the output time axis and sampleCount, which
	 * accepts derives and passes to the resampler.
	 */
	public float sampleStep=4f;
	public float minTime=0;
	public float maxTime=1000f;
	public int sampleCount;
	
	public double searchRadius=12000.0;
	public double taperLength=33.0;
	
	/**
	 * Inclusive offset range; traces whose offset header lies outside it are left out of every
	 * stack.
	 */
	public double offsetMin=1200.0;
	public double offsetMax=7000.0;
	
	/**
	 * Floats written per cell in the header file: slot 0 is the amplitude sum, slot 1 the scale,
	 * and any further slots hold -9999.
	 */
	public int headerSlots=5;  
	
	
	public String outputPath;
	
	public BinGeometry inlineGrid;
	/**
	 * Taken from the application context like inlineGrid and saved with the output, but not used
	 * for binning.
	 */
	public BinGeometry shiftGrid;
	
	public int inlineMin;
	public int inlineMax;
	public int inlineCount;
	
	public int crosslineMin;
	public int crosslineMax;
	public int crosslineCount;
	
	/**
	 * Indexed by inline minus inlineMin, crossline minus crosslineMin, then sample; each cell
	 * holds sampleCount summed samples.
	 */
	public float[][][] stacks;
	/**
	 * Per-cell sum of the mean absolute amplitudes of every trace added to that cell.
	 */
	public float[][] amplitudes;
	/**
	 * Filled in writeBinaryOutput with the factor that maps each cell's stack to 16-bit samples.
	 */
	public float[][] scales;
	
	public SignalFilter resampler=new SignalFilter();
	
	
	public Table_Abstract inlineTable=null;
	public HashMap_Integer inlineIndex=null;
	public int inlineColumn=0;
	
	public Table_Abstract crosslineTable=null;
	public HashMap_Integer crosslineIndex=null;
	public int crosslineColumn=0;
	
	
	public ParameterTree parameters2=new ParameterTree();
	public String parameterPath;
	
	
	
	public TraceStacker()
    {
		super();
		
    	try
    	{
    		visible=true;
    		required=false;
    		
    		this.name=strings[10];
    		
    		maxLength=1024;
    	}
    	catch(Exception ex)
    	{
    		ExceptionMonitor.add(ex);
    	}
    }
	
	
	
	protected void loadTables()
	{
		try
		{
			if(!enabled3){return;}
			
			// Both shift tables come from the same named data source and are keyed by the row ids
			// mapped through createMapID.
			DataSource2 columnManager=AppContext.current().database(this.dataSourceName);
			
			
			String inlineQuery=String.format(strings[4],this.columnName);
			
			inlineTable=columnManager.query(strings[3],inlineQuery,Pecos.MaxQueryRowCount);
			
			// The id map turns a header value into a table row, which applyShifts relies on to
			// look up each trace's shift.
			inlineIndex=inlineTable.createMapID();
			inlineColumn=inlineTable.column_indexOfColumn(columnName);
			
			
			
			String crosslineQuery=String.format(strings[5],this.columnName);
			
			crosslineTable=columnManager.query(strings[6],crosslineQuery,Pecos.MaxQueryRowCount);
			
			crosslineIndex=crosslineTable.createMapID();
			crosslineColumn=crosslineTable.column_indexOfColumn(columnName);
			
			
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
    }
	
	
	
	protected void applyShifts(Ensemble ensemble)
	{
		try
		{
			if(!this.enabled3){return;}
			
			// These header indexes are looked up once per ensemble, so every trace is read with
			// the same dictionary entries.
			int inlineHeader=ensemble.dictionary().getEntryIndex(strings[7],strings[8]);
			int crosslineHeader=ensemble.dictionary().getEntryIndex(strings[7],strings[9]);
			
			for(int i=0;i<ensemble.traceCount();i++)
			{
				// The shift is the inline table value plus the crossline table value for the
				// trace; with 2.0 and -0.5 the first sample moves by 1.5.
				float sampleShift=0f;
				
				EnsembleTrace trace=ensemble.trace(i);
				
				int inline=trace.header().getInt(inlineHeader);
				
				int inlineRow=inlineIndex.get(inline);
				
				sampleShift+=inlineTable.getFloat(inlineRow,inlineColumn);
				
				
				
				int crossline=trace.header().getInt(crosslineHeader);
				
				int crosslineRow=crosslineIndex.get(crossline);
				
				sampleShift+=crosslineTable.getFloat(crosslineRow,crosslineColumn);
				
				
				
				// Only the first-sample coordinate changes; stackTraces reads it back through
				// getFirstSampleCoord_WithShifts, so this must run before resampling.
				trace.data().addShiftToFirstSampleCoord(sampleShift);
			}
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	
	
	
	/**
	 * Returns the mean of absolute values; for an empty array the float division 0/0 gives NaN
	 * rather than throwing, which stackTraces then skips.
	 */
	public float meanAbsolute(float[] array)
	{
		try
		{
			float sum=0f;
			
			for(int i=0;i<array.length;i++)
			{
				sum+=Math.abs(array[i]);
			}
			
			return sum/array.length;
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
			
			return 0f;
		}
	}
	
	
	
	protected void stackTraces(Ensemble ensemble)
	{
		try
		{
			// Batches with no usable traces are skipped before the worker runs.
			if(ensemble.traceCount_Okay()<1){return;}
			
			ensemble=worker.work(ensemble);
			
			
			applyShifts(ensemble);
			
			
			int xSourceHeader=ensemble.dictionary().getEntryIndex(strings[7],strings[12]);
			int ySourceHeader=ensemble.dictionary().getEntryIndex(strings[7],strings[14]);
			int offsetHeader=ensemble.dictionary().getEntryIndex(strings[7],strings[13]);
			ensemble.dictionary().getEntryIndex(strings[7],strings[11]);
			
			
			
			// Reused as the copy target across traces and replaced only when a trace's length
			// differs, so equal-length traces share one array.
			float[] sourceTrace=new float[10];
			
			
			for(int i=0;i<ensemble.traceCount();i++)
			{
				EnsembleTrace trace=ensemble.trace(i);
				
				
				
				double offset=trace.header().getDouble(offsetHeader);
				
				
				// The check is written as a negation so that a NaN offset, which fails both
				// comparisons, is also skipped.
				if(!(offset>=offsetMin && offset<=offsetMax)){continue;}
				
				
				if(!trace.traceOkay() || !trace.hasData()){continue;}
				
				
				if(sourceTrace.length!=trace.data().length()) {sourceTrace=new float[trace.data().length()];}
				
				trace.data().copyToArray(sourceTrace);
				
				
				float firstTime=trace.data().getFirstSampleCoord_WithShifts();
				// This local shadows the sampleStep field: it is the input trace's interval, while
				// the field sets the output grid given to the resampler.
				float sampleStep=trace.data().getSampleInterval();
				
				
				// The resampler was sized in accepts to sampleCount samples from minTime at the
				// field step, so its output lines up with every cell's stack array.
				resampler.apply((float)searchRadius,sourceTrace,firstTime,sampleStep,(float)offset,(float)taperLength);
				
				float[] resampledTrace=resampler.output();
				
				
				float amplitude=meanAbsolute(resampledTrace);
				
				
				// A NaN mean would poison every cell it touches, so such traces are dropped before
				// any cell is updated.
				if(Float.isNaN(amplitude)){continue;}
				
				
				double x=trace.header().getDouble(xSourceHeader);
				double y=trace.header().getDouble(ySourceHeader);
				
				// Setting the world location updates the grid's Inline and Crossline fields, which
				// are read straight after.
				inlineGrid.setWorldLocation(x,y);
				
				int inline=inlineGrid.Inline;
				int crossline=inlineGrid.Crossline;
				
				// add the trace to every grid cell in the window around its cell
				for(int il=inline-windowHalfWidth;il<=inline+windowHalfWidth;il++)
				{
					for(int cl=crossline-windowHalfWidth;cl<=crossline+windowHalfWidth;cl++)
					{
						// Window cells that fall off the survey edge are skipped, so a trace in a
						// corner bin with half width 1 reaches only 4 cells.
						if(il<inlineMin || il>inlineMax || cl<crosslineMin || cl>crosslineMax){continue;}
						
						amplitudes[il-inlineMin][cl-crosslineMin]+=amplitude;
						
						// The loop runs over the cell's length, which equals sampleCount, so the
						// resampled trace must be at least that long.
						for(int j=0;j<stacks[il-inlineMin][cl-crosslineMin].length;j++)
						{
							stacks[il-inlineMin][cl-crosslineMin][j]+=resampledTrace[j];
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
    }  
	
	
	
	public void resolveOutputFolder()
	{
		try
		{
			AppContext appContext=AppContext.getInstance();
			
			String path=appContext.projectPath();
			
			// Each step makes sure the subfolder exists under the previous path, so outputPath
			// ends up two levels below the project path.
			path=Tools_FileSystem.confirmSubDirectoryExists(path,strings[30]);  
			path=Tools_FileSystem.confirmSubDirectoryExists(path,this.outputFolder);
			
			outputPath=path;
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	
	
	
	protected void writeBinaryOutput()
	{
		try
		{
			String path;
			RandomAccessFile file;
			
			// Each sample is stored as a 2-byte short and each header slot as a 4-byte float; for
			// example 100 by 200 cells of 250 samples gives 10,000,000 sample bytes.
			int sampleByteCount=2*inlineCount*crosslineCount*sampleCount;  
			int headerByteCount=4*inlineCount*crosslineCount*headerSlots;
			
			// Both buffers come from a shared pool by slot number and are rewound so writing
			// starts at position 0 whatever they held before.
			ByteBuffer sampleBuffer=ByteBuffer_Shared.buffer(0,sampleByteCount);
			ByteBuffer headerBuffer=ByteBuffer_Shared.buffer(1,headerByteCount);
			
			sampleBuffer.rewind();
			headerBuffer.rewind();
			
			
			// Cells are written inline-major, crossline-minor, with the header file in the same
			// order so record k in each file refers to one cell.
			for(int il=0;il<inlineCount;il++)
			{
				for(int cl=0;cl<crosslineCount;cl++)
				{
					float[] stack=stacks[il][cl];
					
					
					// Starting the peak at 1e-30 keeps the division below finite when a cell's
					// stack is all zeros.
					float max=1e-30f;
					
					
					for(int i=0;i<sampleCount;i++)
					{
						max=Math.max(max,Math.abs(stack[i]));
					}
					
					// scale the stack to the 16-bit sample range
					float scale=30000f/max;
					
					
					
					for(int i=0;i<sampleCount;i++)
					{
						// The cast truncates toward zero, so values keep their sign and no scaled
						// sample exceeds 30000 in magnitude.
						short s=(short)(scale*stack[i]);
						
						sampleBuffer.putShort(s);
					}
					
					
					// Storing the scale lets readers divide a short by it to recover the stacked
					// value.
					scales[il][cl]=scale;
					
					headerBuffer.putFloat(amplitudes[il][cl]);
					headerBuffer.putFloat(scales[il][cl]);
					
					for(int i=2;i<headerSlots;i++)
					{
						headerBuffer.putFloat(-9999f);
					}
				}
			}
			
			
			// The sample file and header file are written separately, each with its own byte
			// count, and each file is closed before the next is opened.
			path=this.outputPath+""+strings[0];   
			file=new RandomAccessFile(path,strings[1]);
			file.write(sampleBuffer.array(),0,sampleByteCount);
			file.close();
			
			
			path=this.outputPath+""+strings[2];  
			file=new RandomAccessFile(path,strings[1]);
			file.write(headerBuffer.array(),0,headerByteCount);
			file.close();
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	
	
	
	@Override
	public boolean accepts(ItemContext progressListener)
	{
		try
		{
			AppContext appContext=AppContext.getInstance();
			
			
			inlineGrid=appContext.binGeometry();
			shiftGrid=appContext.binGeometry();
			
			// Adding 0.5 before the cast rounds to the nearest count: with 0 to 1000 at step 4
			// this gives 250.5, truncated to 250 samples.
			sampleCount=(int)(0.5+(maxTime-minTime)/sampleStep);
			
			resampler.allocate(sampleCount,minTime,sampleStep);
			
			
			inlineMin=inlineGrid.inlineMin();
			inlineMax=inlineGrid.inlineMax();
			// Counts are inclusive of both ends, so an inline range of 10 to 19 gives 10 rows.
			inlineCount=inlineMax-inlineMin+1;
			
			crosslineMin=inlineGrid.crosslineMin();
			crosslineMax=inlineGrid.crosslineMax();
			crosslineCount=crosslineMax-crosslineMin+1;
			
			stacks=new float[inlineCount][crosslineCount][sampleCount];
			
			amplitudes=new float[inlineCount][crosslineCount];
			
			scales=new float[inlineCount][crosslineCount];
			
			// The loops walk survey numbers and subtract the minimums, so array indexes always run
			// from 0 to count minus 1.
			for(int il=inlineMin;il<=inlineMax;il++)
			{
				for(int cl=crosslineMin;cl<=crosslineMax;cl++)
				{
					amplitudes[il-inlineMin][cl-crosslineMin]=0f;
					
					float[] t=stacks[il-inlineMin][cl-crosslineMin];
					
					for(int i=0;i<sampleCount;i++)
					{
						t[i]=0f;
					}
				}
			}
			
			
			// Tables must be loaded before the batch loop, since applyShifts reads them for every
			// trace.
			loadTables();
			
			
			Ensemble ensemble=new Ensemble();
			
			int batchSize=1000;
			
			ITraceTable traceTable=appContext.dataset().traceTable();
			
			traceTable.rowCount();
			
			// The loop also stops when modified is set, and then no output is written; with 2500
			// rows the batches start at 0, 1000 and 2000, reporting 0, 40 and 80 percent.
			for(long traceIndex=0;!modified && traceIndex<traceTable.rowCount();traceIndex+=batchSize)
			{
				progressListener.setProgress(100.0*traceIndex/traceTable.rowCount());
				
				
				// Traces from the previous batch are cleared so each read fills the same ensemble
				// afresh.
				ensemble.clearTraces(false);
				
				System.gc();
				System.gc();
				
				
				appContext.readTraces(ensemble,traceIndex,batchSize,true);
				
				
				stackTraces(ensemble);
			}
			
			
			// An interrupted run returns false without creating the output folder or writing any
			// file.
			if(modified){return false;}
			
			
			// The folder must be resolved before any write, since every output path is built from
			// outputPath.
			resolveOutputFolder();
			
			
			writeBinaryOutput();
			
			
			
			String path=this.outputPath+""+strings[28];  
			this.inlineGrid.save(path);
			
			
			path=this.outputPath+""+strings[16];  
			this.shiftGrid.save(path);
			
			
			
			// The saved parameters record the window, offset range, time axis and grid sizes,
			// which a reader needs to interpret the two binary files.
			this.parameterPath=this.outputPath+""+strings[25]; 
			
			parameters2.double_put(strings[22],this.searchRadius);
			parameters2.double_put(strings[23],this.offsetMax);
			parameters2.double_put(strings[19],this.offsetMin);
			parameters2.double_put(strings[29],this.taperLength);
			parameters2.double_put(strings[18],this.minTime);
			parameters2.double_put(strings[17],this.maxTime);
			parameters2.double_put(strings[15],this.sampleStep);
			parameters2.int_put(strings[24],this.windowHalfWidth);
			parameters2.int_put(strings[27],this.sampleCount);
			parameters2.int_put(strings[26],this.inlineCount);
			parameters2.int_put(strings[21],this.crosslineCount);
			parameters2.int_put(strings[20],this.headerSlots);
			
			parameters2.save(this.parameterPath);
			
			
			// Reaching here means the scan ended and all writes ran; any exception along the way
			// is recorded and gives false instead.
			return true;
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
			
			return false;
		}
	}
	
	
	
	/**
	 * Filled once by the static block below and read by index everywhere else for query text,
	 * header names, file names and parameter keys.
	 */
	private static final String[] strings=new String[31];
   	
   	// decodes the string table
   	static
    {
    	String obFuscator="";
    	
    	int currentStringIndex=0;
    	int obFuscatorIndex=-1;
    	char[] currentStringCharArray;
    	int currentStringCharArrayLength;
    	char tempChar;
    	decode:
    	while(true)
    	{
    		currentStringCharArray=obFuscator.toCharArray();
    		currentStringCharArrayLength=currentStringCharArray.length;
    		
    		for(int characterIndex=0;characterIndex<currentStringCharArrayLength;characterIndex++)
    		{
    			tempChar=currentStringCharArray[characterIndex];
    			
    			// Each character is XORed with one of five key values chosen by its position
    			// modulo 5, so positions 0, 5, 10 use the first value and so on.
    			tempChar^=((characterIndex % 5)==0)? 0x54 : (((characterIndex % 5)==1)? 0x69 : (((characterIndex % 5)==2)? 0x36 : (((characterIndex % 5)==3)? 0x14 : 0x2f)));
    			
    			currentStringCharArray[characterIndex]=tempChar;
    		}
    		
    		// The state starts at -1, so the default case runs first and stores entry 0; each case
    		// k then stores entry k+1 and advances, until case 29 stores entry 30 and leaves the
    		// loop, filling all 31 entries.
    		switch(obFuscatorIndex)
    		{
    			case 0:
    		    	strings[currentStringIndex]=new String(currentStringCharArray).intern();
    		    	obFuscator="";
    		    	currentStringIndex=2;
    		    	obFuscatorIndex=1;
    		    	break;
    			case 1:
    		    	strings[currentStringIndex]=new String(currentStringCharArray).intern();
    		    	obFuscator="";
    		    	currentStringIndex=3;
    		    	obFuscatorIndex=2;
    		    	break;
    			case 2:
    		    	strings[currentStringIndex]=new String(currentStringCharArray).intern();
    		    	obFuscator="";
    		    	currentStringIndex=4;
    		    	obFuscatorIndex=3;
    		    	break;
    			case 3:
    		    	strings[currentStringIndex]=new String(currentStringCharArray).intern();
    		    	obFuscator="";
    		    	currentStringIndex=5;
    		    	obFuscatorIndex=4;
    		    	break;
    			case 4:
    		    	strings[currentStringIndex]=new String(currentStringCharArray).intern();
    		    	obFuscator="";
    		    	currentStringIndex=6;
    		    	obFuscatorIndex=5;
    		    	break;
    			case 5:
    		    	strings[currentStringIndex]=new String(currentStringCharArray).intern();
    		    	obFuscator="";
    		    	currentStringIndex=7;
    		    	obFuscatorIndex=6;
    		    	break;
    			case 6:
    		    	strings[currentStringIndex]=new String(currentStringCharArray).intern();
    		    	obFuscator="";
    		    	currentStringIndex=8;
    		    	obFuscatorIndex=7;
    		    	break;
    			case 7:
    		    	strings[currentStringIndex]=new String(currentStringCharArray).intern();
    		    	obFuscator="";
    		    	currentStringIndex=9;
    		    	obFuscatorIndex=8;
    		    	break;
    			case 8:
    		    	strings[currentStringIndex]=new String(currentStringCharArray).intern();
    		    	obFuscator="";
    		    	currentStringIndex=10;
    		    	obFuscatorIndex=9;
    		    	break;
    			case 9:
    		    	strings[currentStringIndex]=new String(currentStringCharArray).intern();
    		    	obFuscator="";
    		    	currentStringIndex=11;
    		    	obFuscatorIndex=10;
    		    	break;
    			case 10:
    		    	strings[currentStringIndex]=new String(currentStringCharArray).intern();
    		    	obFuscator="";
    		    	currentStringIndex=12;
    		    	obFuscatorIndex=11;
    		    	break;
    			case 11:
    		    	strings[currentStringIndex]=new String(currentStringCharArray).intern();
    		    	obFuscator="";
    		    	currentStringIndex=13;
    		    	obFuscatorIndex=12;
    		    	break;
    			case 12:
    		    	strings[currentStringIndex]=new String(currentStringCharArray).intern();
    		    	obFuscator="";
    		    	currentStringIndex=14;
    		    	obFuscatorIndex=13;
    		    	break;
    			case 13:
    		    	strings[currentStringIndex]=new String(currentStringCharArray).intern();
    		    	obFuscator="";
    		    	currentStringIndex=15;
    		    	obFuscatorIndex=14;
    		    	break;
    			case 14:
    		    	strings[currentStringIndex]=new String(currentStringCharArray).intern();
    		    	obFuscator="";
    		    	currentStringIndex=16;
    		    	obFuscatorIndex=15;
    		    	break;
    			case 15:
    		    	strings[currentStringIndex]=new String(currentStringCharArray).intern();
    		    	obFuscator="";
    		    	currentStringIndex=17;
    		    	obFuscatorIndex=16;
    		    	break;
    			case 16:
    		    	strings[currentStringIndex]=new String(currentStringCharArray).intern();
    		    	obFuscator="";
    		    	currentStringIndex=18;
    		    	obFuscatorIndex=17;
    		    	break;
    			case 17:
    		    	strings[currentStringIndex]=new String(currentStringCharArray).intern();
    		    	obFuscator="";
    		    	currentStringIndex=19;
    		    	obFuscatorIndex=18;
    		    	break;
    			case 18:
    		    	strings[currentStringIndex]=new String(currentStringCharArray).intern();
    		    	obFuscator="";
    		    	currentStringIndex=20;
    		    	obFuscatorIndex=19;
    		    	break;
    			case 19:
    		    	strings[currentStringIndex]=new String(currentStringCharArray).intern();
    		    	obFuscator="";
    		    	currentStringIndex=21;
    		    	obFuscatorIndex=20;
    		    	break;
    			case 20:
    		    	strings[currentStringIndex]=new String(currentStringCharArray).intern();
    		    	obFuscator="";
    		    	currentStringIndex=22;
    		    	obFuscatorIndex=21;
    		    	break;
    			case 21:
    		    	strings[currentStringIndex]=new String(currentStringCharArray).intern();
    		    	obFuscator="";
    		    	currentStringIndex=23;
    		    	obFuscatorIndex=22;
    		    	break;
    			case 22:
    		    	strings[currentStringIndex]=new String(currentStringCharArray).intern();
    		    	obFuscator="";
    		    	currentStringIndex=24;
    		    	obFuscatorIndex=23;
    		    	break;
    			case 23:
    		    	strings[currentStringIndex]=new String(currentStringCharArray).intern();
    		    	obFuscator="";
    		    	currentStringIndex=25;
    		    	obFuscatorIndex=24;
    		    	break;
    			case 24:
    		    	strings[currentStringIndex]=new String(currentStringCharArray).intern();
    		    	obFuscator="";
    		    	currentStringIndex=26;
    		    	obFuscatorIndex=25;
    		    	break;
    			case 25:
    		    	strings[currentStringIndex]=new String(currentStringCharArray).intern();
    		    	obFuscator="";
    		    	currentStringIndex=27;
    		    	obFuscatorIndex=26;
    		    	break;
    			case 26:
    		    	strings[currentStringIndex]=new String(currentStringCharArray).intern();
    		    	obFuscator="";
    		    	currentStringIndex=28;
    		    	obFuscatorIndex=27;
    		    	break;
    			case 27:
    		    	strings[currentStringIndex]=new String(currentStringCharArray).intern();
    		    	obFuscator="";
    		    	currentStringIndex=29;
    		    	obFuscatorIndex=28;
    		    	break;
    			case 28:
    		    	strings[currentStringIndex]=new String(currentStringCharArray).intern();
    		    	obFuscator="";
    		    	currentStringIndex=30;
    		    	obFuscatorIndex=29;
    		    	break;
    			case 29:
    		    	strings[currentStringIndex]=new String(currentStringCharArray).intern();
    		    	break decode;
    			default:
    		    	strings[currentStringIndex]=new String(currentStringCharArray).intern();
    		    	obFuscator="";
    		    	currentStringIndex=1;
    		    	obFuscatorIndex=0;
    		    	break;
    		}
    	}
    }
}
