/*
 * Presents the jobs held by WorkspaceManager as a ten-column Swing table. The model keeps only the
 * list of job keys. Each cell lookup fetches the ExecutionResult for its row's key afresh and
 * formats one field of it, so values stay current between refreshes. A job change reported through
 * onJobChanged, or a row removal, reloads the key list and fires a full data-changed event.
 * Headers and the time and failure text come from a label table decoded once in the static
 * initializer. Exceptions are passed to ExceptionMonitor rather than thrown, and the affected call
 * falls back to an empty result.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class JobTableModel
    extends AbstractTableModel
    implements JobListener
{

    /**
     * The listener is attached before the first refresh. If either step throws, the error is
     * logged and keys remains the empty list from its initializer, so the table shows zero rows.
     */
    public JobTableModel()
    {
        try
        {
            WorkspaceManager.getInstance().attachListener("", this);
            this.refresh();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Replaces keys with the manager's current list and tells every attached view that all rows
     * may have changed. It is called from the constructor, removeRows and onJobChanged.
     */
    public void refresh()
    {
        try
        {
            this.keys = WorkspaceManager.getInstance().listAll();
            this.fireTableDataChanged();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public int getRowCount()
    {
        // Row i is the job whose key is keys.get(i), so both the row count and each row's identity
        // follow the last refresh.
        return this.keys.size();
    }

    @Override
    public int getColumnCount()
    {
        return 10;
    }

    @Override
    public String getColumnName(int col)
    {
        // Headers are taken from columnLabels in a shuffled order: column 0 uses label 9 and
        // column 9 uses label 4. Reordering columns here requires matching changes in
        // getColumnClass and getValueAt.
        if (col == 0)
        {
            return JobTableModel.columnLabels[9];
        }

        if (col == 1)
        {
            return JobTableModel.columnLabels[5];
        }

        if (col == 2)
        {
            return JobTableModel.columnLabels[0];
        }

        if (col == 3)
        {
            return JobTableModel.columnLabels[7];
        }

        if (col == 4)
        {
            return JobTableModel.columnLabels[3];
        }

        if (col == 5)
        {
            return JobTableModel.columnLabels[2];
        }

        if (col == 6)
        {
            return JobTableModel.columnLabels[6];
        }

        if (col == 7)
        {
            return JobTableModel.columnLabels[1];
        }

        if (col == 8)
        {
            return JobTableModel.columnLabels[8];
        }

        if (col == 9)
        {
            return JobTableModel.columnLabels[4];
        }

        // Indexes outside 0–9 get an empty header.
        return "";
    }

    @Override
    public Class<?> getColumnClass(int col)
    {
        if (col == 0)
        {
            return String.class;
        }

        if (col == 1)
        {
            return String.class;
        }

        if (col == 2)
        {
            return String.class;
        }

        if (col == 3)
        {
            // Column 3 holds the job's percentage, which getValueAt supplies as an Integer
            // truncated from the double percent.
            return int.class;
        }

        if (col == 4)
        {
            return String.class;
        }

        if (col == 5)
        {
            return String.class;
        }

        if (col == 6)
        {
            return String.class;
        }

        if (col == 7)
        {
            return String.class;
        }

        if (col == 8)
        {
            return String.class;
        }

        if (col == 9)
        {
            // Column 9 carries the ExecutionResult object itself rather than text.
            return ExecutionResult.class;
        }

        return String.class;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // Only the result column reports as editable; setValueAt stores nothing, so an edit there
        // leaves the model unchanged.
        if (columnIndex == 9)
        {
            return true;
        }

        return false;
    }

    @Override
    public Object getValueAt(int rowIndex,
                             int columnIndex)
    {
        try
        {
            Object result = "";
            // The entry is looked up on every call. If the row index is past the end of keys, the
            // get throws, the error is logged and the cell shows an empty string.
            String key = this.keys.get(rowIndex);
            ExecutionResult r = WorkspaceManager.getInstance().getEntry(key);

            if (columnIndex == 0)
            {
                if (r == null)
                {
                    return "";
                }

                result = r.getName();
            }
            else if (columnIndex == 1)
            {
                if (r == null)
                {
                    return "";
                }

                result = r.getState().toString();                    
            }
            else if (columnIndex == 2)
            {
                if (r == null)
                {
                    return 0;
                }

                // Column 2 shows live status text while the job is working. After a failure it
                // shows the label at index 14 plus the exception message, and in any other state
                // it is empty.
                if (r.getState() == JobState.Working)
                {
                    return r.getStatusText();
                }
                else if (r.getState() == JobState.FinishedFailure)
                {
                    Exception e = r.getException();
                    if (e != null) return JobTableModel.columnLabels[14] + e.getMessage();                    
                }
                return "";
            }
            else if (columnIndex == 3)
            {
                if (r == null)
                {
                    return "";
                }

                result = Integer.valueOf((int)r.getPercent());
            }
            else if (columnIndex == 4)
            {
                if (r == null)
                {
                    return "";
                }

                Date d = r.getSubmitTime();
        
                // An epoch time of zero marks a timestamp that has not been set, so the cell stays
                // blank instead of showing the epoch.
                if (d.getTime() == 0)
                {
                    return "";
                }
        
                result = d.toString();                    
            }
            else if (columnIndex == 5)
            {
                if (r == null)
                {
                    return "";
                }

                Date d = r.getStartTime();
        
                if (d.getTime() == 0)
                {
                    return "";
                }

                result = d.toString();                    
            }
            else if (columnIndex == 6)
            {
                if (r == null)
                {
                    return "";
                }

                Date d = r.getEndTime();
        
                if (d.getTime() == 0)
                {
                    return "";
                }
        
                result = d.toString();                    
            }
            else if (columnIndex == 7)
            {
                // For the three finished states, elapsed time runs from start to end. While
                // working it runs from start to the last update, and any other state gives a blank
                // cell.
                if (r.getState() != JobState.Working)
                {
                    if ((r.getState() != JobState.FinishedFailure) && 
                        (r.getState() != JobState.FinishedHalted) && 
                        (r.getState() != JobState.FinishedSuccess))
                    {
                        return "";
                    }

                    result = formatElapsed(r.getStartTime(), r.getEndTime());
                }
                else
                {
                    result = formatElapsed(r.getStartTime(), r.getUpdateTime());
                }
            }
            else if (columnIndex == 8)
            {
                // The estimate is shown only while the job is working.
                if (r.getState() != JobState.Working)
                {
                    return "";
                }

                result = formatRemaining(r.getStartTime(), r.getUpdateTime(), r.getPercent());
            }
            else if (columnIndex == 9)
            {
                result = r;
            }

            return result;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }

        return "";
    }

    /**
     * Collects the keys of the given row indexes, hands them to WorkspaceManager.addPaths and
     * reloads the list. The indexes refer to the key list as it stood before the call, and a null
     * array does nothing.
     */
    public void removeRows(int[] rows)
    {
        try
        {
            ArrayList list = new ArrayList();

            if (rows == null)
            {
                return;
            }

            for (int n : rows)
            {
                String key = this.keys.get(n);
                list.add(key);
            }

            WorkspaceManager.getInstance().addPaths(list);
            this.refresh();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void setValueAt(Object object,
                           int rowIndex,
                           int columnIndex)
    {
    }

    /**
     * Ignores which job changed and its old and new values, and reloads the whole key list.
     */
    @Override
    public void onJobChanged(String arg1, ExecutionResult newValue, ExecutionResult oldValue)
    {
        try
        {
            this.refresh();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Projects the remaining time from the rate so far: seconds elapsed divided by percent done,
     * times percent left. For 120 s at 25 percent, 120 / 25 * 75 = 360 s, shown as 0 h, 6 m, 0 s.
     * At 100 percent or more, the label at index 12 is returned instead.
     */
    String formatRemaining(Date start, Date current, double percent)
    {
        try
        {
            if ((start == null) || (current == null))
            {
                return "";
            }
            // Milliseconds are cut to whole seconds before the split into hours, minutes and
            // seconds.
            long elapsed = (current.getTime() - start.getTime()) / 1000;
            double remaining = 100.0 - percent;
            if (remaining <= 0) return JobTableModel.columnLabels[12];
            long time = (long)(elapsed / percent * remaining);
            long hours = time / 3600;
            long minutes = (time - hours * 3600) / 60;
            long seconds = time - (hours * 3600 + minutes * 60);
            return JobTableModel.columnLabels[11] + Long.toString(hours) + JobTableModel.columnLabels[10] + Long.toString(minutes) + JobTableModel.columnLabels[13] + Long.toString(seconds);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }

        return "";
    }

    /**
     * Splits the whole seconds between the two dates into hours, minutes and seconds, joined by
     * labels 11, 10 and 13. For 3725 s: hours 1, minutes (3725 − 3600) / 60 = 2, seconds 3725 −
     * 3720 = 5.
     */
    String formatElapsed(Date start, Date current)
    {
        try
        {
            if ((start == null) || (current == null))
            {
                return "";
            }
            long elapsed = (current.getTime() - start.getTime()) / 1000;
            long hours = (long)elapsed / 3600;
            long minutes = (long)(elapsed - hours * 3600) / 60;
            long seconds = elapsed - (hours * 3600 + minutes * 60);
            return JobTableModel.columnLabels[11] + 
                   Long.toString(hours) + JobTableModel.columnLabels[10] + 
                   Long.toString(minutes) + JobTableModel.columnLabels[13] + 
                   Long.toString(seconds);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }

        return "";
    }
    /**
     * Keys of the jobs in row order; refresh replaces the list rather than modifying it.
     */
    ArrayList<String> keys = new ArrayList();
    private static final String[] columnLabels;

    static 
    {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] s = new String[15];

        // each label is stored XOR-ed with a repeating five-char key
        for (int n = 0; n < encoded.length; n++)
        {
            char[] cs = encoded[n].toCharArray();
            for (int k = 0; k < cs.length; k++)
            {
                // The key character cycles with k % 5, so positions 0, 5 and 10 of a label share
                // the same key character.
                cs[k] = (char) (cs[k] ^ new char[] {4, 75, 27, 40, 41}[k % 5]);
            }
            // Decoded strings keep their index: 0–9 serve as column headers and 10–14 as pieces of
            // the time and failure text.
            s[n] = new String(cs).intern();
        }

        columnLabels = s;
    }
}
