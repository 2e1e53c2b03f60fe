package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class TaskTableModel extends AbstractTableModel implements PageRequest{
	
	ArrayList<String> taskIds = new ArrayList<String>();
	
	private static final String[] STRINGS;
	
	// Strings are stored XOR-encoded and decoded once at class load.
	static {
		String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		STRINGS = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			STRINGS[i] = decode(encoded[i]);
		}
	}
	
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 26;
					break;
				case 1:
					key = 1;
					break;
				case 2:
					key = 89;
					break;
				case 3:
					key = 63;
					break;
				default:
					key = 69;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public TaskTableModel() {
		try {
			StorageManager.getInstance().addRequest("",this);
			refresh();
		}catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	public void refresh() {
		try {
			taskIds = StorageManager.getInstance().listAll();
			fireTableDataChanged();
		}catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	@Override
	public int getRowCount() {
		return taskIds.size();
	}

	@Override
	public int getColumnCount() {
		return 10;
	}
	
	@Override
	public String getColumnName(int columnIndex) {
		if (columnIndex ==0) return STRINGS[8];
		if (columnIndex ==1) return STRINGS[4];
		if (columnIndex ==2) return STRINGS[9];
		if (columnIndex ==3) return STRINGS[5];
		if (columnIndex ==4) return STRINGS[1];
		if (columnIndex ==5) return STRINGS[6]; 
		if (columnIndex ==6) return STRINGS[3];
		if (columnIndex ==7) return STRINGS[0];
		if (columnIndex ==8) return STRINGS[2];
		if (columnIndex ==9) return STRINGS[7];
		return "";
	}
	
	
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (columnIndex ==0) return String.class;
		if (columnIndex ==1) return String.class;
		if (columnIndex ==2) return String.class;
		if (columnIndex ==3) return int.class;
		if (columnIndex ==4) return String.class;
		if (columnIndex ==5) return String.class;
		if (columnIndex ==6) return String.class;
		if (columnIndex ==7) return String.class;
		if (columnIndex ==8) return String.class;
		if (columnIndex ==9) return CachedPage.class;
		return String.class;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if(columnIndex==9) return true;
		return false;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		try {
			String taskId = taskIds.get(rowIndex);
			CachedPage entry = StorageManager.getInstance().getEntry(taskId);
			if (columnIndex ==0) if (!(entry==null))return entry.getName(); else return "";
			if (columnIndex ==1) if (!(entry==null))return entry.getState().toString(); else return "";
			if (columnIndex ==2) if (!(entry==null))return entry.getState()==PageQuery.Working ? entry.getStatusMessage() : ((entry.getState()==PageQuery.FinishedFailure) ? (entry.getError()!=null) ?  STRINGS[13] + entry.getError().getMessage() : "" : ""); else return 0;
			if (columnIndex ==3) if (!(entry==null))return (int)entry.getProgress(); else return "";
			if (columnIndex ==4) if (!(entry==null))return entry.getCreated().getTime()==0 ? "":entry.getCreated().toString(); else return "";
			if (columnIndex ==5) if (!(entry==null))return entry.getStarted().getTime()==0 ? "":entry.getStarted().toString(); else return "";
			if (columnIndex ==6) if (!(entry==null))return entry.getFinished().getTime()==0 ? "":entry.getFinished().toString(); else return "";
			if (columnIndex ==7) return entry.getState()==PageQuery.Working ? formatElapsed(entry.getStarted(), entry.getUpdated()) : ((entry.getState()==PageQuery.FinishedFailure) ? formatElapsed(entry.getStarted(),entry.getFinished()) : ((entry.getState()==PageQuery.FinishedHalted) ? formatElapsed(entry.getStarted(),entry.getFinished()): ((entry.getState()==PageQuery.FinishedSuccess) ? formatElapsed(entry.getStarted(),entry.getFinished()): "")));
			if (columnIndex ==8) return entry.getState()==PageQuery.Working ? formatRemaining(entry.getStarted(), entry.getUpdated(), entry.getProgress()): "";
			if (columnIndex ==9) return entry;
			else return "";
		}catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		return "";
	}
	
	public void deleteRows(int[] selectedRows) {
		try {
			ArrayList<String> selectedIds = new ArrayList<String>();
			if(selectedRows==null) return;
			for(int x=0; x<selectedRows.length; x++) {
				int selectedRow = selectedRows[x];
				String selectedId = taskIds.get(selectedRow);
				selectedIds.add(selectedId);
			}
			StorageManager.getInstance().deleteAll(selectedIds);
			refresh();
		} catch(Exception e) {
			ExceptionMonitor.add(e);
		}
		return;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	}

	@Override
	public void onStateChanged(String oid, CachedPage oldValue, CachedPage newValue) {
		try {
			refresh();
		}catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		
	}
	
	String formatRemaining(Date t1, Date t2, double prog) {
		try {
			if(t1==null) return "";
			if(t2==null) return "";
			long diff = ((t2.getTime() - t1.getTime())/1000);
			if((100-prog)<=0) return STRINGS[14];
			double total_diff = diff/prog;
			double total_diff_remaining = total_diff*(100-prog);
			diff = (long)total_diff_remaining;
			long hours = diff/3600;
			diff -= hours * 3600;
			long minutes = diff/60;
			diff -= minutes*60;
			return STRINGS[12] + Long.toString(hours) + STRINGS[11] + Long.toString(minutes) + STRINGS[10] + Long.toString(diff);
		}catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		return "";
	}
	
	String formatElapsed(Date t1, Date t2) {
		try {
			if(t1==null) return "";
			if(t2==null) return "";
			long total_diff = ((t2.getTime() - t1.getTime())/1000);
			long hours = total_diff/3600;
			total_diff -= hours * 3600;
			long minutes = total_diff/60;
			total_diff -= minutes*60;
			return STRINGS[12] + Long.toString(hours) + STRINGS[11] + Long.toString(minutes) + STRINGS[10] + Long.toString(total_diff);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		return "";
	}
	
}
