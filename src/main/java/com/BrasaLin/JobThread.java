package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.Date;

/**
 * Runs one job of the workspace (WorkspaceManager.startJob): the data store's configurers set its
 * parameters, the plugin runs with them, and its record (saved at path) follows the job from
 * Working to FinishedSuccess, FinishedHalted (cancelled) or FinishedFailure (with the error).
 */
public class JobThread extends Thread
{
	final Plugin plugin;
	final ParameterTree parameters;
	final CellItem item;
	final String path;
	JobQueue queue = null;
	volatile boolean removed = false;

	public JobThread(Plugin plugin, ParameterTree parameters, CellItem item, String path)
	{
		super();
		this.plugin = plugin;
		this.parameters = parameters;
		this.item = item;
		this.path = path;
	}

	@Override
	public void run()
	{
		try
		{
			item.status = TaskStatus.Working;
			item.startDate = new Date();
			report(0);
			for (ParameterConfigurer configurer : WorkspaceManager.getInstance().getDataStore().configurers())
				configurer.configure(item, parameters);
			plugin.parameters = parameters;
			plugin.execute();
			item.status = plugin.cancelled ? TaskStatus.FinishedHalted : TaskStatus.FinishedSuccess;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			item.error = e;
			item.status = TaskStatus.FinishedFailure;
		}
		item.endDate = new Date();
		report(item.status == TaskStatus.FinishedSuccess ? 100 : -1);
	}

	void report(double percentDone)
	{
		try
		{
			if (queue != null)
				queue.report(this, percentDone);
		}
		catch (InterruptedException e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
