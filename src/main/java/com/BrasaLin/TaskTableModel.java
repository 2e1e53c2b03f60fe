/*
 * Presents the workspace's tasks as a ten-column Swing table with one row per task name. Only the
 * list of names is kept; each cell is computed on demand by looking up the task's CellItem through
 * WorkspaceManager, so values reflect the item's current state. reload refreshes the name list and
 * fires a full data-changed event. It runs at construction, after removeTasks and on every
 * task-change callback. Failures go to ExceptionMonitor and show as empty cells instead of
 * reaching Swing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class TaskTableModel extends AbstractTableModel implements TaskListener {

	/**
	 * Row i maps to taskNames.get(i), in the order listAll returned.
	 */
	ArrayList<String> taskNames = new ArrayList<>();

	private static final String[] columnTitles;

	public TaskTableModel() {
		super();
		try {
			// Once registered, every onTaskChanged callback triggers reload.
			WorkspaceManager.getInstance().registerListener("", this);
			reload();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	public void reload() {
		try {
			// Replaces the list wholesale; if listAll throws, the previous rows stay.
			taskNames = WorkspaceManager.getInstance().listAll();
			fireTableDataChanged();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public int getRowCount() {
		return taskNames.size();
	}

	@Override
	public int getColumnCount() {
		// Must match the ten cases handled in getColumnName, getColumnClass and getValueAt.
		return 10;
	}

	@Override
	public String getColumnName(int vColIndex) {
		// View columns do not follow title order: column 0 shows entry 11, column 9 shows entry
		// 13. Entries 0 through 4 are pieces of cell text, not headers. Any index outside 0 to 9
		// gets "".
		return vColIndex == 0 ? columnTitles[11] 
			: vColIndex == 1 ? columnTitles[7] 
			: vColIndex == 2 ? columnTitles[5] 
			: vColIndex == 3 ? columnTitles[9] 
			: vColIndex == 4 ? columnTitles[8] 
			: vColIndex == 5 ? columnTitles[12] 
			: vColIndex == 6 ? columnTitles[6] 
			: vColIndex == 7 ? columnTitles[14] 
			: vColIndex == 8 ? columnTitles[10] 
			: vColIndex == 9 ? columnTitles[13] 
			: "";
	}

	@Override
	public Class<?> getColumnClass(int vColIndex) {
		// Column 9 declares CellItem, matching getValueAt returning the item itself.
		return vColIndex == 0 ? String.class 
			: vColIndex == 1 ? String.class 
			: vColIndex == 2 ? String.class 
			: vColIndex == 3 ? Integer.TYPE 
			: vColIndex == 4 ? String.class 
			: vColIndex == 5 ? String.class 
			: vColIndex == 6 ? String.class 
			: vColIndex == 7 ? String.class 
			: vColIndex == 8 ? String.class 
			: vColIndex == 9 ? CellItem.class 
			: String.class;
	}

	@Override
	public boolean isCellEditable(int vRowIndex, int vColIndex) {
		// Only the CellItem column reports editable, while setValueAt stores nothing.
		return vColIndex == 9;
	}

	@Override
	public Object getValueAt(int vRowIndex, int vColIndex) {
		try {
			String taskName = taskNames.get(vRowIndex);
			// The item is fetched on each request, not cached. A task removed since the last
			// reload yields null, and the null branches show blank cells.
			CellItem p = WorkspaceManager.getInstance().getProject(taskName);
			if (vColIndex == 0) {
				return p == null ? "" : p.getName();
			}
			if (vColIndex == 1) {
				return p == null ? "" : p.getStatus().toString();
			}
			if (vColIndex == 2) {
				if (p == null) {
					return 0;
				}
				// Running tasks show result text. Failed tasks show entry 4 plus the exception
				// message. Everything else, including a failure with no stored exception, shows
				// "".
				if (p.getStatus() == TaskStatus.Working) {
					return p.getResultText();
				}
				if (p.getStatus() == TaskStatus.FinishedFailure) {
					String errorString = columnTitles[4];
					Exception ex = p.getError();
					if (ex != null) {
						errorString += ex.getMessage();
						return errorString;
					}
				}
				return "";
			}
			if (vColIndex == 3) {
                return p == null ? "" : (int) p.getProgress();
            }
			if (vColIndex == 4) {
                // A date whose epoch time is 0 counts as unset and is shown blank.
                return p == null ? "" : p.getCreatedDate().getTime() == 0L ? "" : p.getCreatedDate().toString();
            }
			if (vColIndex == 5) {
                return p == null ? "" : p.getStartDate().getTime() == 0L ? "" : p.getStartDate().toString();
            }
			if (vColIndex == 6) {
                return p == null ? "" : p.getEndDate().getTime() == 0L ? "" : p.getEndDate().toString();
            }
			if (vColIndex == 7) {
                // Working tasks measure from start to last update, finished tasks from start to
                // end, and any other status is blank.
                if (p.getStatus() == TaskStatus.Working) {
                    return formatElapsed(p.getStartDate(), p.getUpdateDate());
                }
                return p.getStatus() == TaskStatus.FinishedFailure
                    || p.getStatus() == TaskStatus.FinishedHalted
                    || p.getStatus() == TaskStatus.FinishedSuccess
                        ? formatElapsed(p.getStartDate(), p.getEndDate())
                    : "";
            }
			if (vColIndex == 8) {
                if (p.getStatus() != TaskStatus.Working) {
                    return "";
                }
                return formatRemaining(p.getStartDate(), p.getUpdateDate(), p.getProgress());
            }
			if (vColIndex == 9) {
                return p;
            }
			return "";
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return "";
		}
	}

	@Override
	public void setValueAt(Object value, int vRowIndex, int vColIndex) {
	}

	public void removeTasks(int[] selectedRows) {
		try {
			// Names are gathered before removal, so each selected index still refers to the row
			// the user saw.
			ArrayList<String> temp = new ArrayList<>();
			if (selectedRows == null) {
				return;
			}
			for (int vRowIndex : selectedRows) {
				// An out-of-range index throws here, before removeEntries, so nothing is removed.
				String taskName = taskNames.get(vRowIndex);
				temp.add(taskName);
			}
			WorkspaceManager.getInstance().removeEntries(temp);
			reload();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void onTaskChanged(String taskName, CellItem oldItem, CellItem newItem) {
		try {
			// Ignores which task changed and both items; the whole list is reloaded.
			reload();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	String formatRemaining(Date anStart, Date anNow, double anPercent) {
		try {
			if (anStart == null || anNow == null) {
				return "";
			}
			long elapsed = (anNow.getTime() - anStart.getTime()) / 1000L;
			double remainingPercent = 100.0 - anPercent;
			// Progress at or above 100 returns entry 1 instead of a time.
			if (remainingPercent <= 0.0) {
				return columnTitles[1];
			}
			// Extrapolates linearly: 120 seconds elapsed at 40 percent leaves 60 percent, so 120 /
			// 40 * 60 = 180 seconds, shown as 0, 3, 0.
			long elapsed2 = (long) (elapsed / anPercent * remainingPercent);
			long hours = elapsed2 / 3600L;
			long minutes = (elapsed2 - hours * 3600L) / 60L;
			long seconds = elapsed2 - hours * 3600L - minutes * 60L;
			return columnTitles[2] + Long.toString(hours) + columnTitles[3] + Long.toString(minutes)
					+ columnTitles[0] + Long.toString(seconds);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return "";
		}
	}

	String formatElapsed(Date anStart, Date anNow) {
		try {
			if (anStart == null || anNow == null) {
				return "";
			}
			long elapsed = (anNow.getTime() - anStart.getTime()) / 1000L;
			// 3725 seconds splits into 1 hour, (3725 - 3600) / 60 = 2 minutes and 5 seconds.
			long hours = elapsed / 3600L;
			long minutes = (elapsed - hours * 3600L) / 60L;
			long seconds = elapsed - hours * 3600L - minutes * 60L;
			return columnTitles[2] + Long.toString(hours) + columnTitles[3] + Long.toString(minutes)
					+ columnTitles[0] + Long.toString(seconds);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return "";
		}
	}

	// XORs each character with a repeating five-value sequence
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			// Since XOR undoes itself, applying decode twice restores the input.
			switch (i % 5) {
				case 0:
					mask = 119;
					break;
				case 1:
					mask = 32;
					break;
				case 2:
					mask = 113;
					break;
				case 3:
					mask = 14;
					break;
				default:
					mask = 38;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// Interned so equal results share one instance.
		return new String(chars).intern();
	}

	static {
		// Built once at class load; indices 0 to 14 are all used by the methods above.
		columnTitles = new String[]{
				decode(""), 
				decode(""), 
				decode(""), 
				decode(""), 
				decode(""), 
				decode(""), 
				decode(""), 
				decode(""), 
				decode(""), 
				decode(""), 
				decode(""), 
				decode(""), 
				decode(""), 
				decode(""), 
				decode("")};
	}
}
