/*
 * Bundles the Swing widgets and state that belong to one ParentWindow: a button, a centred label,
 * an in-memory table, a flags object and enabled and text values. The constructor creates each of
 * these, with enabled false and text empty. The button caption is a static string decoded once
 * when the class loads and shared by every holder.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

// Holds a button, label, and table associated with a ParentWindow.

public class ComponentHolder
{
    public boolean enabled;

    public String text;

    public ControlFlags state;

    public JButton button;

    public JLabel label;

    public Table_Abstract table;

    final ParentWindow owner;

    protected ComponentHolder(ParentWindow parent) {
        owner = parent;
        enabled = false;
        text = "";
        state = new ControlFlags();
        // buttonText is static, so it is already set before any constructor runs and every
        // holder's button gets the same caption.
        button = new JButton(buttonText);
        label = new JLabel("", SwingConstants.CENTER);
        table = new Table_Memory();
    }

    private static final String buttonText = decode("");

    // Reverses the XOR obfuscation applied to stored strings.
    private static String decode(String s)
    {
        // Each character is XORed with a key chosen by its position modulo 5, so the keys repeat
        // every five characters; XOR is its own inverse, so running the output through again
        // restores the input.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 28; break;
                case 1: key = 15; break;
                case 2: key = 115; break;
                case 3: key = 127; break;
                default: key = 38; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the pooled instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }

}
// end of file
