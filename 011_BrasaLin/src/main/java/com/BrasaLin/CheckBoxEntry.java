/*
 * Pairs a Swing check box with its label, a selected flag and the owning group; the constructor
 * stores each argument as given.
 */
package com.BrasaLin;

import javax.swing.JCheckBox;

public class CheckBoxEntry {
    public String label;
    public JCheckBox checkBox;
    public boolean selected;

    final CheckBoxGroup owner;

    public CheckBoxEntry(CheckBoxGroup newOwner, String checkBoxLabel, JCheckBox jCheckBox, boolean selectedState) {
        this.owner = newOwner;
        this.label = checkBoxLabel;
        this.selected = selectedState;
        this.checkBox = jCheckBox;
    }

}
