/*
 * Runs a single Task on its own thread. Any Exception thrown by execute goes to ExceptionMonitor;
 * Errors are not caught and still end the thread.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskThread extends Thread
	{
	public TaskThread(ParentOwner iOwner, Task iTask)
		{
		super();
		owner = iOwner;
		task = iTask;
		}

	/* Run the task */
	public void run()
		{
		try
			{
			task.execute();
			}
		catch (Exception e) { ExceptionMonitor.add(e); }
		}
	
	protected Task task;
	final ParentOwner owner;
	}
