package com.BrasaLin;

import javax.swing.JMenuItem;

/*
 * Subclass of plain menu item with index value.
 */
public class IndexedMenuItem extends JMenuItem {

    public int index;

    public IndexedMenuItem(int i)
    {
        index = -9999;
        index = i;
    }
}
