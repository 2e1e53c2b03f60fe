package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskThread2 extends Thread {
	protected Task task;
	final TraceFilterTask owner;

	public TaskThread2(TraceFilterTask owner, Task task) {
		super();
		this.owner = owner;
		this.task = task;
	}

	public void run() {
		try {
			this.task.execute();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
}
