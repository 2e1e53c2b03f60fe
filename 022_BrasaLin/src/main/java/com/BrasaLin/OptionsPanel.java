/*
 * Builds two checkboxes labelled from a static string table, plus a ControlFlags group. Both boxes
 * are wired to one ActionListener, and the group's notifier is wired to a
 * GenericObjectListener$Listener. firstControl and secondControl are declared here but not
 * assigned by the constructor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener$Listener;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class OptionsPanel
{
    public JCheckBox firstOption;
    public JCheckBox secondOption;
    public ControlFlags group;
    protected OptionControl firstControl;
    protected OptionControl secondControl;
    final ComparisonSplitPanel owner;
    private static final String[] strings;
    public OptionsPanel(final ComparisonSplitPanel owner, final ActionListener actionListener, final GenericObjectListener$Listener listener) {
        final int guardLevel = GuardState.level;
        this.owner = owner;
        // Labels are taken in reverse order: the first box gets table entry 1 and the second gets
        // entry 0.
        this.firstOption = new JCheckBox(OptionsPanel.strings[1]);
        this.secondOption = new JCheckBox(OptionsPanel.strings[0]);
        this.group = new ControlFlags();
        // One ActionListener receives clicks from both boxes.
        this.firstOption.addActionListener(actionListener);
        this.secondOption.addActionListener(actionListener);
        // The listener is attached to the notifier the group hands out, not to the group itself.
        final Notifier notifier = this.group.getNotifier();
        notifier.addListener(listener);
        if (guardLevel != 0) {
            AppContext.guardFlag = !AppContext.guardFlag;
        }
    }
    
    // Decodes the string table
    static {
        final String[] result = new String[2];
        int index = 0;
        String encoded = "";
        // State -1 fills slot 0 and moves to state 0, which fills slot 1 and publishes the array.
        // The loop therefore runs exactly twice, and strings is assigned only after both slots are
        // set.
        int state = -1;
    decode:
        while (true) {
            final char[] chars = encoded.toCharArray();
            for (int length = chars.length, i = 0; i < length; ++i) {
                final char c = chars[i];
                int key;
                // Each character is XORed with a key picked by its position modulo 5, so the keys
                // repeat in a five-step cycle.
                switch (i % 5) {
                    case 0: {
                        key = 79;
                        break;
                    }
                    case 1: {
                        key = 63;
                        break;
                    }
                    case 2: {
                        key = 78;
                        break;
                    }
                    case 3: {
                        key = 23;
                        break;
                    }
                    default: {
                        key = 70;
                        break;
                    }
                }
                chars[i] = (char)(c ^ key);
            }
            // intern makes equal decoded strings share one instance.
            final String decoded = new String(chars).intern();
            switch (state) {
                case 0: {
                    result[index] = decoded;
                    strings = result;
                    break decode;
                }
                default: {
                    result[index] = decoded;
                    index = 1;
                    encoded = "";
                    state = 0;
                    continue decode;
                }
            }
        }
    }
}
