/*
 * Serializable bundle of a sequence type (default Interactive), input and output ensembles, a
 * batch flag and a free-form map of extra values.
 */
package com.SoldeBex.Ensemble.Worker;

import com.SoldeBex.Ensemble.Ensemble;

import java.io.Serializable;
import java.util.HashMap;

public class EnsembleWorker_SharedData implements Serializable {
    public EnsembleWorker_Sequence.SequenceType Type;
    public Ensemble InputEnsemble;
    public Ensemble OutputEnsemble;
    public boolean Batch;
    /**
     * Transient, so it is not serialized and is null after deserialization, because this
     * constructor does not run then.
     */
    public transient HashMap<String, Object> Extra;

    public EnsembleWorker_SharedData() {
        Type = EnsembleWorker_Sequence.SequenceType.Interactive;
        InputEnsemble = null;
        OutputEnsemble = null;
        Batch = false;
        Extra = new HashMap<String, Object>();
    }
}
