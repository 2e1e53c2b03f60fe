package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Thread that executes a task.
 */
public class TaskThread extends Thread {

	/** The task to be executed. */
	protected Task task;

	/** The task owner. */
	final TaskOwner owner;

	/**
	 * Instantiates a new task thread.
	 * 
	 * @param parent
	 *            the parent
	 * @param task1
	 *            the task
	 */
	public TaskThread( TaskOwner parent, Task task1) {
		super();

		this.owner = parent;
		this.task = task1;
	}

	/**
	 * Execute the task.
	 */
	@Override
	public void run() {

		try {
			this.task.execute();
		}
		catch( Exception error) {
			ExceptionMonitor.add(error);
		}
	}
}
