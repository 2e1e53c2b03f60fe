package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class TraceTableModel extends AbstractTableModel {

    public Table_Abstract table;
    public ArrayList<Integer> rowIndices;

    final SummaryPanel owner;

    protected TraceTableModel(SummaryPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {

        return false;
    }

    @Override
    public String getColumnName(int columnIndex) {

        try {
            return table.column_name(columnIndex);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return FALLBACK_TEXT;
        }
    }

    @Override
    public int getRowCount() {

        try {
            return rowIndices.size();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return 0;
        }
    }

    @Override
    public int getColumnCount() {

        try {
            return table.column_count();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return 0;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

        try {
            int row = rowIndices.get(rowIndex);

            return table.getString(row, columnIndex);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return FALLBACK_TEXT;
        }
    }

    private static final String FALLBACK_TEXT;

    static {

        char[] chars = "".toCharArray();

        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ "\007\u000b\u0014P{".charAt(i % 5));
        }

        FALLBACK_TEXT = new String(chars).intern();
    }

}
