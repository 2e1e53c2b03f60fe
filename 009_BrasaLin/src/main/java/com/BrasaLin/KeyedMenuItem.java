/*
 * Menu item that carries a display label and a command key as public string fields.
 */
package com.BrasaLin;

import javax.swing.JMenuItem;

public class KeyedMenuItem extends JMenuItem
{
    public String label = "";

    public KeyedMenuItem(String text, String key)
    {
        this.label = text;
        this.command = key;
    }

    public String command = "";
}
