/*
 * Holds a labelled combo box, its default selection index and the parameter binder that owns it,
 * and only stores them.
 */
package com.BrasaLin;

import javax.swing.JComboBox;

public class ComboSetting
{
    
    final ParameterBinder owner;
    
    public String label;
    public int defaultIndex;
    public JComboBox<String> choices;
    
    public
    ComboSetting
    (
        ParameterBinder owner,
        String label,
        JComboBox choices,
        int defaultIndex
    )
    {
        this.owner = owner;
        this.label = label;
        this.defaultIndex = defaultIndex;
        this.choices = choices;
    }
    
    
}
