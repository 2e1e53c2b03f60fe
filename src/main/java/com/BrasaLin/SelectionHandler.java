/*
 * Callback that applies a selection change for one trace index in a panel host.
 */
package com.BrasaLin;

public interface SelectionHandler {
   void applyChange(PanelHost ensemble, int traceIndex, boolean selected);
}
