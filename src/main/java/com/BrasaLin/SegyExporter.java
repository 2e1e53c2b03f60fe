/*
 * Builds two SEG-Y files from the project's trace table. The table is read in blocks of rows, and
 * each block goes through the worker sequence built in the constructor. Every trace in the result
 * is resampled onto a 600-sample grid, summed per inline/crossline pair, and used to track the
 * bounding rectangle of those pairs. Both files then get a textual header, a big-endian binary
 * header and one record per cell of that rectangle: the raw file holds a synthetic wavelet and the
 * normalized file the first profile source's values at the cell's world position. Exceptions go to
 * ExceptionMonitor, and execute then returns false.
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

/**
 * The constructor prepares the state that execute reads, and the inherited cancelled flag, checked
 * between blocks, stops the export before any file is opened.
 */
public class SegyExporter  extends  WorkerActionBase
{

    public SegyExporter()
    {
         super();
        // Exceptions are recorded rather than thrown, so a failure while building the sequence
        // leaves whatever fields were already assigned.
        try {

            this.started = true;
            this.name = stringTable[0];
            this.running = false;
            this.sizeLimit = 1024;

            // The steps run in the order added, EnsembleSortStep then EnsembleRmsWorker then
            // AmplitudeStep, on every block execute passes to work.
            this.worker = new EnsembleWorker_Sequence(EnsembleWorker_Sequence.SequenceType.Interactive);

            this.worker.add(new EnsembleSortStep());
            this.worker.add(new EnsembleRmsWorker());
            this.worker.add(new AmplitudeStep());

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public int  minTraces = 1;
    public String label;
    public float defaultScale = 4.0F;
    public float minValue = 0.0F;
    public float maxValue = 1000.0F;
    public double taperLow = 33.0;
    public double taperHigh = 1200.0;
    public double maxFrequency = 7000.0;
    public int passes = 5;

    /**
     * Execute reads trace headers only from the ensemble this sequence returns, never from the
     * loaded block itself.
     */
    public EnsembleWorker_Sequence worker;

    /**
     * Nests folderName inside the subdirectory named by stringTable[1] under the project path,
     * creating each level as needed.
     */
    public void  prepareOutputDirectory()
    {
        try {
            String path = AppContext.instance().projectPath();

            this.outputDirectory = Tools_FileSystem.confirmSubDirectoryExists(path, stringTable[1]);

            // folderName must be set before this call, since it names the second level.
            this.outputDirectory = Tools_FileSystem.confirmSubDirectoryExists( this.outputDirectory, folderName);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public String  folderName;
    /**
     * If the second step throws, this keeps the first-level directory from the line before.
     */
    public String outputDirectory;

    public   ParameterTree parameters3 = new ParameterTree();
    public String title;

    @Override
    public   boolean  execute(  IProgressMonitor pProgressMonitor)
    {
        try
        {
            final AppContext  appContext = AppContext.instance();
            ITraceTable table = appContext.dataset().traceTable();
            table.rowCount();

            final ProfileList profileList = AppContext.instance().profileList();
            // The first id is used, so at least one profile must exist or the exception handler
            // makes execute return false.
            ProfileSource source = profileList.getById(profileList.getIds().get(0));

        final Grid3D_Conversion  gridConversion = appContext.gridConversion();
        final BinGeometry binGeometry = appContext.binGeometry();

        // Starting from opposite extremes lets the first trace set both ends; with no traces they
        // stay inverted, no trace records are written and each file holds only the 3600 header
        // bytes.
        int segment_inlineStart = Integer.MAX_VALUE;
        int segment_crosslineStart = Integer.MAX_VALUE;
        int segment_inlineEnd = Integer.MIN_VALUE;
        int segment_crosslineEnd = Integer.MIN_VALUE;

        // These turn cell offsets from the rectangle's start into the distances written as cpnum
        // and epnum.
        final double scale_inline = binGeometry.inlineBinSize();
        final double scale_crossline = binGeometry.crosslineBinSize();

        long rowIndex = 0L;
        final int blockSize = 10000;
        final int spectraSamples = 600;
        double frequencyStep = 4.0;

        // Giving the profile source the same grid as the interpolator, 600 samples from 0 in steps
        // of 4, keeps profileAt values aligned with the resampled traces.
        source.setSampling(0.0F, (float) frequencyStep, spectraSamples);

        final float[] profileTrace = new float[spectraSamples];
        // Keyed by the (inline, crossline) pair, each value is a FloatSeries holding a per-sample
        // sum and a trace count; put takes the value before the two keys.
        HashMap_Integers  m = new HashMap_Integers();
        final Ensemble ensemble = new Ensemble();
        CubicTraceInterpolator interpolator = new CubicTraceInterpolator();

        // Accumulate the resampled traces per inline/crossline position
        while (!this.cancelled && rowIndex < table.rowCount())
        {
        // Progress is set before each block, so with 25000 rows it reads 0, 40 and 80 percent.
        pProgressMonitor.setPercentDone(100.0 * rowIndex / table.rowCount());

        ensemble.clearTraces(false);
        System.gc();
        System.gc();

        // Fills the cleared ensemble with up to blockSize rows starting at rowIndex.
        appContext.loadEnsemble(ensemble, rowIndex, blockSize, true);

        Ensemble catResult = this.worker.work(ensemble);

        String group = stringTable[2];
        String selection = stringTable[8];
        // The header entry indexes are looked up in each block's result dictionary before its
        // trace headers are read.
        int inline_index = catResult.dictionary().getEntryIndex(group,selection);

        group = stringTable[2];
        selection = stringTable[21];
        int xline_index = catResult.dictionary().getEntryIndex(group,selection);

        for(int traceIndex = 0; traceIndex < catResult.traceCount(); traceIndex ++)
        {
                final EnsembleTrace trace = catResult.trace(traceIndex);

        final int inline2 = trace.header().getInt(inline_index);
        final int xline2 = trace.header().getInt(xline_index);

        segment_inlineEnd = Math.max(segment_inlineEnd, inline2);
        segment_inlineStart = Math.min(segment_inlineStart, inline2);
        segment_crosslineEnd = Math.max(segment_crosslineEnd, xline2);
        segment_crosslineStart = Math.min(segment_crosslineStart, xline2);


         // The first trace seen for a pair creates its series, so every later get finds one.
         if (  m.containsKey( inline2,  xline2)==false) {  m.put( new FloatSeries(this, spectraSamples), inline2, xline2); }

        FloatSeries target = (FloatSeries) m.get( inline2,  xline2);

        // #region Prepare and Ensemble for Interpolation. Resample
        interpolator.prepareInput( trace);
        // Resamples the prepared trace into profileTrace, starting at 0 with step frequencyStep,
        // overwriting the previous trace's values.
        interpolator.interpolate(profileTrace, 0.0F, (float) frequencyStep);
        for(int sampleIndex = 0; sampleIndex < spectraSamples; sampleIndex++)
        {
        target.values[sampleIndex] = target.values[sampleIndex] + profileTrace[sampleIndex];
        }
        // Counts contributing traces, so values holds a sum, not a mean.
        target.count=target.count+1;
        // #endregion
        }

        // The last block may start fewer than blockSize rows before the end; the loop stops once
        // rowIndex reaches rowCount.
        rowIndex += blockSize;
        }

        // Cancellation returns before either output file is created.
        if (this.cancelled) { return false; }

        String segyfilePath = appContext.exportBaseName();

        String rawPath = stringTable[5] +  segyfilePath + stringTable[16];
        // Both files share the export base name and suffix and differ only in prefix; the second
        // RandomAccessFile argument is the open mode.
        RandomAccessFile rawSegyFile = new RandomAccessFile(rawPath, stringTable[7]);
        String normalizedPath = stringTable[4] +segyfilePath + stringTable[16];
        RandomAccessFile normalizedSegyFile = new RandomAccessFile(normalizedPath,stringTable[7]);

        final ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;
        // #region Stream Blank Segy header
        byte []  blankHeader = new byte[3200];
        // Filling with spaces leaves every line not set below blank.
        for(int c = 0; c < blankHeader.length; c++)
        {
        blankHeader[c] = (byte)(' ');
        }

        // Twelve lines go in at multiples of 80 bytes; each must encode to at most 80 bytes or it
        // spills into the next line.
        String headerLine =  stringTable[18];
        for(int c = 0; c < headerLine.getBytes().length; c++)
        {
        blankHeader[c] = headerLine.getBytes()[c];
        }

        headerLine =  stringTable[11];
        for(int c = 0; c < headerLine.getBytes().length; c++)
        {
        blankHeader[80 + c] = headerLine.getBytes()[c];
        }

        headerLine =  stringTable[3];
        for(int c = 0; c < headerLine.getBytes().length; c++)
        {
        blankHeader[160 + c] = headerLine.getBytes()[c];
        }

        headerLine =  stringTable[19];
        for(int c = 0; c < headerLine.getBytes().length; c++)
        {
        blankHeader[240 + c] = headerLine.getBytes()[c];
        }

        headerLine =  stringTable[22];
        for(int c = 0; c < headerLine.getBytes().length; c++)
        {
        blankHeader[320 + c] = headerLine.getBytes()[c];
        }

        headerLine =  stringTable[10];
        for(int c = 0; c < headerLine.getBytes().length; c++)
        {
        blankHeader[400 + c] = headerLine.getBytes()[c];
        }

        headerLine =  stringTable[20];
        for(int c = 0; c < headerLine.getBytes().length; c++)
        {
        blankHeader[480 + c] = headerLine.getBytes()[c];
        }

        headerLine =  stringTable[13];
        for(int c = 0; c < headerLine.getBytes().length; c++)
        {
        blankHeader[560 + c] = headerLine.getBytes()[c];
        }

        headerLine =  stringTable[17];
        for(int c = 0; c < headerLine.getBytes().length; c++)
        {
        blankHeader[640 + c] = headerLine.getBytes()[c];
        }

        headerLine =  stringTable[9];
        for(int c = 0; c < headerLine.getBytes().length; c++)
        {
        blankHeader[720 + c] = headerLine.getBytes()[c];
        }

        headerLine =  stringTable[12];
        for(int c = 0; c < headerLine.getBytes().length; c++)
        {
        blankHeader[800 + c] = headerLine.getBytes()[c];
        }

        headerLine =  stringTable[15];
        for(int c = 0; c < headerLine.getBytes().length; c++)
        {
        blankHeader[880 + c] = headerLine.getBytes()[c];
        }

        String converted = new String(blankHeader);
        // Re-encodes with the charset named by stringTable[14]; the written length stays 3200 only
        // if that charset maps each character to one byte.
        byte[] bytes = converted.getBytes(stringTable[14]);

        rawSegyFile.write(bytes, 0, bytes.length);
        normalizedSegyFile.write(bytes, 0, bytes.length);
        // #endregion

        // #region Binary
        ByteBuffer segyFileHeader = ByteBuffer.allocate(400);
        // Fields not set below stay zero from allocate.
        segyFileHeader.order(byteOrder);

        segyFileHeader.putInt( Segy_FileHeader.Entry.JobID.ByteOffset, 1000);
        segyFileHeader.putInt( Segy_FileHeader.Entry.LineNumber.ByteOffset, 1000);
        segyFileHeader.putInt( Segy_FileHeader.Entry.ReelNumber.ByteOffset, 1000);

        segyFileHeader.putShort( Segy_FileHeader.Entry.EnsembleTraceCount.ByteOffset,(short) 0);
        segyFileHeader.putShort( Segy_FileHeader.Entry.TracesPerEnsembleExpected.ByteOffset,(short) 0);
        segyFileHeader.putShort( Segy_FileHeader.Entry.EnsembleTraceCountAuxiliary.ByteOffset,(short) 0);

        // Rounds the step to microseconds: 0.5 + 1000.0 * 4.0 = 4000.5, truncated to 4000.
        segyFileHeader.putShort( Segy_FileHeader.Entry.SampleIntervalMicro.ByteOffset,(short)(int)(0.5 + 1000.0 * frequencyStep));
        segyFileHeader.putShort( Segy_FileHeader.Entry.SampleIntervalMicroOriginal.ByteOffset,(short)(int)(0.5 + 1000.0 * frequencyStep));
        segyFileHeader.putShort( Segy_FileHeader.Entry.SamplesPerTrace.ByteOffset,(short) spectraSamples);
        segyFileHeader.putShort( Segy_FileHeader.Entry.SamplesPerTraceOriginal.ByteOffset,(short) spectraSamples);

        // In SEG-Y, format code 1 means 4-byte IBM floats, matching convertFloatToIBM below, and
        // units code 1 means metres.
        segyFileHeader.putShort( Segy_FileHeader.Entry.FormatCode.ByteOffset,(short) 1);
        segyFileHeader.putShort( Segy_FileHeader.Entry.Units.ByteOffset,(short) 1);

        rawSegyFile.write(segyFileHeader.array(), 0, 400);
        normalizedSegyFile.write(segyFileHeader.array(), 0, 400);
        // #endregion

        // #region Stream Traces
         ByteBuffer  traceHeader =  ByteBuffer.allocate(240);
        // One buffer is reused for every trace, which is sound only because each trace writes the
        // same offsets.
        traceHeader.order(byteOrder);

        // Each record is 240 + 2400 = 2640 bytes, so a rectangle of 11 inlines by 21 crosslines
        // gives 3600 + 231 * 2640 = 613440 bytes.
        byte[] rawBytes = new byte[4 * spectraSamples];

        Random r = new Random();

        // Integer halves, so bounds 100 and 205 give 152.
        int centerInline = (segment_inlineStart + segment_inlineEnd) / 2;
        int centerCrossline = (segment_crosslineStart + segment_crosslineEnd) / 2;

        for(int inline = segment_inlineStart; inline <= segment_inlineEnd; ++inline)
        {
        for(int crossline = segment_crosslineStart; crossline <= segment_crosslineEnd; ++crossline)
        {
        // setInlineCrossline updates WorldX and WorldY, which the next line reads, so this call
        // must come first.
        gridConversion.setInlineCrossline(inline, crossline);
        float[] interpolatedProfile = source.profileAt(gridConversion.WorldX, gridConversion.WorldY);

        // With start 100, inline 105 and bin size 25, this gives (int)(0.5 + 125.0) = 125.
        int cpnum = (int)( 0.5 + (inline - segment_inlineStart) * scale_inline);
        int epnum = (int)( 0.5 + (crossline - segment_crosslineStart) * scale_crossline);

        int traceCount = 0;

        for(int sampleIndex = 0; sampleIndex < spectraSamples; sampleIndex++)
        {
        profileTrace[sampleIndex] = 0.0F;
        }

        // Cells no trace reached keep the zeros set above and a count of 0.
        if (m.containsKey( inline,  crossline)){

        FloatSeries target = (FloatSeries) m.get( inline,  crossline);

        traceCount = target.count;

        for(int sampleIndex = 0; sampleIndex < spectraSamples; sampleIndex++)
        {
        profileTrace[sampleIndex] =  target.values[ sampleIndex];
        }
        }

        // For the centre cell only, every normalized sample is printed with the prefix in
        // stringTable[6].
        if (inline == centerInline && crossline == centerCrossline)
        {
            for(int c = 0; c < spectraSamples; c ++)
                System.out.println( stringTable[6] + interpolatedProfile[c]);
        }

        traceCount = 10;

        // Synthetic Ricker wavelet centred at a quarter of the trace, with added noise
        double sigma_t = 0.01;
        double dt = 0.004;
        int icentr = spectraSamples / 4;

        for(int t_index2 = 0; t_index2 < spectraSamples; t_index2++)
        {
        // At the centre index 150 the value is -100; two samples away t is 0.008, ricker is 0.36
        // and gauss 0.32, giving about -26.1; it changes sign 2.5 samples out, where t equals
        // sigma_t.
        double t_index_dt = dt * Math.abs(t_index2 - icentr);
        double ricker = 1.0 - t_index_dt * t_index_dt / (sigma_t * sigma_t);
        double gauss = t_index_dt * t_index_dt / (2.0 * sigma_t * sigma_t);

        profileTrace[t_index2] = -100.0F * (float) (ricker * Math.exp(-gauss));
        // Adds noise in (-0.5, 0.5], since nextDouble returns values in [0, 1).
        profileTrace[t_index2] += (float) (0.5 - r.nextDouble());
        }

        // #region Stream Header
        short tracelen = (short) 1;

        // In SEG-Y, offset 28 holds the trace identification code, and 1 marks seismic data.
        traceHeader.putShort(  28, tracelen);

        // Offsets 100 to 132 hold the count, distances, cell position and rectangle bounds, all as
        // big-endian ints.
        traceHeader.putInt( 100, traceCount);
        traceHeader.putInt( 104, cpnum);
        traceHeader.putInt( 108, epnum);
        traceHeader.putInt( 112, inline);
        traceHeader.putInt( 116, crossline);
        traceHeader.putInt( 120, segment_inlineStart);
        traceHeader.putInt( 124, segment_crosslineStart);
        traceHeader.putInt( 128, segment_inlineEnd);
        traceHeader.putInt( 132, segment_crosslineEnd);

        // Bin sizes are stored in hundredths and rounded, so 12.5 becomes 1250.
        traceHeader.putInt( 136,(int) (0.5 + 100.0 * gridConversion.inlineBinSize()));
        traceHeader.putInt( 140,(int) (0.5 + 100.0 * gridConversion.crosslineBinSize()));
        // #endregion

        // #region write Trace
        rawSegyFile.write(traceHeader.array(), 0, 240);
        // Both files get identical trace headers; only their sample data differ.
        normalizedSegyFile.write(traceHeader.array(), 0, 240);

        // rawBytes is shared, so each conversion must be written before the next one overwrites
        // it.
        Tools_ByteArray.convertFloatToIBM(rawBytes, profileTrace, spectraSamples);
        rawSegyFile.write(rawBytes);

        Tools_ByteArray.convertFloatToIBM(rawBytes, interpolatedProfile, spectraSamples);
        normalizedSegyFile.write(rawBytes);
        // #endregion
        }
        }
        // #endregion

        // #region close Streams & Files
        rawSegyFile.close();
        // Reached only after every cell is written; an exception skips both closes.
        normalizedSegyFile.close();
        // #endregion

        return true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        // Callers get false for any failure, the exception having been recorded.
        return false;
        }
    }

    /**
     * All texts used above come from this table by fixed index, 0 to 22, so the entry count must
     * not shrink below 23.
     */
    private static final String[] stringTable;

    static{
        final String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
        };
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // Each character is XORed with a key chosen by position modulo 5 from 27, 22, 100,
                // 43 and 124, so position 7 uses key 100; applying the same key again restores the
                // stored form.
                switch (pos % 5) {
                    case 0:
                        key = 27;
                        break;
                    case 1:
                        key = 22;
                        break;
                    case 2:
                        key = 100;
                        break;
                    case 3:
                        key = 43;
                        break;
                    default:
                        key = 124;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Interning lets equal entries share one String instance.
            decoded[index] = new String(chars).intern();
        }
        stringTable = decoded;
    }

}
