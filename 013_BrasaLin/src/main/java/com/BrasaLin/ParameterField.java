/*
 * Holds one labeled text field for an OptionPanel, pairing the Swing input component with its
 * label and display text, all stored as passed to the constructor.
 */
package com.BrasaLin;

import javax.swing.JTextField;

public class ParameterField
{
    final OptionPanel owner;
    public JTextField valueField;
    public String label;
    public String text;

    public ParameterField(OptionPanel owner, String label, JTextField jtextfield, String name)
    {
        this.owner = owner;
        this.label = label;
        text = name;
        if( ChoiceBox.mode == 0 )
            if( text.isEmpty() )
                text = "";
        valueField = jtextfield;
    }
}
