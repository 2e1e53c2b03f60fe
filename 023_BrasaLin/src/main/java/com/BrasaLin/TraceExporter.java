/*
 * Exports the project's trace table as a delimited text file. execute clears and recreates the
 * export subdirectory under the project path, then hands off to writeTraceFile, which writes a
 * line of column names and then one line per row while reporting progress. In both steps, failures
 * are logged to ExceptionMonitor and recorded in failureReason and failed, and false is returned.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class TraceExporter extends AbstractWorkerAction {

	private static final String[] labels = { "", "", "", "", "", "" };


    /**
     * Sets the action's flags, task name and buffer size; a nonzero ExportSettings.debugMode also
     * flips AppContext.stateFlag on every construction.
     */
    public TraceExporter() {

        super();
        
        int debugFlag = ExportSettings.debugMode;
        
        this.isLocked = true;
        
        this.taskName = labels[2];
        
        this.isHidden = false;
        
        this.bufferSize = 512;
        
        if (debugFlag != 0) {
        	
			AppContext.stateFlag = (AppContext.stateFlag ? false : true);
        
        }
    }

    @Override
    protected void onXmlLoaded() {

    }

    protected boolean writeTraceFile(IProgressMonitor monitor) {

        int debugFlag = ExportSettings.debugMode;
        
        try {

            monitor.setMessage_Level1(labels[5]);

            AppContext app = AppContext.instance();

            ITraceTable table = app.traceData().traceTable();

            String path = Tools_FileSystem.confirmSubDirectoryExists(app.projectPath(), labels[1]);

            path += String.valueOf("") + labels[3];

            BufferedWriter out = new BufferedWriter(new FileWriter(path));

            // Labeled block so that a nonzero debugMode leaves it at once, skipping both the
            // column names and the header line break.
            header: {

	            // labels[4] goes before every column except the first, so no separator leads or
	            // trails a line.
	            for (int i = 0; i < table.column_count(); i++) {
	            	
					if (debugFlag != 0)
						break header;
					else if (i >= 1)
						out.write(labels[4]);
	            	
	                out.write(table.column_name(i));
	            
	            }

	            out.newLine();

            }

            for (long lineIndex = 0; lineIndex < table.rowCount(); lineIndex++) {
            	
            	if (debugFlag != 0)
            		return false;

	            for (int colIndex = 0; colIndex < table.column_count(); colIndex++) {
	            	
					if (colIndex >= 1)
						out.write(labels[4]);
	
	                out.write(table.getString(lineIndex, colIndex));
	            
	            }
            	
                out.newLine();

                // Progress is reported every 1000 rows, and the +1 keeps it below 100: with 4999
                // rows, row 2000 gives 100*2000/5000 = 40.0.
                if (lineIndex % 1000 == 0)

                    monitor.setPercentDone(100.0d * lineIndex / (table.rowCount() + 1));
            
            }
            
            out.close();

            return true;

        } catch (Exception e) {

            ExceptionMonitor.add(e);
            
            this.failureReason = e.getMessage();
            
            this.failed = true;

        }
        
        return false;

    }

    @Override
    public boolean execute(IProgressMonitor monitor) {

        try {
        	
            AppContext app = AppContext.instance();

            ITraceTable table = app.traceData().traceTable();
            
            String path = app.projectPath() + String.valueOf("") + labels[1];

            // Deleting and then recreating the subdirectory starts each export from a fresh
            // directory.
            Tools_FileSystem.deletePathIfExists(path);

            path = Tools_FileSystem.confirmSubDirectoryExists(app.projectPath(), labels[1]);

            path += String.valueOf("") + labels[0];

            // writeTraceFile catches its own exceptions and returns false, so failures reaching
            // this catch come from the lookups and directory steps above.
            if (!writeTraceFile(monitor)) return false;

            return true;

        } catch (Exception e) {

            ExceptionMonitor.add(e);
            
            this.failureReason = e.getMessage();
            
            this.failed = true;

        }
        
        return false;

    }
}
