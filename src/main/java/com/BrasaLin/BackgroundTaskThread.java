/*
 * A Thread that runs one given Runnable when started and records any Exception it throws through
 * ExceptionMonitor, instead of letting it escape.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class BackgroundTaskThread extends Thread
{
    Object owner;
    protected Runnable task;
    
    public BackgroundTaskThread(final Object owner, final Runnable task) {
        this.owner = owner;
        this.task = task;
    }
    
    @Override
    public void run() {
        try {
            this.task.run();
        }
        catch (Exception x) {
            ExceptionMonitor.add(x);
        }
    }
}
