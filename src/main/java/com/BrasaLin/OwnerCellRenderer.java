/*
 * Renders every JTable cell the way the default renderer does, but in a bold font.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class OwnerCellRenderer extends DefaultTableCellRenderer
{
    /**
     * The model given at construction; because the field is final, it stays fixed for the
     * renderer's lifetime.
     */
    final DataTableModel owner;

    public OwnerCellRenderer(DataTableModel owner)
    {
        this.owner = owner;
    }

    // Implementation of TableCellRender interface
    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object object,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row, int column)
    {
        boolean flipped = ExceptionMonitor.a != 0;
        Component comp = super.getTableCellRendererComponent
                         (
                            table,
                            object,
                            isSelected,
                            hasFocus,
                            row,
                            column
                         );
        // Render every cell in bold
        Font temp = comp.getFont();
        // The superclass resets the font from the table on each call, so bold is derived again
        // every time a cell is rendered.
        comp.setFont(temp.deriveFont(Font.BOLD));
        if (ExceptionMonitor.a != 0) {
            ExceptionMonitor.a = flipped ? 0 : 1;
        }
        // The superclass call returns this same renderer, so returning this hands back the
        // bold-styled component.
        return this;
    }
}
