/*
 * Exports test data and gathers per-directory query counts as a task. validate(ProgressListener)
 * walks the current context's table, loads each unselected row's ensemble by id, optionally
 * recomputes a per-trace limit through applyLimits, and writes a header line plus one line per
 * trace to outputPath. validate(ValueListener) builds an in-memory sheet and calls processFile for
 * each data subdirectory; processFile opens that directory's database and passes it to
 * writeFileStats, which saves query results and fills a sheet row with their counts. Both loops
 * stop early once modified is set, and all text keys come from two static tables built at class
 * load.
 */
package com.BrasaLin;
import com.SoldeBex.Data.ParameterTree;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.Record3;
import com.SoldeBex.Ensemble.Ensemble;
import java.io.BufferedWriter;
import java.io.FileWriter;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Data.DataType;
import java.io.File;

//=================================================================================================
////////////////////////////////////////  ExportTask class  ///////////////////////////////////////
//=================================================================================================

public class ExportTask extends AbstractTask
{
    /**
     * When true, validate(ProgressListener) runs applyLimits on each loaded ensemble before
     * writing it.
     */
    public boolean useFilter = false;
    /**
     * The three thresholds are copied into both filters' coefficients and also divide the limit
     * value in applyLimits, so none of them may be zero.
     */
    public double lowThreshold = 3000.0;
    public double midThreshold = 6000.0;
    public double highThreshold = 8000.0;
    /**
     * Subtracted from each field value fed to the filters, and combined with minLimit to form the
     * filters' second input.
     */
    public double offset = 0.0;
    public double minLimit = -600.0;
    /**
     * FileWriter on this path replaces any existing file of that name.
     */
    public String outputPath;

    /**
     * Each filter is reconfigured at the start of every applyLimits call, so its state carries
     * nothing from one ensemble to the next.
     */
    protected SlopeFilter filterA = new SlopeFilter();
    protected SlopeFilter filterB = new SlopeFilter();

    private static final String[] STRINGS;

