/*
 * Thread that runs a single Job's process method and hands any exception it throws to
 * ExceptionMonitor instead of letting run fail.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class WorkerThread extends Thread {
    protected Job job;
    final JobRunner owner;
    
    public WorkerThread(final JobRunner owner, final Job job) {
        this.owner = owner;
        this.job = job;
    }
    
    @Override
    public void run() {
        try {
            this.job.process();
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
}
