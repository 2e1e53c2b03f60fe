package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/** Stops the task running on the open project. */
public class StopAction
{
	public void execute()
	{
		try
		{
			AppContext.getInstance().stopTask();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
