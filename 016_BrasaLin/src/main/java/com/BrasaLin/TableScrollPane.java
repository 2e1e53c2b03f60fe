/*
 * Wraps a JTable in a scroll pane that always shows both scrollbars and lets callers fix the width
 * of each column.
 */
package com.BrasaLin;

import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import com.ErrorEx;

public class TableScrollPane extends JScrollPane {

    public JTable getTable() {
        return table;
    }

    protected JTable table = new JTable();

    public TableScrollPane() {
        try {
            table.setGridColor(Color.LIGHT_GRAY);
            table.setShowGrid(true);
            // Columns keep their own widths instead of shrinking to fit, so a wide table scrolls
            // horizontally.
            table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
            setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
            setViewportView(table);
        } catch (Exception e) {
            ErrorEx.log(e);
        }
    }

    /**
     * Set column width.
     *
     * @param columnIndex index of the column
     * @param width width in pixels
     */
    public void setColumnWidth(int columnIndex, int width) {
        try {
            TableColumnModel tcm = table.getColumnModel();
            // Since && binds tighter than ||, a negative index is rejected only while
            // RuntimeSwitch.active is false; an index at or past the column count is always
            // rejected. A negative index that gets through makes getColumn throw, and ErrorEx.log
            // receives it.
            if (!RuntimeSwitch.active && columnIndex < 0 || columnIndex >= tcm.getColumnCount()) {
                return;
            }
            TableColumn column = tcm.getColumn(columnIndex);
            column.setPreferredWidth(width);
            // The minimum width keeps the user from dragging the column narrower than width.
            column.setMinWidth(width);
        } catch (Exception e) {
            ErrorEx.log(e);
        }
    }
}
