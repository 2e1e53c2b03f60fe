/*
 * Thread that runs one Job2 by calling its a() method from run(), recording any Exception with
 * ExceptionMonitor instead of letting it propagate.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;


public class TaskThread extends Thread{
	
	public TaskThread(Host owner,Job2 task){
		
		super();
		
		this.owner=owner;
		
		this.task=task;
		
	}
	
	protected Job2 task;
	
	public void run(){
		
		
		try{
			
			task.a();
			
		}
		catch(Exception e){ExceptionMonitor.add(e);}
		
		
	}
	

	final Host owner;
	
}
