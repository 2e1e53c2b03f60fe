/*
 * Callback that receives the Selection that changed, the affected index and a selection flag.
 */
package com.BrasaLin;

public interface SelectionListener {
    public void onChange(Selection sender, int index, boolean makeSelection);
}
