/*
 * Shows the task manager's tasks as a ten-column Swing table, one row per task filename. The
 * filename list is fetched from TaskManager when the model is built and again on every change
 * notice, and fireTableDataChanged then makes the table re-read all cells. Each cell lookup
 * fetches its Task again by filename, so cells show current task data, not a stored copy.
 * Exceptions are passed to ExceptionMonitor and become empty values instead of being thrown to
 * Swing.
 */
package com.BrasaLin;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskTableModel extends AbstractTableModel implements TaskListener {

    // Strings are stored XOR-encoded and decoded once when the class is loaded.
    private static final String[] strings = {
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
     * Row index n maps to the filename at position n. reload replaces the whole list rather than
     * editing it, so rows always match the manager's last listing.
     */
    ArrayList<String> tasks = new ArrayList<>();

    /**
     * Each char is XORed with one of five keys picked by its index modulo 5, so the same call
     * applied twice gives back the input. The result is interned, so equal strings share one
     * instance.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Registers as a listener first and then loads the rows. If either step throws, the error is
     * reported and the model keeps its empty list, showing zero rows.
     */
    public TaskTableModel() {

        try {
            TaskManager.getInstance().registerListener("", this);
            reload();

        } catch (Exception e) {
            ExceptionMonitor.add(e);

        }

    }

    /**
     * Firing the data-changed event after the swap makes the table ask for the row count and every
     * cell again. Without it, the view would keep stale rows.
     */
    public void reload() {
        try {
            tasks = TaskManager.getInstance().listAllFiles();
            super.fireTableDataChanged();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public int getRowCount() {
        return tasks.size();
    }

    @Override
    public int getColumnCount() {
        // Must match the branches in getColumnName, getColumnClass and getValueAt, which each
        // handle indices 0 to 9.
        return 10;
    }

    @Override
    public String getColumnName(int column) {
        if (column == 0) {
            return strings[4];
        }
        if (column == 1) {
            return strings[9];
        }
        if (column == 2) {
            return strings[10];
        }
        if (column == 3) {
            return strings[8];
        }
        if (column == 4) {
            return strings[5];
        }
        if (column == 5) {
            return strings[12];
        }
        if (column == 6) {
            return strings[6];
        }
        if (column == 7) {
            return strings[11];
        }
        if (column == 8) {
            return strings[13];
        }
        if (column == 9) {
            return strings[7];
        }
        return "";
    }

    @Override
    public Class<?> getColumnClass(int column) {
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
            return Task.class;
        }
        return String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Only the last column, which holds the Task object itself, accepts editing. setValueAt
        // ignores the value, so the model never changes from an edit.
        return column == 9;
    }

    @Override
    public Object getValueAt(int row, int column) {

        try {
            // An out-of-range row throws here. The catch below reports it and the cell shows "".
            String filename = tasks.get(row);
            Task task = TaskManager.getInstance().getFile(filename);

            if (column == 0) {
                if (task == null) {
                    return "";
                }
                ;
                return task.getName();

            } else if (column == 1) {
                if (task == null) {
                    return "";
                }
                ;
                return task.getState().toString();

            } else if (column == 2) {
                if (task == null) {
                    return 0;
                }
                // While working, the cell shows the task's live status. After a failure it shows a
                // prefix plus the error message, or blank when no error was kept. In every other
                // state it is blank.
                if (task.getState() == TaskState.Working) {
                    return task.getStatus();

                } else {
                    if (task.getState() == TaskState.FinishedFailure) {
                        Exception error = task.getError();
                        if (error != null) {
                            return strings[0] + error.getMessage();
                        } else {
                            return "";
                        }
                    } else {
                        return "";
                    }
                }

            } else if (column == 3) {
                if (task == null) {
                    return "";
                }
                ;
                return (int) task.getProgress();

            } else if (column == 4) {
                if (task == null) {
                    return "";
                }
                ;
                Date date = task.getCreated();
                // A Date holding time 0 stands for "not set yet", so a task that has not started
                // or finished shows a blank cell, not the epoch date.
                if (date.getTime() == 0) {
                    return "";
                }
                return date.toString();

            } else if (column == 5) {
                if (task == null) {
                    return "";
                }
                ;
                Date date = task.getStarted();
                if (date.getTime() == 0) {
                    return "";
                }
                return date.toString();

            } else if (column == 6) {
                if (task == null) {
                    return "";
                }
                ;
                Date date = task.getFinished();
                if (date.getTime() == 0) {
                    return "";
                }
                return date.toString();

            } else if (column == 7) {
                // A working task measures from its start to its last update. A task in any of the
                // three finished states measures from start to finish. In any other state the cell
                // is blank.
                if (task.getState() == TaskState.Working) {
                    return formatElapsed(task.getStarted(), task.getUpdated());

                } else if (task.getState() == TaskState.FinishedFailure || task.getState() == TaskState.FinishedHalted || task.getState() == TaskState.FinishedSuccess) {
                    return formatElapsed(task.getStarted(), task.getFinished());

                } else {
                    return "";
                }

            } else if (column == 8) {
                // The remaining time is estimated only while the task is working, because it
                // extrapolates from progress made so far.
                if (task.getState() == TaskState.Working) {
                    return formatRemaining(task.getStarted(), task.getUpdated(), task.getProgress());

                } else {
                    return "";
                }
            } else if ((column == 9)) {
                return task;

            }

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

        return "";
    }

    /**
     * Turns the selected row indices into filenames and passes that list to the manager, then
     * reloads. A null selection returns early. A bad index throws before the manager is called, so
     * nothing is passed on.
     */
    public void removeTasks(int[] selected) {
        try {
            ArrayList<String> selectedTasks = new ArrayList<>();
            if (selected == null) {
                return;
            }

            for (int selection : selected) {
                String filename = tasks.get(selection);
                selectedTasks.add(filename);
            }

            TaskManager.getInstance().addFiles(selectedTasks);
            reload();

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
    }

    /**
     * Any change to any task triggers a full reload. The task name and the old and new states are
     * not read.
     */
    @Override
    public void onTaskChanged(String task, Task oldState, Task newState) {
        try {
            reload();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    String formatRemaining(Date start, Date now, double progress) {
        try {
            if (start == null || now == null) {
                return "";
            }
            // Milliseconds are divided down to whole seconds, and the fraction is dropped.
            long elapsed = (now.getTime() - start.getTime()) / 1000;

            double progress300 = progress;
            double left300 = 100 - progress300;
            // At or past 100 percent progress there is nothing left to estimate, so a fixed string
            // is returned instead of a time.
            if (left300 <= 0) {
                return strings[14];
            }

            // Time per percent multiplied by the percent still left. For example, 120 s elapsed at
            // 40% gives 120 / 40 * 60 = 180 s, shown as 0 h, 3 m, 0 s. At zero progress the double
            // division does not throw.
            long estimated = (long) (((double) elapsed / progress) * left300);
            // Splits the total seconds into hours, then minutes, then the seconds left over.
            // Minutes and seconds therefore stay below 60.
            long hours = estimated / 3600;
            estimated -= hours * 3600;
            long minutes = estimated / 60;
            estimated -= minutes * 60;
            long seconds = estimated;

            return strings[2] + Long.toString(hours) + strings[1] + Long.toString(minutes) + strings[3] + Long.toString(seconds);

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return "";
    }

    String formatElapsed(Date start, Date now) {
        try {
            if (start == null || now == null) {
                return "";
            }

            // For example, 3725000 ms becomes 3725 s, which splits into 1 hour, 2 minutes and 5
            // seconds. The pieces are joined with the same separators formatRemaining uses.
            long elapsed = (now.getTime() - start.getTime()) / 1000;

            long hours = elapsed / 3600;
            elapsed -= hours * 3600;
            long minutes = elapsed / 60;
            elapsed -= minutes * 60;
            long seconds = elapsed;

            return strings[2] + Long.toString(hours) + strings[1] + Long.toString(minutes) + strings[3] + Long.toString(seconds);

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return "";
    }

}
