/*
 * Thread wrapper that runs one SampleWorker's execute() and reports any Exception it throws to
 * ExceptionMonitor instead of letting it escape.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskThread3 extends Thread
{
	protected SampleWorker task;
	final ScanProcessor scheduler;

	public TaskThread3(ScanProcessor s, SampleWorker t)
	{
		scheduler = s;
		task = t;
	}
	public void run()
	{
		try
		{
			task.execute();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}                        
	}
}
