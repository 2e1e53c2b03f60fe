package com.BrasaLin;

/** Told by the workspace's data store when the record of a job changes (newItem is null once it is removed). */
public interface TaskListener
{
	void onTaskChanged(String taskName, CellItem oldItem, CellItem newItem);
}
