/*
 * Holds one option group for an OptionsPanel: a label, an index and the JRadioButtons added to it,
 * where addButton skips null buttons.
 */
package com.BrasaLin;

import java.util.ArrayList;

import javax.swing.JRadioButton;

public class RadioButtonGroup {
    public RadioButtonGroup(OptionsPanel owner
                                 , String label
                                 , int index) {
        this.owner = owner;
        this.buttons = new ArrayList<JRadioButton>();
        this.label = label;
        this.index = index;
    }

    final OptionsPanel owner;

    public ArrayList<JRadioButton> buttons;
    public String label;
    public int index;

    public void addButton(JRadioButton button) {
        if (button != null) {
            buttons.add(button);
        }
    }
}
