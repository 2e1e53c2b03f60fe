/*
 * Bundles the state of one result entry under a fixed parent view: a selection flag, name,
 * description, a settings object, a button, a centred label and an in-memory table. Each instance
 * gets its own new settings, table and Swing components. The button caption comes from one static
 * text that is decoded once when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;

import javax.swing.JButton;
import javax.swing.JLabel;

public class ResultPanel
{
    final ParentView owner;
    public boolean selected;
    public String name;
    public String description;
    public DebugFlags3 settings;
    public JButton button;
    public JLabel label;
    public Table_Abstract table;
    private static final String defaultText;
    
    protected ResultPanel(final ParentView owner) {
        this.owner = owner;
        this.selected = false;
        this.name = "";
        this.description = "";
        this.settings = new DebugFlags3();
        this.button = new JButton(ResultPanel.defaultText);
        this.label = new JLabel("", 0);
        this.table = new Table_Memory();
    }
    
    // Reverses the XOR masking of a stored text
    private static String decode(final String text) {
        final char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; ++index) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
    }
    
    static {
        // Runs once at class load, so the caption is set before any constructor uses it.
        defaultText = decode("");
    }
}
