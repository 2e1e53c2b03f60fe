/*
 * Menu item that stores a title and an action key in public fields; neither is passed on as the
 * displayed text.
 */
package com.BrasaLin;

import javax.swing.JMenuItem;

public class CommandMenuItem extends JMenuItem
{
    public String title = "";
    public String actionKey = "";

    public CommandMenuItem(String title, String actionKey)
    {
        this.title = title;
        this.actionKey = actionKey;
    }
}
