/*
 * A thread that runs one given task and records any exception the task throws. The owner is only
 * stored.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class WorkerThread extends Thread
//	*************************************
{
	public WorkerThread(final Object owner, final Runnable task)
	//	----------------------------------------------------------------
	{
		super();
		this.owner   = owner;
		this.task    = task;
	}
	/**
	 * Exceptions are caught and recorded, so they do not end the thread with a trace. Errors are
	 * not caught here.
	 */
	public void run()
	//	---------------
	{
		try {
			task.run();
		} catch (final Exception exc) {
			ExceptionMonitor.add(exc);
		}
	}
	protected Runnable   task;
	final Object    owner;
}
