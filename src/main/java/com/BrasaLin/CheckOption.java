/*
 * Pairs a JCheckBox with a key label and a selected flag for a ParameterBinder. The flag is only
 * set from the constructor argument and is not tied to the box here.
 */
package com.BrasaLin;

import javax.swing.JCheckBox;

public class CheckOption
{
        public String label;
        public JCheckBox checkBox;
        public boolean selected;
        final ParameterBinder owner;
        public CheckOption(ParameterBinder ownerArg, String key, JCheckBox cb, boolean v)
        {
                super();
                owner = ownerArg;
                label = key;
                selected = v;
                checkBox = cb;
        }
}
