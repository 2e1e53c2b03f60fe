/*
 * Table cell editor that shows a JButton labelled with the cell value's text. A click reaches
 * EditStopListener, which fires editing stopped, and the table then reads getCellEditorValue. When
 * ProjectEntry.flowFlag is false and the edited value is a ProjectEntry, that read opens a
 * ProjectDialog for a Working entry, and adds the name to ProjectManager if the dialog is
 * accepted. Other statuses get a message dialog instead. The editing flag links the steps: it is
 * set when the button is handed out and cleared on the read or on stopCellEditing.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class ButtonCellEditor extends DefaultCellEditor {
    protected JButton editButton = new JButton();
    private String text;
    /**
     * True only between handing out the button and the next value read or stop, so each edit opens
     * at most one dialog.
     */
    private boolean editing;
    private Object value;

    public ButtonCellEditor(JCheckBox checkBox) {
        super(checkBox);
        this.editButton.setOpaque(true);
        this.editButton.addActionListener(new EditStopListener(this));
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowToEdit, int columnToEdit) {
        boolean flag = ProjectEntry.flowFlag;
        if (!flag) {
            if (isSelected) {
                this.editButton.setForeground(table.getSelectionForeground());
                this.editButton.setBackground(table.getSelectionBackground());
                if (flag) {
                    this.editButton.setForeground(table.getForeground());
                    this.editButton.setBackground(table.getBackground());
                }
            } else {
                this.editButton.setForeground(table.getForeground());
                this.editButton.setBackground(table.getBackground());
            }
        } else {
            this.editButton.setBackground(table.getBackground());
        }

        // With flowFlag false, a null cell value shows as an empty label.
        this.text = (!flag ? (value == null ? "" : value.toString()) : value.toString());
        this.editButton.setText(this.text);
        this.editing = true;
        // Kept so getCellEditorValue can inspect the entry after the click.
        this.value = value;
        return this.editButton;
    }

    @Override
    public Object getCellEditorValue() {

        boolean flag = ProjectEntry.flowFlag;
        if (!flag) {
            if (this.editing && !flag && this.value instanceof ProjectEntry) {
                ProjectEntry entry = (ProjectEntry) this.value;
                ProjectStatus status = entry.getStatus();
                if (status == ProjectStatus.Working) {
                    ProjectDialog newProjectDialog = new ProjectDialog(entry.getProject(), entry.getLocation(), entry.getName());
                    newProjectDialog.showDialog();
                    if (newProjectDialog.isAccepted()) {
                        ProjectManager.getInstance().addName(entry.getName());
                    }
                } else {

                    // The status name sits between messages[1] and messages[2], and messages[0] is
                    // appended on the next line.
                    String message = messages[1] + entry.getStatus().toString() + messages[2];
                    // Type 1 is JOptionPane.INFORMATION_MESSAGE, shown with an empty title and no
                    // parent.
                    JOptionPane.showMessageDialog(null, message + messages[0], "", 1);
                }
            }
        }
        // Cleared on every path, so a second read without a new edit shows no dialog.
        this.editing = false;

        // Returns a copy of the button text, so the table stores text rather than the
        // ProjectEntry.
        return new String(this.text);
    }

    @Override
    public boolean stopCellEditing() {
        // Cleared before delegating, so a stop that is not followed by a value read leaves no
        // pending dialog.
        this.editing = false;
        return super.stopCellEditing();
    }

    @Override
    protected void fireEditingStopped() {
        // Overridden in this package so that EditStopListener can call it; it only delegates.
        super.fireEditingStopped();
    }

    private static final String[] messages;

    // The message texts are stored encoded and XOR-decoded with a repeating five-value key.
    static {
        String[] encoded = {"", "", ""};
        int[] key = {85, 17, 73, 121, 109};
        messages = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ key[k % key.length]);
            }
            messages[n] = new String(chars).intern();
        }
    }

}
