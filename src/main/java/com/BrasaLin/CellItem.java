package com.BrasaLin;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

/**
 * The record of one job of the workspace's job queue: which job (id, name), what it runs on (source)
 * and with which task, its state, progress and times; kept in a file of the workspace's data folder.
 * A time that has not come yet is the date 0.
 */
public class CellItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static int mode;

	String id = "";
	String name = "";
	String source = "";
	String taskName = "";
	TaskStatus status = TaskStatus.Pending;
	String resultText = "";
	Exception error = null;
	double progress = 0;
	Date createdDate = new Date();
	Date startDate = new Date(0);
	Date endDate = new Date(0);
	Date updateDate = new Date(0);

	public static void save(String path, CellItem item) throws Exception
	{
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path)))
		{
			out.writeObject(item);
		}
	}

	public static CellItem load(String path) throws Exception
	{
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path)))
		{
			return (CellItem) in.readObject();
		}
	}

	public String getId() { return id; }

	public String getName() { return name; }

	public String getSource() { return source; }

	public String getTaskName() { return taskName; }

	public TaskStatus getStatus() { return status; }

	public String getResultText() { return resultText; }

	public Exception getError() { return error; }

	public double getProgress() { return progress; }

	public Date getCreatedDate() { return createdDate; }

	public Date getStartDate() { return startDate; }

	public Date getEndDate() { return endDate; }

	public Date getUpdateDate() { return updateDate; }

	@Override
	public String toString()
	{
		return "";
	}
}
