/*
 * A singleton that manages project files. It lazily creates one DataStore2 rooted at a base
 * directory under the home directory, or under a custom home if one is set. Record, handler and
 * project calls are passed to that store, and their failures are sent to ExceptionMonitor. It also
 * builds per-id file paths, reads flag/value pairs from command-line arguments, and starts tasks
 * on threads that are registered with a ThreadRegistry. Call setCustomHome before the first store
 * access: the store keeps the base directory it was created with, while the path methods read
 * customHome on every call.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class ProjectFileManager {
	
	String baseDir="";
	String fileName="";
	String filePath="";
	boolean located=false;
	Exception lastError=null;
	String customHome="";
	String outputDir="";
	ThreadRegistry threads=new ThreadRegistry();
	static ProjectFileManager instance=null;
	/**
	 * Created on the first getStore call and reused after that.
	 */
	DataStore2 store=null;
	
	/**
	 * Subdirectory name under the home directory that getOutputDir uses when no output directory
	 * has been set.
	 */
	public static final String APP_DIR_NAME=decode("");
	
	/**
	 * Indexed by fixed positions: 0, 12 and 15 are argument flags; 1 prefixes mkdirs failures; 2,
	 * 6, 13 and 14 are path suffixes; 3 to 5 prefix startTask errors; 7 and 8 build the
	 * setLocation message; 9 and 10 are folder names; 11 is the createSessionDir fallback.
	 */
	private static final String[] STRINGS={
		decode(""),decode(""),decode(""),decode(""),
		decode(""),decode(""),decode(""),decode(""),
		decode(""),decode(""),decode(""),decode(""),
		decode(""),decode(""),decode(""),decode("")
	};
	
	/*Reverses the XOR obfuscation of the string table*/
	private static String decode(String encoded) {
		// Each char is XORed with a key picked by its index mod 5. For example, index 7 gives
		// 7%5=2, so key 74. XOR undoes itself, so decoding a decoded value restores it. Interning
		// makes equal results share one instance.
		char[] chars=encoded.toCharArray();
		for(int i=0;i<chars.length;i++) {
			int key;
			switch(i%5) {
				case 0:
					key=124;
					break;
				case 1:
					key=69;
					break;
				case 2:
					key=74;
					break;
				case 3:
					key=75;
					break;
				default:
					key=115;
					break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}
	
	ProjectFileManager(){
		
	}
	
	public static ProjectFileManager getInstance() {
				/*Singleton*/
				if(instance==null) {
							instance=new ProjectFileManager();
				}
				return instance;
	}
	
	/**
	 * Like the other store wrappers, any exception, including one from creating the store, goes to
	 * ExceptionMonitor and is swallowed, so the caller sees no failure.
	 */
	public void addRecord(Record record) {
		try {
				getStore().addRecord(record);
		}
		catch(Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	public void removeRecord(Record record) {
		try {
				getStore().removeRecord(record);
		}
		catch(Exception e) {
				ExceptionMonitor.add(e);
		}
	}

	public void addHandler(String name,Handler handler) {
		try {
				getStore().addHandler(name, handler);
		}
		catch(Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Returns false both when the record is absent and when the store cannot be reached.
	 */
	public boolean hasRecord(Record record) {
		boolean exists=false;
		try {
				exists=getStore().hasRecord(record);
		}
		catch(Exception e) {
				ExceptionMonitor.add(e);
		}
		return exists;
	}
	
	public boolean hasHandler(String name,Handler handler) {
		boolean exists=false;
		try {
				exists=getStore().hasHandler(name, handler);
		}
		catch(Exception e) {
				ExceptionMonitor.add(e);
		}
		return exists;
	}
	
	public void removeHandler(Handler handler) {
		try {
				getStore().removeHandler(handler);
		}
		catch(Exception e) {
				ExceptionMonitor.add(e);
		}
	}
	
	public ThreadTracker getThreads() {
			return threads;
	}
	
	/**
	 * Unlike the wrappers, this lets creation errors reach the caller. The base directory is fixed
	 * when the store is first created.
	 */
	public DataStore2 getStore() throws Exception {
		try {
				if(store==null) {
						store=new DataStore2(getBaseDir());
				}
		}
		catch(Exception e) {
			throw e;
		}
		return store;
	}
	
	/**
	 * A null list does nothing. removeName catches its own errors, so one failing id does not stop
	 * the rest.
	 */
	public void removeAll(ArrayList<String> names) {
		try {
				if(names==null) {
					return;
				}
				for(int i=0;i<names.size();i++) {
					String pid=names.get(i);
					removeName(pid);
				}	
		}
		catch(Exception ex) {
				ExceptionMonitor.add(ex);
		}
	}
	
	public void removeName(String id) {
		try {
			    getStore().removeProject(id);
		}
		catch(Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public JobItem getProject(String id) {
		JobItem item=null;
		try {
			 	 item=getStore().getProject(id);
		}
		catch(Exception e) {
			 	 ExceptionMonitor.add(e);
		}
		return item;
	}
	
	/**
	 * On an exception this returns a new empty list rather than null.
	 */
	public ArrayList<String> findNames(Filter filter) {
		ArrayList<String> names=null;
		try {
			     names=getStore().findNames(filter);
		}
		catch(Exception e) {
			    ExceptionMonitor.add(e);
			    names=new ArrayList<String>();
		}
		return names;
	}
	
	public ArrayList<String> listNames() {
		ArrayList<String> names=new ArrayList<String>();
		try {
			     names=getStore().listNames();
		}
		catch(Exception e) {
			 	 ExceptionMonitor.add(e);
			     names=new ArrayList<String>();
		}
		return names;
	}

	/**
	 * Both files for the id must exist before anything is loaded. The class name goes through
	 * NameDecoder before lookup, and the instance must implement Task. The thread is registered
	 * before it starts, so the registry already holds it while it runs.
	 */
	public void startTask(String id, String className) throws Exception{
		  String dataFilePath=getDataPath(id);
		  String treeFilePath=getTreePath(id);
		  File dataFile=new File(dataFilePath);
		  File treeFile=new File(treeFilePath);
		  try {
			  if(!dataFile.exists()) {
				   throw new Exception(STRINGS[3]+id);
		       }
			   if(!treeFile.exists()) {
				   throw new Exception(STRINGS[5]+id);
			   }
			   /*Read into Item*/
			   JobItem item=JobItem.load(dataFilePath);
			   
			   /*Read into Tree*/
			   ParameterTree tree=new ParameterTree();
			   tree.read(treeFilePath);
			  
			   /*Initialize Implementer*/
			   Task task=null;
			   // Needs an accessible no-argument constructor; lookup and construction errors
			   // propagate to the caller.
			   Object taskObj=Class.forName(NameDecoder.decode(className)).newInstance();
		       /*Cast Instance to Task Interface*/
		       if(taskObj instanceof Task) {
		     	  task=(Task)taskObj;
		       }
		       else {
		    	  throw new Exception(STRINGS[4]+className+"");
		       }
		      /*Start New Task Thread*/
		      TaskThread2 thread=new TaskThread2(task,tree,item,dataFilePath);
		      threads.register(thread);
		      thread.start();
		   }
		   catch(Exception e) {
			  throw e;
		   }
	}
	

	/**
	 * Every path method follows the form base dir, separator, id, suffix. Each call may create the
	 * base directory through getBaseDir.
	 */
	public String getProjectPath(String id) throws Exception {
			String path="";
			try {
				path=getBaseDir()+File.separator+id+STRINGS[2];
			}
			catch(Exception e) {
				throw e;
			}
			return path;
	}
	
	public String getDataPath(String id) throws Exception {
		String path="";
		try {
			path=getBaseDir()+File.separator+id+STRINGS[14];
		}
		catch(Exception e) {
			throw e;
		}
		return path;
	}

	
	public String getTreePath(String id) throws Exception{
			String path="";
			try {
				path=getBaseDir()+File.separator+id+STRINGS[6];
			}
			catch(Exception e) {
				throw e;
			}
			return path;
	}
	
	public String getOutputPath(String id) throws Exception {
		String path="";
		try {
			path=getBaseDir()+File.separator+id+STRINGS[13];
		}
		catch(Exception e) {
			throw e;
		}
	    return path;
	}
	

	/**
	 * The field changes only after the directory exists, so a failed mkdirs keeps the previous
	 * value.
	 */
	public void setOutputDir(String dir) throws Exception {
			File dirFile=new File(dir);
			try {
				if(!dirFile.exists()) {
					if(!dirFile.mkdirs()) {
						throw new Exception(STRINGS[1]+dir);
				    }
				}
				outputDir=dir;
			}
			catch(Exception e) {
				throw e;
			}
	}

	/**
	 * An empty outputDir selects the default under the home directory, which ignores customHome.
	 * Both branches create the directory if it is missing.
	 */
	public String getOutputDir() throws Exception {
		String theOutputDir="";
		try {
			if(outputDir.equals("")) {
				   theOutputDir=SharedApplicationData.singleton().homeDirectory()+File.separator+APP_DIR_NAME;
				   File dir=new File(theOutputDir);
				   if(!dir.exists()) {
						if(!dir.mkdirs()) {
							  throw new Exception(STRINGS[1]+theOutputDir);
				         }
				   }
			}
			else {
				theOutputDir=outputDir;
				File dir=new File(theOutputDir);
				if(!dir.exists()) {
					if(!dir.mkdirs()) {
						throw new Exception(STRINGS[1]+theOutputDir);
					}
				}
			}
		}
		catch(Exception e) {
			throw e;
		}
		return theOutputDir;
	}

	/**
	 * A non-empty customHome replaces the home directory. The local baseDir shadows the field,
	 * which stays unchanged.
	 */
	String getBaseDir() throws Exception {
		String dir=SharedApplicationData.singleton().homeDirectory();
		String baseDir="";
			   if(!customHome.equals("")) {
				  dir=customHome;
			   }
			   baseDir=dir+File.separator+STRINGS[10];
			   File file=new File(baseDir);
			   try {
				   if(!file.exists()) {
					   if(!file.mkdirs()) {
						   throw new Exception(STRINGS[1]+baseDir);
					   }
				   }
			   }
			   catch(Exception e) {
				   throw e;
			   }
			   return baseDir;
	}
	
	/**
	 * Valid only when both the name flag and the output flag are followed by a value; any
	 * exception is printed and yields false.
	 */
	public boolean isArgsValid(String[] args) {
			boolean valid=false;
			try {
			String name=getNameArg(args);
			String output=getOutputArg(args);
			/*Check for name and output argument*/
				       if(name.equals("")) {
				    	   valid=false;
				       }
				       else if(output.equals("")) {
				    	   valid=false;
				       }
				       else {
				    	   valid=true;
				       }
			}
			catch(Exception e) {
				e.printStackTrace();
			}
	   return valid;
	}
	
	/**
	 * The input value sets the ExceptionMonitor path only when longer than one character. The
	 * output value becomes the task id and the name value the class name. Errors are printed, not
	 * rethrown.
	 */
	public void applyArgs(String[] args) {
		try {
		      String name=getNameArg(args);
		      String output=getOutputArg(args);
		      String input=getInputArg(args);
		      if(input.length()>1) {
					ExceptionMonitor.instance().setPath(input);
			  }
		      startTask(output, name);
	    }
		catch(Exception e) {
			  e.printStackTrace();
		}
		
	}
	
	public String getInputArg(String[] args) {
		if(args==null) {
			return "";
		}
		// The loop stops one short of the end, so a flag in the last position yields "". The first
		// match wins: flag, "x", flag, "y" returns "x".
		for(int i=0;i<args.length-1;i++) {
			String arg=args[i];
			String value=args[i+1];
			if(arg.equals(STRINGS[0])) {
				return value;
			}
		}
		return "";
	}
	
	public String getOutputArg(String[] args) {
		if(args==null) {
			return "";
		}
		for(int i=0;i<args.length-1;i++) {
			String arg=args[i];
			String value=args[i+1];
			if(arg.equals(STRINGS[12])) {
				return value;
			}
		}
		return "";
	}
	
	public String getNameArg(String[] args) {
		if(args==null) {
			return "";
		}
		for(int i=0;i<args.length-1;i++) {
			String arg=args[i];
			String value=args[i+1];
			if(arg.equals(STRINGS[15])){
				return value;
			}
		}
		return "";
	}
	
	public void setCustomHome(String dir) {
		customHome=dir;
	}
	
	public String getCustomHome() {
		return customHome;
	}
	
	/**
	 * First tries parent/fileId. Otherwise it climbs two levels and looks in the STRINGS[9] folder
	 * there; for parent /a/b/c the candidate is /a/STRINGS[9]/fileId. baseDir is set to parent in
	 * both cases. Not finding the file sets lastError without throwing.
	 */
	public void setLocation(String parent, String fileId) {
		try {
			located=false;
			String projectDirPath=parent+File.separator+fileId;
			File parentDir=new File(parent);
			File projectDir=new File(projectDirPath);
			if(projectDir.exists()) {
				fileName=fileId;
				baseDir=parent;
				filePath=projectDirPath;
				located=true;
				return;
			}
			parentDir=parentDir.getParentFile();
			File detailsFolder=parentDir.getParentFile();
			/*Potential File Path*/
			String detailsFolderPath=detailsFolder.getPath()+File.separator+STRINGS[9];
			String filePath0=detailsFolderPath+File.separator+fileId;
			File file=new File(filePath0);
			if(file.exists()) {
				fileName=fileId;
				baseDir=parent;
				filePath=filePath0;
				located=true;
			}
			else {
				lastError=new Exception(STRINGS[8]+fileId+STRINGS[7]+parent);
			}
		}
		catch(Exception e) {
			lastError=e;
			throw(e);
		}
	}
	
	/**
	 * Makes a subdirectory named by a random UUID under the output directory, so each call gets a
	 * new folder. On failure it returns STRINGS[11].
	 */
	public String createSessionDir() {
		String outputDir="";
		try {
			outputDir=Tools_FileSystem.confirmSubDirectoryExists(getOutputDir(), UUID.randomUUID().toString());
		}
		catch(Exception e) {
			ExceptionMonitor.add(e);
			outputDir=STRINGS[11];
		}
		return outputDir;
	}
}
