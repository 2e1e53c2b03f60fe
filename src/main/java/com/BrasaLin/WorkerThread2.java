/*
 * Thread that runs a single ChunkWorker on behalf of a ParticleSwarmSolver. Any exception the task
 * throws is reported to ExceptionMonitor instead of ending the thread with an uncaught exception.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class WorkerThread2 extends Thread
{
    protected ChunkWorker task;
    final ParticleSwarmSolver owner;


    public WorkerThread2(ParticleSwarmSolver parent, ChunkWorker aTask) {
        super();
        owner = parent;
        task = aTask;
    }


    // Thread logic is given by overriding the run method
    public void run()  {

        try {
            // Runs on the new thread only when started with start(); calling run() directly
            // executes the task on the caller's thread.
            task.run();
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
