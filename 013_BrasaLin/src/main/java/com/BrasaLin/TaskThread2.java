/*
 * Runs one Task on its own thread; an exception from execute is caught and passed to
 * ExceptionMonitor.add instead of propagating out of run.
 */
package com.BrasaLin;

public class TaskThread2 extends Thread
{
    final ParallelSearchTask owner;
    protected Task task;

    public TaskThread2(ParallelSearchTask owner, Task task)
    {
        this.owner = owner;
        this.task = task;
    }

    @Override public void run()
    {
        try
        {
            task.execute();
        }
        catch( Exception e )
        {
            com.SoldeBex.Shared.ExceptionMonitor.add( e );
        }
    }
}
