/*
 * Exports row counts and contents of several tables from each project's database into per-project
 * files, and gathers the counts in a summary table. accepts builds the in-memory summary, walks
 * the folders under the statics project path and hands each folder to processFolder. processFolder
 * finds that folder's data source and calls exportEntries, which queries five tables, records each
 * row count in one summary row and exports each table that has rows. The summary table and its
 * column indexes are shared instance state, set by accepts before any export.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;

public class ExportJob extends AnalysisTask {

	public String baseDir = "";
	/**
	 * The static string table is filled at class load, before any instance exists, so these
	 * initializers read loaded entries even though the table is declared further down.
	 */
	protected String pagePrefix = strings[3];
	protected String tablePrefix = strings[4];
	protected String indexPrefix = strings[2];
	protected String fileSuffix = strings[1];
	/**
	 * Holds one row per exported folder; null until accepts runs, and exportEntries then records
	 * no counts.
	 */
	protected Table_Abstract store;
	protected int textColumn;
	protected int sizeColumn;
	protected int offsetColumn;
	protected int flagColumn;
	protected int lengthColumn;
	protected int totalColumn;
	
	public ExportJob() {
		name = strings[0];
		maxLength = 1024;
		if (guardCounter != 0) {
			AppContext.debugMode = !AppContext.debugMode;
		}
	}
	
	@Override
	protected void afterRead() {
		
	}
	
	public void exportEntries(String exportFolder, String entryName, DataSource2 contents, ItemContext progressListener) {
		
		try {
			Table_Abstract indexTable = contents.query(strings[24], strings[13], Pecos.MaxQueryRowCount);
			Table_Abstract contentTable = contents.query(strings[16], strings[25], Pecos.MaxQueryRowCount);
			// A negative row number means there is no summary row, and each store write below is
			// guarded by a check for a value of zero or more.
			int exportRowNumber = -9999;
			if (this.store == null) {
			} else {
				exportRowNumber = this.store.row_increment();  
				store.setValue(exportRowNumber, textColumn, entryName);
			}
			
			// Output paths join folder, entry name and suffix with no separator, so the export
			// folder must already end with one.
			String resultFolder = exportFolder + "";
			
			if (progressListener != null) {
				progressListener.setStatus(strings[23]);
			}	
			
			// Both tables are validated and then stored under the same name before the per-table
			// exports begin.
			CodeValidator.validate(contentTable);
			contents.storeTable(contentTable, strings[20]);
			
			CodeValidator.validate(indexTable);
			contents.storeTable(indexTable, strings[20]);
			
			// Each of the five blocks queries one table, writes its row count into its own summary
			// column and exports only when rows exist; an empty table records 0 and writes no
			// file.
			String tableName = pagePrefix + strings[17] + fileSuffix;
			Table_Abstract innerTable = contents.query(strings[24], tableName, Pecos.MaxQueryRowCount);
			
			int count;
			if (exportRowNumber >= 0) {
				store.setValue(exportRowNumber, sizeColumn, innerTable.row_count());
			}
			count = innerTable.row_count();
			if (count > 0) {
				innerTable.exportColumn(resultFolder + entryName + strings[19]);
			}
			
			tableName = tablePrefix + strings[21];
			innerTable = contents.query(strings[24], tableName, Pecos.MaxQueryRowCount);
			
			if (exportRowNumber >= 0) {
				store.setValue(exportRowNumber, offsetColumn, innerTable.row_count());
			}
			count = innerTable.row_count();
			if (count > 0) {
				innerTable.exportColumn(resultFolder + entryName + strings[12]);
			}
			
			tableName = indexPrefix + strings[26];
			innerTable = contents.query(strings[24], tableName, Pecos.MaxQueryRowCount);
			
			if (exportRowNumber >= 0) {
				store.setValue(exportRowNumber, flagColumn, innerTable.row_count());
			}
			count = innerTable.row_count();
			if (count > 0) {
				innerTable.exportColumn(resultFolder + entryName + strings[22]);
			}
			
			tableName = pagePrefix + strings[14] + fileSuffix;
			innerTable = contents.query(strings[16], tableName, Pecos.MaxQueryRowCount);
			
			if (exportRowNumber >= 0) {
				store.setValue(exportRowNumber, lengthColumn, innerTable.row_count());
			}
			count = innerTable.row_count();
			if (count > 0) {
				innerTable.exportColumn(resultFolder + entryName + strings[18]);
			}
			
			tableName = tablePrefix + strings[27];
			innerTable = contents.query(strings[16], tableName, Pecos.MaxQueryRowCount);
			
			if (exportRowNumber >= 0) {
				store.setValue(exportRowNumber, totalColumn, innerTable.row_count());
			}
			count = innerTable.row_count();
			if (count > 0) {
				innerTable.exportColumn(resultFolder + entryName + strings[15]);
			}
		} catch (Exception e) {
			// Any failure stops the remaining exports, so the summary row can be left only partly
			// filled.
			ExceptionMonitor.add(e);
		}
	}
	
	protected void processFolder(ItemContext progressListener, String folderName) {
		try {
			boolean reserved = false;
			// The folder that matches this name, ignoring case, is skipped.
			if (folderName.equalsIgnoreCase(strings[35])) {
				reserved = true;
			}
			if (!reserved) {
				// The listener is used here with no null check, unlike in exportEntries.
				progressListener.setMessage(strings[34] + folderName);
				progressListener.setStatus(strings[33]);
				
				System.out.println(strings[34] + folderName);
				
				String appDir = AppContext2.getInstance().getProjectName();
				// Other projects get their database path from their own settings file; the current
				// project instead reuses its open column manager.
				if (!appDir.equalsIgnoreCase(folderName)) {
					appDir = SharedApplicationData.staticsProjectPath();
					String subFolder = appDir + "" + folderName;
					String settingsFile = subFolder + "" + strings[30];
					
					ParameterTree settings = new ParameterTree();
					settings.read(settingsFile);
					String databaseName = settings.string_get(strings[29], strings[32]);
					String databaseFolder = subFolder + "" + strings[31];
					String databasePath = databaseFolder + "" + databaseName + "" + strings[28];
					
					DataSource2 contents = RuntimeConfig.open(false, databasePath);
					exportEntries(baseDir, folderName, contents, progressListener);
				} else {
					DataSource2 contents = AppContext2.getInstance().getColumnManager();
					exportEntries(baseDir, folderName, contents, progressListener);
				}
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public boolean accepts(ItemContext progressListener) {
		try {
			// A new summary table on each call, so counts from an earlier run are not carried
			// over.
			store = new Table_Memory();
			int idx = store.addColumn(strings[8], DataType.Text);
			this.textColumn = idx;
			
			idx = store.addColumn(strings[9], DataType.Int);
			this.sizeColumn = idx;
			
			idx = store.addColumn(strings[10], DataType.Int);
			this.offsetColumn = idx;
			
			idx = store.addColumn(strings[7], DataType.Int);
			this.flagColumn = idx;
			
			idx = store.addColumn(strings[11], DataType.Int);
			this.lengthColumn = idx;
			
			idx = store.addColumn(strings[6], DataType.Int);
			this.totalColumn = idx;
			
			String appDir = SharedApplicationData.staticsProjectPath();
			
			File rootFolder = new File(appDir);
			// listFiles returns null when the path is not a readable directory, and the loop then
			// throws into the catch below.
			File[] subFolders = rootFolder.listFiles();
			for (int loop = 0; loop < subFolders.length; loop++) {
				boolean folder = subFolders[loop].isDirectory();
				if (folder) {
					String folderName = subFolders[loop].getName();
					
					this.processFolder(progressListener, folderName);
				}
				// stop walking the folders once the job was cancelled
				if (cancelled) {
					// Pushing the index past the array length ends the loop; the summary collected
					// so far is still exported.
					loop = 10000000;
				}
			}
			
			String path = this.baseDir + strings[5];
			store.exportColumn(path);
			
			return true;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			// On failure the exception message becomes the description and false is returned.
			this.description = e.getMessage();
			this.enabled = true;
		}
		if (AppContext.debugMode) {
			guardCounter++;
		}
			
		return false;
	}
	/**
	 * Static, so its count is shared by all instances.
	 */
	public static int guardCounter = 0;
	private static final String[] strings = new String[36];

	// string table, XOR-decoded at class load
	static {
		for (int index = 0; index < strings.length; index++) {
			strings[index] = decode("");
		}
	}

	/**
	 * Each character is XORed with a key chosen by its position modulo 5; for example, position 7
	 * gives 2 and so key 61. The result is interned.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			int key;
			switch (pos % 5) {
				case 0:
					key = 118;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 61;
					break;
				case 3:
					key = 99;
					break;
				default:
					key = 32;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
		}
		return new String(chars).intern();
	}
}
