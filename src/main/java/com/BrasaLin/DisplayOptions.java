/*
 * Mutable display settings: enabled, selection-only and inverted flags plus a selection table,
 * which setSelection assigns.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

public class DisplayOptions {

    public boolean enabled = true;
    public boolean selectionOnly = false;
    public boolean inverted = false;
    public Table_Abstract selection;

    public void setSelection(Table_Abstract selection) {
        this.selection = selection;
    }

}
