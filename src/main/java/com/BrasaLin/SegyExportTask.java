/*
 * Builds a SEG-Y file from five grids of equal cell size: a main surface, two elevation surfaces
 * and two velocity surfaces. run first scans the grids to size every trace, then sets up a
 * Segy_Exporter with a header dictionary and prepares its file. Each inline row becomes one
 * Ensemble, and each crossline cell becomes one trace. A trace's samples step down from the cell's
 * main value and take the fill value, the first velocity or the second velocity depending on the
 * elevations they pass. The grid, value and sample-array fields are shared state that run fills
 * before its loops read them.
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

public class SegyExportTask extends WorkerTask {
    /**
     * Cell size passed to every createGrid call. The calls pass height before width.
     */
    protected double cellWidth;
    protected double cellHeight;
    /**
     * Only a default. run overwrites it from the scanned value range before it allocates the
     * sample arrays.
     */
    protected int sampleCount;
    protected float sampleInterval;
    /**
     * Written into samples that lie at or above the first elevation surface.
     */
    protected double fillValue;
    /**
     * Start at opposite extremes so that the first grid value scanned replaces each of them.
     */
    protected double minValue;
    protected double maxValue;
    protected double binSize;
    protected boolean hasRange;
    protected int stride;
    protected float[] sampleRow;
    protected float[] traceBuffer;
    protected BinGeometry gridMain;
    protected float[][] mainValues;
    protected BinGeometry elevationGrid0;
    protected float[][] elevationValues0;
    protected BinGeometry elevationGrid1;
    protected float[][] elevationValues1;
    protected BinGeometry velocityGrid0;
    protected float[][] velocityValues0;
    protected BinGeometry velocityGrid1;
    protected float[][] velocityValues1;
    private static final String[] strings = { "", "", "", "", "", "", "", "", "", "", "", "" };

    /**
     * Defaults are 100-unit cells, a 10-unit sample interval and a cancelable, unpaused task at
     * priority 512 named from the first label.
     */
    public SegyExportTask() {
        this.cellWidth = 100.0;
        this.cellHeight = 100.0;
        this.sampleCount = 100;
        this.sampleInterval = 10.0f;
        this.fillValue = 10000.0;
        this.minValue = Double.MAX_VALUE;
        this.maxValue = -Double.MAX_VALUE;
        this.binSize = 200.0;
        this.hasRange = true;
        this.stride = 1;
        this.cancelable = true;
        this.name = SegyExportTask.strings[0];
        this.paused = false;
        this.priority = 512;
    }

    @Override
    protected void onParametersLoaded() {
    }

    @Override
    public boolean run(final IProgressMonitor progressMonitor) {
        boolean flag = ExceptionMonitor.a != 0;
        try {
            final AppContext appContext = AppContext.getInstance();
            ProjectSession.current().refresh();
            // All five value arrays are indexed below with elevationGrid1's inline and crossline
            // counts. Each grid must therefore have at least those dimensions for the array
            // accesses to stay in range.
            this.gridMain = CodeValidator.createGrid(this.cellHeight, this.cellWidth, SegyExportTask.strings[4], false);
            this.mainValues = this.gridMain.values();
            this.elevationGrid0 = CodeValidator.createGrid(this.cellHeight, this.cellWidth, Pecos.getColNameElev(0), false);
            this.elevationValues0 = this.elevationGrid0.values();
            this.elevationGrid1 = CodeValidator.createGrid(this.cellHeight, this.cellWidth, Pecos.getColNameElev(1), false);
            this.elevationValues1 = this.elevationGrid1.values();
            this.velocityGrid0 = CodeValidator.createGrid(this.cellHeight, this.cellWidth, Pecos.getColNameVel(0), false);
            this.velocityValues0 = this.velocityGrid0.values();
            this.velocityGrid1 = CodeValidator.createGrid(this.cellHeight, this.cellWidth, Pecos.getColNameVel(1), false);
            this.velocityValues1 = this.velocityGrid1.values();
            // value range spanned by the grids decides the trace length
            int i = 0;
            // Scans every cell, taking the minimum from the second elevation grid and the maximum
            // from the main grid.
            while (i < this.elevationGrid1.numInline()) {
                if (flag) {
                    break;
                }
                int j = 0;
                while (j < this.elevationGrid1.numCrossline()) {
                    final float lower = this.elevationValues1[i][j];
                    final float upper = this.mainValues[i][j];
                    this.minValue = Math.min(this.minValue, lower);
                    this.maxValue = Math.max(this.maxValue, upper);
                    ++j;
                    if (flag) {
                        break;
                    }
                }
                ++i;
            }
            // With maxValue 1500, minValue 500 and interval 10 this gives 5 + 100 = 105 samples.
            // Because of the extra slots, each trace, starting at its own main value, reaches at
            // least three intervals below the lowest second-elevation value.
            this.sampleCount = 5 + (int)((this.maxValue - this.minValue) / this.sampleInterval);
            // A binSize of 200 with an interval of 10 gives a stride of 20. Math.max keeps the
            // stride at least 1 when binSize is smaller than one interval.
            this.stride = (int)(this.binSize / this.sampleInterval);
            this.stride = Math.max(1, this.stride);
            if (this.binSize < 1.0) {
                this.hasRange = false;
            }
            // Both arrays have exactly sampleCount slots and are reused for every trace.
            this.sampleRow = new float[this.sampleCount];
            this.traceBuffer = new float[this.sampleCount];
            final Segy_Exporter segy_Exporter = new Segy_Exporter();
            // The output path is the project path joined with a fixed label.
            segy_Exporter.FileName = appContext.projectPath() + "" + SegyExportTask.strings[3];
            segy_Exporter.OutputDigi = this.sampleInterval;
            segy_Exporter.OutputSampleCount = this.sampleCount;
            segy_Exporter.Dictionary = new Segy_Dictionary();
            // Eight Int header entries, each tied to a position from 200 to 228 in steps of four.
            // Their names are the same eight that each per-inline ensemble dictionary registers
            // below.
            segy_Exporter.Dictionary.addEntry(SegyExportTask.strings[6], SegyExportTask.strings[2], DataType.Int, DataType.Int, 200, Segy_Dictionary.Modification.None, 1);
            segy_Exporter.Dictionary.addEntry(SegyExportTask.strings[6], SegyExportTask.strings[11], DataType.Int, DataType.Int, 204, Segy_Dictionary.Modification.None, 1);
            segy_Exporter.Dictionary.addEntry(SegyExportTask.strings[6], SegyExportTask.strings[9], DataType.Int, DataType.Int, 208, Segy_Dictionary.Modification.None, 1);
            segy_Exporter.Dictionary.addEntry(SegyExportTask.strings[6], SegyExportTask.strings[7], DataType.Int, DataType.Int, 212, Segy_Dictionary.Modification.None, 1);
            segy_Exporter.Dictionary.addEntry(SegyExportTask.strings[6], SegyExportTask.strings[5], DataType.Int, DataType.Int, 228, Segy_Dictionary.Modification.None, 1);
            segy_Exporter.Dictionary.addEntry(SegyExportTask.strings[6], SegyExportTask.strings[8], DataType.Int, DataType.Int, 216, Segy_Dictionary.Modification.None, 1);
            segy_Exporter.Dictionary.addEntry(SegyExportTask.strings[6], SegyExportTask.strings[1], DataType.Int, DataType.Int, 220, Segy_Dictionary.Modification.None, 1);
            segy_Exporter.Dictionary.addEntry(SegyExportTask.strings[6], SegyExportTask.strings[10], DataType.Int, DataType.Int, 224, Segy_Dictionary.Modification.None, 1);
            // The file is prepared once, before any ensemble is appended.
            segy_Exporter.prepareFile();
            int index = 0;
            // One ensemble per inline row, holding one trace per crossline cell.
            while (index < this.elevationGrid1.numInline()) {
                final Ensemble ensemble = new Ensemble();
                // Each ensemble gets a fresh dictionary. The keys it returns address the trace
                // header fields set below.
                final int xKey = ensemble.dictionary().addEntry(SegyExportTask.strings[6], SegyExportTask.strings[2], DataType.Int);
                final int yKey = ensemble.dictionary().addEntry(SegyExportTask.strings[6], SegyExportTask.strings[11], DataType.Int);
                final int inlineKey = ensemble.dictionary().addEntry(SegyExportTask.strings[6], SegyExportTask.strings[9], DataType.Int);
                final int crosslineKey = ensemble.dictionary().addEntry(SegyExportTask.strings[6], SegyExportTask.strings[7], DataType.Int);
                final int elevation0Key = ensemble.dictionary().addEntry(SegyExportTask.strings[6], SegyExportTask.strings[8], DataType.Int);
                final int elevation1Key = ensemble.dictionary().addEntry(SegyExportTask.strings[6], SegyExportTask.strings[1], DataType.Int);
                final int velocity0Key = ensemble.dictionary().addEntry(SegyExportTask.strings[6], SegyExportTask.strings[10], DataType.Int);
                final int mainKey = ensemble.dictionary().addEntry(SegyExportTask.strings[6], SegyExportTask.strings[5], DataType.Int);
                int k = 0;
                if (flag) {
                    return k != 0;
                }
                while (k < this.elevationGrid1.numCrossline()) {
                    final double x = this.elevationGrid1.getX(index, k);
                    final double y = this.elevationGrid1.getY(index, k);
                    final double elevation1 = this.elevationValues1[index][k];
                    final double velocity0 = this.velocityValues0[index][k];
                    final double velocity1 = this.velocityValues1[index][k];
                    final double elevation0 = this.elevationValues0[index][k];
                    final double mainValue = this.mainValues[index][k];
                    int l = 0;
                    while (l < this.sampleCount) {
                        // The level steps down from the cell's main value. With mainValue 1000 and
                        // an interval of 10, sample 3 sits at 970.
                        final double level = mainValue - l * this.sampleInterval;
                        // above the first elevation the fill value is used, below it the first velocity
                        if (level >= elevation0) {
                            this.sampleRow[l] = (float)this.fillValue;
                        }
                        else {
                            this.sampleRow[l] = (float)velocity0;
                        }
                        // Runs after the first test and overrides it. With elevation0 800 and
                        // elevation1 600, levels 900, 700 and 500 get the fill value, velocity0
                        // and velocity1.
                        if (level < elevation1) {
                            this.sampleRow[l] = (float)velocity1;
                        }
                        ++l;
                        if (flag) {
                            break;
                        }
                    }
                    // The finished row is copied into traceBuffer, which is the array handed to
                    // the trace.
                    for (int n = 0; n < this.sampleCount; ++n) {
                        this.traceBuffer[n] = this.sampleRow[n];
                        if (flag) {
                            break;
                        }
                    }
                    final EnsembleTrace trace = ensemble.addTrace();
                    // The header records both elevations, the first velocity, the grid indices,
                    // the cell coordinates and the main value. The second velocity only shapes the
                    // samples.
                    trace.header().putDouble(elevation0Key, elevation0);
                    trace.header().putDouble(elevation1Key, elevation1);
                    trace.header().putDouble(velocity0Key, velocity0);
                    trace.header().putInt(inlineKey, index);
                    trace.header().putInt(crosslineKey, k);
                    trace.header().putDouble(xKey, x);
                    trace.header().putDouble(yKey, y);
                    trace.header().putDouble(mainKey, mainValue);
                    // Inserts sampleCount values, which is the buffer's full length.
                    trace.data().insertArray(this.traceBuffer, this.sampleCount);
                    ++k;
                    if (flag) {
                        break;
                    }
                }
                // Each completed inline ensemble is appended to the prepared file before the next
                // inline starts.
                segy_Exporter.appendEnsemble(ensemble, false);
                ++index;
                if (flag) {
                    return true;
                }
            }
            return true;
        }
        catch (Exception ex) {
            // On any exception the task is marked failed, with the exception message as the
            // failure reason, and run returns false.
            ExceptionMonitor.add(ex);
            this.failureReason = ex.getMessage();
            this.failed = true;
            return false;
        }
    }

}
