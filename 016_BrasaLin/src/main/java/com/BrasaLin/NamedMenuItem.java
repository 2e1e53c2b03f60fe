/*
 * A menu item that stores its owner and the label it was created with, shows that label in the
 * shared menu font, and logs any failure during setup.
 */
package com.BrasaLin;

import javax.swing.JMenuItem;

public class NamedMenuItem extends JMenuItem
{
    public String label;
    final MenuHost owner;

    public NamedMenuItem(MenuHost owner, String label)
    {
        this.owner = owner;
        try
        {
            this.label = label;
            setText(label);
            setFont(FontSet.menuFont);
        }
        catch (Exception e)
        {
            com.ErrorLog.log(e);
        }
    }
}
