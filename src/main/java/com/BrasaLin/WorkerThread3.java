/*
 * Runs one ChunkWorker on its own thread, sending any Exception it throws to ExceptionMonitor
 * rather than letting it escape run.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class WorkerThread3 extends Thread {

	final AzimuthTraceTask controller;
	protected ChunkWorker task;

	public WorkerThread3(AzimuthTraceTask controller, ChunkWorker task) {

		super();
		this.controller = controller;
		this.task = task;
	}

	@Override
	public void run() {
		try {
			task.run();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
}
