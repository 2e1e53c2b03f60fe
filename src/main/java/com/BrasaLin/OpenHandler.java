package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Opens a project: asks for its folder and opens the project saved there (AppContext.open).
 */
public class OpenHandler
{
	private static final OpenHandler instance = new OpenHandler();

	public static OpenHandler getInstance()
	{
		return instance;
	}

	public void open()
	{
		try
		{
			AppContext.getInstance().open();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
