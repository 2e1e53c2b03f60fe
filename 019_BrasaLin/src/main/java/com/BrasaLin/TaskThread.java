/*
 * Runs one SearchWorker on its own thread by calling execute in run. Any exception goes to
 * ExceptionMonitor instead of ending the thread uncaught; the stored owner is not used by run.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskThread extends Thread
{
    protected SearchWorker task;
    final RaySearchTask owner;
    
    public TaskThread(final RaySearchTask owner, final SearchWorker task) {
        this.owner = owner;
        this.task = task;
    }
    
    @Override
    public void run() {
        try {
            this.task.execute();
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
