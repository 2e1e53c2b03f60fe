package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

/**
 * Base of the trace tasks: a task works on the traces of one ensemble (a shot or a receiver gather)
 * and writes the values it finds into the shot or receiver table; the values it wrote are kept in
 * its column store.
 */
public abstract class BaseTask
{
    protected final int taskCode;
    protected Ensemble ensemble = null;
    protected ColumnStore store = new ColumnStore();

    public BaseTask(int taskCode)
    {
        this.taskCode = taskCode;
    }

    protected ColumnStore columnStore()
    {
        return store;
    }

    public abstract void updateShotTrace();

    public abstract void updateReceiverTrace();
}
