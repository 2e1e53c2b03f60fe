package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskThread extends Thread
{

	protected BackgroundTask task;
	
	
	TaskHandler owner;

	public TaskThread(TaskHandler handler, BackgroundTask task)
	{
		super();
		this.owner = handler;
		this.task = task;
	}
	
	public void run()
	{
		try
		{
			task.execute();
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	
}
