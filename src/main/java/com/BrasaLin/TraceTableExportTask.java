/*
 * Exports the current survey's trace table to a text file in a subfolder of the project path. The
 * output has a header line of column names, each given a suffix by its data type, followed by one
 * line per row with every cell written through getString. The file name is a parameter value, or a
 * default, followed by a fixed extension. Progress is reported every 1000 rows. Any exception is
 * logged and stored in failureReason and failed, and execute returns false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class TraceTableExportTask extends WorkerTask {
    /**
     * Decoded once by the static initializer at the end of the class.
     */
    private static final String[] strings;

    public TraceTableExportTask()
    {
        this.ownsResources = true;
        this.name = strings[9];
        // Unlike the fit task, this task does not ignore errors.
        this.ignoreErrors = false;
        this.priority = 512;
    }

    @Override
    protected void onParametersLoaded() {

    }

    @Override
    public boolean execute(IProgressMonitor monitor) {
        try {
            // Reads the base file name from the shared parameter tree, falling back to a default
            // entry.
            String name = SharedApplicationData.singleton().getParameterTree().string_get(strings[4], strings[3]);
            AppContext context = AppContext.getInstance();
            ITraceTable table = context.getSurvey().traceTable();
            // The subdirectory is created under the project path when absent, and the output path
            // joins that folder, the base name and a fixed extension.
            String outputFolder = Tools_FileSystem.confirmSubDirectoryExists(context.projectPath(), strings[2]);
            String fileName = outputFolder + "" + name + strings[8];
            
            monitor.setMessage_Level1(strings[6]);
            
            BufferedWriter writer = new BufferedWriter(new FileWriter(fileName));
            
            
            // Each column's type matches at most one of the four suffix checks; columns of any
            // other type keep their bare name.
            for(int i=0; i<table.column_count(); ++i) {
                if(i >= 1)
                    writer.write("");
                
                String columnName = table.column_name(i);
                
                if(table.column_type(i) == DataType.Int)
                    columnName += strings[5];
                
                if(table.column_type(i) == DataType.Float)
                    columnName += strings[0];
                
                if(table.column_type(i) == DataType.Double)
                    columnName += strings[1];
                
                if(table.column_type(i) == DataType.Long)
                    columnName += strings[7];
                
                writer.write(columnName);                
            }
            
            writer.newLine();
            
            for(long i=0; i<table.rowCount(); ++i) {
                for(int c=0; c<table.column_count(); ++c) {
                    if(c >= 1)
                        writer.write("");
                    
                    writer.write(table.getString(i, c));
                }
                
                writer.newLine();
                
                // Dividing by rowCount + 1 keeps the percentage below 100; at row 5000 of 10,000
                // it shows 49.995%.
                if(i % 1000 == 0)
                    monitor.setPercentDone((100.0 * i) / (table.rowCount() + 1));
            }
            
            // Closing flushes the buffered writer, so the file is only complete after this call.
            writer.close();
            
            return true;
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
            
            failureReason = exception.getMessage();
            failed = true;
            
            return false;
        }
    }
    
    static {
        // Entries are XOR-encoded with a repeating five-value key
        String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        // Each character is XORed with one of five keys chosen by its position modulo 5, and the
        // result is interned.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int c = 0; c < chars.length; c++) {
                int key;
                switch (c % 5) {
                    case 0:
                        key = 125;
                        break;
                    case 1:
                        key = 90;
                        break;
                    case 2:
                        key = 66;
                        break;
                    case 3:
                        key = 1;
                        break;
                    default:
                        key = 106;
                        break;
                }
                chars[c] = (char) (chars[c] ^ key);
            }
            strings[index] = new String(chars).intern();
        }
    }
}
