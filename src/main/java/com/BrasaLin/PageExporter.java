/*
 * Exports the dataset's trace table as delimited text into a subfolder of the project path.
 * accepts deletes and re-creates that subfolder, then hands off to writeTable. writeTable writes a
 * header line of column names and then one line per row, reporting progress to the ItemContext as
 * it goes. On any exception both methods log it, copy its message into description, set enabled to
 * true and return false.
 */
package com.BrasaLin;

import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class PageExporter extends AnalysisTask {

    /**
     * Text constants are built once at class load by decode; by their use, index 0 is the
     * subfolder name, 1 and 5 are file names, 2 the task name, 3 a status text and 4 the field
     * separator.
     */
    private static final String[] strings = new String[] { decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    // XOR with a repeating five-value key
    private static String decode(String s) {
        // Character i uses key slot i % 5, so the sixth character (i = 5) reuses the first slot;
        // because XOR undoes itself, decoding a result again gives back the input.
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
        
        visible = true;
        name = strings[2];
        required = false;
        maxLength = 512;
    }

    @Override
    protected void afterRead() {

    }

    protected boolean writeTable(ItemContext listener) {
        
        try {
            listener.setStatus(strings[3]);
            
            AppContext ac = AppContext.getInstance();
            ITraceTable table = ac.dataset().traceTable();
            
            // The subfolder is confirmed again here, so writeTable does not depend on accepts
            // having created it.
            String folder = Tools_FileSystem.confirmSubDirectoryExists(ac.projectPath(), strings[0]);
            String file = folder + "" + strings[5];
            
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));

            // The separator goes only before the second and later columns, so a line with n
            // columns holds n - 1 separators.
            for (int i = 0; i < table.column_count(); i++) {
                if (i >= 1) writer.write(strings[4]);
                
                writer.write(table.column_name(i));
            }
            writer.newLine();
            
            for (int k = 0; k < table.rowCount(); k++) {
                // Data lines use the same column order as the header line.
                for (int i = 0; i < table.column_count(); i++) {
                    if (i >= 1) writer.write(strings[4]);
                    
                    writer.write(table.getString(k, i));
                }
                writer.newLine();
                
                // Progress is reported on rows 0, 1000, 2000 and so on; dividing by rowCount + 1
                // as a long keeps the divisor above zero and the result below 100, e.g. row 1000
                // of 4000 gives 100000 / 4001, about 24.99.
                if ((k % 1000) == 0) {
                    listener.setProgress(100.0 * k / (table.rowCount() + 1L));
                }
            }
            
            writer.close();
            
            return true;
        }
        catch (Exception ex) {
            // The failure is surfaced through description and enabled, and the caller sees false.
            ExceptionMonitor.add(ex);

            description = ex.getMessage();
            enabled = true;
                
            return false;
        }

    }

    @Override
    public boolean accepts(ItemContext listener) {
        
        try {
            
            AppContext ac = AppContext.getInstance();
            // A failure while fetching the trace table lands in this method's catch before any
            // folder is deleted.
            ac.dataset().traceTable();
            
            // prepare the destination folder
            Tools_FileSystem.deletePathIfExists(ac.projectPath() + "" + strings[0]);
            
            // Deleting the subfolder first means each export starts in an empty folder, with files
            // from earlier runs removed.
            String folder = Tools_FileSystem.confirmSubDirectoryExists(ac.projectPath(), strings[0]);
            String outgoingFile = folder + "" + strings[1];
            
            // A false result keeps the description and enabled values that writeTable set.
            if (!writeTable(listener)) return false;
            
            return true;
            
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            
			description = ex.getMessage();
				
			enabled = true;
                
            return false;
        }
    }
    
}
