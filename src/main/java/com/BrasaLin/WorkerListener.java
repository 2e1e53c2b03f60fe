/*
 * Single-method callback that receives an ensemble worker through onWorkerDone.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;

/**
 * Receives ensemble workers.<br>
 */
public interface WorkerListener {

    void onWorkerDone(EnsembleWorker_Base worker);
}
