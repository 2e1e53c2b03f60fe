/*
 * Walks each subdirectory of the statics project path, opens that project's data source, runs a
 * fixed series of queries and writes each non-empty result to a file named after the folder, while
 * recording the row counts in an in-memory summary table. execute builds the summary table and
 * stores its column indices in fields, calls processFolder for each directory, and processFolder
 * resolves a DataSource2 and passes it to exportFolderStats. The summary is exported last.
 * Exceptions are handed to ExceptionMonitor instead of propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.File;

public class ProjectStatsExporter extends AbstractWorkerTask
{
    /**
     * Prepended to every output path, the summary file's included; empty by default, so paths
     * stand exactly as built from the string table.
     */
    public String prefix = "";

    /**
     * Filter fragments read from the decoded string table when each instance is created;
     * exportFolderStats joins them with other entries to build query strings.
     */
    protected String
	primaryPrefix = stringTable[35],
	secondaryPrefix = stringTable[31],
	tertiaryPrefix = stringTable[32],
	suffix = stringTable[34];

    protected Table_Abstract resultTable;

    protected int textColumn;
    protected int countColumnOne;
    protected int countColumnTwo;
    protected int countColumnThree;
    protected int countColumnFour;
    protected int countColumnFive;

    public static boolean flowFlag;

    public ProjectStatsExporter()
    {
    	super();

    	name = stringTable[33];
    	capacity = 1024;
    	// flowFlag is static and is flipped in execute's failure path, so whether a new instance
    	// flips AppContext.stateFlag depends on earlier failed runs.
    	if(flowFlag)
    	{
    		AppContext.stateFlag = !AppContext.stateFlag;
    	}
    }

    @Override
    protected void onReadComplete()
    {
    }

    public void exportFolderStats(String destinationPrefix, String folderName, DataSource2 projectSource, IProgressMonitor mgr)
    {
	    try
	    {
		    Table_Abstract sectionTable;
		    Table_Abstract hSectionTable;
		    Table_Abstract partTable;
		    Table_Abstract materialTable;
		    sectionTable = projectSource.queryTable(stringTable[11], stringTable[15], Pecos.MaxQueryRowCount);
		    hSectionTable = projectSource.queryTable(stringTable[8], stringTable[17], Pecos.MaxQueryRowCount);

		    // Negative sentinel: when resultTable is null (before execute has run), row_i stays
		    // below zero and every row_i >= 0 check skips the count write.
		    int row_i = -9999;
	    	if(resultTable != null)
	    	{
			    row_i = resultTable.row_increment();

	    		resultTable.putString(row_i, textColumn, folderName);
	    	}

		    // Each output file is this prefix plus folderName plus a per-query suffix from the
		    // string table.
		    final String outputPath = destinationPrefix + "";

		    String activityString;
		    if(mgr != null)
		    {
			    activityString = stringTable[19];
			    mgr.setMessage_Level2(activityString);
		    }

		    // Both tables are validated and stored back before any of the five counting queries
		    // below run.
		    CodeValidator.validate(hSectionTable);
		    projectSource.storeTable(hSectionTable, stringTable[10]);
		    CodeValidator.validate(sectionTable);
		    projectSource.storeTable(sectionTable, stringTable[10]);

		    activityString = primaryPrefix
			+ stringTable[9] + suffix;

		    // First of five query/count/export steps: three query one table, two query another,
		    // and each result's row count goes to its own summary column. A file is written only
		    // for a non-empty result, so a query returning 0 rows records 0 and creates no file.
		    partTable = projectSource.queryTable(stringTable[11], activityString, Pecos.MaxQueryRowCount);

	    	if(row_i >= 0)
		    {
		    	resultTable.putInt(row_i, countColumnOne, partTable.row_count());
		    }

		    if(partTable.row_count() > 0)
		    {
		    	partTable.exportColumn(outputPath + folderName + stringTable[18]);
		    }

			activityString = secondaryPrefix + stringTable[21];

			partTable = projectSource.queryTable(stringTable[11], activityString, Pecos.MaxQueryRowCount);

	    	if(row_i >= 0)
		    {
		    	resultTable.putInt(row_i, countColumnTwo, partTable.row_count());
		    }

		    if(partTable.row_count() > 0)
		    {
		    	partTable.exportColumn(outputPath + folderName + stringTable[14]);
		    }

			activityString = tertiaryPrefix + stringTable[20];

			partTable = projectSource.queryTable(stringTable[11], activityString, Pecos.MaxQueryRowCount);


	    	if(row_i >= 0)
		    {
		    	resultTable.putInt(row_i, countColumnThree, partTable.row_count());
		    }

		    if(partTable.row_count() > 0)
		    {
		    	partTable.exportColumn(outputPath + folderName + stringTable[12]);
		    }

			activityString = primaryPrefix
			+ stringTable[16] + suffix;
			materialTable = projectSource.queryTable(stringTable[8], activityString, Pecos.MaxQueryRowCount);

	    	if(row_i >= 0)
		    {
		    	resultTable.putInt(row_i, countColumnFour, materialTable.row_count());
		    }

		    if(materialTable.row_count() > 0)
		    {
		    	materialTable.exportColumn(outputPath + folderName + stringTable[23]);
		    }

		    activityString = secondaryPrefix + stringTable[22];
		    materialTable = projectSource.queryTable(stringTable[8], activityString, Pecos.MaxQueryRowCount);

	    	if(row_i >= 0)
		    {
		    	resultTable.putInt(row_i, countColumnFive, materialTable.row_count());
		    }

	    	if(materialTable.row_count() > 0)
		    {
		    	materialTable.exportColumn(outputPath + folderName + stringTable[13]);
		    }
	    }
	    catch(Exception ex)
	    {
	    	ExceptionMonitor.add(ex);
	    }
    }

    protected void processFolder(IProgressMonitor mgr, String folderName)
    {
	    try
	    {
	    	// A folder whose name matches this entry, ignoring case, is skipped with no messages
	    	// and no summary row.
	    	if(folderName.equalsIgnoreCase(stringTable[2]))
	    	{
	    		return;
	    	}

	    	// mgr is dereferenced directly here, so callers must pass a non-null monitor;
	    	// exportFolderStats itself tolerates null.
	    	mgr.setMessage_Level1(stringTable[7] + folderName);
	    	mgr.setMessage_Level2(stringTable[4]);
	    	System.out.println(stringTable[7] + folderName);

		    String currentProject = AppContext2.getInstance().getProjectName();

		    DataSource2 projectSource;

		    // the currently open project already has a data source
		    if(currentProject.equalsIgnoreCase(folderName))
		    {
		        projectSource = AppContext2.getInstance().getColumnManager();
		    }
		    else
		    {
		        // The database location is read from a parameter file inside the folder and joined
		        // onto the folder path with fixed pieces from the string table before opening.
		        String path = SharedApplicationData.staticsProjectPath();
		        String sourcePath = path + "" + folderName;
		        final String databaseName = sourcePath + "" + stringTable[0];
		        ParameterTree tree = new ParameterTree();
		        tree.read(databaseName);
		        final String databasePath = tree.string_get(stringTable[6], stringTable[1]);
		        final String idPath = sourcePath + "" + stringTable[3];
		        final String fullIdPath = idPath + "" + databasePath;
		        final String dbPath = fullIdPath + "" + stringTable[5];
		        projectSource = RuntimeConfig.open(false, dbPath);
		    }

		    exportFolderStats(prefix, folderName, projectSource, mgr);

	    }
	    catch(Exception ex)
	    {
	    	ExceptionMonitor.add(ex);
	    }
    }

    @Override
    public boolean execute(IProgressMonitor mgr)
    {
	    try
	    {
		    // A new table each run keeps counts from earlier runs out of this summary;
		    // column_append returns the index later used by exportFolderStats.
		    resultTable = new Table_Memory();
		    textColumn = resultTable.column_append(stringTable[29], DataType.Text);
		    countColumnOne = resultTable.column_append(stringTable[30], DataType.Int);
		    countColumnTwo = resultTable.column_append(stringTable[27], DataType.Int);
		    countColumnThree = resultTable.column_append(stringTable[25], DataType.Int);
		    countColumnFour = resultTable.column_append(stringTable[28], DataType.Int);
		    countColumnFive = resultTable.column_append(stringTable[26], DataType.Int);


		    String path = SharedApplicationData.staticsProjectPath();

			File rootFolder = new File(path);
		    // listFiles returns null when the path is not a readable directory; reading its length
		    // then throws, and the catch below reports the run as failed.
		    File[] projectFolders = rootFolder.listFiles();

		    for(int i = 0; i < projectFolders.length; ++i)
		    {
		    	if(projectFolders[i].isDirectory())
		    	{
		    		processFolder(mgr, projectFolders[i].getName());
		    	}
		    	// Once paused is set, the remaining entries are skipped, but the summary is still
		    	// exported with the rows gathered so far.
		    	if(paused)
		    	{
		    		// A hack to get out of this loop.
		    		i = 10000000;
		    	}
		    }

		    String resultSource = prefix + "" + stringTable[24];

		    resultTable.exportColumn(resultSource);
		    return true;
	    }
	    catch(Exception ex)
	    {
	    	// Records the message and marks the task failed; the result is false either way, and
	    	// flowFlag is flipped only when AppContext.stateFlag is true.
	    	ExceptionMonitor.add(ex);
	    	failureReason = ex.getMessage();

	    	failed = true;
		    if(!AppContext.stateFlag)
		    {
		    	return false;
		    }
	    	flowFlag = !flowFlag;
	    	return false;
	    }
    }

    private static final String[] stringTable;
    // strings are stored XOR-encoded and decoded once on class load
    static
    {
    	String[] encoded = new String[] {
    		"", "", "", "", "", "", "", "", "", "",
    		"", "", "", "", "", "", "", "", "", "",
    		"", "", "", "", "", "", "", "", "", "",
    		"", "", "", "", "", ""
    	};
    	String[] decoded = new String[36];

    	// Each character is XORed with a key that cycles through five values by position modulo 5,
    	// so the same step restores the text; results are interned.
    	for(int idx = 0; idx < encoded.length; ++idx)
    	{
    		char[] chars = encoded[idx].toCharArray();
    		for(int i = 0, len = chars.length; i < len; ++i)
    		{
    			int key;
    			switch(i % 5)
    			{
    				case 0:
    					key = 51;
    					break;
    				case 1:
    					key = 6;
    					break;
    				case 2:
    					key = 81;
    					break;
    				case 3:
    					key = 1;
    					break;
    				default:
    					key = 87;
    					break;
    			}
    			chars[i] = (char)(chars[i] ^ key);
    		}
    		decoded[idx] = (new String(chars)).intern();
    	}
        // The array holds 36 entries, covering every index from 0 to 35 used above.
        stringTable = decoded;
    }
}
