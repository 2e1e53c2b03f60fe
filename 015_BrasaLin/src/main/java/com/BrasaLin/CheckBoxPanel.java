/*
 * Builds one row's controls: two check boxes that send clicks to a shared action listener, and a
 * ChartSettings object whose change support notifies the given change listener. The parent panel
 * is stored, and the components are public fields, so owners read and wire them directly.
 */
package com.BrasaLin;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class CheckBoxPanel {

    final MultiRowPanel parent;
    public JCheckBox secondaryBox;
    public ChartSettings options;
    public JCheckBox primaryBox;
    protected Panel leftPanel;
    protected Panel rightPanel;

    public CheckBoxPanel(MultiRowPanel parent, ActionListener actionListener, com.ChangeListener changeListener) {

        boolean skipChecks = SessionFlags.alternate;
        this.parent = parent;

        // Labels come from the static table, which is filled before any constructor runs because
        // class initialization finishes first.
        primaryBox = new JCheckBox(strings[1]);
        secondaryBox = new JCheckBox(strings[0]);
        options = new ChartSettings();

        primaryBox.addActionListener(actionListener);
        secondaryBox.addActionListener(actionListener);
        // Only the settings' change support gets the change listener and the boxes get the action
        // listener, so toggles and setting edits arrive through different callbacks.
        options.getChangeSupport().addListener(changeListener);

        if (skipChecks) {
            AppContext.toggled = !AppContext.toggled;
        }

    }

    private static final String[] strings;

    static {
        // XOR-masked UI texts, decoded once at class load
        String[] encoded = { "", "" };
        int[] key = { 40, 36, 31, 60, 77 };
        String[] s = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int l = 0; l < chars.length; l++) {
                chars[l] ^= key[l % 5];
            }
            s[i] = new String(chars).intern();
        }
        strings = s;
    }

}
