package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.MenuContainer;

import javax.swing.JMenuItem;

/**
 * A menu item belonging to a Property that keeps its own text.
 */
@SuppressWarnings("serial")
public class TitledMenuItem extends JMenuItem
{
    /** A reference to the Property for which the MenuItem is associated with. */
    final MenuContainer owner;
    /** Contains the text associated with the JMenuItem. */
    public String text;

    /**
     * Constructor for the TitledMenuItem
     *
     * @param owner A reference to the Property for which the MenuItem is associated with
     * @param text Contains the text associated with the JMenuItem
     */
    public TitledMenuItem(MenuContainer owner, String text) {
        super();
        this.owner = owner;
        try {
            this.text = text;
            setText(text);
            setFont(FontSettings.defaultFont);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
