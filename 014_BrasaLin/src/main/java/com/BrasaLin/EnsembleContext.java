/*
 * Bundles one host's working set: three ensembles, a forward and a reverse task queue, statistics,
 * trackers numbered 1 and 2, and a mouse tracker. The controller and sequence worker slots are
 * left null for callers to fill.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;

public class EnsembleContext {
    final Host owner;

    public TaskQueue forwardQueue;
    public TaskQueue reverseQueue;

    public Ensemble primaryEnsemble;
    public Ensemble secondaryEnsemble;
    public Ensemble tertiaryEnsemble;

    public Statistics statistics;
    public Tracker primaryTracker;
    public Tracker secondaryTracker;
    public MouseTracker buffer;
    public Controller controller;
    public EnsembleWorker_Sequence sequenceWorker;

    public int lastIndex;

    protected EnsembleContext(Host owner) {
        boolean initialFlag = StateFlags.flag;
        this.owner = owner;

        // Starts far outside any valid array index.
        this.lastIndex = -9999;

        this.primaryEnsemble = new Ensemble();
        this.secondaryEnsemble = new Ensemble();
        this.tertiaryEnsemble = new Ensemble();

        this.forwardQueue = new TaskQueue();
        this.reverseQueue = new TaskQueue(true);

        this.statistics = new Statistics();
        this.primaryTracker = new Tracker(1);
        this.buffer = new MouseTracker();
        this.secondaryTracker = new Tracker(2);

        // When the shared toggle is set, the flag becomes the negation of the value read on entry.
        if (AppContext.toggle) {
            StateFlags.flag = !initialFlag;
        }
    }
}
