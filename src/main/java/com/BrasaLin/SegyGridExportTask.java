/*
 * Builds a grid of sampled traces from gridded surfaces and writes it as a SEG-Y file in the
 * project folder. execute first grids a time surface, two elevation surfaces and two velocity
 * surfaces on the same bin spacing, then scans them to size the traces. It configures a
 * Segy_Exporter with eight integer header entries and emits one ensemble per inline, holding one
 * trace per crossline. Within a trace, each sample is nullValue while its time is at or above
 * elevation0, velocity0 below that, and velocity1 once it falls below elevation1. Grids, value
 * arrays and trace buffers are instance fields reused for the whole run.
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

public class SegyGridExportTask extends ProgressTask {
    public SegyGridExportTask() {
        this.cancelable = true;
        this.name = labels[11];
        this.showProgress = false;
        this.logLimit = 512;
    }

    @Override
    protected void onReadComplete() {
    }

    @Override
    public boolean execute(IProgressMonitor monitor) {
        try {
            AppContext context = AppContext.getInstance();
            context.refreshViews();

            // All five grids use the same crossline and inline spacing. The loops below take their
            // dimensions from elevGrid1 alone, so every value array must be at least that size.
            this.timeGrid = CodeValidator.createGrid(this.crosslineSpacing, this.inlineSpacing, labels[4], false);
            this.timeValues = this.timeGrid.getValues();

            this.elevGrid0 = CodeValidator.createGrid(this.crosslineSpacing, this.inlineSpacing, Pecos.getColNameElev(0), false);
            this.elevValues0 = this.elevGrid0.getValues();
            this.elevGrid1 = CodeValidator.createGrid(this.crosslineSpacing, this.inlineSpacing, Pecos.getColNameElev(1), false);
            this.elevValues1 = this.elevGrid1.getValues();

            this.velGrid0 = CodeValidator.createGrid(this.crosslineSpacing, this.inlineSpacing, Pecos.getColNameVel(0), false);
            this.velValues0 = this.velGrid0.getValues();
            this.velGrid1 = CodeValidator.createGrid(this.crosslineSpacing, this.inlineSpacing, Pecos.getColNameVel(1), false);
            this.velValues1 = this.velGrid1.getValues();

            // The span runs from the lowest value of the second elevation grid to the highest time
            // value. minValue and maxValue start at the opposite extremes, so the first cell
            // replaces both.
            for (int il = 0; il < this.elevGrid1.numInline(); il++) {
                for (int xl = 0; xl < this.elevGrid1.numCrossline(); xl++) {
                    double elevation = this.elevValues1[il][xl];
                    double timeValue = this.timeValues[il][xl];
                    this.minValue = Math.min(this.minValue, elevation);
                    this.maxValue = Math.max(this.maxValue, timeValue);
                }
            }

            // Example: with max 1500, min 200 and interval 10, this gives 5 + 130 = 135 samples;
            // the five extra samples extend each trace past the scanned span.
            this.sampleCount = (5 + (int) ((this.maxValue - this.minValue) / this.sampleInterval));
            // For example, 200 / 10 gives 20. A radius smaller than one interval truncates to 0
            // and is raised to 1, and a radius under 1.0 also clears hasValidRange.
            this.radiusSamples = (int) (this.searchRadius / this.sampleInterval);
            this.radiusSamples = Math.max(1, this.radiusSamples);
            if (this.searchRadius < 1.0D) {
                this.hasValidRange = false;
            }
            // Both buffers are allocated once at the final sample count and reused for every
            // trace. Every sample is rewritten for each trace, so nothing carries over between
            // traces.
            this.traceBuffer = new float[this.sampleCount];
            this.outputBuffer = new float[this.sampleCount];

            Segy_Exporter exporter = new Segy_Exporter();
            // The output file name is the project path with a label appended. OutputDigi takes the
            // same sample interval used to step sample times below.
            exporter.FileName = (context.projectPath() + "" + labels[6]);
            exporter.OutputDigi = this.sampleInterval;
            exporter.OutputSampleCount = this.sampleCount;
            exporter.Dictionary = new Segy_Dictionary();
            // Each addEntry pairs a header name with an integer position and Int types. The
            // ensemble dictionary built for each inline registers the same eight label pairs.
            exporter.Dictionary.addEntry(labels[2], labels[0], DataType.Int, DataType.Int, 200,
                    Segy_Dictionary.Modification.None, 1);
            exporter.Dictionary.addEntry(labels[2], labels[5], DataType.Int, DataType.Int, 204,
                    Segy_Dictionary.Modification.None, 1);
            exporter.Dictionary.addEntry(labels[2], labels[9], DataType.Int, DataType.Int, 208,
                    Segy_Dictionary.Modification.None, 1);
            exporter.Dictionary.addEntry(labels[2], labels[10], DataType.Int, DataType.Int, 212,
                    Segy_Dictionary.Modification.None, 1);
            exporter.Dictionary.addEntry(labels[2], labels[1], DataType.Int, DataType.Int, 228,
                    Segy_Dictionary.Modification.None, 1);
            exporter.Dictionary.addEntry(labels[2], labels[3], DataType.Int, DataType.Int, 216,
                    Segy_Dictionary.Modification.None, 1);
            exporter.Dictionary.addEntry(labels[2], labels[7], DataType.Int, DataType.Int, 220,
                    Segy_Dictionary.Modification.None, 1);
            exporter.Dictionary.addEntry(labels[2], labels[8], DataType.Int, DataType.Int, 224,
                    Segy_Dictionary.Modification.None, 1);
            // prepareFile is called once the dictionary and sample settings are set, and before
            // any ensemble is appended.
            exporter.prepareFile();

            for (int il = 0; il < this.elevGrid1.numInline(); il++) {
                // A fresh Ensemble per inline has its own dictionary, so the eight header indices
                // are registered again on every pass.
                Ensemble ensemble = new Ensemble();

                int ilIndex = ensemble.dictionary().addEntry(labels[2], labels[0], DataType.Int);
                int xlIndex = ensemble.dictionary().addEntry(labels[2], labels[5], DataType.Int);
                int ilLineIndex = ensemble.dictionary().addEntry(labels[2], labels[9], DataType.Int);
                int xlLineIndex = ensemble.dictionary().addEntry(labels[2], labels[10], DataType.Int);
                int surf0Index = ensemble.dictionary().addEntry(labels[2], labels[3], DataType.Int);
                int surf1Index = ensemble.dictionary().addEntry(labels[2], labels[7], DataType.Int);
                int velIndex = ensemble.dictionary().addEntry(labels[2], labels[8], DataType.Int);
                int timeIndex = ensemble.dictionary().addEntry(labels[2], labels[1], DataType.Int);

                for (int xl = 0; xl < this.elevGrid1.numCrossline(); xl++) {
                    // The values from getX and getY go into the first two header entries, while il
                    // and xl themselves go into the line-index entries.
                    double ilValue = this.elevGrid1.getX(il, xl);
                    double xlValue = this.elevGrid1.getY(il, xl);

                    double elevation1 = this.elevValues1[il][xl];
                    double velocity0 = this.velValues0[il][xl];
                    double velocity1 = this.velValues1[il][xl];
                    double elevation0 = this.elevValues0[il][xl];
                    double timeValue = this.timeValues[il][xl];

                    // Samples step downward in time from the cell's time value. Example: time
                    // 1000, interval 10, elevation0 900 and elevation1 700 give samples 0 to 10
                    // (1000 to 900) as nullValue, 11 to 30 (890 to 710) as velocity0, and 31
                    // onward (690 and below) as velocity1, because the second test overrides the
                    // first.
                    for (int samp = 0; samp < this.sampleCount; samp++) {
                        double sampleTime = timeValue - samp * this.sampleInterval;
                        if (sampleTime >= elevation0) {
                            this.traceBuffer[samp] = (float) this.nullValue;
                        } else {
                            this.traceBuffer[samp] = (float) velocity0;
                        }
                        if (sampleTime < elevation1) {
                            this.traceBuffer[samp] = (float) velocity1;
                        }
                    }

                    // The trace buffer is copied into outputBuffer, which is the array handed to
                    // insertArray.
                    for (int i = 0; i < this.sampleCount; i++) {
                        this.outputBuffer[i] = this.traceBuffer[i];
                    }

                    EnsembleTrace trace = ensemble.addTrace();

                    // Surface, velocity, time and bin values are written with putDouble, and the
                    // loop indices with putInt.
                    trace.header().putDouble(surf0Index, elevation0);
                    trace.header().putDouble(surf1Index, elevation1);
                    trace.header().putDouble(velIndex, velocity0);
                    trace.header().putInt(ilLineIndex, il);
                    trace.header().putInt(xlLineIndex, xl);
                    trace.header().putDouble(ilIndex, ilValue);
                    trace.header().putDouble(xlIndex, xlValue);
                    trace.header().putDouble(timeIndex, timeValue);
                    trace.data().insertArray(this.outputBuffer, this.sampleCount);
                }
                // Each inline's ensemble is appended once all its crosslines are filled, before
                // the next inline's ensemble is built.
                exporter.appendEnsemble(ensemble, false);
            }

            return true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);

            this.failureReason = e.getMessage();

            this.failed = true;

            return false;
        }
    }

    /**
     * Defaults are a bin spacing of 100 each way, a sample interval of 10, and 10000 written for
     * samples at or above the first elevation.
     */
    protected double inlineSpacing = 100.0D;
    protected double crosslineSpacing = 100.0D;
    protected int sampleCount = 100;
    protected float sampleInterval = 10.0F;
    protected double nullValue = 10000.0D;

    protected double minValue = Double.MAX_VALUE;
    protected double maxValue = -Double.MAX_VALUE;

    protected double searchRadius = 200.0D;
    protected boolean hasValidRange = true;
    protected int radiusSamples = 1;

    protected float[] traceBuffer;
    protected float[] outputBuffer;

    protected BinGeometry timeGrid;
    protected float[][] timeValues;
    protected BinGeometry elevGrid0;
    protected float[][] elevValues0;
    protected BinGeometry elevGrid1;
    protected float[][] elevValues1;
    protected BinGeometry velGrid0;
    protected float[][] velValues0;
    protected BinGeometry velGrid1;
    protected float[][] velValues1;

    private static final String[] labels;

    // Decodes the obfuscated label strings.
    static {
        // Each character is XOR-ed with one of five keys chosen by its position modulo 5 and the
        // result interned. This fills labels before any instance uses it.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
        labels = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 62;
                        break;
                    case 1:
                        key = 36;
                        break;
                    case 2:
                        key = 15;
                        break;
                    case 3:
                        key = 78;
                        break;
                    default:
                        key = 7;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            labels[n] = new String(chars).intern();
        }
    }
}
