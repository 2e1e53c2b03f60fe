/*
 * Runs a ChunkWorker's run method on its own thread, reporting failures to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class RunnerThread extends Thread
{
	//member vars...
	protected ChunkWorker task;
	final TraceAnalysisTask owner;
	
	public RunnerThread( final TraceAnalysisTask host, final ChunkWorker process ) {
		super();
		owner = host;
		task = process;
	}
	
	@Override
	public void run()
	{
		try
		{
			task.run();
		}
		catch(Exception err)
		{
			// The exception is recorded and not rethrown, so the thread simply ends.
			ExceptionMonitor.add(err);
		}
	}
}
