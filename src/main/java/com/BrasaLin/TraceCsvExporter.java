/*
 * Exports the session's trace table to a text file in a subdirectory of the project path: one
 * header line of column names, then one line per row. execute clears and recreates that
 * subdirectory, then hands the writing to writeTraceTable, which reports progress through the
 * monitor. Both catch any exception, record its message as the failure reason, set failed and
 * return false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class TraceCsvExporter extends WorkerTask {
	
public TraceCsvExporter(){
	super();
	boolean stop = ExceptionMonitor.a != 0;
	ownsResources = true;
	name = strings[2];
	ignoreErrors = false;
	priority = 512;
	if(ProjectSession.debugLevel!=0) ExceptionMonitor.a = stop ? 0 : 1;
	
}
@Override
protected void onParametersLoaded(){}
protected boolean writeTraceTable(IProgressMonitor monitor){
	try{
		monitor.setMessage_Level1(strings[4]);
		
		ProjectSession session =  ProjectSession.getInstance();
		ITraceTable traces = session.traceData().traceTable();
		String traceLogPath = Tools_FileSystem.confirmSubDirectoryExists(session.projectPath(),strings[1]);
		String fileName =  traceLogPath+""+strings[5];
		BufferedWriter writer = new BufferedWriter(new FileWriter(fileName));
		
		for(int col=0; col < traces.column_count();col++){
			// The separator is written before every column except the first, so no line ends with
			// a separator.
			if(col>=1) writer.write(strings[3]);
			writer.write(traces.column_name(col));
		}
		writer.newLine();
		
		for(long row=0; row<traces.rowCount(); row++){
			for(int j=0;j<traces.column_count();j++){
				if(j>=1) writer.write(strings[3]);
				writer.write(traces.getString(row,j));
			}
			writer.newLine();
			// Progress is reported every 1000 rows. Dividing by rowCount+1 keeps the denominator
			// above zero, so row 1000 of 4999 shows 100*1000/5000 = 20 percent.
			if(row%1000==0) monitor.setPercentDone(100.0*row/(traces.rowCount()+1));
		}
		writer.close();
		return true;
	
	}catch(Exception e){ ExceptionMonitor.add(e);  this.failureReason=e.getMessage();     failed=true; return false; }
}
@Override
public boolean execute(IProgressMonitor monitor) {
	try{
		ProjectSession session =  ProjectSession.getInstance();
		ITraceTable traces = session.traceData().traceTable();
		// Deleting first means the export starts from an empty subdirectory once it is created
		// again.
		Tools_FileSystem.deletePathIfExists(session.projectPath()+""+strings[1]);
		String traceLogPath = Tools_FileSystem.confirmSubDirectoryExists(session.projectPath(),strings[1]);
		String fileName =  traceLogPath+""+strings[0];
		if (!writeTraceTable(monitor)) return false;
		return true;
	}catch(Exception e){ ExceptionMonitor.add(e);  this.failureReason=e.getMessage();     failed=true; return false; }
}
private static final String[] strings;
static {
	String[] decoded = new String[6];
	String str = "";
	for(int i1=0; i1<decoded.length; i1++) {
		char[] c_arr = str.toCharArray();
		for(int j=0; j<c_arr.length; j++) {
			int key;
			switch(j%5) {
				case 0: key=66; break;
				case 1: key=105; break;
				case 2: key=25; break;
				case 3: key=20; break;
				default: key=30; break;
			}
			c_arr[j] = (char)(c_arr[j]^key);
		}
		decoded[i1] = new String(c_arr).intern();
	}
	strings = decoded;
}
}
