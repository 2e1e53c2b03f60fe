package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.AbstractTableModel;


public class EntryTableModel extends AbstractTableModel implements TaskListener {

    ArrayList<String> rowKeys = new ArrayList<String>();

    public EntryTableModel() {
        try {
            WorkspaceManager.getInstance().registerListener("", this);
            refresh();
        } catch (Exception x) {
            ExceptionMonitor.add(x);
        }
    }

    public void refresh() {
        try {
            rowKeys = WorkspaceManager.getInstance().listAll();
            fireTableDataChanged();
        } catch (Exception x) {
            ExceptionMonitor.add(x);
        }
    }

    @Override
    public int getRowCount() {
        return rowKeys.size();
    }

    @Override
    public int getColumnCount() {
        return 10;
    }

    @Override
    public String getColumnName(int i) {
        if (i == 0) {
            return strings[4];
        }
        if (i == 1) {
            return strings[3];
        }
        if (i == 2) {
            return strings[8];
        }
        if (i == 3) {
            return strings[2];
        }
        if (i == 4) {
            return strings[9];
        }
        if (i == 5) {
            return strings[7];
        }
        if (i == 6) {
            return strings[1];
        }
        if (i == 7) {
            return strings[0];
        }
        if (i == 8) {
            return strings[6];
        }
        if (i == 9) {
            return strings[5];
        }

        return "";
    }

    @Override
    public Class<?> getColumnClass(int i) {
        if (i == 0) {
            return String.class;
        }
        if (i == 1) {
            return String.class;
        }
        if (i == 2) {
            return String.class;
        }
        if (i == 3) {
            return int.class;
        }
        if (i == 4) {
            return String.class;
        }
        if (i == 5) {
            return String.class;
        }
        if (i == 6) {
            return String.class;
        }
        if (i == 7) {
            return String.class;
        }
        if (i == 8) {
            return String.class;
        }
        if (i == 9) {
            return CellItem.class;
        }

        return String.class;
    }

    @Override
    public boolean isCellEditable(int i, int c) {
        if (c == 9) {
            return true;
        }
        return false;
    }

    @Override
    public Object getValueAt(int row, int column) {
        try {
            String key = rowKeys.get(row);
            CellItem item = WorkspaceManager.getInstance().getProject(key);
            if (column == 0) {
                if (item == null) {
                    return "";
                }
                return item.getName();
            }
            if (column == 1) {
                if (item == null) {
                    return "";
                }
                return item.getStatus().toString();
            }
            if (column == 2) {
                if (item == null) {
                    return 0;
                }
                if (item.getStatus() == TaskStatus.Working) {
                    return item.getResultText();
                } else if (item.getStatus() == TaskStatus.FinishedFailure) {
                    Exception x = item.getError();
                    if (x != null) {
                        return strings[13] + x.getMessage();
                    } else {
                        return "";
                    }
                } else {
                    return "";
                }
            }
            if (column == 3) {
                if (item == null) {
                    return "";
                }
                return (int) item.getProgress();
            }
            if (column == 4) {
                if (item == null) {
                    return "";
                }
                Date dt = item.getCreatedDate();
                if (dt.getTime() == 0) {
                    return "";
                }
                return dt.toString();
            }
            if (column == 5) {
                if (item == null) {
                    return "";
                }
                Date dt = item.getStartDate();
                if (dt.getTime() == 0) {
                    return "";
                }
                return dt.toString();
            }
            if (column == 6) {
                if (item == null) {
                    return "";
                }
                Date dt = item.getEndDate();
                if (dt.getTime() == 0) {
                    return "";
                }
                return dt.toString();
            }
            if (column == 7) {
                if (item.getStatus() == TaskStatus.Working) {
                    return formatElapsed(item.getStartDate(), item.getUpdateDate());
                } else if (item.getStatus() == TaskStatus.FinishedFailure
                        || item.getStatus() == TaskStatus.FinishedHalted
                        || item.getStatus() == TaskStatus.FinishedSuccess) {
                    return formatElapsed(item.getStartDate(), item.getEndDate());
                }
                return "";
            }
            if (column == 8) {
                if (item.getStatus() == TaskStatus.Working) {
                    return formatEstimate(item.getStartDate(), item.getUpdateDate(), item.getProgress());
                }
                return "";
            }
            if (column == 9) {
                return item;
            }

            return "";

        } catch (Exception x) {
            ExceptionMonitor.add(x);
            return "";
        }
    }

    public void removeRows(int[] rows) {
        try {
            ArrayList<String> keys = new ArrayList<String>();
            if (rows == null) {
                return;
            }
            for (int i = 0; i < rows.length; ++i) {
                int j = rows[i];
                String key = rowKeys.get(j);
                keys.add(key);
            }
            WorkspaceManager.getInstance().removeEntries(keys);
            refresh();
        } catch (Exception x) {
            ExceptionMonitor.add(x);
        }
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
    }

    String formatElapsed(Date a, Date b) {
        String x = "";
        try {
            if (a == null) {
                return "";
            }
            if (b == null) {
                return "";
            }
            long delta = b.getTime() - a.getTime();
            delta = delta / 1000;
            long hr = 60 * 60;
            long h = delta / hr;
            delta = delta - (h * hr);
            long m = delta / 60;
            delta = delta - (m * 60);
            long s = delta;
            x = strings[11] + Long.toString(h) + strings[12] + Long.toString(m) + strings[10]
                    + Long.toString(s);
            return x;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return x;
        }
    }

    @Override
    public void onTaskChanged(String key, CellItem oldItem, CellItem newItem) {
        try {
            refresh();
        } catch (Exception x) {
            ExceptionMonitor.add(x);
        }
    }

    String formatEstimate(Date a, Date b, double progress) {
        String x = "";
        try {
            if (a == null) {
                return "";
            }
            if (b == null) {
                return "";
            }
            long delta = b.getTime() - a.getTime();
            delta = delta / 1000;
            double rate = (double) delta / progress; // time per percent
            double todo = 100.0 - progress;
            if (todo <= 0) {
                return strings[14];
            }
            double wait = todo * rate; // seconds

            long left = (long) wait;

            long hr = 60 * 60;
            long h = left / hr;
            left = left - (h * hr);
            long m = left / 60;
            left = left - (m * 60);
            long s = left;

            x = strings[11] + Long.toString(h) + strings[12] + Long.toString(m) + strings[10]
                    + Long.toString(s);
            return x;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return x;
        }
    }
    private static final String[] strings;

    // each entry is XOR-decoded with a five-value repeating key
    static {
        String[] encoded = {
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", ""
        };
        String[] stringsTmp = new String[15];
        for (int i = 0; i < stringsTmp.length; ++i) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; ++j) {
                switch (j % 5) {
                    case 0: {
                        chars[j] ^= 0x7d;
                        break;
                    }


                    case 1: {
                        chars[j] ^= 0x3f;
                        break;
                    }


                    case 2: {
                        chars[j] ^= 0x10;
                        break;
                    }


                    case 3: {
                        chars[j] ^= 0x54;
                        break;
                    }


                    default: {
                        chars[j] ^= 0x47;
                        break;
                    }


                }
            }
            stringsTmp[i] = new String(chars).intern();
        }
        strings = stringsTmp;
    }
}
