/*
 * Edits a table cell by offering a fixed list of string choices in a new combo box each time
 * editing starts. getTableCellEditorComponent seeds the held value from the cell, actionPerformed
 * replaces it when the selection changes, and getCellEditorValue returns it to the table.
 */
package com.BrasaLin;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class ComboCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

    public ComboCellEditor(ResultTableModel model, List<String> choices) {
        this.owner = model;
        this.choices = choices;
    }

    public Object getCellEditorValue() {
        return this.value;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if ((value instanceof String)) {
            this.value = ((String) value);
        } else {
            // Non-string cell values start the edit as null rather than being converted.
            this.value = null;
        }
        JComboBox comboBox = new JComboBox();

        for (String choice : this.choices) {
            comboBox.addItem(choice);
        }

        comboBox.setSelectedItem(value);
        // The listener is attached only after the items and selection are set, so filling the box
        // does not fire actionPerformed.
        comboBox.addActionListener(this);

        return comboBox;
    }

    public void actionPerformed(ActionEvent e) {
        this.value = ((String) ((JComboBox) e.getSource()).getSelectedItem());
    }

    protected String value;

    protected List<String> choices;

    final ResultTableModel owner;
}
