/*
 * A Swing menu item that also carries a command string and a shortcut string.
 */
package com.BrasaLin;

import javax.swing.JMenuItem;

public class CommandMenuItem extends JMenuItem {
    public String command="";
    public String shortcut = "";

    public CommandMenuItem(String command,String shortcut) {
        super();
        this.command = command;
        this.shortcut=shortcut;
    }
}
