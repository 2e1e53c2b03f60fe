/*
 * Provides a vertical form for entering a survey name: a fixed-size label, a text field that
 * starts with a default name, and a red message line. isActive validates the entered name and,
 * when it passes, writes it to the owning SurveyParameters. When the prefix matches a table entry,
 * another table entry is prepended before the write. When SurveyParameters.counter is non-zero,
 * isActive skips the validation and the write, and only reports whether the prefix matches. The
 * remaining control and listener methods do nothing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class SurveyNameWidget extends LinearLayoutWidget implements ProcessControl,
        ActionListener,
        GenericObjectListener.Listener,
        ItemListener {
    private static final String[] strings;

    // Decodes the XOR-encoded string table
    static {
        String[] encoded = { "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 22;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    JTextField textField = new JTextField();
    JLabel label = new JLabel(strings[4]);
    Editor source;
    JLabel messageLabel = new JLabel(strings[3]);

    String prefix;
    SurveyParameters owner;

    public SurveyNameWidget(String prefix,
            SurveyParameters owner,
            Editor source,
            String defaultName) {
        // The vertical direction stacks child widgets. The 3 and null are passed through to the
        // base widget unchanged.
        super(LinearLayoutWidget.Direction.Vertical, 3, null);

        try {
            int gapV = 0;
            this.prefix = prefix;
            this.source = source;
            this.owner = owner;
            GridLayoutWidget gridLayoutWidget = this.createGridLayoutWidget(
                gapV,
                "",
                10
            );
            int h = 40;
            int w = 200;
            // A 200 by 40 size is set as both the minimum and the maximum for the label and the
            // text field, so layout cannot stretch or shrink them.
            Dimension d = new Dimension();
            d.height = h;
            d.width = w;
            this.textField.setName(defaultName);
            this.label.setMaximumSize(d);
            this.textField.setMaximumSize(d);
            this.label.setMinimumSize(d);
            this.textField.setMinimumSize(d);
            this.messageLabel.setForeground(Color.red);
            this.textField.setText(defaultName);
            // The red message label goes in the grid position passed here, apart from the label
            // and field pair.
            gridLayoutWidget.addComponent(this.label, 0, 0);
            gridLayoutWidget.addComponent(this.textField, 0, 1);
            gridLayoutWidget.addComponent(this.messageLabel, 2, 0);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }

    }

    /**
     * Always reports ready, so a caller never waits on this widget.
     */
    public boolean isReady() {
        return true;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public boolean isActive() {
        int counter = com.BrasaLin.SurveyParameters.counter;

        try {
            String text = this.textField.getText();
            if (counter == 0) {
                // An empty name shows the error text and returns false without touching the
                // owner's label.
                if (text.length() < 1) {
                    this.messageLabel.setText(strings[0]);
                    return false;
                }
            }

            String value = text;
            // Throws if prefix is null. The catch then records the error, and the method returns
            // false.
            boolean matches = this.prefix.equals(strings[2]);
            if (counter != 0) {
                return matches;
            }
            if (matches) {
                // For example, with a matching prefix and the text "A", the owner's label becomes
                // that table entry followed by "A".
                value = strings[1] + text;
            }

            this.owner.label = value;
            // Clearing the message removes any earlier error once a valid name has been written.
            this.messageLabel.setText("");
            return true;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return false;
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public GenericObjectListener getListener() {
        // Returns null, so callers that ask for a listener receive none from this widget.
        return null;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    public void handleGenericObjectListener(Object obj1, Object obj2) {
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
    }
}
