package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Singleton that manages running tasks, their listeners and the directories
 * and files used by them.
 */
public class RunManager
{
	private static transient final String[] lookupStrings;
	/** Constant: Sub-directory name used for running jobs. */
	public static final String SUB_DIRECTORY;
	static 
	{
		SUB_DIRECTORY = decode("");
		String[] _LS_ = new String[16];
		for (int _LS_i_ = 0; _LS_i_ < _LS_.length; ++_LS_i_)
			_LS_[_LS_i_] = decode("");
		lookupStrings = _LS_;
	}

	/** Reverses the XOR masking applied to the stored strings. */
	private static String decode(String value)
	{
		char[] chars = value.toCharArray();
		for (int u = 0; u < chars.length; ++u)
		{
			int mask;
			switch (u % 5)
			{
				case 0: mask = 45; break;
				case 1: mask = 79; break;
				case 2: mask = 13; break;
				case 3: mask = 86; break;
				default: mask = 22; break;
			}
			chars[u] = (char) (chars[u] ^ mask);
		}
		return new String(chars).intern();
	}

	RunManager() { }
	static RunManager instance;

	/** 
	 * Access the singleton instance, creating it if necessary.
	 * @return Instance.
	 */
	public static RunManager getInstance()
	{
		if ((FormatFlags.controlMode == 0))
			if (instance == null)
				instance = new RunManager();
		return instance;
	}

	/** Source:  Name of the folder where data was read. */
	//File list pieces
	String baseFolder = "";
	/** Source:  Name of the data file that was read. */
	String fileName = "";
	/** Source:  Full path to the file that was read. */
	String filePath = "";
	/** Source:  True if existence of the data file was confirmed during
	 * the read process. */
	boolean pathValid = false;
	/** Source:  Any error that occurred during the read process. */
	Exception lastError = null;
	/** Internal:  Custom home directory to use. */
	String customHomeDir = "";
	String workingDir = "";
	/** Queue of currently processing ad-hoc jobs. */
	TaskQueueImpl queue = new TaskQueueImpl();
	/** Internal:  Access to indexing directory for jobs and listeners. */
	Refresher dataService = null;
	
	/**
	 * Adds a request to the current set being processed.
	 * 
	 * @param request Job to be run.
	 */
	public void add(JobRequest request) { try { getDataService().addRequest(request); } catch (Exception e) { ExceptionMonitor.add(e); } }
	
	/**
	 * Removes a request from the current set being processed.
	 * 
	 * @param request Job to be removed.
	 */
	public void remove(JobRequest request) { try { getDataService().removeRequest(request); } catch (Exception e) { ExceptionMonitor.add(e); } }
	
	/**
	 * Attach a listener to the given job if present in the current set being processed.
	 * 
	 * @param jobID Associated job to monitor.
	 * @param listener Callback to use for notifications.
	 */
	public void attach(String jobID, JobListener listener) { try { getDataService().attachListener(jobID, listener); } catch (Exception e) { ExceptionMonitor.add(e); } }
	
	/**
	 * Checks if a job is present in the current set being processed.
	 * 
	 * @param request Job to search for.
	 * @return True if the request was found.
	 */
	public boolean contains(JobRequest request) { try { return getDataService().containsRequest(request); } catch (Exception e) { ExceptionMonitor.add(e); return false; } }

	/**
	 * Detach a listener from the given job id if present in the current set being processed.
	 * 
	 * @param jobID Associated job to no longer monitor.
	 * @param listener Callback to remove as active listener.
	 * @return True if and only if the job could be found and the listener removed.
	 */
	public boolean detach(String jobID, JobListener listener) { try { return getDataService().detachListener(jobID, listener); } catch (Exception e) { ExceptionMonitor.add(e); return false; } }

	/**
	 * Detach the listener from all jobs.
	 * 
	 * @param listener Callback to remove as active listener.
	 */
	public void deregister(JobListener listener) { try { getDataService().removeListener(listener); } catch (Exception e) { ExceptionMonitor.add(e); } }

	/**
	 * Access all active queued ad-hoc jobs.
	 * 
	 * @return Queue of jobs.
	 */
	public TaskQueue getQueue() { return queue; }

