package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The records of the workspace's jobs, one file each in the workspace's data folder (the paths are
 * WorkspaceManager's), with the listeners told when a record changes (those registered under the
 * job's name and those under "") and the configurers that set a job's parameters before it runs.
 */
public class DataStore
{
	final String basePath;
	final HashMap<String, ArrayList<TaskListener>> listeners = new HashMap<String, ArrayList<TaskListener>>();
	final ArrayList<ParameterConfigurer> configurers = new ArrayList<ParameterConfigurer>();

	public DataStore(String basePath)
	{
		this.basePath = basePath;
	}

	public synchronized void addTask(ParameterConfigurer task)
	{
		if (!configurers.contains(task))
			configurers.add(task);
	}

	public synchronized void removeTask(ParameterConfigurer task)
	{
		configurers.remove(task);
	}

	public synchronized boolean hasTask(ParameterConfigurer task)
	{
		return configurers.contains(task);
	}

	public void registerListener(String taskName, TaskListener listener)
	{
		tryRegisterListener(taskName, listener);
	}

	/** false when the listener was registered under that name already */
	public synchronized boolean tryRegisterListener(String taskName, TaskListener listener)
	{
		ArrayList<TaskListener> list = listeners.get(taskName);
		if (list == null)
			listeners.put(taskName, list = new ArrayList<TaskListener>());
		if (list.contains(listener))
			return false;
		list.add(listener);
		return true;
	}

	public synchronized void unregisterListener(TaskListener listener)
	{
		for (ArrayList<TaskListener> list : listeners.values())
			list.remove(listener);
	}

	public CellItem getProject(String name) throws Exception
	{
		File file = new File(WorkspaceManager.getInstance().getProjectFilePath(name));
		return file.isFile() ? CellItem.load(file.getPath()) : null;
	}

	/** the names of the jobs whose records are in the data folder */
	public ArrayList<String> listAll() throws Exception
	{
		ArrayList<String> names = new ArrayList<String>();
		String suffix = WorkspaceManager.getInstance().getProjectFilePath("").substring(basePath.length() + File.separator.length());
		File[] files = new File(basePath).listFiles();
		if (files == null)
			return names;
		Arrays.sort(files);
		for (File file : files)
		{
			String fileName = file.getName();
			if (!file.isFile() || !fileName.endsWith(suffix))
				continue;
			try
			{
				CellItem.load(file.getPath());
				names.add(fileName.substring(0, fileName.length() - suffix.length()));
			}
			catch (Exception notARecord)
			{
				// another file of the folder, e.g. a job's parameters
			}
		}
		return names;
	}

	public ArrayList<String> queryNames(TaskStatus status) throws Exception
	{
		ArrayList<String> names = new ArrayList<String>();
		for (String name : listAll())
		{
			CellItem item = getProject(name);
			if (item != null && item.getStatus() == status)
				names.add(name);
		}
		return names;
	}

	/** stops the job if it runs and deletes its files */
	public void removeEntry(String name) throws Exception
	{
		WorkspaceManager manager = WorkspaceManager.getInstance();
		manager.jobQueue.halt(name);
		CellItem old = getProject(name);
		for (String path : new String[] { manager.getProjectFilePath(name), manager.getParameterFilePath(name),
				manager.getResultFilePath(name), manager.getCacheFilePath(name) })
			new File(path).delete();
		notifyListeners(name, old, null);
	}

	/** writes the job's record and tells the listeners */
	void update(String path, CellItem item)
	{
		try
		{
			CellItem old = new File(path).isFile() ? CellItem.load(path) : null;
			CellItem.save(path, item);
			notifyListeners(item.getId(), old, item);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	void notifyListeners(String name, CellItem old, CellItem item)
	{
		ArrayList<TaskListener> told = new ArrayList<TaskListener>();
		synchronized (this)
		{
			for (String key : new String[] { name, "" })
				if (listeners.containsKey(key))
					for (TaskListener listener : listeners.get(key))
						if (!told.contains(listener))
							told.add(listener);
		}
		for (TaskListener listener : told)
			listener.onTaskChanged(name, old, item);
	}

	synchronized ArrayList<ParameterConfigurer> configurers()
	{
		return new ArrayList<ParameterConfigurer>(configurers);
	}
}
