/*
 * Declares a single-method contract for a unit of work run with an ensemble worker.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;

public interface WorkerTask
{

    //==========================================================================
    // Worker task interface functions.

    public void execute(EnsembleWorker_Base worker);
}
