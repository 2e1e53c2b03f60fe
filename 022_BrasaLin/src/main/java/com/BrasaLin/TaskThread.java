/*
 * Thread that runs one Job's execute method on its own thread. Any exception from that method goes
 * to ExceptionMonitor instead of escaping run.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskThread extends Thread
{
	//
	//       Variables
	//
	
	protected Job          job;
	final TaskHost         host;

	//
	//       Constructor
	//
	
	public TaskThread (TaskHost host, Job job) {
super ();
this.host = host;
this.job = job;
}
	
	//
	//       Implementation
	//
	
	@Override public void run () {
try {
job.execute();
}
catch (Exception e) {
ExceptionMonitor.add (e);
}
}
}
