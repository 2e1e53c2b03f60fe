/*
 * Builds a binned stack of seismic traces and writes it to disk. execute reads the project trace
 * table in blocks of 1000 rows. Each block goes through sequenceWorker and optionally gets
 * per-trace time shifts summed from two database lookup tables. Each trace within the offset range
 * is then resampled and added, with its mean absolute amplitude, into every bin of a square window
 * around the bin its coordinates fall in. The per-bin stacks, amplitudes and scale factors live in
 * fields shared by all methods. After the last block the stacks are scaled to 16-bit samples and
 * written with per-bin float records, two geometry files and a parameter file.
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
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Fields assigned here without declaration (running, name, completed, capacity, paused) are
 * inherited from AbstractWorkerTask.
 */
public class GatherStackBuilder extends AbstractWorkerTask
{
	/**
	 * Must be set before execute; stackEnsemble runs every loaded ensemble through it before
	 * anything else.
	 */
	public EnsembleWorker_Sequence      sequenceWorker;

    public String                       subDirName;
    
    public boolean                      hasLookup;
    public String                       sourceName,columnName;

    /**
     * Each trace is added to (2*halfWindow+1) squared bins; with 1 that is a 3 by 3 block of 9
     * bins.
     */
    public int                          halfWindow      = 1;
    /**
     * With minTime 0, maxTime 1000 and sampleStep 4, execute derives sampleCount as (int)(0.5 +
     * 1000/4) = 250.
     */
    public float                        sampleStep      = 4;
    public float                        minTime         = 0;
    public float                        maxTime         = 1000;
    public int                          sampleCount     = 0;
    /**
     * Both are passed to the resampler as floats together with each trace's offset.
     */
    public double                       referenceVelocity = 12000.0;
    public double                       stretchFactor   = 33.0;
    /**
     * Inclusive range; traces with offsets outside it are not stacked.
     */
    public double                       minOffset       = 1200;
    public double                       maxOffset       = 7000;
    /**
     * Floats per bin in the second output file: amplitude sum, scale factor, then -9999 for each
     * remaining slot.
     */
    public int                          recordFloats    = 5;

    public String                       outputDir;

    public BinGeometry                  geometry,altGeometry;

    /**
     * Taken from the geometry in execute; counts are inclusive, so inlines 10 to 19 give
     * inlineCount 10.
     */
    public int                          inlineMin,inlineMax,crosslineMin,crosslineMax;
    public int                          inlineCount,crosslineCount;
    
    /**
     * Indexed [inline - inlineMin][crossline - crosslineMin][sample], each bin holding sampleCount
     * summed samples.
     */
    public float[][][]                  stackSamples;
    /**
     * amplitudeSums gains one mean absolute amplitude per contributing trace; scaleFactors is
     * filled only in writeOutputs.
     */
    public float[][]                    amplitudeSums,scaleFactors;
    
    public WaveformResampler            resampler = new WaveformResampler();
    
    /**
     * Both table pairs map a header ID to a row through the index map, then read one float from
     * columnName's column.
     */
    public Table_Abstract               valueTable = null;
    public HashMap_Integer              valueIndexMap = null;
    public int                          valueColumnIndex = 0;

    public Table_Abstract               weightTable = null;
    public HashMap_Integer              weightIndexMap = null;
    public int                          weightColumnIndex = 0;
   
    public ParameterTree                parameters2 = new ParameterTree();
    public String                       parameterFilePath;

    /**
     * Values are set inside try so a failure is recorded through ExceptionMonitor instead of
     * propagating.
     */
    public GatherStackBuilder()
    {
    	try 
    	{
    		running     = true;
    		name 		= s[30];
    		completed 	= false;
    		capacity 	= 1024;
    	}
    	catch(Exception e) {ExceptionMonitor.add(e);}
    }

    /**
     * Runs once before stacking; with hasLookup false the tables stay null and applyShifts returns
     * early, so they are never read.
     */
    protected void openLookupTables()
    {
    	try
        {
            if (!hasLookup)
                return;

            DataSource2 ds = AppContext.instance().database(sourceName);
            String s1 = String.format(s[10],columnName);
            valueTable = ds.query(s[11], s1, Pecos.MaxQueryRowCount);
            valueIndexMap  = valueTable.createMapID();
            valueColumnIndex = valueTable.column_indexOfColumn(columnName);

            s1 = String.format(s[9],columnName);
            weightTable = ds.query(s[8], s1, Pecos.MaxQueryRowCount);
            weightIndexMap = weightTable.createMapID();
            weightColumnIndex = weightTable.column_indexOfColumn(columnName);
        }
        catch (Exception e){ExceptionMonitor.add(e);}
    }

