/*
 * Runs one Task2's execute on a separate thread and reports any Exception it throws to
 * ExceptionMonitor, so the exception does not escape run.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskThread2 extends Thread
{
    protected Task2 task;
    final ProcessSettings owner;

    public TaskThread2(ProcessSettings owner,Task2 task)
    {
        this.owner =owner;
        this.task=task;
    }

    @Override
    public void run()
    {
        try { task.execute(); }
        catch (Exception ee) { ExceptionMonitor.add(ee); }
    }
}
