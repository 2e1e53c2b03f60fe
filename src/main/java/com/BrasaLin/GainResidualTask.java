/*
 * Runs a set number of fitting passes over every row of the solver's trace table, adjusting the
 * inline and crossline models so that their combined values match each active trace. Each pass
 * adds weighted updates into the models' per-bin sum arrays, then calls regularize, smooths every
 * line through the shared binGeometry and calls finishPass. Between passes, the error scale used
 * for weighting is recomputed from the previous pass's mean residual. After the last pass the
 * models are flagged as fitted and the run is written to the project history; any exception marks
 * the task failed instead.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class GainResidualTask extends ProgressTask {
    /**
     * Chooses the smoothing mode for each line: true uses type 5 with four bins, and false uses
     * type 1 with the binCount computed in execute.
     */
    public boolean autoIterate = true;
    /**
     * Overwritten at the start of execute, so a value set here before the run is not used.
     */
    public int binCount = 1;
    public double targetBinWidth = 1000.0;
    public float smoothingFactor = 15.0F;
    public boolean skipBoundary = false;
    /**
     * Used as the residual scale at the start of every pass when skipBoundary is set, replacing
     * the value adapted from the previous pass.
     */
    public double cutoffDistance = 200.0;
    private static final String[] STRINGS;

    // The texts are stored XOR-encoded with a five-character key
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        // Each character is XORed with a key picked by its position modulo five, and the result is
        // interned. Entries are read by fixed index, so the order of this array decides which text
        // serves as title, settings key, message format or history entry.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 124;
                        break;
                    case 1:
                        key = 49;
                        break;
                    case 2:
                        key = 122;
                        break;
                    case 3:
                        key = 90;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        STRINGS = decoded;
    }

    public GainResidualTask() {
        // Sets the inherited ProgressTask options; the title is the last STRINGS entry.
        runInBackground = true;
        title = STRINGS[8];
        cancelable = true;
        bufferSize = 512;
        modal = false;
        autoSave = true;
    }

    @Override
    public boolean execute(IProgressMonitor monitor) {
        try {
            AppContext appData = AppContext.getInstance();
            RefractionLines data = this.solver;
            TraceTable traceTable = data.traceTable;
            boolean solveSession = settings.bool_get(STRINGS[5], false);
            boolean solveCommon = settings.bool_get(STRINGS[3], false);
            int solver_passes = Math.min(Math.max(settings.int_get(STRINGS[7], 6), 3), 10); // Min = 3, Max = 10, Default = 6
            float rms_residual = 0.0F;
            float expectedRms = 100.0F;
            // Progress denominator: epochTotal counts rows across all passes, so with 6 passes and
            // 1000 rows the percentage reaches 100 only after 6000 rows.
            double numerator = 1.0 * solver_passes * traceTable.rowCount();
            double epochTotal = 0.0D;
            // The added 0.1 keeps the divisor positive when the crossline bin size is zero. With
            // the default width of 1000 and a bin size of 25 this gives 1000 / 25.1, truncated to
            // 39, then clamped to 1..300.
            binCount = (int) (targetBinWidth / (0.1 + data.binGeometry.crosslineBinSize()));
            binCount = Math.max(binCount, 1);
            binCount = Math.min(binCount, 300);
            data.crosslineModel.setEnabled(false);
            data.inlineModel.setEnabled(false);
            for (int epoch = 1; epoch <= solver_passes; epoch++) {

                // Init common grid
                com.SoldeBex.Data.ParameterTree sessionGain = data.getSettings();
                data.inlineModel.applySettings(sessionGain);
                data.inlineModel.applySettings(data.getSettings());
                data.crosslineModel.applySettings(data.getSettings());

                monitor.setMessage_Level1(String.format(STRINGS[2], Integer.valueOf(epoch), Integer.valueOf(solver_passes)));
                // Starts just above zero, so the mean residual comes out as 0 instead of a
                // division by zero when no trace passes the filter.
                double epochWeightTotal = 1.0E-10d;
                double epochResidTotal = 0.0D;

                data.crosslineModel.setEnabled(false);
                data.inlineModel.setEnabled(false);

                // Checked inside the loop, so the cutoff replaces the adapted scale on every pass,
                // not only the first.
                if (skipBoundary) {
                    expectedRms = (float) cutoffDistance;
                }

                for (int traceRow = 0; traceRow < traceTable.rowCount(); traceRow++) {
                    epochTotal += 1.0D;
                    float val = traceTable.getFloat(traceRow, data.timeColumn);
                    float offRaw = traceTable.getFloat(traceRow, data.velocityColumn);
                    float offRefractedual = traceTable.getFloat(traceRow, data.rowVelocityColumn);
                    int ln = traceTable.getInt(traceRow, data.inlineColumn);
                    int delta = traceTable.getInt(traceRow, data.crosslineColumn);

                    // Only active traces on a valid line with a value in range
                    if (delta == 0 && ln >= 1 && ln <= data.a_reserved && offRefractedual < 4000.0F && offRefractedual >= 0.1F) {
                        int sh = traceTable.getInt(traceRow, data.inlineBinColumn);
                        int rc = traceTable.getInt(traceRow, data.crosslineBinColumn);
                        float aVal = data.inlineModel.getVelocity(ln, sh);
                        float bVal = data.crosslineModel.getVelocity(ln, rc);
                        // Example: a val of 2 with model values 1800 and 2200, which average to
                        // 2000, gives 1000 * 2 / 2000 = 1.0.
                        float meas = 1000.0F * val / (0.5F * (aVal + bVal));
                        // Both shifts are floored at zero, so a negative estimate never enlarges
                        // the error or the remainder.
                        float aGuess = Math.max(data.inlineModel.getShift(ln, sh, offRaw, solveSession, solveCommon), 0.0F);
                        float bGuess = Math.max(data.crosslineModel.getShift(ln, rc, offRaw, solveSession, solveCommon), 0.0F);
                        float model = offRefractedual + data.inlineModel.staticCorrection[sh][ln] + data.inlineModel.offsetCorrection[sh][ln] + data.crosslineModel.offsetCorrection[rc][ln];
                        float err = Math.abs(model - bGuess - aGuess - meas);

                        // With expectedRms at 100, an error of 25 gives a ratio of 0.8 and a
                        // weight of 0.64, while an error of 100 gives a weight of 0.25.
                        float ratio = expectedRms / (expectedRms + err);
                        float w = ratio * ratio; // smaller residuals get higher weight

                        float remainder = model - aGuess - bGuess;
                        // Skipping remainders of 20 or less keeps the division below away from
                        // zero and negative values.
                        if (remainder > 20.0F) {
                            float target = 2000.0F * val / remainder;

                            // Each model moves by a fifth of the shared gap, so their sum moves
                            // two fifths of the way to target. For example, aVal 1800, bVal 2200
                            // and target 4200 add 40 to each before weighting.
                            data.inlineModel.weightedSum[sh][ln] += w * (aVal + 0.2F * (target - bVal - aVal));
                            data.inlineModel.weightSum[sh][ln] += w;
                            data.inlineModel.errorSum[sh][ln] += err;
                            data.inlineModel.sampleCount[sh][ln] += 1.0F;

                            data.crosslineModel.weightedSum[rc][ln] += w * (bVal + 0.2F * (target - aVal - bVal));
                            data.crosslineModel.weightSum[rc][ln] += w;
                            data.crosslineModel.errorSum[rc][ln] += err;
                            data.crosslineModel.sampleCount[rc][ln] += 1.0F;
                        }
                        epochWeightTotal += 1.0d;
                        epochResidTotal += (double) err;
                    }
                    // Progress is reported on row 0 and on every 50000th row after it.
                    if (traceRow % 50000 == 0) {
                        monitor.setMessage_Level2(String.format(STRINGS[6], Integer.valueOf(traceRow), Long.valueOf(traceTable.rowCount()), Float.valueOf((float) (epochResidTotal / epochWeightTotal))));
                        monitor.setPercentDone(100.0 * epochTotal / numerator);
                    }
                }
                // Runs once all rows of the pass are accumulated and before smoothing, and
                // receives the pass number.
                data.inlineModel.regularize(epoch);
                data.crosslineModel.regularize(epoch);

                // Interpolate
                for (int line = 1; line <= data.a_reserved; line++) {
                    LineSmoother geo = data.binGeometry;
                    // The smoother is shared across lines, so it is reset and cleared before each
                    // line's bins from both models are loaded, processed and stored back.
                    geo.reset();
                    geo.clear();
                    data.inlineModel.loadBins(geo, line);
                    data.crosslineModel.loadBins(geo, line);
                    if (autoIterate) {
                        geo.setType(5);
                        geo.setRatio((double) smoothingFactor);
                        geo.setBinCount(4);
                    } else {
                        geo.setType(1);
                        geo.setRatio((double) smoothingFactor);
                        geo.setBinCount(binCount);
                    }
                    data.inlineModel.storeBins(geo, line);
                    data.crosslineModel.storeBins(geo, line);
                }
                data.inlineModel.finishPass();
                data.crosslineModel.finishPass();
                rms_residual = (float) (epochResidTotal / epochWeightTotal);
                // The next pass uses three times this pass's mean residual, clamped to 10..150: a
                // mean of 2 gives 10, 40 gives 120, and 80 gives 150.
                expectedRms = Math.min(Math.max(3.0F * rms_residual, 10.0F), 150.0F);
            }
            // These flags are set only after every pass finishes; an exception earlier leaves them
            // unchanged.
            data.inlineModel.fitDone = true;
            data.crosslineModel.fitDone = true;
            data.inlineModel.offsetsValid = true;
            data.crosslineModel.offsetsValid = true;
            data.inlineModel.needsRefresh = true;
            data.crosslineModel.needsRefresh = true;

            // Records a timestamped entry, the target bin width and the final mean residual, then
            // saves the history.
            History history = ProjectHistory.get();
            history.addWithTime(STRINGS[0]);
            history.add(STRINGS[4] + Double.toString(targetBinWidth));
            history.add(String.format(STRINGS[1], Float.valueOf(rms_residual)));
            history.save();
            return true;
        } catch (Exception e) {
            // The failure is logged and reported through errorMessage and failed; updates this run
            // already wrote to the model arrays are not undone here.
            ExceptionMonitor.add(e);
            this.errorMessage = e.getMessage();
            this.failed = true;
            return false;
        }
    }
}
