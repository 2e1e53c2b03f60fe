/*
 * Menu item whose constructor stores the name only in label, leaving the displayed text unset.
 */
package com.BrasaLin;

import javax.swing.JMenuItem;

public class CommandMenuItem2 extends JMenuItem {
    public boolean selected = false;
    public String label = "";

    public CommandMenuItem2(final String name) {
        super();
        this.label = name;
    }
}