    /**
     * Each trace's two header IDs select one row in each table; the two values are summed and
     * added to the trace's first-sample shift, so 3.5 and -1.0 add 2.5.
     */
    protected void applyShifts(Ensemble ens)
    {
    	try
        {
            if (!hasLookup)
                return;
            int indexLua = ens.dictionary().getEntryIndex(s[1],s[7]);
            int indexLuw = ens.dictionary().getEntryIndex(s[1], s[6]);

            // The catch sits outside the loop, so an exception for one trace leaves the later
            // traces of that ensemble unshifted.
            for (int itr = 0;itr < ens.traceCount();itr++)
            {
                float delay = 0f;
                EnsembleTrace trace = ens.trace(itr);

                int ID = trace.header().getInt(indexLua);
                int index = valueIndexMap.get(ID);
                float value = valueTable.getFloat(index, valueColumnIndex);
                delay += value;

                ID = trace.header().getInt(indexLuw);
                index = weightIndexMap.get(ID);
                value = weightTable.getFloat(index, weightColumnIndex);
                delay += value;

                trace.data().addShiftToFirstSampleCoord(delay);
            }
        }
        catch(Exception e){ExceptionMonitor.add(e);}
    }

    /**
     * Divides the sum of magnitudes by the length, so [1, -3, 2] gives 2; an empty array gives
     * 0/0, which is NaN, not an exception.
     */
    public float meanAbs(float[] v)
    {
        try
        {
            float x = 0f;
            for (int n = 0;n < v.length;n++)
                x += Math.abs(v[n]);
            return x / v.length;
        }
        catch(Exception e){ExceptionMonitor.add(e);}
        return 0f;
    }

    /**
     * Per-ensemble work: worker pass, shifts, offset filter, resampling, then accumulation into
     * the bin window.
     */
    protected void stackEnsemble(Ensemble ens)
    {
    	try
        {
            if (ens.traceCount_Okay() < 1)
                return;
            // The worker may return a different ensemble, so the result replaces ens for all later
            // steps.
            ens = sequenceWorker.work(ens);

            // Must come before the shift is read with getFirstSampleCoord_WithShifts, or lookup
            // delays would not affect resampling.
            applyShifts(ens);

            int indexX       = ens.dictionary().getEntryIndex(s[1], s[3]);
            int indexY       = ens.dictionary().getEntryIndex(s[1], s[0]);
            int indexOffset  = ens.dictionary().getEntryIndex(s[1], s[4]);
            ens.dictionary().getEntryIndex(s[1], s[2]);

            float shift=0f;

            // The input buffer is reused across traces and reallocated only when a trace's length
            // differs.
            float[] inSamples = new float[10];
            int inSampleCount;

            for (int itr = 0;itr < ens.traceCount();itr++)
            {
                EnsembleTrace trace = ens.trace(itr);

                double traceOffset  = trace.header().getDouble(indexOffset);

                if ((traceOffset >= minOffset) && (traceOffset <= maxOffset))
                {
                    if (trace.traceOkay() && trace.hasData())
                    {
                        if (inSamples.length != (inSampleCount = trace.data().length()))
                            inSamples = new float[inSampleCount];
                        trace.data().copyToArray(inSamples);
                        shift = trace.data().getFirstSampleCoord_WithShifts();
                        float dt = trace.data().getSampleInterval();
                        // The resampler was allocated in execute with sampleCount samples starting
                        // at minTime with spacing sampleStep; its output feeds every bin in the
                        // window.
                        resampler.resample((float) referenceVelocity, inSamples, shift, dt, (float) traceOffset, (float) stretchFactor);
                        float[] outSamples = resampler.getSamples();
                        float amp = meanAbs(outSamples);
                        // A NaN mean, such as from an empty resampled array, drops the trace from
                        // both the stack and the amplitude sums.
                        if (Float.isNaN(amp))
                            continue;

                        double traceX = trace.header().getDouble(indexX);
                        double traceY = trace.header().getDouble(indexY);

                        // The geometry converts world X and Y into bin indices, read back from its
                        // Inline and Crossline fields.
                        geometry.setWorldLocation(traceX, traceY);
                        int inline = geometry.Inline;
                        int crossline = geometry.Crossline;
                        // For bin (50, 20) and halfWindow 1 this visits inlines 49 to 51 and
                        // crosslines 19 to 21; bins past the grid bounds are skipped, so edge bins
                        // get fewer contributions.
                        for (int inLine = (inline - halfWindow);inLine <= (inline + halfWindow);inLine++)
                        {
                            for (int crossLine = (crossline - halfWindow);crossLine <= (crossline + halfWindow);crossLine++)
                            {
                                if ((inLine < inlineMin)||(inLine > inlineMax)||(crossLine < crosslineMin)||(crossLine > crosslineMax))
                                    continue;
                                amplitudeSums[inLine-inlineMin][crossLine-crosslineMin] += amp;
                                float[] z = stackSamples[inLine-inlineMin][crossLine-crosslineMin];
                                for (int n = 0;n < z.length;n++)
                                    z[n] += outSamples[n];
                            }
                        }
                    }
                }
            }
        }
        catch(Exception e){ExceptionMonitor.add(e);}
    }

