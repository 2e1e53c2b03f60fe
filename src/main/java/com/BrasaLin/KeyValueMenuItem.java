package com.BrasaLin;

import javax.swing.JMenuItem;

/**
 * Menu item that contains a key and a value.
 */
public class KeyValueMenuItem extends JMenuItem
{
    /** Key of item. */
    public String key;

    /** Value of item */
    public String value;

    /** Constructor. */
    public KeyValueMenuItem(String key, String value)
    {
        super();

        this.key = "";
        this.value = "";

        this.key = key;
        this.value = value;
    }
}
