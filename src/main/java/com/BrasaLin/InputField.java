/*
 * Pairs a text field with a label and a default text for a ParameterBinder, exposing all three as
 * public fields.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JTextField;

public class InputField {

    final ParameterBinder parent;
    public JTextField field;
    public String label;
    public String defaultText;

    public InputField(ParameterBinder parent, String label, JTextField field, String description) {

        this.parent = parent;
        this.label = label;
        this.defaultText = description;

        if (ExceptionMonitor.a == 0) {

            // When ExceptionMonitor.a is 0, the description must be non-null, since isEmpty is
            // called on it.
            if (this.defaultText.isEmpty()) {
                this.defaultText = "";
            }

        }
        this.field = field;
    }

}
