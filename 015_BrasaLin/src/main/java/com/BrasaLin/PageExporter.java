package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class PageExporter extends BaseTask {

    private static final String[] strings = new String[] { decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    // XOR with a repeating five-value key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public PageExporter() {
        super();
        
        showProgress = true;
        title = strings[2];
        autoClose = false;
        taskFlags = 512;
    }

    @Override
    protected void reset() {

    }

    protected boolean writeTable(ProgressListener2 listener) {
        
        try {
            listener.setStatus(strings[3]);
            
            AppContext ac = AppContext.getInstance();
            ITraceTable table = ac.getPagedData().getTable();
            
            String folder = com.PathUtils.combine(ac.getWorkingFolder(), strings[0]);
            String file = folder + "" + strings[5];
            
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));

            for (int i = 0; i < table.getColumnCount(); i++) {
                if (i >= 1) writer.write(strings[4]);
                
                writer.write(table.getColumnName(i));
            }
            writer.newLine();
            
            for (int k = 0; k < table.getRowCount(); k++) {
                for (int i = 0; i < table.getColumnCount(); i++) {
                    if (i >= 1) writer.write(strings[4]);
                    
                    writer.write(table.getCell(k, i));
                }
                writer.newLine();
                
                if ((k % 1000) == 0) {
                    listener.setProgress(100.0 * k / (table.getRowCount() + 1L));
                }
            }
            
            writer.close();
            
            return true;
        }
        catch (Exception ex) {
            com.ErrorReporter.report(ex);

            errorMessage = ex.getMessage();
            failed = true;
                
            return false;
        }

    }

    @Override
    public boolean export(ProgressListener2 listener) {
        
        try {
            
            AppContext ac = AppContext.getInstance();
            ac.getPagedData().getTable();
            
            // prepare the destination folder
            com.PathUtils.prepareFolder(ac.getWorkingFolder() + "" + strings[0]);
            
            String folder = com.PathUtils.combine(ac.getWorkingFolder(), strings[0]);
            String outgoingFile = folder + "" + strings[1];
            
            writeTable(listener);
            
            return true;
            
        } catch (Exception ex) {
            com.ErrorReporter.report(ex);
            
			errorMessage = ex.getMessage();
				
			failed = true;
                
            return false;
        }
    }
    
}
