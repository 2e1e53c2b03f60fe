/*
 * A progress task walks each ensemble of dataSet. It loads, corrects and refines each one through
 * AppContext, passes a clone through serializer, loads the result into NmoCorrector, and runs
 * SemblanceSolver on it. With computeEnabled, per-ensemble results go to the dataset output, which
 * is refreshed and announced afterwards. With recomputeFlag, profileMatrix is filled one row per
 * ensemble from angles and published on dataSet. dataSet and serializer, and angles when
 * recomputeFlag is set, must be assigned before execute.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class SemblanceTask extends ProgressTask {

    /**
     * Each construction flips the global debug toggle while traceEnabled is set, so building two
     * tasks restores its earlier value.
     */
    public SemblanceTask() {
        super();
        showProgress = true;
        taskName = DEFAULT_NAME;
        cancelable = false;
        blockSize = 512;
        if (traceEnabled) {
            AppContext.debugToggle = !AppContext.debugToggle;
        }
    }

    public float[][] getProfileMatrix() {
        return profileMatrix;
    }

    @Override
    protected void initialize() {
    }

    @Override
    public boolean execute(IProgressMonitor listener) {
        try {
            AppContext context = AppContext.getInstance();
            Ensemble sample = new Ensemble();
            updater.allocate(dataSet.getEnsembleCount(), dataSet.getOutput());
            if (recomputeFlag) {
                // One row per ensemble, with the width taken from the solver after allocate.
                // allocate must run before getValueCount.
                profileMatrix = new float[dataSet.getEnsembleCount()][updater.getValueCount()];
            }
            for (int i = 0; i < dataSet.getEnsembleCount(); ++i) {
                // A single sample is reused, and clearing it each pass keeps traces from piling up
                // across ensembles.
                sample.clearTraces(false);
                dataSet.loadEnsemble(i, sample);
                context.correctEnsemble(sample, true, true);
                context.refineEnsemble(sample);
                // serializer receives sample.clone() rather than sample.
                Ensemble clean = serializer.work(sample.clone());
                tracker.loadTraces(clean, true);
                updater.compute(80, 8);
                if (computeEnabled) {
                    updater.storeResult(i, dataSet.getOutput());
                }
                if (recomputeFlag) {
                    // angles needs at least as many entries as there are ensembles.
                    updater.computeHva(angles[i], profileMatrix[i]);
                }
                // Uses i before it is incremented, so the last value reported is below 100. For
                // example, 4 ensembles report 0, 25, 50 and 75.
                listener.setPercentDone(100.0 * (double)i / (double)dataSet.getEnsembleCount());
            }
            if (computeEnabled) {
                dataSet.getOutput().refresh();
            }
            if (computeEnabled) {
                Messenger.broadcast(Messenger.Message.ProfileSemblanceRecomputed, null, null);
            }
            // The matrix and range go onto dataSet before the broadcast, so receivers can read
            // them at once.
            if (recomputeFlag) {
                dataSet.hvaValues = profileMatrix;
                dataSet.hvaRangeEnd = updater.getRangeEnd();
                dataSet.hvaRangeStart = updater.getRangeStart();
                Messenger.broadcast(Messenger.Message.HvaComputed, this, null);
            }
            return true;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            errorMessage = ex.getMessage();
            failed = true;
            return false;
        }
    }

    public NmoCorrector tracker = new NmoCorrector();
    public SemblanceSolver updater = new SemblanceSolver(tracker);
    public EnsembleDataset dataSet;
    public EnsembleWorker_Sequence serializer;
    public boolean computeEnabled = true;
    public boolean recomputeFlag = false;
    protected float[][] profileMatrix;
    public double[] angles;
    public static boolean traceEnabled;
    private static final String DEFAULT_NAME;

    static {
        // Decodes the XOR-masked task name.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        while (length > pos) {
            char c = chars[pos];
            int key;
            switch (pos % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[pos++] = (char) (c ^ key);
        }
        DEFAULT_NAME = new String(chars).intern();
    }
}
