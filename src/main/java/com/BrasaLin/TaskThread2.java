/*
 * Runs one ChunkWorker on its own thread; an exception from it is reported to ExceptionMonitor and
 * ends the thread without propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskThread2 extends Thread {
	protected ChunkWorker task;
	final TraceFilterTask owner;

	public TaskThread2(TraceFilterTask owner, ChunkWorker task) {
		super();
		this.owner = owner;
		this.task = task;
	}

	public void run() {
		try {
			this.task.run();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
}
