package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;

/**
 * Holds the ensembles of one ensemble set together with the objects built from them.
 * All members are managed and maintained by the client class.
 */
@SuppressWarnings("unused")
public class EnsembleSet
{
    /** Value used for undefined entries */
    public int undefinedValue;

    /** Input ensemble */
    public Ensemble inputEnsemble;

    /** Output ensemble */
    public Ensemble outputEnsemble;

    /** Working ensemble */
    public Ensemble workingEnsemble;

    public Population primaryGroup;

    public Population secondaryGroup;

    public Histogram sequenceMap;

    public ButtonDragTracker firstFilter;

    public Archive indexMap;

    public ButtonDragTracker secondFilter;

    public SequenceWidget parameters;

    /** Worker for sequence processing of the ensembles */
    public EnsembleWorker_Sequence worker;

    final EnsembleSetHost owner;

    protected EnsembleSet(EnsembleSetHost context)
    {
        boolean flag = AppFlags.flowFlag;
        owner = context;
        undefinedValue = -9999;
        inputEnsemble = new Ensemble();
        outputEnsemble = new Ensemble();
        workingEnsemble = new Ensemble();
        primaryGroup = new Population();
        secondaryGroup = new Population(true);
        sequenceMap = new Histogram();
        firstFilter = new ButtonDragTracker(1);
        indexMap = new Archive();
        secondFilter = new ButtonDragTracker(2);
        if (AppContext.flowCounter != 0)
            AppFlags.flowFlag = !flag;
    }
}
