package com.BrasaLin;

import javax.swing.JCheckBox;

/**
 * Check box option with a label and a selected state.
 */
public class CheckBoxOption {
    final ParameterBinder owner;

    public String label;
    public boolean selected;
    public JCheckBox checkBox;

    public CheckBoxOption(ParameterBinder parameterBinder, String label, JCheckBox checkBox, boolean selected) {
        this.owner = parameterBinder;
        this.label = label;
        this.selected = selected;
        this.checkBox = checkBox;
    }
}
