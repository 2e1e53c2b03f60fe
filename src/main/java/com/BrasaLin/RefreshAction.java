package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/** Redraws the views of the open project. */
public class RefreshAction
{
	public void execute()
	{
		try
		{
			AppContext.getInstance().refreshViews();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
