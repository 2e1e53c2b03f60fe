/*
 * Runs semblance over every ensemble of profileSource. For each one it loads the ensemble into a
 * reused object, corrects and refines it through AppContext, and passes a clone through
 * sequenceWorker. The result goes into the NMO corrector shared with resultWriter, and semblance
 * is computed. Per-ensemble output and HVA rows are kept according to the two flags. profileSource
 * and sequenceWorker must be set before execute. Any exception records failureReason, sets failed
 * and returns false.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class ExecutionFlags extends WorkerTask {
    public static int debugFlag;

    public NmoCorrector moveoutProcessor = new NmoCorrector();
    public SemblanceSolver resultWriter = new SemblanceSolver(moveoutProcessor);
    public EnsembleDataset profileSource;
    public EnsembleWorker_Sequence sequenceWorker;
    public boolean writeOutput = true;
    public boolean keepResults = false;
    protected float[][] results;
    public double[] sampleTimes;

    public float[][] getResults() {
        return results;
    }

    public ExecutionFlags() {
        // The task name comes from title, which the static block builds by XOR over a five-step
        // key.
        this.name = title;
        this.ownsResources = true;
        this.ignoreErrors = false;

        this.priority = 512;
        if (debugFlag != 0) ExceptionMonitor.a++;
    }

    @Override
    protected void onParametersLoaded() {

    }

    @Override
    public boolean execute(IProgressMonitor progress) {
        try {
            AppContext appContext = AppContext.current();
            Ensemble ensemble = new Ensemble();
            resultWriter.allocate(profileSource.getEnsembleCount(), profileSource.getOutput());
            if (keepResults)
                results = new float[profileSource.getEnsembleCount()][resultWriter.getValueCount()];
            for (int i = 0; i < profileSource.getEnsembleCount(); i++) {
                // The single ensemble object is reused, so it is cleared each pass to keep earlier
                // traces out.
                ensemble.clearTraces(false);
                profileSource.loadEnsemble(i, ensemble);

                appContext.correctEnsemble(ensemble, true, true);
                appContext.refineEnsemble(ensemble);
                // The worker gets a clone rather than the reused ensemble object.
                Ensemble result = sequenceWorker.work(ensemble.clone());
                moveoutProcessor.loadTraces(result, true);
                resultWriter.compute(80, 8);
                if (writeOutput) resultWriter.storeResult(i, profileSource.getOutput());
                // With keepResults on, sampleTimes needs at least one entry per ensemble.
                if (keepResults)
                    resultWriter.computeHva(sampleTimes[i], results[i]);
                // Progress is computed before the count advances, so with 10 ensembles the last
                // value reported is 90.
                progress.setPercentDone(100.0 * i / profileSource.getEnsembleCount());
            }
            // The output refresh and the recomputed-semblance broadcast happen once, after the
            // whole loop.
            if (writeOutput) profileSource.getOutput().refresh();
            if (writeOutput) Messenger.broadcast(Messenger.Message.ProfileSemblanceRecomputed, null, null);
            if (keepResults) {
                // The HVA results and range are stored on profileSource before HvaComputed is
                // broadcast, so listeners can read them.
                profileSource.hvaValues = results;
                profileSource.hvaRangeEnd = resultWriter.getRangeEnd();
                profileSource.hvaRangeStart = resultWriter.getRangeStart();
                Messenger.broadcast(Messenger.Message.HvaComputed, this, null);
            }
            return true;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            failureReason = ex.getMessage();
            failed = true;
        }
        return false;
    }

    private static final String title;

    static {
        String s = "";
        {
            char[] data = s.toCharArray();
            for (int i = 0, len = data.length; i < len; i++)
                data[i] ^= (char) (i % 5 == 0 ? 42 : i % 5 == 1 ? 75 : i % 5 == 2 ? 1 : i % 5 == 3 ? 5 : 23);
            title = new String(data).intern();
        }
    }
}
