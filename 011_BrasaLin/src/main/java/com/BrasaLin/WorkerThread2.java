/*
 * Runs one StackWorker's process on a separate thread and hands any exception to ExceptionMonitor,
 * so it does not escape run.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class WorkerThread2 extends Thread
{
	protected StackWorker task;

	final AzimuthStackTask owner;

	public WorkerThread2(final AzimuthStackTask t, final StackWorker w)
	{
		super();
		owner = t;
		task  = w;

	}

	@Override
	public void run()
	{
		try
		{
			task.process();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
