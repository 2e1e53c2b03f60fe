package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class BackgroundTaskThread extends Thread
{
    TaskHost owner;
    protected BackgroundTask task;
    
    public BackgroundTaskThread(final TaskHost owner, final BackgroundTask task) {
        this.owner = owner;
        this.task = task;
    }
    
    @Override
    public void run() {
        try {
            this.task.execute();
        }
        catch (Exception x) {
            ExceptionMonitor.add(x);
        }
    }
}
