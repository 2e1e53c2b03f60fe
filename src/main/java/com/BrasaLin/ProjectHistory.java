package com.BrasaLin;

import com.SoldeBex.Data.History;

/**
 * The history file of the open project, where tasks note what they did.
 */
public class ProjectHistory
{
	public static History get()
	{
		return new History(AppContext.getInstance().projectPath() + "history.txt");
	}
}
