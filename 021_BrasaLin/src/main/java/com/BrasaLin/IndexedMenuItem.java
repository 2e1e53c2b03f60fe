/*
 * Swing menu item carrying an integer index supplied by its constructor.
 */
package com.BrasaLin;

import javax.swing.JMenuItem;

public class IndexedMenuItem extends JMenuItem {
    public int menuIndex = -9999;
    
    public IndexedMenuItem(final int menuIndex) {
        this.menuIndex = menuIndex;
    }
}
