package com.BrasaLin;

import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Scroll pane around a grid-lined table with auto-resize turned off and
 * both scroll bars always shown.
 */
public class TableScrollPane extends JScrollPane {


    /**
     * Sets up the table and places it in the viewport.
     *
     * <p>On exception: Logs error message via ErrorLog</p>
     */
    public TableScrollPane() {
        try {
            table.setGridColor(Color.LIGHT_GRAY);
            table.setShowGrid(true);

            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

            this.setViewportView(table);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Sets the preferred and minimum width of a column; invalid indexes are ignored.
     *
     * @param col column index
     *
     * @param width pixel width
     *
     * <p>On exception: Logs error message via ErrorLog</p>
     */
    public void setColumnWidth(int col, int width) {
        try {
            TableColumnModel cm = table.getColumnModel();

            if (!AppFlags2.flag && col < 0)
                return;
            if (col >= cm.getColumnCount())
                return;

            TableColumn column = cm.getColumn(col);

            column.setPreferredWidth(width);
            column.setMinWidth(width);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public JTable getTable() {
        return table;
    }

    protected JTable table = new JTable();
}
