package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Thread to run a job
 */
public class TaskThread4 extends Thread
{
	protected ChunkWorker job;
	
	final AbstractWorkerAction owner;
	
	/**
	 * Public constructor
	 * @param a_owner - the processor
	 * @param a_job - the job implementation
	 */
	public TaskThread4(AbstractWorkerAction a_owner, ChunkWorker a_job)
	{
		owner = a_owner;
		job = a_job;
	}
	
	/**
	 * Thread runner
	 */
	@Override
	public void run()
	{						
		try
		{
			job.run();
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
	}

}
