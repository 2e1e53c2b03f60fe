/*
 * Holds a label, a text value and the JTextField they belong to, tied to a ParameterBinder owner.
 */
package com.BrasaLin;

import javax.swing.JTextField;

public class TextFieldEntry
{
    final ParameterBinder owner;

    public TextFieldEntry(ParameterBinder owner, String label, JTextField textField, String value)
    {
        this.owner = owner;

        this.label = label;
        this.text = value;
        // value must not be null, since isEmpty is called on it.
        if (text.isEmpty())
        {
            text = "";
        }
        this.textField = textField;
    }

    public JTextField textField;

    public String label;
    public String text;
}
