/*
 * Presents the task entries held by LibraryManager as a ten-column Swing table model. It keeps
 * only a list of task ids, and each getValueAt call looks the entry up again by id, so cells show
 * the entry's state when they are drawn. reload runs at construction, after removeRows and on
 * every onTaskChanged callback, and each time it fires a full data-changed event. Column headers
 * come from the LABELS array built in the static initializer, and two helpers turn date spans into
 * hour, minute and second text. Exceptions go to ExceptionMonitor, and the call that failed falls
 * back to an empty result.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class TaskTableModel
extends AbstractTableModel
implements Tag {

	/**
	 * Gives the row order: row i shows the entry whose id is taskIds.get(i); reload replaces the
	 * whole list.
	 */
	ArrayList<String> taskIds;


	public TaskTableModel() {
		taskIds = new ArrayList<String>();
		try {
			// The model is passed to LibraryManager before the first reload; if this throws, the
			// reload is skipped and the table keeps zero rows.
			LibraryManager.getInstance().storeRecord("", this);
			reload();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}


	public void reload() {
		try {
			// The list is replaced, not merged, and the data-changed event makes the JTable query
			// every row and cell again.
			taskIds = LibraryManager.getInstance().listAllNames();
			fireTableDataChanged();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}


	@Override
	public int getRowCount() {
		return taskIds.size();
	}


	@Override
	public int getColumnCount() {
		return TABLE_COLUMN_COUNT;
	}


	@Override
	public String getColumnName (int column) {
		// Headers map to LABELS in a fixed order that does not follow the column order; a column
		// outside 0 to 9 gets an empty header.
		if (column == 0) {
			return LABELS[12];
		} else if (column == 1) {
			return LABELS[11];
		} else if (column == 2) {
			return LABELS[5];
		} else if (column == 3) {
			return LABELS[6];
		} else if (column == 4) {
			return LABELS[8];
		} else if (column == 5) {
			return LABELS[13];
		} else if (column == 6) {
			return LABELS[9];
		} else if (column == 7) {
			return LABELS[4];
		} else if (column == 8) {
			return LABELS[7];
		} else if (column == 9) {
			return LABELS[10];
		}
		return "";
	}


	@Override
	public Class<?> getColumnClass (int column) {
		if (column == 0) {
			return String.class;
		} else if (column == 1) {
			return String.class;
		} else if (column == 2) {
			return String.class;
		} else if (column == 3) {
			return int.class;
		} else if (column == 4) {
			return String.class;
		} else if (column == 5) {
			return String.class;
		} else if (column == 6) {
			return String.class;
		} else if (column == 7) {
			return String.class;
		} else if (column == 8) {
			return String.class;
		} else if (column == 9) {
			return FileUtil.class;
		}
		return String.class;
	}


	@Override
	public boolean isCellEditable (int row, int column) {
		// Only the last column, index 9, is editable, and setValueAt ignores the value, so an edit
		// changes no stored data.
		return column == TABLE_COLUMN_COUNT - 1;
	}


	@Override
	public Object getValueAt (int row, int column) {
		try {
			// A row index past the end of taskIds throws; the exception is reported and the cell
			// shows empty.
			String id = taskIds.get(row);
			FileUtil task = LibraryManager.getInstance().findEntry(id);
			if (column == 0) {
				if (task == null) {
					return "";
				}
				return task.getName();
			} else if (column == 1) {
				if (task == null) {
					return "";
				}
				return task.getStatus().toString();
			} else if (column == 2) {
				if (task == null) {
					return 0;
				}
				// While the task is working this column shows its progress message; after a failed
				// finish it shows LABELS[14] followed by the error message.
				if (task.getStatus() == Query.Working) {
					return task.getProgressMessage();
				}
				if (task.getStatus() == Query.FinishedFailure) {
					Exception ex = task.getError();
					if (ex != null) {
						return LABELS[14] + ex.getMessage();
					}
				}
				return "";
			} else if (column == 3) {
				if (task == null) {
					return "";
				}
				return (int) task.getPercentComplete();
			} else if (column == 4) {
				if (task == null) {
					return "";
				}
				Date created = task.getCreatedDate();
				// A time of zero milliseconds counts as an unset date and shows as empty; columns
				// 5 and 6 follow the same rule.
				if (created.getTime() == 0) {
					return "";
				}
				return created.toString();
			} else if (column == 5) {
				if (task == null) {
					return "";
				}
				Date started = task.getStartDate();
				if (started.getTime() == 0) {
					return "";
				}
				return started.toString();
			} else if (column == 6) {
				if (task == null) {
					return "";
				}
				Date ended = task.getEndDate();
				if (ended.getTime() == 0) {
					return "";
				}
				return ended.toString();
			} else if (column == 7) {
				// A working task is timed from its start to its current date, a finished one from
				// start to end; any other status shows nothing.
				if (task.getStatus() == Query.Working) {
					return formatElapsed(task.getStartDate(), task.getCurrentDate());
				}
				if (task.getStatus() == Query.FinishedFailure || 
				task.getStatus() == Query.FinishedHalted || 
				task.getStatus() == Query.FinishedSuccess) {
					return formatElapsed(task.getStartDate(), task.getEndDate());
				}
				return "";
			} else if (column == 8) {
				// The remaining time is estimated only while the task is working.
				if (task.getStatus() != Query.Working) {
					return "";
				}
				return formatRemaining(task.getStartDate(), task.getCurrentDate(), task.getPercentComplete());
			} else if (column == 9) {
				return task;
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		return "";
	}


	public void removeRows (int[] rows) {
		try {
			ArrayList<String> removeIds = new ArrayList<String>();
			if (rows == null) {
				return;
			}
			// Row indices are turned into ids before anything changes, because the reload that
			// follows replaces taskIds.
			for (int row : rows) {
				String id = taskIds.get(row);
				removeIds.add(id);
			}
			LibraryManager.getInstance().addPaths(removeIds);
			reload();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}


	@Override
	public void setValueAt (Object value, int row, int col) {
	}


	@Override
	public void onTaskChanged (String path, FileUtil previous, FileUtil newTask) {
		try {
			// Every notification causes a full reload, whatever the path or the previous and new
			// entries are.
			reload();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}


	String formatRemaining (Date started, Date now, double percent) {
		try {
			if (started == null || now == null) {
				return "";
			}
			long millisecondElapsed = now.getTime() 
			- started.getTime();
			// Integer division drops the fraction of a second before the projection.
			long secondsElapsed = millisecondElapsed / 1000L;
			double percentRemaining = 100D - percent;
			// At 100 percent or more the method returns LABELS[0] instead of a duration.
			if (percentRemaining <= 0) {
				return LABELS[0];
			}
			// Projects in a straight line from seconds per percent so far. Example: 120 s elapsed
			// at 40 percent gives 120 / 40 * 60 = 180 s, which shows as 0 hours, 3 minutes and 0
			// seconds.
			double secondsRemaining = secondsElapsed
			/ percent * percentRemaining;
			long secondsTotal = (long)(secondsRemaining);
			long hours = secondsTotal / 3600L;
			long minutes = (secondsTotal - hours * 3600L) / 60L;
			long seconds = secondsTotal - hours * 3600L - minutes * 60L;
			return LABELS[3] + Long.toString(hours)
			+ LABELS[2]
			+ Long.toString(minutes)
			+ LABELS[1]
			+ Long.toString(seconds);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
		return "";
	}


	String formatElapsed (Date started, Date now) {
		try {
			if (started == null || now == null) {
				return "";
			}
			long millisecondElapsed = now.getTime() 
			- started.getTime();
			long secondsTotal = millisecondElapsed / 1000L;
			// Example: 3725000 ms gives 3725 s, which is 1 hour, then (3725 - 3600) / 60 = 2
			// minutes, leaving 5 seconds.
			long hours = secondsTotal / 3600L;
			long minutes = (secondsTotal - hours * 3600L) / 60L;
			long seconds = secondsTotal - hours * 3600L - minutes * 60L;
			return LABELS[3] + Long.toString(hours)
			+ LABELS[2]
			+ Long.toString(minutes)
			+ LABELS[1]
			+ Long.toString(seconds);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
		return "";
	}


	/**
	 * Must match the number of branches in getColumnName and getValueAt; isCellEditable uses it to
	 * find the last column.
	 */
	private static final int TABLE_COLUMN_COUNT = 10;
	private static final String[] LABELS;

	// Labels are stored masked with a repeating five-value XOR key.
	private static String decode (String encoded) {
		// Each char is XORed with the key chosen by its index modulo 5, so decoding twice gives
		// back the input; the result is interned.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 29;
					break;
				case 1:
					key = 127;
					break;
				case 2:
					key = 5;
					break;
				case 3:
					key = 43;
					break;
				default:
					key = 33;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	static {
		final int size = 15;
		final String[] buffer = new String[size];
		int counter = 0;
		int position = -1;
		String encoded = "";
		// Each pass decodes one string into the next buffer slot while position steps from -1 to
		// 12 through the continue cases. The fifteenth pass reaches default, which stores the full
		// buffer as LABELS and leaves the loop.
		while (true) {
			buffer[counter++] = decode(encoded);
			switch (position) {
				case -1:
					position = 0;
					encoded = "";
					continue;
				case 0:
					position = 1;
					encoded = "";
					continue;
				case 1:
					position = 2;
					encoded = "";
					continue;
				case 2:
					position = 3;
					encoded = "";
					continue;
				case 3:
					position = 4;
					encoded = "";
					continue;
				case 4:
					position = 5;
					encoded = "";
					continue;
				case 5:
					position = 6;
					encoded = "";
					continue;
				case 6:
					position = 7;
					encoded = "";
					continue;
				case 7:
					position = 8;
					encoded = "";
					continue;
				case 8:
					position = 9;
					encoded = "";
					continue;
				case 9:
					position = 10;
					encoded = "";
					continue;
				case 10:
					position = 11;
					encoded = "";
					continue;
				case 11:
					position = 12;
					encoded = "";
					continue;
				case 12:
					position = 13;
					encoded = "";
					continue;
				default:
					LABELS = buffer;
					break;
			}
			break;
		}
	}
}
