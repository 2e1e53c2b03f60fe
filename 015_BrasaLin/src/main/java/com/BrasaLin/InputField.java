package com.BrasaLin;

import javax.swing.JTextField;

public class InputField {

    final Inputs parent;
    public JTextField field;
    public String label;
    public String defaultText;

    public InputField(Inputs parent, String label, JTextField field, String description) {

        this.parent = parent;
        this.label = label;
        this.defaultText = description;

        if (ChartSettings.mode == 0) {

            if (this.defaultText.isEmpty()) {
                this.defaultText = "";
            }

        }
        this.field = field;
    }

}
