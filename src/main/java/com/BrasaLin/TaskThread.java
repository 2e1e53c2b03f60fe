/*
 * Runs one ChunkWorker on its own thread and hands any exception it throws to ExceptionMonitor;
 * the TraceProcessingTask is kept in outer.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskThread extends Thread {
    final TraceProcessingTask outer;
    protected ChunkWorker task;

    public TaskThread(TraceProcessingTask task, ChunkWorker runnable) {
        super();
        this.outer = task;
        this.task = runnable;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
