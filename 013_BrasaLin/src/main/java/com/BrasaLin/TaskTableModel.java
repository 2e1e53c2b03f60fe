package com.BrasaLin;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskTableModel extends AbstractTableModel implements ItemHandler {

	ArrayList<String> keys=new ArrayList<String>();

	/**
	 * Registers this model as a listener with the content manager and loads the entry keys.
	 * The table has 10 columns: key, state, status/error, progress, three times,
	 * elapsed time, remaining time and the entry itself.
	 */
	public TaskTableModel() {
		try {
			ContentManager.getInstance().addListener("", this);
			refresh();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/** Reload the list of entry keys from the content manager */
	public void refresh() {
		try {
			keys=ContentManager.getInstance().listEntries();
			fireTableDataChanged();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public int getRowCount() {
		return keys.size();
	}

	@Override
	public int getColumnCount() {
		return 10;
	}

	/** Return the column names of the grid */
	@Override
	public String getColumnName(int column) {
		if (column==0) return texts[6];
		if (column==1) return texts[7];
		if (column==2) return texts[12];
		if (column==3) return texts[14];
		if (column==4) return texts[9];
		if (column==5) return texts[8];
		if (column==6) return texts[11];
		if (column==7) return texts[13];
		if (column==8) return texts[5];
		if (column==9) return texts[10];
		return "";
	}

	/** Get the class of data to be displayed by the specified column */
	@Override
	public Class<?> getColumnClass(int column) {
		if (column==0) return String.class;		// Key
		if (column==1) return String.class;		// State
		if (column==2) return String.class;		// Status/Error
		if (column==3) return int.class;		// Progress
		if (column==4) return String.class;		// Time
		if (column==5) return String.class;		// Start Time
		if (column==6) return String.class;		// End Time
		if (column==7) return String.class;		// Elapsed Time
		if (column==8) return String.class;		// Remaining Time
		if (column==9) return Item.class;		// Entry
		
		return String.class;
	}

	/** Set the cell editable flag.  Only column 9 is editable. */
	@Override
	public boolean isCellEditable(int row,int column) {
		if (column==9) return true;
		return false;
	}

	/** Return the value of the specified row for the specified column: the entry's key, state,
	 * status or error, progress, times, elapsed and remaining time, or the entry itself. */
	@Override
	public Object getValueAt(int row, int column) {
		try {
			// If the row is not defined (the list has changed), get out of there fast
			String key=keys.get(row);

			// Look up the entry for this row
			Item r=ContentManager.getInstance().findEntry(key);

			// A missing entry shows as empty
			if (column==0) {
				if (r==null) return "";
				return r.getKey();			// Key
			}
			if (column==1) {
				if (r==null) return "";
				return r.getState().toString();
			}
			if (column==2) {
				if (r==null) return 0;
				
				// If the task is working, get the status (which may be null)
				if (r.getState()==TaskState.Working) return r.getStatus();
				
				// Otherwise get the error message of a failed task
				if (r.getState()!=TaskState.FinishedFailure) return "";
				Exception x=r.getError();
				if (x!=null) return texts[4]+x.getMessage();
				return "";
			}
			if (column==3) {
				if (r==null) return "";
				return (int)r.getProgress();		// Progress
			}
			if (column==4) {
				if (r==null) return "";
				Date d=r.getCreateTime();
				if (d.getTime()==0L) return "";
				return d.toString();
			}
			if (column==5) {
				if (r==null) return "";
				Date d=r.getStartTime();
				if (d.getTime()==0L) return "";
				return d.toString();	// Start Time
			}
			if (column==6) {
				if (r==null) return "";
				Date d=r.getEndTime();
				if (d.getTime()==0L) return "";
				return d.toString();	// End Time
			}

			if (column==7) {
				// Compute the elapsed time in seconds
				if (r.getState()==TaskState.Working) return formatElapsed(r.getStartTime(),r.getLastUpdate());
				if (r.getState()==TaskState.FinishedFailure || r.getState()==TaskState.FinishedHalted || r.getState()==TaskState.FinishedSuccess) {
					return formatElapsed(r.getStartTime(),r.getEndTime());
				}
				return "";
			}

			// Compute the remaining time
			if (column==8) {
				if (r.getState()!=TaskState.Working) return "";
				return formatRemaining(r.getStartTime(),r.getLastUpdate(),r.getProgress());	// Remaining Time
			}

			if (column==9) {
				return r;
			}
			return "";
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return "";
		}
	}

	/** Delete the specified rows */
	public void deleteRows(int rows[]) {
		try {
			// Don't do anything if no rows are selected.
			ArrayList<String> toDelete=new ArrayList<String>();
			if (rows==null) return;
			
			// Loop through all of the selected rows
			for (int i=0;i<rows.length;i++) {
				int row=rows[i];
				
				// Find the one item in the list that now corresponds to this row
				String key=keys.get(row);
				
				// Add it to the list of entries to be discarded
				toDelete.add(key);
			}

			// Tell the content manager to discard all the entries we found
			ContentManager.getInstance().discardAll(toDelete);
			
			// And finally rebuild the list
			refresh();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	/** Set the value.  Ignored. */
	@Override
	public void setValueAt(Object value,int row,int col) {
	}

	@Override
	public void handle(String key,Item oldv,Item newv) {
		try {
			refresh();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	/** Estimate the remaining time from the time between s and n and the percentage p done */
	String formatRemaining(Date s,Date n,double p) {
		try {
			if (s==null || n==null) return "";
			long seconds=(n.getTime()-s.getTime())/1000;
			
			// If the remaining percentage is zero or negative, we have no idea what to say
			if (100-p<=0) return texts[3];
			
			// Interpolate how long the rest will take
			seconds=(long)(seconds/p*(100-p));
			
			// Split the number of seconds into hours, minutes and seconds
			long h=seconds/3600;
			long m=(seconds-h*3600)/60;
			long ss=seconds-h*3600-m*60;
			return texts[1]+Long.toString(h)+texts[2]+Long.toString(m)+texts[0]+Long.toString(ss);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return "";
		}
	}
	
	/** Format the elapsed time between times s and n (either may be null) */
	String formatElapsed(Date s,Date n) {
		try {
			if (s==null || n==null) return "";
			long seconds=(n.getTime()-s.getTime())/1000;
			
			// Split the number of seconds into hours, minutes and seconds
			long h=seconds/3600;
			long m=(seconds-h*3600)/60;
			long ss=seconds-h*3600-m*60;
			return texts[1]+Long.toString(h)+texts[2]+Long.toString(m)+texts[0]+Long.toString(ss);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return "";
		}
	}

	// Display texts, stored encoded and decoded when the class is loaded
	private static final String[] texts;

	static {
		String[] encoded=new String[] {
			"", "", "", "", "",
			"", "", "", "", "",
			"", "", "", "", ""
		};
		texts=new String[encoded.length];
		for (int n=0;n<encoded.length;n++) {
			char[] cs=encoded[n].toCharArray();
			for (int i=0;i<cs.length;i++) {
				int mask;
				switch (i%5) {
				case 0: mask=123; break;
				case 1: mask=40; break;
				case 2: mask=44; break;
				case 3: mask=40; break;
				default: mask=98; break;
				}
				cs[i]=(char)(cs[i]^mask);
			}
			texts[n]=new String(cs).intern();
		}
	}

}
