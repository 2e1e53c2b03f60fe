/*
 * Background task that writes the survey's trace table to a delimited text file in a subfolder of
 * the project. run clears that subfolder, recreates it and hands off to writeTable, which writes a
 * header line of column names and then one line per row while reporting progress. Text constants
 * come from the strings table filled at class load: by use, index 1 is the subfolder, 2 the file
 * name, 3 the column separator, 4 the progress message and 5 the task name. Failures are logged
 * and recorded in failureReason and failed.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class TraceTableExporter2 extends WorkerTask 
{   
    private static final String[] strings;

    static {
        // Each of the six entries is built by XORing every character with a key that cycles
        // through five values by position, then interned.
        String[] decoded = new String[6];
        for (int index = 0; index < decoded.length; index++) {
            char[] chars = "".toCharArray();
            for (int c = 0; c < chars.length; c++) {
                int key;
                switch (c % 5) {
                    case 0: key = 84; break;
                    case 1: key = 115; break;
                    case 2: key = 99; break;
                    case 3: key = 120; break;
                    default: key = 62; break;
                }
                chars[c] = (char) (chars[c] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    public TraceTableExporter2() {
        super();

        cancelable = true;
        name = strings[5];
        paused = false;
        priority = 512;

        // A nonzero ExceptionMonitor.a bumps the shared AppContext counter at construction.
        if ((ExceptionMonitor.a != 0))
            AppContext.counter++;
    }

    @Override
    protected void onParametersLoaded() {
    }

    protected boolean writeTable(IProgressMonitor progressMonitor) {
        try {
            progressMonitor.setMessage_Level1(strings[4]);
            
            AppContext theAppContext = AppContext.getInstance();
            ITraceTable traceTable = theAppContext.getSurvey().traceTable();
            
            // writeTable confirms the folder itself rather than relying on run having created it.
            String path_traceTableTextExportFolder = Tools_FileSystem.confirmSubDirectoryExists(theAppContext.projectPath(), strings[1]);
            String fileName_traceTableText = path_traceTableTextExportFolder + "" + strings[2];
            
            BufferedWriter bw = new BufferedWriter(new FileWriter(fileName_traceTableText));
            for (int c = 0; c < traceTable.column_count(); c++) {
                // When ExceptionMonitor.a is nonzero the header stops early, and the row loop
                // below then returns false before writing any row.
                if ((ExceptionMonitor.a != 0))
                    break;
                
                // The separator goes before every column but the first, so lines carry no trailing
                // delimiter.
                if (c >= 1)
                    bw.write(strings[3]);
                bw.write(traceTable.column_name(c));
            }
            bw.newLine();
            
            for (long rowIndex = 0; rowIndex < traceTable.rowCount(); rowIndex++) {
                if ((ExceptionMonitor.a != 0))
                    return false;
                
                for (int c = 0; c < traceTable.column_count(); c++) {
                    if (c >= 1)
                        bw.write(strings[3]);
                    bw.write(traceTable.getString(rowIndex, c));
                }

                bw.newLine();
                
                // Progress is reported every 1000 rows; dividing by rowCount + 1 keeps it below
                // 100, e.g. row 1000 of 4000 gives about 24.99 percent.
                if (rowIndex % 1000 == 0)
                    progressMonitor.setPercentDone((100.0 * rowIndex) / (traceTable.rowCount() + 1));
            }
            
            bw.close();
                        
            return true;
        }
        catch (Exception e) { 

            ExceptionMonitor.add(e); 
            failureReason = e.getMessage();
            failed = true;

            return false;
        }    
    }

    @Override
    public boolean run(IProgressMonitor progressMonitor) {
        try {
            AppContext theAppContext = AppContext.getInstance();
            ITraceTable traceTable = theAppContext.getSurvey().traceTable();

            // Removes the whole export folder first, so only files written by this run remain in
            // it.
            Tools_FileSystem.deletePathIfExists(theAppContext.projectPath()+ "" + strings[1]);
            
            String path_traceTableTextExportFolder = Tools_FileSystem.confirmSubDirectoryExists(theAppContext.projectPath(), strings[1]);
            String fileName_traceTableText = path_traceTableTextExportFolder + "" + strings[0];

            if (!writeTable(progressMonitor)) return false;

            return true;
        }
        catch (Exception e) { 

            // Only errors from the folder steps reach here, since writeTable catches its own and
            // returns false.
            ExceptionMonitor.add(e); 
            failureReason = e.getMessage();
            failed = true;

            return false;
        }    
    }
}
