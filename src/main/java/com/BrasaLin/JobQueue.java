package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;
import java.util.Date;

/**
 * The jobs the workspace has started: each JobThread reports its progress here, and the report is
 * written into the job's record (through the data store, which tells the listeners).
 */
public class JobQueue implements Reporter
{
	final ArrayList<JobThread> jobs = new ArrayList<JobThread>();

	public synchronized void addJob(JobThread job)
	{
		job.queue = this;
		jobs.add(job);
	}

	/** asks the running job of that name to stop; its record is not written any more */
	synchronized void halt(String name)
	{
		for (JobThread job : jobs)
			if (job.isAlive() && job.item.getId().equals(name))
			{
				job.removed = true;
				job.plugin.cancelled = true;
			}
	}

	@Override
	public void report(Object report) throws InterruptedException
	{
		report(report, -1, null);
	}

	@Override
	public void report(Object report, double percentDone) throws InterruptedException
	{
		report(report, percentDone, null);
	}

	@Override
	public void report(Object report, String message) throws InterruptedException
	{
		report(report, -1, message);
	}

	/** report is a JobThread of this queue; a negative percent or a null message leaves that value as it was */
	@Override
	public synchronized void report(Object report, double percentDone, String message) throws InterruptedException
	{
		if (!(report instanceof JobThread))
			return;
		JobThread job = (JobThread) report;
		if (job.removed)
			return;
		if (percentDone >= 0)
			job.item.progress = percentDone;
		if (message != null)
			job.item.resultText = message;
		job.item.updateDate = new Date();
		try
		{
			WorkspaceManager.getInstance().getDataStore().update(job.path, job.item);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
