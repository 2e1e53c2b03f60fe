package com.BrasaLin;

import com.SoldeBex.Data.FloatArrayWrapper;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Turns every sample of each trace into its amplitude (absolute value),
 * so that traces summed into one bin add up instead of cancelling.
 */
public class AmplitudeStep extends EnsembleWorker_Base {
    /**
     * Ensemble input and output is cached
     */
    protected Ensemble ensemble = null;

    /**
     * Trace data is written to this buffer before processing
     */
    protected float[] buffer = null;

    // labels and header names, empty like the rest of the program's labels
    private static final String[] lookupStrings = new String[] { "", "", "", "" };

    /**
     * Constructor
     */
    public AmplitudeStep() {
        try {
            this.Abbreviation = lookupStrings[0];
            this.ShortDescription = lookupStrings[1];
            this.WorkerType = lookupStrings[2];
            this.InteractiveFlowsOkay = true;
        }
        catch (Exception e) { ExceptionMonitor.add(e); }
    }

    /**
     * Provides a unique identifier for the worker.
     */
    @Override public String uniqueID() {
        return lookupStrings[3];
    }

    /**
     * Replaces the samples of every trace that has data by their absolute values.
     */
    protected void work(Ensemble e) throws Exception {
        this.ensemble = e;
        for (int i = 0; i < e.traceCount(); ++i) {
            EnsembleTrace currentTrace = e.trace(i);
            if (!currentTrace.hasData()) continue;

            FloatArrayWrapper data = currentTrace.data();
            if (null == this.buffer || this.buffer.length != data.length())
                this.buffer = new float[data.length()];

            data.copyToArray(this.buffer);
            for (int s = 0; s < this.buffer.length; ++s)
                this.buffer[s] = Math.abs(this.buffer[s]);
            data.insertArray(this.buffer, this.buffer.length);
        }
    }

    /**
     * Returns 1, since this worker always modifies an ensemble
     * and makes no other output.
     */
    public int outputCount() { return 1; }

    /**
     * Returns whether an ensemble is cached for "outputIndex=0", false for all others.
     */
    public boolean outputValid(int outputIndex) throws Exception {
        return outputIndex == 0 && this.ensemble != null;
    }

    /**
     * Returns the name of the output.
     */
    public String outputName(int outputIndex) throws Exception {
        return lookupStrings[2];
    }

    /**
     * Returns ensemble for outputIndex==0. All other outputs are invalid.
     */
    @Override public Ensemble output(int outputIndex) throws Exception {
        return outputIndex == 0 ? this.ensemble : null;
    }
}
