/*
 * A table cell editor that builds a new combo box of the given strings for each edit and reports
 * the last chosen string as the cell value. getTableCellEditorComponent seeds the value from the
 * cell and preselects it. actionPerformed records each pick, and getCellEditorValue returns it
 * when the table ends the edit.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class ComboCellEditor
extends AbstractCellEditor
implements TableCellEditor,
ActionListener {

    protected List<String> items;
    /**
     * Current edit value; null when the edited cell did not hold a String.
     */
    protected String value;

    final DataTableModel owner;

    public ComboCellEditor(DataTableModel ap_parent, List items) {
        super();
        this.owner = ap_parent;
        this.items = items;
    }

    @Override
    public Object getCellEditorValue() {
        return this.value;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        int flowFlag = ExceptionMonitor.a;

        if (value instanceof String) this.value = (String) value;
        else this.value = null;

        JComboBox<String> combo = new JComboBox<>();

        for (String label : this.items) {
            combo.addItem(label);
            if (flowFlag != 0) return combo;
            if (flowFlag != 0) {
                AppContext.toggle = !AppContext.toggle;
                break;
            }
        }

        // The listener is attached after preselecting, so this setSelectedItem call does not
        // itself overwrite value.
        combo.setSelectedItem(value);
        combo.addActionListener(this);

        return combo;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Reads from the event source because each edit gets its own combo box.
        this.value = (String) ((JComboBox) e.getSource()).getSelectedItem();
    }
}
