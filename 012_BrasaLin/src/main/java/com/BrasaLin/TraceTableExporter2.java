/*
 * Exports the project's trace table to a delimited text file as a ProcessTask. run deletes the
 * export subdirectory under the project path, recreates it, and calls writeCsv. writeCsv writes a
 * header line of column names, then one line per row using getString for every cell, and reports
 * progress to the monitor as it goes. Both methods catch any exception, record it in errorMessage
 * and failed, and return false. All fixed text (directory, file name, separator, message and
 * title) comes from a string table decoded when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class TraceTableExporter2 extends ProcessTask
{
    //#region CONSTRUCTORS

    public TraceTableExporter2()
    {
        title = strings[5];
        enabled = true;
        modal = false;
        flags = 512;
    }

    //#endregion

    //#region METHODS

    @Override
    protected void onInit()
    {
    }

    protected boolean writeCsv(IProgressMonitor monitor)
    {
        try
        {            
            monitor.setMessage_Level1(strings[2]);
            
            ProjectContext context = ProjectContext.getInstance();
            
            ITraceTable tt = context.getDataset().traceTable();
                                                                                
            // confirmSubDirectoryExists returns the directory path, which is used as the prefix of
            // the output file name.
            String exportPath = Tools_FileSystem.confirmSubDirectoryExists(context.projectPath(), strings[0]);
            String fileName = exportPath +  "" + strings[4];
                                
            BufferedWriter bw = new BufferedWriter(new FileWriter(fileName));
                                                                                
            // Only columns after the first are prefixed with the separator strings[3], so the line
            // has no leading or trailing separator: columns A, B, C become A, sep, B, sep, C.
            for (int t = 0; t < tt.column_count(); t++)
                if (t == 0)
                    bw.write(tt.column_name(t));
                else
                    bw.write(strings[3] + tt.column_name(t));

            bw.newLine();

            // Rows use the same first-cell-bare pattern, so each data line lines up with the
            // header.
            for (int t = 0; t < tt.rowCount(); t++)
            {
                for (int c = 0; c < tt.column_count(); c++)
                    if (c == 0)
                        bw.write(tt.getString(t, c));
                    else
                        bw.write(strings[3] + tt.getString(t, c));
                                                                                
                bw.newLine();
                                        
                // Progress is updated only at t = 0, 1000, 2000 and so on. The divisor is rowCount
                // + 1 as a long, so it is never zero: with 4999 rows, t = 3000 gives 100 × 3000 /
                // 5000 = 60%. An empty table skips the loop and sends no update.
                if (t % 1000 == 0)
                    monitor.setPercentDone(100.0 * t / (tt.rowCount() + 1L));
            }

            bw.close();
        }
        catch (Exception ee)
        {
            ExceptionMonitor.add(ee);
            // The method records errorMessage and failed itself, so run only has to pass the false
            // result on.
            errorMessage = ee.getMessage();
            failed = true;
            return false;
        }

        return true;            
    }

    @Override
    public boolean run(IProgressMonitor monitor)
    {
        try
        {
            ProjectContext context = ProjectContext.getInstance();
            
            ITraceTable tt = context.getDataset().traceTable();
                                    
            // Deleting the directory first removes files from earlier exports; writeCsv then
            // confirms that the directory exists again.
            Tools_FileSystem.deletePathIfExists(context.projectPath() + "" + strings[0]);

            String exportPath = Tools_FileSystem.confirmSubDirectoryExists(context.projectPath(), strings[0]);
            String filename = exportPath + "" + strings[1];
            
            // A false result from writeCsv already carries its error state, so run returns at once
            // without changing it.
            if (!writeCsv(monitor)) return false;
        }
        catch (Exception ee)
        {
            ExceptionMonitor.add(ee);
            errorMessage = ee.getMessage();
            failed = true;
            return false;
        }

        return true;
    }

    //#endregion

    //#region STATIC FIELDS

    private static final String[] strings;

    static
    {
        String[] encoded = { "", "", "", "", "", "" };
        strings = new String[encoded.length];

        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();

            // XOR each character with a repeating five-step key
            for (int k = 0; k < chars.length; k++)
            {
                int key;
                // Keys follow the same mod-5 position scheme with 30, 48, 54, 50 and 2; for
                // example, position 9 (9 % 5 = 4) uses 2.
                switch (k % 5)
                {
                    case 0:
                        key = 30;
                        break;
                    case 1:
                        key = 48;
                        break;
                    case 2:
                        key = 54;
                        break;
                    case 3:
                        key = 50;
                        break;
                    default:
                        key = 2;
                        break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }

            // Entries are used by index: 0 is the export directory, 2 the monitor message, 3 the
            // separator, 4 the CSV file name and 5 the task title.
            strings[n] = new String(chars).intern();
        }
    }

    //#endregion
}
