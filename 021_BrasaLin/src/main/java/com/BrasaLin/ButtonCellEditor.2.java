package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class ButtonCellEditor extends DefaultCellEditor {

    public ButtonCellEditor(JCheckBox checkBox) {
        super(checkBox);
        editorButton.setOpaque(true);
        editorButton.addActionListener(new EditingStopListener(this));
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (isSelected) {
            editorButton.setForeground(table.getSelectionForeground());
            editorButton.setBackground(table.getSelectionBackground());
        } else {
            editorButton.setForeground(table.getForeground());
            editorButton.setBackground(table.getBackground());
        }
        if (value == null) {
            currentText = "";
        } else {
            currentText = value.toString();
        }
        editorButton.setText(currentText);
        editing = true;
        currentValue = value;
        return editorButton;
    }

    @Override
    public Object getCellEditorValue() {
        if (editing) {
            if (currentValue instanceof ListItem) {
                ListItem listItem = (ListItem) currentValue;
                TextEditor textEditor = new TextEditor(listItem);
                textEditor.open();
                listItem.setLabel(strings[0]);
            } else if (currentValue instanceof ItemHolder) {
                ItemHolder itemHolder = (ItemHolder) currentValue;
                itemHolder.getItem().getView().update();
            } else {
                // Show a dialog for any other value.
                JOptionPane.showMessageDialog(editorButton, currentText + strings[1]);
            }
        }
        editing = false;
        return new String(currentText);
    }

    @Override
    public boolean stopCellEditing() {
        editing = false;
        return super.stopCellEditing();
    }

    @Override
    protected void fireEditingStopped() {
        super.fireEditingStopped();
    }

    protected JButton editorButton = new JButton();
    private String currentText;
    private boolean editing;
    private Object currentValue;

    private static final String[] strings;

    // Strings are stored XOR-encoded and decoded once when the class loads.
    static {
        String[] encoded = {"", ""};
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
