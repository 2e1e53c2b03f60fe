package com.BrasaLin;

import com.ErrorLog;

public class WorkerThread2 extends Thread {
    protected SwarmTask task;
    final SwarmOptimizer2 optimizer;

    public WorkerThread2(SwarmOptimizer2 optimizer, SwarmTask task) {
        this.optimizer = optimizer;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            this.task.execute();
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }
}
