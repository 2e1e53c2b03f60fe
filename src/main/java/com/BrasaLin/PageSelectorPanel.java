/*
 * Lays out a horizontal row of a page label, a combo box holding every ElementType and a button.
 * showSelection writes an element's one-based index into the label and selects that element's type
 * in the combo. All listener callbacks are empty, so the panel itself reacts to no user input.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PageSelectorPanel extends LinearLayoutWidget implements DocumentListener, ItemListener, ActionListener {

    protected JLabel pageLabel = new JLabel("");
    protected JComboBox itemCombo;
    protected JButton actionButton;

    public PageSelectorPanel() {
        super(LinearLayoutWidget.Direction.Horizontal, 3, null);

        // A nonzero WidgetFlags.mode ends the constructor after the first combo item, before the
        // stretch is added.
        boolean exit = WidgetFlags.mode != 0;

        try {

            pageLabel = createLabel(strings[2], 0, 10);

            itemCombo = createSubComboBox(strings[3], this);

            actionButton = createButton(strings[1], this, 10);

            // Caps the label and combo at 300 by 25 pixels so the layout cannot widen them
            // further.
            Dimension d = new Dimension();
            d.height = 25;
            d.width = 300;

            pageLabel.setMaximumSize(d);

            itemCombo.setMaximumSize(d);

            // Items are added in declaration order, so once all are added, combo index i holds the
            // constant with ordinal i.
            for (int i = 0; i < ElementType.values().length; i++) {
                itemCombo.addItem(ElementType.values()[i]);
                if (exit)
                    return;
            }

            addStretch(10);

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * A null element throws before the label changes, and nothing here catches it. For index 0,
     * the label shows the string-table prefix followed by 1.
     */
    public void showSelection(Element element) {

        boolean exit = WidgetFlags.mode != 0;
        int i = element.getIndex();
        String sIndex = Integer.toString(i + 1);
        pageLabel.setText(strings[0] + sIndex);
        Object selectedItem = null;
        int comboSelectIndex = -1;
        int itemCount = itemCombo.getItemCount();
        for (i = 0; i < itemCount; i++) {
            selectedItem = itemCombo.getItemAt(i);
            if (exit)
                return;
            // Compared by identity, which works for enum constants because each is a single
            // instance; when no item matches, the current combo selection stays.
            if (selectedItem == element.getType()) {
                comboSelectIndex = i;
            }
        }
        if (comboSelectIndex >= 0) {
            itemCombo.setSelectedIndex(comboSelectIndex);
        }
    }

    /**
     * Returns the full label text, prefix included.
     */
    public String getLabelText() {
        return pageLabel.getText();
    }

    public void setLabelText(String labelText) {
        pageLabel.setText(labelText);
    }

    /**
     * These callbacks do nothing; the panel only adds itself to its combo box and button.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {

    }

    @Override
    public void removeUpdate(DocumentEvent e) {

    }

    @Override
    public void changedUpdate(DocumentEvent e) {

    }

    @Override
    public void itemStateChanged(ItemEvent e) {

    }

    @Override
    public void actionPerformed(ActionEvent e) {

    }

    // String table, XOR-decoded when the class loads
    private static final String[] strings;
    static {
        // Each char uses the key for its position modulo 5; the interned results are read by index
        // above.
        String[] encoded = { "", "", "", "" };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 84;
                    break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[index] = new String(chars).intern();
        }
    }
}
