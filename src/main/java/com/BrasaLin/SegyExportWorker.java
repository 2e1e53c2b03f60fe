/*
 * Builds two SEG-Y style files from the project's input traces. execute reads the trace table in
 * pages and runs each page through the worker sequence. It sums interpolated traces per
 * inline/crossline cell in an integer-keyed map and tracks the inline and crossline extent. It
 * then writes a text header and a binary header to both files. For every cell in the rectangle
 * spanned by that extent it writes one trace header and its samples: a synthetic wavelet to the
 * first file and the profile sampled at the cell's world position to the second. Exceptions go to
 * ExceptionMonitor and are not rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Seismic.CubicTraceInterpolator;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Math.Grid3D_Conversion;
import com.SoldeBex.Seismic.Segy.Segy_FileHeader;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_ByteArray;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Random;

public class SegyExportWorker extends AbstractWorkerAction
{
	/**
	 * Built in the constructor and applied to every page of traces that execute reads.
	 */
	public EnsembleWorker_Sequence sequenceWorker;

	public int pageSize;
	public String subDirectory;
	public String label;
	
	public float sampleInterval;
		
	public float minimumValue;
	public float maximumValue;
	
	public double startOffset;
	
	public double velocityStart;
	public double velocityEnd;
	
	public int minimumFold;
	
	/**
	 * Set by setupOutputDirectory.
	 */
	public String outputDirectory;
	
	public ParameterTree parameters4 = new ParameterTree();
	public String outputFileName;
	
	/**
	 * Filled once by the static block below; the rest of the class reads entries only by index.
	 */
	private static final String[] STRINGS;
	
	//String table, each entry XOR-decoded with a five-value key
	static
	{
		String[] encoded = new String[] {
			"", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", ""
		};
		STRINGS = new String[encoded.length];
		// Each character is XORed with a key chosen by its position modulo 5, so applying the same
		// loop again restores the input.
		for(int k=0; k<encoded.length; k++)
		{
			char[] chars = encoded[k].toCharArray();
			for(int c=0; c<chars.length; c++)
			{
				int key;
				switch(c % 5)
				{
					case 0: key = 11; break;
					case 1: key = 69; break;
					case 2: key = 106; break;
					case 3: key = 47; break;
					default: key = 109; break;
				}
				chars[c] = (char)(chars[c] ^ key);
			}
			// Interning makes equal decoded entries share a single instance.
			STRINGS[k] = new String(chars).intern();
		}
	}
	
	/**
	 * Default Constructor
	 */
	public SegyExportWorker()
	{
		super();
		
		try
		{
			pageSize=1;
			sampleInterval=4.0f;
			minimumValue=0.0f;
			maximumValue=1000.0f;
			startOffset=33;
			velocityStart=1200.0;
			velocityEnd=7000.0;
			minimumFold=5;
			
			this.isLocked=true;
			this.taskName = STRINGS[22];
			this.isHidden=false;
			this.bufferSize=1024;
			
			// The three steps are added in this order: sort, then RMS, then amplitude.
			this.sequenceWorker = new EnsembleWorker_Sequence(EnsembleWorker_Sequence.SequenceType.Interactive);
			this.sequenceWorker.add(new EnsembleSortStep());
			this.sequenceWorker.add(new RmsWorker());
			this.sequenceWorker.add(new AmplitudeStep());
		}
		catch(Exception e) {ExceptionMonitor.add(e);}
	}
		
	public void setupOutputDirectory()
	{
		try
		{
			AppContext appContext = AppContext.current();
			// The first call's returned path becomes the parent for subDirectory, so
			// outputDirectory ends up two levels below the project path.
			String baseDirectoryPath = Tools_FileSystem.confirmSubDirectoryExists(appContext.projectPath(), STRINGS[0]);
			this.outputDirectory = Tools_FileSystem.confirmSubDirectoryExists(baseDirectoryPath, subDirectory);
		}
		catch(Exception e) {ExceptionMonitor.add(e);}
	}
	
	//Main execution method
	@Override
	public boolean execute(IProgressMonitor pm)
	{
		// The flag is read once, before the loop, so later changes to ExceptionMonitor.a do not
		// affect this run.
		boolean lr=ExceptionMonitor.a != 0;
		try
		{
			//Setup operation
			AppContext appContext = AppContext.current();

			ITraceTable inputTraceTable = appContext.inputData().traceTable(); 
			inputTraceTable.rowCount();
			ProfileList smg = AppContext.current().profileList();
			// Only the first profile id is used; an empty list throws, the catch block records it,
			// and execute returns false.
			String smgNameSearch = smg.getIds().get(0);
			ProfileSource smgn =smg.getById(smgNameSearch);
			Grid3D_Conversion conversion = appContext.gridConversion();
			BinGeometry constants = appContext.binGeometry();
			
			// Sentinels. If no trace is read, iMin stays above iMax, so the output loops write no
			// traces, only the two file headers.
			int iMin = Integer.MAX_VALUE;
			int iMax = Integer.MIN_VALUE;
			int xMin = Integer.MAX_VALUE;
			int xMax = Integer.MIN_VALUE;
			
			double ib = constants.inlineBinSize();
			double xb = constants.crosslineBinSize();
			
			long n1=0;
			// n2 is the page size in rows and ns the samples per output trace. With t = 4.0, each
			// trace spans 600 * 4 = 2400 units of t.
			int c, i, n2=10000, ns=600, i2, x2;
			double t = 4.0;
			int m=0;
			
			float[] samp = new float[ns];
			smgn.setSampling(0.f, (float)t, ns);
			
			HashMap_Integers ph = new HashMap_Integers();
						
			//Process Ensemble Worker
			Ensemble e = new Ensemble();
			CubicTraceInterpolator cti = new CubicTraceInterpolator();
			while(!this.cancelled)
			{
				long rowCount = inputTraceTable.rowCount();
				//With the flag set, stop at once; true unless the offset equals the row count
				if(lr)
					return n1 != rowCount;
				// n1 grows by a whole page each pass and may pass rowCount, so the test is >=
				// rather than ==.
				if(n1 >= rowCount)
					break;
				
				// For example, n1 = 20000 of 50000 rows gives 40 percent.
				pm.setPercentDone(100.0 * n1 / inputTraceTable.rowCount());
				
				e.clearTraces(false);
				System.gc();
				System.gc();
				appContext.readTraces(e, n1, n2, true);
				
				Ensemble x = this.sequenceWorker.work(e);
				// Both header indices are looked up in the dictionary of the ensemble the sequence
				// returns, once per page.
				int j0 = x.dictionary().getEntryIndex(STRINGS[11], STRINGS[4]);
				int j1 = x.dictionary().getEntryIndex(STRINGS[11], STRINGS[9]);
				
				i=0;
				while(i<(x.traceCount()))
				{
					EnsembleTrace u = x.trace(i); 
					i2 = u.header().getInt(j0);
					x2 = u.header().getInt(j1);
					
					iMax=Math.max(iMax, i2);
					iMin=Math.min(iMin, i2);
					xMax=Math.max(xMax, x2);
					xMin=Math.min(xMin, x2);
					
					// The first trace seen for a cell creates its accumulator; every later trace
					// for that cell adds to the same one.
					if(!ph.containsKey(i2, x2))
					{
						TraceAccumulator ta = new TraceAccumulator(this, ns);
						ph.put(ta, i2, x2);
					}
					
					TraceAccumulator ta2 = (TraceAccumulator)ph.get(i2, x2);
					
					// samp is shared and is overwritten by each interpolation before it is added
					// into the sums.
					cti.prepareInput(u);
					cti.interpolate(samp, 0.0f, (float)t);
					
					c=0;
					while(c<(ns))
					{
						ta2.sums[c] += samp[c];
						c++;
					}
					ta2.count++;
					i++;
				}
				
				n1+=n2;
			}
			
			// After a cancel, no file is opened.
			if(this.cancelled)
				return lr;
				
			String p = appContext.currentProjectName();
			// Both output names are a prefix, the project name and a common suffix; only the
			// prefix differs.
			String sn = STRINGS[1] + p + STRINGS[8];
			RandomAccessFile raf = new RandomAccessFile(sn, STRINGS[5]);
			
			sn = STRINGS[13] + p + STRINGS[8]; 
			RandomAccessFile raf2 = new RandomAccessFile(sn, STRINGS[5]);
			
			ByteOrder bo = ByteOrder.BIG_ENDIAN;
			
			// 32 is the ASCII space, so any unfilled part of the 3200-byte text header stays
			// blank.
			byte[] h = new byte[3200];
			c=0;
			while(c<h.length) //Init all bytes to spaces
			{
				h[c] = 32;
				c++;
			}
			
			// The strings are copied at 80-byte steps, 0 to 880. A string over 80 bytes runs into
			// the next slot.
			String s = STRINGS[18]; 
			c=0;
			while(c<s.getBytes().length)
			{
				h[c]=s.getBytes()[c];
				c++;
			}
			
			s = STRINGS[6]; 
			c=0;
			while(c<s.getBytes().length)
			{
				h[80+c]=s.getBytes()[c];
				c++;
			}
			
			s = STRINGS[2]; 
			c=0;
			while(c<s.getBytes().length)
			{
				h[160+c]=s.getBytes()[c];
				c++;
			}
			
			s = STRINGS[3]; 
			c=0;
			while(c<s.getBytes().length)
			{
				h[240+c]=s.getBytes()[c];
				c++;
			}
			
			s = STRINGS[12]; 
			c=0;
			while(c<s.getBytes().length)
			{
				h[320+c]=s.getBytes()[c];
				c++;
			}
			
			s = STRINGS[20]; 
			c=0;
			while(c<s.getBytes().length)
			{
				h[400+c]=s.getBytes()[c];
				c++;
			}
			
			s = STRINGS[14]; 
			c=0;
			while(c<s.getBytes().length)
			{
				h[480+c]=s.getBytes()[c];
				c++;
			}
			
			s = STRINGS[10]; 
			c=0;
			while(c<s.getBytes().length)
			{
				h[560+c]=s.getBytes()[c];
				c++;
			}
			
			s = STRINGS[17]; 
			c=0;
			while(c<s.getBytes().length)
			{
				h[640+c]=s.getBytes()[c];
				c++;
			}
			
			s = STRINGS[7];
			c=0;
			while(c<s.getBytes().length)
			{
				h[720+c]=s.getBytes()[c];
				c++;
			}
			
			s = STRINGS[21]; 
			c=0;
			while(c<s.getBytes().length)
			{
				h[800+c]=s.getBytes()[c];
				c++;
			}
			
			s = STRINGS[19]; 
			c=0;
			while(c<s.getBytes().length)
			{
				h[880+c]=s.getBytes()[c];
				c++;
			}
			
			// new String(h) decodes with the platform charset; getBytes then re-encodes with the
			// charset named by the table entry.
			byte[] bb = new String(h).getBytes(STRINGS[15]);
			raf.write(bb, 0, bb.length);
			raf2.write(bb, 0, bb.length);
			
			// A new buffer is zero-filled, so every binary header field not set below stays zero.
			ByteBuffer bb2 = ByteBuffer.allocate(400);
			bb2.order(bo);
			
			bb2.putInt(Segy_FileHeader.Entry.JobID.ByteOffset, 1000);
			bb2.putInt(Segy_FileHeader.Entry.LineNumber.ByteOffset, 1000);
			bb2.putInt(Segy_FileHeader.Entry.ReelNumber.ByteOffset, 1000);
			bb2.putShort(Segy_FileHeader.Entry.EnsembleTraceCount.ByteOffset, (short)0);
			bb2.putShort(Segy_FileHeader.Entry.TracesPerEnsembleExpected.ByteOffset, (short)0);
			bb2.putShort(Segy_FileHeader.Entry.EnsembleTraceCountAuxiliary.ByteOffset, (short)0);
			// For example, 0.5 + 1000 * 4.0 = 4000.5, which truncates to 4000 microseconds.
			bb2.putShort(Segy_FileHeader.Entry.SampleIntervalMicro.ByteOffset, (short)(0.5+1000.0*t));
			bb2.putShort(Segy_FileHeader.Entry.SampleIntervalMicroOriginal.ByteOffset, (short)(0.5+1000.0*t));
			bb2.putShort(Segy_FileHeader.Entry.SamplesPerTrace.ByteOffset, (short)ns);
			bb2.putShort(Segy_FileHeader.Entry.SamplesPerTraceOriginal.ByteOffset, (short)ns);
			// SEG-Y format code 1 is IBM floating point, which matches the convertFloatToIBM calls
			// below.
			bb2.putShort(Segy_FileHeader.Entry.FormatCode.ByteOffset, (short)1);
			bb2.putShort(Segy_FileHeader.Entry.Units.ByteOffset, (short)1);
			
			raf.write(bb2.array(), 0, 400);
			raf2.write(bb2.array(), 0, 400);
			
			// One 240-byte buffer is reused for every trace. Each trace writes the same offsets,
			// so no value carries over from a previous cell.
			bb2 = ByteBuffer.allocate(240);
			bb2.order(bo);
			
			// IBM floats take four bytes, so 600 samples need 2400 bytes.
			byte[] sss = new byte[4*ns];
				
			Random rr = new Random();
			// Integer division, e.g. iMin 100 and iMax 301 give 200.
			int i22 = (iMax+iMin)/2;
			int xx = (xMax+xMin)/2;
			for(i=iMin; i<=iMax; i++)
			{				
				for(x2=xMin; x2<=xMax; x2++)
				{
					conversion.setInlineCrossline(i, x2);
					float[] gridSamples = smgn.profileAt(conversion.WorldX, conversion.WorldY);
					// Distance from the first inline, e.g. ib 25 and i - iMin = 3 give 75. The +
					// 0.5 below rounds non-negative values to the nearest integer.
					double dInl = ib*(double)(i-iMin);
					double dCrl = xb*(double)(x2-xMin);
					
					int inl = (int)(0.5+dInl);
					int crl = (int)(0.5+dCrl);
					
					for(c=0; c<ns; c++)
						samp[c] = 0.0f;
					
					m=0;
					
					// A cell that received no trace keeps zero samples and m = 0.
					if(ph.containsKey(i, x2))
					{
						TraceAccumulator te = (TraceAccumulator)ph.get(i, x2);
						m = te.count;
						
						for(c=0; c<ns; c++)
							samp[c] = te.sums[c];
					}
					
					//Dump the grid samples at the centre of the survey
					if(i==i22 && x2==xx)
					{
						for(c=0; c<ns; c++)
							System.out.println(STRINGS[16] + gridSamples[c]);
					}
					
					//Fold written to every trace is fixed
					m=10;
					
					//Replace the stacked samples with a Ricker wavelet plus noise
					double sigma = 0.010;
					c = 0;
					double x;
					
					// The peak sits at sample ns/4 = 150, where the value is -100. Each step away
					// adds 0.004 to x, and at x = sigma the first factor is zero.
					int c2 = ns / 4;
					while(c<ns)
					{
						int xy = Math.abs(c-c2);
						
						x=0.004*(double)xy;
						samp[c] = -100.0f * (float)((1.0-x*x/(sigma*sigma))*Math.exp(-x*x/(2.0*sigma*sigma)));
						// nextDouble lies in [0, 1), so the added noise lies in (-0.5, 0.5].
						samp[c] += (float)(0.5 - rr.nextDouble());
						
						c++;
					}
						
					// Offsets are zero-based. Bytes 112 to 132 carry the cell index and the
					// survey's inline and crossline extent.
					bb2.putShort(28, (short)1);
					bb2.putInt(100, m);
					bb2.putInt(104, inl);
					bb2.putInt(108, crl);
					
					bb2.putInt(112, i);
					bb2.putInt(116, x2);
					bb2.putInt(120, iMin);
					bb2.putInt(124, xMin);
					bb2.putInt(128, iMax);
					bb2.putInt(132, xMax);
					
					// Bin size in hundredths, rounded, e.g. 12.5 gives 1250.
					bb2.putInt(136, (int)(0.5+100.0*conversion.inlineBinSize()));
					bb2.putInt(140, (int)(0.5+100.0*conversion.crosslineBinSize()));
					
					raf.write(bb2.array(), 0, 240);
					raf2.write(bb2.array(), 0, 240);
					
					// sss is reused. Each conversion is written before the next one overwrites it,
					// and gridSamples must hold at least ns values.
					Tools_ByteArray.convertFloatToIBM(sss, samp, ns);
					raf.write(sss);
					
					Tools_ByteArray.convertFloatToIBM(sss, gridSamples, ns);
					raf2.write(sss);
				}
			}
			
			raf.close();
			raf2.close();
			
			// Returns true only after both files are fully written and closed.
			return true;
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			return false;
		}
	}
}
