/*
 * A Swing menu item that remembers its owning FontMenu and its label, and shows that label in the
 * shared menu font.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JMenuItem;

public class FontMenuItem extends JMenuItem
{
    FontMenu owner;
    public String text;
    
    public FontMenuItem(final FontMenu owner, final String text) {
        super();
        this.owner = owner;
        try {
            this.text = text;
            this.setText(text);
            this.setFont(FontStyles.menuFont);
        }
        catch (Exception x) {
            // An exception while setting the label or font is recorded rather than thrown, so the
            // item is still built.
            ExceptionMonitor.add(x);
        }
    }
}
