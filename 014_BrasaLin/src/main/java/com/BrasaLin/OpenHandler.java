package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Opens a project: asks for its folder and makes it the open project.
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
			AppContext.getInstance().applyNewProject(new NewProjectDialog());
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
