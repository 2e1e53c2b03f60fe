package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;

/**
 * A job of the workspace's job queue: WorkspaceManager.startJob loads it by class name and runs it
 * on a JobThread with the job's parameters; setting cancelled asks it to stop.
 */
public abstract class Plugin
{
	public ParameterTree parameters = new ParameterTree();
	public volatile boolean cancelled = false;

	public ParameterTree getParameters()
	{
		return parameters;
	}

	public abstract String getTaskKey();

	public abstract void reset();

	public abstract void execute() throws Exception;
}