    /**
     * Creates or confirms a directory under the project path, then subDirName beneath it; output
     * file names are appended directly to the resulting outputDir.
     */
    public void createOutputDir()
    {
        try
        {
            String projPath = AppContext.instance().projectPath();
            outputDir = Tools_FileSystem.confirmSubDirectoryExists(projPath, s[5]);
            outputDir = Tools_FileSystem.confirmSubDirectoryExists(outputDir, subDirName);
        }
        catch(Exception e){ExceptionMonitor.add(e);}
    }

    /**
     * Both files list bins in the same order, inline outer and crossline inner, so record k of the
     * float file belongs to the k-th block of sampleCount shorts.
     */
    protected void writeOutputs()
    {
        try
        {
            // Despite the name this counts samples: 250 samples over a 10 by 10 grid give 25000
            // shorts, that is 50000 bytes.
            int numTracesFile = sampleCount * inlineCount * crosslineCount;
            int numBytesShortsFile = 2 * numTracesFile;
            // Four bytes per float: 5 floats for each of 100 bins give 2000 bytes.
            int numBytesFloatsFile = 4 * recordFloats * inlineCount * crosslineCount;

            ByteBuffer bbSamples = ByteBuffer_Shared.buffer(0, numBytesShortsFile);
            ByteBuffer bbFloats  = ByteBuffer_Shared.buffer(1, numBytesFloatsFile);
            // Rewinding makes the puts start at position 0, matching the writes below that copy
            // the arrays from offset 0.
            bbSamples.rewind();
            bbFloats.rewind();
            for (int itln = 0;itln < inlineCount;itln++)
            {
                for (int itlx = 0;itlx < crosslineCount;itlx++)
                {
                	float[] z = stackSamples[itln][itlx];
                    // The tiny floor keeps an all-zero bin from dividing by zero; its samples stay
                    // zero after scaling.
                    float maxAbsValue = 1.e-30f;
                    for (int n = 0;n < sampleCount;n++)
                        maxAbsValue = Math.max(maxAbsValue, Math.abs(z[n]));
                    // The bin's peak maps to 30000, inside the short range: a peak of 2.0 gives
                    // scale 15000, so a sample of -1.0 becomes -15000.
                    float scaleFactor = 30000.0f / maxAbsValue;
                    for (int n = 0;n < sampleCount;n++)
                    {
                        // The cast truncates toward zero.
                        short xx = (short)((scaleFactor * z[n]));
                        bbSamples.putShort(xx);
                    }
                    // Stored per bin so a reader can divide each short by it to recover
                    // amplitudes.
                    scaleFactors[itln][itlx] = scaleFactor;

                    bbFloats.putFloat(amplitudeSums[itln][itlx]);
                    bbFloats.putFloat(scaleFactors[itln][itlx]);
                    for (int f = 2;f < recordFloats;f++)
                        bbFloats.putFloat(-9999.0f);
                }
            }
            String filename1 = outputDir + s[14];
            String filename2 = outputDir + s[12];

            RandomAccessFile fileis = new RandomAccessFile(filename1, s[13]);
            fileis.write(bbSamples.array(), 0, numBytesShortsFile);
            fileis.close();

            RandomAccessFile fileif = new RandomAccessFile(filename2, s[13]);
            fileif.write(bbFloats.array(), 0, numBytesFloatsFile);
            fileif.close();
        }
        catch(Exception e){ExceptionMonitor.add(e);}
    }

