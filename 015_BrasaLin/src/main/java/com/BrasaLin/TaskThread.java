package com.BrasaLin;

import com.ErrorLog;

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
		catch(Exception e){ErrorLog.b(e);}
		
		
	}
	

	final Host owner;
	
}
