package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class GainResidualTask extends ProcessTask {
    public boolean autoIterate = true;
    public int binCount = 1;
    public double targetBinWidth = 1000.0;
    public float smoothingFactor = 15.0F;
    public boolean skipBoundary = false;
    public double cutoffDistance = 200.0;
    private static final String[] STRINGS;

    // The texts are stored XOR-encoded with a five-character key
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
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
        runInBackground = true;
        title = STRINGS[8];
        cancelable = true;
        bufferSize = 512;
        modal = false;
        autoSave = true;
    }

    @Override
    public boolean runIterativeSolve(IProgressMonitor monitor) {
        try {
            AppContext appData = AppContext.getInstance();
            TraceTable traceTable = data.traceTable;
            boolean solveSession = settings.bool_get(STRINGS[5], false);
            boolean solveCommon = settings.bool_get(STRINGS[3], false);
            int solver_passes = Math.min(Math.max(settings.int_get(STRINGS[7], 6), 3), 10); // Min = 3, Max = 10, Default = 6
            float rms_residual = 0.0F;
            float expectedRms = 100.0F;
            double numerator = 1.0 * solver_passes * traceTable.rowCount();
            double epochTotal = 0.0D;
            binCount = (int) (targetBinWidth / (0.1 + data.geometry.crosslineBinSize()));
            binCount = Math.max(binCount, 1);
            binCount = Math.min(binCount, 300);
            data.recGain.setEnabled(false);
            data.shotGain.setEnabled(false);
            for (int epoch = 1; epoch <= solver_passes; epoch++) {

                // Init common grid
                GainModel sessionGain = appData.getGainModel();
                data.shotGain.load(sessionGain);
                data.shotGain.load(appData.getCommonGain());
                data.recGain.load(appData.getCommonGain());

                monitor.setMessage_Level1(String.format(STRINGS[2], Integer.valueOf(epoch), Integer.valueOf(solver_passes)));
                double epochWeightTotal = 1.0E-10d;
                double epochResidTotal = 0.0D;

                data.recGain.setEnabled(false);
                data.shotGain.setEnabled(false);

                if (skipBoundary) {
                    expectedRms = (float) cutoffDistance;
                }

                for (int traceRow = 0; traceRow < traceTable.rowCount(); traceRow++) {
                    epochTotal += 1.0D;
                    float val = traceTable.getFloat(traceRow, data.valueColumn);
                    float offRaw = traceTable.getFloat(traceRow, data.offsetColumn);
                    float offRefractedual = traceTable.getFloat(traceRow, data.refractedOffsetColumn);
                    int ln = traceTable.getInt(traceRow, data.lineColumn);
                    int delta = traceTable.getInt(traceRow, data.statusColumn);

                    // Only active traces on a valid line with a value in range
                    if (delta == 0 && ln >= 1 && ln <= data.lineCount && offRefractedual < 4000.0F && offRefractedual >= 0.1F) {
                        int sh = traceTable.getInt(traceRow, data.shotColumn);
                        int rc = traceTable.getInt(traceRow, data.recColumn);
                        float aVal = data.shotGain.gainAt(ln, sh);
                        float bVal = data.recGain.gainAt(ln, rc);
                        float meas = 1000.0F * val / (0.5F * (aVal + bVal));
                        float aGuess = Math.max(data.shotGain.estimate(ln, sh, offRaw, solveSession, solveCommon), 0.0F);
                        float bGuess = Math.max(data.recGain.estimate(ln, rc, offRaw, solveSession, solveCommon), 0.0F);
                        float model = offRefractedual + data.shotGain.fixedTerm[sh][ln] + data.shotGain.solvedTerm[sh][ln] + data.recGain.solvedTerm[rc][ln];
                        float err = Math.abs(model - bGuess - aGuess - meas);

                        float ratio = expectedRms / (expectedRms + err);
                        float w = ratio * ratio; // smaller residuals get higher weight

                        float remainder = model - aGuess - bGuess;
                        if (remainder > 20.0F) {
                            float target = 2000.0F * val / remainder;

                            data.shotGain.weightedSum[sh][ln] += w * (aVal + 0.2F * (target - bVal - aVal));
                            data.shotGain.weightSum[sh][ln] += w;
                            data.shotGain.residualSum[sh][ln] += err;
                            data.shotGain.sampleCount[sh][ln] += 1.0F;

                            data.recGain.weightedSum[rc][ln] += w * (bVal + 0.2F * (target - aVal - bVal));
                            data.recGain.weightSum[rc][ln] += w;
                            data.recGain.residualSum[rc][ln] += err;
                            data.recGain.sampleCount[rc][ln] += 1.0F;
                        }
                        epochWeightTotal += 1.0d;
                        epochResidTotal += (double) err;
                    }
                    if (traceRow % 50000 == 0) {
                        monitor.setMessage_Level2(String.format(STRINGS[6], Integer.valueOf(traceRow), Long.valueOf(traceTable.rowCount()), Float.valueOf((float) (epochResidTotal / epochWeightTotal))));
                        monitor.setPercentDone(100.0 * epochTotal / numerator);
                    }
                }
                data.shotGain.finishEpoch(epoch);
                data.recGain.finishEpoch(epoch);

                // Interpolate
                for (int line = 1; line <= data.lineCount; line++) {
                    GeometryLoader geo = data.geometry;
                    geo.reset();
                    geo.clearBins();
                    data.shotGain.prepare(geo, line);
                    data.recGain.prepare(geo, line);
                    if (autoIterate) {
                        geo.setMode(5);
                        geo.setSmoothing((double) smoothingFactor);
                        geo.setBinCount(4);
                    } else {
                        geo.setMode(1);
                        geo.setSmoothing((double) smoothingFactor);
                        geo.setBinCount(binCount);
                    }
                    data.shotGain.interpolate(geo, line);
                    data.recGain.interpolate(geo, line);
                }
                data.shotGain.finishIteration();
                data.recGain.finishIteration();
                rms_residual = (float) (epochResidTotal / epochWeightTotal);
                expectedRms = Math.min(Math.max(3.0F * rms_residual, 10.0F), 150.0F);
            }
            data.shotGain.solved = true;
            data.recGain.solved = true;
            data.shotGain.modified = true;
            data.recGain.modified = true;
            data.shotGain.needsRedraw = true;
            data.recGain.needsRedraw = true;

            History history = appData.getProject().getHistory();
            history.addWithTime(STRINGS[0]);
            history.add(STRINGS[4] + Double.toString(targetBinWidth));
            history.add(String.format(STRINGS[1], Float.valueOf(rms_residual)));
            history.save();
            return true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            this.errorMessage = e.getMessage();
            this.hasError = true;
            return false;
        }
    }
}
