/*
 * Runs one Job on its own thread, handing any exception from execute to ExceptionMonitor so the
 * thread ends quietly.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskThread2 extends Thread{
	final WorkerPool owner;

	protected Job task;

	public TaskThread2(WorkerPool owner, Job task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public void run() {
		try{
			task.execute();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
}
