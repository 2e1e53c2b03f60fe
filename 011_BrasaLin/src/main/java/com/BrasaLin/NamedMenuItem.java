/*
 * Menu item that also carries a command and an argument string.
 */
package com.BrasaLin;

import javax.swing.JMenuItem;

public class NamedMenuItem extends JMenuItem {
    public NamedMenuItem(String commandString, String argumentString) {
        command = commandString;
        argument = argumentString;
    }

    /**
     * Field initializers run before the constructor body, so these empty defaults are replaced by
     * the constructor arguments.
     */
    public String command = "";
    public String argument = "";

}
