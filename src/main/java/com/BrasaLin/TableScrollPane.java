/*
 * Puts a JTable inside a scroll pane with a light gray grid, column auto-resizing off and both
 * scroll bars always shown, and lets callers set a column's width.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A table scroll pane with a light grid and always-visible scroll bars.
 *
 */

public class TableScrollPane extends JScrollPane
{
    protected JTable table;
    static public int strictMode;

    public JTable getTable ()
    {
        return table;
    }

    public TableScrollPane ()
    {
        // Created before the try, so getTable still returns a table if the styling steps fail.
        table = new JTable ();

        try
        {
            table.setGridColor (Color.LIGHT_GRAY);
            table.setShowGrid (true);
            // With auto-resize off, widths set through setColumnWidth are kept and the horizontal
            // bar scrolls any overflow.
            table.setAutoResizeMode (JTable.AUTO_RESIZE_OFF);
            setVerticalScrollBarPolicy (JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            setHorizontalScrollBarPolicy (JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
            setViewportView (table);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add (ex);
        }
    }

    /**
     * Sets the preferred and minimum width together, so the column cannot be dragged narrower than
     * width; an index at or past the column count is ignored.
     */
    public void setColumnWidth (int ofs, int width)
    {
        TableColumnModel model;
        TableColumn column;

        try
        {
            model = table.getColumnModel ();

            if ((strictMode != 0 || ofs >= 0) && ofs < model.getColumnCount ())
            {
                column = model.getColumn (ofs);
                column.setPreferredWidth (width);
                column.setMinWidth (width);
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add (ex);
        }
    }
}
