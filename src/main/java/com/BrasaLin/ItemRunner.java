package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;

/**
 * Runs the tasks queued in an ItemCollection one after the other; a task that fails ends the run.
 * The collection's listeners are told when the run is over.
 */
public class ItemRunner implements Runnable
{
	final ItemCollection items;
	final IProgressMonitor monitor;
	final ArrayList<ProgressTask> tasks = new ArrayList<ProgressTask>();

	public ItemRunner(ItemCollection items, IProgressMonitor monitor)
	{
		this.items = items;
		this.monitor = monitor;
		for (int i = 0; i < items.getItemCount(); i++)
		{
			tasks.add(items.getItem(i));
		}
	}

	@Override
	public void run()
	{
		try
		{
			RefractionLines lines = null;
			for (ProgressTask task : tasks)
			{
				// the refractor fits work on the model of the last analysis, which they write back
				// (017's TraceVelocityTask: the velocity field of its picks, sampled into the stations of that model)
				boolean velocity = task instanceof TraceVelocityTask;
				boolean fit = task instanceof InversionTask || task instanceof RowFitTask || task instanceof CalibrationTask2 || velocity;
				// the station relocation works on the refractor model of that analysis too
				boolean model = task instanceof TraceMatcher || velocity;
				if (fit || model)
				{
					lines = lines == null ? RefractionLines.build(AppContext.getInstance()) : lines;
					task.log = lines;
					task.solver = lines;
				}
				if (model)
				{
					CalibrationContext.load(lines, AppContext.getInstance().projectPath() + "refraction");
					if (velocity) ProjectState.load(AppContext.getInstance());
				}
				if (AppContext.stopRequested || !task.execute(monitor))
				{
					break;
				}
				if (fit)
				{
					lines.commit();
				}
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
		items.notifyListeners();
	}
}
