package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class WorkspaceManager
{

	static WorkspaceManager instance;
	String directory = "";
	String name = "";
	String filePath = "";
	boolean loaded = false;
	Exception lastError = null;
	String rootDirectory = "";
	String dataDirectory = "";
	TaskRunner taskRunner = new TaskRunner();
	Refresher backend = null;
	public static final String appFolderName = decodeAll( "" )[0];


	private static final String[] lookupStrings = decodeAll(
	"",
	"",
	"",
	"",
	"",
	"",
	"",
	"",
	"",
	"",
	"",
	"",
	"",
	"",
	"",
	"");

	/*
	 * Strings are stored XOR-masked and decoded when the class is loaded.
	 */
	private static String[] decodeAll(String... strs) {
		String[] decodedStrings = new String[strs.length];
		int j = 0; // index of the next decoded string
		for (String str : strs) {
			char[] decoded = str.toCharArray();
			int maskLen = decoded.length;
			for (int i = 0; i < maskLen; i++){
				int mask = 0; 
				switch (i % 5) {
					case 0: mask = 8; break;
					case 1: mask = 77; break;
					case 2: mask = 67; break;
					case 3: mask = 58; break;
					default: mask = 122; break;
				}
				decoded[i] = (char) (decoded[i] ^ mask);
			}
			
			decodedStrings[j++] = new String(decoded).intern();
		}
		return decodedStrings;
	}
	
	public static WorkspaceManager getInstance()
	{
		if( instance == null )
		{
			instance = new WorkspaceManager();
		}

		return instance;
	}


	public void addRecord( ParameterApplier w )
	{
		try
		{
			getBackend().addRecord( w );
		} catch (Exception e)
		{
			ExceptionMonitor.add( e );
		}
	}

	public void removeRecord( ParameterApplier w )
	{
		try
		{
			getBackend().removeRecord(w);
		} catch (Exception e)
		{
			ExceptionMonitor.add( e );
		}
	}

	public void setRecord( String path, OnChangeListener l )
	{
		try
		{
			getBackend().setRecord( path, l );
		} catch (Exception e)
		{
			ExceptionMonitor.add( e );
		}

	}

	public boolean containsRecord( ParameterApplier w )
	{
		try
		{
			return getBackend().containsRecord(w);
		} catch (Exception e)
		{
			ExceptionMonitor.add( e );
		}

		return false;
	}

	public boolean tryUpdateRecord( String path, OnChangeListener l )
	{
		try
		{
			return getBackend().tryUpdateRecord( path, l );
		} catch (Exception e)
		{
			ExceptionMonitor.add( e );
		}

		return false;
	}

	public void addListener( OnChangeListener listener )
	{
		try
		{
			getBackend().addListener( listener );
		} catch (Exception e)
		{
			ExceptionMonitor.add( e );
		}
	}


	public ProgressSink getTaskRunner()
	{
		return taskRunner;
	}


	public Refresher getBackend() throws Exception
	{
		try
		{
			if( backend == null )
			{
				backend = new Refresher( getWorkingDirectory() );
			}
		} catch (Exception e)
		{
			throw e;
		}

		return backend;
	}

	public void registerFiles( ArrayList<String> newPaths )
	{

		try
		{
			if( newPaths == null )
			{
				return;
			}


			for( int i = 0; i < newPaths.size(); i++ )
			{
				String newPath = newPaths.get(i);
				registerFile(newPath);
			}
		} catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	public void registerFile( String newPath )
	{
		try
		{
			getBackend().registerFile( newPath );
		} catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public ConfigWriter loadRecord( String path )
	{		
		ConfigWriter record = null;

		try
		{
			record = getBackend().loadRecord(path);
		} catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}

		return record;
	}


	public ArrayList<String> listRecords( SettingKey context )
	{		
		ArrayList<String> params = new ArrayList<String>();

		try
		{
			params = getBackend().listRecords( context );
		} catch (Exception e)
		{
			ExceptionMonitor.add(e);
			params = new ArrayList<String>();
		}

		return params;
	}


	public ArrayList<String> listAllRecords()
	{		
		ArrayList<String> params = new ArrayList<String>();

		try
		{
			params = getBackend().listAllRecords();
		} catch (Exception e)
		{
			ExceptionMonitor.add(e);
			params = new ArrayList<String>();
		}

		return params;
	}





	public void startTask( String jobName, String className ) throws Exception
	{	
		String dataFilePath = getDataPath( jobName );		
		String paramFilePath = getParamsPath( jobName );

		File dataFile = new File( dataFilePath );
		File paramFile = new File( paramFilePath );

		/*
		 * Before we run the task, we check that the data file and the
		 * parameter file both exist.
		 */
		if( !dataFile.exists() )
		{
			throw new Exception( lookupStrings[7] + jobName );
		}

		if( !paramFile.exists() )
		{
			throw new Exception( lookupStrings[6] + jobName );
		}


		ConfigWriter config = null;
		ParameterTree params = null;

		try
		{
			/*
			 * The first step is to read in the data file.
			 */
			config = ConfigWriter.load( dataFilePath );


			/*
			 * Next step is to read in the parameter definition file.
			 */
			params = new ParameterTree();
			params.read( paramFilePath );
		} 
		catch (Exception e2)
		{
			throw e2;
		}


		/*
		 * We have the parameters and the data for this task. We load in
		 * the task itself now. 
		 */
		String taskName = ClassNameDecoder.decode(className);
		Class c = Class.forName( taskName );
		Object o = c.newInstance();

		if( !(o instanceof Task2) )
		{
			throw new Exception( lookupStrings[5] + className + "" );
		}

		Task2 task = (Task2)o;

		TaskWorker worker = new TaskWorker( task, params, config, dataFilePath );
		taskRunner.addWorker( worker );
		worker.start();

	}



	public String getIndexPath( String index ) throws Exception
	{
		String workingDir = getWorkingDirectory();
		return workingDir + File.separator + index + lookupStrings[10];
	}

	public String getDataPath( String index ) throws Exception
	{
		String workingDir = getWorkingDirectory();
		return workingDir + File.separator + index + lookupStrings[0];
	}

	public String getParamsPath( String index ) throws Exception
	{
		String workingDir = getWorkingDirectory();
		return workingDir + File.separator + index + lookupStrings[1];
	}





	public String getBackupPath( String index ) throws Exception
	{
		String workingDir = getWorkingDirectory();
		return workingDir + File.separator + index + lookupStrings[8];
	}


	public void setDataDirectory( String path ) throws Exception
	{

		File dir = new File( path );

		try
		{
			if( !dir.exists() )
			{
				boolean success = dir.mkdirs();

				if( !success )
				{
					throw new Exception( lookupStrings[3] + path );
				}
			}
		} catch (Exception e)
		{
			throw e;
		}


		dataDirectory = path;
	}


	public String getDataDirectory() throws Exception
	{
		String path = "";

		try
		{
			if( dataDirectory.equals("") )
			{
				path = SharedApplicationData.singleton().homeDirectory();
			} else {
				File dir = new File( dataDirectory );
				if( !dir.exists() )
				{
					boolean success = dir.mkdirs();

					if( !success )
					{
						throw new Exception( lookupStrings[3] + dataDirectory );
					}
				}

				return dataDirectory;
			}

			path += File.separator + appFolderName;	
			File dir = new File( path );
			if( !dir.exists() )
			{
				boolean success = dir.mkdirs();

				if( !success )
				{
					throw new Exception( lookupStrings[3] + path );
				}
			}

		} catch (Exception e)
		{
			throw e;
		}


		return path;
	}


	String getWorkingDirectory() throws Exception
	{
		String path = "";
		File dir;

		try
		{

			path = SharedApplicationData.singleton().homeDirectory();
			if( rootDirectory.equals("") )
			{
				path = path + File.separator + lookupStrings[15];
			} else {
				path = rootDirectory + File.separator + lookupStrings[15];
			}

			dir = new File( path );
			if( !dir.exists() )
			{
				boolean success = dir.mkdirs();

				if( !success )
				{
					throw new Exception( lookupStrings[3] + path );
				}
			}

		} catch (Exception e)
		{
			throw e;
		}


		return path;
	}



	public String getExceptionPathArgument( String[] args )
	{
		if( args == null )
		{
			return "";
		}
		for (int i = 0; i < args.length - 1; i++) {
			String current = args[i];
			String next = args[i+1];

			if( current.equals( lookupStrings[2] ) )
			{
				return next;
			}

		}


		return "";
	}
	public String getJobArgument( String[] args )
	{
		if( args == null )
		{
			return "";
		}
		for (int i = 0; i < args.length - 1; i++) {
			String current = args[i];
			String next = args[i+1];

			if( current.equals( lookupStrings[4] ) )
			{
				return next;
			}
		}


		return "";
	}
	public String getTaskClassArgument( String[] args )
	{
		if( args == null )
		{
			return "";
		}
		for (int i = 0; i < args.length - 1; i++) {
			String current = args[i];
			String next = args[i+1];

			if( current.equals( lookupStrings[14] ) )
			{
				return next;
			}
		}


		return "";

	}






	public boolean isFlagSet( String[]args )
	{

		try
		{

			String className = this.getTaskClassArgument(args);
			String jobName = this.getJobArgument(args);

			if( className.equals( "" ) )
			{
				return false;
			} else if( jobName.equals( "" ) )
			{
				return false;
			} else {
				return true;
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return false;
	}

	public void applyArguments(String[] args){


		try
		{

			String className = this.getTaskClassArgument(args);
			String jobName = this.getJobArgument(args);
			String exceptionPath = this.getExceptionPathArgument(args);

			if( exceptionPath.length() > 1 )
			{
				ExceptionMonitor.instance().setPath(exceptionPath);	
			}

			startTask( jobName, className );





		} catch (Exception e)
		{
			e.printStackTrace();
		}


	}

	public void setRootDirectory( String val )
	{
		rootDirectory = val;
	}

	public String getRootDirectory(  )
	{
		return rootDirectory;
	}




	public void openFile( String filePath, String filename )
	{		
		loaded = false;

		try
		{

			String directory = filePath;
			String path = filePath + File.separator + filename;
			File file = new File( path );
			File dir = new File( directory );

			if(file.exists())
			{
				this.directory 	= filePath;
				name 		= filename;
				this.filePath	= path;
				loaded 		= true;
			} else {
				// Fall back to a folder two levels above the given directory
				File parent = dir.getParentFile();
				File root = parent.getParentFile();
				String secondPath = root.getPath() + File.separator + lookupStrings[12];
				secondPath = secondPath + File.separator + filename;
				File file2 = new File( secondPath );
				if( file2.exists() )
				{
					this.directory 	= filePath;
					name 		= filename;
					this.filePath	= secondPath;
					loaded 		= true;		
				} else {
					lastError = new Exception( lookupStrings[11]+ filename+ lookupStrings[13] + filePath );
				}
			}


		} catch (Exception e)
		{
			lastError = e;			
			throw e;
		}

	}//eom	
		
	public String createTempDirectory()
	{
		String out = lookupStrings[9];
		try
		{

			String tempPath = getDataDirectory();
			String identifier = UUID.randomUUID().toString(); 
			try
			{
				out = Tools_FileSystem.confirmSubDirectoryExists(tempPath, identifier );		
			} catch (Exception e)
			{
				ExceptionMonitor.add(e);

			}


		} catch (Exception e)
		{
			ExceptionMonitor.add(e);

		}
		return out;
	}
}