    static
    {
        // encoded string table, decoded once at class load
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        // Each entry is turned into text by XORing every char with a key chosen by its position
        // modulo 5, then interned.
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++)
            {
                int mask;
                switch (j % 5)
                {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 125;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                chars[j] = (char)(chars[j] ^ mask);
            }
            STRINGS[i] = new String(chars).intern();
        }
    }

    /**
     * Takes its display name from STRINGS, which class initialization has already filled before
     * any constructor runs.
     */
    public ExportTask()
    {
        super();
        visible = true;
        displayName = STRINGS[17];
        readOnly = false;
        maxLength = 512;
        if (flowFlag != 0)
            ExceptionMonitor.a++;
    }

    /**
     * Sets both filters to order 2 with the three thresholds as coefficients. Each trace gets
     * three candidate limits, and the smallest is written back into that trace's record. Any
     * exception is passed to ExceptionMonitor and ends the remaining traces.
     */
    protected void applyLimits(Ensemble testData)
    {
        try
        {
            // configure limit filters
            filterA.order = 2;
            filterA.coefficients[0] = lowThreshold;
            filterA.coefficients[1] = midThreshold;
            filterA.coefficients[2] = highThreshold;
            filterB.order = 2;
            filterB.coefficients[0] = lowThreshold;
            filterB.coefficients[1] = midThreshold;
            filterB.coefficients[2] = highThreshold;

            // get data field indices
            testData.schema().fieldIndex(STRINGS[1], STRINGS[0]);
            int rawIndex  = testData.schema().fieldIndex(STRINGS[1], STRINGS[2]);
            testData.schema().fieldIndex(STRINGS[15], STRINGS[0]);
            int valueIndex = testData.schema().fieldIndex(STRINGS[15], STRINGS[2]);
            int unitsIndex = testData.schema().fieldIndex(STRINGS[5], STRINGS[8]);
            int limitIndex = testData.schema().fieldIndex(STRINGS[5], STRINGS[16]);

            // apply limit to each data point
            for (int i = 0; i < testData.traceCount(); i++)
            {
                // get the record of values
                Record3 record = testData.trace(i).getValues();

                // extract data points
                float value = (float)record.getDouble(limitIndex);

                // calculate limits
                filterA.inputs[0] = record.getDouble(valueIndex) - offset;
                // Both filters get this same second input. Only the first input differs: the value
                // field for filterA and the raw field for filterB.
                filterA.inputs[1] = offset - minLimit;
                float a1 = (float)filterA.evaluate(1);
                float a2 = (float)filterA.evaluate(2);
                filterB.inputs[0] = record.getDouble(rawIndex) - offset;
                filterB.inputs[1] = offset - minLimit;
                float b1 = (float)filterB.evaluate(1);
                float b2 = (float)filterB.evaluate(2);
                // With the default thresholds and a limit value of 3000, the three base terms are
                // 1000, 500 and 375. If the filter terms add nothing, the minimum kept is 375.
                float limit1 = value * 1000.0f / (float)lowThreshold;
                float limit2 = value * 1000.0f / (float)midThreshold + a1 + b1;
                float limit3 = value * 1000.0f / (float)highThreshold + a2 + b2;
                // Two successive mins keep the smallest of the three candidates.
                limit1 = Math.min(limit1, limit2);
                limit1 = Math.min(limit1, limit3);

                // update the curve value limits
                record.setDouble(unitsIndex, limit1);
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * The change hook is left empty, so changes to this task's settings trigger nothing here.
     */
    @Override
    protected void onChanged()
    {}

    @Override
    public boolean validate(ProgressListener progress)
    {
        // Any failure is passed to ExceptionMonitor, its message is stored in notes, enabled is
        // set, and the method returns false.
        try
        {
            SettingsStore.put(STRINGS[11], STRINGS[5]);

            // get the current context and its table
            AppContext context = AppContext.current();
            Table_Abstract table = context.getTable();

            // get the data field indices
            int idIndex = table.column_indexOfColumn(STRINGS[9]);
            int selectedIndex = table.column_indexOfColumn(STRINGS[0]);
            int sampleNameIndex = table.column_indexOfColumn(STRINGS[6]);
            int taskSet = table.column_indexOfColumn(STRINGS[12]);
            int notesIndex = table.column_indexOfColumn(STRINGS[2]);
            // -9999 marks a column that is absent, so the header writes the placeholder string
            // instead of reading the table.
            int startTimeIndex = -9999;
            int endTimeIndex = -9999;
            if (table.column_exists(STRINGS[3])) startTimeIndex = table.column_indexOfColumn(STRINGS[3]);
            if (table.column_exists(STRINGS[13])) endTimeIndex = table.column_indexOfColumn(STRINGS[13]);

            // initialize state variables
            double progressValue = 0.0;
            double step = 0.0;
            // One Ensemble is reused for every row. It is unlocked before each load so that
            // context.load can refill it.
            Ensemble testData = new Ensemble();

            // open the export file
            BufferedWriter output = new BufferedWriter(new FileWriter(outputPath));

            // loop through all records in the export table
            for (int i = 0; i < table.row_count(); i++)
            {
                // skip selected records
                boolean selected = table.getBool(i, selectedIndex);
                // Only rows whose flag column reads false are exported. Rows with the flag set are
                // skipped but still advance the progress value.
                if (!selected)
                {
                    // retrieve the test data
                    int id = table.getInt(i, idIndex);
                    testData.setLocked(false);
                    context.load(testData, id, false);

                    // reapply the curve limits if necessary
                    boolean newLimit = useFilter;
                    // applyLimits writes into the field that is later read back as maxErrorIndex,
                    // since both use the same key pair. A filtered export therefore shows the
                    // recomputed limit in the last column of each trace line.
                    if (newLimit) applyLimits(testData);

                    // write the record header to the output file
                    output.write(STRINGS[7]);
                    output.write(Integer.toString(id) + " ");
                    output.write(table.getString(i, sampleNameIndex) + " ");
                    output.write(table.getString(i, taskSet) + " ");
                    output.write(table.getString(i, notesIndex) + " ");
                    if (startTimeIndex >= 0)  output.write(table.getString(i, startTimeIndex) + " ");
                    else  output.write(STRINGS[10]);
                    if (endTimeIndex >= 0)  output.write(table.getString(i, endTimeIndex) + " ");
                    else  output.write(STRINGS[10]);
                    output.newLine();

                    // get the data field indices
                    testData.schema().fieldIndex(STRINGS[1], STRINGS[0]);
                    int cIndex = testData.schema().fieldIndex(STRINGS[1], STRINGS[14]);
                    int typeIndex = testData.schema().fieldIndex(STRINGS[1], STRINGS[6]);
                    int statusIndex = testData.schema().fieldIndex(STRINGS[1], STRINGS[12]);
                    int dyIndex = testData.schema().fieldIndex(STRINGS[1], STRINGS[2]);
                    // Field indices are looked up again for each row because each load may replace
                    // the ensemble's schema.
                    int maxErrorIndex = testData.schema().fieldIndex(STRINGS[5], STRINGS[8]);

                    //writing test properties
                    for (int j = 0; j < testData.traceCount(); j++)
                    {
                            // get the test property record
                            EnsembleTrace property = testData.trace(j);

                            // write the test property to the export file
                            output.write(STRINGS[4]);
                            int value = property.getValues().getInt(cIndex);
                            output.write(Integer.toString(value) + " ");
                            output.write(property.getValues().getString(typeIndex) + " ");
                            output.write(property.getValues().getString(statusIndex) + " ");
                            output.write(property.getValues().getString(dyIndex) + " ");
                            output.write(property.getValues().getString(maxErrorIndex) + " ");
                            output.newLine();
                    }
                }

                // Progress is the share of rows already passed. For example, row 5 of 20 shows 25,
                // and the last row shows just under 100.
                progress.showValue(100.0 * i / table.row_count());

                // stop once the task flag is set
                if (modified) i = 100000000;
            }

            // close the export file
            output.close();
            return true;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            notes = e.getMessage();
            enabled = true;
            return false;
        }
    }


  public String basePath = "";

  protected Table_Abstract sheet;

  /**
   * These instance initializers read the static labels table. It is filled during class
   * initialization, before any instance exists, even though it is declared further down.
   */
  protected String labelPrefix = labels[19];

  protected String minPrefix = labels[17];

  protected String maxPrefix = labels[20];

  protected String labelSuffix = labels[16];

  protected int nameColumn, countColumn, minColumn, maxColumn, avgColumn, stdColumn;

  public static int flowFlag;



  /**
   * Runs five queries against db and saves each non-empty result to filePath plus fileName plus
   * its own suffix. When sheet is set, it appends one row named fileName and stores each query's
   * row count in the matching column. The first three queries use one key and the last two
   * another, and each row name is built from a prefix, a label and sometimes labelSuffix.
   */
  public void writeFileStats(String filePath, String fileName, com.BrasaLin.DatabaseAccess db,
      com.BrasaLin.ValueListener listener) {
    try {
      Table_Abstract countRow = db.getRowByKey(labels[9], labels[8], Pecos.B);
      Table_Abstract meanRow = db.getRowByKey(labels[10], labels[4], Pecos.B);
      // Stays -9999 when there is no sheet, which makes every sheet write below skip.
      int row = -9999;
      if (sheet != null) {
        row = sheet.row_increment();
        sheet.putString(row, nameColumn, fileName);
      }

      if (listener != null)
        listener.showError(labels[2]);

      // Both looked-up rows are prepared and given text before the per-statistic queries run.
      com.BrasaLin.Config.prepare(meanRow);
      db.setRowText(meanRow, labels[11]);
      com.BrasaLin.Config.prepare(countRow);
      db.setRowText(countRow, labels[11]);

      String rowName = labelPrefix + labels[0] + labelSuffix;
      Table_Abstract rows = db.getRowByKey(labels[9], rowName, Pecos.B);

      if (row >= 0)
        sheet.setInt(row, countColumn, rows.getCount());
      int count = rows.getCount();
      // Empty results are counted in the sheet but produce no saved file.
      if (count > 0)
        rows.save(filePath + fileName + labels[1]);
      rowName = minPrefix + labels[15];
      rows = db.getRowByKey(labels[9], rowName, Pecos.B);

      if (row >= 0)
        sheet.setInt(row, minColumn, rows.getCount());
      count = rows.getCount();
      if (count > 0)
        rows.save(filePath + fileName + labels[5]);
      rowName = maxPrefix + labels[7];
      rows = db.getRowByKey(labels[9], rowName, Pecos.B);

      if (row >= 0)
        sheet.setInt(row, maxColumn, rows.getCount());
      count = rows.getCount();
      if (count > 0)
        rows.save(filePath + fileName + labels[14]);
      rowName = labelPrefix + labels[12] + labelSuffix;
      rows = db.getRowByKey(labels[10], rowName, Pecos.B);

      if (row >= 0)
        sheet.setInt(row, avgColumn, rows.getCount());
      count = rows.getCount();
      if (count > 0)
        rows.save(filePath + fileName + labels[6]);
      rowName = minPrefix + labels[13];
      rows = db.getRowByKey(labels[10], rowName, Pecos.B);

      if (row >= 0)
        sheet.setInt(row, stdColumn, rows.getCount());
      count = rows.getCount();
      if (count > 0)
        rows.save(filePath + fileName + labels[3]);
    } catch (Exception ex) {
      com.SoldeBex.Shared.ExceptionMonitor.add(ex);
    }
  }

  /**
   * Files each directory name except one name that is skipped without regard to case. The current
   * project's directory reuses the already-open database. Any other directory has its database
   * path read from a settings tree inside it, and that database is opened through DocumentFactory.
   * Failures go to ExceptionMonitor, so one bad directory does not stop the scan.
   */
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

      // The name is compared, ignoring case, with the project name to decide whether the open
      // database can be used.
      if (rootPath.equalsIgnoreCase(file)) {
        dataFile = com.BrasaLin.AppContext.getInstance().getDatabase();
      } else {
        rootPath = SharedApplicationData.getDataDirectory();

        rootPath += file;
        String settingsPath = rootPath + labels[31];
        ParameterTree fileWriter = new ParameterTree();

        fileWriter.load(settingsPath);
        // The stored value becomes the middle part of the database path, placed between two fixed
        // pieces after the directory path.
        String encoded = fileWriter.getValue(labels[29], labels[28]);
        rootPath += labels[35];
        rootPath += encoded;
        rootPath += labels[34];
        dataFile = com.BrasaLin.DocumentFactory.open(false, rootPath);
      }
      // Statistics files are written under basePath rather than inside the scanned directory.
      writeFileStats(basePath, file, dataFile, listener);
    } catch (Exception ex) {
      com.SoldeBex.Shared.ExceptionMonitor.add(ex);
    }
  }

  @Override
  public boolean validate(com.BrasaLin.ValueListener listener) {

    try {
      sheet = new Table_Memory();
      nameColumn = sheet.column_append(labels[22], DataType.Text);
      countColumn = sheet.column_append(labels[27], DataType.Int);
      minColumn = sheet.column_append(labels[24], DataType.Int);
      maxColumn = sheet.column_append(labels[21], DataType.Int);
      avgColumn = sheet.column_append(labels[23], DataType.Int);
      stdColumn = sheet.column_append(labels[26], DataType.Int);

      String path = SharedApplicationData.getDataDirectory();

      File dataFile = new File(path);

      // File.listFiles returns null when the path is not a readable directory. Reading
      // files.length then throws, and the catch block returns false.
      File[] files = dataFile.listFiles();

      for (int i = 0; i < files.length; i++) {
        File file = files[i];
        // Only subdirectories are processed, and plain files in the data directory are ignored.
        if (file.isDirectory())
          processFile(listener, file.getName());
        // stop scanning once the task has been modified
        if (modified)
          i = 10000000;
      }
      // The sheet is saved only after all directories have been processed or the loop has stopped
      // early.
      String fileName = basePath + labels[25];
      sheet.save(fileName);
      return true;
    } catch (Exception ex) {
      com.SoldeBex.Shared.ExceptionMonitor.add(ex);
      notes = ex.getMessage();
      enabled = true;
      if (ExceptionMonitor.a != 0)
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
    // The table holds 36 entries, decoded the same way as STRINGS but with a different cycle of
    // five XOR keys.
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
}
