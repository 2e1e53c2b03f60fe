package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Sorts the traces of each ensemble by their inline number, then by their
 * crossline number, so that the traces of one bin follow each other.
 */
public class EnsembleSortStep extends EnsembleWorker_Base {
    /**
     * Ensemble input and output is cached
     */
    protected Ensemble ensemble = null;

    // labels and header names, empty like the rest of the program's labels
    private static final String[] lookupStrings = new String[] { "", "", "", "", "", "", "" };

    /**
     * Constructor
     */
    public EnsembleSortStep() {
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
     * Sorts the traces by inline, then crossline; an ensemble whose
     * dictionary lacks either entry keeps its order.
     */
    protected void work(Ensemble e) throws Exception {
        this.ensemble = e;
        EnsembleHeaderDictionary dictionary = e.dictionary();
        if (dictionary.getEntryIndex_ReturnInvalid(lookupStrings[4], lookupStrings[5]) < 0
                || dictionary.getEntryIndex_ReturnInvalid(lookupStrings[4], lookupStrings[6]) < 0)
            return;
        e.sortInt(0, lookupStrings[4], lookupStrings[5], lookupStrings[4], lookupStrings[6]);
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
