package com.BrasaLin;

import javax.swing.JTextField;

 // Associates a text field with a label and a unit.
public class FieldBinding
{
    public String label,unit;
    public JTextField input;
    final ParameterBinder owner;

    public FieldBinding(ParameterBinder owner,String label,JTextField input,String unit)
    {
        this.owner =owner;
        this.label=label;
        this.unit=unit;
        if (!DebugFlags3.enabled && unit.isEmpty()) this.unit="";
        this.input=input;
    }
}
