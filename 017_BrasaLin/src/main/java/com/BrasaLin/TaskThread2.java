package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Thread to execute task in a thread.
 *
 */
public class TaskThread2 extends Thread
    {
    protected SegmentWorker task;                   // Task to run
    final AzimuthRangeTask owner;

    ///////////////////////////////////////////////////////////////////////////////
    /// Constructor
    ///
    /// @param owner The object owning the thread.
    ///
    /// @param task The object that executes the task.
    ///
    public TaskThread2(AzimuthRangeTask owner,SegmentWorker task)
        {
        super();
        this.owner=owner;
        this.task=task;
        } // end constructor

    @Override
    public void run()
        {
        try {task.execute();}
        catch (Exception ex) {ExceptionMonitor.add(ex);}
        } // end run
    } // end TaskThread2
