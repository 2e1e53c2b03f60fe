package com.BrasaLin;

import com.SoldeBex.Shared.Pecos;

import javax.swing.JTextField;

/**
 * Base of the trace tasks: 009's name for the trace-task base 014 calls AbstractTraceTask (the tool shown in a tab that goes
 * through the survey's traces, ensembleSize at a time, and writes the values it finds into the shot or receiver table); the values
 * the task wrote are kept in its column store.
 */
public abstract class BaseTask extends AbstractTraceTask
{
    protected ColumnStore store = new ColumnStore();
    // the percentage the tasks scale their values by, as the user typed it (the tool's factor field)
    protected JTextField percentInput = factorWidget;
    // the name of the column set the task writes (Pecos.getColNameDT)
    protected String targetName = "";

    public BaseTask(int ensembleSize)
    {
        super(ensembleSize);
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

    @Override
    public void recordShotValues()
    {
        updateShotTrace();
    }

    @Override
    public void recordReceiverValues()
    {
        updateReceiverTrace();
    }

    /** The tool's names (Describable): the column set it writes and that set's column; 009's tasks name their unit (CostTask). */
    @Override
    public String getTableName()
    {
        return targetName;
    }

    @Override
    public String getColumnName()
    {
        return Pecos.getColNameDT(targetName);
    }

    @Override
    public String getUnitName()
    {
        return targetName;
    }
}
