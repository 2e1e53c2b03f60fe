/*
 * Fits per-layer source and receiver velocity and delay models to picked travel times by repeated
 * reweighting. Each pass of run reloads the velocity model and survey into the models and scans
 * every trace. For each accepted pick it adds weighted velocity corrections into the models' sum
 * arrays. After the scan each model finishes the pass, each layer is smoothed through the shared
 * bin geometry grid, and the models recalculate. The mean misfit of one pass sets the weight scale
 * of the next, and at the end change flags are raised and the result is written to the project
 * history.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class IterativeFitTask extends BaseTask
{
    /**
     * Filled once by the static block below; the constructor and run read entries only by their
     * position.
     */
    private static final String[] STRINGS;

    static
    {
        String[] encoded = { "", "", "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            STRINGS[index] = decode(encoded[index]);
        }
    }

    // Undoes the XOR encoding of the string table.
    private static String decode(String value)
    {
        // Each character is XORed with a key that repeats every five positions, and the result is
        // interned so that equal decoded strings share one instance.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public boolean enableSmoothing = true;

    /**
     * Replaced at the start of run from nominalSpeed and the crossline bin size, so a value set
     * beforehand has no effect; it is used only as the smoothing argument when enableSmoothing is
     * false.
     */
    public int crosslineBins = 1;

    public double nominalSpeed = 1000;

    public float dampingFactor = 15;

    /**
     * When true, the weight scale is reset to initialLimit at the start of every pass, which
     * discards the value adapted from the previous pass's misfit.
     */
    public boolean useAltThreshold = false;

    public double initialLimit = 200;

    /**
     * Marks the task as reporting progress, modifying data, recording history and runnable without
     * a selection.
     */
    public IterativeFitTask()
    {
        showProgress = true;
        this.name = STRINGS[0];
        modifiesData = true;
        this.category = 512;
        requiresSelection = false;
        recordsHistory = true;
    }

    @Override
    public boolean run(IProgressMonitor ps)
    {
        float gx;
        float gy;
        float gz;

        try
        {
            AppContext appContext = AppContext.getInstance();

            TraceTable traces = dataSet.traces;
            boolean bHold = settings.bool_get(STRINGS[2], false);
            boolean bActual = settings.bool_get(STRINGS[7], false);
            // The iteration count is clamped to 3..10: a stored 12 gives 10, a stored 1 gives 3,
            // and an absent setting gives 6.
            int iterations = (int) Math.min(Math.max(settings.int_get(STRINGS[1], 6), 3), 10);
            float steinerError = 0;
            double total;
            double count;
            // Total trace visits over all passes; traceCk keeps counting across passes, so the
            // percentage reaches 100 only after the last pass.
            double progress = 1.0 * iterations * traces.rowCount();

            float bounce;
            int flagDepth;
            double traceCk = 0;
            int ci, msrc, mrec;

            // Set the defaults, then alter them if necessary...
            //
            bounce = 100;

            // Example: speed 1000 with a bin size of 9.9 gives 1000 / 10 = 100 bins; the 0.1 keeps
            // a zero bin size from dividing by zero, and the result is then clamped to 1..300.
            crosslineBins = (int) (nominalSpeed / (0.1 + dataSet.binGeometry.crosslineBinSize()));
            crosslineBins = Math.max(crosslineBins, 1);
            crosslineBins = Math.min(crosslineBins, 300);

            dataSet.receiverModel.setValid(false);
            dataSet.sourceModel.setValid(false);
            for (int iter = 1; iter <= iterations; ++iter)
            {
                VelocityModel ve = appContext.getVelocityModel();

                dataSet.sourceModel.setVelocityModel(ve);
                dataSet.sourceModel.setSurvey(appContext.getSurvey());
                dataSet.receiverModel.setSurvey(appContext.getSurvey());

                ps.setMessage_Level1(String.format(STRINGS[4], iter, iterations));
                // Starting the pick counter at a tiny value keeps count / total finite, and zero,
                // when no pick is accepted.
                total = 1.0E-10;
                count = 0;

                dataSet.receiverModel.setValid(false);
                dataSet.sourceModel.setValid(false);

                if (useAltThreshold)
                {
                    bounce = (float) initialLimit;
                }
                for (int TraceK = 0; TraceK < traces.rowCount(); ++TraceK)
                {
                    traceCk += 1;

                    gx = traces.getFloat(TraceK, dataSet.offsetColumn);
                    gy = traces.getFloat(TraceK, dataSet.elevationColumn);
                    gz = traces.getFloat(TraceK, dataSet.pickTimeColumn);
                    flagDepth = traces.getInt(TraceK, dataSet.layerColumn);

                    ci = traces.getInt(TraceK, dataSet.statusColumn);

                    // Only picks with status 0, a layer in 1..layerCount and a time in [0.1, 4000)
                    // contribute.
                    if ((ci == 0) && (flagDepth >= 1) && (flagDepth <= dataSet.layerCount) && (gz < 4000) && (gz >= 0.1f))
                    {
                        msrc = traces.getInt(TraceK, dataSet.sourceIndexColumn);
                        mrec = traces.getInt(TraceK, dataSet.receiverIndexColumn);

                        float Snmosrc = dataSet.sourceModel.getVelocity(flagDepth, msrc);
                        float Snmorec = dataSet.receiverModel.getVelocity(flagDepth, mrec);

                        // Time predicted from offset and the mean of both velocities: offset 1500
                        // with 2000 and 3000 gives 1000 * 1500 / 2500 = 600.
                        float TDsrc = 1000 * gx / (0.5f * (Snmosrc + Snmorec));
                        float Dsrc = Math.max(dataSet.sourceModel.getDelay(flagDepth, msrc, gy, bHold, bActual), 0);
                        float Drec = Math.max(dataSet.receiverModel.getDelay(flagDepth, mrec, gy, bHold, bActual), 0);
                        float TT = gz + dataSet.sourceModel.staticShifts[msrc][flagDepth] + dataSet.sourceModel.layerDelays[msrc][flagDepth] + dataSet.receiverModel.layerDelays[mrec][flagDepth];
                        float TDrec = TT - Dsrc - Drec;

                        // Equals |TDrec - TDsrc|, the gap between the delay-corrected observed
                        // time and the predicted time.
                        float dt = (float) Math.abs(TT - Drec - Dsrc - TDsrc);
                        // Robust weight that falls as the misfit grows: bounce 100 and dt 25 give
                        // 0.8, which squares to 0.64.
                        float wght = bounce / (bounce + dt);
                        float wght2 = wght * wght;

                        // Residual times of 20 or less add no velocity update, though they still
                        // count toward the mean misfit.
                        if (TDrec > 20)
                        {
                            // w is twice the apparent velocity, so each side moves by a fifth of
                            // the gap between w and the velocity sum; with offset 1500 and TDrec
                            // 600, w is 5000, and velocities 2000 and 3000 get no correction.
                            float w = 2000 * gx / TDrec;
                            dataSet.sourceModel.velocitySums[msrc][flagDepth] += wght2 * (Snmosrc + 0.2f * (w - Snmorec - Snmosrc));
                            dataSet.sourceModel.weightSums[msrc][flagDepth] += wght2;
                            dataSet.sourceModel.errorSums[msrc][flagDepth] += dt;
                            dataSet.sourceModel.hitCounts[msrc][flagDepth] += 1;

                            dataSet.receiverModel.velocitySums[mrec][flagDepth] += wght2 * (Snmorec + 0.2f * (w - Snmosrc - Snmorec));
                            dataSet.receiverModel.weightSums[mrec][flagDepth] += wght2;
                            dataSet.receiverModel.errorSums[mrec][flagDepth] += dt;
                            dataSet.receiverModel.hitCounts[mrec][flagDepth] += 1;
                        }

                        total += 1;
                        count += dt;
                    }
                    // Reports every 50000 traces, including the first trace of each pass.
                    if ((TraceK % 50000) == 0)
                    {
                        ps.setMessage_Level2(String.format(STRINGS[8], TraceK, traces.rowCount(), (float) (count / total)));
                        ps.setPercentDone(100.0 * traceCk / progress);
                    }
                }

                dataSet.sourceModel.finishIteration(iter);
                dataSet.receiverModel.finishIteration(iter);

                BinGeometry pBinGeometry = dataSet.binGeometry;
                for (ci = 1; ci <= dataSet.layerCount; ++ci)
                {
                    // The grid is shared across layers, so it is cleared and its weights reset
                    // before both models write this layer into it and read the smoothed values
                    // back.
                    pBinGeometry.clear();
                    pBinGeometry.resetWeights();
                    dataSet.sourceModel.copyToGrid(pBinGeometry, ci);
                    dataSet.receiverModel.copyToGrid(pBinGeometry, ci);
                    if (this.enableSmoothing)
                    {
                        pBinGeometry.setFilterSize(5);
                        pBinGeometry.setDamping(dampingFactor);
                        pBinGeometry.smooth(4);
                    }
                    else
                    {
                        pBinGeometry.setFilterSize(1);
                        pBinGeometry.setDamping(dampingFactor);
                        pBinGeometry.smooth(crosslineBins);
                    }
                    dataSet.sourceModel.copyFromGrid(pBinGeometry, ci);
                    dataSet.receiverModel.copyFromGrid(pBinGeometry, ci);
                }

                dataSet.sourceModel.recalculate();
                dataSet.receiverModel.recalculate();

                steinerError = (float) (count / total);

                // The next pass's scale is three times the mean misfit, clamped to 10..150: 20
                // gives 60, 2 gives 10, and 80 gives 150.
                bounce = Math.min(Math.max(3 * steinerError, 10), 150);
            }

            dataSet.sourceModel.velocitiesChanged = true;
            dataSet.receiverModel.velocitiesChanged = true;
            dataSet.sourceModel.delaysChanged = true;
            dataSet.receiverModel.delaysChanged = true;
            dataSet.sourceModel.needsRedraw = true;
            dataSet.receiverModel.needsRedraw = true;

            // History is written only after every pass has completed, because an exception jumps
            // past it.
            History project = appContext.getProject().getHistory();
            project.addWithTime(STRINGS[5]);
            project.add(STRINGS[3] + Double.toString(this.nominalSpeed));
            project.add(String.format(STRINGS[6], steinerError));
            project.save();
        }
        catch (Exception ex)
        {
            // Any exception ends the task: it is reported, its message is kept, the task is marked
            // failed and false is returned.
            ExceptionMonitor.add(ex);
            this.errorMessage = ex.getMessage();
            this.failed = true;
            return false;
        }

        return true;

    }

}
