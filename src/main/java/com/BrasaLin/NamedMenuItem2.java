package com.BrasaLin;

import javax.swing.JMenuItem;

/**
 * Menu item with a name and command.
 */

public class NamedMenuItem2 extends JMenuItem {

    /** Name to display in the menu */
    public String name = "";

	/** Command associated with the menu item */
	public String command = "";

    /**
     * Constructor
     * @param n Name to display in the menu
     * @param cmd Command associated with the menu item
     */
    public NamedMenuItem2(String n, String cmd){
        name = n;
        command = cmd;
    }
}
