package com.BrasaLin;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * {@link DefaultTableCellRenderer} variant that renders all cells in bold.
 */
public class BoldCellRenderer extends DefaultTableCellRenderer {
    final EditableTableModel owner;

    public BoldCellRenderer(EditableTableModel model) {
        owner = model;
    }

    /**
     * Returns a default renderer component configured with bold font attributes.
     *
     * @param table table being rendered
     * @param value cell value
     * @param isSelected selection state
     * @param hasFocus focus state
     * @param row row index in view coordinates
     * @param column column index in view coordinates
     * @return styled cell renderer component
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        boolean flag = CollectionTableModel.toggled;

        Component comp = super.getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row, column);

        comp.setFont(comp.getFont().deriveFont(Font.BOLD));

        if (AppContext.debugToggle) {
            CollectionTableModel.toggled = !flag;
        }

        return this;
    }
}
