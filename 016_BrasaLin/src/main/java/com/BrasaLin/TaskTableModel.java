/*
 * Presents the tasks held by the shared CacheManager as a ten-column Swing table, one row per task
 * id. Rows are indexed by taskIds, a list of ids that refresh replaces wholesale from
 * CacheManager.listAll(). Each cell then looks its entry up by id at render time. Both
 * onTaskChanged and removeTasks end in refresh, which fires a full data-changed event. Headers and
 * time labels come from a static texts array built at class load, and any exception is passed to
 * ExceptionMonitor with the cell falling back to an empty string.
 */
package com.BrasaLin;

import java.util.ArrayList;
import java.util.Date;

public class TaskTableModel extends javax.swing.table.AbstractTableModel implements Handler
{
    public TaskTableModel()
    {
        try
        {
            // The model passes itself to the CacheManager instance before the first refresh;
            // taskIds is already an empty list here because field initializers run before the
            // constructor body.
            CacheManager.getInstance().put("", this);
            refresh();
        }
        catch(Exception e)
        {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
        }
    }
    
    /**
     * If listAll throws, the previous id list stays in place and no change event is fired.
     */
    public void refresh()
    {
        try
        {
            taskIds = CacheManager.getInstance().listAll();
            fireTableDataChanged();
        }
        catch(Exception e)
        {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
        }
    }

    public int getRowCount() 
    {
        return taskIds.size();
    }

    public int getColumnCount()
    {
        return 10;
    }
    
    public String getColumnName(int columnIndex)
    {
        // Header positions map to texts entries out of order, for example column 0 uses texts[12]
        // and column 3 uses texts[3]; any index outside 0 to 9 gets an empty header.
        if(columnIndex == 0)
            return texts[12];
        else if(columnIndex == 1)
            return texts[11];
        else if(columnIndex == 2)
            return texts[9];
        else if(columnIndex == 3)
            return texts[3];
        else if(columnIndex == 4)
            return texts[4];
        else if(columnIndex == 5)
            return texts[7];
        else if(columnIndex == 6)
            return texts[8];
        else if(columnIndex == 7)
            return texts[5];
        else if(columnIndex == 8)
            return texts[6];
        else if(columnIndex == 9)
            return texts[10];
        
        return "";
    }
    
    public Class<?> getColumnClass(int columnIndex)
    {
        // JTable picks default renderers and editors by column class, so column 3 reports int and
        // column 9 reports CacheEntry rather than String.
        if(columnIndex == 0)
            return String.class;
        else if(columnIndex == 1)
            return String.class;
        else if(columnIndex == 2)
            return String.class;
        else if(columnIndex == 3)
            return int.class;
        else if(columnIndex == 4)
            return String.class;
        else if(columnIndex == 5)
            return String.class;
        else if(columnIndex == 6)
            return String.class;
        else if(columnIndex == 7)
            return String.class;
        else if(columnIndex == 8)
            return String.class;
        else if(columnIndex == 9)
            return CacheEntry.class;
        
        return String.class;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // Only the entry column accepts editing, and setValueAt ignores whatever value comes back.
        return columnIndex == 9;
    }

    public Object getValueAt(int rowIndex, int columnIndex) 
    {
        try 
        {
            // The entry is looked up on every call, so a cell shows the entry's current state even
            // between refreshes; an out-of-range row throws and falls through to the catch, which
            // returns "".
            String uuid = taskIds.get(rowIndex);
            CacheEntry entry = CacheManager.getInstance().lookup(uuid);

            if(columnIndex == 0)
            {
                if(entry == null)
                    return "";

                return entry.getName();
            }
            else if(columnIndex == 1)
            {
                if(entry == null)
                    return "";
                return entry.getStatus().toString();
            }
            else if(columnIndex == 2)
            {
                if(entry == null)
                    return 0;

                // A working task shows its progress text, while a failed task with a stored
                // exception shows the texts[13] prefix followed by the exception message.
                if(entry.getStatus() == TaskStatus.Working)
                    return entry.getProgressText();

                if(entry.getStatus() == TaskStatus.FinishedFailure)
                {
                    Exception e = entry.getException();

                    if(e != null)
                       return texts[13] + e.getMessage();
                }

                return "";
            }
            else if(columnIndex == 3)
            {
                if(entry == null)
                    return "";
                
                // The percentage is truncated, not rounded, so 99.9 displays as 99.
                return (int)entry.getPercentComplete();
            }
            else if(columnIndex == 4)
            {
                if(entry == null)
                    return "";
                
                Date d = entry.getCreated();
                // A creation time of zero milliseconds is treated as unset and shown blank;
                // columns 5 and 6 apply the same rule to their dates.
                if(d.getTime() == 0)
                    return "";
                return d.toString();
            }
            else if(columnIndex == 5)
            {
                if(entry == null)
                    return "";
                
                Date d = entry.getStarted();
                if(d.getTime() == 0)
                    return "";
                return d.toString();
            }
            else if(columnIndex == 6)
            {
                if(entry == null)
                    return "";
                
                Date d = entry.getFinished();
                if(d.getTime() == 0)
                    return "";
                return d.toString();
            }
            else if(columnIndex == 7)
            {
                // These two columns do not check for a null entry, so a missing entry raises an
                // exception that the catch turns into "". Elapsed time runs to the last update
                // while working and to the finish time once finished.
                if(entry.getStatus() == TaskStatus.Working)
                    return this.formatElapsed(entry.getStarted(), entry.getLastUpdate());
                else if(entry.getStatus() == TaskStatus.FinishedFailure || entry.getStatus() == TaskStatus.FinishedHalted || entry.getStatus() == TaskStatus.FinishedSuccess)
                    return this.formatElapsed(entry.getStarted(), entry.getFinished());
                else
                    return "";
            }
            else if(columnIndex == 8)
            {
                if(entry.getStatus() == TaskStatus.Working)
                    return this.formatRemaining(entry.getStarted(), entry.getLastUpdate(), entry.getPercentComplete());
                else
                    return "";
            }
            else if(columnIndex == 9)
                return entry;
            
            return "";
        } 
        catch (Exception e)
        {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
            return "";
        }
    }

