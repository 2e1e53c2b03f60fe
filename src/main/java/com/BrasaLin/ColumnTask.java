package com.BrasaLin;

import com.SoldeBex.Windows.Shared.IProgressMonitor;

/**
 * The task PecosMenu queues for each layer: fills the layer's velocity column of the shot and
 * receiver tables (FillColumnTask's work). The layer is the one its parameters name.
 */
public class ColumnTask extends WorkerTask
{
	@Override
	public boolean execute(IProgressMonitor monitor)
	{
		return run(new FillColumnTask(params.int_get(PecosMenu.strings[20], 1)), this, monitor);
	}

	/** Runs the table task for the workspace task, which takes over its failure. */
	static boolean run(ProgressTask work, WorkerTask task, IProgressMonitor monitor)
	{
		boolean done = work.execute(monitor);
		task.failed = work.failed;
		task.failureReason = work.failureReason;
		return done;
	}
}
