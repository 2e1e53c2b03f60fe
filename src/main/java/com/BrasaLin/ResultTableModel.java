/*
 * Swing table model that shows one row per workspace entry, keyed by the entry's name. reload()
 * copies the name list from WorkspaceManager, and each getValueAt call fetches the matching
 * CellItem by name to fill ten fixed columns. The model registers itself as a TaskListener, so
 * every task change triggers a full reload and a table-wide data-changed event. Column headers and
 * text fragments come from a static label table built when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class ResultTableModel extends AbstractTableModel implements TaskListener {
    /**
     * Entry names in display order. A view row index is a position in this list, which getValueAt
     * and removeRows both depend on. reload replaces the whole list rather than editing it.
     */
    ArrayList<String> rows = new ArrayList();

    /**
     * Built once at class load. Indexes 12, 11, 13, 5, 6, 8, 10, 14, 7 and 9 serve as headers.
     * Index 4 prefixes error messages, indexes 3, 1 and 0 join the parts of a duration, and index
     * 2 is returned when no progress remains.
     */
    private static String[] labels = new String[]{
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
        decode("")
    };
    /**
     * Registers before the first load so later task changes also reach this model. A failure is
     * logged, and rows stays the empty list from its initializer.
     */
    public ResultTableModel() {
        try {
            WorkspaceManager.getInstance().registerListener("", this);
            reload();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    public void reload() {
        try {
            // The list is swapped first and the event fired after it, so the JTable re-reads rows
            // and cells from the new list. If listAll throws, the previous rows remain and no
            // event fires.
            rows = WorkspaceManager.getInstance().listAll();
            fireTableDataChanged();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    @Override
    public int getRowCount() {
        return rows.size();
    }
    @Override
    public int getColumnCount() {
        // Must stay in step with the ten branches in getColumnName, getColumnClass and getValueAt.
        return 10;
    }
    @Override
    public String getColumnName(int column) {
        // View columns do not map to label indexes in order; any column outside 0 to 9 gets an
        // empty header.
        if(0 == column) {
            return labels[12];
        }
        if(1 == column) {
            return labels[11];
        }
        if(2 == column) {
            return labels[13];
        }
        if(3 == column) {
            return labels[5];
        }
        if(4 == column) {
            return labels[6];
        }
        if(5 == column) {
            return labels[8];
        }
        if(6 == column) {
            return labels[10];
        }
        if(7 == column) {
            return labels[14];
        }
        if(8 == column) {
            return labels[7];
        }
        if(9 == column) {
            return labels[9];
        }
        return "";
    }
    @Override
    public Class<?> getColumnClass(int column) {
        // Column 3 reports the primitive int type and column 9 reports CellItem, so JTable picks
        // renderers and editors for those types. Every other column is text.
        if(0 == column) {
            return String.class;
        }
        if(1 == column) {
            return String.class;
        }
        if(2 == column) {
            return String.class;
        }
        if(3 == column) {
            return Integer.TYPE;
        }
        if(4 == column) {
            return String.class;
        }
        if(5 == column) {
            return String.class;
        }
        if(6 == column) {
            return String.class;
        }
        if(7 == column) {
            return String.class;
        }
        if(8 == column) {
            return String.class;
        }
        if(9 == column) {
            return CellItem.class;
        }
        return String.class;
    }
    @Override
    public boolean isCellEditable(int row, int column) {
        // JTable allows editing only in column 9, and setValueAt ignores whatever value is
        // written.
        return 9 == column?true:false;
    }
    @Override
    public Object getValueAt(int row, int column) {
        // The item is looked up again on every cell request, with no caching. Any exception,
        // including a row index past the end of rows, is logged and the cell shows an empty
        // string.
        try {
            String name = rows.get(row);
            CellItem item = WorkspaceManager.getInstance().getProject(name);
            if(0 == column) {
                if(item == null) {
                    return "";
                }
                return item.getName();
            }
            if(1 == column) {
                if(item == null) {
                    return "";
                }
                return item.getStatus().toString();
            }
            if(2 == column) {
                if(item == null) {
                    return 0;
                }
                // A Working item shows its live result text, and a FinishedFailure item shows
                // labels[4] followed by the exception message. Every other status shows blank.
                if(item.getStatus() == TaskStatus.Working) {
                    return item.getResultText();
                }
                if(item.getStatus() != TaskStatus.FinishedFailure) {
                    return "";
                }
                Exception error = item.getError();
                if(error != null) {
                    return labels[4] + error.getMessage();
                }
                return "";
            }
            if(3 == column) {
                if(item == null) {
                    return "";
                }
                return (int)item.getProgress();
            }
            if(4 == column) {
                if(item == null) {
                    return "";
                }
                java.util.Date v = item.getCreatedDate();
                // A date at epoch zero (getTime() == 0) is treated as unset and shown blank; the
                // same check applies in columns 5 and 6.
                if(v.getTime() == 0) {
                    return "";
                }
                return v.toString();
            }
            if(5 == column) {
                if(item == null) {
                    return "";
                }
                java.util.Date v = item.getStartDate();
                if(v.getTime() == 0) {
                    return "";
                }
                return v.toString();
            }
            if(6 == column) {
                if(item == null) {
                    return "";
                }
                java.util.Date v = item.getEndDate();
                if(v.getTime() == 0) {
                    return "";
                }
                return v.toString();
            }
            if(7 == column) {
                // While Working, elapsed time runs up to the last update. For the three finished
                // states it runs to the end date, and any other status shows blank.
                if(item.getStatus() == TaskStatus.Working) {
                    return this.formatElapsed(item.getStartDate(), item.getUpdateDate());
                }
                if((item.getStatus() == TaskStatus.FinishedFailure) || (item.getStatus() == TaskStatus.FinishedHalted) || (item.getStatus() == TaskStatus.FinishedSuccess)) {
                    return this.formatElapsed(item.getStartDate(), item.getEndDate());
                }
                return "";
            }
            if(8 == column) {
                // The remaining-time estimate appears only while the task is Working.
                if(item.getStatus() != TaskStatus.Working) {
                    return "";
                }
                return this.formatRemaining(item.getStartDate(), item.getUpdateDate(), item.getProgress());
            }
            if(9 == column) {
                return item;
            }
            return "";
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return "";
    }
    @Override
    public void setValueAt(Object value, int row, int column) {
    }
    /**
     * View indexes are converted to names before anything is removed, because reload renumbers the
     * rows afterwards. A null array returns without removing anything or reloading.
     */
    public void removeRows(int[] rowsIDs) {
        try {
            ArrayList<String> ids = new ArrayList();
            if (rowsIDs == null) {
                return;
            }
            for(int i = 0; i < rowsIDs.length; ++i) {
                String v = rows.get(rowsIDs[i]);
                ids.add(v);
            }
            WorkspaceManager.getInstance().removeEntries(ids);
            this.reload();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    @Override
    public void onTaskChanged(String id, CellItem item, CellItem payload) {
        try {
            this.reload();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    /**
     * Extrapolates linearly from the progress percentage. For example, 600 s elapsed at progress
     * 25 gives remainingPc 75 and an estimate of 600 / 25 * 75 = 1800 s, shown as 0 h 30 min 0 s.
     * Progress of 100 or more returns labels[2] instead.
     */
    String formatRemaining(Date start, Date lastUpdate, double progress) {
        try {
            if((start == null) || (lastUpdate == null)) {
                return "";
            }
            // Integer division drops the milliseconds, so the estimate is based on whole elapsed
            // seconds.
            long elapsed = (lastUpdate.getTime() - start.getTime()) / 1000;
            double remainingPc = 100.0 - progress;
            if(remainingPc <= 0.0) {
                return labels[2];
            }
            double elapsedRemaining = ((double)elapsed / progress) * remainingPc;
            long elapsedRemainingSeconds = (long)elapsedRemaining;
            // Hours are taken first and subtracted, then minutes, which leaves the seconds as a
            // remainder below 60.
            long elapsedRemainingHours = elapsedRemainingSeconds / 3600;
            elapsedRemainingSeconds -= elapsedRemainingHours * 3600;
            long elapsedRemainingMinutes = elapsedRemainingSeconds / 60;
            elapsedRemainingSeconds -= elapsedRemainingMinutes * 60;
            return labels[3] + Long.toString(elapsedRemainingHours) + labels[1] + Long.toString(elapsedRemainingMinutes) + labels[0] + Long.toString(elapsedRemainingSeconds);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return "";
    }
    /**
     * Splits the span into hours, minutes and seconds. For example, 3725 s gives 1 h, leaving 125
     * s, then 2 min, leaving 5 s. A lastUpdate earlier than start yields negative parts.
     */
    String formatElapsed(Date start, Date lastUpdate) {
        try {
            if((start == null) || (lastUpdate == null)) {
                return "";
            }
            long elapsed = (lastUpdate.getTime() - start.getTime()) / 1000;
            long elapsedHours = elapsed / 3600;
            elapsed -= elapsedHours * 3600;
            long elapsedMinutes = elapsed / 60;
            elapsed -= elapsedMinutes * 60;
            return labels[3] + Long.toString(elapsedHours) + labels[1] + Long.toString(elapsedMinutes) + labels[0] + Long.toString(elapsed);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return "";
    }
    // Decodes an obfuscated label by XOR-ing each character with a repeating five-value key.
    private static String decode(String encoded) {
        char[] rawarray = encoded.toCharArray();
        for(int index = 0, len = rawarray.length; index < len; ++index) {
            int key;
            // The key repeats every five characters. Because XOR with the same key twice restores
            // the original character, this routine also reverses its own output.
            switch(index % 5) {
                case 0: key = 26;
                break;
                case 1: key = 3;
                break;
                case 2: key = 61;
                break;
                case 3: key = 29;
                break;
                default: key = 16;
                break;
            }
            rawarray[index] = (char)(rawarray[index] ^ key);
        }
        // Interning returns the canonical String instance for equal contents, so labels with
        // identical text share one object.
        return new String(rawarray).intern();
    }
}
