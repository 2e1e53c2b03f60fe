/*
 * A Swing panel that fills itself, through a BorderLayout, with a vertical layout widget holding
 * three check boxes. Only the first box gets a label, taken from the decoded string table. Item
 * events reach itemStateChanged, which does nothing, so ticking a box changes no other state here.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class CheckBoxPanel extends JPanel implements ItemListener {
    LinearLayoutWidget layoutWidget;
    JCheckBox firstCheckBox;
    JCheckBox secondCheckBox;
    JCheckBox thirdCheckBox;
    /**
     * Built once at class load by passing each literal through decode; index 0 labels the first
     * check box and index 1 is the BorderLayout constraint for the layout widget.
     */
    private static final String[] strings = {
        decode(""), decode("")
    };

    // Reverses the XOR encoding of the stored string literals
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key repeats every five characters, so index 7 uses 7 % 5 = 2 and key 77; XOR
            // with the same key restores the character.
            switch (index % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
    }

    public CheckBoxPanel() {
        // Any exception goes to ExceptionMonitor and is swallowed, so check boxes after the
        // failing step stay null.
        try {
            this.setLayout(new BorderLayout());
            this.layoutWidget = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 3, null);
            this.add(this.layoutWidget, strings[1]);
            this.firstCheckBox = this.layoutWidget.createCheckBox(strings[0], 5, (String)null);
            this.secondCheckBox = this.layoutWidget.createCheckBox("", 5, (String)null);
            this.thirdCheckBox = this.layoutWidget.createCheckBox("", 5, (String)null);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }
}
