/*
 * Holds the shared working objects for one ensemble-processing context: three Ensemble instances,
 * two state buffers, two worker queues built with 1 and 2, flow options, a mouse tracker and the
 * owning ParentContext. Every field except parent is public and mutable, so collaborators read and
 * replace them directly. sequenceWorker and progressSink start null and must be assigned before
 * use.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;

public class EnsembleHolder
{
    /**
     * Protected, so only this package or subclasses can create a holder.
     */
    protected EnsembleHolder(ParentContext context)
    {
        int count = InstanceCounter.count;
        parent = context;
        baseline = -9999;
        primary = new Ensemble();
        secondary = new Ensemble();
        tertiary = new Ensemble();
        stateA = new StateBuffer();
        stateB = new StateBuffer(true);
        flowControl = new FlowOptions();
        queueA = new WorkerQueue(1);
        monitor = new MouseTracker();
        queueB = new WorkerQueue(2);
        if (AppContext.debugToggle) {
            count++;
            InstanceCounter.count = count;
        }
    }
    public EnsembleWorker_Sequence sequenceWorker;
    public int baseline;
    public Ensemble primary;
    public Ensemble secondary;
    public Ensemble tertiary;
    public WorkerQueue queueA;
    public WorkerQueue queueB;
    public FlowOptions flowControl;
    public StateBuffer stateA;
    public StateBuffer stateB;
    final ParentContext parent;
    public MouseTracker monitor;
    public DebugFlags3 progressSink;
}
