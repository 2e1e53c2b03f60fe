/*
 * Operations an editable panel provides: refresh, write entries, validate, reset and supply a
 * listener.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;

public interface Refreshable {
    void refresh();

    void writeEntries();

    boolean validateInput();
    void reset();
    GenericObjectListener getListener();
}
