/*
 * Walks the subfolders of the project path, opens a data source for each one, exports several
 * query results per folder and tallies their row counts into a summary table. execute builds the
 * in-memory summary table and its column indexes, then calls processFolder for each directory.
 * processFolder opens the data source and hands it to exportSection, which appends one summary row
 * and writes up to five exported columns. The summary table and index fields are shared state that
 * execute sets before any folder is processed. Every text key and name comes from the static
 * lookupStrings array, which is filled when the class loads.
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

public class FolderExportTask extends ProgressTask
{
	public String outputPrefix = "";

	/**
	 * These instance initializers can read lookupStrings because the class's static initialization
	 * finishes before any instance is built.
	 */
	protected String firstTablePrefix = lookupStrings[25];
	protected String secondTablePrefix = lookupStrings[23];
	protected String thirdTablePrefix = lookupStrings[27];
	protected String commonSuffix = lookupStrings[24];

	/**
	 * Set only by execute; the column fields hold indexes returned by column_append, so they are
	 * meaningless until execute runs.
	 */
	protected Table_Abstract resultTable;
	protected int nameColumn;//column for folder name
	protected int firstCountColumn;
	protected int secondCountColumn;
	protected int thirdCountColumn;
	protected int fourthCountColumn;
	protected int fifthCountColumn;


	public void exportSection(String resultPrefix, String sectionName, DataSource2 input_DS, IProgressMonitor p_mon)
	{
		// Any exception is logged and the remaining steps are skipped, so the summary row may keep
		// only some of its counts.
		try
		{
			final Table_Abstract primaryTable = input_DS.query(
				lookupStrings[6],
				lookupStrings[7],
				Pecos.MaxQueryRowCount);


			final Table_Abstract secondaryTable = input_DS.query(
				lookupStrings[3],
				lookupStrings[2],
				Pecos.MaxQueryRowCount);

			// -9999 marks that there is no summary table; the later resultRow >= 0 checks then
			// skip every count write.
			final int resultRow = (null == resultTable) ? -9999 : resultTable.row_increment();
			if(null != resultTable)
			{
				resultTable.putString(
					resultRow,
					nameColumn,
					sectionName);
			}

			if(null != p_mon)
			{
				p_mon.setMessage_Level2(lookupStrings[5]);
			}

			// The secondary table is validated and stored before the primary one, and both are
			// stored under the same name, lookupStrings[8].
			CodeValidator.validate(secondaryTable);
			input_DS.storeTable(secondaryTable, lookupStrings[8]);

			CodeValidator.validate(primaryTable);
			input_DS.storeTable(primaryTable, lookupStrings[8]);

			final String fourthTableName = firstTablePrefix + lookupStrings[13] + commonSuffix;
			final Table_Abstract fourthTable = input_DS.query(lookupStrings[6], fourthTableName, Pecos.MaxQueryRowCount);
			int checkForResults = resultRow;
			if(resultRow >= 0)
				resultTable.putInt(resultRow, firstCountColumn, fourthTable.row_count());

			// A query that returns rows is exported to a file named prefix + section + suffix;
			// with 0 rows the summary still gets 0 but no file is written.
			checkForResults = fourthTable.row_count();
			if(checkForResults > 0)
			{
				fourthTable.exportColumn(resultPrefix + sectionName + lookupStrings[0]);
			}


			final String fifthTableName = secondTablePrefix + lookupStrings[11];
			final Table_Abstract fifthTable = input_DS.query(lookupStrings[6], fifthTableName, Pecos.MaxQueryRowCount);
			if(resultRow >= 0)
				resultTable.putInt(resultRow, secondCountColumn, fifthTable.row_count());

			checkForResults = fifthTable.row_count();
			if(checkForResults > 0)
			{
				fifthTable.exportColumn(resultPrefix + sectionName + lookupStrings[9]);
			}


			final String sixthTableName = thirdTablePrefix + lookupStrings[1];
			final Table_Abstract sixthTable = input_DS.query(lookupStrings[6], sixthTableName, Pecos.MaxQueryRowCount);
			if(resultRow >= 0)
				resultTable.putInt(resultRow, thirdCountColumn, sixthTable.row_count());

			checkForResults = sixthTable.row_count();
			if(checkForResults > 0)
			{
				sixthTable.exportColumn(resultPrefix + sectionName + lookupStrings[14]);
			}


			final String seventhTableName = firstTablePrefix + lookupStrings[10] + commonSuffix;
			// These last two queries pass lookupStrings[3] as their first argument, as
			// secondaryTable does, while the first three pass lookupStrings[6].
			final Table_Abstract seventhTable = input_DS.query(lookupStrings[3], seventhTableName, Pecos.MaxQueryRowCount);
			if(resultRow >= 0)
				resultTable.putInt(resultRow, fourthCountColumn, seventhTable.row_count());

			checkForResults = seventhTable.row_count();
			if(checkForResults > 0)
			{
				seventhTable.exportColumn(resultPrefix + sectionName + lookupStrings[15] );
			}


			final String eighthTableName = secondTablePrefix + lookupStrings[12];
			final Table_Abstract eighthTable = input_DS.query(lookupStrings[3], eighthTableName, Pecos.MaxQueryRowCount);
			if(resultRow >= 0)
				resultTable.putInt(resultRow, fifthCountColumn, eighthTable.row_count());

			checkForResults = eighthTable.row_count();
			if(checkForResults > 0)
			{
				eighthTable.exportColumn(resultPrefix + sectionName + lookupStrings[4] );
			}

		} catch(Exception ee)
		{ com.SoldeBex.Shared.ExceptionMonitor.add(ee); }
	}

	protected void processFolder(IProgressMonitor p_mon, String sectionName)
	{

		try
		{
			// A folder whose name matches this entry, ignoring case, is skipped entirely.
			if(sectionName.equalsIgnoreCase(lookupStrings[31]))
				return;

			// Unlike exportSection, this dereferences p_mon without a null check; a null monitor
			// throws here and is caught and logged below.
			p_mon.setMessage_Level1(lookupStrings[28] + sectionName);
			p_mon.setMessage_Level2(lookupStrings[29]);

			System.out.println (lookupStrings[28] + sectionName);

			final DataSource2 input_DS ;
			// The current section is already open; any other section is opened from its own folder.
			if(AppContext2.getInstance().getProjectName().equalsIgnoreCase(sectionName))
			{
				input_DS = AppContext2.getInstance().getColumnManager();
			}
			else
			{
				// The folder path is the project path with the section name appended directly.
				final String path = SharedApplicationData.staticsProjectPath() + sectionName;
				final ParameterTree menu_node = new ParameterTree();
				menu_node.read(path + lookupStrings[35]);
				final String databaseFileName = menu_node.string_get(lookupStrings[33], lookupStrings[30]);
				// The database file name read from the folder's parameter file is placed between
				// two fixed pieces to build the file path that is opened.
				final String dptFile = path + lookupStrings[34] + databaseFileName + lookupStrings[32];
				input_DS = RuntimeConfig.open(false, dptFile);
			}

			exportSection(outputPrefix, sectionName, input_DS, p_mon);
		}

		catch (Exception ee)
		{ com.SoldeBex.Shared.ExceptionMonitor.add(ee); }
	}

	// Now do actual export.
	@Override
	public boolean execute(final IProgressMonitor p_mon)
	{
		try
		{
			// Each run starts with a fresh summary table, so nothing carries over from earlier
			// executions.
			resultTable = new Table_Memory();
			nameColumn = resultTable.column_append(lookupStrings[18], DataType.Text);
			firstCountColumn = resultTable.column_append(lookupStrings[20], DataType.Int);
			secondCountColumn = resultTable.column_append(lookupStrings[16], DataType.Int);
			thirdCountColumn = resultTable.column_append(lookupStrings[19], DataType.Int);
			fourthCountColumn = resultTable.column_append(lookupStrings[21], DataType.Int);
			fifthCountColumn = resultTable.column_append(lookupStrings[22], DataType.Int);
			{
				final String projPath = SharedApplicationData.staticsProjectPath();

				final File pathName = new File(projPath);
				// listFiles returns null when the path is not a readable directory; the loop then
				// throws, and the catch below reports failure.
				File[] filesList = pathName.listFiles();

				for (int j = 0; j < filesList.length; j++)
				{
					// Plain files are skipped, but the cancellation check still runs after each
					// entry.
					if (filesList[j].isDirectory())
					{
						processFolder(p_mon, filesList[j].getName());
					}

					// stop when the task has been cancelled
					if(cancelled)
						break;
				}
				// The summary is written even when the loop stopped early because of cancellation.
				String fname = outputPrefix + "" + lookupStrings[17];
				resultTable.exportColumn(fname);
			}
			// Returns true even if some folders failed, because processFolder and exportSection
			// log and swallow their own exceptions.
			return true;

		}
		catch(Exception x)
		{
			ExceptionMonitor.add(x);
			errorMessage = x.getMessage();
			hasError = true;
			// When AppContext.skipCount is non-zero, each failure flips the shared skipMode flag.
			if(AppContext.skipCount != 0)
				skipMode = !skipMode;

			return false;
		}

	}
	/**
	 * This field is static, so every instance shares it; while it is set, each new task increments
	 * AppContext.skipCount.
	 */
	public static boolean skipMode;

	public FolderExportTask()
	{
		taskName = lookupStrings[26];
		bufferSize = 1024;
		if(skipMode)
			AppContext.skipCount++;
	}
	private static final String[] lookupStrings;
	static
	{
		// The loop fills all 36 slots. q starts at -1 and writes slot 0, and the break comes at q
		// == 34, right after slot 35 is written.
		final String[] s = new String[36];
		String ch = "";
		String[] nodeStack = s;

		int lastIndex = 0;

		// decode each entry with the repeating XOR key and store it
		for (int q = -1;true;)
		{
			char[] workChar = ch.toCharArray();

			int count = workChar.length;

			for(int i =0;count>i;i++)
			{
				int rand=0;
				// The XOR key repeats every five characters, so character 5 uses the same value as
				// character 0.
				switch(i%5)
				{
					case 0: rand = 20; break;
					case 1: rand = 54; break;
					case 2: rand = 124; break;
					case 3: rand = 120; break;
					default: rand = 91;
				}
				workChar[i] = (char)(workChar[i]^rand);
			}

			ch =  new String(workChar).intern();

			nodeStack[lastIndex++] = ch;
			if(q == 34)
				break;
			ch = "";
			q++;
		}
		lookupStrings = s;
	}

	/**
	 * No setup is needed here, because execute builds all of its state itself.
	 */
	@Override
	protected void initialize()
	{
	}
}
