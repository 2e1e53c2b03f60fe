package com.BrasaLin;

import javax.swing.table.AbstractTableModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * The cell editor a DataTableModel (or its twin, 014's EditableTableModel) hands out for a column: a
 * combo box of the given choices (as 011's ResultTableModel hands out its ComboCellEditor).
 */
public class RowFilter extends AbstractCellEditor implements TableCellEditor, ActionListener {

    public RowFilter(AbstractTableModel model, List choices) {
        this.owner = model;
        this.choices = choices;
    }

    public Object getCellEditorValue() {
        return this.value;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (value instanceof String) {
            this.value = (String) value;
        } else {
            this.value = null;
        }
        JComboBox comboBox = new JComboBox();
        for (Object choice : this.choices) {
            comboBox.addItem(choice);
        }
        comboBox.setSelectedItem(value);
        comboBox.addActionListener(this);
        return comboBox;
    }

    public void actionPerformed(ActionEvent e) {
        this.value = (String) ((JComboBox) e.getSource()).getSelectedItem();
    }

    protected String value;

    protected List choices;

    final AbstractTableModel owner;
}
