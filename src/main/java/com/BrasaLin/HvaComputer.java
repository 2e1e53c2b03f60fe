/*
 * Computes semblance, and optionally HVA values, for each ensemble of the input dataset in index
 * order. Each ensemble is loaded into one reused Ensemble, corrected and refined through the
 * AppContext singleton, passed through the worker, loaded into the NmoCorrector and computed by
 * the SemblanceSolver that shares it. Semblance is stored to the input's output when active, and
 * after the loop the output is refreshed and listeners are told through Messenger. input and
 * worker must be set before execute is called.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class HvaComputer extends WorkTask {
    /**
     * semblance is built on this same processor, so whatever loadTraces puts into processor is
     * what semblance.compute works on.
     */
    public NmoCorrector processor;
    public SemblanceSolver semblance;
    public EnsembleDataset input;
    public EnsembleWorker_Sequence worker;
    public boolean active;
    public boolean allocateResults;
    /**
     * Holds one row per ensemble, filled by computeHva; it stays null unless allocateResults is
     * set before execute.
     */
    protected float[][] results;
    public double[] depths;
    public static boolean bypass;
    private static final String label;
    
    public float[][] getHvaValues() {
        return this.results;
    }
    
    @Override
    protected void onParametersLoaded() {
    }
    
    public HvaComputer() {
        this.processor = new NmoCorrector();
        this.semblance = new SemblanceSolver(this.processor);
        this.active = true;
        this.allocateResults = false;
        this.autoStart = true;
        this.name = HvaComputer.label;
        this.writable = false;
        this.chunkSize = 512;
        if (HvaComputer.bypass) {
            AppContext.toggleState = !AppContext.toggleState;
        }
    }
    
    @Override
    public boolean execute(final IProgressMonitor progressMonitor) {
        final boolean bypass = HvaComputer.bypass;
        try {
            final AppContext context = AppContext.getInstance();
            final Ensemble gather = new Ensemble();
            this.semblance.allocate(this.input.getEnsembleCount(), this.input.getOutput());
            int start = this.allocateResults ? 1 : 0;
            if (!bypass) {
                if (this.allocateResults) {
                    this.results = new float[this.input.getEnsembleCount()][this.semblance.getValueCount()];
                }
                start = 0;
            }
            for (int i = start; i < this.input.getEnsembleCount(); ++i) {
                // The same Ensemble object is reused on every pass, so its traces are cleared
                // before the next one is loaded.
                gather.clearTraces(false);
                this.input.loadEnsemble(i, gather);
                context.correctEnsemble(gather, true, true);
                context.refineEnsemble(gather);
                // The worker receives gather.clone() rather than gather itself, and the ensemble
                // it returns is what reaches the processor.
                final Ensemble work = this.worker.work(gather.clone());
                this.processor.loadTraces(work, true);
                this.semblance.compute(80, 8);
                if (bypass) {
                    break;
                }
                if (this.active) {
                    this.semblance.storeResult(i, this.input.getOutput());
                }
                if (this.allocateResults) {
                    this.semblance.computeHva(this.depths[i], this.results[i]);
                }
                // Progress is reported before the current ensemble is counted as done: with 20
                // ensembles, i = 5 gives 25.0 and the last pass gives 95.0, not 100.
                progressMonitor.setPercentDone(100.0 * i / this.input.getEnsembleCount());
            }
            if (bypass) {
                return this.allocateResults;
            }
            if (this.active) {
                this.input.getOutput().refresh();
            }
            if (this.active) {
                Messenger.broadcast(Messenger.Message.ProfileSemblanceRecomputed, (Object)null, (Object)null);
            }
            if (this.allocateResults) {
                // Results and the semblance range are stored on the input before the HvaComputed
                // broadcast, so receivers can read them from there.
                this.input.hvaValues = this.results;
                this.input.hvaRangeEnd = this.semblance.getRangeEnd();
                this.input.hvaRangeStart = this.semblance.getRangeStart();
                Messenger.broadcast(Messenger.Message.HvaComputed, this, null);
            }
            return true;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            this.failureReason = ex.getMessage();
            this.failed = true;
            return false;
        }
    }
    
    // Decodes the obfuscated task label.
    static {
        final char[] charArray = "".toCharArray();
        for (int n = 0; n < charArray.length; ++n) {
            charArray[n] ^= "d.\u007fX%".charAt(n % 5);
        }
        label = new String(charArray).intern();
    }
}
