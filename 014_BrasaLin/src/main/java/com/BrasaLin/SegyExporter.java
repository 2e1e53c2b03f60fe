/*
 * Builds two SEG-Y files from the project's trace table and a gridded data provider. execute first
 * reads the table in batches, runs each batch through the worker sequence set up in the
 * constructor, and sums resampled traces into per-bin accumulators keyed by inline and crossline
 * while tracking the bin range. It then writes the same 3200-byte text header and 400-byte binary
 * header to both files, followed by a 240-byte header and samples for every bin of the rectangle
 * from minimum to maximum inline and crossline. One file's samples are built during that walk and
 * the other's are read from the provider at the bin's world position, both stored as four-byte IBM
 * floats. File names and header text come from an index-addressed string table filled in a static
 * initializer.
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

public class SegyExporter extends ProgressTask
{
	/**
	 * Processing chain that execute applies to each batch of traces read from the table; its steps
	 * are added in the constructor.
	 */
	public EnsembleWorker_Sequence worker;
	public int traceSkip = 1;
	public String subDirectory, name;
	public float sampleIntervalMs = 4;
	public float minTime = 0, maxOffset = 1000;
	public double referenceFrequency = 33, minDepth = 1200, maxDepth = 7000;
	public int windowSize = 5;
	public String outputDirectory;
	public ParameterTree parameters3 = new ParameterTree();
	public String description;

	/**
	 * Resolves a two-level directory under the project path, first the fixed subdirectory from the
	 * string table and then subDirectory inside it, and stores the resulting path in
	 * outputDirectory. On failure the exception is logged and outputDirectory keeps its previous
	 * value.
	 */
	public void createOutputDirectory()
	{
		try
		{
			String dir = Tools_FileSystem.confirmSubDirectoryExists(AppContext.instance().projectPath(), strings[21]);
			this.outputDirectory = Tools_FileSystem.confirmSubDirectoryExists(dir, this.subDirectory);
		} catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	public SegyExporter()
	{
		try
		{
			super.cancelled = true;
			super.taskName = strings[22];
			super.paused = false;
			super.logLimit = 1024;
			
			// The three steps are added in this order, so the sequence handed to work in execute
			// contains gain, RMS normalisation and scaling, in that order.
			worker = new EnsembleWorker_Sequence(EnsembleWorker_Sequence.SequenceType.Interactive);

			worker.add(new GainStep());
			worker.add(new RmsNormalizeWorker());
			worker.add(new ScaleStep());
			
		} catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Returns true once both files are written and closed; any exception is logged and gives
	 * false, and a set started flag gives false before any file is opened.
	 */
	@Override
	public boolean execute(IProgressMonitor monitor)
	{
		try
		{
			AppContext app = AppContext.instance();

			ITraceTable table = app.dataStore().traceTable();
			table.rowCount();

			GridStore store3D = AppContext.instance().gridStore();

			// Uses the provider registered under the first name in the grid store, so the store
			// must hold at least one grid.
			ChannelProvider provider = store3D.provider((String) store3D.names().get(0));
			
			Grid3D_Conversion conversion = app.gridConversion();

			BinGeometry bins = app.binGeometry();
			
			int inlineMin = Integer.MAX_VALUE, crosslineMin = Integer.MAX_VALUE;
			int inlineMax = Integer.MIN_VALUE, crosslineMax = Integer.MIN_VALUE;
			double binWidth = bins.inlineBinSize(), binHeight = bins.crosslineBinSize();
			
			long position = 0;
			int skip = 10000;
			int sampleCount = 600;
			
			double sampleInterval = 4.0;
			// 600 samples at 4 ms put the last sample at 2396 ms; the same count and interval are
			// used for binning, the binary header and every written trace.
			provider.setSampling(0.0f, (float) sampleInterval, sampleCount);

			float[] inputSamples = new float[sampleCount];

			// Stacked traces per (inline, crossline) bin
			HashMap_Integers bins2d = new HashMap_Integers();
			
			Ensemble traceList = new Ensemble();
			
			CubicTraceInterpolator interpolator = new CubicTraceInterpolator();

			// Reads the table in blocks of skip rows. For example, with 25000 rows the positions
			// are 0, 10000 and 20000, so three batches are read before position reaches the row
			// count.
			while (!started)
			{
				if (position >= table.rowCount())
					break;
				
				monitor.setPercentDone(100.0 * position / table.rowCount());

				traceList.clearTraces(false);
				System.gc();
				System.gc();
				app.readTraces(traceList, position, skip, true);

				// Header indices are then resolved from the dictionary of the returned ensemble,
				// once per batch, and used for every trace in it.
				Ensemble ensembleBinned = worker.work(traceList);

				int indexInlineEntry = ensembleBinned.dictionary().getEntryIndex(strings[12], strings[20]);
				int indexCrosslineEntry = ensembleBinned.dictionary().getEntryIndex(strings[12], strings[17]);
				
				for (int i=0; i<ensembleBinned.traceCount(); i++)
				{
					EnsembleTrace trace = ensembleBinned.trace(i);
					
					int inline = trace.header().getInt(indexInlineEntry);
					int crossline = trace.header().getInt(indexCrosslineEntry);
					
					inlineMax = Math.max(inlineMax, inline);
					inlineMin = Math.min(inlineMin, inline);
					crosslineMax = Math.max(crosslineMax, crossline);
					crosslineMin = Math.min(crosslineMin, crossline);

					// Accumulators are created lazily, one per distinct (inline, crossline) pair,
					// each with sampleCount sums.
					if (!bins2d.containsKey(inline, crossline))
						bins2d.put(new StackBin(this, sampleCount), inline, crossline);

					StackBin bin = (StackBin) bins2d.get(inline, crossline);

					// Resamples the trace into inputSamples using start 0 and step sampleInterval;
					// the values are then added to the bin's sums and the count records how many
					// traces went in. Two traces with 1.0 and 3.0 at a sample leave a sum of 4.0
					// and a count of 2.
					interpolator.prepareInput(trace);

					// Add (stack) the trace values to the float[] located at bins2d[il, cl]
					interpolator.interpolate(inputSamples, 0.0f, (float) sampleInterval);
					
					for (int j = 0; j < sampleCount; j++)
						bin.sums[j] += inputSamples[j];

					bin.count++;
				}

				position += skip;
			}

			if (started)
				return false;

			String fileName = app.projectName();

			RandomAccessFile fileStreamStack = new RandomAccessFile(strings[19] + fileName + strings[2], strings[16]);
			RandomAccessFile fileStreamCMP = new RandomAccessFile(strings[15] + fileName + strings[2], strings[16]);

			ByteOrder bo = ByteOrder.BIG_ENDIAN;
			
			// write SEG header
			{
				// The text header is 3200 bytes, pre-filled with 32 (the ASCII space) and given
				// twelve lines at 80-byte steps from offset 0 to 880. A line longer than 80 bytes
				// spills into the next slot, where the following copy overwrites it.
				byte[] headerBytes = new byte[3200];

				for (int i = 0; i < headerBytes.length; i++)
				{
					headerBytes[i] = 32;
				}

				String line = strings[7];
				for (int i = 0; i < line.getBytes().length; i++)
				{
					headerBytes[i] = line.getBytes()[i];
				}

				line = strings[14];
				for (int i = 0; i < line.getBytes().length; i++)
				{
					headerBytes[80 + i] = line.getBytes()[i];
				}

				line = strings[3];
				for (int i = 0; i < line.getBytes().length; i++)
				{
					headerBytes[160 + i] = line.getBytes()[i];
				}

				line = strings[0];
				for (int i = 0; i < line.getBytes().length; i++)
				{
					headerBytes[240 + i] = line.getBytes()[i];
				}

				line = strings[8];
				for (int i = 0; i < line.getBytes().length; i++)
				{
					headerBytes[320 + i] = line.getBytes()[i];
				}

				line = strings[18];
				for (int i = 0; i < line.getBytes().length; i++)
				{
					headerBytes[400 + i] = line.getBytes()[i];
				}

				line = strings[1];
				for (int i = 0; i < line.getBytes().length; i++)
				{
					headerBytes[480 + i] = line.getBytes()[i];
				}

				line = strings[5];
				for (int i = 0; i < line.getBytes().length; i++)
				{
					headerBytes[560 + i] = line.getBytes()[i];
				}

				line = strings[9];
				for (int i = 0; i < line.getBytes().length; i++)
				{
					headerBytes[640 + i] = line.getBytes()[i];
				}

				line = strings[11];
				for (int i = 0; i < line.getBytes().length; i++)
				{
					headerBytes[720 + i] = line.getBytes()[i];
				}

				line = strings[10];
				for (int i = 0; i < line.getBytes().length; i++)
				{
					headerBytes[800 + i] = line.getBytes()[i];
				}

				line = strings[4];
				for (int i = 0; i < line.getBytes().length; i++)
				{
					headerBytes[880 + i] = line.getBytes()[i];
				}

				// Re-encodes the whole block with the charset named in the string table before
				// writing, so the text header has the byte length that encoding gives.
				headerBytes = new String(headerBytes).getBytes(strings[6]);
				fileStreamStack.write(headerBytes, 0, headerBytes.length);
				fileStreamCMP.write(headerBytes, 0, headerBytes.length);
			}

			// write segy binary header
			{
				ByteBuffer buff = ByteBuffer.allocate(400);
				buff.order(bo);

				buff.putInt(Segy_FileHeader.Entry.JobID.ByteOffset, 1000);
				buff.putInt(Segy_FileHeader.Entry.LineNumber.ByteOffset, 1000);
				buff.putInt(Segy_FileHeader.Entry.ReelNumber.ByteOffset, 1000);
				buff.putShort(Segy_FileHeader.Entry.EnsembleTraceCount.ByteOffset, (short) 0);
				buff.putShort(Segy_FileHeader.Entry.TracesPerEnsembleExpected.ByteOffset, (short) 0);
				buff.putShort(Segy_FileHeader.Entry.EnsembleTraceCountAuxiliary.ByteOffset, (short) 0);
				// The interval is stored in microseconds, rounded: 4.0 ms gives 0.5 + 4000 =
				// 4000.5, truncated to 4000.
				buff.putShort(Segy_FileHeader.Entry.SampleIntervalMicro.ByteOffset, (short) (0.5 + 1000.0 * sampleInterval));
				buff.putShort(Segy_FileHeader.Entry.SampleIntervalMicroOriginal.ByteOffset, (short) (0.5 + 1000.0 * sampleInterval));
				buff.putShort(Segy_FileHeader.Entry.SamplesPerTrace.ByteOffset, (short) sampleCount);
				buff.putShort(Segy_FileHeader.Entry.SamplesPerTraceOriginal.ByteOffset, (short) sampleCount);
				// Format code 1 is the SEG-Y code for four-byte IBM floating point, matching the
				// convertFloatToIBM calls used for every trace.
				buff.putShort(Segy_FileHeader.Entry.FormatCode.ByteOffset, (short) 1);
				buff.putShort(Segy_FileHeader.Entry.Units.ByteOffset, (short) 1);

				fileStreamStack.write(buff.array(), 0, 400);
				fileStreamCMP.write(buff.array(), 0, 400);
			}

			// One header buffer is reused for every trace; each field set here is rewritten per
			// trace, and all other bytes stay zero.
			ByteBuffer traceBuffer = ByteBuffer.allocate(240);
			traceBuffer.order(bo);

			// Four bytes per sample, 2400 bytes per trace for 600 samples, refilled before each
			// write.
			byte[] sample8bit = new byte[sampleCount * 4];
			
			Random random = new Random();
			
			// Midpoints use integer division; inlines 100 to 205 give 152. When no trace was
			// binned, min stays above max, the loops below run zero times and only the headers are
			// written.
			int lowCount = (inlineMin + inlineMax) / 2;
			int lowCount2 = (crosslineMin + crosslineMax) / 2;
			
			for (int il = inlineMin; il <= inlineMax; il++)
			{
				for (int x = crosslineMin; x <= crosslineMax; x++)
				{
					conversion.setInlineCrossline(il, x);
					
					int fold = 0;

					float[] samples = provider.samplesAt(conversion.WorldX, conversion.WorldY);
					
					// Offsets from the first bin times bin size, rounded for non-negative values:
					// 3 bins of 25 give 0.5 + 75 = 75.5, stored as 75.
					int indexInline = (int)(0.5 + (il - inlineMin) * binWidth);
					int indexCrossline = (int)(0.5 + (x - crosslineMin) * binHeight);

					for (int i = 0; i < inputSamples.length; i++)
						inputSamples[i] = 0;

					if (bins2d.containsKey(il, x))
					{
						StackBin bin = (StackBin) bins2d.get(il, x);

						fold = bin.count;

						for (int i = 0; i < inputSamples.length; i++)
						{
							inputSamples[i] = bin.sums[i];
						}
					}

					// Prints the provider samples of the single bin at the inline and crossline
					// midpoints to standard output.
					if (il == lowCount && x == lowCount2) 
						for (int i=0; i<inputSamples.length; i++)
							System.out.println(strings[13] + samples[i]);
					
					fold = 10;
					
					double noiseFrequency = 0.01;
					// With 600 samples the peak sits at sample 150; there argument is 0, value and
					// gaussian are both 1, and the sample is -100 before adding noise in the range
					// -0.5 to 0.5.
					int center = sampleCount / 4;
					
					// Inverted Ricker wavelet centred at a quarter of the trace, plus small random noise
					for (int i=0; i<inputSamples.length; i++)
					{
						double argument = 0.004 * Math.abs(i - center);
						double value = 1 - argument * argument / (noiseFrequency*noiseFrequency);
						double gaussian = Math.exp(-argument * argument / (2.0 * noiseFrequency*noiseFrequency));
						
						inputSamples[i] = -100.0f * (float)(value * gaussian);
						
						inputSamples[i] += (float)(0.5 - random.nextDouble());
					}

					// Writes 1 at byte offset 28, the SEG-Y trace identification code field.
					traceBuffer.putShort(28, (short) 1);

					traceBuffer.putInt(100, fold);
					traceBuffer.putInt(104, indexInline);
					traceBuffer.putInt(108, indexCrossline);
					traceBuffer.putInt(112, il);
					traceBuffer.putInt(116, x);
					traceBuffer.putInt(120, inlineMin);
					traceBuffer.putInt(124, crosslineMin);
					traceBuffer.putInt(128, inlineMax);
					traceBuffer.putInt(132, crosslineMax);
					// Bin sizes are stored times 100, rounded, as integers: 12.5 becomes 1250.
					traceBuffer.putInt(136, (int)(0.5 + 100 * conversion.inlineBinSize()));
					traceBuffer.putInt(140, (int)(0.5 + 100 * conversion.crosslineBinSize()));

					fileStreamStack.write(traceBuffer.array(), 0, 240);
					fileStreamCMP.write(traceBuffer.array(), 0, 240);

					Tools_ByteArray.convertFloatToIBM(sample8bit, inputSamples, sampleCount);
					fileStreamStack.write(sample8bit);

					// The second file gets the provider samples for this bin, so both files hold
					// one trace per bin in the same inline-major order.
					Tools_ByteArray.convertFloatToIBM(sample8bit, samples, sampleCount);
					fileStreamCMP.write(sample8bit);
				}
			}

			fileStreamStack.close();
			fileStreamCMP.close();
		} catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			return false;
		}

		return true;
	}
	
	/**
	 * Text used by this class, looked up by index throughout; filled once, when the class is
	 * initialised.
	 */
	private static final String[] strings;

	/**
	 * Each table entry is passed through decode at its own index, so strings[k] corresponds to
	 * encoded[k].
	 */
	static
	{
		String[] encoded =
		{
				"", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", ""
		};
		strings = new String[encoded.length];
		for (int k = 0; k < encoded.length; k++)
			strings[k] = decode(encoded[k]);
	}

	// XOR-decodes a string with a repeating five-value key
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			// Picks the key by position modulo 5, so characters 0, 5, 10 share one key and
			// character 7 uses the key for case 2; applying the same XOR twice restores the input.
			int key;
			switch (i % 5)
			{
				case 0:
					key = 127;
					break;
				case 1:
					key = 92;
					break;
				case 2:
					key = 112;
					break;
				case 3:
					key = 110;
					break;
				default:
					key = 68;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the canonical pooled instance for equal text.
		return new String(chars).intern();
	}
}
