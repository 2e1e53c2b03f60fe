/*
 * Imports a comma-separated text file from a project subdirectory into the project's trace table.
 * The first line names the columns, and a suffix on each name sets its type. Each later line
 * becomes a row in an in-memory table, which is flushed into a TraceTable_Huge in blocks. The
 * existing trace table is closed and its directory deleted before the rebuild. After the last
 * append the table is reloaded and TraceTableReloaded is broadcast.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class TraceHeaderImport extends  WorkTask {
    public TraceHeaderImport(){ autoStart = true; name = stringTable[0]; writable = false;chunkSize = 512; }
    @Override protected void onParametersLoaded(){ }
    @Override
    public  boolean execute(IProgressMonitor monitor){
        // The halted flag is read once, so later checks see this snapshot and not a live value.
        boolean cancel=RuntimeFlags.halted;
        try{String file=parameters.string_get(stringTable[1],stringTable[5]);
        AppContext appContext = AppContext.getInstance();
        String pdir=appContext.projectPath();
        pdir=Tools_FileSystem.confirmSubDirectoryExists(pdir, stringTable[6]);
        // The path is formed from the project subdirectory, the file parameter and a fixed suffix.
        String tfile=pdir + "" + file + stringTable[10];
        if(!cancel){
            // A missing file sets failureReason and returns false before anything is opened or
            // deleted.
            if(!Tools_FileSystem.exists_file(tfile)){this.failureReason= stringTable[7]; return(false);}
            monitor.setMessage_Level1(stringTable[8]);
        }
        BufferedReader br = new  BufferedReader(new  FileReader(tfile));
        String ln=br.readLine();
        if(cancel){
            pdir=ln;
        }else if(null==ln){
            br.close(); 
            JOptionPane.showMessageDialog(null,
                    stringTable[9],stringTable[2],JOptionPane.ERROR_MESSAGE);
            return(false);
        }else{
            pdir=appContext.projectPath() + "" + stringTable[12];
        }
       
        // The trace table is closed before its directory is deleted, and the directory is then
        // recreated empty.
        appContext.closeTraceTable();
        Tools_FileSystem.deletePathIfExists(pdir);
        pdir=appContext.projectPath();
        pdir=Tools_FileSystem.confirmSubDirectoryExists(pdir, stringTable[12]);
        Table_Abstract table =new  Table_Memory();
        table.setName(stringTable[5]);
        ArrayList<String> tokens = Tools_Strings.tokenizer_comma(ln,true);
        DataType[] dtypes=new  DataType[tokens.size()];
        int idx=0;
        // a suffix on each header name selects the column type and is stripped from the name
        for(String tok:tokens){DataType dtype=DataType.Float;
            String col=tok;
            if(!cancel){
            if(tok.endsWith(stringTable[3])){
                dtype=DataType.Double;
                col=tok.substring(0,tok.length()-2);
            }if(tok.endsWith(stringTable[4])){
                dtype=DataType.Float;
                col=tok.substring(0,tok.length()-2);
            }if(tok.endsWith(stringTable[11])){
                dtype=DataType.Int;
                col=tok.substring(0,tok.length()-2);
            }table.column_append(col, dtype);
            }
            dtypes[idx++]=dtype;
            if(cancel)break;
        }TraceTable_Huge huge=
                new  TraceTable_Huge(pdir,stringTable[5],table,8);
        ln=br.readLine();
        int t=0;
        while(ln!=null){
            // Data lines use a different tokenizer from the header line; each token goes to the
            // column at the same position.
            ArrayList<String> tokens2 = Tools_Strings.tokenizer_improved(ln,',');
            int row=table.row_increment();
            if(cancel)return(false);
            String s2;
            for(int i=0; i<tokens2.size(); i++){
                // A null or empty token is stored as a fixed entry, so every column gets a value
                // in every row.
                s2=tokens2.get(i);if(null != s2){
                if(!s2.isEmpty()) table.putString(row, i, tokens2.get(i));
                else table.putString(row, i, stringTable[13]);
            }else{
                table.putString(row, i,stringTable[13]);
            
            }
        }ln=br.readLine();if(table.row_count()>=1000) {huge.appendTable(table);table.row_clear(false);}
            t++;
            // A progress message is sent every 10000 data lines.
            if(t%10000==0) monitor.setMessage_Level1(stringTable[14]+Integer.toString(t));
        }if(cancel)return(false);
        // Flushes the rows left over after the last full block of 1000.
        if(table.row_count()>=1){
            huge.appendTable(table);
            table.row_clear(false);
        }huge.finishedAppending(null);
        br.close();
        appContext.reloadTraceTable();
        Messenger.broadcast(Messenger.Message.TraceTableReloaded, null, null);
        
        return(true);
        }catch(Exception ex){ExceptionMonitor.add(ex);
            // Any exception records its message in failureReason, sets failed and falls through to
            // return false.
            this.failureReason=ex.getMessage();this.failed=true;}
        
        
        return false;
    }
    
private static final String[]stringTable;
// decodes the XOR-encoded string table
static{String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
String[] b = new String[encoded.length];
for (int n = 0; n < encoded.length; n++) { char[] s = encoded[n].toCharArray();
for (int j = 0; j < s.length; j++) { char c = s[j];
char c2;
switch (j % 5) {
default: c2 = 11; break;
case 1: c2 = 77; break;
case 2: c2 = 21; break;
case 3: c2 = 66; break;
case 0: c2 = 28; break;
}
s[j] = (char)(c ^ c2);
}
b[n] = new String(s).intern();
}
stringTable = b;
}
}
