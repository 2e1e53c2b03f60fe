package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class ExecutionFlags extends WorkerTask {
    public static int debugFlag;

    public MoveoutProcessor moveoutProcessor = new MoveoutProcessor();
    public ResultWriter resultWriter = new ResultWriter(moveoutProcessor);
    public ProfileSource profileSource;
    public EnsembleWorker_Sequence sequenceWorker;
    public boolean writeOutput = true;
    public boolean keepResults = false;
    protected float[][] results;
    public double[] sampleTimes;

    public float[][] getResults() {
        return results;
    }

    public ExecutionFlags() {
        this.name = title;
        this.ownsResources = true;
        this.ignoreErrors = false;

        this.priority = 512;
        if (debugFlag != 0) AppContext.dataSetCount++;
    }

    @Override
    protected void onParametersLoaded() {

    }

    @Override
    public boolean execute(IProgressMonitor progress) {
        try {
            AppContext appContext = AppContext.current();
            Ensemble ensemble = new Ensemble();
            resultWriter.start(profileSource.count(), profileSource.settings());
            if (keepResults)
                results = new float[profileSource.count()][resultWriter.traceCount()];
            for (int i = 0; i < profileSource.count(); i++) {
                ensemble.clearTraces(false);
                profileSource.load(i, ensemble);

                appContext.prepare(ensemble, true, true);
                appContext.finish(ensemble);
                Ensemble result = sequenceWorker.work(ensemble.clone());
                moveoutProcessor.gatherTraces(result, true);
                resultWriter.update(80, 8);
                if (writeOutput) resultWriter.write(i, profileSource.settings());
                if (keepResults)
                    resultWriter.add(sampleTimes[i], results[i]);
                progress.setPercentDone(100.0 * i / profileSource.count());
            }
            if (writeOutput) profileSource.settings().save();
            if (writeOutput) Messenger.broadcast(Messenger.Message.ProfileSemblanceRecomputed, null, null);
            if (keepResults) {
                profileSource.semblance = results;
                profileSource.velocities = resultWriter.velocities();
                profileSource.times = resultWriter.times();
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
