/*
 * Reads the project's traces in batches of 10000 rows, passes each batch through a three-step
 * worker chain, and sums the resampled samples of every trace into a per-(inline, crossline)
 * accumulator while tracking the inline and crossline extents. It then writes two SEG-Y style
 * files covering the whole extent rectangle: a 3200-byte text header, a 400-byte binary header,
 * then one 240-byte header plus 600 IBM-float samples per bin. Both files get identical headers.
 * The first file's samples are a generated wavelet with noise, and the second file's samples are
 * the velocity profile at the bin's world position. The constructor builds the worker chain that
 * execute applies, and a static table supplies every name, path, header text and lookup key.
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
 * A worker task whose execute pass does all the reading, reducing and writing in one call;
 * sequenceWorker must already exist when execute runs.
 */
public class TraceStore extends WorkerTask {

    /**
     * Sets the inherited task flags and builds the worker chain. An exception is handed to
     * ExceptionMonitor rather than thrown, so a failure before the chain is built leaves
     * sequenceWorker null.
     */
    public TraceStore() {

        try {

            ownsResources = true;
            name = strings[1];
            ignoreErrors = false;
            priority = 1024;

            this.sequenceWorker = new EnsembleWorker_Sequence(EnsembleWorker_Sequence.SequenceType.Interactive);

            // Steps run on each batch in the order added: sort, then RMS, then amplitude.
            this.sequenceWorker.add(new EnsembleSortStep());
            this.sequenceWorker.add(new EnsembleRmsWorker());
            this.sequenceWorker.add(new AmplitudeStep());
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Confirms two nested directories under the project path, first strings[0] and then
     * subDirectoryName. outputDirectory is assigned only if both calls succeed; on failure it
     * keeps its earlier value and the error goes to ExceptionMonitor.
     */
    public void createOutputDirectory() {

        try {
            String outputDirectory = ProjectSession.instance().projectPath();
            outputDirectory = Tools_FileSystem.confirmSubDirectoryExists(outputDirectory, strings[0]);
            outputDirectory = Tools_FileSystem.confirmSubDirectoryExists(outputDirectory, this.subDirectoryName);

            this.outputDirectory = outputDirectory;
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    /**
     * Returns true only after every bin has been written and both files are closed. Returns false
     * on cancel or on any exception.
     */
    @Override
    public boolean execute(IProgressMonitor progressMonitor) {

        try {

            ProjectSession projectSession = ProjectSession.instance();

            ITraceTable inputTable = projectSession.traceSource().traceTable();

            inputTable.rowCount();

            ProfileList velocityCatalog = ProjectSession.instance().volumeCatalog();

            // Only the first id in the catalog is used. An empty id list makes get(0) throw, which
            // lands in the catch and returns false.
            ProfileSource velocity = velocityCatalog.getById(velocityCatalog.getIds().get(0));

            Grid3D_Conversion conversion = projectSession.gridConversion();

            BinGeometry binGrid = projectSession.binGrid();

            long traceIndex = 0;

            // traceIndex advances by this block size after each load, whether or not a full block
            // was returned.
            int batchSize = 10000;

            // Fixed output grid: 600 samples at 4 ms each, giving 2400 ms per trace.
            int samplesPerTrace = 600;
            float sampleIntervalMs = 4.0f;

            // Runs before any profileAt call below, so every profile is requested with start 0, a
            // 4 ms step and 600 samples.
            velocity.setSampling(0, sampleIntervalMs, samplesPerTrace);

            // Shared scratch array. It receives each interpolated input trace during accumulation,
            // and later each output trace during writing.
            float[] interpolatedSamples = new float[samplesPerTrace];

            // The extents start at opposite extremes so the first trace sets both bounds. If no
            // trace is read, each min stays above its max and the output loops write no traces.
            int minInline = Integer.MAX_VALUE;
            int minCrossline = Integer.MAX_VALUE;
            int maxInline = Integer.MIN_VALUE;
            int maxCrossline = Integer.MIN_VALUE;

            double inlineBinSize = binGrid.inlineBinSize();
            double crosslineBinSize = binGrid.crosslineBinSize();

            // Keyed by the (inline, crossline) pair. Each value is a BinAccumulator holding the
            // summed samples and the trace count.
            HashMap_Integers map = new HashMap_Integers();

            Ensemble ensemble = new Ensemble();

            CubicTraceInterpolator interpolator = new CubicTraceInterpolator();

            // cancelled is checked once per batch, so a cancel takes effect only after the current
            // batch has been accumulated.
            while (!this.cancelled) {

                if (traceIndex >= inputTable.rowCount()) {
                    break;
                }

                // For example, traceIndex 20000 of 50000 rows reports 40.0.
                progressMonitor.setPercentDone(100.0 * traceIndex / (double) inputTable.rowCount());

                boolean loadTraceHeaders = true;

                // Empties the reused ensemble so each load starts from no traces.
                ensemble.clearTraces(false);
                System.gc();
                System.gc();

                projectSession.loadTraces(ensemble, traceIndex, batchSize, loadTraceHeaders);

                // perform worker tasks
                Ensemble workedEnsemble = sequenceWorker.work(ensemble);

                // Indices are looked up on the ensemble the worker chain returned, because that
                // ensemble's headers are the ones read below.
                int headerIndex_4 = workedEnsemble.dictionary().getEntryIndex(strings[11], strings[14]);
                int headerIndex_5 = workedEnsemble.dictionary().getEntryIndex(strings[11], strings[9]);

                for (int i = 0; i < workedEnsemble.traceCount(); ++i) {
                    EnsembleTrace trace = workedEnsemble.trace(i);

                    int inline = trace.header().getInt(headerIndex_4);
                    int crossline = trace.header().getInt(headerIndex_5);

                    maxInline = Math.max(maxInline, inline);
                    minInline = Math.min(minInline, inline);

                    maxCrossline = Math.max(maxCrossline, crossline);
                    minCrossline = Math.min(minCrossline, crossline);

                    // The first trace at a bin creates its accumulator. Later traces at the same
                    // pair, duplicates included, add into it.
                    if (!map.containsKey(inline, crossline)) {
                        BinAccumulator accum = new BinAccumulator(this, samplesPerTrace);
                        map.put(accum, inline, crossline);
                    }
                    BinAccumulator accum = (BinAccumulator) map.get(inline, crossline);

                    // prepareInput must come before interpolate. The output is filled from index 0
                    // at the 4 ms step, then summed sample by sample into the bin.
                    interpolator.prepareInput(trace);
                    interpolator.interpolate(interpolatedSamples, 0, sampleIntervalMs);

                    for (int j = 0; j < samplesPerTrace; ++j) {
                        accum.values[j] += interpolatedSamples[j];
                    }
                    ++accum.count;
                }

                traceIndex += batchSize;
            } // while (!this.cancelled)

            // A cancel returns before either output file is opened, so nothing is written.
            if (this.cancelled) {
                return false;
            }

            // Each output name is a table prefix, then the project base name, then a shared
            // suffix. Both files are opened with the same mode string.
            String pathName = projectSession.baseName();
            String outfileName_1 = strings[7] + pathName + strings[13];
            RandomAccessFile segyFile = new RandomAccessFile(outfileName_1, strings[12]);

            String outfileName_2 = strings[3] + pathName + strings[13];
            RandomAccessFile verticesFile = new RandomAccessFile(outfileName_2, strings[12]);

            // SEG-Y binary headers and IBM-float samples are big-endian, so every buffer below
            // uses this order.
            ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;

            // create the text header
            {
                // 3200 bytes hold forty 80-character card rows. Filling them with spaces makes
                // unused rows and row tails blank.
                byte[] headerBytes = new byte[3200];

                {
                    for (int i = 0; i < headerBytes.length; ++i) {
                        headerBytes[i] = (byte) ' ';
                    }
                }

                {

                    String text = strings[6];

                    // Each block copies one table string into card row n at byte offset 80*n. A
                    // string longer than 80 bytes runs into the next row, and one reaching past
                    // byte 3200 throws.
                    final int TextOffset = 0;

                    for (int i = 0; i < text.getBytes().length; ++i) {
                        headerBytes[i + TextOffset] = text.getBytes()[i];
                    }
                }

                {

                    String text = strings[15];

                    final int TextOffset = 80;

                    for (int i = 0; i < text.getBytes().length; ++i) {
                        headerBytes[i + TextOffset] = text.getBytes()[i];
                    }
                }

                {

                    String text = strings[16];

                    final int TextOffset = 80 * 2;

                    for (int i = 0; i < text.getBytes().length; ++i) {
                        headerBytes[i + TextOffset] = text.getBytes()[i];
                    }
                }

                {

                    String text = strings[5];

                    final int TextOffset = 80 * 3;

                    for (int i = 0; i < text.getBytes().length; ++i) {
                        headerBytes[i + TextOffset] = text.getBytes()[i];
                    }
                }

                {

                    String text = strings[19];

                    final int TextOffset = 80 * 4;

                    for (int i = 0; i < text.getBytes().length; ++i) {
                        headerBytes[i + TextOffset] = text.getBytes()[i];
                    }
                }

                {

                    String text = strings[10];

                    final int TextOffset = 80 * 5;

                    for (int i = 0; i < text.getBytes().length; ++i) {
                        headerBytes[i + TextOffset] = text.getBytes()[i];
                    }
                }

                {
                    String text = strings[8];

                    final int TextOffset = 80 * 6;

                    for (int i = 0; i < text.getBytes().length; ++i) {
                        headerBytes[i + TextOffset] = text.getBytes()[i];
                    }
                }

                {

                    String text = strings[4];

                    final int TextOffset = 80 * 7;

                    for (int i = 0; i < text.getBytes().length; ++i) {
                        headerBytes[i + TextOffset] = text.getBytes()[i];
                    }
                }

                {
                    String text = strings[20];

                    final int TextOffset = 80 * 8;

                    for (int i = 0; i < text.getBytes().length; ++i) {
                        headerBytes[i + TextOffset] = text.getBytes()[i];
                    }
                }

                {

                    String text = strings[21];

                    final int TextOffset = 80 * 9;

                    for (int i = 0; i < text.getBytes().length; ++i) {
                        headerBytes[i + TextOffset] = text.getBytes()[i];
                    }
                }

                {

                    String text = strings[17];

                    final int TextOffset = 80 * 10;

                    for (int i = 0; i < text.getBytes().length; ++i) {
                        headerBytes[i + TextOffset] = text.getBytes()[i];
                    }
                }

                {
                    String text = strings[22];

                    // Offset 880 is the twelfth and last row filled, so rows 12 to 39 stay blank.
                    final int TextOffset = 80 * 11;

                    for (int i = 0; i < text.getBytes().length; ++i) {
                        headerBytes[i + TextOffset] = text.getBytes()[i];
                    }
                }

                // The bytes become a String through the default charset and are then re-encoded
                // with the charset named by strings[2]. Whatever length that encoding produces is
                // written, and the binary header follows directly after it.
                String headerText_ASCII = new String(headerBytes);

                String charsetName = strings[2];

                byte[] outText_ASCII = headerText_ASCII.getBytes(charsetName);

                segyFile.write(outText_ASCII, 0, outText_ASCII.length);
                // Both files receive the same text, binary and trace headers; they differ only in
                // their sample data.
                verticesFile.write(outText_ASCII, 0, outText_ASCII.length);
            }

            // create the file header
            {
                // 400-byte binary file header. Every byte not set below stays zero from allocate.
                ByteBuffer outBuffer = ByteBuffer.allocate(400);
                outBuffer.order(byteOrder);

                outBuffer.putInt(Segy_FileHeader.Entry.JobID.ByteOffset, 1000);
                outBuffer.putInt(Segy_FileHeader.Entry.LineNumber.ByteOffset, 1000);
                outBuffer.putInt(Segy_FileHeader.Entry.ReelNumber.ByteOffset, 1000);
                outBuffer.putShort(Segy_FileHeader.Entry.EnsembleTraceCount.ByteOffset, (short) 0);
                outBuffer.putShort(Segy_FileHeader.Entry.TracesPerEnsembleExpected.ByteOffset, (short) 0);
                outBuffer.putShort(Segy_FileHeader.Entry.EnsembleTraceCountAuxiliary.ByteOffset, (short) 0);
                // Rounds 0.5 + 1000 * 4.0 down to 4000 microseconds.
                outBuffer.putShort(Segy_FileHeader.Entry.SampleIntervalMicro.ByteOffset, (short) (0.5 + 1000.0 * sampleIntervalMs));
                outBuffer.putShort(Segy_FileHeader.Entry.SampleIntervalMicroOriginal.ByteOffset, (short) (0.5 + 1000.0 * sampleIntervalMs));
                outBuffer.putShort(Segy_FileHeader.Entry.SamplesPerTrace.ByteOffset, (short) samplesPerTrace);
                outBuffer.putShort(Segy_FileHeader.Entry.SamplesPerTraceOriginal.ByteOffset, (short) samplesPerTrace);
                // In the SEG-Y convention, format code 1 means 4-byte IBM floating-point samples,
                // which matches convertFloatToIBM below. Units code 1 means meters.
                outBuffer.putShort(Segy_FileHeader.Entry.FormatCode.ByteOffset, (short) 1);
                outBuffer.putShort(Segy_FileHeader.Entry.Units.ByteOffset, (short) 1);

                // writing the header
                segyFile.write(outBuffer.array(), 0, 400);
                verticesFile.write(outBuffer.array(), 0, 400);
            }

            // One 240-byte trace header is reused for every output trace. Each trace rewrites the
            // same offsets, so no value from an earlier bin is carried over.
            ByteBuffer tracesHeader = ByteBuffer.allocate(240);
            tracesHeader.order(byteOrder);

            // Float.SIZE / 8 gives 4 bytes per sample, so each trace's data is 2400 bytes.
            byte[] traces_inline = new byte[Float.SIZE / 8 * samplesPerTrace];

            Random random = new Random();

            // Midpoints of the extents; for example, inlines 100 to 151 give 125. With no traces
            // read, (MAX_VALUE + MIN_VALUE) / 2 is -1 / 2, which is 0.
            int medianInline = (minInline + maxInline) / 2;
            int medianCrossline = (minCrossline + maxCrossline) / 2;

            // Every pair in the rectangle gets a trace, including bins that no input trace fell
            // in. Crossline varies fastest.
            for (int inline = minInline; inline <= maxInline; ++inline) {
                for (int crossline = minCrossline; crossline <= maxCrossline; ++crossline) {

                    // setInlineCrossline must run first, because WorldX and WorldY are read from
                    // the conversion after it has been set.
                    conversion.setInlineCrossline(inline, crossline);

                    float[] values = velocity.profileAt(conversion.WorldX, conversion.WorldY);

                    // For example, inline 105 with minInline 100 and bin size 12.5 gives (int)
                    // (0.5 + 62.5) = 63.
                    int binInline = (int) (0.5 + (inline - minInline) * inlineBinSize);
                    int binCrossline = (int) (0.5 + (crossline - minCrossline) * crosslineBinSize);

                    int traceCount = 0;

                    // Zeroed first so a bin missing from the map starts from zeros rather than the
                    // previous bin's samples.
                    for (int k = 0; k < samplesPerTrace; ++k) {
                        interpolatedSamples[k] = 0.0f;
                    }
                    boolean foundBins = map.containsKey(inline, crossline);
                    if (foundBins) {
                        BinAccumulator binAccum = (BinAccumulator) map.get(inline, crossline);
                        traceCount = binAccum.count;
                        for (int k = 0; k < samplesPerTrace; ++k) {
                            interpolatedSamples[k] = binAccum.values[k];
                        }
                    }
                    // Only the midpoint bin prints its velocity profile, one line per sample.
                    if (inline == medianInline && crossline == medianCrossline) {
                        for (int k = 0; k < samplesPerTrace; ++k) {
                            System.out.println(strings[18] + values[k]);
                        }
                    }
                    traceCount = 10;

                    // wavelet
                    double freq = 0.01;
                    double momentMs = 4.0; // sample interval in ms

                    // The wavelet is centered at sample 600 / 4 = 150, and k is the distance from
                    // that center in seconds. Each sample is -100 * (1 - k²/f²) * exp(-k²/(2f²))
                    // with f = 0.01. At the center k = 0, which gives -100. Two samples away k =
                    // 0.008, so t = 0.36, g = 0.32 and the sample is about -26.1.
                    int j_wavelet_center = samplesPerTrace / 4;
                    for (int j_wavelet = 0; j_wavelet < samplesPerTrace; ++j_wavelet) {
                        double k = momentMs * 1.0e-3 * Math.abs(j_wavelet - j_wavelet_center);
                        double t = 1.0 - k * k / (freq * freq);
                        double g = k * k / (2 * freq * freq);
                        interpolatedSamples[j_wavelet] = -100.0f * (float) (t * Math.exp(-g));
                        // nextDouble is in [0, 1), so the added noise lies in (-0.5, 0.5].
                        interpolatedSamples[j_wavelet] += (float) (0.5 - random.nextDouble()); // noise
                    }

                    // write header
                    {
                        // Offset 28 holds trace identification code 1. The other fields are
                        // four-byte ints at offsets 100 to 140.
                        tracesHeader.putShort(28, (short) 1);
                        tracesHeader.putInt(100, traceCount);
                        tracesHeader.putInt(104, binInline);
                        tracesHeader.putInt(108, binCrossline);
                        tracesHeader.putInt(112, inline);
                        tracesHeader.putInt(116, crossline);
                        tracesHeader.putInt(120, minInline);
                        tracesHeader.putInt(124, minCrossline);
                        tracesHeader.putInt(128, maxInline);
                        tracesHeader.putInt(132, maxCrossline);
                        // Bin sizes are scaled by 100 and rounded; for example, 12.5 is written as
                        // 1250.
                        tracesHeader.putInt(136, (int) (0.5 + 100.0 * conversion.inlineBinSize()));
                        tracesHeader.putInt(140, (int) (0.5 + 100.0 * conversion.crosslineBinSize()));
                    }

                    // Each trace is written as header then samples, in the same order in both
                    // files, so trace n in one file matches trace n in the other.
                    segyFile.write(tracesHeader.array(), 0, 240);
                    verticesFile.write(tracesHeader.array(), 0, 240);

                    // traces_inline is shared by both files. The first conversion must be written
                    // to segyFile before the second conversion overwrites it for verticesFile.
                    Tools_ByteArray.convertFloatToIBM(traces_inline, interpolatedSamples, samplesPerTrace);
                    segyFile.write(traces_inline);

                    Tools_ByteArray.convertFloatToIBM(traces_inline, values, samplesPerTrace);
                    verticesFile.write(traces_inline);
                }
            }

            // Both files are closed here, only after the last bin has been written.
            segyFile.close();

            verticesFile.close();

            return true;
        }
        catch (Exception e) {
            // Any exception, I/O errors included, is logged and reported as false.
            ExceptionMonitor.add(e);
            return false;
        }
    }

    /**
     * The chain built in the constructor and applied to every batch in execute.
     */
    public EnsembleWorker_Sequence sequenceWorker;

    public int processingOrder = 1;

    /**
     * execute declares its own local sampleIntervalMs and velocity, which hide these fields inside
     * that method.
     */
    public float sampleIntervalMs = 4.0f;

    public float minTime = 0.0f;
    public float maxTime = 1000.0f;

    public double startDepth = 33.0;
    public double velocity = 1200.0;
    public double maxDepth = 7000.0;

    public int filterLength = 5;

    /**
     * Second-level directory that createOutputDirectory joins beneath strings[0].
     */
    public String subDirectoryName;

    public String name2;

    /**
     * Set by createOutputDirectory once both directory levels are confirmed.
     */
    public String outputDirectory;

    public ParameterTree parameters4 = new ParameterTree();

    public String description;

    /**
     * 23 entries, filled once by the static block below. They supply the task name, directories,
     * file names, open mode, charset, card text, header lookup keys and a print prefix.
     */
    private static final String[] strings;

    static
    {
        String[] table = new String[23];
        String[] target = table;
        int index = 0;
        int state = -1;
        String text = "";
        while (true) {
            char[] chars = text.toCharArray();
            int length = chars.length;
            int pos = 0;
            while (length > pos) {
                char original = chars[pos];
                char key;
                switch (pos % 5) {
                    default:
                        key = 43;
                        break;
                    case 1:
                        key = 69;
                        break;
                    case 2:
                        key = 85;
                        break;
                    case 3:
                        key = 126;
                        break;
                    case 4:
                        key = 43;
                        break;
                }
                chars[pos] = (char) (original ^ key);
                pos ++;
            }

            text = new String(chars).intern();
            switch (state) {
                case 0: {
                    target[index] = text;
                    target = table;
                    index = 2;
                    text = "";
                    state = 1;
                    continue;
                }
                case 1: {
                    target[index] = text;
                    target = table;
                    index = 3;
                    text = "";
                    state = 2;
                    continue;
                }
                case 2: {
                    target[index] = text;
                    target = table;
                    index = 4;
                    text = "";
                    state = 3;
                    continue;
                }
                case 3: {
                    target[index] = text;
                    target = table;
                    index = 5;
                    text = "";
                    state = 4;
                    continue;
                }
                case 4: {
                    target[index] = text;
                    target = table;
                    index = 6;
                    text = "";
                    state = 5;
                    continue;
                }
                case 5: {
                    target[index] = text;
                    target = table;
                    index = 7;
                    text = "";
                    state = 6;
                    continue;
                }
                case 6: {
                    target[index] = text;
                    target = table;
                    index = 8;
                    text = "";
                    state = 7;
                    continue;
                }
                case 7: {
                    target[index] = text;
                    target = table;
                    index = 9;
                    text = "";
                    state = 8;
                    continue;
                }
                case 8: {
                    target[index] = text;
                    target = table;
                    index = 10;
                    text = "";
                    state = 9;
                    continue;
                }
                case 9: {
                    target[index] = text;
                    target = table;
                    index = 11;
                    text = "";
                    state = 10;
                    continue;
                }
                case 10: {
                    target[index] = text;
                    target = table;
                    index = 12;
                    text = "";
                    state = 11;
                    continue;
                }
                case 11: {
                    target[index] = text;
                    target = table;
                    index = 13;
                    text = "";
                    state = 12;
                    continue;
                }
                case 12: {
                    target[index] = text;
                    target = table;
                    index = 14;
                    text = "";
                    state = 13;
                    continue;
                }
                case 13: {
                    target[index] = text;
                    target = table;
                    index = 15;
                    text = "";
                    state = 14;
                    continue;
                }
                case 14: {
                    target[index] = text;
                    target = table;
                    index = 16;
                    text = "";
                    state = 15;
                    continue;
                }
                case 15: {
                    target[index] = text;
                    target = table;
                    index = 17;
                    text = "";
                    state = 16;
                    continue;
                }
                case 16: {
                    target[index] = text;
                    target = table;
                    index = 18;
                    text = "";
                    state = 17;
                    continue;
                }
                case 17: {
                    target[index] = text;
                    target = table;
                    index = 19;
                    text = "";
                    state = 18;
                    continue;
                }
                case 18: {
                    target[index] = text;
                    target = table;
                    index = 20;
                    text = "";
                    state = 19;
                    continue;
                }
                case 19: {
                    target[index] = text;
                    target = table;
                    index = 21;
                    text = "";
                    state = 20;
                    continue;
                }
                case 20: {
                    target[index] = text;
                    target = table;
                    index = 22;
                    text = "";
                    state = 21;
                    continue;
                }
                case 21: {
                    break;
                }
                default: {
                    target[index] = text;
                    target = table;
                    index = 1;
                    text = "";
                    state = 0;
                    continue;
                }
            }
            // Reached only from state 21; ends the outer loop with index still 22.
            break;
        }

        target[index] = text;

        strings = table;
    }
}
