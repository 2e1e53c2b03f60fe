/*
 * Builds two check boxes labelled from a static string table, plus a ControlFlags3 panel, and
 * connects them to the caller's listeners. Both boxes share one ActionListener, so that listener
 * has to check the event source to tell the boxes apart. Changes in the flags panel reach the
 * given refreshable through the panel's notifier. The firstModel and secondModel fields are not
 * set here.
 */
package com.BrasaLin;
import com.SoldeBex.Shared.ExceptionMonitor;

import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class OptionCheckBoxes {
    public JCheckBox firstBox;
    public JCheckBox secondBox;
    public ControlFlags3 optionsPanel;
    protected QueryOverlay firstModel;
    protected QueryOverlay secondModel;
    final PageSettingsPanel panel;
    private static final String[] strings;

    public OptionCheckBoxes(PageSettingsPanel parent, ActionListener rangeListener, GenericObjectListener.Listener refreshable) {
        boolean error = ExceptionMonitor.a != 0;
        this.panel = parent;
        this.firstBox = new JCheckBox(strings[0]);
        this.secondBox = new JCheckBox(strings[1]);
        this.optionsPanel = new ControlFlags3();
        this.firstBox.addActionListener(rangeListener);
        this.secondBox.addActionListener(rangeListener);
        this.optionsPanel.getNotifier().addListener(refreshable);
        // If ExceptionMonitor.a was nonzero on entry, the shared counter is incremented.
        if(error) {
            ++ExceptionMonitor.a;
        }

    }

    static {
        // Decodes the string table; each pass fills the next slot.
        String[] table = new String[2];
        int slot = 0;
        String encoded = "";
        int state = -1;

        while(true) {
            int current = state;
            char[] chars = encoded.toCharArray();
            int length = chars.length;

            for(int pos = 0; length > pos; ++pos) {
                char c = chars[pos];
                int key;
                // Each character is XORed with one of five keys chosen by its position modulo 5.
                switch(pos % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 77;
                }

                chars[pos] = (char)(c ^ key);
            }

            String decoded = (new String(chars)).intern();
            // The first pass (state -1) fills slot 0 and moves to state 0, and the second pass
            // fills slot 1 and publishes the table, so both labels exist before any constructor
            // runs.
            switch(current) {
            case 0:
                table[slot] = decoded;
                strings = table;
                break;
            default:
                table[slot] = decoded;
                slot = 1;
                encoded = "";
                state = 0;
                continue;
            }
            break;
        }
    }
}
