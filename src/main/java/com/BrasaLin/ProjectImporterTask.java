package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;

/**
 * Import All Data for the entire project
 * Each data set will be written in the given rootPath under
 * its data set name.
 */
public class ProjectImporterTask extends AbstractWorkerAction
{
	public String rootPath;
	
	private static final String[] STRINGS = { decode(""), decode("") };
	
	/**
	 * Decodes a string that is stored in scrambled form
	 * @param a_encoded - the scrambled text
	 */
	private static String decode(String a_encoded)
	{
		char[] chars = a_encoded.toCharArray();
		for (int i=0; i<chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 44; break;
				case 1: key = 30; break;
				case 2: key = 59; break;
				case 3: key = 93; break;
				default: key = 122; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return(new String(chars).intern());
	}
	
	/**
	 * Public constructor
	 * - The IsLocked flag is false
	 * - The IsHidden flag is false
	 * - The buffer size is set to 512
	 */ 	
	public ProjectImporterTask()
	{			
		isLocked = false;
		taskName = STRINGS[1];
		isHidden = false;
		bufferSize = 512;
	}  
	
	@Override
	public boolean execute(IProgressMonitor a_progressMonitor)
	{
		try
		{
			// Start with the project path
			String path = SharedApplicationData.staticsProjectPath();
			
			// Subdirectories are data sets
			ArrayList<String> subdirs = Tools_FileSystem.subdirectories(path, false);
			for (String subdir : subdirs)
			{
				// Get the full path
				String fullPath = path + "" + subdir;
				
				// Is this really a data bundle?
				if (Tools_FileSystem.exists_path(fullPath))
				{
					// Generate the data set name
					String dataSetName = "";
					if (subdir.endsWith(STRINGS[0]))
					{
						dataSetName = subdir.substring(0, subdir.length()-STRINGS[0].length());
					}
					else
					{
						dataSetName = subdir; 
					}
					
					// Get the data set
					AppContext dataSet = new AppContext(dataSetName, true);
					
					// Create an export task using the provided path as root
					ShotRecordExporter exporter = new ShotRecordExporter();
					exporter.dataSet = dataSet;
					exporter.useFilter = false;
					
					// Use the new path as the base path
					exporter.outputPath = Tools_FileSystem.confirmSubDirectoryExists(rootPath, dataSetName);
					
					// Run the exporter
					exporter.execute(a_progressMonitor);
				}
			}
			
			// Assume perfection
			return(true);
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); return(false); }
	}

}
