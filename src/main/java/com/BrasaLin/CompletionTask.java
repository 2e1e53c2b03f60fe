package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

/**
 * Ends a run of queued tasks: the project is written and the views shown anew.
 */
public class CompletionTask extends ProgressTask
{
	@Override
	public boolean execute(IProgressMonitor monitor)
	{
		try
		{
			AppContext.getInstance().saveProject();
			AppContext.getInstance().refreshViews();
			return true;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			failed = true;
			return false;
		}
	}
}
