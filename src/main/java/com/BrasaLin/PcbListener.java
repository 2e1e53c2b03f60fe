/*
 * Callback pair a listener receives when a pick is added or removed.
 */
package com.BrasaLin;

public interface PcbListener {
    void onAdded(DialogContent pick);

    void onRemoved(DialogContent pick);
}
