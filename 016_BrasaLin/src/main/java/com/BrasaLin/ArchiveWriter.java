package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;

import java.io.File;

public class ArchiveWriter extends BaseTask
{
	// ================ variables ================

	public String basePath = "";

	protected String headerPrefix = stringTable[9];
	protected String footerPrefix = stringTable[11];
	protected String indexPrefix = stringTable[10];
	protected String fileSuffix = stringTable[8];

	protected Table_Abstract writer;
	protected int textColumn;
	protected int countColumn;
	protected int offsetColumn;
	protected int widthColumn;
	protected int heightColumn;
	protected int flagsColumn;

	// ================ constructors ================

	public ArchiveWriter()
	{
		taskName = stringTable[7];
		capacity = 1024;

		if (failureCount != 0)
			AppContext.stateFlag = !AppContext.stateFlag;
	}

	// ================ methods ================

	@Override
	protected void prepare()
	{
	}

	public void writeRecord(String location, String theme, DatabaseAccess database, ProgressListener listener)
	{
		try
		{
			// ======== open the tables ========

			Table_Abstract headerTable = database.openTable(stringTable[14], stringTable[17], com.OpenMode.DEFAULT);
			Table_Abstract footerTable = database.openTable(stringTable[27], stringTable[22], com.OpenMode.DEFAULT);

			// ======== add a row for this folder ========

			int index = -9999;

			if (writer != null)
			{
				index = writer.addRow();
				writer.setText(index, textColumn, theme);
			}

			String path = location + "";

			if (listener != null)
				listener.setStatus(stringTable[20]);

			// ======== store the tables ========

			Config4.apply(footerTable);
			database.store(footerTable, stringTable[26]);

			Config4.apply(headerTable);
			database.store(headerTable, stringTable[26]);

			// ======== record the row counts ========

			String name1 = headerPrefix + stringTable[24] + fileSuffix;

			Table_Abstract indexTable = database.openTable(stringTable[14], name1, com.OpenMode.DEFAULT);

			int count = -9999;

			if (writer != null)
			{
				if (index >= 0)
					writer.setInt(index, countColumn, indexTable.getRowCount());

				count = indexTable.getRowCount();
			}
			else
				count = indexTable.getRowCount();

			if (count > 0)
				indexTable.writeFile(path + theme + stringTable[23]);

			String name = footerPrefix + stringTable[25];
			footerTable = database.openTable(stringTable[14], name, com.OpenMode.DEFAULT);

			if (writer != null)
			{
				if (index >= 0)
					writer.setInt(index, offsetColumn, footerTable.getRowCount());

				count = footerTable.getRowCount();
			}
			else
				count = footerTable.getRowCount();

			if (count > 0)
				footerTable.writeFile(path + theme + stringTable[19]);

			String name2 = indexPrefix + stringTable[16];
			indexTable = database.openTable(stringTable[14], name2, com.OpenMode.DEFAULT);

			if (writer != null)
			{
				if (index >= 0)
					writer.setInt(index, widthColumn, indexTable.getRowCount());

				count = indexTable.getRowCount();
			}
			else
				count = indexTable.getRowCount();

			if (count > 0)
				indexTable.writeFile(path + theme + stringTable[21]);

			String name3 = headerPrefix + stringTable[13] + fileSuffix;
			indexTable = database.openTable(stringTable[27], name3, com.OpenMode.DEFAULT);

			if (writer != null)
			{
				if (index >= 0)
					writer.setInt(index, heightColumn, indexTable.getRowCount());

				count = indexTable.getRowCount();
			}
			else
				count = indexTable.getRowCount();

			if (count > 0)
				indexTable.writeFile(path + theme + stringTable[12]);

			String name4 = footerPrefix + stringTable[18];
			footerTable = database.openTable(stringTable[27], name4, com.OpenMode.DEFAULT);

			if (writer != null)
			{
				if (index >= 0)
					writer.setInt(index, flagsColumn, footerTable.getRowCount());

				count = footerTable.getRowCount();
			}
			else
				count = footerTable.getRowCount();

			if (count <= 0)
				return;

			footerTable.writeFile(path + theme + stringTable[15]);
		}
		catch (Exception ex)
		{
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}
	}

	protected void processFile(ProgressListener listener, String localFolder)
	{
		try
		{
			// ======== notify ========

			if (localFolder.equalsIgnoreCase(stringTable[31]))
				return;

			listener.addMessage(stringTable[33] + localFolder);
			listener.setStatus(stringTable[32]);

			System.out.println(stringTable[33] + localFolder);

			// ======== get the database ========

			String subFolder = AppContext.getInstance().getFolderName();

			DatabaseAccess database;

			if (subFolder.equalsIgnoreCase(localFolder))
				database = AppContext.getInstance().getDatabase();
			else
			{
				String path2 = com.General.getRootPath() + "" + localFolder;
				String name1 = path2 + "" + stringTable[30];

				// ======== read the folder's settings ========

				com.PreferenceStore subConfig = new com.PreferenceStore();

				subConfig.load(name1);

				java.lang.String driver = subConfig.getValue(stringTable[29], stringTable[28]);
				String path = path2 + "" + stringTable[35];
				String name = path + "" + driver;
				String conn = name + "" + stringTable[34];

				database = CppFile.open(false, conn);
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
	public boolean execute(ProgressListener listener)
	{
		try
		{
			// ======== add the columns ========

			writer = new com.DataTableModel();

			textColumn = writer.addColumn(stringTable[0], com.SoldeBex.Data.DataType.Text);
			countColumn = writer.addColumn(stringTable[5], com.SoldeBex.Data.DataType.Int);
			offsetColumn = writer.addColumn(stringTable[6], com.SoldeBex.Data.DataType.Int);
			widthColumn = writer.addColumn(stringTable[4], com.SoldeBex.Data.DataType.Int);
			heightColumn = writer.addColumn(stringTable[2], com.SoldeBex.Data.DataType.Int);
			flagsColumn = writer.addColumn(stringTable[1], com.SoldeBex.Data.DataType.Int);

			// ======== process folders ========

			String path = com.General.getRootPath();

			File directory = new File(path);

			File[] dirArray = directory.listFiles();

			for (int n = 0; n < dirArray.length; n++)
			{
				if (dirArray[n].isDirectory())
					processFile(listener, dirArray[n].getName());

				if (cancelled)
					break;
			}

			// ======== write the table ========

			String name = basePath + "" + stringTable[3];

			writer.writeFile(name);
		}
		catch (Exception ex)
		{
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
			errorMessage = ex.getMessage();
			failed = true;

			if (AppContext.stateFlag)
				failureCount++;
			return false;
		}

		return true;
	}
    public static int failureCount;
	private static final String[] stringTable;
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
