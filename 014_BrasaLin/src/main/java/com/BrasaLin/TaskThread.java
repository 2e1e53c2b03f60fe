package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskThread extends Thread {
    final TraceProcessingTask outer;
    protected Worker task;

    public TaskThread(TraceProcessingTask task, Worker runnable) {
        super();
        this.outer = task;
        this.task = runnable;
    }

    @Override
    public void run() {
        try {
            task.execute();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
