package com.BrasaLin;

import javax.swing.JComboBox;

// an entry (name + combo box + index) in a check box group

public class ComboEntry
{
    public int index;
    public String label;
    public JComboBox<String> comboBox;

    final CheckBoxGroup owner;

    public ComboEntry (CheckBoxGroup _owner, String _label, JComboBox _comboBox, int _index)
    {
        owner = _owner;

        label = _label;
        index = _index;
        comboBox = _comboBox;

    }  // constructor()

} // class ComboEntry()
