/*
 * Menu item that keeps its text in a public field and uses FontSettings.menuFont; any failure
 * while setting text or font goes to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JMenuItem;

public class LocalizedMenuItem extends JMenuItem {
    public String text;
    final MenuBuilder owner;

    public LocalizedMenuItem(MenuBuilder builder, String itemText) {
        super();
        owner = builder;

        try {
        	text = itemText;
            setText(text);
            setFont(FontSettings.menuFont);
        }
        catch(Exception e)
        {
        	ExceptionMonitor.add(e);
        }
    }
}
