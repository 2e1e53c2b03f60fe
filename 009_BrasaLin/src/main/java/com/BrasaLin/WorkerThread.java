package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class WorkerThread extends Thread
//	*************************************
{
	public WorkerThread(final WorkerOwner owner, final BackgroundTask task)
	//	----------------------------------------------------------------
	{
		super();
		this.owner   = owner;
		this.task    = task;
	}
	public void run()
	//	---------------
	{
		try {
			task.execute();
		} catch (final Exception exc) {
			ExceptionMonitor.add(exc);
		}
	}
	protected BackgroundTask   task;
	final WorkerOwner    owner;
}
