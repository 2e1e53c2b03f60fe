/*
 * Keeps a text log as an in-memory list of lines. The constructor loads any existing file at the
 * path, the add methods append plain, date-stamped or elapsed-time-stamped lines, and save
 * rewrites the whole file from the list. Nothing reaches disk until save is called. Elapsed stamps
 * count whole seconds since construction or the last resetTimer. Failures are reported to
 * ExceptionMonitor instead of being thrown.
 */
package com;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.DefaultListModel;

public class FileLog 
    {
    protected String filePath;
    protected ArrayList<String> lines = new ArrayList<>();
    
    
    /**
     * Set when the object is created, so elapsed stamps count from construction until resetTimer
     * moves this mark.
     */
    protected long startTime = System.currentTimeMillis();
    
    
    public void resetTimer()
        {
        startTime = System.currentTimeMillis();
        }
    
    
    public FileLog(String filePath) 
        {
        try
            {
            this.filePath = filePath;

            // A missing file is not an error: the log starts empty but keeps filePath, so a later
            // save creates the file.
            if (!Tools_FileSystem.exists_file(filePath))
                {
                return;
                }

            BufferedReader reader = new BufferedReader(new FileReader(this.filePath));

            String line = reader.readLine();

            while (line != null)
                {            
                lines.add(line);

                line = reader.readLine();
                }

            // If reading fails partway, the lines read before the failure stay in the list.
            reader.close();           
            }
        catch (Exception ex)
            {
            ExceptionMonitor.add(ex);
            }
        }
    
    
    public void fillModel(DefaultListModel<String> model)
        {
        try
            {
            // Clearing first makes the model mirror lines exactly instead of adding to earlier
            // content.
            model.clear();
            
            for(String item : lines)
                {
                model.addElement(item);
                }                
            }
        catch (Exception ex)
            {
            ExceptionMonitor.add(ex);
            }
        }
    
    
    public String getFilePath()
        {
        return filePath;
        }
    
    
    public void addLine(String line)
        {
        try
            {
            lines.add(line);
            }
        catch (Exception ex)
            {
            ExceptionMonitor.add(ex);
            }       
        }
    
    
    public void addTimestampedLine(String line)
        {
        try
            {
            String stamp = new Date().toString();
            // Date.toString gives local time in the default zone, and strings[0] is placed between
            // the stamp and the text.
            stamp = stamp + strings[0] + line;

            lines.add(stamp);
            }
        catch (Exception ex)
            {
            ExceptionMonitor.add(ex);
            }        
        }
    
    
    public void addElapsedLine(String line)
        {
        try
            {
            long elapsed = (System.currentTimeMillis() - startTime);

            // Integer division truncates, so 2,999 ms elapsed becomes 2 seconds before formatting.
            int secs = (int)(elapsed / 1000L);

            String stamp = Tools_Strings.runTimeMessage(secs);

            stamp = stamp + strings[1] + line;

            lines.add(stamp);
            }
        catch (Exception ex)
            {
            ExceptionMonitor.add(ex);
            }        
        }
    
    
    public void addElapsedSeparatorLine(String line)
        {
        try
            {
            long elapsed = (System.currentTimeMillis() - startTime);

            int secs = (int)(elapsed / 1000L);

            String stamp = Tools_Strings.runTimeMessage(secs);

            stamp = stamp + strings[1] + line;

            // The separator strings[2] goes in as its own line ahead of the stamped line, so each
            // call adds two lines.
            lines.add(strings[2]);
            lines.add(stamp);
            }
        catch (Exception ex)
            {
            ExceptionMonitor.add(ex);
            }        
        }
    
    
    public void addTimestampSeparatorLine(String line)
        {
        try
            {
            String stamp = new Date().toString();
            stamp = stamp + strings[0] + line;

            lines.add(strings[2]);
            lines.add(stamp);
            }
        catch (Exception ex)
            {
            ExceptionMonitor.add(ex);
            }        
        }
    
    
    /**
     * FileWriter truncates the target, so the file ends up holding exactly the loaded lines plus
     * any added since, written in the default charset.
     */
    public void save()
        {
        try
            {
            BufferedWriter writer = new BufferedWriter(new FileWriter(this.filePath));

            for(String line : lines)
                {
                writer.write(line);
                writer.newLine();
                }

            writer.close();               
            }
        catch (Exception ex)
            {
            ExceptionMonitor.add(ex);
            }
        }
    
    
    private static final String[] strings;
        
    // XOR-decodes the encoded string table
    static
        {
        String[] out = new String[3];
        
        for (int index = 0; index < out.length; ++index)
            {
            char[] chars = "".toCharArray();
            
            for (int i = 0; i < chars.length; ++i)
                {
                int key;
                
                // Same position-modulo-5 key selection used for the separators, with keys cycling
                // through 60, 4, 85, 1 and 40.
                switch (i % 5)
                    {
                    case 0: key = 60; break;
                    case 1: key = 4; break;
                    case 2: key = 85; break;
                    case 3: key = 1; break;
                    default: key = 40; break;
                    }
                
                chars[i] = (char) (chars[i] ^ key);
                }
            
            out[index] = new String(chars).intern();
            }
        
        strings = out;
        }
    }
