package com.BrasaLin;

import javax.swing.JTextField;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Text field for parameters.
 *
 */
public class ParameterField
    {
    public JTextField field;                 // Field for changing value
    
    public String value;                     // Default value
    
    public String label;                     // Label describing the parameter
    final ParameterBinder owner;

    ///////////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////////

    public ParameterField(ParameterBinder owner,String label,JTextField field,String value)
        {
        this.owner=owner;
        this.label=label;
        this.value=value;

        if (ExceptionMonitor.a==0 && this.value.isEmpty()) this.value="";
        
        this.field=field;
        } // end constructor
    } // end ParameterField
