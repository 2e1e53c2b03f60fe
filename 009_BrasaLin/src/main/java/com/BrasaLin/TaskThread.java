/*
 * Runs one Task on its own thread and passes any Exception thrown by execute to ExceptionMonitor,
 * so it does not escape run.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskThread extends Thread
{
    final StackParams owner;

    public TaskThread(StackParams owner, Task task)
    {
        this.owner = owner;
        this.task = task;
    }

    public void run()
    {
        try
        {
            task.execute();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    protected Task task = null;
}
