/*
 * Runs one SwarmTask on its own thread and logs any Exception through ExceptionMonitor, so a
 * failing task does not escape run().
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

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
            ExceptionMonitor.add(e);
        }

    }
}
