/*
 * Menu item that keeps its label in a public field and uses the shared menu font.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JMenuItem;

public class MenuEntry extends JMenuItem
{
	public String text;
	
	
	MenuOwner owner;

    public MenuEntry(MenuOwner owner, String label)
    {
        super();
		this.owner = owner;
        // If setup fails, the failure is logged and the item still exists, but it may have no text
        // or font.
        try
        {
			text = label;
            this.setText(text);
            this.setFont(FontStyles.menuFont);

        }
        catch (Exception ex)
        {
			ExceptionMonitor.add(ex);
		}
    }
}
