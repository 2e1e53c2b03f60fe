/*
 * Builds two SEG-Y files from the project's trace data on an inline/crossline grid. execute first
 * reads the trace table in batches of 10000 and runs each batch through the processing sequence
 * set up in the constructor. Each trace is resampled to 600 samples at 4 ms and summed into a
 * per-bin buffer, while the inline and crossline range is tracked. Both files then get the same
 * 3200-byte text header and 400-byte binary header. For each bin in that range a shared 240-byte
 * trace header is written, then IBM-float samples: generated samples to the first file and the
 * reference profile at the bin's world position to the second. Errors go to ExceptionMonitor
 * instead of being thrown.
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
import com.SoldeBex.Seismic.Segy.Segy_FileHeader.Entry;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_ByteArray;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Random;

/**
 * A WorkTask that builds its processing sequence once in the constructor; execute reuses it on
 * every batch.
 */
public class SegyCubeExporter extends WorkTask
{
	/**
	 * Applied to each loaded batch in execute; its steps run in the order they are added in the
	 * constructor.
	 */
	public EnsembleWorker_Sequence ensembleWorker_Sequence;
	public String outputSubDirectory, title;
	public int priority = 1;
	public float sampleInterval = 4, startTime = 0, maxValue = 1000; 
	public double velocityMin = 33, velocityMax = 1200, depthLimit = 7000;
	public int retryCount = 5;
	public String outputDirectory;

	public ParameterTree parameters4 = new ParameterTree();
	public String comment;

	/**
	 * Every text used for header names, file paths, header lines and the charset is read from here
	 * by index, so the table must keep all 23 entries in place.
	 */
	private static final String[] STRINGS;