    public void removeTasks(int[] removedRows)
    {
        try
        {
            // Ids are collected before anything is removed, because refresh rebuilds the list and
            // row indices shift afterwards. A bad index throws before removeAll runs, so nothing
            // is removed.
            ArrayList<String> ids = new ArrayList<String>();
            
            if(removedRows == null)
                return;

            for(int i = 0; i < removedRows.length; i++)
            {
                String uuid = taskIds.get(removedRows[i]);
                ids.add(uuid);
            }

            CacheManager.getInstance().removeAll(ids);
            this.refresh();
        }
        catch(Exception e)
        {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
        }
    }

    public void setValueAt(Object value, int rowIndex, int columnIndex) 
    {
    }

    @Override
    public void onTaskChanged(String id, CacheEntry oldValue, CacheEntry newValue) 
    {
        try
        {
            // The id and both entries are ignored; every change rebuilds the entire row list.
            this.refresh();
        }
        catch(Exception e)
        {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
        }
    }
    
    /**
     * Estimates remaining time by linear extrapolation. For 120 s elapsed at 40 percent, the ratio
     * is 3 s per percent and the remaining 60 percent gives 180 s, shown as 0 h, 3 m, 0 s. At 0
     * percent the double division yields Infinity or NaN, which the long cast turns into
     * Long.MAX_VALUE or 0.
     */
    String formatRemaining(Date started, Date lastModified, double percent)
    {
        try
        {
            if(started == null || lastModified == null)
                return "";
            
            // Integer division drops the millisecond remainder before the ratio is formed.
            long elapsedSeconds = (lastModified.getTime() - started.getTime()) / 1000;
            double rem = 100 - percent;
            
            // Any percent of 100 or more returns the texts[14] label instead of a duration.
            if(rem <= 0)
                return texts[14];
            
            double ratio = elapsedSeconds / percent;
            long remaining = (long)(ratio * rem);
            long hours = remaining / 3600;
            long minutes = (remaining - (hours * 3600)) / 60;
            long seconds = (remaining - (hours * 3600)  - minutes * 60);
            
            String str = texts[0] + Long.toString(hours) + texts[1] + Long.toString(minutes) + texts[2] + Long.toString(seconds);
            return str;
        }
        catch(Exception x)
        {
            com.SoldeBex.Shared.ExceptionMonitor.add(x);
        }
        
        return "";
    }

    String formatElapsed(Date started, Date lastModified)
    {
        try
        {
            if(started == null || lastModified == null)
                return "";

            // For example, 3725 s splits into 1 hour, then (3725 - 3600) / 60 = 2 minutes, then 5
            // seconds.
            long elapsedSeconds = (lastModified.getTime() - started.getTime()) / 1000;
            long hours = elapsedSeconds / 3600;
            long minutes = (elapsedSeconds - (hours * 3600)) / 60;
            long seconds = (elapsedSeconds - (hours * 3600)  - minutes * 60);

            String str = texts[0] + Long.toString(hours) + texts[1] + Long.toString(minutes) + texts[2] + Long.toString(seconds);
            return str;
        }
        catch(Exception x)
        {
            com.SoldeBex.Shared.ExceptionMonitor.add(x);
        }

        return "";
    }
    
    /**
     * Row i of the table is taskIds.get(i); the list is replaced, never edited in place.
     */
    ArrayList<String> taskIds = new ArrayList<String>();
    
    /**
     * By use: entries 0 to 2 label hours, minutes and seconds, 3 to 12 are headers, 13 is the
     * failure prefix, and 14 is the done label.
     */
    private static final String[] texts;
    
    static
    {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        
        String[] tmp = new String[15];
        
        // each string is XOR-decoded with a repeating five-value key
        for(int i = 0; i < encoded.length; i++)
        {
            char[] chars = encoded[i].toCharArray();
            
            for(int j = 0; j < chars.length; j++)
            {
                int key;
                switch(j % 5)
                {
                    case 0: key = 54; break;
                    case 1: key = 66; break;
                    case 2: key = 9; break;
                    case 3: key = 97; break;
                    default: key = 117; break;
                }
                chars[j] = (char)(chars[j] ^ key);
            }
            
            // Results go into tmp and are assigned to texts only after every entry is processed.
            tmp[i] = new String(chars).intern();
        }
        
        texts = tmp;
    }
}
