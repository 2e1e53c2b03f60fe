/*
 * Read-only Swing table model that shows a chosen subset of rows from a Table_Abstract, in the
 * order given by the rows list. Column names and the column count come straight from data. Each
 * view row is first mapped through rows to a data row, and only then is getString called. Every
 * accessor catches exceptions, reports them to ExceptionMonitor and falls back to 0 or emptyText,
 * so a null rows or data yields an empty table instead of an error.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class RowTableModel extends AbstractTableModel {
    final SummaryTab owner;

    private static final String emptyText;

    // Decodes the XOR-masked string constant.
    static {
        char[] chars = "".toCharArray();

        for (int i = 0; i < chars.length; i++) {
            char key;
            switch (i % 5) {
                case 0:
                    key = '\022';
                    break;

                case 1:
                    key = '+';
                    break;

                case 2:
                    key = 'i';
                    break;

                case 3:
                    key = '\005';
                    break;

                default:
                    key = '\033';
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        emptyText = (new String(chars)).intern();
    }

    /**
     * Each element is a row index into data, and its list position is the view row; rows [4, 1]
     * shows data row 4 first and row 1 second.
     */
    public ArrayList<Integer> rows;
    public Table_Abstract data;

    protected RowTableModel(SummaryTab summary) {
        super();

        owner = summary;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public String getColumnName(int column) {
        try {
            return data.column_name(column);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
            return emptyText;
        }
    }

    @Override
    public int getRowCount() {
        try {
            return rows.size();
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
            return 0;
        }
    }

    @Override
    public int getColumnCount() {
        try {
            return data.column_count();
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
            return 0;
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        try {
            // With rows [4, 1], view row 0 becomes data row 4. An out-of-range view row throws
            // here and the cell shows emptyText.
            row = rows.get(row);
            return data.getString(row, column);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
            return emptyText;
        }
    }
}