	/**
	 * Access the disk based management and indexing engine.
	 * 
	 * @return Data refresher.
	 * @throws Exception Could not access the directory.
	 */
	public Refresher getDataService() throws Exception
	{
		if (FormatFlags.controlMode != 0)
			return dataService;
		try
		{
			if (dataService == null)
				dataService = new Refresher(getBaseDirectory());
		}
		catch (Exception e) { throw e; }
		return dataService;
	}
	
	/**
	 * Adds each of the given directories to the collection of index
	 * directories checked for active jobs.
	 * 
	 * @param paths Collection of folders to treat as job specification locations.
	 */
	public void addPaths(ArrayList<String> paths)
	{
		int mode = FormatFlags.controlMode;
		try
		{
			if (paths == null) return;
			for (int u = 0; u < paths.size(); ++u)
			{
				String i = paths.get(u);
				try { addPath(i); }
				catch (Exception e) { throw e; }
				if (mode != 0)
					return;
			}
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}
	
	/**
	 * Adds an additional directory to the current collection of directories.
	 * 
	 * @param path Location to add to the existing collection.
	 */
	public void addPath(String path) { try { getDataService().addPath(path); } catch (Exception e) { ExceptionMonitor.add(e); } }
	
	/**
	 * Locate the entry defined on active paths that matches the given name.
	 * 
	 * @param name Name of the job.
	 * @return Matching entry, or null if the lookup failed.
	 */
	public FormatFlags lookupEntry(String name)
	{
		
		try { return getDataService().lookup(name); }
		catch (Exception e)
		{ ExceptionMonitor.add(e); return null; }
	}
	
	/** 
	 * Identify tasks from the master index by the given qualification.
	 * @param state Task status value to test for.
	 * @return List of request names that match the desired category.
	 */
	public ArrayList<String> findNames(TaskStatus state)
	{
		//Initial prep
		ArrayList<String> results = new ArrayList<String>();
		
		try { results = getDataService().findNames(state); }
		catch(Exception e) { ExceptionMonitor.add(e); }
		
		return results;
	}
	
	/** 
	 * Convenience method for listing all tasks found on all active paths.
	 * 
	 * @return All index keys.
	 */
	public ArrayList<String> listAll()
	{
		ArrayList<String> results = new ArrayList<String>();
		try { results = getDataService().listNames(); }
		catch(Exception e) { ExceptionMonitor.add(e); }
		return results;
	}
	
	/**
	 * Locates the data and parameter required for the task defined by the
	 * given specification, and then executes the desired task code.
	 * 
	 * @param spec Specification file to drive the algorithm.
	 * @param classPath Class name of the task implementation, resolved before loading.
	 * @throws Exception Something was invalid and the task could not start.
	 */
	public void startTask(String spec, String classPath) throws Exception
	{
		int mode = FormatFlags.controlMode;
		String dataPath = getDataFile(spec);
		String paraPath = getParameterFile(spec);
		File f1 = new File(dataPath);
		File f2 = new File(paraPath);
		boolean exists = f1.exists();
		if (mode == 0)
		{
			if (!exists)
				throw new Exception(lookupStrings[10] + spec);
			exists = f2.exists();
		}
		if (!exists)
			throw new Exception(lookupStrings[12] + spec);
		
		FormatFlags _data = FormatFlags.read(dataPath);
		ParameterTree params = new ParameterTree();
		params.read(paraPath);
		
		//Resolve the class path name and check for compliance
		String full = ClassNameResolver.resolve(classPath);
		BaseTask algo = null;
		Object obj = Class.forName(full).newInstance();
		
		if (mode == 0 && !(obj instanceof BaseTask))
			throw new Exception(lookupStrings[11] + classPath + "");
		
		algo = (BaseTask)obj;
		
		TaskThread current = new TaskThread(algo, params, _data, dataPath);
		queue.enqueue(current);
		current.start();
	}
	
	/**
	 * Access the designated file for containing the state.
	 * 
	 * @param name File name to resolve.
	 * @return Full path.
	 * @throws Exception Something is wrong with the folder access.
	 */
	public String getStateFile(String name) throws Exception 
		{ String path = getBaseDirectory(); return path + File.separator + name + lookupStrings[7]; }

	public String getDataFile(String name) 
		throws Exception { String path = getBaseDirectory(); return path + File.separator + name + lookupStrings[9]; }

	public String getParameterFile(String name) 
		throws Exception { String path = getBaseDirectory(); return path + File.separator + name + lookupStrings[8]; }

	public String getResultFile(String name) 
		throws Exception { String path = getBaseDirectory(); return path + File.separator + name + lookupStrings[3]; }
	
	/** 
	 * Sets the directory used for running tasks.
	 * 
	 * @param directory Job execution location, which will be created if required.
	 * @throws Exception Something was wrong with the directory settings.
	 */
	public void setWorkingDirectory(String directory)
		throws Exception
	{
		File folder = new File(directory);
		if (FormatFlags.controlMode != 0)
			return;
		try { 
			if (!folder.exists()) { 
				if (!folder.mkdirs()) throw new Exception(lookupStrings[5] + directory); 
			}
		}
		catch (Exception e) { throw e; }
		workingDir = directory;
	}
	
	/** 
	 * Provides the directory used for running tasks, creating it if
	 * required.  Without a working directory set, a sub-directory of the
	 * application home directory is used.
	 * 
	 * @return The working directory.
	 * @throws Exception Something was wrong with the directory settings.
	 */
	public String getWorkingDirectory()
		throws Exception
	{
		int mode = FormatFlags.controlMode;
		String directory = "";
		try
		{
			if (mode != 0)
				directory = workingDir + File.separator + SUB_DIRECTORY;
			else if (workingDir.equals(""))
				directory = SharedApplicationData.singleton().homeDirectory() + 
					File.separator + SUB_DIRECTORY;
			else
				directory = workingDir;
			
			File folder = new File(directory);
			boolean exists = folder.exists();
			if (mode == 0 && !exists)
				exists = folder.mkdirs();
			if (!exists)
				throw new Exception(lookupStrings[5] + directory);
		}
		catch (Exception e) { throw e; }
		return directory;
	}
	
	/**
	 * Resolves the base directory for task files under the custom home
	 * directory, or the application home directory if none is set, and
	 * creates it if required.
	 * 
	 * @return Active base directory.
	 * @throws Exception Something is wrong with the folder.
	 */
	String getBaseDirectory() throws Exception
	{
		int mode = FormatFlags.controlMode;
		String _answer = SharedApplicationData.singleton().homeDirectory();
		String path;
		if (mode != 0)
			path = customHomeDir;
		else
		{
			if (!customHomeDir.equals("")) _answer = customHomeDir;
			path = _answer + File.separator + lookupStrings[4];
		}
		
		File folder = new File(path);
		try
		{
			boolean exists = folder.exists();
			if (mode == 0 && !exists) exists = folder.mkdirs();
			if (!exists) throw new Exception(lookupStrings[5] + path);
		}
		catch (Exception e) { throw e; }
		return path;
	}
	
	/** 
	 * Finds the value following the first entry that matches the option
	 * name.  If no such name is present then an empty string is returned.
	 * 
	 * @param options Command line entries.
	 * @return The option value, or an empty string.
	 */
	public String getOptionValueOne(String[] options)
	{
		int mode = FormatFlags.controlMode;
		String answer = "";
		if (options == null) return answer;
		for (int u = 0; u < (options.length - 1); ++u)
		{
			String name = options[u];
			String val1 = options[u + 1];
			if (mode != 0) break;
			if (name.equals(lookupStrings[1])) return val1;
			if (mode != 0) break;
		}
		return answer;
	}
	
	/** 
	 * Finds the value following the first entry that matches the option
	 * name.  If no such name is present then an empty string is returned.
	 * 
	 * @param options Command line entries.
	 * @return The option value, or an empty string.
	 */
	public String getOptionValueTwo(String[] options)
	{
		int mode = FormatFlags.controlMode;
		String answer = "";
		if (options == null) return answer;
		for (int u = 0; u < (options.length - 1); ++u)
		{
			String name = options[u];
			String val1 = options[u + 1];
			if (mode != 0) break;
			if (name.equals(lookupStrings[0])) return val1;
			if (mode != 0) break;
		}
		return answer;
	}
	
	/** 
	 * Finds the value following the first entry that matches the option
	 * name.  If no such name is present then an empty string is returned.
	 * 
	 * @param options Command line entries.
	 * @return The option value, or an empty string.
	 */
	public String getOptionValueThree(String[] options)
	{
		int mode = FormatFlags.controlMode;
		String answer = "";
		if (options == null) return answer;
		for (int u = 0; u < (options.length - 1); ++u)
		{
			String name = options[u];
			String val1 = options[u + 1];
			if (mode != 0) break;
			if (name.equals(lookupStrings[6])) return val1;
			if (mode != 0) break;
		}
		return answer;
	}

	/**
	 * Determines if the given options provide both values needed to start
	 * a task.
	 * 
	 * @param options Input strings.
	 * @return True if both options have non-empty values.
	 */
	public boolean isValidOptionPair(String[] options)
	{
		int mode = FormatFlags.controlMode;
		boolean answer = false;
		try
		{
			String spec = getOptionValueThree(options);
			String classPath = getOptionValueTwo(options);
			if (mode != 0)
				return spec.equals("");
			if ((!spec.equals("")) &&
				(!classPath.equals("")))
				answer = true;
		}
		catch (Exception e) { e.printStackTrace(); }
		return answer;
	}
	
	/**
	 * Parses command line options, sets the exception log path if one is
	 * given, and starts the named task.  Errors are printed.
	 * @param options Input string.
	 */
	public void applyOptions(String[] options)
	{
		try
		{
			String option = getOptionValueThree(options);
			String classPath = getOptionValueTwo(options);
			String dataPath = getOptionValueOne(options);
			if (FormatFlags.controlMode != 0)
				return;
		
			if (dataPath.length() > 1)
				ExceptionMonitor.instance().setPath(dataPath);
			startTask(classPath, option);
		}
		catch (Exception e) { e.printStackTrace(); }
	}
	
	/** 
	 * Changes the base directory used for reading and writing task related 
	 * files.  If set to a non-empty string, then the default home directory
	 * will no longer be used.
	 * <p>
	 * The directory can be set back to the default by passing an empty
	 * string.
	 * 
	 * @param directory Name of the directory to use instead of default.
	 */
	public void setCustomHomeDir(String directory) { customHomeDir = directory; }
	
	/** 
	 * Provides the custom directory, if set, being used for moving files to
	 * and from.
	 * 
	 * @return Directory; empty string if default is used.
	 */
	public String getCustomHomeDir() { return customHomeDir; }
	
	/** 
	 * Locates the named file, either directly in the source directory or
	 * in a sub-directory beside the parent of the source directory.  On
	 * success the location fields are set and marked valid; otherwise the
	 * error is recorded.
	 * <p>
	 * Any exception is recorded and thrown again.
	 * @param sourcePath Location to resolve against.
	 * @param name Name of the file to resolve.
	 */
	public void setFileLocation(String sourcePath, String name)
	{
		int mode = FormatFlags.controlMode;
		try
		{
			pathValid = false;
			String fullPath = sourcePath + File.separator + name;
			File path = new File(sourcePath);
			File file = new File(fullPath);
			if (mode != 0)
				path = file;
			else if (file.exists())
			{
				fileName = name;
				baseFolder = sourcePath;
				filePath = fullPath;
				pathValid = true;
				return;
			}
			else
				path = path.getParentFile();

			//Check if the name can be resolved in the sibling sub-directory
			path = path.getParentFile();
			String _path = path.getPath() + File.separator + lookupStrings[14];
			file = new File(_path + File.separator + name);
			if (mode != 0) return; else if (!file.exists())
			{
				lastError = new Exception(lookupStrings[15] + name + lookupStrings[13] + sourcePath);
				return;
			}
			
			//The resolved case is returned
			fileName = name;
			baseFolder = sourcePath;
			filePath = _path + File.separator + name;
			pathValid = true;
		}
		catch (Exception e) { lastError = e; throw e; }
	}

	/** 
	 * Creates a new folder
	 * 
	 * @return Newly allocated folder name that currently doesn't exist.
	 */
	public String createUniqueFolder()
	{
		try
		{
			//Random name below the working directory
			UUID id = UUID.randomUUID();
			return Tools_FileSystem.confirmSubDirectoryExists(getWorkingDirectory(), id.toString());
		}
		catch (Exception e) { ExceptionMonitor.add(e); } //fall through
		return lookupStrings[2];
	}
	
}
