/*
 * Runs an iterative travel-time inversion that refines an upper and a lower layered velocity model
 * from the rows of a trace table. In each of one to ten iterations, every usable row gets a
 * predicted travel time and a residual, and weighted sums are added to both models for that row's
 * layer and bin. After the rows, the models are normalized, solved slice by slice on one shared
 * smoothing grid, and updated. The mean error of each iteration sets the misfit weighting distance
 * for the next one.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class InversionTask extends ProcessingTask {

    /**
     * When true, fixedVelocity overwrites misfitDistMult at the start of every iteration,
     * replacing the value derived from the previous iteration's misfit.
     */
    public boolean useFixedVelocity = false;
    public double fixedVelocity = 200;

    /**
     * Decoded texts used by position as parameter keys, progress format strings and history
     * messages.
     */
    private static final String[] STRINGS;

    static {
        // Runs once at class load, so the table is ready before the constructor reads entry 0.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            STRINGS[index] = decode(encoded[index]);
        }
    }

    // Reverses the XOR scrambling applied to the string table...
    private static String decode(String scrambled) {
        // Each char is XORed with a mask chosen by its position mod 5, so running the same pass
        // twice restores the input; intern returns the canonical String instance.
        char[] chars = scrambled.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 53;
                    break;
                case 1:
                    mask = 87;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = 5;
                    break;
                default:
                    mask = 119;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * The task starts disabled but flagged to auto-run, cannot be deleted and is marked as
     * changing seismic data.
     */
    public InversionTask() {
        this.autoRun = true;
        this.name = STRINGS[0];
        this.disabled = true;
        this.modifiesSeisData = true;
        this.deletable = false;
        this.layer = 512;
    }

    @Override
    public boolean execute(IProgressMonitor progressMonitor) {

        try {
        // Get relevant objects...
            AppContext appContext = AppContext.getInstance();
            TraceTable traceTable = model.traceTable;

        // Now perform the tomographic inversion...
            // First, determine how many times to run the entire sequence of events...
                int timesToRun = parameters.int_get(STRINGS[9], 1);
                timesToRun = Math.max(timesToRun, 1);
                timesToRun = Math.min(timesToRun, 10);

            // Grab travel time parameters...
                boolean ignoreTopDataPoint = parameters.bool_get(STRINGS[5], false);
                boolean ignoreBottomDataPoint = parameters.bool_get(STRINGS[6], false);
                parameters.bool_get(STRINGS[2], false);
                // The bin count is derived from the maximum offset and clamped to 1..300; for
                // example, maxOffset 1000 with a crossline bin size of 9.9 gives 1000 / 10 = 100.
                // It is the smoothing used per slice when autoStop is off.
                this.binCount = (int)(maxOffset / (0.1 + model.grid.crosslineBinSize()));
                this.binCount = Math.max(this.binCount, 1);
                this.binCount = Math.min(this.binCount, 300);

            // Initialize travel time variables...
                float iFindMisfitDistMult = 20;
                float iNewFindMisfitDistMult = iFindMisfitDistMult - (iFindMisfitDistMult - 5f) / (1 - timesToRun);
                float misfitDistMult = 100;
                float iTotalMisfit = 0;

                // Progress treats one row in one iteration as one action; actionsRemaining counts
                // the actions done so far, so it ends equal to totalActions.
                double totalActions = 1.0 * timesToRun * traceTable.rowCount();
                double actionsRemaining = 0;

            model.lowerModel.setLocked(false);
            model.upperModel.setLocked(false);


            // Let us begin the travel time iterations...
                for (int iteration = 1; iteration <= timesToRun; iteration++) {

                    // Update the velocity models for this iteration...
                        VelocityModel vm = appContext.getVelocityModel();
                        model.upperModel.setVelocityModel(vm);
                        model.upperModel.applySettings(appContext.getLayerSettings());
                        model.lowerModel.applySettings(appContext.getLayerSettings());

                    // Inform user that we are at this stage of the Travel Time Inversion...
                        progressMonitor.setMessage_Level1(String.format(STRINGS[4], iteration, timesToRun));

                    // Iterate through each data point...
                        double iTotalMisfit2 = 0, iNumMisfits2 = 1.0e-10;

                        model.lowerModel.setLocked(false);
                        model.upperModel.setLocked(false);

                        // A fixed value replaces the misfit weighting distance for this iteration...
                        if (this.useFixedVelocity)
                            misfitDistMult = (float) this.fixedVelocity;

                        for(int i = 0; i < traceTable.rowCount(); i++) {

                            actionsRemaining++;

                            // Pull data out of rows...
                                float iOffset = traceTable.getFloat(i, model.offsetColumn);
                                float iTravelTime = traceTable.getFloat(i, model.travelTimeColumn);
                                float iOldDiff = traceTable.getFloat(i, model.diffColumn);
                                int iBin = traceTable.getInt(i, model.binColumn);
                                int i1Char = traceTable.getInt(i, model.pickColumn);

                            // Ignore data points that do not pass the minimum pick data...
                                boolean usable = i1Char == 0
                                        && iBin >= 1 && iBin <= model.numBins
                                        && iOldDiff < 6000 && iOldDiff >= 1;

                            if (usable) {

                            // Compute the variables...

                                // Determine the top layer and bottom layer of this trace calculation
                                int topLayer = traceTable.getInt(i, model.topLayerColumn);
                                int bottomLayer = traceTable.getInt(i, model.bottomLayerColumn);

                                // Perform a travel time calculation...
                                float myTravelTime = (1000 * iOffset) / (0.5f * (model.upperModel.getVelocity(iBin, topLayer) + model.lowerModel.getVelocity(iBin, bottomLayer)));

                                // Negative layer times are clamped to 0 so they cannot add to the
                                // residual.
                                float newTopLayerTime = Math.max(model.upperModel.getLayerTime(iBin, topLayer, iTravelTime, ignoreTopDataPoint, ignoreBottomDataPoint), 0f);
                                float newBotLayerTime = Math.max(model.lowerModel.getLayerTime(iBin, bottomLayer, iTravelTime, ignoreTopDataPoint, ignoreBottomDataPoint), 0f);
                                float newDiff = iOldDiff + model.upperModel.shiftCorrection[topLayer][iBin] + model.upperModel.timeCorrection[topLayer][iBin] + model.lowerModel.timeCorrection[bottomLayer][iBin];

                                float newError = Math.abs(newDiff - newBotLayerTime - newTopLayerTime - myTravelTime);

                                // Compute weight multiplier...
                                float weight = (misfitDistMult / (misfitDistMult + newError));
                                float sqweight = weight * weight;


                            // Determine if adding this to the array is even worth it...
                                if( newDiff - newTopLayerTime - newBotLayerTime > 20){

                                    // Compute the model change...
                                    float newChange = myTravelTime - (newDiff - newTopLayerTime - newBotLayerTime);
                                    float newChange2 = 0.001f * newChange;

                                    // Add the data...
                                        model.upperModel.sumWeightedChange[topLayer][iBin] += sqweight * newChange2;
                                        model.upperModel.sumWeightedOffsetChange[topLayer][iBin] += sqweight * iOffset * newChange2;
                                        model.upperModel.sumWeightedOffsetSquared[topLayer][iBin] += sqweight * iOffset * iOffset;
                                        model.upperModel.sumWeightedOffset[topLayer][iBin] += sqweight * iOffset;
                                        model.upperModel.sumWeight[topLayer][iBin] += sqweight;
                                        model.upperModel.sumError[topLayer][iBin] += newError;
                                        model.upperModel.sampleCount[topLayer][iBin] ++;

                                        model.lowerModel.sumWeightedChange[bottomLayer][iBin] += sqweight * newChange2;
                                        model.lowerModel.sumWeightedOffsetChange[bottomLayer][iBin] += sqweight * iOffset * newChange2;
                                        model.lowerModel.sumWeightedOffsetSquared[bottomLayer][iBin] += sqweight * iOffset * iOffset;
                                        model.lowerModel.sumWeightedOffset[bottomLayer][iBin] += sqweight * iOffset;
                                        model.lowerModel.sumWeight[bottomLayer][iBin] += sqweight;
                                        model.lowerModel.sumError[bottomLayer][iBin] += newError;
                                        model.lowerModel.sampleCount[bottomLayer][iBin] ++;
                                }

                                iTotalMisfit2 += newError;
                                iNumMisfits2++;

                            }

                            // Report percent complete...
                            if (i % 50000 == 0) {
                                progressMonitor.setMessage_Level2(String.format(
                                    STRINGS[3],
                                    i,
                                    traceTable.rowCount(),
                                    (float)(iTotalMisfit2 / iNumMisfits2)
                                ));
                                progressMonitor.setPercentDone(100.0 * actionsRemaining / totalActions);
                           }

                        } // for each row...

                    // Normalize the matrices...
                        model.upperModel.normalize();
                        model.lowerModel.normalize();

                    // Solve linear equations...
                        for (int iSlice = 1; iSlice <= model.numBins; iSlice++) {

                            // Set up the smoothing matrices...
                                SmoothingGrid smMat = model.grid;
                                smMat.reset();
                                smMat.zeroOut();

                                model.upperModel.buildSystem(smMat, iSlice);
                                model.lowerModel.buildSystem(smMat, iSlice);

                                int setSmoothing = this.binCount;
                                if (autoStop) {
                                    // With autoStop, smoothing grows with the slice length: 2 plus
                                    // twice the whole number of inline bins, clamped to 4..40. For
                                    // example, a length of 95 with an inline bin size of 10 gives
                                    // 2 + 2 * 9 = 20.
                                    setSmoothing = Math.min(40, Math.max(4, (2 + 2 * (int)(this.model.binLengths[iSlice]/smMat.inlineBinSize()))));
                                    smMat.setOrder(2);
                                } else {
                                    smMat.setOrder(1);
                                }

                                smMat.setDamping((double)damping);
                                System.out.println(STRINGS[1] + Integer.toString(setSmoothing));

                                smMat.setSmoothing(setSmoothing);

                            model.upperModel.solve(smMat, iSlice);
                            model.lowerModel.solve(smMat, iSlice);

                        } // for each slice ...

                    // Update diffs...
                        iTotalMisfit =	(float) (iTotalMisfit2 / iNumMisfits2);
                        // The next weighting distance is three times the mean misfit, clamped to
                        // 10..150: a mean of 12 gives 36, 2 gives 10 and 60 gives 150.
                        misfitDistMult =	Math.min( Math.max(3.0f * iTotalMisfit, 10), 150);

                        // Updates are applied only after every slice is solved, and before the
                        // next iteration reads the models again.
                        model.upperModel.applyUpdate();
                        model.lowerModel.applyUpdate();

                } // for each iteration


            // Finalize inversion...

                model.upperModel.inverted = true;
                model.lowerModel.inverted = true;
                model.upperModel.modified = true;
                model.lowerModel.modified = true;
                model.upperModel.needsRefresh = true;
                model.lowerModel.needsRefresh = true;


            // Report timestamp...
                History iiH = appContext.getProject().getHistory();
                iiH.addWithTime(STRINGS[8]);

            // Make note of statistics...
                iiH.add(String.format(STRINGS[7], iTotalMisfit));
                iiH.save();


        } catch (Exception e){
            ExceptionMonitor.add(e);
            this.errorMessage = e.getMessage();
            this.failed = true;
            return false;
        }

        return true;
    }


    /**
     * autoStop chooses per-slice smoothing of order 2 instead of the fixed binCount with order 1;
     * binCount's initial value is always overwritten in execute.
     */
    public boolean autoStop = true;
    public int binCount = 1;
    public double maxOffset = 1000;
    public float damping = 30;


}
