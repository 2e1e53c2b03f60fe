/*
 * Runs one BackgroundTask on its own thread: run calls execute once and records any Exception with
 * ExceptionMonitor instead of letting it escape from run.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskThread2
    extends Thread {
    protected BackgroundTask task;

    public TaskThread2(TaskManager owner
                           , BackgroundTask task) {
        super();
        this.owner=owner;
        this.task = task;
    }

    final TaskManager owner;

    @Override
    public void run() {
        try {
            task.execute();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
