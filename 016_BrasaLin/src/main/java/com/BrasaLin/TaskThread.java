/*
 * A thread that runs one job's execute method and passes any exception it throws to the shared
 * exception monitor.
 */
package com.BrasaLin;

public class TaskThread extends Thread
{
    protected Job task;
    final SearchOptimizer owner;

    public TaskThread(SearchOptimizer owner, Job task)
    {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run()
    {
        try
        {
            task.execute();
        }
        catch (Exception e)
        {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
        }
    }
}
