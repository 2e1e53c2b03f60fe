package com.BrasaLin;

import com.ErrorLog;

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
			ErrorLog.log(e);
		}
	}
	
}
