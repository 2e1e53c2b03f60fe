/*
 * Options panel that stacks three check boxes vertically in a LinearLayoutWidget placed inside a
 * BorderLayout. A static block builds two strings: one is the layout constraint for the widget,
 * and the other is the label of the first box. The other two boxes get literal labels.
 * Construction errors go to ExceptionMonitor instead of propagating.
 */
package com.BrasaLin;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class OptionsPanel2 extends JPanel implements ItemListener {
    LinearLayoutWidget panel;
    JCheckBox storeBox;
    JCheckBox tobliqueBox;
    JCheckBox nobliqueBox;
    private static final String[] TEXTS;

    static {
        String[] results = new String[2];
        String[] tempArray = results;
        int tempIndex = 0;
        String s = "";
        int state = -1;


        // The loop runs twice. With state -1 it writes entry 0, then sets index 1 and state 0.
        // With state 0 it writes entry 1, publishes the array as TEXTS and leaves.
        loop: while (true) {
            String tempValue = s;
            char[] temp = tempValue.toCharArray();

            // Each character is XORed in place with a key chosen by its position modulo five.
            for (int i = 0; i < temp.length; ++i) {
                int key;
                switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 2;
                }
                temp[i] ^= key;
            }
            tempValue = (new String(temp)).intern();
            int mi_switch;
            switch (state) {
            case 0:
                mi_switch=0;
                break;
            default:
                mi_switch=1;
                break;
            }

            switch (mi_switch) {
            case 0:
                tempArray[tempIndex] = tempValue;
                TEXTS = results;
                break loop;

            default:
                tempArray[tempIndex] = tempValue;

                // advance to the next entry
                tempArray = results;
                tempIndex = 1;
                s = "";
                state = 0;
                break;
            }
        }
    }

    public OptionsPanel2() {
        try {
            setLayout(new BorderLayout());
            panel = new LinearLayoutWidget(LinearLayoutWidget.Direction
                    .Vertical, 3, null);
            // TEXTS[1] is the BorderLayout constraint, so it decides where the widget sits in this
            // panel.
            add(panel, TEXTS[1]);

            storeBox = panel.createCheckBox(
                    TEXTS[0],
                    5, null);
            tobliqueBox = panel.createCheckBox("",
                    5, null);
            nobliqueBox = panel.createCheckBox(
                    "",
                    5, null);
        } // End try
        catch (Exception err) {
            com.SoldeBex.Shared.ExceptionMonitor.add(err);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
    }
}