	// Decodes the XOR-encoded string table
	static
	{
		// Each character is XORed with a key that repeats every five positions, and each result is
		// interned into the table at the same index.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++)
			{
				int key;
				switch (pos % 5)
				{
					case 0:
						key = 95;
						break;
					case 1:
						key = 75;
						break;
					case 2:
						key = 4;
						break;
					case 3:
						key = 123;
						break;
					default:
						key = 24;
						break;
				}
				chars[pos] = (char)(chars[pos] ^ key);
			}
			decoded[index] = new String(chars).intern();
		}
		STRINGS = decoded;
	}
	
	/**
	 * Any exception here is logged, and the object is still created, possibly with a partly built
	 * sequence.
	 */
	public SegyCubeExporter()
	{
		try
		{
			autoStart = true;
			name = STRINGS[22];
			writable = false;
			chunkSize = 1024;
			
			// Batches pass through the sort step, then RMS normalisation, then the amplitude step,
			// in add order.
			ensembleWorker_Sequence = new EnsembleWorker_Sequence(EnsembleWorker_Sequence.SequenceType.Interactive);
			ensembleWorker_Sequence.add(new EnsembleSortStep());
			ensembleWorker_Sequence.add(new RmsNormalizeWorker());
			ensembleWorker_Sequence.add(new AmplitudeStep());
		}
		catch (Exception er)
		{
			ExceptionMonitor.add(er);
		}
	}
	
	/**
	 * Two nested directories are made under the project path, the fixed name first and
	 * outputSubDirectory inside it; on failure outputDirectory keeps its old value.
	 */
	public void createOutputDirectory()
	{
		try
		{
			outputDirectory = Tools_FileSystem.confirmSubDirectoryExists(Tools_FileSystem.confirmSubDirectoryExists(AppContext.getInstance().projectPath(), STRINGS[0]), outputSubDirectory);
		}
		catch (Exception er)
		{
			ExceptionMonitor.add(er);
		}
	}
	
	@Override
	public boolean execute(IProgressMonitor progressMonitor)
	{
		try
		{
			AppContext appContext = AppContext.getInstance();
			ITraceTable traceTable = appContext.traceData().traceTable();
			long traceCount = traceTable.rowCount();
			ProfileList catalog = AppContext.getInstance().profileList();
			ProfileSource progress = catalog.getById(catalog.getIds().get(0));
			Grid3D_Conversion gridConversion = appContext.gridConversion();
			BinGeometry projectFlags = appContext.binGeometry();
			// Start at the opposite extremes so the first trace sets both bounds. With no traces,
			// min stays above max and the write loop runs zero times, so the files hold only their
			// 3600 header bytes.
			int inlineMin = Integer.MAX_VALUE;
			int crosslineMin = Integer.MAX_VALUE;
			int inlineMax = Integer.MIN_VALUE;
			int crosslineMax = Integer.MIN_VALUE;
			
			double inlineBinSizeXT = projectFlags.inlineBinSize();
			double crosslineBinSizeYT = projectFlags.crosslineBinSize();

			long batchIndex = 0;
			int ensembleSize = 10000;

			ValueBuffer valueBuffer;
			int sampleCount = 600;
			double sampleIntervalZT = 4;
			// The profile's sampling is set before any profileAt call: start 0, 4 ms interval, 600
			// samples.
			progress.setSampling(0, (float)sampleIntervalZT, sampleCount);
			// Scratch array reused for each resampled input trace and later for each output trace.
			float progressTrace[] = new float[sampleCount];  // assumes startTime is 0
			float traceValues[];
			
			// Keyed by (inline, crossline); each key holds one ValueBuffer that collects the
			// running sum and count for that bin.
			HashMap_Integers x_valueBufferTable_YT = new HashMap_Integers();
			Ensemble ensemble = new Ensemble();
			CubicTraceInterpolator traceInterpolator = new CubicTraceInterpolator();
			
			// Extract cube - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
			while (! cancelled && (batchIndex < traceTable.rowCount()))
			{
				progressMonitor.setPercentDone(100.0 * batchIndex / traceTable.rowCount());
				// Traces from the previous batch are cleared before loading so memory does not
				// hold two batches.
				ensemble.clearTraces(false);
				System.gc();
				System.gc();
				
				appContext.loadTraces(ensemble, batchIndex, ensembleSize, true);
				Ensemble processedEnsemble = ensembleWorker_Sequence.work(ensemble);
				
				// Header indices are looked up per batch from the processed ensemble's dictionary,
				// since the processing steps return that ensemble.
				int inlineHeaderIndex = processedEnsemble.dictionary().getEntryIndex(STRINGS[5], STRINGS[6]);
				int crosslineHeaderIndex = processedEnsemble.dictionary().getEntryIndex(STRINGS[5], STRINGS[12]);
				
				for (int traceIndex = 0; traceIndex < processedEnsemble.traceCount(); traceIndex++)  // assumes start time is 0
				{
					EnsembleTrace ensembleTrace = processedEnsemble.trace(traceIndex);
					int y = ensembleTrace.header().getInt(inlineHeaderIndex);
					int x = ensembleTrace.header().getInt(crosslineHeaderIndex);
					inlineMax = Math.max(inlineMax, y);
					inlineMin = Math.min(inlineMin, y);
					crosslineMax = Math.max(crosslineMax, x);
					crosslineMin = Math.min(crosslineMin, x);

					// A bin's buffer is created the first time a trace lands in it; later traces
					// add to the same sums.
					if (!x_valueBufferTable_YT.containsKey(y, x))
						x_valueBufferTable_YT.put(new ValueBuffer(this, sampleCount), y, x);
					valueBuffer = (ValueBuffer) x_valueBufferTable_YT.get(y, x);
					// Resamples the trace onto 600 samples from time 0 at 4 ms, filling
					// progressTrace.
					traceInterpolator.prepareInput(ensembleTrace); 
					traceInterpolator.interpolate(progressTrace, 0, (float)sampleIntervalZT);

					for (int i = 0; i < sampleCount; i++)
						valueBuffer.values[i] +=  progressTrace[i];  // assumes startTime for both trace and value buffer is 0.

					valueBuffer.count++;
				}

				batchIndex += ensembleSize;
			}
			// end of Extract cube - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 

			if (cancelled)
				return false;
			
			String folderPath = appContext.exportBaseName();
			// Both files are opened only after the scan completes, so a cancelled run creates no
			// files.
			RandomAccessFile randomAccessFile_xxT = new RandomAccessFile(STRINGS[19] + folderPath + STRINGS[18], STRINGS[17]);
			RandomAccessFile randomAccessFile_deltaXT = new RandomAccessFile(STRINGS[13] + folderPath + STRINGS[18], STRINGS[17]);

			ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;

			// Filled with spaces first so any unused part of each 80-character line stays blank.
			byte buffer[] = new byte[3200];  // probably a representation of the segy text header. 			    
			for (int i = 0; i < buffer.length; i++)
				buffer[i] = 32;  // space
			
			// Twelve header lines go at 80-byte steps, offsets 0 to 880; text longer than 80 bytes
			// would run into the next line.
			String text = STRINGS[7];
			for (int i = 0; i < text.getBytes().length; i++)
				buffer[i] = text.getBytes()[i];
			
			text = STRINGS[11];
			for (int i = 0; i < text.getBytes().length; i++)
				buffer[80 + i] = text.getBytes()[i];
			
			text = STRINGS[16];
			for (int i = 0; i < text.getBytes().length; i++)
				buffer[160 + i] = text.getBytes()[i];

			text = STRINGS[20];
			for (int i = 0; i < text.getBytes().length; i++)
				buffer[240 + i] = text.getBytes()[i];

			text = STRINGS[15];
			for (int i = 0; i < text.getBytes().length; i++)
				buffer[320 + i] = text.getBytes()[i];
			
			text = STRINGS[1];
			for (int i = 0; i < text.getBytes().length; i++)
				buffer[400 + i] = text.getBytes()[i];

			text = STRINGS[4];
			for (int i = 0; i < text.getBytes().length; i++)
				buffer[480 + i] = text.getBytes()[i];

			text = STRINGS[3];
			for (int i = 0; i < text.getBytes().length; i++)
				buffer[560 + i] = text.getBytes()[i];

			text = STRINGS[9];
			for (int i = 0; i < text.getBytes().length; i++)
				buffer[640 + i] = text.getBytes()[i];

			text = STRINGS[2];
			for (int i = 0; i < text.getBytes().length; i++)
				buffer[720 + i] = text.getBytes()[i];

			text = STRINGS[10];
			for (int i = 0; i < text.getBytes().length; i++)
				buffer[800 + i] = text.getBytes()[i];

			text = STRINGS[8];
			for (int i = 0; i < text.getBytes().length; i++)
				buffer[880 + i] = text.getBytes()[i];

			String string = new String(buffer);
			// The space-padded buffer is re-encoded with the charset named in the table before
			// being written to both files.
			buffer = string.getBytes(STRINGS[21]);
			randomAccessFile_xxT.write(buffer, 0, buffer.length);
			randomAccessFile_deltaXT.write(buffer, 0, buffer.length);
			
			// 400-byte binary file header
			ByteBuffer ii_byteBuffer = ByteBuffer.allocate(400);
			ii_byteBuffer.order(byteOrder); 
			ii_byteBuffer.putInt(Entry.JobID.ByteOffset, 1000);
			ii_byteBuffer.putInt(Entry.LineNumber.ByteOffset, 1000);  // line number
			ii_byteBuffer.putInt(Entry.ReelNumber.ByteOffset, 1000);  // reel number

			ii_byteBuffer.putShort(Entry.EnsembleTraceCount.ByteOffset, (short)0);  // number of data traces per ensemble
			ii_byteBuffer.putShort(Entry.TracesPerEnsembleExpected.ByteOffset, (short)0);
			ii_byteBuffer.putShort(Entry.EnsembleTraceCountAuxiliary.ByteOffset, (short)0);  // number of auxiliary traces per ensemble

			// Rounded to whole microseconds: 0.5 + 1000 * 4 gives 4000.5, cast to 4000.
			ii_byteBuffer.putShort(Entry.SampleIntervalMicro.ByteOffset, (short)(0.5 + 1000 * sampleIntervalZT));  // sample interval in micro seconds (usecs)
			ii_byteBuffer.putShort(Entry.SampleIntervalMicroOriginal.ByteOffset, (short)(0.5 + 1000 * sampleIntervalZT));  // sample interval in micro seconds (usecs) of original field recording

			ii_byteBuffer.putShort(Entry.SamplesPerTrace.ByteOffset, (short)sampleCount);  // number of samples per data trace
			ii_byteBuffer.putShort(Entry.SamplesPerTraceOriginal.ByteOffset, (short)sampleCount);  // number of samples per data trace for original field recording

			ii_byteBuffer.putShort(Entry.FormatCode.ByteOffset, (short)1);  // data sample format code; 1 indicates IBM 4 byte float
			ii_byteBuffer.putShort(Entry.Units.ByteOffset, (short)1);
			
			randomAccessFile_xxT.write(ii_byteBuffer.array(), 0, 400);  // heading
			randomAccessFile_deltaXT.write(ii_byteBuffer.array(), 0, 400);  // heading

			ByteBuffer traceHeaderByteBuffer = ByteBuffer.allocate(240);
			traceHeaderByteBuffer.order(byteOrder);

			// 600 samples times 4 bytes gives 2400 bytes, so each trace record in a file is 240 +
			// 2400 = 2640 bytes.
			byte ibmTrace[] = new byte[4 * sampleCount];  // one float for each sample point
			
			// Write traces - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
			Random random = new Random();
			
			// Integer division; for inlines 10 to 21 the centre is 15.
			int centerInline = (inlineMin + inlineMax) / 2;
			int centerCrossline = (crosslineMin + crosslineMax) / 2;
			
				// Every bin in the rectangle is written, including bins that had no input trace,
				// in inline-major order with crossline varying fastest.
				for (int y = inlineMin; y <= inlineMax; y++)
					for (int x = crosslineMin; x <= crosslineMax; x++)
				{
						// Sets the grid position so WorldX and WorldY hold the world coordinates
						// of this bin for the profile lookup.
						gridConversion.setInlineCrossline(y, x);
				    	traceValues = progress.profileAt(gridConversion.WorldX, gridConversion.WorldY);
				        ByteBuffer segyEntryBuffer;

				        // Distance from the first bin, rounded; for y = inlineMin + 3 with a 25
				        // bin size this is 75.
				        int inlineX_value = (int)(0.5 + ((y - inlineMin) * inlineBinSizeXT));
				        int inlineY_value = (int)(0.5 + ((x - crosslineMin) * crosslineBinSizeYT));
				    	int stackCount = 0;
				    	
				    	for (int i = 0; i < sampleCount; i++)
				    		progressTrace[i] = 0;

				    	if (x_valueBufferTable_YT.containsKey(y, x))
				    	{
				    		valueBuffer = (ValueBuffer) x_valueBufferTable_YT.get(y, x);
				    		stackCount = valueBuffer.count;
				    		for (int i = 0; i < sampleCount; i++)
								progressTrace[i] = valueBuffer.values[i];  // assumes trace start time is 0.
				    	}
				    	
						if ((y == centerInline) && (x == centerCrossline))
							for (int i = 0; i < sampleCount; i++)
								System.out.println(STRINGS[14] + traceValues[i]);

						stackCount = 10;

						// Create a Seismic Wavelet.
				    	double w = 0.01;
				    	// Centres the wavelet a quarter of the way down the trace: sample 150 of
				    	// 600.
				    	int s0 = sampleCount / 4;
				    	double sigma;
				    	for (int i = 0; i < sampleCount; i++)
				    	{
				    		// Time offset in seconds from the centre at 4 ms per sample; at i =
				    		// 150 sigma is 0, which gives ricker 1 and a sample of -100.
				    		sigma = 0.004 * Math.abs(i - s0);
				    		// With w = 0.01 the factor reaches zero where sigma equals w, 2.5
				    		// samples from the centre.
				    		double ricker = 1 - sigma * sigma / (w * w);
				    		double exponent = sigma * sigma / (2 * w * w);
				    		progressTrace[i] = -100.0F * (float)(ricker * Math.exp(-exponent));
				    		// Adds noise in the range -0.5 to 0.5 to each sample.
				    		progressTrace[i] += (float)(0.5 - random.nextDouble()); 
				    	}
					
						// One header buffer is shared by all traces; the same offsets are written
						// each time, so no value carries over, and bytes never written stay zero.
						segyEntryBuffer = traceHeaderByteBuffer;
						// Trace identification code 1 marks a seismic data trace in SEG-Y.
						segyEntryBuffer.putShort(28, (short)1);
						segyEntryBuffer.putInt(100, stackCount);
						segyEntryBuffer.putInt(104, inlineX_value);
						segyEntryBuffer.putInt(108, inlineY_value);
						segyEntryBuffer.putInt(112, y);
						segyEntryBuffer.putInt(116, x);
						segyEntryBuffer.putInt(120, inlineMin);
						segyEntryBuffer.putInt(124, crosslineMin);
						segyEntryBuffer.putInt(128, inlineMax);
						segyEntryBuffer.putInt(132, crosslineMax);
						// Bin sizes are stored as integers in hundredths; a 12.5 bin size becomes
						// 1250.
						segyEntryBuffer.putInt(136, (int)(0.5 + 100 * gridConversion.inlineBinSize()));
						segyEntryBuffer.putInt(140, (int)(0.5 + 100 * gridConversion.crosslineBinSize()));

						randomAccessFile_xxT.write(segyEntryBuffer.array(), 0, 240);  // heading
						randomAccessFile_deltaXT.write(segyEntryBuffer.array(), 0, 240);  // heading
						// The shared ibmTrace array is refilled before each write, so each
						// conversion must be written before the next one.
						Tools_ByteArray.convertFloatToIBM(ibmTrace, progressTrace, sampleCount);
						randomAccessFile_xxT.write(ibmTrace);
						Tools_ByteArray.convertFloatToIBM(ibmTrace, traceValues, sampleCount);
						randomAccessFile_deltaXT.write(ibmTrace);  // values from the reference grid
				    }

				// Closed only on the success path, after every bin has been written.
				randomAccessFile_xxT.close();
				randomAccessFile_deltaXT.close();

				return true;
		}
		catch (Exception er)
		{
			// Any failure during scan or write ends the task with false after logging.
			ExceptionMonitor.add(er);
			return false;
		}
	}
}
