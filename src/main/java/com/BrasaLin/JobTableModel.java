/*
 * Provides a Swing table model that shows one row per workspace task key, taken from
 * WorkspaceManager.listAll. The constructor registers the model as a TaskListener and loads the
 * keys; every change notification reloads the whole key list and tells the table its data changed.
 * Cell values are not cached: each getValueAt call looks up the CellItem for the row key and
 * formats its name, status, times, progress, elapsed time and estimated remaining time. Column
 * titles and text fragments come from the static labels array. Public methods report exceptions to
 * ExceptionMonitor instead of throwing, and fall back to "" or to the previous state.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class JobTableModel extends AbstractTableModel implements TaskListener
{
    /**
     * Maps each row index to a task key; reload replaces the whole list instead of changing it in
     * place, so row indices stay valid only until the next reload.
     */
    ArrayList<String> m_rowKeys;

    public JobTableModel()
    {
        super();

        m_rowKeys = new ArrayList<String>();

        try
        {
            // Registration must come before the first reload so a task change after loading still
            // reaches onTaskChanged; if either step throws, the model stays with an empty key
            // list.
            WorkspaceManager.getInstance().registerListener("", this);
            reload();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    public void reload()
    {
        try
        {
            // If listAll throws, the old key list and the table's view of it are both kept.
            m_rowKeys = WorkspaceManager.getInstance().listAll();
            // Without this event a JTable would keep its old row count and could ask for indices
            // that no longer exist in the new list.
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
        return m_rowKeys.size();
    }

    @Override
    public int getColumnCount()
    {
        // Must match the ten branches in getColumnName, getColumnClass and getValueAt; any other
        // index falls through to their defaults.
        return 10;
    }

    @Override
    public String getColumnName(int columnIndex)
    {
        // Column order is not label order: for example, column 0 shows labels[8] and column 5
        // shows labels[1].
        if (columnIndex == 0)
        {
            return labels[8];
        }
        else if (columnIndex == 1)
        {
            return labels[5];
        }
        else if (columnIndex == 2)
        {
            return labels[9];
        }
        else if (columnIndex == 3)
        {
            return labels[7];
        }
        else if (columnIndex == 4)
        {
            return labels[10];
        }
        else if (columnIndex == 5)
        {
            return labels[1];
        }
        else if (columnIndex == 6)
        {
            return labels[4];
        }
        else if (columnIndex == 7)
        {
            return labels[3];
        }
        else if (columnIndex == 8)
        {
            return labels[6];
        }
        else if (columnIndex == 9)
        {
            return labels[2];
        }

        // Out-of-range column indices get a blank title.
        return "";
    }

    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        if (columnIndex == 0)
        {
            return String.class;
        }
        else if (columnIndex == 1)
        {
            return String.class;
        }
        else if (columnIndex == 2)
        {
            return String.class;
        }
        else if (columnIndex == 3)
        {
            return int.class;
        }
        else if (columnIndex == 4)
        {
            return String.class;
        }
        else if (columnIndex == 5)
        {
            return String.class;
        }
        else if (columnIndex == 6)
        {
            return String.class;
        }
        else if (columnIndex == 7)
        {
            return String.class;
        }
        else if (columnIndex == 8)
        {
            return String.class;
        }
        else if (columnIndex == 9)
        {
            // The last column holds the CellItem itself rather than a formatted value.
            return CellItem.class;
        }

        return String.class;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // Only the column that holds the CellItem is reported as editable.
        return columnIndex == 9;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        try
        {
            String strRow = m_rowKeys.get(rowIndex);

            // The item is looked up again on every call, so cells always show the current state of
            // the task without a cached copy.
            CellItem info = WorkspaceManager.getInstance().getProject(strRow);

            if (columnIndex == 0)
            {
                if (info == null)
                {
                    return "";
                }

                return info.getName();
            }
            else if (columnIndex == 1)
            {
                if (info == null)
                {
                    return "";
                }

                return info.getStatus().toString();
            }
            else if (columnIndex == 2)
            {
                if (info == null)
                {
                    return 0;
                }

                TaskStatus state = info.getStatus();
                if (state == TaskStatus.Working)
                {
                    return info.getResultText();
                }
                else if (state == TaskStatus.FinishedFailure)
                {
                    Exception job_ex = info.getError();
                    if (job_ex != null)
                    {
                        // A failed task shows the labels[0] prefix followed by the exception
                        // message; a failure without a stored exception shows an empty cell.
                        return labels[0] + job_ex.getMessage();
                    }
                }

                return "";
            }
            else if (columnIndex == 3)
            {
                if (info == null)
                {
                    return "";
                }

                // Progress is truncated toward zero, so 42.9 is shown as 42.
                return (int)info.getProgress();
            }
            else if (columnIndex == 4)
            {
                if (info == null)
                {
                    return "";
                }

                Date start_time = info.getCreatedDate();
                // An epoch time of zero is treated as "not set" and shown as an empty cell instead
                // of the 1970 date.
                if (start_time.getTime() == 0L)
                {
                    return "";
                }

                return start_time.toString();
            }
            else if (columnIndex == 5)
            {
                if (info == null)
                {
                    return "";
                }

                Date start_time = info.getStartDate();
                if (start_time.getTime() == 0L)
                {
                    return "";
                }

                return start_time.toString();
            }
            else if (columnIndex == 6)
            {
                if (info == null)
                {
                    return "";
                }

                Date end_time = info.getEndDate();
                if (end_time.getTime() == 0L)
                {
                    return "";
                }

                return end_time.toString();
            }
            else if (columnIndex == 7)
            {
                TaskStatus state = info.getStatus();
                if (state == TaskStatus.Working)
                {
                    // While a task is running, the latest update time serves as the end point, so
                    // the elapsed time grows with each update.
                    return formatElapsed(info.getStartDate(), info.getUpdateDate());
                }
                else if (state == TaskStatus.FinishedFailure || state == TaskStatus.FinishedHalted || state == TaskStatus.FinishedSuccess)
                {
                    // Finished tasks, whatever their outcome, measure from start to end date; any
                    // other status leaves the cell empty.
                    return formatElapsed(info.getStartDate(), info.getEndDate());
                }

                return "";
            }
            else if (columnIndex == 8)
            {
                TaskStatus state = info.getStatus();
                if (state == TaskStatus.Working)
                {
                    // A remaining-time estimate is only shown for running tasks.
                    return formatRemaining(info.getStartDate(), info.getUpdateDate(), info.getProgress());
                }

                return "";
            }
            else if (columnIndex == 9)
            {
                return info;
            }
        }
        catch (Exception e)
        {
            // Any exception while building a cell, including an index past the end of the key
            // list, is reported and the cell shows "".
            ExceptionMonitor.add(e);
        }

        return "";
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
    }

    /**
     * Row indices are turned into keys before anything is removed, because the indices refer to
     * the current key list; an out-of-range index throws before removeEntries is called, so
     * nothing is removed.
     */
    public void removeRows(int[] rows)
    {
        try
        {
            ArrayList<String> job_list = new ArrayList<String>();

            if (rows == null)
            {
                return;
            }

            for (int row_index : rows)
            {
                String strRow = m_rowKeys.get(row_index);
                job_list.add(strRow);
            }

            WorkspaceManager.getInstance().removeEntries(job_list);
            // Reloading after the removal brings row indices back in line with the workspace.
            reload();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void onTaskChanged(String jobPath, CellItem oldEntry, CellItem newEntry)
    {
        try
        {
            // The event's arguments are not used; any change causes a full reload of all keys.
            reload();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Estimates the time left by assuming progress is linear: elapsed seconds divided by the
     * percent done, times the percent left. Example: 120 s elapsed at 25 percent gives 120 / 25 *
     * 75 = 360 s, which formats as 0 hours, 6 minutes, 0 seconds.
     */
    String formatRemaining(Date start_time, Date now, double percent)
    {
        try
        {
            if (start_time == null || now == null)
            {
                return "";
            }

            long duration_milis = now.getTime() - start_time.getTime();
            // Integer division drops partial seconds before the estimate is made.
            long duration_sec = duration_milis / 1000;
            double percent_left = 100.0 - percent;

            // At 100 percent or more, the fixed text labels[12] is returned instead of a time.
            if (percent_left <= 0)
            {
                return labels[12];
            }

            final long SEC_PER_HR = 60 * 60;

            long total_remaining = (long)((double)duration_sec / percent * percent_left);
            long hours = total_remaining / SEC_PER_HR;
            // Removing whole hours and then whole minutes leaves the seconds part, so the minutes
            // and seconds are always below 60.
            total_remaining -= hours * SEC_PER_HR;
            long min = total_remaining / 60;
            total_remaining -= min * 60L;
            long seconds = total_remaining;

            StringBuilder time_str = new StringBuilder();
            time_str.append(labels[14]);
            time_str.append(Long.toString(hours));
            time_str.append(labels[13]);
            time_str.append(Long.toString(min));
            time_str.append(labels[11]);
            time_str.append(Long.toString(seconds));
            return time_str.toString();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }

        return "";
    }

    /**
     * Formats the whole seconds between two dates as hours, minutes and seconds. Example: 3725 s
     * gives 1 hour, leaving 125 s, then 2 minutes, leaving 5 seconds. Hours are not capped, so
     * long runs show large hour counts.
     */
    String formatElapsed(Date start_time, Date end_time)
    {
        try
        {
            if (start_time == null || end_time == null)
            {
                return "";
            }

            long duration_milis = end_time.getTime() - start_time.getTime();
            long duration_sec = duration_milis / 1000;

            final long SEC_PER_HR = 60 * 60;

            long total_remaining = duration_sec;
            long hours = total_remaining / SEC_PER_HR;
            total_remaining -= hours * SEC_PER_HR;
            long min = total_remaining / 60;
            total_remaining -= min * 60L;
            long seconds = total_remaining;

            StringBuilder time_str = new StringBuilder();
            // Both formatters build the same pattern: labels[14], hours, labels[13], minutes,
            // labels[11], seconds.
            time_str.append(labels[14]);
            time_str.append(Long.toString(hours));
            time_str.append(labels[13]);
            time_str.append(Long.toString(min));
            time_str.append(labels[11]);
            time_str.append(Long.toString(seconds));
            return time_str.toString();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }

        return "";
    }
    /**
     * Holds the fifteen text fragments used by this model; it is filled once by the static
     * initializer and only read afterwards.
     */
    private static final String labels[];
    // decodes the column titles and time format labels
    static 
    {
        // Each character of a fragment is combined by XOR with one entry of this five-value key,
        // cycling with the character position, so the key repeats every five characters.
        int [] key = {38, 101, 72, 67, 118};
        String x = "";
        // Every one of the fifteen slots is assigned exactly once below, and the array is
        // published to labels only after all of them are set.
        String [] w = new String [15];
        w [8] = x.intern();
        x = "";
        char [] m = x.toCharArray ();
        // XOR with the same key value is its own inverse, so this loop restores each character in
        // place; a zero-length string leaves the loop without running.
        for (int i = 0, j = m.length; j > i; ++ i)
            m [i] = (char) (((int) m [i]) ^ key [i % 5]);
        x = new String (m).intern ();
        w [5] = x;
        x = "";
        m = x.toCharArray ();
        for (int i = 0, j = m.length; j > i; ++ i)
            m [i] = (char) (((int) m [i]) ^ key [i % 5]);
        x = new String (m).intern ();
        w [2] = x;
        x = "";
        m = x.toCharArray ();
        for (int i = 0, j = m.length; j > i; ++ i)
            m [i] = (char) (((int) m [i]) ^ key [i % 5]);
        x = new String (m).intern ();
        w [9] = x;
        x = "";
        m = x.toCharArray ();
        for (int i = 0, j = m.length; j > i; ++ i)
            m [i] = (char) (((int) m [i]) ^ key [i % 5]);
        x = new String (m).intern ();
        w [7] = x;
        x = "";
        m = x.toCharArray ();
        for (int i = 0, j = m.length; j > i; ++ i)
            m [i] = (char) (((int) m [i]) ^ key [i % 5]);
        x = new String (m).intern ();
        w [10] = x;
        x = "";
        m = x.toCharArray ();
        for (int i = 0, j = m.length; j > i; ++ i)
            m [i] = (char) (((int) m [i]) ^ key [i % 5]);
        x = new String (m).intern ();
        w [1] = x;
        x = "";
        m = x.toCharArray ();
        for (int i = 0, j = m.length; j > i; ++ i)
            m [i] = (char) (((int) m [i]) ^ key [i % 5]);
        x = new String (m).intern ();
        w [4] = x;
        x = "";
        m = x.toCharArray ();
        for (int i = 0, j = m.length; j > i; ++ i)
            m [i] = (char) (((int) m [i]) ^ key [i % 5]);
        x = new String (m).intern ();
        w [3] = x;
        x = "";
        m = x.toCharArray ();
        for (int i = 0, j = m.length; j > i; ++ i)
            m [i] = (char) (((int) m [i]) ^ key [i % 5]);
        x = new String (m).intern ();
        w [6] = x;
        x = "";
        m = x.toCharArray ();
        for (int i = 0, j = m.length; j > i; ++ i)
            m [i] = (char) (((int) m [i]) ^ key [i % 5]);
        x = new String (m).intern ();
        w [11] = x;
        x = "";
        m = x.toCharArray ();
        for (int i = 0, j = m.length; j > i; ++ i)
            m [i] = (char) (((int) m [i]) ^ key [i % 5]);
        x = new String (m).intern ();
        w [14] = x;
        x = "";
        m = x.toCharArray ();
        for (int i = 0, j = m.length; j > i; ++ i)
            m [i] = (char) (((int) m [i]) ^ key [i % 5]);
        x = new String (m).intern ();
        w [13] = x;
        x = "";
        m = x.toCharArray ();
        for (int i = 0, j = m.length; j > i; ++ i)
            m [i] = (char) (((int) m [i]) ^ key [i % 5]);
        x = new String (m).intern ();
        w [12] = x;
        x = "";
        m = x.toCharArray ();
        for (int i = 0, j = m.length; j > i; ++ i)
            m [i] = (char) (((int) m [i]) ^ key [i % 5]);
        x = new String (m).intern ();
        w [0] = x;
        labels = w;
    }

}
