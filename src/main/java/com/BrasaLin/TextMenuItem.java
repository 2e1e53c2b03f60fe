/*
 * A JMenuItem that carries two strings; the constructor stores them without passing either to
 * JMenuItem, so the item has no display text of its own.
 */
package com.BrasaLin;

import javax.swing.JMenuItem;

public class TextMenuItem
    extends JMenuItem {
    public TextMenuItem(String primaryText
                         , String secondaryText) {
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    public String primaryText = "", secondaryText = "";
}
