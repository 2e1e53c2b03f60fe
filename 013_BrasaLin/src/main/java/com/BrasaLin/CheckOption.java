package com.BrasaLin;

import javax.swing.JCheckBox;

public class CheckOption
{
        public String label;
        public JCheckBox checkBox;
        public boolean selected;
        final OptionPanel owner;
        public CheckOption(OptionPanel ownerArg, String key, JCheckBox cb, boolean v)
        {
                super();
                owner = ownerArg;
                label = key;
                selected = v;
                checkBox = cb;
        }
}
