package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskThread3 extends Thread
{
	protected TraceWorker task;
	
	final TaskRunner runner;
	
	
	// Constructor
	
	public TaskThread3(TaskRunner runner, TraceWorker task)
	{
		this.runner = runner;
		
		this.task = task;
	}

	
	// Overrides / Overlays
	
	@Override
	public void run()
	{
		try
		{
			task.execute();
		}
		
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
}
