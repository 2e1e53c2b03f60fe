/*
 * Cell counts, column names and cell text come straight from the table at each call. Per-cell
 * editability is kept in a boolean grid sized from the table when the model is built. Edits are
 * written back as strings through putString. When a read fails, the fallback text is returned and
 * the error goes to ExceptionMonitor. Rows beyond the grid's size read as not editable.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * 
 *          This object is a table model that gets its data from a
 *          Table_Abstract object.
 */
public class DataTableModel extends AbstractTableModel {
    protected Table_Abstract table;

    /**
     * Indexed [row][column]; every cell is false after construction, so nothing is editable until
     * a set method is called.
     */
    protected boolean[][] editable;

    private static final String fallbackText;

    /**
     * Walks the table's current column count; a row outside the grid built at construction throws
     * an index exception.
     */
    public void setRowEditable(int row, boolean value) {
        for (int column = 0; column < table.column_count(); column++) {
            editable[row][column] = value;
            if (ParameterTableModel.flag) {
                break;
            }
        }
    }

    public void setColumnEditable(int column, boolean value) {
        for (int row = 0; row < table.row_count(); row++) {
            editable[row][column] = value;
            if (ParameterTableModel.flag) {
                break;
            }
        }
    }

    public void setCellEditable(int row, int column, boolean value) {
        editable[row][column] = value;
    }

    /**
     * Wraps this model in a RowFilter together with the given list of row indices.
     */
    public RowFilter createFilter(List filteredRowIndices) {
        return new RowFilter(this, filteredRowIndices);
    }

    public StringCellRenderer createSorter() {
        return new StringCellRenderer(this);
    }

    // decodes the stored fallback text
    static {
        // Builds fallbackText by XORing each character of a literal with a five-value key chosen
        // by position modulo 5; it is shown for column names and cells that cannot be read.
        char[] charArray = "".toCharArray();
        int i = charArray.length;
        char[] ca2 = charArray;
        for (int i2 = 0; (i = i) > i2; i2++) {
            char[] ca1 = ca2;
            int n = i2;
            char c = charArray[i2];
            int n2;
            switch (i2 % 5) {
                case 0: {
                    n2 = 75;
                    break;
                }
                case 1: {
                    n2 = 79;
                    break;
                }
                case 2: {
                    n2 = 74;
                    break;
                }
                case 3: {
                    n2 = 29;
                    break;
                }
                default: {
                    n2 = 26;
                    break;
                }
            }
            ca1[n] = (char) (c ^ n2);
        }
        String string = new String(ca2).intern();
        int n = i;
        fallbackText = string;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        try {
            // Null, non-String and empty values are ignored, so this path can never clear a cell.
            if (!ParameterTableModel.flag && value == null)
                return;

            if (!ParameterTableModel.flag && !(value instanceof String))
                return;

            String s = (String) value;

            if (ParameterTableModel.flag) {
                return;
            }
            if (s.length() < 1) {
                return;
            }

            table.putString( row, column, s );
        
        } catch ( Exception ex ) {
            ExceptionMonitor.add( ex );
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Rows past the grid's size are treated as read-only instead of failing; the column is not
        // range-checked.
        return row < this.editable.length && this.editable[row][column];
    }

    @Override
    public String getColumnName(int column) {
        String name = fallbackText;

        try {
            name = table.column_name(column);

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }

        return name;
    }

    @Override
    public int getRowCount() {
        int rowCount = 0;
        // A model without a table reports 0 rows, and likewise 0 columns below.
        if (!ParameterTableModel.flag && (table == null))
            return rowCount;
        rowCount = table.row_count();

        return rowCount;
    }

    @Override
    public int getColumnCount() {
        int columnCount = 0;
        if (!ParameterTableModel.flag && (table == null))
            return columnCount;
        columnCount = table.column_count();

        return columnCount;
    }

    @Override
    public Object getValueAt(int row, int column) {
        Object value = fallbackText;
        try {
            value = table.getString(row, column, 5);

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }

        return value;
    }

    /**
     * 
     * @return: the table attached to this model
     */
    public Table_Abstract getTable() {
        return this.table;
    }

    public DataTableModel(Table_Abstract table) {
        try {
            this.table = table;
            // The grid size is fixed here, so rows or columns added to the table later are not in
            // it.
            this.editable = new boolean[this.table.row_count()][this.table.column_count()];

            for (int row = 0; row < table.row_count(); row++) {
                try {
                    Arrays.fill(this.editable[row], false);
                } catch (Exception ex) {
                    throw ex;
                }
                if (ParameterTableModel.flag) {
                    return;
                }
            }
        } catch (Exception ex) {
            // A null table fails here and is recorded, which leaves editable unset.
            ExceptionMonitor.add(ex);
        }
    }
}
