package com.BrasaLin;

import javax.swing.JMenuItem;

/**
 * A menu item that carries the {@link com.AbstractTab} entry it was built from.
 */
public class ActionMenuItem extends JMenuItem {
    /**
     * Constructs a menu item labelled with the entry's name.
     *
     * @param entry the entry this item represents; stored in {@link #entry}
     */
    public ActionMenuItem(com.AbstractTab entry) {
        super();
        boolean debug = ItemFlags.debug;

        this.setText(entry.getName());
        this.entry = entry;

        if (debug) {
            AppContext.debugToggle = !AppContext.debugToggle;
        }
    }
    
    /** The entry associated with this menu item */
    public com.AbstractTab entry;
}
