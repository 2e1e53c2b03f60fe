package com.BrasaLin;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class OwnerCellRenderer extends DefaultTableCellRenderer
{
    final EditorHost owner;

    public OwnerCellRenderer(EditorHost owner)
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
        boolean flipped = RenderSwitches.flipped;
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
        comp.setFont(temp.deriveFont(Font.BOLD));
        if (AppContext.flipFlag) {
            RenderSwitches.flipped = !flipped;
        }
        return this;
    }
}
