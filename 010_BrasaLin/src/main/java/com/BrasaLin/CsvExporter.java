/*
 * Writes the data manager's current trace table to a delimited text file in a subdirectory of the
 * data directory, and reports progress to a ValueListener. validate makes sure the subdirectory
 * exists, then calls writeCsv, which writes a header of column names and then one line per row.
 * The path suffix, the separator and the warning text come from the static strings table, which is
 * filled when the class loads. Failures go to ExceptionMonitor, the message is copied into notes,
 * and enabled is set to true.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class CsvExporter extends AbstractTask {

    public CsvExporter() {
        visible=true;
        readOnly=false;
        displayName=strings[5];
        maxLength = 512;
    }

    @Override
    protected void onChanged() {

    }

    protected boolean writeCsv(ValueListener listener){
        try{
            listener.showWarning(strings[4]);

            AppContext app = AppContext.getInstance();
            ITraceTable ds = app.getDataManager().getCurrent();

            String data = Tools_FileSystem.confirmSubDirectoryExists(app.dataDirectory(), strings[0]);
            // The suffix from the table is appended directly onto the directory path that
            // confirmSubDirectoryExists returns, and the result is the file that FileWriter opens.
            data += "" + strings[2];
            BufferedWriter writer = new BufferedWriter(new FileWriter(data));

            // The separator is written before every column except the first, so no line ends with
            // a trailing separator.
            for (int col = 0; col < ds.column_count(); ++col) {
                if (col >= 1)
                    writer.write(strings[3]);
                writer.write(ds.column_name(col));

            }
            writer.newLine();

            for (int rec = 0; rec < ds.rowCount(); ++rec) {
                for (int col = 0; col < ds.column_count(); ++col) {
                    if (col >= 1)
                        writer.write(strings[3]);
                    writer.write(ds.getCellText(rec, col));
                }
                writer.newLine();

                // Progress is reported every 1000 rows, starting at row 0. Dividing by rowCount+1
                // keeps the value below 100: row 2000 of 5000 gives 200000/5001, about 39.99.
                if(rec%1000 == 0){
                    listener.showValue(100d * rec/(ds.rowCount()+1L));
                }
            }

            writer.close();
        }catch(Exception ex){
            ExceptionMonitor.add(ex);
            this.notes = ex.getMessage();
            enabled = true;
            return false;
        }
        return true;
    }

    @Override
    public boolean validate(ValueListener listener) {
        try {
            AppContext app = AppContext.getInstance();
            ITraceTable ds = app.getDataManager().getCurrent();
            Tools_FileSystem.confirmSubDirectoryExists(app.dataDirectory()+"" + strings[0]);

            String data = Tools_FileSystem.confirmSubDirectoryExists(app.dataDirectory(), strings[0]);
            data += ""+strings[1];

            // The result of writeCsv is not checked, so validate returns true unless an earlier
            // step throws.
            writeCsv(listener);

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            this.notes = ex.getMessage();
            enabled = true;
            return false;
        }

        return true;
    }

    private static final String[] strings;

// fills the string table
static  {
String[] result=new String[6];
String[] target=result;
int slot=0;
String string="";
int i=-1;

while(true){int state=i;char[] source=string.toCharArray();int collection_length=source.length;char[] collection=source;for(int at=0;(collection_length=collection_length)>at;at++){char[] chars=collection;int pos=at;char ch=chars[pos];int offset=at;int key;if(offset%5==0){
key=28;}
else{if(offset%5==1){
key=113;}
else{if(offset%5==2){
key=18;}
else{key=offset%5==3?6:63;}}}
chars[pos]=(char)(ch^key);
}
String decoded=new String(collection).intern();

int parameters=collection_length;
// Each pass fills the current slot and picks the next one. It starts at slot 0 under the initial
// state -1 and ends at slot 5, where the filled array is published to strings.
switch(state){
case 0:target[slot]=decoded;slot=2;result=target;string="";i=1;continue;case 1:target[slot]=decoded;slot=3;result=target;string="";i=2;continue;case 2:target[slot]=decoded;slot=4;result=target;string="";i=3;continue;case 3:target[slot]=decoded;slot=5;result=target;string="";i=4;continue;case 4:target[slot]=decoded;strings=result;break;default:target[slot]=decoded;slot=1;result=target;string="";i=0;continue;
}
break;
}
}
}
