/*
 * Thread that calls one ChunkWorker's run method and records any exception it throws with
 * ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskRunner extends Thread
{
	protected ChunkWorker task;
	final TraceAzimuthTask owner;
	
	public TaskRunner(TraceAzimuthTask c, ChunkWorker t)
	{
		super();
		owner = c;
		task = t;
	}
	
	@Override
	public void run()
	{
		try
		{
			task.run();
		}
		catch (Exception error1)
		{
			ExceptionMonitor.add(error1);
		}
	}
}