    /**
     * Setup, lookup tables, block loop and then outputs must run in this order; returns true only
     * after the parameter file is saved and false on pause or exception.
     */
    @Override
    public boolean execute(IProgressMonitor monitor)
    {
        try
        {
            AppContext app = AppContext.instance();
            geometry = app.createGeometry();
            altGeometry = app.createGeometry();

            // Adding 0.5 before truncating rounds to the nearest count, so a span of 998 with step
            // 4 gives 250.
            sampleCount = (int) (0.5 + (maxTime - minTime) / sampleStep);
            resampler.allocate(sampleCount, minTime, sampleStep);

            inlineMin = geometry.inlineMin();
            inlineMax = geometry.inlineMax();
            inlineCount = inlineMax - inlineMin + 1;

            crosslineMin = geometry.crosslineMin();
            crosslineMax = geometry.crosslineMax();
            crosslineCount = crosslineMax - crosslineMin + 1;

            // Memory grows as inlineCount times crosslineCount times sampleCount floats, all kept
            // until the outputs are written.
            stackSamples = new float[inlineCount][crosslineCount][sampleCount];
            amplitudeSums = new float[inlineCount][crosslineCount];
            scaleFactors = new float[inlineCount][crosslineCount];
            for (int inln = inlineMin;inln <= inlineMax;inln++)
                for (int xl = crosslineMin;xl <= crosslineMax;xl++)
                {
                    amplitudeSums[inln - inlineMin][xl - crosslineMin] = 0f;
                    float[] z = stackSamples[inln - inlineMin][xl - crosslineMin];
                    for (int n = 0;n < sampleCount;n++)
                        z[n] = 0f;
                }
            openLookupTables();
            Ensemble ens = new Ensemble();
            long nTrace = 0;

            ITraceTable tt = app.traceData().traceTable();
            long nTrace_End = tt.rowCount();
            // Blocks start at rows 0, 1000, 2000 and so on; progress is the start row as a
            // percentage of the row count.
            int capacity_Unload = 1000;

            while ((nTrace < nTrace_End)&&!paused)
            {
                monitor.setPercentDone(100.0 * nTrace / tt.rowCount());
                // Empties the ensemble before the next block is loaded into it.
                ens.clearTraces(false);
                System.gc();
                System.gc();
                app.loadTraces(ens, nTrace, capacity_Unload, true);
                stackEnsemble(ens);
                nTrace += capacity_Unload;
            }
            // A pause returns before any output directory or file is created.
            if (paused)
                return false;
            /*
             * now write out the files,close them and write the parameter file
             */
            createOutputDir();
            writeOutputs();

            // Both geometries are saved; altGeometry is written as created, since nothing in this
            // class changes it.
            String filename = outputDir + s[22];
            geometry.save(filename);
            filename = outputDir + s[27];
            altGeometry.save(filename);

            // Records the settings and grid counts needed to interpret the two binary files,
            // including sampleCount and recordFloats.
            parameterFilePath = outputDir + s[28];
            parameters2.double_put(s[24], referenceVelocity);
            parameters2.double_put(s[25], maxOffset);
            parameters2.double_put(s[19], minOffset);
            parameters2.double_put(s[23], stretchFactor);
            parameters2.double_put(s[26], minTime);
            parameters2.double_put(s[21], maxTime);
            parameters2.double_put(s[15], sampleStep);
            parameters2.int_put(s[18], halfWindow);
            parameters2.int_put(s[20], sampleCount);
            parameters2.int_put(s[29], inlineCount);
            parameters2.int_put(s[16], crosslineCount);
            parameters2.int_put(s[17], recordFloats);

            parameters2.save(parameterFilePath);
            return true;
        }
        catch(Exception e){ExceptionMonitor.add(e);}
        return false;
    }

    /**
     * Filled once by the static block; every s[n] lookup in the class reads it, with indices up to
     * 30.
     */
    private final static String s[];

    static
    {
        String[] encoded =
		{
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"",
		};
        // Each entry is decoded exactly once, at class initialization.
        s = new String[encoded.length];
        for (int n = 0;n < encoded.length;n++)
            s[n] = decode(encoded[n]);
    }

    // XOR-decodes one entry of the string table with a repeating five-value key
    private static String decode(String text)
    {
        // The key depends only on the position modulo 5, so the character at position 7 uses the
        // case 2 value; applying XOR twice with the same key restores the original character.
        char[] chars = text.toCharArray();
        for (int n = 0;n < chars.length;n++)
        {
            int key;
            switch (n % 5)
            {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        // Interning returns the canonical shared instance of each decoded string.
        return new String(chars).intern();
    }
}
