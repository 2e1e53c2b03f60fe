/*
 * Writes the data set's trace table to a delimited text file inside a subdirectory of the project
 * path, and reports progress to a listener. export deletes that subdirectory, recreates it and
 * then calls writeCsv, which writes one header line of column names followed by one line of cell
 * strings per row. Both methods catch any exception, record it with ExceptionMonitor, set
 * errorMessage and failed, and return false; otherwise they return true. Separators, messages,
 * directory and file names and the task name all come from lookupStrings, which the static
 * initializer fills before any instance exists.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class TraceTableCsvExporter extends AbstractTask
{
    @Override
    protected void onPrepare()
    {

    }

    protected boolean writeCsv(ProgressListener listener)
    {
        try
        {
            listener.setMessage(lookupStrings[1]);
            AppContext app = AppContext.getInstance();
            ITraceTable table = app.getDataSet().traceTable();
            // The returned path gets the file name appended, so the file always lands inside the
            // confirmed subdirectory.
            String path = Tools_FileSystem.confirmSubDirectoryExists(app.projectPath(), lookupStrings[2]);
            path += "" + lookupStrings[3];

            BufferedWriter w = new BufferedWriter(new FileWriter(path));

            for (int i = 0; i < table.column_count(); i++)
            {
                // The separator goes before every column except the first, so lines have no
                // leading or trailing separator; the row loop below uses the same rule.
                if (i >= 1) w.write(lookupStrings[0]);
                w.write(table.column_name(i));
            }
            w.newLine();

            for (int r = 0; r < table.rowCount(); r++)
            {
                for (int c = 0; c < table.column_count(); c++)
                {
                    if (c >= 1) w.write(lookupStrings[0]);
                    w.write(table.getString(r, c));
                }
                w.newLine();

                // Progress is reported on rows 0, 1000, 2000 and so on; the +1 keeps it under 100,
                // e.g. 5000 rows at r = 4000 gives 100*4000/5001 ≈ 79.98.
                if (r % 1000 == 0) listener.setProgress(100.0 * r / (table.rowCount() + 1L));
            }

            w.close();
            return true;
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
            errorMessage = e.getMessage();
            failed = true;
            return false;
        }
    }

    /**
     * Index 0 is the field separator, 1 the progress message, 2 the output subdirectory, 3 and 4
     * file names, and 5 the task name.
     */
    private static final String[] lookupStrings;

    static
    {
        String[] encoded = { "", "", "", "", "", "" };
        lookupStrings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            lookupStrings[n] = decode(encoded[n]);
        }
    }

    // Reverses the XOR encoding of the string table (repeating five-value key).
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key repeats every five characters, so position 7 uses the same key as position
            // 2.
            switch (i % 5)
            {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public TraceTableCsvExporter() {
        hasProgress = true;
        name = lookupStrings[5];
        running = false;
        bufferSize = 512;
    }

    @Override
    public boolean export(ProgressListener listener)
    {
        try
        {
            AppContext app = AppContext.getInstance();
            ITraceTable table = app.getDataSet().traceTable();

            // Removing the subdirectory first means nothing from an earlier export remains beside
            // the new file.
            Tools_FileSystem.deletePathIfExists(app.projectPath() + "" + lookupStrings[2]);
            String path = Tools_FileSystem.confirmSubDirectoryExists(app.projectPath(), lookupStrings[2]);
            path += "" + lookupStrings[4];

            // writeCsv handles its own errors and already sets failed and errorMessage, so its
            // false result is passed straight back.
            if (!writeCsv(listener)) return false;
            return true;
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
            errorMessage = e.getMessage();
            failed = true;
            return false;
        }
    }
}
