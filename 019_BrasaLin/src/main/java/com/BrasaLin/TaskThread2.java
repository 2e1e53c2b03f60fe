/*
 * Runs one Task on its own thread and sends any exception from execute to ExceptionMonitor, so the
 * thread then ends normally.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskThread2 extends Thread{
	protected Task task;
	
	public TaskThread2(OptimizationTask owner, Task task){
		super();
		this.owner = owner;
		this.task = task;
	}

	final OptimizationTask owner;

	@Override
	public void run(){
		try {
			task.execute();
		} 
		catch (Exception e){
			ExceptionMonitor.add(e);	
		}
	}
}
