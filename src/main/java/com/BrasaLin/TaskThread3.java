/*
 * Runs one ChunkWorker on its own thread; any Exception from it is logged to ExceptionMonitor, and
 * the thread then ends normally.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskThread3 extends Thread
{
	protected ChunkWorker task;
	
	final TaskRunner runner;
	
	
	// Constructor
	
	public TaskThread3(TaskRunner runner, ChunkWorker task)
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
			task.run();
		}
		
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
}
