package com.BrasaLin;

import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;

public class ExportJob extends BaseJob {

	public String baseDir = "";
	protected String pagePrefix = strings[3];
	protected String tablePrefix = strings[4];
	protected String indexPrefix = strings[2];
	protected String fileSuffix = strings[1];
	protected Table_Abstract store;
	protected int textColumn;
	protected int sizeColumn;
	protected int offsetColumn;
	protected int flagColumn;
	protected int lengthColumn;
	protected int totalColumn;
	
	public ExportJob() {
		name = strings[0];
		bufferSize = 1024;
		if (guardCounter != 0) {
			AppContext.debugMode = !AppContext.debugMode;
		}
	}
	
	@Override
	protected void onReset() {
		
	}
	
	public void exportEntries(String exportFolder, String entryName, DataStore contents, ProgressListener2 progressListener) {
		
		try {
			Table_Abstract indexTable = contents.queryRows(strings[24], strings[13], com.ColumnNames.ALL);
			Table_Abstract contentTable = contents.queryRows(strings[16], strings[25], com.ColumnNames.ALL);
			int exportRowNumber = -9999;
			if (this.store == null) {
			} else {
				exportRowNumber = this.store.getRowCount();  
				store.setValue(exportRowNumber, textColumn, entryName);
			}
			
			String resultFolder = exportFolder + "";
			
			if (progressListener != null) {
				progressListener.setStatus(strings[23]);
			}	
			
			MeshUtils.clear(contentTable);
			contents.setTableName(contentTable, strings[20]);
			
			MeshUtils.clear(indexTable);
			contents.setTableName(indexTable, strings[20]);
			
			String tableName = pagePrefix + strings[17] + fileSuffix;
			Table_Abstract innerTable = contents.queryRows(strings[24], tableName, com.ColumnNames.ALL);
			
			int count;
			if (exportRowNumber >= 0) {
				store.setValue(exportRowNumber, sizeColumn, innerTable.countRows());
			}
			count = innerTable.countRows();
			if (count > 0) {
				innerTable.save(resultFolder + entryName + strings[19]);
			}
			
			tableName = tablePrefix + strings[21];
			innerTable = contents.queryRows(strings[24], tableName, com.ColumnNames.ALL);
			
			if (exportRowNumber >= 0) {
				store.setValue(exportRowNumber, offsetColumn, innerTable.countRows());
			}
			count = innerTable.countRows();
			if (count > 0) {
				innerTable.save(resultFolder + entryName + strings[12]);
			}
			
			tableName = indexPrefix + strings[26];
			innerTable = contents.queryRows(strings[24], tableName, com.ColumnNames.ALL);
			
			if (exportRowNumber >= 0) {
				store.setValue(exportRowNumber, flagColumn, innerTable.countRows());
			}
			count = innerTable.countRows();
			if (count > 0) {
				innerTable.save(resultFolder + entryName + strings[22]);
			}
			
			tableName = pagePrefix + strings[14] + fileSuffix;
			innerTable = contents.queryRows(strings[16], tableName, com.ColumnNames.ALL);
			
			if (exportRowNumber >= 0) {
				store.setValue(exportRowNumber, lengthColumn, innerTable.countRows());
			}
			count = innerTable.countRows();
			if (count > 0) {
				innerTable.save(resultFolder + entryName + strings[18]);
			}
			
			tableName = tablePrefix + strings[27];
			innerTable = contents.queryRows(strings[16], tableName, com.ColumnNames.ALL);
			
			if (exportRowNumber >= 0) {
				store.setValue(exportRowNumber, totalColumn, innerTable.countRows());
			}
			count = innerTable.countRows();
			if (count > 0) {
				innerTable.save(resultFolder + entryName + strings[15]);
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	protected void processFolder(ProgressListener2 progressListener, String folderName) {
		try {
			boolean reserved = false;
			if (folderName.equalsIgnoreCase(strings[35])) {
				reserved = true;
			}
			if (!reserved) {
				progressListener.setTitle(strings[34] + folderName);
				progressListener.setStatus(strings[33]);
				
				System.out.println(strings[34] + folderName);
				
				String appDir = AppContext.current().getDefaultDir();
				if (!appDir.equalsIgnoreCase(folderName)) {
					appDir = com.AppContext2.getAppDir();
					String subFolder = appDir + "" + folderName;
					String settingsFile = subFolder + "" + strings[30];
					
					com.Settings settings = new com.Settings();
					settings.load(settingsFile);
					String databaseName = settings.getString(strings[29], strings[32]);
					String databaseFolder = subFolder + "" + strings[31];
					String databasePath = databaseFolder + "" + databaseName + "" + strings[28];
					
					DataStore contents = Config2.create(false, databasePath);
					exportEntries(baseDir, folderName, contents, progressListener);
				} else {
					DataStore contents = AppContext.current().getDatabase();
					exportEntries(baseDir, folderName, contents, progressListener);
				}
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public boolean execute(ProgressListener2 progressListener) {
		try {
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
			
			String appDir = com.AppContext2.getAppDir();
			
			File rootFolder = new File(appDir);
			File[] subFolders = rootFolder.listFiles();
			for (int loop = 0; loop < subFolders.length; loop++) {
				boolean folder = subFolders[loop].isDirectory();
				if (folder) {
					String folderName = subFolders[loop].getName();
					
					this.processFolder(progressListener, folderName);
				}
				// stop walking the folders once the job was cancelled
				if (cancelled) {
					loop = 10000000;
				}
			}
			
			String path = this.baseDir + strings[5];
			store.save(path);
			
			return true;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			this.errorMessage = e.getMessage();
			this.failed = true;
		}
		if (AppContext.debugMode) {
			guardCounter++;
		}
			
		return false;
	}
	public static int guardCounter = 0;
	private static final String[] strings = new String[36];

	// string table, XOR-decoded at class load
	static {
		for (int index = 0; index < strings.length; index++) {
			strings[index] = decode("");
		}
	}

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
