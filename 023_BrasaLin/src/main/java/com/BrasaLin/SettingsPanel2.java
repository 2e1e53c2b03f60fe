/*
 * Holds the controls of one settings section owned by a ParentPanel2: an enable checkbox, a
 * three-entry mode combo, a string item list and minimum and maximum text fields. Its getters turn
 * the control state into values by parsing the fields as doubles and mapping the combo's selected
 * index back to its label.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class SettingsPanel2 {

    public JCheckBox enabledBox;
    public JComboBox<String> modeCombo;
    public ComboStringListWrapper itemList;
    public JTextField minField;
    public JTextField maxField;

    final ParentPanel2 owner;

    private static final String[] labels = new String[]{
        "",
        "",
        "",
        "",
        ""
    };

    public SettingsPanel2(ParentPanel2 ap_parent) {
        this.owner = ap_parent;
        this.enabledBox = new JCheckBox(labels[1]);
        this.modeCombo = new JComboBox<>();
        this.itemList = new ComboStringListWrapper();
        this.minField = new JTextField("");
        this.maxField = new JTextField(labels[0]);

        // The items are added as labels[3], labels[4], labels[2], and getModeName depends on this
        // order to map indices 0, 1 and 2 back to labels.
        this.modeCombo.addItem(labels[3]);
        this.modeCombo.addItem(labels[4]);
        this.modeCombo.addItem(labels[2]);
        this.modeCombo.setSelectedIndex(0);
    }

    public double getMinValue() {
        // Parsed with limits of ±1.0E30, wider than the ±1.0E20 that RangeInputWidget passes.
        return Tools_Widget.extractDouble(this.minField, 0.0, -1.0E30, 1.0E30);
    }

    public double getMaxValue() {
        return Tools_Widget.extractDouble(this.maxField, 0.0, -1.0E30, 1.0E30);
    }

    public String getSelectedItem() {
        try {
            return this.itemList.getSelectedString();
        }
        catch (Exception _e) {
            ExceptionMonitor.add(_e);
            // Logs the exception and returns null, so callers must handle a missing selection.
            return null;
        }
    }

    public String getModeName() {
        int mode = this.modeCombo.getSelectedIndex();

        if (SettingsFlags.flowFlag == 0) {
            if (mode == 0) return labels[3];
            mode = this.modeCombo.getSelectedIndex();
        }

        // Index 1 maps to labels[4]; any other index that reaches here, including -1 for no
        // selection, gives labels[2].
        if (mode == 1) return labels[4];
        return labels[2];
    }
}
