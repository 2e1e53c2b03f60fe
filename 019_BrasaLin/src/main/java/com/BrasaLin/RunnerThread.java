package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class RunnerThread extends Thread
{
	//member vars...
	protected SearchWorker2 task;
	final SearchManager owner;
	
	public RunnerThread( final SearchManager host, final SearchWorker2 process ) {
		super();
		owner = host;
		task = process;
	}
	
	@Override
	public void run()
	{
		try
		{
			task.execute();
		}
		catch(Exception err)
		{
			ExceptionMonitor.add(err);
		}
	}
}
