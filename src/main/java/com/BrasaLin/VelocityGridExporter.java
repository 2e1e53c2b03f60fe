/*
 * Writes a SEG-Y file of velocity values built from five bin grids: a horizon, two elevation
 * surfaces and two velocity surfaces. execute loads all five grids with the same steps and scans
 * two of them to size the traces. It then sets up a Segy_Exporter with eight integer header
 * entries. After that it walks the grids one inline at a time, fills one trace per crossline bin
 * by comparing each sample depth with the two surfaces, and appends each inline as one ensemble.
 * Failures are recorded in the inherited failure fields rather than thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Seismic.Segy.Segy_Exporter;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class VelocityGridExporter extends AbstractWorkerAction
{
    /**
     * execute fills these and reads them as [inline][crossline]. Every loop is bounded by
     * elevGrid1's dimensions, so each array must be at least that large.
     */
    protected BinGeometry horizonGrid;
    protected float[][] horizonValues;

    protected BinGeometry elevGrid0;
    protected float[][] elevValues0;

    protected BinGeometry elevGrid1;
    protected float[][] elevValues1;

    protected BinGeometry velGrid0;
    protected float[][] velValues0;

    protected BinGeometry velGrid1;
    protected float[][] velValues1;

    /**
     * Bin spacing passed to CodeValidator.createGrid for all five grids.
     */
    protected double crosslineStep = 100d;
    protected double inlineStep = 100d;
    /**
     * Default only; execute replaces it with a length derived from the scanned range.
     */
    protected int sampleCount = 100;
    /**
     * Depth step between trace samples, also passed to the exporter as its output sample interval.
     */
    protected float sampleInterval = 10.0f;
    /**
     * Written to every sample at or above the elevValues0 surface.
     */
    protected double nullValue = 10000d;

    /**
     * Start at opposite extremes, so the first bin scanned replaces both.
     */
    protected double minValue = Double.MAX_VALUE;
    protected double maxValue = -Double.MAX_VALUE;

    /**
     * execute turns windowSize into a sample count, and a size below one clears windowEnabled.
     */
    protected double windowSize = 200d;
    protected boolean windowEnabled = true;
    protected int windowSamples = 1;

    /**
     * Allocated once per execute with sampleCount entries and reused for every trace.
     */
    protected float[] workTrace;
    protected float[] outputTrace;

    /**
     * Filled by the static initializer. The constructor and execute read entries by position, so
     * the order of the twelve entries must stay fixed.
     */
    private static final String[] STRINGS;

    /* Decodes the XOR-encoded string table. */
    static
    {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for(int index = 0; index < encoded.length; index ++)
        {
            char[] chars = encoded[index].toCharArray();
            for(int pos = 0; pos < chars.length; pos ++)
            {
                int key;
                switch(pos % 5)
                {
                    case 0:
                        key = 20;
                        break;
                    case 1:
                        key = 117;
                        break;
                    case 2:
                        key = 105;
                        break;
                    case 3:
                        key = 71;
                        break;
                    default:
                        key = 116;
                        break;
                }
                chars[pos] = (char)(chars[pos] ^ key);
            }
            STRINGS[index] = new String(chars).intern();
        }
    }

    /**
     * Sets the inherited task settings; the task name is the last table entry.
     */
    public VelocityGridExporter()
    {
        isLocked = true;
        taskName = STRINGS[11];
        isHidden = false;
        bufferSize = 512;
    }

    @Override
    protected void onXmlLoaded()
    {
    }

    /**
     * Returns true only when every inline has been appended without an exception.
     */
    @Override
    public boolean execute(IProgressMonitor progressMonitor)
    {
        try
        {
            AppContext appContext = AppContext.getInstance();
            appContext.refreshViews();

            // All five grids are built with the same step sizes. Their values arrays are kept in
            // fields and indexed directly below.
            horizonGrid = CodeValidator.createGrid(inlineStep, crosslineStep, STRINGS[7], false);
            horizonValues = horizonGrid.values();

            elevGrid0 = CodeValidator.createGrid(inlineStep, crosslineStep, Pecos.getColNameElev(0), false);
            elevValues0 = elevGrid0.values();

            elevGrid1 = CodeValidator.createGrid(inlineStep, crosslineStep, Pecos.getColNameElev(1), false);
            elevValues1 = elevGrid1.values();

            velGrid0 = CodeValidator.createGrid(inlineStep, crosslineStep, Pecos.getColNameVel(0), false);
            velValues0 = velGrid0.values();

            velGrid1 = CodeValidator.createGrid(inlineStep, crosslineStep, Pecos.getColNameVel(1), false);
            velValues1 = velGrid1.values();

            // minValue comes from elevValues1 and maxValue from the horizon, so the range runs
            // from the lowest elevValues1 point to the highest horizon point.
            for(int i = 0; i < elevGrid1.numInline(); i ++)
            {
                for(int j = 0; j < elevGrid1.numCrossline(); j ++)
                {
                    float zElev0 = elevValues1[i][j];
                    float zElev1 = horizonValues[i][j];

                    minValue = Math.min(minValue, zElev0);
                    maxValue = Math.max(maxValue, zElev1);
                }
            }

            // Example: min 100, max 600 and interval 10 give 5 + 50 = 55 samples. The cast
            // truncates, so a range of 95 adds 9 rather than 10, and the five extra samples extend
            // the trace past the scanned range.
            sampleCount = 5 + (int)((maxValue - minValue) / (double)sampleInterval);
            // Example: 200 / 10 = 20. The Math.max below keeps at least one sample when the window
            // is shorter than one interval.
            windowSamples = (int)(windowSize / sampleInterval);

            windowSamples = Math.max(1, windowSamples);

            /* A window size below one disables windowing. */
            if(windowSize < 1d)
                windowEnabled = false;

            workTrace = new float[sampleCount];
            outputTrace = new float[sampleCount];

            Segy_Exporter exporter = new Segy_Exporter();
            // The output file goes into the project path under a fixed table name.
            exporter.FileName = appContext.projectPath() + "" + STRINGS[5];
            exporter.OutputDigi = sampleInterval;
            exporter.OutputSampleCount = sampleCount;

            // Each entry stores one named value as an integer at a fixed trace-header byte
            // position, from 200 to 228 in steps of four. The ensemble dictionary below registers
            // the same names in the same group.
            exporter.Dictionary = new Segy_Dictionary();
            exporter.Dictionary.addEntry(STRINGS[10], STRINGS[2],
                    DataType.Int, DataType.Int, 200, Segy_Dictionary.Modification.None, 1);
            exporter.Dictionary.addEntry(STRINGS[10], STRINGS[8],
                    DataType.Int, DataType.Int, 204, Segy_Dictionary.Modification.None, 1);
            exporter.Dictionary.addEntry(STRINGS[10], STRINGS[1],
                    DataType.Int, DataType.Int, 208, Segy_Dictionary.Modification.None, 1);
            exporter.Dictionary.addEntry(STRINGS[10], STRINGS[6],
                    DataType.Int, DataType.Int, 212, Segy_Dictionary.Modification.None, 1);

            exporter.Dictionary.addEntry(STRINGS[10], STRINGS[9],
                    DataType.Int, DataType.Int, 228, Segy_Dictionary.Modification.None, 1);

            exporter.Dictionary.addEntry(STRINGS[10], STRINGS[4],
                    DataType.Int, DataType.Int, 216, Segy_Dictionary.Modification.None, 1);
            exporter.Dictionary.addEntry(STRINGS[10], STRINGS[3],
                    DataType.Int, DataType.Int, 220, Segy_Dictionary.Modification.None, 1);
            exporter.Dictionary.addEntry(STRINGS[10], STRINGS[0],
                    DataType.Int, DataType.Int, 224, Segy_Dictionary.Modification.None, 1);

            // Called once, after every exporter setting and before the first ensemble is appended.
            exporter.prepareFile();

            for(int i = 0; i < elevGrid1.numInline(); i ++)
            {
                // Each inline gets a fresh ensemble and dictionary, and the returned ids address
                // that inline's trace headers.
                Ensemble ensemble = new Ensemble();
                int xPosId = ensemble.dictionary().addEntry(STRINGS[10], STRINGS[2],
                        DataType.Int);
                int yPosId = ensemble.dictionary().addEntry(STRINGS[10], STRINGS[8],
                        DataType.Int);
                int iPosId = ensemble.dictionary().addEntry(STRINGS[10], STRINGS[1],
                        DataType.Int);
                int jPosId = ensemble.dictionary().addEntry(STRINGS[10], STRINGS[6],
                        DataType.Int);

                int i0PosId = ensemble.dictionary().addEntry(STRINGS[10], STRINGS[4],
                        DataType.Int);
                int i1PosId = ensemble.dictionary().addEntry(STRINGS[10], STRINGS[3],
                        DataType.Int);
                int VPosId = ensemble.dictionary().addEntry(STRINGS[10], STRINGS[0],
                        DataType.Int);

                int hPosId = ensemble.dictionary().addEntry(STRINGS[10], STRINGS[9],
                        DataType.Int);

                for(int j = 0; j < elevGrid1.numCrossline(); j ++)
                {
                    double xPos = elevGrid1.getX(i, j);
                    double yPos = elevGrid1.getY(i, j);

                    // The names cross over: zElev0 holds elevValues1 and zElev1 holds elevValues0.
                    // The sample rule and the header writes use these local names.
                    double zElev0 = elevValues1[i][j];
                    double vel0 = velValues0[i][j];
                    double vel1 = velValues1[i][j];
                    double zElev1 = elevValues0[i][j];

                    double zElevHorizon = horizonValues[i][j];

                    for(int k = 0; k < sampleCount; k ++)
                    {
                        // Samples step downward from the horizon value by sampleInterval.
                        double zSample = zElevHorizon - (k * sampleInterval);

                        /* At or above zElev1: null; below zElev0: vel1; otherwise vel0. */
                        if(zSample >= zElev1)
                            workTrace[k] = (float)nullValue;
                        else
                            workTrace[k] = (float)vel0;

                        // This test runs after the first one, so a sample below zElev0 gets vel1
                        // even where the first test chose null. Example: horizon 500, zElev1 480,
                        // zElev0 400 and interval 10 give null for k 0 to 2 (500 to 480), vel0 for
                        // k 3 to 10 (470 to 400), and vel1 from k 11 on (390 and below).
                        if(zSample < zElev0)
                            workTrace[k] = (float)vel1;
                    }

                    for(int k = 0; k < sampleCount; k ++)
                    {
                        outputTrace[k] = workTrace[k];
                    }

                    // The header records both surface values, vel0, the bin indices, the
                    // coordinates and the horizon value; vel1 appears only in the samples.
                    EnsembleTrace trace = ensemble.addTrace();
                    trace.header().putDouble(i0PosId, zElev1);
                    trace.header().putDouble(i1PosId, zElev0);
                    trace.header().putDouble(VPosId, vel0);
                    trace.header().putInt(iPosId, i);
                    trace.header().putInt(jPosId, j);
                    trace.header().putDouble(xPosId, xPos);
                    trace.header().putDouble(yPosId, yPos);

                    trace.header().putDouble(hPosId, zElevHorizon);
                    trace.data().insertArray(outputTrace, sampleCount);
                }

                // One ensemble per inline, appended once all of its crossline traces are built.
                exporter.appendEnsemble(ensemble, false);
            }

            return true;
        }
        catch(Exception e)
        {
            // An exception partway through leaves the inlines already appended in the file, and
            // the message becomes failureReason.
            ExceptionMonitor.add(e);

            failureReason = e.getMessage();
            failed = true;

            return false;
        }
    }
}
