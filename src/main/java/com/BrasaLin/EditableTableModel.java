/*
 * Adapts a Table_Abstract to Swing's AbstractTableModel so a table view can show and edit it.
 * Reads and writes go straight to the wrapped table as strings. A boolean matrix, sized when the
 * model is built, decides which cells accept edits; every cell starts read-only and is opened by
 * row, by column or singly. Table errors are caught, logged to ExceptionMonitor and turned into
 * the shared error text instead of reaching Swing.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class EditableTableModel extends AbstractTableModel {
    /**
     * If the table is null or throws here, the exception is logged and editableCells stays null.
     * getRowCount and getColumnCount still report 0 for a null table.
     */
    public EditableTableModel(Table_Abstract table) {
        try {
            this.table = table;

            editableCells = new boolean[this.table.row_count()][this.table.column_count()];

            for (int i = 0; i < this.table.row_count(); i++) {
                Arrays.fill(this.editableCells[i], false);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * The matrix keeps the size it had at construction, but these setters loop over the table's
     * current counts. So row and column must lie within the counts the table had when the model
     * was built.
     */
    public void setRowEditable(int row, boolean value) {
        for (int j = 0; j < this.table.column_count(); j++) {
            this.editableCells[row][j] = value;
        }
    }

    public void setColumnEditable(int column, boolean value) {
        for (int i = 0; i < this.table.row_count(); i++) {
            this.editableCells[i][column] = value;
        }
    }

    public void setCellEditable(int row, int column, boolean value) {
        this.editableCells[row][column] = value;
    }

    public RowFilter createRowFilter(List values) {
        return new RowFilter(this, values);
    }

    public CellRenderer createColumnSelector() {
        return new CellRenderer(this);
    }

    public BoldCellRenderer createDataSource() {
        return new BoldCellRenderer(this);
    }

    /**
     * Only non-empty strings reach the table: null, non-String values and empty text are dropped
     * silently. putString failures are logged rather than thrown.
     */
    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        try {
            if (value == null) {
                return;
            }
            if (!(value instanceof String)) {
                return;
            }

            String text = (String) value;
            if (text.length() < 1) {
                return;
            }

            this.table.putString(rowIndex, columnIndex, text);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Rows beyond the matrix, such as rows added after construction, are treated as read-only
     * instead of indexing past its end.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return rowIndex < this.editableCells.length && this.editableCells[rowIndex][columnIndex];
    }

    @Override
    public String getColumnName(int column) {
        try {
            return this.table.column_name(column);
        } catch (Exception e) {
            ExceptionMonitor.add(e);

            return errorText;
        }
    }

    @Override
    public int getRowCount() {
        if (this.table == null) {
            return 0;
        }

        return this.table.row_count();
    }

    @Override
    public int getColumnCount() {
        if (this.table == null) {
            return 0;
        }

        return this.table.column_count();
    }

    /**
     * Every cell is read through getString with the argument 5, and a failure shows errorText in
     * that cell.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        try {
            return this.table.getString(rowIndex, columnIndex, 5);
        } catch (Exception e) {
            ExceptionMonitor.add(e);

            return errorText;
        }
    }

    public Table_Abstract getTable() {
        return this.table;
    }

    protected Table_Abstract table;
    protected boolean[][] editableCells;
    private static final String errorText = "".intern();
}
