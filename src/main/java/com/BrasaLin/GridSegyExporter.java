/*
 * Builds a layered velocity volume from five gridded surfaces and writes it as a SEG-Y file.
 * execute loads a top grid, two elevation grids and two velocity grids with the same spacings. It
 * scans them for the span that sizes each trace and registers eight integer trace-header slots
 * with the exporter. It then emits one ensemble per inline and one trace per crossline, filling
 * each sample by comparing its depth with the two elevation surfaces. The sample count and the two
 * float buffers are set inside execute and reused for every trace.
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

public class GridSegyExporter extends AbstractWorkerTask
{
    /**
     * Passed to createGrid in crossline-then-inline order for all five grids, so the grids share
     * one geometry.
     */
    protected double inlineSpacing;
    protected double crosslineSpacing;
    protected int sampleCount;
    protected float sampleInterval;
    /**
     * Written into every sample whose depth is at or above elevation0.
     */
    protected double fillValue;
    /**
     * minTime and maxTime start at opposite extremes, so the first grid value scanned replaces
     * each one.
     */
    protected double minTime;
    protected double maxTime;
    /**
     * Only sets stepCount and positiveRange in execute.
     */
    protected double maxOffset;
    protected boolean positiveRange;
    protected int stepCount;
    /**
     * Both buffers have length sampleCount; traceSamples is filled for each trace and then copied
     * into ensembleSamples before it is handed to the trace.
     */
    protected float[] traceSamples;
    protected float[] ensembleSamples;
    protected BinGeometry timeGridTable;
    protected float[][] timeGrid;
    protected BinGeometry elevation0Table;
    protected float[][] elevation0Grid;
    protected BinGeometry elevation1Table;
    protected float[][] elevation1Grid;
    protected BinGeometry velocity0Table;
    protected float[][] velocity0Grid;
    protected BinGeometry velocity1Table;
    protected float[][] velocity1Grid;
    
    /**
     * Defaults give 100 samples 10 apart with a fill of 10000; execute recomputes sampleCount from
     * the grids before it uses it.
     */
    public GridSegyExporter() {
        this.inlineSpacing = 100.0;
        this.crosslineSpacing = 100.0;
        this.sampleCount = 100;
        this.sampleInterval = 10.0f;
        this.fillValue = 10000.0;
        this.minTime = Double.MAX_VALUE;
        this.maxTime = -Double.MAX_VALUE;
        this.maxOffset = 200.0;
        this.positiveRange = true;
        this.stepCount = 1;
        this.running = true;
        this.name = GridSegyExporter.strings[0];
        this.completed = false;
        this.capacity = 512;
    }
    
    @Override
    protected void onReadComplete() {
    }
    
    @Override
    public boolean execute(final IProgressMonitor progressMonitor) {
        // Fixed once before any work starts; every stop check below tests this same value.
        final boolean stopRequested = ExceptionMonitor.a != 0;
        try {
            final AppContext context = AppContext.getInstance();
            ProjectSession.current().refresh();
            this.timeGridTable = CodeValidator.createGrid(this.crosslineSpacing, this.inlineSpacing, GridSegyExporter.strings[11], false);
            this.timeGrid = this.timeGridTable.values();
            this.elevation0Table = CodeValidator.createGrid(this.crosslineSpacing, this.inlineSpacing, Pecos.getColNameElev(0), false);
            this.elevation0Grid = this.elevation0Table.values();
            this.elevation1Table = CodeValidator.createGrid(this.crosslineSpacing, this.inlineSpacing, Pecos.getColNameElev(1), false);
            this.elevation1Grid = this.elevation1Table.values();
            this.velocity0Table = CodeValidator.createGrid(this.crosslineSpacing, this.inlineSpacing, Pecos.getColNameVel(0), false);
            this.velocity0Grid = this.velocity0Table.values();
            this.velocity1Table = CodeValidator.createGrid(this.crosslineSpacing, this.inlineSpacing, Pecos.getColNameVel(1), false);
            this.velocity1Grid = this.velocity1Table.values();
            // All five grids are indexed with elevation1Table's dimensions, so they must share its
            // shape. minTime is the lowest elevation1 value and maxTime the highest top value.
            for (int i = 0; i < this.elevation1Table.numInline() && !stopRequested; ++i) {
                for (int j = 0; j < this.elevation1Table.numCrossline(); ++j) {
                    final float low = this.elevation1Grid[i][j];
                    final float high = this.timeGrid[i][j];
                    this.minTime = Math.min(this.minTime, low);
                    this.maxTime = Math.max(this.maxTime, high);
                    if (stopRequested) {
                        break;
                    }
                }
            }
            // Example: a maxTime of 1200, a minTime of 200 and an interval of 10 give 5 + 100 =
            // 105 samples. With empty grids the extremes stay, the span becomes negative infinity,
            // and the int cast makes the count negative, so the array allocation below throws into
            // the catch.
            this.sampleCount = 5 + (int)((this.maxTime - this.minTime) / this.sampleInterval);
            // Example: a maxOffset of 200 and an interval of 10 give 20 steps; a maxOffset of 5
            // truncates to 0, which the next line raises to 1.
            this.stepCount = (int)(this.maxOffset / this.sampleInterval);
            this.stepCount = Math.max(1, this.stepCount);
            // A maxOffset below 1 clears positiveRange unless a stop was requested.
            if (!stopRequested && this.maxOffset < 1.0) {
                this.positiveRange = false;
            }
            this.traceSamples = new float[this.sampleCount];
            this.ensembleSamples = new float[this.sampleCount];
            final Segy_Exporter segy_Exporter = new Segy_Exporter();
            // The output path is the project path followed by a name from the string table.
            segy_Exporter.FileName = context.projectPath() + "" + GridSegyExporter.strings[7];
            segy_Exporter.OutputDigi = this.sampleInterval;
            segy_Exporter.OutputSampleCount = this.sampleCount;
            segy_Exporter.Dictionary = new Segy_Dictionary();
            // Each entry maps a header name to a 4-byte integer slot at a byte offset. The offsets
            // run from 200 to 228 in steps of 4 without overlap, and the last name is registered
            // out of offset order.
            segy_Exporter.Dictionary.addEntry(GridSegyExporter.strings[10], GridSegyExporter.strings[6], DataType.Int, DataType.Int, 200, Segy_Dictionary.Modification.None, 1);
            segy_Exporter.Dictionary.addEntry(GridSegyExporter.strings[10], GridSegyExporter.strings[2], DataType.Int, DataType.Int, 204, Segy_Dictionary.Modification.None, 1);
            segy_Exporter.Dictionary.addEntry(GridSegyExporter.strings[10], GridSegyExporter.strings[4], DataType.Int, DataType.Int, 208, Segy_Dictionary.Modification.None, 1);
            segy_Exporter.Dictionary.addEntry(GridSegyExporter.strings[10], GridSegyExporter.strings[5], DataType.Int, DataType.Int, 212, Segy_Dictionary.Modification.None, 1);
            segy_Exporter.Dictionary.addEntry(GridSegyExporter.strings[10], GridSegyExporter.strings[3], DataType.Int, DataType.Int, 228, Segy_Dictionary.Modification.None, 1);
            segy_Exporter.Dictionary.addEntry(GridSegyExporter.strings[10], GridSegyExporter.strings[9], DataType.Int, DataType.Int, 216, Segy_Dictionary.Modification.None, 1);
            segy_Exporter.Dictionary.addEntry(GridSegyExporter.strings[10], GridSegyExporter.strings[8], DataType.Int, DataType.Int, 220, Segy_Dictionary.Modification.None, 1);
            segy_Exporter.Dictionary.addEntry(GridSegyExporter.strings[10], GridSegyExporter.strings[1], DataType.Int, DataType.Int, 224, Segy_Dictionary.Modification.None, 1);
            // Sets up the file before any ensemble is appended.
            segy_Exporter.prepareFile();
            for (int k = 0; k < this.elevation1Table.numInline(); ++k) {
                // Each inline becomes one ensemble. Its header dictionary uses the same eight
                // names as the exporter dictionary, and the returned slot indices are used to fill
                // each trace's header.
                final Ensemble ensemble = new Ensemble();
                final int addEntry = ensemble.dictionary().addEntry(GridSegyExporter.strings[10], GridSegyExporter.strings[6], DataType.Int);
                final int addEntry2 = ensemble.dictionary().addEntry(GridSegyExporter.strings[10], GridSegyExporter.strings[2], DataType.Int);
                final int addEntry3 = ensemble.dictionary().addEntry(GridSegyExporter.strings[10], GridSegyExporter.strings[4], DataType.Int);
                final int addEntry4 = ensemble.dictionary().addEntry(GridSegyExporter.strings[10], GridSegyExporter.strings[5], DataType.Int);
                final int addEntry5 = ensemble.dictionary().addEntry(GridSegyExporter.strings[10], GridSegyExporter.strings[9], DataType.Int);
                final int addEntry6 = ensemble.dictionary().addEntry(GridSegyExporter.strings[10], GridSegyExporter.strings[8], DataType.Int);
                final int addEntry7 = ensemble.dictionary().addEntry(GridSegyExporter.strings[10], GridSegyExporter.strings[1], DataType.Int);
                final int addEntry8 = ensemble.dictionary().addEntry(GridSegyExporter.strings[10], GridSegyExporter.strings[3], DataType.Int);
                // A stop returns false at the start of an inline, before any of its traces are
                // built.
                if (stopRequested) {
                    return false;
                }
                for (int l = 0; l < this.elevation1Table.numCrossline(); ++l) {
                    final double x = this.elevation1Table.getX(k, l);
                    final double y = this.elevation1Table.getY(k, l);
                    final double elevation1 = this.elevation1Grid[k][l];
                    final double velocity0 = this.velocity0Grid[k][l];
                    final double velocity1 = this.velocity1Grid[k][l];
                    final double elevation0 = this.elevation0Grid[k][l];
                    final double top = this.timeGrid[k][l];
                    for (int sample = 0; sample < this.sampleCount; ++sample) {
                        // Depth falls from top by one interval per sample. Example: top 500,
                        // elevation0 480, elevation1 300 and interval 10 give the fill value for
                        // samples 0–2, velocity0 for samples 3–20 (depths 470 to 300) and
                        // velocity1 from sample 21 (depth 290).
                        final double depth = top - sample * this.sampleInterval;
                        if (depth >= elevation0) {
                            this.traceSamples[sample] = (float) this.fillValue;
                        }
                        else {
                            this.traceSamples[sample] = (float)velocity0;
                        }
                        // Checked after the elevation0 test, so velocity1 replaces either earlier
                        // value for any depth below elevation1.
                        if (depth < elevation1) {
                            this.traceSamples[sample] = (float)velocity1;
                        }
                    }
                    for (int copyIndex = 0; copyIndex < this.sampleCount; ++copyIndex) {
                        this.ensembleSamples[copyIndex] = this.traceSamples[copyIndex];
                    }
                    final EnsembleTrace trace = ensemble.addTrace();
                    trace.header().putDouble(addEntry5, elevation0);
                    trace.header().putDouble(addEntry6, elevation1);
                    trace.header().putDouble(addEntry7, velocity0);
                    // The grid indices k and l are stored as integers; position, elevations,
                    // velocity0 and top go through putDouble into the integer slots.
                    trace.header().putInt(addEntry3, k);
                    trace.header().putInt(addEntry4, l);
                    trace.header().putDouble(addEntry, x);
                    trace.header().putDouble(addEntry2, y);
                    trace.header().putDouble(addEntry8, top);
                    trace.data().insertArray(this.ensembleSamples, this.sampleCount);
                }
                // Appended only after every crossline trace of this inline has been added.
                segy_Exporter.appendEnsemble(ensemble, false);
            }
            return true;
        }
        catch (Exception ex) {
            // Any failure is recorded with ExceptionMonitor, its message is kept as the failure
            // reason, the task is flagged failed and execute returns false.
            ExceptionMonitor.add(ex);
            this.failureReason = ex.getMessage();
            this.failed = true;
            return false;
        }
    }
    
    private static final String[] strings;
    
    static {
        // Decodes the string table with a repeating five-value XOR key.
        final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
        final String[] decoded = new String[12];
        for (int index = 0; index < encoded.length; ++index) {
            final char[] charArray = encoded[index].toCharArray();
            for (int length = charArray.length, i = 0; i < length; ++i) {
                final int keyIndex = i % 5;
                charArray[i] = (char)(charArray[i] ^ ((keyIndex != 0) ? ((keyIndex != 1) ? ((keyIndex != 2) ? ((keyIndex != 3) ? 4 : 37) : 1) : 78) : 116));
            }
            decoded[index] = new String(charArray).intern();
        }
        strings = decoded;
    }
}
