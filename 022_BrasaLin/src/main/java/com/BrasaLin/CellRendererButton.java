package com.BrasaLin;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class CellRendererButton extends JButton implements TableCellRenderer {
    public CellRendererButton() {
        super();
        CellRendererButton.this.setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        if (isSelected) {
            this.setForeground(table.getSelectionForeground());
            this.setBackground(table.getSelectionBackground());
        }
        else {
            this.setForeground(table.getForeground());
            this.setBackground(UIManager.getColor(CellRendererButton.decodedText));
        }
        String str;
        if (value == null) {
            str = "".intern();
        }
        else {
            str = value.toString();
        }
        this.setText(str);
        return this;
    }

    private static final String decodedText;

    static {
        final String text = "".intern();
        final char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ "\u0032\u0034\u002c\u0008\u0079".charAt(i % 5));
        }
        decodedText = new String(chars).intern();
    }
}
