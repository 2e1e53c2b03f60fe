/*
 * Acts as a lazily created, shared entry point that forwards record and item operations to one
 * Refreshable engine, launches plugin tasks, builds file paths under a data directory and parses
 * command-line key/value pairs. Most public methods catch any failure, pass it to
 * ExceptionMonitor, and return a neutral value such as false, null or an empty list. The engine,
 * the path helpers and launchPlugin all go through getDataDirectory, which creates the folder if
 * needed. To launch, applyArgs parses the arguments, launchPlugin checks two files beside the
 * given path, and a LaunchTask is registered with the tracker and then started.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class ServiceRegistry {

	/**
	 * Set on the first getInstance call and reused after that.
	 */
	static ServiceRegistry instance;
	String basePath = "";
	String fileName = "";
	String fullPath = "";
	/**
	 * Reset and set by setProjectLocation; it is true only after one of its two file checks finds
	 * the file.
	 */
	boolean pathResolved = false;
	Exception lastError = null;
	/**
	 * An empty value means getDataDirectory falls back to the shared application home directory.
	 */
	String customHomeDirectory = "";
	/**
	 * An empty value makes getWorkDirectory use the home directory plus subdirectoryName.
	 */
	String workDirectory = "";
	ProgressTracker registry = new ProgressTracker();
	Refreshable engine = null;
	
	public static ServiceRegistry getInstance() {
		if (instance == null) {
			instance = new ServiceRegistry();
		} 
		return instance;
	}

	ServiceRegistry() {
	}

	/**
	 * Failures, including a failure to create the engine, are recorded and not passed on, so the
	 * caller gets no sign that the add failed.
	 */
	public void addRecord(Record record) {
		try {
			getEngine().addRecord(record);
		} catch (Exception err) {
			ExceptionMonitor.add(err);
		}
	}

	public void removeRecord(Record record) {
		try {
			getEngine().removeRecord(record);
		} catch (Exception err) {
			ExceptionMonitor.add(err);
		}
	}

	public void putRecord(String name, RecordEntry fieldData)  {
		try {
			getEngine().putRecord(name, fieldData);
		} catch (Exception err) {
			ExceptionMonitor.add(err);
		}
	}

	/**
	 * Returns false both when the record is absent and when the engine call fails.
	 */
	public boolean containsRecord(Record record)  {
		try {
			return getEngine().containsRecord(record);		
		} catch (Exception err) {
			ExceptionMonitor.add(err);
		}
		return false;
	}

	public boolean storeRecord(String filePath, RecordEntry fieldData)  {
		try {
			return getEngine().storeRecord(filePath, fieldData);		
		} catch (Exception err) {
			ExceptionMonitor.add(err);
		}
		return false;
	}

	public void dropEntry(RecordEntry fieldData) {
		try {
			getEngine().dropEntry(fieldData);	
		} catch (Exception err) {
			ExceptionMonitor.add(err);
		}	
	}
	
	public ProgressListener2 getRegistry() {
		return registry;
	}
	
	/**
	 * Built once, from the data directory in force at the first call; later changes to
	 * customHomeDirectory do not move an engine that already exists.
	 */
	public Refreshable getEngine() throws Exception {
	  if (engine == null) {
		  engine = new Refreshable(getDataDirectory());
	  }
	  return engine;	
	}
	
  /**
   * deleteItem catches its own failures, so one failed name does not stop the loop, and a null
   * list does nothing.
   */
  public void deleteItems(ArrayList<String> names) {
    try {
      if (names != null) {
        for (String name : names) {
          deleteItem(name);
        }
      }
    } catch (Exception err) {
      ExceptionMonitor.add(err);
    }
   
  }
	  	
	public void deleteItem(String name) {
	  try {
	    getEngine().deleteItem(name);
	  } catch (Exception err) {
	    ExceptionMonitor.add(err);;
	  }	  
	}
	
	public ManagedItem findItem(String name) {
    try {
      return getEngine().findItem(name);
    } catch (Exception err) {
      ExceptionMonitor.add(err);
    }	  
    return null;
	}
	
  /**
   * On failure the result is an empty list, so callers cannot tell an error from no matches.
   */
  public ArrayList<String> listItems(WorkStatus status) {
    ArrayList<String> names;
    try {    
      names = getEngine().listItems(status);
    } catch (Exception err) {
      names = new ArrayList<>();
      ExceptionMonitor.add(err);;
    }
    return names;	  
	} 
	
  public ArrayList<String> listAll() {
    ArrayList<String> names = new ArrayList<>();
    try {    
      names = getEngine().listAll();
    } catch (Exception err) {
      names = new ArrayList<>();
      ExceptionMonitor.add(err);;
    }
    return names;   
  }
	
	/**
	 * Checks the settings file first and then the model file, and throws for the first one
	 * missing. It then opens the item, reads the parameter tree and creates the class named by
	 * ClassNameResolver through reflection.
	 */
	public void launchPlugin(String path, String name) throws Exception {

		String settingsPath = getSettingsPath(path);
		String modelPath = getTreePath(path);
		
		File settings = new File(settingsPath);
		File model = new File(modelPath);

		if (!settings.exists()) {
			throw new Exception(strings[3] + path);
		}
    if (!model.exists()) {
      throw new Exception(strings[2] + path);
    }

		ManagedItem item = ManagedItem.open(settingsPath);
  
		// Load the model tree
		
	  ParameterTree paraTree = new ParameterTree();
	  paraTree.read(modelPath);
		
  	// newInstance needs an accessible no-argument constructor, and any failure here leaves the
  	// method by throwing.
  	Object obj =  Class.forName(ClassNameResolver.resolve(name)).newInstance();
    
    if (!(obj instanceof SettingsBase)) {
      throw new Exception(strings[1] + name + "");
    }

  	SettingsBase service = (SettingsBase) obj;
 
    LaunchTask task = new LaunchTask(service, paraTree, item, settingsPath);

    // The task is added to the tracker before it starts, so the tracker already holds it while it
    // runs.
    registry.add(task);
    task.start();
	}

	/**
	 * All four path builders join the data directory, a separator, the given path and a fixed
	 * suffix from the table. Each call may create the data directory.
	 */
	public String getModelPath(String filePath) throws Exception {
		String dataDir = getDataDirectory();
		return dataDir + File.separator + filePath + strings[14];
	}

	public String getSettingsPath(String path) throws Exception {
		String dataFolder = getDataDirectory();
		return dataFolder + File.separator + path + strings[0];
	}

	public String getTreePath(String path) throws Exception {
		String dataFolder = getDataDirectory();
		return dataFolder + File.separator + path + strings[4];
	}

	public String getIndexPath(String path) throws Exception {
		String dataFolder = getDataDirectory();
		return dataFolder + File.separator + path + strings[13];
	}

	/**
	 * The value is stored only if the folder already exists or could be created, so a failed call
	 * keeps the earlier setting.
	 */
	public void setWorkDirectory(String workDirectory) throws Exception {
		File dir = new File(workDirectory);
		if (!dir.exists() && !dir.mkdirs()) {
			throw new Exception(strings[5] + workDirectory);
		}
		this.workDirectory = workDirectory;
	}

	/**
	 * The chosen folder is created on demand, and the method throws if it neither exists nor can
	 * be made.
	 */
	public String getWorkDirectory() throws Exception {		
		String dir;
		if (!this.workDirectory.equals("")) {
				dir = this.workDirectory;
				File dirUserFolder = new File(dir);
				if (!dirUserFolder.exists() && !dirUserFolder.mkdirs()) {
					throw new Exception(strings[5] + dir);
				}

		} else {
				dir = SharedApplicationData.singleton().homeDirectory() + File.separator + subdirectoryName;
				File dirUserFolder = new File(dir);
				if (!dirUserFolder.exists() && !dirUserFolder.mkdirs()) {
					throw new Exception(strings[5] + dir);
				}		
		}
		return dir;
	}	
	
	public static final String subdirectoryName;
	/**
	 * A non-empty customHomeDirectory replaces the shared home as the base, then a fixed subfolder
	 * is added and created if absent.
	 */
	String getDataDirectory() throws Exception {
			String dir = SharedApplicationData.singleton().homeDirectory();
			if (!customHomeDirectory.equals("")) {
				dir = customHomeDirectory;
			}
			dir = dir + File.separator + strings[15];
			File dirUserFolder = new File(dir);
			if (!dirUserFolder.exists() && !dirUserFolder.mkdirs()) {
				throw new Exception(strings[5] + dir);
			}
		return dir;		
	}	

	/**
	 * Filled by the static block when the class loads, and always read by fixed index.
	 */
	private static final String [] strings;

	static {
		subdirectoryName = decode("");
		strings = new String [] {
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""),
		};
	}

	// XOR-decodes an embedded string with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 37;
					break;
				case 1:
					key = 32;
					break;
				case 2:
					key = 126;
					break;
				case 3:
					key = 74;
					break;
				default:
					key = 25;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning makes equal decoded entries share one String instance.
		return new String(chars).intern();
	}
	
	/**
	 * Scans pairs, and the first matching key wins. With a three-element array whose key sits at
	 * index 1, element 2 is returned. A key in the last slot is never matched because no value
	 * follows it.
	 */
	public String getPathArg(String[] args) {
		if (args == null) {
			return "";
		}		
		for (int i = 0; i < args.length - 1; i++) {
			String paraName = args[i];
			String value = args[i + 1];
			if (paraName.equals(strings[12])) {
				return value;
			}
		}
		return "";
	}
	
	public String getNameArg(String[] args) {
    if (args == null) {
      return "";
    }   
    for (int i = 0; i < args.length - 1; i++) {
      String paraName = args[i];
      String value = args[i + 1];
      if (paraName.equals(strings[8])) {
        return value;
      }
    }
    return "";
	}
	
	public String getLevelArg(String[] args) {
    if (args == null) {
      return "";
    }   
    for (int i = 0; i < args.length - 1; i++) {
      String paraName = args[i];
      String value = args[i + 1];
      if (paraName.equals(strings[6])) {
        return value;
      }
    }
    return "";
	}	
	
	/**
	 * Level and name must both be non-empty, while the path argument is optional.
	 */
	public boolean isValidArgs(String[] args) {
	    try {
	      String levelArg = getLevelArg(args);
	      String nameArg = getNameArg(args);
	      
	      if (levelArg.equals("") || nameArg.equals("")) {
	        return false;
	      }
	      return true;
	    } catch (Exception err) {
	      err.printStackTrace();
	    }
	    return false;
	}

	/**
	 * A path value is passed to ExceptionMonitor only when it is longer than one character.
	 * Failures, including launch errors, are printed and not rethrown.
	 */
	public void applyArgs(String[] args) {
	    try {
	      String level = getLevelArg(args);
	      String name = getNameArg(args);
	      
	      String path = getPathArg(args);
	      if (path.length() > 1) {
	      	ExceptionMonitor.instance().setPath(path);
	      }
	      launchPlugin(name, level);
	    } catch (Exception err) {
	      err.printStackTrace();
	    }
	}	
	
	public void setCustomHomeDirectory(String path) {
		customHomeDirectory = path;
	}

	public String getCustomHomeDirectory() {
		return customHomeDirectory;
	}

	/**
	 * Tries filePath/fileName first, then the same name inside a fixed folder two levels above
	 * filePath. If neither exists, only lastError changes, and basePath, fileName and fullPath
	 * keep their earlier values.
	 */
	public void setProjectLocation(String filePath, String fileName) {
		try {
			pathResolved = false;
			String checkPath = filePath + File.separator + fileName;
			File fileObj = new File(checkPath);
			File parent = new File(filePath);
			if (fileObj.exists()) {
				fullPath = checkPath;
				basePath = filePath;
				this.fileName = fileName;
				pathResolved = true;
				return;
			}

			// Fall back to the data folder two levels above the given path
			fileObj = parent.getParentFile();
			fileObj = fileObj.getParentFile();
			String engineDir = fileObj.getPath() + File.separator + strings[11];
			checkPath = engineDir + File.separator + fileName;
			fileObj = new File(checkPath);
			if (fileObj.exists()) {
				fullPath = checkPath;
				basePath = filePath;
				this.fileName = fileName;
				pathResolved = true;
				return;
			}

			lastError = new Exception(strings[9] + fileName + strings[10] + filePath);

		} catch (Exception err) {
			lastError = err;
			throw err;
		}

	}
	
	/**
	 * Creates a uniquely named subfolder under the work directory, and on failure returns a fixed
	 * table entry in place of a path.
	 */
	public String generateTempFolder() {
	    try {
	      return Tools_FileSystem.confirmSubDirectoryExists(getWorkDirectory(), UUID.randomUUID().toString());
	    } catch (Exception err) {
	      ExceptionMonitor.add(err);
	    }	    
	    return strings[7];
	}
	
}
