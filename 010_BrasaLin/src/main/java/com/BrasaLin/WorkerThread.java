/*
 * Runs one Task on a separate thread on behalf of an OptimizationTask. Any Exception thrown by
 * execute is recorded in ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class WorkerThread extends Thread {
	protected Task task;
	final OptimizationTask owner;
	
	public WorkerThread(OptimizationTask optimizer, Task task) {
		super();
		this.owner = optimizer;
		this.task = task;
	}
	
	@Override
	public void run() {
		try {
			task.execute();
		}
		catch(Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
}
