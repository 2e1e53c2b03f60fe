/*
 * Serves a ten-column Swing table over the workspace's export tasks. It keeps only task IDs from
 * WorkspaceManager.listAllEntries and looks each task up by ID through findEntry on every cell
 * read, formatting one field per column. The constructor registers the model as a TaskListener
 * before the first load, and every change notice reloads the full ID list and fires a data-changed
 * event. deleteRows maps row indexes to IDs, removes them, then reloads. Failures go to
 * ExceptionMonitor instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class TaskTableModel extends AbstractTableModel implements TaskListener
{
	/**
	 * One task ID per row, in display order. It starts empty, so the table shows zero rows if
	 * construction fails.
	 */
	ArrayList<String> rows = new ArrayList<String>();
	// region Lifecycle
	public TaskTableModel()
	{
		// Registration comes before the first load so that later changes reach onTaskChanged; if
		// either step throws, the failure is reported and rows stays empty.
		try
		{
			WorkspaceManager.getInstance().bindHandler("",this);
			reload();
		}catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	// endregion

	public void reload()
	{
		try
		{
			// If listAllEntries throws, the previous ID list stays in place and no change event is
			// fired.
			this.rows = WorkspaceManager.getInstance().listAllEntries();
			this.fireTableDataChanged();
		}catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public int getRowCount() {
		return this.rows.size();
	}
	@Override
	public int getColumnCount() {
		// Must match the branches in getColumnName, getColumnClass and getValueAt, which cover
		// indexes 0 to 9.
		return 10;
	}
	@Override
	public String getColumnName(int columnIndex) {
		// Header text comes from the static string table, whose slots are not in column order:
		// column 0 uses slot 9 and column 9 uses slot 4. Indexes outside 0 to 9 get "".
		if(columnIndex == 0)
		{
			return TaskTableModel.strings[9];
		}
		else if(columnIndex == 1)
		{
			return TaskTableModel.strings[11];
		}
		else if(columnIndex == 2)
		{
			return TaskTableModel.strings[8];
		}
		else if(columnIndex == 3)
		{
			return TaskTableModel.strings[12];
		}
		else if(columnIndex == 4)
		{
			return TaskTableModel.strings[6];
		}
		else if(columnIndex == 5)
		{
			return TaskTableModel.strings[10];
		}
		else if(columnIndex == 6)
		{
			return TaskTableModel.strings[5];
		}
		else if(columnIndex == 7)
		{
			return TaskTableModel.strings[7];
		}
		else if(columnIndex == 8)
		{
			return TaskTableModel.strings[13];
		}
		else if(columnIndex == 9)
		{
			return TaskTableModel.strings[4];
		}

		return "";
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if(columnIndex == 0)
		{
			return String.class;
		}
		else if(columnIndex == 1)
		{
			return String.class;
		}
		else if(columnIndex == 2)
		{
			return String.class;
		}
		else if(columnIndex == 3)
		{
			// The percent column is declared int; getValueAt returns the percent truncated to an
			// int here, or "" when the task is missing.
			return int.class;
		}
		else if(columnIndex == 4)
		{
			return String.class;
		}
		else if(columnIndex == 5)
		{
			return String.class;
		}
		else if(columnIndex == 6)
		{
			return String.class;
		}
		else if(columnIndex == 7)
		{
			return String.class;
		}
		else if(columnIndex == 8)
		{
			return String.class;
		}
		else if(columnIndex == 9)
		{
			return ExportTask.class;
		}

		return String.class;
	}
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Only column 9, which carries the ExportTask itself, reports as editable; setValueAt
		// stores nothing, so an edit changes no model data.
		return columnIndex == 9;
	}
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		try {
			// A row index past the end of rows, or an exception in any column, is reported and the
			// cell shows "".
			String taskID = this.rows.get(rowIndex);
			// findEntry may return null for an ID that is no longer present, which columns 0 to 6
			// check for.
			ExportTask task = WorkspaceManager.getInstance().findEntry(taskID);

			if (columnIndex == 0) {
				if (task == null)
					return "";
				else
					return task.getName();
			} else if (columnIndex == 1) {
				if (task == null)
					return "";
				else
					return task.getState().toString();
			} else if (columnIndex == 2) {
				if (task == null)
					return 0;
				// A Working task shows its live status message, and a failed one shows a
				// string-table prefix plus its exception message; any other state is blank.
				if (task.getState() == TaskState.Working)
					return task.getStatusMessage();
				else if (task.getState() == TaskState.FinishedFailure) {
					Exception internalEx = task.getException();
					if (internalEx != null)
						return TaskTableModel.strings[14] + internalEx.getMessage();
				}

				return "";
			} else if (columnIndex == 3) {
				if (task == null)
					return "";
				else
					return (int) task.getPercentComplete();
			} else if (columnIndex == 4) {
				if (task == null)
					return "";
				else {
					Date date = task.getCreationDate();
					// A date whose epoch millis is 0 counts as unset and is shown blank.
					if (date.getTime() == 0)
						return "";
					else
						return date.toString();
				}
			} else if (columnIndex == 5) {
				if (task == null)
					return "";
				else {
					Date date = task.getStartDate();
					if (date.getTime() == 0)
						return "";
					else
						return date.toString();
				}
			} else if (columnIndex == 6) {
				if (task == null)
					return "";
				else {
					Date date = task.getEndDate();
					if (date.getTime() == 0)
						return "";
					else
						return date.toString();
				}
			}
			else if (columnIndex == 7) {
				// A running task is measured up to its last update and a finished one up to its
				// end date; other states are blank.
				if(task.getState()==TaskState.Working) {
					return formatElapsed(task.getStartDate(), task.getLastUpdateDate());
				}
				else if(task.getState()== TaskState.FinishedFailure || task.getState()== TaskState.FinishedHalted || task.getState()== TaskState.FinishedSuccess) {
					return formatElapsed(task.getStartDate(), task.getEndDate());
				}

				return "";
			} else if (columnIndex == 8) {
				if(task.getState()== TaskState.Working) {
					// An estimate is given only while the task is Working.
					return formatRemaining(task.getStartDate(), task.getLastUpdateDate(), task.getPercentComplete());
				}

				return "";
			}
			else if(columnIndex == 9) {
				return task;
			}

			return "";
		}catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
			return "";
		}
	}
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

	}
	public void deleteRows(int rows[])
	{
		try {
			ArrayList<String> entries = new ArrayList<String>();
			if(rows == null)
				return;
			// IDs are gathered before anything is removed, so an out-of-range index throws here
			// and nothing is deleted.
			for(int i=0;i<rows.length;i++)
			{
				int rowIndex = rows[i];
				String item = this.rows.get(rowIndex);
				entries.add(item);
			}

			// All IDs go in one call, then the reload drops the removed rows from the view.
			WorkspaceManager.getInstance().removeEntries(entries);
			this.reload();
		}catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	// region Events
	@Override
	public void onTaskChanged(String oldID, ExportTask oldTask, ExportTask newTask) {
		try
		{
			// The arguments are ignored: any task change triggers a full reload and table refresh.
			this.reload();
		}catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	// endregion


	String formatRemaining(Date start, Date time, double percent)
	{
		try
		{
			if(start==null || time==null)
				return "";

			// Counts whole seconds, truncated. The estimate is seconds per percent times the
			// percent left: 120 s at 40 percent gives 3 s per percent, and 3 times 60 gives 180 s,
			// shown as 0 hours, 3 minutes, 0 seconds.
			long elapsed = (time.getTime() - start.getTime())/1000;
			double remainingPercent = 100-percent;
			// At 100 percent or more, a fixed string-table entry is shown instead of a time.
			if(remainingPercent <= 0)
				return TaskTableModel.strings[1];

			double avg = elapsed / percent;
			long remainingSeconds = (long)(avg * remainingPercent);

			long numHours = remainingSeconds / 3600;
			long remainingAfterHours = remainingSeconds - numHours*3600;

			long numMinutes = remainingAfterHours / 60;
			long remainingAfterMinutes = remainingAfterHours-numMinutes*60;

			long numSeconds = remainingAfterMinutes;

			return TaskTableModel.strings[2] + Long.toString(numHours) + TaskTableModel.strings[3] + Long.toString(numMinutes) + TaskTableModel.strings[0] + Long.toString(numSeconds);
		}catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
			return "";
		}
	}
	String formatElapsed(Date start, Date time)
	{
		try
		{
			if(start==null || time==null)
				return "";

			// Example: a gap of 3,725,000 ms is 3725 s, which gives 1 hour with 125 s left over,
			// so 2 minutes and 5 seconds.
			long elapsed = (time.getTime() - start.getTime())/1000;

			long numHours = elapsed / 3600;
			long remainingAfterHours = elapsed - numHours*3600;

			long numMinutes = remainingAfterHours / 60;
			long remainingAfterMinutes = remainingAfterHours-numMinutes*60;

			long numSeconds = remainingAfterMinutes;

			// Uses the same layout as formatRemaining: table slots 2, 3 and 0 wrap the hours,
			// minutes and seconds.
			return TaskTableModel.strings[2] + Long.toString(numHours) + TaskTableModel.strings[3] + Long.toString(numMinutes) + TaskTableModel.strings[0] + Long.toString(numSeconds);
		}catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
			return "";
		}
	}

	// XOR-decodes one entry of the string table with a repeating five-value key
	private static String decode(String value)
	{
		char[] chars = value.toCharArray();
		for(int i=0;i<chars.length;i++)
		{
			int key;
			// The key repeats every five characters, so character 5 uses the same key as character
			// 0; applying the same XOR twice restores the input.
			switch(i % 5)
			{
				case 0:
					key = 54;
					break;
				case 1:
					key = 7;
					break;
				case 2:
					key = 23;
					break;
				case 3:
					key = 9;
					break;
				default:
					key = 16;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars);
	}

	private static final String strings[];
	static {
		// Fifteen slots, filled strictly in order by the state machine below.
		String tmpStrings[] = new String[15];
		int i=0;
		int state = -1;
		String tmp = "";
		decoding:
		while(true) {
			switch(state)
			{
				// Each state decodes tmp into slot i, interns it, clears tmp and moves state and
				// index on by one; state -1 fills slot 0 and state 13 fills slot 14.
				case -1:
					tmpStrings[i] = decode(tmp).intern();
					tmp = "";
					state = 0;
					i = 1;
				break;
				case 0:
					tmpStrings[i] = decode(tmp).intern();
					tmp = "";
					state = 1;
					i = 2;
					break;
				case 1:
					tmpStrings[i] = decode(tmp).intern();
					tmp = "";
					state = 2;
					i = 3;
					break;
				case 2:
					tmpStrings[i] = decode(tmp).intern();
					tmp = "";
					state = 3;
					i = 4;
					break;
				case 3:
					tmpStrings[i] = decode(tmp).intern();
					tmp = "";
					state = 4;
					i = 5;
					break;
				case 4:
					tmpStrings[i] = decode(tmp).intern();
					tmp = "";
					state = 5;
					i = 6;
					break;
				case 5:
					tmpStrings[i] = decode(tmp).intern();
					tmp = "";
					state = 6;
					i = 7;
					break;
				case 6:
					tmpStrings[i] = decode(tmp).intern();
					tmp = "";
					state = 7;
					i = 8;
					break;
				case 7:
					tmpStrings[i] = decode(tmp).intern();
					tmp = "";
					state = 8;
					i = 9;
					break;
				case 8:
					tmpStrings[i] = decode(tmp).intern();
					tmp = "";
					state = 9;
					i = 10;
					break;
				case 9:
					tmpStrings[i] = decode(tmp).intern();
					tmp = "";
					state = 10;
					i = 11;
					break;
				case 10:
					tmpStrings[i] = decode(tmp).intern();
					tmp = "";
					state = 11;
					i = 12;
					break;
				case 11:
					tmpStrings[i] = decode(tmp).intern();
					tmp = "";
					state = 12;
					i = 13;
					break;
				case 12:
					tmpStrings[i] = decode(tmp).intern();
					tmp = "";
					state = 13;
					i = 14;
					break;
				case 13:
					tmpStrings[i] = decode(tmp).intern();
					// The array is published only once all fifteen slots are filled, then the
					// labelled break leaves the loop.
					strings = tmpStrings;
					break decoding;
			}
		}
	}
}
