package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskRunner extends Thread
{
	protected SearchWorker task;
	final TraceAzimuthTask owner;
	
	public TaskRunner(TraceAzimuthTask c, SearchWorker t)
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
			task.execute();
		}
		catch (Exception error1)
		{
			ExceptionMonitor.add(error1);
		}
	}
}
