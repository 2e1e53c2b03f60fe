/*
 * Builds one grid row of a label, a check box and a text field, where toggling the check box or
 * pressing Enter in the field notifies the listeners and passes the row itself. The check box
 * caption and the field's starting text come from a two-entry string table. The static block
 * builds that table once, when the class loads, by XOR-ing each character with a key that repeats
 * every five characters. Callers read the row's state back through isChecked and getValue.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class CheckBoxFieldRow implements ActionListener {

    final OwnerPanel owner;
    public JLabel label;
    public JCheckBox checkBox;
    public JTextField textField;
    public GenericObjectListener listener;
    /**
     * Index 0 holds the text field's starting text, and index 1 holds the check box caption.
     */
    private static final String[] strings;

    static {
        char[] chars;
        int len, pos;
        String[] decoded = new String[2];
        String[] load = decoded;
        int slot = 0;
        String segment = "";
        int mode = -1;

        // The loop makes two passes. The first (mode -1) stores slot 0 and switches to slot 1; the
        // second (mode 0) stores slot 1, publishes the table and leaves the loop.
        while (true) {
            int prevMode = mode;
            chars = segment.toCharArray();
            len = chars.length;

            for (pos = 0; len > pos; ++pos) {
                int idx = pos;
                char base = chars[idx];
                int keyByte;
                // The key is chosen by the character's position modulo 5, and XOR-ing with the
                // same key again gives back the input.
                switch (pos % 5) {
                    case 0:
                        keyByte = 70;
                        break;
                    case 1:
                        keyByte = 15;
                        break;
                    case 2:
                        keyByte = 61;
                        break;
                    case 3:
                        keyByte = 48;
                        break;
                    default:
                        keyByte = 70;
                }
                chars[idx] = (char) (base ^ keyByte);
            }

            String value = new String(chars).intern();
            switch (prevMode) {
                case 0:
                    load[slot] = value;
                    strings = decoded;
                    break;
                default:
                    load[slot] = value;
                    load = decoded;
                    slot = 1;
                    segment = "";
                    mode = 0;
                    continue;
            }
            break;
        }
    }


    public boolean isChecked() {
        return checkBox.isSelected();
    }

    public int getValue() {
        // Parses the value from the text field through Tools_Widget.extractInteger, with the
        // arguments 0, 0 and 100,000,000.
        return Tools_Widget.extractInteger(textField, 0, 0, 100_000_000);
    }

    /**
     * The widgets are created before the try, so a failure during wiring still leaves isChecked
     * and getValue usable, though the label may then stay null.
     */
    public CheckBoxFieldRow(OwnerPanel x, GridLayoutWidget helper, int y, String text, GenericObjectListener.Listener listen) {
        owner = x;
        checkBox = new JCheckBox(strings[1]);
        textField = new JTextField(strings[0]);
        listener = new GenericObjectListener();

        try {
            label = new JLabel(text);
            listener.addListener(listen);
            checkBox.addActionListener(this);
            textField.addActionListener(this);
            // Places the label, check box and field in grid row y.
            helper.addSimple(y, label, checkBox, textField, 0, 3, 4);
        } catch (Exception thrown) {
            ExceptionMonitor.add(thrown);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            this.listener.broadcast(this, null);
        } catch (Exception thrown) {
            ExceptionMonitor.add(thrown);
        }
    }
}
