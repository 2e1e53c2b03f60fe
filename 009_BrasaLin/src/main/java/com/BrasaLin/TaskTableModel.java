/*
 * Presents the ProjectManager's records as a ten-column Swing table, one row per record name held
 * in taskKeys. The constructor registers the model with the manager and fills taskKeys through
 * refresh, which also runs on every onTaskChanged call and after removeTasks. Each getValueAt call
 * looks the record up again by its row's key, so cells show the record's current status, times and
 * progress. Headers and some fixed parts of the durations come from the texts array, which unmask
 * decodes once when the class loads. Errors are passed to ExceptionMonitor and not thrown, and the
 * cell shows an empty string instead.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class TaskTableModel
  extends AbstractTableModel
  implements RecordHandler
{
  /**
   * Row order is the order of this list; row i shows the record whose name is at index i.
   */
  ArrayList<String> taskKeys = new ArrayList();
  
  // Display texts, stored XOR-masked and decoded once when the class is loaded
  private static final String[] texts = {
    unmask(""),
    unmask(""),
    unmask(""),
    unmask(""),
    unmask(""),
    unmask(""),
    unmask(""),
    unmask(""),
    unmask(""),
    unmask(""),
    unmask(""),
    unmask(""),
    unmask(""),
    unmask(""),
    unmask("")
  };
  
  /**
   * XORs each character with one of five keys chosen by its position modulo 5, so the sixth
   * character reuses the first key; applying it twice gives back the input. The result is interned
   * so equal texts share one instance.
   */
  private static String unmask(String masked)
  {
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 27;
          break;
        case 1:
          key = 109;
          break;
        case 2:
          key = 16;
          break;
        case 3:
          key = 108;
          break;
        default:
          key = 127;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
  public TaskTableModel()
  {
    try
    {
      // If registration or the first refresh throws, the failure is only recorded and taskKeys
      // stays the empty list, giving a table with no rows.
      ProjectManager.getInstance().addHandler("", this);
      refresh();
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }
  
  public void refresh()
  {
    try
    {
      // The whole list is replaced rather than merged; if listAllNames throws, the previous keys
      // and rows remain.
      this.taskKeys = ProjectManager.getInstance().listAllNames();
      // Tells attached views that every row may have changed, so they query the row count and
      // cells again.
      fireTableDataChanged();
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }
  
  @Override
  public int getRowCount()
  {
    return this.taskKeys.size();
  }
  
  @Override
  public int getColumnCount()
  {
    // Must match the columns handled in getColumnName, getColumnClass and getValueAt, which are 0
    // to 9.
    return 10;
  }
  
  @Override
  public String getColumnName(int column)
  {
    // Headers map to texts in a fixed, non-sequential order; a column outside 0 to 9 gets an empty
    // header.
    if (column == 0) {
      return texts[9];
    }
    if (column == 1) {
      return texts[6];
    }
    if (column == 2) {
      return texts[5];
    }
    if (column == 3) {
      return texts[13];
    }
    if (column == 4) {
      return texts[4];
    }
    if (column == 5) {
      return texts[7];
    }
    if (column == 6) {
      return texts[10];
    }
    if (column == 7) {
      return texts[8];
    }
    if (column == 8) {
      return texts[11];
    }
    if (column == 9) {
      return texts[12];
    }
    return "";
  }
  
  @Override
  public Class<?> getColumnClass(int column)
  {
    if (column == 0) {
      return String.class;
    }
    if (column == 1) {
      return String.class;
    }
    if (column == 2) {
      return String.class;
    }
    if (column == 3) {
      return int.class;
    }
    if (column == 4) {
      return String.class;
    }
    if (column == 5) {
      return String.class;
    }
    if (column == 6) {
      return String.class;
    }
    if (column == 7) {
      return String.class;
    }
    if (column == 8) {
      return String.class;
    }
    if (column == 9) {
      return Dataset.class;
    }
    return String.class;
  }
  
  @Override
  public boolean isCellEditable(int row, int column)
  {
    // Only the column that holds the Dataset itself can be edited; setValueAt discards what it is
    // given, so editing never changes the model.
    return column == 9;
  }
  
  @Override
  public Object getValueAt(int row, int column)
  {
    try
    {
      String key = (String)this.taskKeys.get(row);
      // A missing record gives null; columns 0 to 6 then show an empty value, and column 2 shows
      // the number 0.
      Dataset dataset = ProjectManager.getInstance().findRecord(key);
      if (column == 0)
      {
        if (dataset == null) {
          return "";
        }
        return dataset.getKey();
      }
      if (column == 1)
      {
        if (dataset == null) {
          return "";
        }
        return dataset.getStatus().toString();
      }
      if (column == 2)
      {
        if (dataset == null) {
          return 0;
        }
        if (dataset.getStatus() == Query.Working) {
          return dataset.getProgressText();
        }
        if (dataset.getStatus() == Query.FinishedFailure)
        {
          Exception error = dataset.getError();
          if (error != null) {
            return texts[14] + error.getMessage();
          }
        }
        return "";
      }
      if (column == 3)
      {
        if (dataset == null) {
          return "";
        }
        return (int)dataset.getPercentComplete();
      }
      if (column == 4)
      {
        if (dataset == null) {
          return "";
        }
        Date date = dataset.getQueuedTime();
        // A time of zero milliseconds is shown as a blank cell, so a record that has not yet been
        // queued, started or ended shows nothing.
        if (date.getTime() == 0L) {
          return "";
        }
        return date.toString();
      }
      if (column == 5)
      {
        if (dataset == null) {
          return "";
        }
        Date date = dataset.getStartTime();
        if (date.getTime() == 0L) {
          return "";
        }
        return date.toString();
      }
      if (column == 6)
      {
        if (dataset == null) {
          return "";
        }
        Date date = dataset.getEndTime();
        if (date.getTime() == 0L) {
          return "";
        }
        return date.toString();
      }
      if (column == 7)
      {
        // While working, the elapsed time runs up to the last update; once failed, halted or
        // successful it runs up to the end time; any other status shows blank.
        if (dataset.getStatus() == Query.Working) {
          return formatDuration(dataset.getStartTime(), dataset.getLastUpdateTime());
        }
        if ((dataset.getStatus() == Query.FinishedFailure) || (dataset.getStatus() == Query.FinishedHalted) || (dataset.getStatus() == Query.FinishedSuccess)) {
          return formatDuration(dataset.getStartTime(), dataset.getEndTime());
        }
        return "";
      }
      if (column == 8)
      {
        if (dataset.getStatus() != Query.Working) {
          return "";
        }
        // The time-left estimate is only shown for records still working.
        return estimateRemaining(dataset.getStartTime(), dataset.getLastUpdateTime(), dataset.getPercentComplete());
      }
      if (column == 9) {
        return dataset;
      }
      return "";
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
    return "";
  }
  
  /**
   * Collects the keys of the given rows first, then hands them to the manager in one call and
   * rebuilds the rows; null rows does nothing.
   */
  public void removeTasks(int[] rows)
  {
    try
    {
      ArrayList<String> toRemove = new ArrayList();
      if (rows == null) {
        return;
      }
      for (int i = 0; i < rows.length; i++)
      {
        int row = rows[i];
        String key = (String)this.taskKeys.get(row);
        toRemove.add(key);
      }
      ProjectManager.getInstance().addAllNames(toRemove);
      refresh();
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }
  
  @Override
  public void setValueAt(Object value, int row, int column) {}
  
  /**
   * The key and both Dataset arguments are not used; any change rebuilds the full row list.
   */
  @Override
  public void onTaskChanged(String key, Dataset old, Dataset task)
  {
    try
    {
      refresh();
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }
  
  String estimateRemaining(Date start, Date now, double percent)
  {
    try
    {
      long hourSeconds = 3600L;
      if (start == null) {
        return "";
      }
      if (now == null) {
        return "";
      }
      long seconds = (now.getTime() - start.getTime()) / 1000L;
      double proportion = 100.0D - percent;
      // At 100 percent or more no estimate is computed and a fixed text is returned.
      if (proportion <= 0.0D) {
        return texts[0];
      }
      // Scales elapsed seconds per percent by the percent still left: 600 seconds at 25 percent
      // gives 600 / 25 * 75 = 1800 seconds, shown as 0 hours, 30 minutes, 0 seconds.
      long left = (long)(seconds / percent * proportion);
      long hours = left / hourSeconds;
      long minutes = (left - hours * hourSeconds) / 60L;
      long secs = left - hours * hourSeconds - minutes * 60L;
      return texts[1] + Long.toString(hours) + texts[3] + Long.toString(minutes) + texts[2] + Long.toString(secs);
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
    return "";
  }
  
  String formatDuration(Date start, Date end)
  {
    try
    {
      long hourSeconds = 3600L;
      if (start == null) {
        return "";
      }
      if (end == null) {
        return "";
      }
      // Milliseconds are cut down to whole seconds and split into hours, minutes and seconds: 3725
      // seconds gives 1 hour, 2 minutes and 5 seconds.
      long seconds = (end.getTime() - start.getTime()) / 1000L;
      long hours = seconds / hourSeconds;
      long minutes = (seconds - hours * hourSeconds) / 60L;
      long secs = seconds - hours * hourSeconds - minutes * 60L;
      // The three numbers are joined with texts 1, 3 and 2 in that order, the same layout
      // estimateRemaining uses.
      return texts[1] + Long.toString(hours) + texts[3] + Long.toString(minutes) + texts[2] + Long.toString(secs);
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
    return "";
  }
}
