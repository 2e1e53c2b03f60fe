package com.BrasaLin;

import java.io.File;

public class ExportTask extends AbstractTask {

  public String basePath = "";

  protected com.DataTable sheet;

  protected String labelPrefix = labels[19];

  protected String minPrefix = labels[17];

  protected String maxPrefix = labels[20];

  protected String labelSuffix = labels[16];

  protected int nameColumn, countColumn, minColumn, maxColumn, avgColumn, stdColumn;

  public static int flowFlag;

  {
    displayName = labels[18];
    maxLength = 1024;
  }

  @Override
  protected void onChanged() {
  }

  public void writeFileStats(String filePath, String fileName, com.BrasaLin.DatabaseAccess db,
      com.BrasaLin.ValueListener listener) {
    try {
      com.DataTable countRow = db.getRowByKey(labels[9], labels[8], com.ColumnKeys.B);
      com.DataTable meanRow = db.getRowByKey(labels[10], labels[4], com.ColumnKeys.B);
      int row = -9999;
      if (sheet != null) {
        row = sheet.addRow();
        sheet.setText(row, nameColumn, fileName);
      }

      if (listener != null)
        listener.showError(labels[2]);

      com.BrasaLin.Config.prepare(meanRow);
      db.setRowText(meanRow, labels[11]);
      com.BrasaLin.Config.prepare(countRow);
      db.setRowText(countRow, labels[11]);

      String rowName = labelPrefix + labels[0] + labelSuffix;
      com.DataTable rows = db.getRowByKey(labels[9], rowName, com.ColumnKeys.B);

      if (row >= 0)
        sheet.setInt(row, countColumn, rows.getCount());
      int count = rows.getCount();
      if (count > 0)
        rows.save(filePath + fileName + labels[1]);
      rowName = minPrefix + labels[15];
      rows = db.getRowByKey(labels[9], rowName, com.ColumnKeys.B);

      if (row >= 0)
        sheet.setInt(row, minColumn, rows.getCount());
      count = rows.getCount();
      if (count > 0)
        rows.save(filePath + fileName + labels[5]);
      rowName = maxPrefix + labels[7];
      rows = db.getRowByKey(labels[9], rowName, com.ColumnKeys.B);

      if (row >= 0)
        sheet.setInt(row, maxColumn, rows.getCount());
      count = rows.getCount();
      if (count > 0)
        rows.save(filePath + fileName + labels[14]);
      rowName = labelPrefix + labels[12] + labelSuffix;
      rows = db.getRowByKey(labels[10], rowName, com.ColumnKeys.B);

      if (row >= 0)
        sheet.setInt(row, avgColumn, rows.getCount());
      count = rows.getCount();
      if (count > 0)
        rows.save(filePath + fileName + labels[6]);
      rowName = minPrefix + labels[13];
      rows = db.getRowByKey(labels[10], rowName, com.ColumnKeys.B);

      if (row >= 0)
        sheet.setInt(row, stdColumn, rows.getCount());
      count = rows.getCount();
      if (count > 0)
        rows.save(filePath + fileName + labels[3]);
    } catch (Exception ex) {
      com.SoldeBex.Shared.ExceptionMonitor.add(ex);
    }
  }

  protected void processFile(com.BrasaLin.ValueListener listener, String file) {
    try {
      String rootPath = file;
      if (rootPath.equalsIgnoreCase(labels[33]))
        return;

      listener.showWarning(labels[30] + file);
      listener.showError(labels[32]);

      System.out.println(labels[30] + file);
      rootPath = AppContext.getInstance().getProjectName();

      com.BrasaLin.DatabaseAccess dataFile;

      if (rootPath.equalsIgnoreCase(file)) {
        dataFile = com.BrasaLin.AppContext.getInstance().getDatabase();
      } else {
        rootPath = com.AppRegistry.getDataDirectory();

        rootPath += file;
        String settingsPath = rootPath + labels[31];
        com.FileWriter2 fileWriter = new com.FileWriter2();

        fileWriter.load(settingsPath);
        String encoded = fileWriter.getValue(labels[29], labels[28]);
        rootPath += labels[35];
        rootPath += encoded;
        rootPath += labels[34];
        dataFile = com.BrasaLin.DocumentFactory.open(false, rootPath);
      }
      writeFileStats(basePath, file, dataFile, listener);
    } catch (Exception ex) {
      com.SoldeBex.Shared.ExceptionMonitor.add(ex);
    }
  }

  @Override
  public boolean validate(com.BrasaLin.ValueListener listener) {

    try {
      sheet = new com.Schema();
      nameColumn = sheet.addColumn(labels[22], com.ColumnType.Text);
      countColumn = sheet.addColumn(labels[27], com.ColumnType.Int);
      minColumn = sheet.addColumn(labels[24], com.ColumnType.Int);
      maxColumn = sheet.addColumn(labels[21], com.ColumnType.Int);
      avgColumn = sheet.addColumn(labels[23], com.ColumnType.Int);
      stdColumn = sheet.addColumn(labels[26], com.ColumnType.Int);

      String path = com.AppRegistry.getDataDirectory();

      File dataFile = new File(path);

      File[] files = dataFile.listFiles();

      for (int i = 0; i < files.length; i++) {
        File file = files[i];
        if (file.isDirectory())
          processFile(listener, file.getName());
        // stop scanning once the task has been modified
        if (modified)
          i = 10000000;
      }
      String fileName = basePath + labels[25];
      sheet.save(fileName);
      return true;
    } catch (Exception ex) {
      com.SoldeBex.Shared.ExceptionMonitor.add(ex);
      notes = ex.getMessage();
      enabled = true;
      if (AppContext.flowCounter != 0)
        flowFlag++;
    }
    return false;
  }

  private static final String[] labels;
  static {
    // decodes the XOR-obfuscated string table
    String[] encoded = {
        "", "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "", "", "" };
    String[] strings = new String[36];
    for (int i = 0; i < strings.length; i++) {
      char[] chars = encoded[i].toCharArray();
      for (int j = 0; j < chars.length; j++) {
        int key;
        switch (j % 5) {
        case 0: key = 39; break;
        case 1: key = 11; break;
        case 2: key = 10; break;
        case 3: key = 48; break;
        default: key = 26; break;
        }
        chars[j] = (char) (chars[j] ^ key);
      }
      strings[i] = new String(chars).intern();
    }
    labels = strings;
  }

  public ExportTask() {
    super();
    if (flowFlag != 0)
      AppContext.flowCounter++;
  }
}
