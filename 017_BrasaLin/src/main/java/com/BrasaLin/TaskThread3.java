/*
 * Runs one Task2 on its own thread; an Exception from execute is handed to ExceptionMonitor
 * instead of ending the thread uncaught.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskThread3 extends Thread{
	protected Task2 task;
	final WorkerEngine parent;
	
	public TaskThread3(WorkerEngine parent, Task2 newTask){
		this.parent = parent;
		task = newTask;
	}
	
	@Override
	public void run(){
		try{
			task.execute();
		}
		catch(Exception ex) {ExceptionMonitor.add(ex);}
	}
}
