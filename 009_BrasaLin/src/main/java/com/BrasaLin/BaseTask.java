package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

import javax.swing.JTextField;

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
    // the percentage the tasks scale their values by, as the user typed it
    protected JTextField percentInput = new JTextField("50");
    protected ValueChangeLog log = new ValueChangeLog();
    // the name of the column set the task writes (Pecos.getColNameDT)
    protected String targetName = "";

    public BaseTask(int taskCode)
    {
        this.taskCode = taskCode;
    }

    protected ColumnStore columnStore()
    {
        return store;
    }

    /** The log of the values the task wrote into the tables. */
    protected ValueChangeLog eventLog()
    {
        return log;
    }

    public abstract void updateShotTrace();

    public abstract void updateReceiverTrace();
}
