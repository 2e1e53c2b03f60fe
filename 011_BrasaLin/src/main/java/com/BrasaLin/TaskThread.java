/*
 * Runs one Task3 on a separate thread; exceptions from execute go to ExceptionMonitor, so run ends
 * normally instead of passing them on.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskThread extends Thread {
    final Workspace owner;
    protected Task3 task;

    public TaskThread(final Workspace owner, final Task3 task) {
        super();
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            this.task.execute();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
}
