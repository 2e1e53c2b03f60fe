/*
 * Builds a summary table with one row per project folder and exports query results for each
 * folder. accepts creates the in-memory table and its six columns, walks each subdirectory of the
 * project path and hands it to processFile. processFile picks a data source for that folder and
 * calls writeRecord. writeRecord appends the folder's row, stores two queried tables, then writes
 * five query row counts into the row's int columns and exports each nonempty result. The column
 * indexes set in accepts are shared state that writeRecord relies on, so accepts must run first
 * for any counts to be recorded.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;

import java.io.File;

public class ArchiveWriter extends AnalysisTask
{
	// ================ variables ================

	public String basePath = "";

	/**
	 * Name parts joined with fixed table strings to form the query names in writeRecord.
	 */
	protected String headerPrefix = stringTable[9];
	protected String footerPrefix = stringTable[11];
	protected String indexPrefix = stringTable[10];
	protected String fileSuffix = stringTable[8];

	/**
	 * Summary table; null until accepts runs, and while it is null writeRecord still exports but
	 * records nothing.
	 */
	protected Table_Abstract writer;
	/**
	 * Column indexes returned by column_append in accepts; each int column holds one query's row
	 * count.
	 */
	protected int textColumn;
	protected int countColumn;
	protected int offsetColumn;
	protected int widthColumn;
	protected int heightColumn;
	protected int flagsColumn;

	// ================ constructors ================

	public ArchiveWriter()
	{
		// name and maxLength are inherited settings; a nonzero failureCount from earlier runs
		// flips AppContext.stateFlag on each construction.
		name = stringTable[7];
		maxLength = 1024;

		if (failureCount != 0)
			AppContext.stateFlag = !AppContext.stateFlag;
	}

	// ================ methods ================

	@Override
	protected void afterRead()
	{
	}

	/**
	 * Any exception goes to ExceptionMonitor and is swallowed, so a failure partway leaves the
	 * folder's row with only the counts set so far, and the caller carries on with the next
	 * folder.
	 */
	public void writeRecord(String location, String theme, DataSource2 database, ItemContext listener)
	{
		try
		{
			// ======== open the tables ========

			Table_Abstract headerTable = database.query(stringTable[14], stringTable[17], Pecos.MaxQueryRowCount);
			Table_Abstract footerTable = database.query(stringTable[27], stringTable[22], Pecos.MaxQueryRowCount);

			// ======== add a row for this folder ========

			int index = -9999;

			if (writer != null)
			{
				index = writer.row_increment();
				writer.putString(index, textColumn, theme);
			}

			// String concatenation turns a null location into the text null rather than failing.
			String path = location + "";

			if (listener != null)
				listener.setStatus(stringTable[20]);

			// ======== store the tables ========

			CodeValidator.validate(footerTable);
			database.storeTable(footerTable, stringTable[26]);

			CodeValidator.validate(headerTable);
			database.storeTable(headerTable, stringTable[26]);

			// ======== record the row counts ========

			String name1 = headerPrefix + stringTable[24] + fileSuffix;

			Table_Abstract indexTable = database.query(stringTable[14], name1, Pecos.MaxQueryRowCount);

			// A query with 0 rows still gets its 0 written into the row, but the count check below
			// skips its exportColumn.
			int count = -9999;

			if (writer != null)
			{
				if (index >= 0)
					writer.putInt(index, countColumn, indexTable.row_count());

				count = indexTable.row_count();
			}
			else
				count = indexTable.row_count();

			if (count > 0)
				indexTable.exportColumn(path + theme + stringTable[23]);

			String name = footerPrefix + stringTable[25];
			footerTable = database.query(stringTable[14], name, Pecos.MaxQueryRowCount);

			if (writer != null)
			{
				if (index >= 0)
					writer.putInt(index, offsetColumn, footerTable.row_count());

				count = footerTable.row_count();
			}
			else
				count = footerTable.row_count();

			if (count > 0)
				footerTable.exportColumn(path + theme + stringTable[19]);

			String name2 = indexPrefix + stringTable[16];
			indexTable = database.query(stringTable[14], name2, Pecos.MaxQueryRowCount);

			if (writer != null)
			{
				if (index >= 0)
					writer.putInt(index, widthColumn, indexTable.row_count());

				count = indexTable.row_count();
			}
			else
				count = indexTable.row_count();

			if (count > 0)
				indexTable.exportColumn(path + theme + stringTable[21]);

			String name3 = headerPrefix + stringTable[13] + fileSuffix;
			indexTable = database.query(stringTable[27], name3, Pecos.MaxQueryRowCount);

			if (writer != null)
			{
				if (index >= 0)
					writer.putInt(index, heightColumn, indexTable.row_count());

				count = indexTable.row_count();
			}
			else
				count = indexTable.row_count();

			if (count > 0)
				indexTable.exportColumn(path + theme + stringTable[12]);

			String name4 = footerPrefix + stringTable[18];
			footerTable = database.query(stringTable[27], name4, Pecos.MaxQueryRowCount);

			if (writer != null)
			{
				if (index >= 0)
					writer.putInt(index, flagsColumn, footerTable.row_count());

				count = footerTable.row_count();
			}
			else
				count = footerTable.row_count();

			// Returns early instead of nesting, with the same effect as the earlier count checks.
			if (count <= 0)
				return;

			footerTable.exportColumn(path + theme + stringTable[15]);
		}
		catch (Exception ex)
		{
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Requires a non-null listener; a null one throws at setMessage, the catch below records it,
	 * and the folder is skipped.
	 */
	protected void processFile(ItemContext listener, String localFolder)
	{
		try
		{
			// ======== notify ========

			if (localFolder.equalsIgnoreCase(stringTable[31]))
				return;

			listener.setMessage(stringTable[33] + localFolder);
			listener.setStatus(stringTable[32]);

			System.out.println(stringTable[33] + localFolder);

			// ======== get the database ========

			String subFolder = AppContext2.getInstance().getProjectName();

			DataSource2 database;

			// A folder whose name matches the current project, ignoring case, reuses the open
			// column manager instead of opening a new connection.
			if (subFolder.equalsIgnoreCase(localFolder))
				database = AppContext2.getInstance().getColumnManager();
			else
			{
				String path2 = SharedApplicationData.staticsProjectPath() + "" + localFolder;
				String name1 = path2 + "" + stringTable[30];

				// ======== read the folder's settings ========

				ParameterTree subConfig = new ParameterTree();

				subConfig.read(name1);

				// The driver setting read from the folder's settings file becomes part of the
				// connection string passed to RuntimeConfig.open.
				java.lang.String driver = subConfig.string_get(stringTable[29], stringTable[28]);
				String path = path2 + "" + stringTable[35];
				String name = path + "" + driver;
				String conn = name + "" + stringTable[34];

				database = RuntimeConfig.open(false, conn);
			}

			// ======== write the archive ========

			writeRecord(basePath, localFolder, database, listener);
		}
		catch (Exception ex)
		{
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}
	}

	@Override
	public boolean accepts(ItemContext listener)
	{
		try
		{
			// ======== add the columns ========

			writer = new Table_Memory();

			textColumn = writer.column_append(stringTable[0], com.SoldeBex.Data.DataType.Text);
			countColumn = writer.column_append(stringTable[5], com.SoldeBex.Data.DataType.Int);
			offsetColumn = writer.column_append(stringTable[6], com.SoldeBex.Data.DataType.Int);
			widthColumn = writer.column_append(stringTable[4], com.SoldeBex.Data.DataType.Int);
			heightColumn = writer.column_append(stringTable[2], com.SoldeBex.Data.DataType.Int);
			flagsColumn = writer.column_append(stringTable[1], com.SoldeBex.Data.DataType.Int);

			// ======== process folders ========

			String path = SharedApplicationData.staticsProjectPath();

			File directory = new File(path);

			// listFiles returns null when the path is not a readable directory; the loop then
			// throws and accepts returns false.
			File[] dirArray = directory.listFiles();

			for (int n = 0; n < dirArray.length; n++)
			{
				if (dirArray[n].isDirectory())
					processFile(listener, dirArray[n].getName());

				// modified is checked after each entry, so setting it stops the walk, but the rows
				// gathered so far are still exported.
				if (modified)
					break;
			}

			// ======== write the table ========

			String name = basePath + "" + stringTable[3];

			// The summary is exported only after all folders, so an exception before this point
			// leaves no summary file.
			writer.exportColumn(name);
		}
		catch (Exception ex)
		{
			// On failure the message becomes description, enabled is set, and failureCount grows
			// only while stateFlag is true.
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
			description = ex.getMessage();
			enabled = true;

			if (AppContext.stateFlag)
				failureCount++;
			return false;
		}

		return true;
	}
    /**
     * Static, so it counts across all instances and is read by every constructor call.
     */
    public static int failureCount;
	private static final String[] stringTable;
	/**
	 * Fills the 36 strings used for column, query, file and status text above, XOR-ing each
	 * character with a key that cycles every five positions.
	 */
	static
	{
		String[] strings = new String[36];

		int tableIndex = 0;
		String encoded = "";

		while (true)
		{
			char[] chars = encoded.toCharArray();

			int len = chars.length;

			for (int charIndex = 0; len > charIndex; charIndex++)
			{
				char c = chars[charIndex];

				int xorKey;

				switch (charIndex % 5)
				{
					case 0: xorKey = 32; break;
					case 1: xorKey = 18; break;
					case 2: xorKey = 102; break;
					case 3: xorKey = 58; break;
					default: xorKey = 39; break;
				}

				chars[charIndex] = (char)(c ^ xorKey);
			}

			strings[tableIndex] = new String(chars).intern();

			if (++tableIndex == strings.length)
				break;

			encoded = "";
		}

		stringTable = strings;
	}
}
