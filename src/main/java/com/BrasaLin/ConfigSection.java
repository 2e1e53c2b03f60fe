package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;

import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * Binds a widget's controls to parameters by name: load sets each control from a parameter tree (its default where the
 * tree lacks the name), reset sets each back to its default (RangeInputWidget).
 */
public class ConfigSection
{
    protected ArrayList<String> names = new ArrayList<String>();
    protected ArrayList<Object> controls = new ArrayList<Object>();
    protected ArrayList<Object> defaults = new ArrayList<Object>();

    public void bindCheckBox(String name, JCheckBox box, boolean defaultValue)
    {
        bind(name, box, defaultValue);
    }

    public void bindTextField(String name, JTextField field, String defaultValue)
    {
        bind(name, field, defaultValue);
    }

    protected void bind(String name, Object control, Object defaultValue)
    {
        names.add(name);
        controls.add(control);
        defaults.add(defaultValue);
    }

    public void load(ParameterTree tree)
    {
        for (int i = 0; i < controls.size(); i++)
            if (controls.get(i) instanceof JCheckBox)
                ((JCheckBox) controls.get(i)).setSelected(tree.bool_get(names.get(i), (Boolean) defaults.get(i)));
            else
                ((JTextField) controls.get(i)).setText(tree.string_get(names.get(i), (String) defaults.get(i)));
    }

    public void reset()
    {
        for (int i = 0; i < controls.size(); i++)
            if (controls.get(i) instanceof JCheckBox)
                ((JCheckBox) controls.get(i)).setSelected((Boolean) defaults.get(i));
            else
                ((JTextField) controls.get(i)).setText((String) defaults.get(i));
    }
}
