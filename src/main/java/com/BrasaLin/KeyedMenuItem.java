/*
 * A menu item that carries a command key and a command text set by its constructor, without
 * setting the item's displayed label.
 */
package com.BrasaLin;

import javax.swing.JMenuItem;

public class KeyedMenuItem extends JMenuItem {
    public String commandKey  = "";
    public String commandText = "";

    public KeyedMenuItem(String key, String text) {
        commandKey  = key;
        commandText = text;
    }
}
