/*
 * Builds a small Swing panel that holds a vertical linear layout with three check boxes. The first
 * box takes its text from the decoded string table, and the other two start with empty text. The
 * panel declares itself an ItemListener, but its handler does nothing. Any exception thrown while
 * building the components goes to ExceptionMonitor instead of propagating, which can leave a
 * partly built panel. The static initializer fills the string table before any constructor can use
 * it.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class CheckBoxPanel extends JPanel implements ItemListener
{
    LinearLayoutWidget layoutWidget;
    /**
     * Only enabledBox gets text at construction, while flagBox and otherBox are created with empty
     * text; the constructor does not register this panel as a listener on any of them.
     */
    JCheckBox enabledBox;
    JCheckBox flagBox;
    JCheckBox otherBox;
    
    public CheckBoxPanel() {
        try {
            this.setLayout(new BorderLayout());
            this.layoutWidget = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 3, null);
            // The layout widget is placed in the BorderLayout region named by strings[0], so that
            // slot must hold a valid BorderLayout constraint.
            this.add(this.layoutWidget, CheckBoxPanel.strings[0]);
            this.enabledBox = this.layoutWidget.createCheckBox(CheckBoxPanel.strings[1], 5, null);
            this.flagBox = this.layoutWidget.createCheckBox("", 5, null);
            this.otherBox = this.layoutWidget.createCheckBox("", 5, null);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    
    /**
     * An item event changes no state and triggers nothing.
     */
    @Override
    public void itemStateChanged(final ItemEvent itemEvent) {
    }
    
    private static final String[] strings;
    
    // Decodes the obfuscated string constants.
    static {
        // The loop makes exactly two passes: state -1 takes the default branch, stores slot 0 and
        // moves to state 0, and state 0 stores slot 1 and exits.
        final String[] array = new String[2];
        int index = 0;
        String s = "";
        int state = -1;
        decode:
        while (true) {
            final int current = state;
            final char[] chars = s.toCharArray();
            for (int i = 0; i < chars.length; ++i) {
                final int key;
                // Each character is XORed with one of five keys chosen by its position modulo 5,
                // so position 7 uses key 12 and position 10 wraps back to 125.
                switch (i % 5) {
                    case 0:
                        key = 125;
                        break;
                    case 1:
                        key = 77;
                        break;
                    case 2:
                        key = 12;
                        break;
                    case 3:
                        key = 87;
                        break;
                    default:
                        key = 72;
                        break;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            s = new String(chars).intern();
            switch (current) {
                default: {
                    array[index] = s;
                    state = 0;
                    index = 1;
                    s = "";
                    continue;
                }
                case 0: {
                    array[index] = s;
                    break decode;
                }
            }
        }
        strings = array;
    }
}
