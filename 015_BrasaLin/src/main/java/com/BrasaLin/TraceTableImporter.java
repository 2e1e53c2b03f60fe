/*
 * Imports a comma-separated trace file from the project folder into a disk table. The heading line
 * sets each column's name and type. Data rows are then buffered in an in-memory segment and
 * appended to the target table in batches. Open data tables are closed and the destination folder
 * emptied before writing, then reloaded and a TraceTableReloaded event fired. An exception sets
 * errorMessage and failed and returns false; a missing source file sets only errorMessage.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import com.EventDispatcher;
import com.EventType;
import com.PathUtils;
import com.TableSegment;
import com.TimeFormat;

public class TraceTableImporter extends BaseTask
{
    /**
     * The task is enabled and not cancelable; its title is read from the string table.
     */
    public TraceTableImporter() 
    {
        super();
        enabled = true;
        title = strings[14];
        cancelable = false;
        priority = 512;
    }

    @Override
    protected void onInit()
    {
    }
    
    @Override
    public boolean importTraceTable(ProgressListener2 listener)
    {
        try {
            String f = FileSuffixes.append(strings[6], strings[4]);
            AppContext appContext = AppContext.getInstance();
            String srcFolder = PathUtils.combine(
                appContext.getProjectFolder(), strings[8]);
            // The parts are joined with no separator added here, so any separator must come from
            // the string table entries.
            String srcName = srcFolder + "" + f + strings[11];
            
            if (!PathUtils.exists(srcName))
            {
                errorMessage = strings[7];
                return false;
            }
            
            listener.showMessage(strings[10]);
            
            // Load data table
            BufferedReader reader = new BufferedReader(new FileReader(srcName));
            
            String line = reader.readLine();    //reads the heading
            // A file with no heading line is reported in a dialog, and the method returns false
            // without setting errorMessage.
            if (line == null)
            {
                reader.close();
                JOptionPane.showMessageDialog(null, strings[5], strings[9], JOptionPane.ERROR_MESSAGE);
                return false;
            }
            
            String dstFolder = appContext.getProjectFolder() + "" + 
                    strings[12];
            
            // Tables are closed before the destination folder is cleared, and are reopened only by
            // reloadDataTables after the new table is closed.
            appContext.closeDataTables();
            PathUtils.clearFolder(dstFolder);
            String targetFilename = PathUtils.combine(
                appContext.getProjectFolder(), 
                strings[12]);
            
            // Create empty array table to note schema
            TableSegment segment = new Table_Memory();
            segment.setName(strings[4]); 
            
            ArrayList<String> inputTitles = TimeFormat.splitTitles(line, true);
            DataType[] dataType = new DataType[inputTitles.size()];
            int i = 0;
            for (String colTitle: inputTitles)
            {
                // Columns with no recognized suffix default to Float and keep their full title as
                // the name.
                DataType inputType = DataType.Float;
                String colName = colTitle;
                
                // Each suffix is tested against the full column title
                if (colTitle.endsWith(strings[1]))
                {
                    inputType = DataType.Double;
                    // Trimming always uses colTitle, so a title matching several suffixes loses
                    // only two characters, and the last branch that matches sets the type.
                    colName = colTitle.substring(0, colTitle.length() - 2);
                }
                
                if (colTitle.endsWith(strings[0]))
                {
                    inputType = DataType.Float;
                    colName = colTitle.substring(0, colTitle.length() - 2);
                }
                
                if (colTitle.endsWith(strings[13]))
                {
                    inputType = DataType.Int;
                    colName = colTitle.substring(0, colTitle.length() - 2);
                }
                
                segment.addColumn(colName, inputType);
                dataType[i++] = inputType;
            }

            //Append to file
            Table_Abstract targetTable = new Table_Abstract(targetFilename, 
                strings[4],
                segment, 
                8);   
            
            line = reader.readLine();  //First line
            
            // Rows are flushed to disk every 1000 rows, and a progress message goes out every
            // 10000 lines.
            final int SrcLogSegmentForTrace = 1000;
            final int dotThresh = 10000;
            int nl = 0;
            while (line != null)
            {
                int row = segment.addRow();
                ArrayList<String> columnValues = TimeFormat.split(line, ',');
                for (int col = 0; col < columnValues.size(); col++)
                {
                    String v = columnValues.get(col);
                    
                    // A missing or empty field is stored as a fixed value from the string table
                    // instead of an empty string.
                    if (v==null || v.isEmpty())
                    {
                        segment.setValue(row, col, strings[3]);
                    }
                    else
                    {
                        segment.setValue(row, col, columnValues.get(col));
                    }
                }
                
                // With 2500 data rows, batches are appended after rows 1000 and 2000, and the
                // remaining 500 are appended after the loop.
                if (segment.rowCount() >= SrcLogSegmentForTrace)
                {
                    targetTable.append(segment);
                    // Clearing after each append keeps the in-memory segment at no more than 1000
                    // rows.
                    segment.clear(false);
                }
                
                line = reader.readLine();
                nl++;
                // nl counts data rows read, so the message shows 10000, 20000 and so on.
                if (nl % dotThresh == 0)
                {
                    listener.showMessage(strings[2]+ Integer.toString(nl));
                }
            }
            
            // This flushes the last partial batch; it is skipped when the row count was an exact
            // multiple of 1000.
            if (segment.rowCount() >= 1)
            {
                targetTable.append(segment);
                segment.clear(false);
            } 
            targetTable.close((Logger)null);
            reader.close();
            // The reload comes before the refresh event, so event handlers see the newly written
            // table.
            appContext.reloadDataTables();
            
            //Fire a refresh event
            EventDispatcher.fire(EventType.TraceTableReloaded, null, null);
        } 
        catch (Exception ex) {
            // The exception is logged and its message kept for the caller before the task is
            // marked failed.
            ExceptionMonitor.add(ex);
            errorMessage = ex.getMessage();
            failed=true;
            return false;
        }
        return true;
    }

    /**
     * Filled once by the static block below; the title, messages, path parts and column-type
     * suffixes above are read from it by index.
     */
    private static final String[] strings;

    // Decodes the string table
    static {
        String[] cipherTexts = {
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", ""
        };
        strings = new String[cipherTexts.length];
        for (int n = 0; n < cipherTexts.length; n++) {
            char[] chars = cipherTexts[n].toCharArray();
            // Each character is XORed with a key picked by its index modulo 5, so indexes 0, 5 and
            // 10 share the first key, and the cycle restarts for every entry.
            for (int k = 0; k < chars.length; k++) {
                int key;
                switch (k % 5) {
                    case 0:
                        key = 3;
                        break;
                    case 1:
                        key = 99;
                        break;
                    case 2:
                        key = 72;
                        break;
                    case 3:
                        key = 107;
                        break;
                    default:
                        key = 23;
                        break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
    }
}
