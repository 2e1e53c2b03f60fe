/*
 * Thread that runs one Job's execute; any exception goes to ExceptionMonitor.add instead of
 * escaping run.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskThread3 extends Thread {

	final ThreadOwner owner;
	
	protected Job task;
	
	public TaskThread3(ThreadOwner a_owner, Job a_task) {
		owner = a_owner;
		task = a_task;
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
