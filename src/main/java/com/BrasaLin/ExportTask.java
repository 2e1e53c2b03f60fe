/*
 * Exports project data for every project folder and records what was exported in a summary table.
 * execute builds that summary table, then walks each subfolder of the statics project path and
 * hands it to processFolder. processFolder opens the folder's database, or reuses the one already
 * open when the folder is the current project, and passes it to exportFolderTables.
 * exportFolderTables stores two queried tables, exports up to five component tables, and writes
 * their row counts into the folder's summary row. Once all folders are done, the summary table
 * itself is exported. Every label, table name and path piece comes from stringTable.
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

public class ExportTask extends WorkerTask
 {

	// data
	protected String tableNameBase = stringTable[0];
	/**
	 * The three base names and the suffix are joined with further stringTable entries to name the
	 * component tables that are queried in each folder.
	 */
	protected String tableNameAlt = stringTable[1];
	protected String tableNameAltTwo = stringTable[2];
	protected String tableSuffix = stringTable[3];



	/**
	 * Summary table with one row per exported folder. It stays null until execute creates it, and
	 * while it is null exportFolderTables writes no summary row or counts.
	 */
	protected Table_Abstract table;
	/**
	 * Column indexes of the summary table, set by execute from its column_append calls: one text
	 * column for the folder name, then one int column per component table.
	 */
	protected int textColumn;
	protected int firstCountColumn;
	protected int secondCountColumn;
	protected int thirdCountColumn;
	protected int fourthCountColumn;
	protected int fifthCountColumn;

	// location where project files will be exported
	public String exportPrefix = "";

	// construction
	public ExportTask()
	{
		priority = 1024;
		name = stringTable[4];
		// flip the shared state flag when the retry flag is set
		if (retryFlag) {
			AppContext.toggleFlag = !AppContext.toggleFlag;
		}
	}

	// reset task state
	@Override
	protected void onParametersLoaded()
	{
		// nothing to do
	}

	// copy tables from one database to the destination directory
	public void exportFolderTables(
		String targetDirectory,
		String folderName,
		DataSource2 itsDatabase,
		IProgressMonitor listener)
	{
		// Any failure is logged and ends the export of this folder only, so processFolder and
		// execute go on with the next folder.
		try
		{
			// open export tables
			//
			Table_Abstract allTable =
				itsDatabase.query(
					stringTable[12],
					stringTable[10],
					Pecos.MaxQueryRowCount);
			Table_Abstract mainTable =
				itsDatabase.query(
					stringTable[15],
					stringTable[14],
					Pecos.MaxQueryRowCount);

			// write results into summary text
			//
			int rowID = -9999;
			// rowID keeps -9999 when there is no summary table, and every later rowID >= 0 check
			// then skips writing a count.
			if (table != null)
			{
				rowID = table.row_increment();
				table.putString(rowID, textColumn, folderName);
			}

			// output the main and all tables
			//
			String fieldTableOut = targetDirectory + "";
			if (listener != null)
				listener.setMessage_Level2(stringTable[13]);
			// Each table is validated before it is stored in the database under the name
			// stringTable[5].
			CodeValidator.validate(mainTable);
			itsDatabase.storeTable(mainTable, stringTable[5]);
			CodeValidator.validate(allTable);
			itsDatabase.storeTable(allTable, stringTable[5]);

			// output the first component table
			//
			String componentTableOut = tableNameBase + stringTable[20] + tableSuffix;
			// Each component table is handled the same way: query it, record its row count (zero
			// included), and export it to the target directory plus folder name plus its own
			// suffix only when it has rows.
			Table_Abstract componentTable = itsDatabase.query(stringTable[12], componentTableOut, Pecos.MaxQueryRowCount);
			int count;
			if (rowID >= 0)
				table.putInt(rowID, firstCountColumn, componentTable.row_count());
			count = componentTable.row_count();
			if (count > 0)
				{
				componentTable.exportColumn(fieldTableOut + folderName + stringTable[11]);
				}

			// output the second component table
			//
			String pipeTableOut = tableNameAlt + stringTable[17];
			componentTable = itsDatabase.query(stringTable[12], pipeTableOut, Pecos.MaxQueryRowCount);
			if (rowID >= 0)
				table.putInt(rowID, secondCountColumn, componentTable.row_count());
			count = componentTable.row_count();
			if (count > 0)
				{
				componentTable.exportColumn(fieldTableOut + folderName + stringTable[8]);
				}

			// output the third component table
			//
			String equipTableOut = tableNameAltTwo + stringTable[18];
			componentTable = itsDatabase.query(stringTable[12], equipTableOut, Pecos.MaxQueryRowCount);
			if (rowID >= 0)
				table.putInt(rowID, thirdCountColumn, componentTable.row_count());
			count = componentTable.row_count();
			if (count > 0)
				{
				componentTable.exportColumn(fieldTableOut + folderName + stringTable[16]);
				}

			// output the fourth component table
			//
			String mainComponentTableOut = tableNameBase + stringTable[9] + tableSuffix;
			// The fourth and fifth component tables are queried with stringTable[15], the same
			// first argument as mainTable, while the first three use stringTable[12].
			componentTable = itsDatabase.query(stringTable[15], mainComponentTableOut, Pecos.MaxQueryRowCount);
			if (rowID >= 0)
				table.putInt(rowID, fourthCountColumn, componentTable.row_count());
			count = componentTable.row_count();
			if (count > 0)
				{
				componentTable.exportColumn(fieldTableOut + folderName + stringTable[6]);
				}

			// output the fifth component table
			//
			String mainPipeTableOut = tableNameAlt + stringTable[19];
			componentTable = itsDatabase.query(stringTable[15], mainPipeTableOut, Pecos.MaxQueryRowCount);
			if (rowID >= 0)
				table.putInt(rowID, fifthCountColumn, componentTable.row_count());
			count = componentTable.row_count();
			if (count > 0)
				{
				componentTable.exportColumn(fieldTableOut + folderName + stringTable[7]);
				}
		}
		catch(Exception e)
		{
			// Logging instead of rethrowing keeps the calling loop over folders running.
			ExceptionMonitor.add( e );
		}
	}

	// add a folder to the analysis
	protected void processFolder(
		IProgressMonitor listener,
		String folderName)
		{
		try
		{
			// skip the excluded folder name
			//
			if (folderName.equalsIgnoreCase(stringTable[33]))
				return;

			// Reports the folder on the progress monitor and on standard output.
			listener.setMessage_Level1(stringTable[28] + folderName);
			listener.setMessage_Level2(stringTable[31]);
			System.out.println(stringTable[28] + folderName);

			// use the open database when the folder is the current project
			String currentName = AppContext.current().currentProjectName();
			DataSource2 database;
			// Folder names are compared without regard to case. A folder other than the current
			// project gets its database path from the project name read out of the folder's
			// parameter file.
			if (!currentName.equalsIgnoreCase(folderName))
			{
				String projectPath = SharedApplicationData.staticsProjectPath();
				String projectFolderPath = projectPath + ""  + folderName;
				String objectNamesPath = projectFolderPath + ""  + stringTable[34];
				ParameterTree itsTOC = new ParameterTree();
				itsTOC.read(objectNamesPath);
				// stringTable[32] is the value returned when the parameter file has no entry for
				// stringTable[35].
				String projectName = itsTOC.string_get(stringTable[35], stringTable[32]);

				// open the folder's database
				String projectFolderHdb = projectFolderPath + ""  + stringTable[29];
				projectFolderHdb = projectFolderHdb + ""  + projectName;
				projectFolderHdb = projectFolderHdb + ""  + stringTable[30];
				database = RuntimeConfig.open( false, projectFolderHdb );
			}
			else
				database = AppContext.current().currentDataStore();

			// Both branches end here with a database, so the export is the same for the current
			// project and for other folders.
			exportFolderTables(exportPrefix, folderName, database, listener);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add( e );
		}
	}

	// export project data
	@Override
	public boolean execute(IProgressMonitor listener)
	{
		try
		{
			// create a table that writes each project's results
			//
			table = new Table_Memory();
			// Column order sets the indexes that exportFolderTables writes into. Changing it means
			// the field assignments here must change with it.
			textColumn = table.column_append(stringTable[26], DataType.Text);
			firstCountColumn = table.column_append(stringTable[27], DataType.Int);
			secondCountColumn = table.column_append(stringTable[24], DataType.Int);
			thirdCountColumn = table.column_append(stringTable[23], DataType.Int);
			fourthCountColumn = table.column_append(stringTable[22], DataType.Int);
			fifthCountColumn = table.column_append(stringTable[25], DataType.Int);

			// loop through all project folders:
			String projectFolderPath = SharedApplicationData.staticsProjectPath();
			File projectFolder = new File(projectFolderPath);
			File[] files = projectFolder.listFiles();
			// Entries that are not directories are passed over.
			for (int Inx = 0; Inx < files.length; ++Inx)
			{
				// skip files, look for project directories
				if (files[Inx].isDirectory())
					processFolder(listener, files[Inx].getName());
				// quit when we have been canceled
				boolean fin = cancelled;
				// Setting the index far past the array's length ends the loop once the current
				// folder is done. Cancelling never stops a folder that is already being exported.
				if (fin)
					Inx = 10000000;
			}

			String componentTableOut = exportPrefix + ""  + stringTable[21];
			// The summary is exported after all folders, including those whose export failed,
			// since their errors were logged and swallowed.
			table.exportColumn(componentTableOut);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add( e );
			// Only an exception that reaches this method marks the task failed. A failure inside
			// one folder is logged where it happens.
			failureReason = e.getMessage();
			failed = true;
			if (AppContext.toggleFlag)
				retryFlag = !retryFlag;
			return false;
		}

		// we are complete
		return true;
	}

	/**
	 * Filled once by the static block below. Class initialization runs that block before any
	 * constructor, so the instance field initializers above can index into it.
	 */
	private final static String[] stringTable;

	public static boolean retryFlag;
	static
	{
		String[] theStrings = new String[36];
		int whichString = -1;
		String aString = "";
		// Runs 36 times, giving entries 0 to 35.
		while (whichString < 35) {
			whichString++;
			int j;
			int b;
			char[] theChars = aString.toCharArray();
			// Each character is XORed with a value chosen by its position modulo 5, so the key
			// repeats every five characters.
			for (b = (theChars).length, j = 0; j < b; j++) {
				int k = j % 5;
				int encryptionByte =
					k == 0
						? 20
						: k == 1
							? 22
							: k == 2 ? 113 : k == 3 ? 111 : 84;
				theChars[j] = (char) (theChars[j] ^ encryptionByte);
			}
			theStrings[whichString] = new String(theChars).intern();
			// The switch sets the input for the next entry: entry 0 comes from the initial aString
			// and entry n from case n-1. No case 35 is needed, because the loop ends after entry
			// 35 is stored.
			switch (whichString) {
				case 0 :
					aString = "";
					break;
				case 1 :
					aString = "";
					break;
				case 2 :
					aString = "";
					break;
				case 3 :
					aString = "";
					break;
				case 4 :
					aString = "";
					break;
				case 5 :
					aString = "";
					break;
				case 6 :
					aString = "";
					break;
				case 7 :
					aString = "";
					break;
				case 8 :
					aString = "";
					break;
				case 9 :
					aString = "";
					break;
				case 10 :
					aString = "";
					break;
				case 11 :
					aString = "";
					break;
				case 12 :
					aString = "";
					break;
				case 13 :
					aString = "";
					break;
				case 14 :
					aString = "";
					break;
				case 15 :
					aString = "";
					break;
				case 16 :
					aString = "";
					break;
				case 17 :
					aString = "";
					break;
				case 18 :
					aString = "";
					break;
				case 19 :
					aString = "";
					break;
				case 20 :
					aString = "";
					break;
				case 21 :
					aString = "";
					break;
				case 22 :
					aString = "";
					break;
				case 23 :
					aString = "";
					break;
				case 24 :
					aString = "";
					break;
				case 25 :
					aString = "";
					break;
				case 26 :
					aString = "";
					break;
				case 27 :
					aString = "";
					break;
				case 28 :
					aString = "";
					break;
				case 29 :
					aString = "";
					break;
				case 30 :
					aString = "";
					break;
				case 31 :
					aString = "";
					break;
				case 32 :
					aString = "";
					break;
				case 33 :
					aString = "";
					break;
				case 34 :
					aString = "";
					break;
			}
		}
		stringTable = theStrings;
	}

 }
