/*
 * Runs an iterative fit of two models, crossline and inline, against a trace table, making 3 to 10
 * passes over every row. In each pass, qualifying rows compare a measured value, minus each
 * model's correction, with a value derived from the two models' estimates. Each row adds a
 * robustly weighted update to both models at its region and bin, and both models finish the pass.
 * Each region is then filtered through the shared grid before both models commit. The mean error
 * of a pass sets the rejection limit for the next pass. Afterwards both models are flagged as
 * changed and the run is recorded in project history; any exception is logged and reported through
 * failureReason and failed, and execute returns false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class IterativeFitTask extends WorkerTask {
    /**
     * When true, each region's grid uses type 5 with 4 passes; when false, type 1 with binCount
     * passes.
     */
    public boolean iterateEnabled;
    /**
     * Overwritten at the start of execute from searchRadius and the crossline bin size, clamped to
     * 1..300.
     */
    public int binCount;
    /**
     * Divided by the crossline bin size to get binCount, and written to history after the run.
     */
    public double searchRadius;
    /**
     * Passed to the grid as its filter radius for every region.
     */
    public float noiseLevel;
    public boolean useWeighting;
    public double weightFactor;
    /**
     * When true, every pass starts with the initialLimit field instead of the limit adapted from
     * the previous pass.
     */
    public boolean applyCorrection;
    public double initialLimit;
    
    /**
     * Sets the defaults; the name comes from the decoded string table, which the static
     * initializer fills before any instance exists.
     */
    public IterativeFitTask() {
        iterateEnabled = true;
        binCount = 1;
        searchRadius = 1000.0;
        noiseLevel = 15.0f;
        useWeighting = false;
        weightFactor = 2.0;
        applyCorrection = false;
        initialLimit = 200.0;
        this.ownsResources = true;
        this.name = strings[0];
        this.ignoreErrors = true;
        this.priority = 512;
        this.enabled = false;
        this.removed = true;
    }
    
    @Override
    public boolean execute(IProgressMonitor monitor) {
        try {
            AppContext context = AppContext.getInstance();
            TraceTable_Huge table = result.traceTable;
            
            // These two flags are only forwarded to both models' correction calls.
            boolean allowNull = context.getParameters().bool_get(strings[8], false);
            boolean allowClamping = context.getParameters().bool_get(strings[5], false);
            // A missing parameter gives 6 passes; the value is clamped to 3..10, so 2 becomes 3
            // and 15 becomes 10.
            int iterations = Math.min(Math.max(context.getParameters().int_get(strings[1], 6), 3), 10);
            float noise = 0.0f;
            // This local shadows the field, so the first pass uses 100 unless applyCorrection is
            // set.
            float initialLimit = 100.0f;
            
            // Progress spans every row of every pass; for example, 6 passes over 1,000,000 rows
            // give a total of 6,000,000, and items reaches 2,000,000 after two passes, which is
            // about 33%.
            double total = 1.0 * iterations * table.rowCount();
            double items = 0.0;
    
            // The 0.1 keeps the divisor above zero; a radius of 1000 with a bin size of 25 gives
            // 1000 / 25.1 = 39.8, truncated to 39.
            binCount = (int)(searchRadius / (0.1 + result.grid.crosslineBinSize()));
            binCount = Math.max(binCount, 1);
            binCount = Math.min(binCount, 300);
    
            result.inlineModel.setValid(false);
            result.crosslineModel.setValid(false);
            
            for (int i=1; i<=iterations; ++i) {
                // Each pass reapplies the current settings tree to both models before any estimate
                // is read.
                ParameterTree layer = result.getSettings();
                
                result.crosslineModel.applySettings(layer);
                result.crosslineModel.applySettings(result.getSettings());
                result.inlineModel.applySettings(result.getSettings());

                monitor.setMessage_Level1(String.format(strings[6], i, iterations));

                double errorSum = 0.0;
                // Starting at 1e-10 makes the mean error 0 instead of a division by zero when no
                // row qualifies.
                double weightSum = 1e-10;
                
                result.inlineModel.setValid(false);
                result.crosslineModel.setValid(false);
                
                if(applyCorrection)
                    initialLimit = (float)this.initialLimit;
                
                for(long rowNumber=0; rowNumber<table.rowCount(); ++rowNumber) {
                    ++items;
    
                    float cmp = table.getFloat(rowNumber, result.cmpColumn);
                    float offset = table.getFloat(rowNumber, result.offsetColumn);
                    float polarity = table.getFloat(rowNumber, result.polarityColumn);
    
                    int r = table.getInt(rowNumber, result.regionColumn);
                    int layerNumber = table.getInt(rowNumber, result.statusColumn);
    
                    // Only rows with status 0, a region in 1..regionCount and a value in [0.1,
                    // 4000) take part; the others still advance progress but add nothing to the
                    // error mean.
                    if(layerNumber == 0 && r >= 1 && r <= result.regionCount && polarity < 4000.0f && polarity >= 0.1f) {
                        int crosslineIndex = table.getInt(rowNumber, result.crosslineBinColumn);
                        int inlineIndex = table.getInt(rowNumber, result.inlineBinColumn);
        
                        float inLineEstimate = result.crosslineModel.estimate(r, crosslineIndex);
                        float crossLineEstimate = result.inlineModel.estimate(r, inlineIndex);
                        // Scales cmp by the mean of the two estimates; cmp 50 with estimates 40
                        // and 60 gives 1000 × 50 / 50 = 1000.
                        float modelVelocity = 1000.0f * cmp / (0.5f * (inLineEstimate + crossLineEstimate));
                        float m0 = Math.max(result.crosslineModel.correction(r, crosslineIndex, offset, allowNull, allowClamping), 0.0f);
                        float m1 = Math.max(result.inlineModel.correction(r, inlineIndex, offset, allowNull, allowClamping), 0.0f);
                        float actualVelocity = polarity + result.crosslineModel.baseShift[crosslineIndex][r] + result.crosslineModel.extraShift[crosslineIndex][r] + result.inlineModel.extraShift[inlineIndex][r];
                        // The residual left after removing both corrections and the model value
                        // from the shifted measurement.
                        float error = Math.abs(actualVelocity - m1 - m0 - modelVelocity);
                        // Squared weight that shrinks with error; with a limit of 100, an error of
                        // 0 gives 1, an error of 100 gives 0.25, and an error of 300 gives 0.0625.
                        float ratio = initialLimit / (initialLimit + error);
                        float weight = ratio * ratio;
                        float weightedVelocity = actualVelocity - m0 - m1;
        
                        // Only rows whose corrected value exceeds 20 update the models, which also
                        // keeps the next division away from tiny divisors; the error is still
                        // counted below.
                        if(weightedVelocity > 20.0f) {
                            float radius = 2000.0f * cmp / weightedVelocity;
        
                            // Each model moves 20% of the shared residual (radius minus both
                            // estimates); estimates of 40 and 60 with radius 110 add weight × 42
                            // here.
                            result.crosslineModel.weightedSum[crosslineIndex][r] += weight * (inLineEstimate + 0.2f * (radius - crossLineEstimate - inLineEstimate));
                            result.crosslineModel.weightTotal[crosslineIndex][r] += weight;
                            result.crosslineModel.errorTotal[crosslineIndex][r] += error;
                            result.crosslineModel.hitCount[crosslineIndex][r] += 1.0f;
        
                            result.inlineModel.weightedSum[inlineIndex][r] += weight * (crossLineEstimate + 0.2f * (radius - inLineEstimate - crossLineEstimate));
                            result.inlineModel.weightTotal[inlineIndex][r] += weight;
                            result.inlineModel.errorTotal[inlineIndex][r] += error;
                            result.inlineModel.hitCount[inlineIndex][r] += 1.0f;
                        }
                        
                        weightSum += 1.0;
                        errorSum += error;
                    }
    
                    // Reports every 50,000 rows, including row 0, with the running mean error so
                    // far.
                    if(rowNumber % 50000 == 0) {
                        monitor.setMessage_Level2(String.format(strings[4],
                                                                rowNumber,
                                                                table.rowCount(),
                                                                (float)(errorSum / weightSum)));
    
                        monitor.setPercentDone((100.0 * items) / total);
                    }
                }
    
                result.crosslineModel.finishIteration(i);
                result.inlineModel.finishIteration(i);
    
                // The grid is shared by all regions, so it is cleared and re-initialized, filled
                // from both models, configured, and stored back into both for each region in turn.
                for (int r=1; r<=result.regionCount; ++r) {
                    result.grid.clear();
                    result.grid.initialize();
                    result.crosslineModel.loadGrid(result.grid, r);
                    result.inlineModel.loadGrid(result.grid, r);
    
                    if(iterateEnabled) {
                        result.grid.setType(5);
                        result.grid.setFilterRadius((double)noiseLevel);
                        result.grid.setPassCount(4);
                    }
                    else {
                        result.grid.setType(1);
                        result.grid.setFilterRadius((double)noiseLevel);
                        result.grid.setPassCount(binCount);
                    }
                    
                    if(useWeighting)
                        result.grid.applyWeight(weightFactor);
    
                    result.crosslineModel.storeGrid(result.grid, r);
                    result.inlineModel.storeGrid(result.grid, r);
                }
    
                result.crosslineModel.commit();
                result.inlineModel.commit();
    
                // The pass's mean error becomes the next limit clamped to 10..150; a mean of 20
                // gives 60, 2 gives 10, and 80 gives 150.
                noise = (float)(errorSum / weightSum);
                initialLimit = Math.min(Math.max(3.0f * noise, 10.0f), 150.0f);
            }
    
            // These flags are set only after every pass has finished and committed.
            result.crosslineModel.modified = true;
            result.inlineModel.modified = true;
            result.crosslineModel.needsRefresh = true;
            result.inlineModel.needsRefresh = true;
            result.crosslineModel.offsetsValid = true;
            result.inlineModel.offsetsValid = true;  
            
            // Records a timestamped entry, the search radius and the last pass's mean error, then
            // saves the history.
            History history = ProjectHistory.get();
            
            history.addWithTime(strings[2]);
            history.add(strings[3] + Double.toString(searchRadius));
            history.add(String.format(strings[7], noise));

            history.save();
            
            return true;
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
            
            failureReason = exception.getMessage();
            failed = true;
            
            return false;
        }
    }
    
    /**
     * Filled once by the static initializer below and shared by all instances.
     */
    private static final String[] strings;

    static {
        // Entries are XOR-encoded with a repeating five-value key
        String[] encoded = { "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            // Each character is XORed with one of five keys chosen by its position modulo 5, and
            // the result is interned.
            for (int c = 0; c < chars.length; c++) {
                int key;
                switch (c % 5) {
                    case 0:
                        key = 67;
                        break;
                    case 1:
                        key = 112;
                        break;
                    case 2:
                        key = 19;
                        break;
                    case 3:
                        key = 15;
                        break;
                    default:
                        key = 88;
                        break;
                }
                chars[c] = (char) (chars[c] ^ key);
            }
            strings[index] = new String(chars).intern();
        }
    }
}
