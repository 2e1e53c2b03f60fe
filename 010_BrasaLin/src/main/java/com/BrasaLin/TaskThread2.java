/*
 * Runs one Task2 on its own thread and hands any exception from execute to ExceptionMonitor, so
 * the thread ends normally.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskThread2 extends Thread {

	final Owner owner;
	
	protected Task2 task;

public TaskThread2 (Owner owner, Task2 task){
		this.owner = owner;
		this.task = task;
	}

	@Override
	public void run()
	{
		try	{ task.execute(); }
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
		}
	}

}
