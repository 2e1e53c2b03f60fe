/*
 * Builds two SEG-Y files from the project's trace table on a regular inline/crossline grid.
 * execute reads the table in batches of 10000 rows and runs each batch through the processing
 * sequence set up in the constructor. It tracks the inline and crossline range and sums resampled
 * samples per grid cell in a map of TraceStack objects. Both files then get the same 3200-byte
 * text header and 400-byte binary header, then, for every cell of the bounding rectangle, a
 * 240-byte trace header and 600 IBM-float samples: a generated wavelet in one file, the profile at
 * the cell's world position in the other.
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

public class SegyVolumeExporter extends ProgressTask
{
    // -----------------------------------------------------------------------------------
    // Fields
    // -----------------------------------------------------------------------------------

    public EnsembleWorker_Sequence sequence;    // Processing sequence applied to each loaded ensemble

    public String outputSubfolder;

    public String inputName;

    public int sampleStep = 1;
    public float gainFactor = 4f;

    public float offsetStart = 0f;
    public float offsetEnd = 1000f;

    public double velocityMin = 33.0;
    public double velocityMax = 1200.0;

    public double timeLimit = 7000.0;

    public int traceCountLimit = 5;

    public String outputDirectory;

    public ParameterTree parameters = new ParameterTree();

    public String outputLabel;

    /**
     * Constant table filled once at class load from the encoded array; entries are picked by index
     * for the title, header dictionary keys, file name parts, text header lines, the charset name
     * and the file open mode.
     */
    private static final String[] STRINGS;

    static
    {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", ""
        };
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    // Reverses the XOR encoding of the constant strings.
    private static String decode(String s)
    {
        // Each character is XORed with a key that cycles every five positions, so the same call
        // applied twice restores the input; the result is interned so equal entries share one
        // instance.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Sets up the task flags and a three-step sequence; sequence.work runs the steps in the order
     * they are added, so sorting happens before the RMS and amplitude steps. Any exception is
     * logged to ExceptionMonitor, not thrown, leaving a partly built object.
     */
    public SegyVolumeExporter()
    {
        try
        {
            enabled = true;
            title = STRINGS[0];
            optional = false;
            blockSize = 1024;
            sequence = new EnsembleWorker_Sequence(EnsembleWorker_Sequence.SequenceType.Interactive);
            sequence.add(new EnsembleSortStep());
            sequence.add(new EnsembleRmsWorker());
            sequence.add(new AmplitudeStep());
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    // -----------------------------------------------------------------------------------
    // Methods
    // -----------------------------------------------------------------------------------
    public void resolveOutputDirectory()
    {
        // Confirms or creates the project's export root folder, then outputSubfolder inside it,
        // and stores the result in outputDirectory; outputSubfolder must be set first. On failure
        // the exception is logged and outputDirectory keeps its old value.
        try
        {
            AppContext context = AppContext.getInstance();
            String projectPath = context.projectPath();
            String projectFolderName = STRINGS[22];
            String exportRootFolder = Tools_FileSystem.confirmSubDirectoryExists(projectPath, projectFolderName);
            outputDirectory = Tools_FileSystem.confirmSubDirectoryExists(exportRootFolder, outputSubfolder);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public boolean execute(IProgressMonitor monitor)
    {
        try
        {
            AppContext context = AppContext.getInstance();
            ITraceTable traceTable = context.traceData().traceTable();
            traceTable.rowCount();

            // The registry must hold at least one profile; with an empty id list get(0) throws,
            // which the catch below turns into a false result.
            ProfileList registry = AppContext.getInstance().profileList();

            ProfileSource elevationSource = registry.getById(registry.getIds().get(0));

            Grid3D_Conversion conversion = context.gridConversion();
            BinGeometry binGeometry = context.binGeometry();

            // Sentinels that any real header value replaces; if no trace is read, min stays above
            // max, so the write loops below run zero times and each file holds only its two
            // headers.
            int minInline = Integer.MAX_VALUE;
            int minCrossline = Integer.MAX_VALUE;
            int maxInline = Integer.MIN_VALUE;
            int maxCrossline = Integer.MIN_VALUE;

            double inlineBinSize = binGeometry.inlineBinSize();
            double crosslineBinSize = binGeometry.crosslineBinSize();

            long processedCount = 0;
            int ensembleBatchSize = 10000;
            int sampleCount = 600;
            double sampleInterval = 4.0;

            // Gives the profile the same start, interval and sample count as the output traces,
            // because each array returned by profileAt is later written with exactly sampleCount
            // values and must be at least that long.
            elevationSource.setSampling(0.0f, (float)sampleInterval, sampleCount);

            float[] elevationSamples = new float[sampleCount];
            // Keyed by the (inline, crossline) pair; each value is a TraceStack holding per-sample
            // sums and a count of traces added.
            HashMap_Integers traceStackMap = new HashMap_Integers();
            Ensemble ensemble = new Ensemble();
            CubicTraceInterpolator interpolator = new CubicTraceInterpolator();

            // processedCount is a row offset advanced by the full batch size, so the last batch
            // may ask for rows past the end of the table; the loop ends once the offset reaches
            // rowCount. Setting the inherited cancelled flag stops it before the next batch.
            while (!cancelled && processedCount < traceTable.rowCount())
            {
                // For example, at offset 20000 of 50000 rows the monitor shows 40 percent.
                monitor.setPercentDone( 100.0 * processedCount / traceTable.rowCount());

                // The same Ensemble object is reused for every batch, so its traces are cleared
                // before the next load.
                ensemble.clearTraces(false);
                System.gc();
                System.gc();

                context.loadEnsemble( ensemble, processedCount, ensembleBatchSize, true);
                // Header lookups below use the processed ensemble, since the sequence's output is
                // what carries the header dictionary.
                Ensemble processed = sequence.work(ensemble);

                // Get header value indexes
                int inlineIndex = processed.dictionary().getEntryIndex(STRINGS[3], STRINGS[9]);
                int crosslineIndex = processed.dictionary().getEntryIndex(STRINGS[3], STRINGS[10]);
                // Each trace widens the running inline/crossline range and adds into its cell's
                // stack.
                for (int i = 0; i < processed.traceCount(); ++i)
                {
                    EnsembleTrace trace = processed.trace(i);
                    int inline = trace.header().getInt(inlineIndex);
                    int xline = trace.header().getInt(crosslineIndex);
                    maxInline = Math.max(maxInline,inline);
                    minInline = Math.min(minInline,inline);
                    maxCrossline = Math.max(maxCrossline,xline);
                    minCrossline = Math.min(minCrossline,xline);

                    // The first trace seen at a cell creates its TraceStack; later traces at the
                    // same cell add to it.
                    if (!traceStackMap.containsKey(inline, xline))
                    {
                        traceStackMap.put(new TraceStack(this, sampleCount), inline, xline);
                    }

                    TraceStack ts = (TraceStack)traceStackMap.get(inline, xline);
                    // The interpolator is prepared with the trace, then fills elevationSamples
                    // starting at time 0 with step sampleInterval; the array is reused, so each
                    // trace overwrites the previous one's values before they are summed.
                    interpolator.prepareInput(trace);
                    interpolator.interpolate(elevationSamples,0.0f, (float)sampleInterval);
                    for (int s = 0; s < sampleCount; ++s)
                    {
                        ts.sums[s] += elevationSamples[s];
                    }
                    // count records how many traces went into the sums at this cell.
                    ++ts.count;
                }

                processedCount += ensembleBatchSize;
            }

            // Files are written only when the read phase was not cancelled; otherwise execute
            // falls through to return false.
            if (!cancelled)
            {
                // Write file.
                String dataFolder = context.exportBaseName();
                // Two paths share the export base name and suffix and differ only in their prefix;
                // both files are opened with the same mode.
                String outputSegdFilePath = STRINGS[13] + dataFolder + STRINGS[5];
                RandomAccessFile outputSegdFile = new RandomAccessFile(outputSegdFilePath, STRINGS[19]);
                String outputSegdNoiseFilePath = STRINGS[4] + dataFolder + STRINGS[5];
                RandomAccessFile outputSegdNoiseFile = new RandomAccessFile(outputSegdNoiseFilePath, STRINGS[19]);
                ByteOrder o = ByteOrder.BIG_ENDIAN;

                // Create and write text header.
                byte[] header = new byte[3200];
                // The text header is 40 lines of 80 columns; filling it with spaces pads every
                // line past the copied text.
                for (int i = 0; i < header.length; ++i)
                {
                    header[i] = ' ';
                }

                String line;
                line = STRINGS[7];
                // Each line is copied starting at column 0 of slot k, offset 80 times k; a line
                // longer than 80 bytes runs into the next slot, and one crossing byte 3200 throws.
                for (int b = 0; b < line.getBytes().length; b++)
                {
                    header[b] = line.getBytes()[b];
                }
                line = STRINGS[2];
                for (int b = 0; b < line.getBytes().length; b++)
                {
                    header[80+b] = line.getBytes()[b];
                }
                line = STRINGS[17];
                for (int b = 0; b < line.getBytes().length; b++)
                {
                    header[160+b] = line.getBytes()[b];
                }
                line = STRINGS[14];
                for (int b = 0; b < line.getBytes().length; b++)
                {
                    header[240+b] = line.getBytes()[b];
                }
                line = STRINGS[11];
                for (int b = 0; b < line.getBytes().length; b++)
                {
                    header[320+b] = line.getBytes()[b];
                }
                line = STRINGS[21];
                for (int b = 0; b < line.getBytes().length; b++)
                {
                    header[400+b] = line.getBytes()[b];
                }
                line = STRINGS[1];
                for (int b = 0; b < line.getBytes().length; b++)
                {
                    header[480+b] = line.getBytes()[b];
                }
                line = STRINGS[16];
                for (int b = 0; b < line.getBytes().length; b++)
                {
                    header[560+b] = line.getBytes()[b];
                }
                line = STRINGS[18];
                for (int b = 0; b < line.getBytes().length; b++)
                {
                    header[640+b] = line.getBytes()[b];
                }
                line = STRINGS[15];
                for (int b = 0; b < line.getBytes().length; b++)
                {
                    header[720+b] = line.getBytes()[b];
                }
                line = STRINGS[8];
                for (int b = 0; b < line.getBytes().length; b++)
                {
                    header[800+b] = line.getBytes()[b];
                }
                line = STRINGS[12];
                for (int b = 0; b < line.getBytes().length; b++)
                {
                    header[880+b] = line.getBytes()[b];
                }
                // The padded header is rebuilt as a String and re-encoded with the named charset
                // before writing, so the bytes in the file follow that encoding.
                byte[] asciiBytes = new String(header).getBytes(STRINGS[20]);
                outputSegdFile.write(asciiBytes,0,asciiBytes.length);  // Text header.
                outputSegdNoiseFile.write(asciiBytes,0,asciiBytes.length);  // Text header.

                // Create and write binary header.
                ByteBuffer binaryHeaderBuffer = ByteBuffer.allocate(400);
                binaryHeaderBuffer.order(o);
                // Offsets come from Segy_FileHeader entries; every byte not set here stays zero
                // from allocate.
                binaryHeaderBuffer.putInt( Segy_FileHeader.Entry.JobID.ByteOffset,1000);
                binaryHeaderBuffer.putInt( Segy_FileHeader.Entry.LineNumber.ByteOffset,1000);
                binaryHeaderBuffer.putInt( Segy_FileHeader.Entry.ReelNumber.ByteOffset,1000);
                binaryHeaderBuffer.putShort( Segy_FileHeader.Entry.EnsembleTraceCount.ByteOffset,(short)0);
                binaryHeaderBuffer.putShort( Segy_FileHeader.Entry.TracesPerEnsembleExpected.ByteOffset,(short)0);
                binaryHeaderBuffer.putShort( Segy_FileHeader.Entry.EnsembleTraceCountAuxiliary.ByteOffset,(short)0);
                // Microseconds rounded to nearest: 4.0 ms gives 0.5 + 4000.0, which truncates to
                // 4000.
                binaryHeaderBuffer.putShort( Segy_FileHeader.Entry.SampleIntervalMicro.ByteOffset,(short)(0.5+1000.0*sampleInterval));
                binaryHeaderBuffer.putShort( Segy_FileHeader.Entry.SampleIntervalMicroOriginal.ByteOffset, (short)(0.5+1000.0*sampleInterval));
                binaryHeaderBuffer.putShort( Segy_FileHeader.Entry.SamplesPerTrace.ByteOffset,(short)sampleCount);
                binaryHeaderBuffer.putShort( Segy_FileHeader.Entry.SamplesPerTraceOriginal.ByteOffset,(short)sampleCount);
                // In SEG-Y format code 1 means 4-byte IBM floating point, which matches the
                // convertFloatToIBM calls used for the sample data.
                binaryHeaderBuffer.putShort( Segy_FileHeader.Entry.FormatCode.ByteOffset, (short)1);
                binaryHeaderBuffer.putShort( Segy_FileHeader.Entry.Units.ByteOffset,(short)1);
                outputSegdFile.write(binaryHeaderBuffer.array(),0,binaryHeaderBuffer.capacity());  // Binary header.
                outputSegdNoiseFile.write(binaryHeaderBuffer.array(),0,binaryHeaderBuffer.capacity());  // Binary header.

                // Create and write trace headers.
                ByteBuffer traceHeaderBuffer = ByteBuffer.allocate(240);
                traceHeaderBuffer.order(o);
                // Four bytes per IBM float sample, so 2400 bytes for 600 samples.
                byte[] DataBuffer = new byte[4*sampleCount];

                Random r = new Random();
                // Integer midpoints of the ranges; for inlines 100 to 201 this gives 150.
                int inlineHalfway = (minInline+maxInline)/2;
                int crosslineHalfway = (minCrossline+maxCrossline)/2;
                
                // Write one synthetic trace per inline/crossline position.
                for (int inline = minInline; inline <= maxInline; ++inline)
                {
                    // Traces go out inline by inline, crossline fastest, covering the whole
                    // rectangle including cells with no input; inlines 100 to 102 with crosslines
                    // 10 to 14 give 15 traces per file.
                    for (int xline = minCrossline; xline <= maxCrossline; ++xline)
                    {
                        // The cell must be set before WorldX and WorldY are read, since those
                        // fields hold the position of the last cell passed in.
                        conversion.setInlineCrossline(inline, xline);
                        float[] noise = elevationSource.profileAt(conversion.WorldX, conversion.WorldY);

                        // Distances from the grid origin rounded to whole units: inline 105 with
                        // minimum 100 and bin size 25.0 gives 125.
                        int traceNum = (int)(0.5+(inline-minInline)*inlineBinSize);
                        int ffid = (int)(0.5+(xline-minCrossline)*crosslineBinSize);

                        int stackCount = 0;
                        // Cleared per cell so a cell without a stack does not keep the previous
                        // cell's values.
                        for (int s = 0; s < sampleCount; ++s)
                        {
                            elevationSamples[s] = 0.0f;
                        }

                        if ( traceStackMap.containsKey(inline, xline))
                        {
                            TraceStack ts = (TraceStack)traceStackMap.get(inline,xline);
                            stackCount = ts.count;
                            for (int s = 0; s < sampleCount; ++s)
                            {
                                elevationSamples[s] = ts.sums[s];
                            }
                        }
                        if (inline == inlineHalfway && xline == crosslineHalfway)
                        {
                            for (int s = 0; s < sampleCount; ++s)
                            {
                                System.out.println(STRINGS[6] + noise[s]);
                            }
                        }
                        stackCount = 10;

                        // Each sample gets a wavelet of Ricker (Mexican-hat) shape, (1 -
                        // t²/σ²)·exp(-t²/(2σ²)), scaled by -100 and centred on sample
                        // sampleCount/4, with t in seconds at 4 ms per sample.
                        double sigma = 0.01;
                        int center = sampleCount/4;
                        for (int s = 0; s < sampleCount; ++s)
                        {
                            double t = 0.004 * Math.abs((double) s - (double) center);
                            double coeff = 1.0 - t*t/(sigma*sigma);
                            double exponent = t*t/(2.0*sigma*sigma);
                            // At the centre sample 150 t is 0 and the value is -100; at sample 152
                            // t is 0.008, the factor is 0.36 times exp(-0.32), about 0.26, giving
                            // about -26.
                            elevationSamples[s] = -100.0f * (float)(coeff*Math.exp(-exponent));
                            // nextDouble is in [0, 1), so the added jitter lies in (-0.5, 0.5].
                            elevationSamples[s] += (float)(0.5 - r.nextDouble());
                        }

                        // Trace identification code 1 at SEG-Y byte 28 marks a live seismic trace;
                        // offsets 100 to 140 carry stack count, the two distances, the cell and
                        // the grid bounds as 4-byte integers.
                        traceHeaderBuffer.putShort(  28,   (short)(1));
                        traceHeaderBuffer.putInt(    100, stackCount);
                        traceHeaderBuffer.putInt(    104, traceNum);
                        traceHeaderBuffer.putInt(    108, ffid);
                        traceHeaderBuffer.putInt(    112, inline);
                        traceHeaderBuffer.putInt(    116, xline);
                        traceHeaderBuffer.putInt(    120, minInline);
                        traceHeaderBuffer.putInt(    124, minCrossline);
                        traceHeaderBuffer.putInt(    128, maxInline);
                        traceHeaderBuffer.putInt(    132, maxCrossline);
                        // Bin sizes are stored in hundredths, rounded: 12.5 becomes 1250.
                        traceHeaderBuffer.putInt(    136, (int)(0.5+conversion.inlineBinSize() * 100.0));
                        traceHeaderBuffer.putInt(    140, (int)(0.5+conversion.crosslineBinSize() * 100.0));
                        outputSegdFile.write(      traceHeaderBuffer.array(),0,240);
                        outputSegdNoiseFile.write(traceHeaderBuffer.array(),0,240);

                        // Get trace sample data and write it.
                        Tools_ByteArray.convertFloatToIBM(DataBuffer, elevationSamples, sampleCount);
                        outputSegdFile.write(DataBuffer);

                        // The profile array is converted into the same DataBuffer after the first
                        // file's samples have been written, so the buffer can be reused.
                        Tools_ByteArray.convertFloatToIBM(DataBuffer, noise, sampleCount);
                        outputSegdNoiseFile.write(DataBuffer);
                    }
                }

                // Both files are closed only on this path; an exception during writing goes to the
                // catch with them still open.
                outputSegdFile.close();
                outputSegdNoiseFile.close();
                // True means all traces were read and both files written without cancellation.
                return true;
            }

            return false;
        }
        catch (Exception e)
        {
            // Any failure, including file errors or an empty profile registry, is logged and
            // execute reports false.
            ExceptionMonitor.add(e);
        }
        return false;
    }
}
