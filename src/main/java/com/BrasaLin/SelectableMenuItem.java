/*
 * Menu item holding a command string and a public selected flag, initially false.
 */
package com.BrasaLin;

import javax.swing.JMenuItem;

public class SelectableMenuItem extends JMenuItem {
    public boolean selected = false;
    public String command = "";

    public SelectableMenuItem(String cmd) {
        this.command = cmd;
    }
}
