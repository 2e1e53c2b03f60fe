package com.BrasaLin;

import javax.swing.JOptionPane;

/**
 * Asks whether a running job of the workspace is to be stopped (the job cell of the task table,
 * ButtonCellEditor): it shows the job's source, task and id; isDone() tells whether it was confirmed.
 */
public class ItemProcessor
{
	final String source;
	final String taskName;
	final String id;
	boolean done = false;

	public ItemProcessor(String source, String taskName, String id)
	{
		this.source = source;
		this.taskName = taskName;
		this.id = id;
	}

	public void process()
	{
		done = JOptionPane.showConfirmDialog(null, new Object[] { id, taskName, source }, "",
				JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
	}

	public boolean isDone()
	{
		return done;
	}
}
