/*
 * Callbacks notified when a model changes, whole or at an index.
 */
package com.BrasaLin;

public interface ChartListener {
    void onRangeUpdate(Object model, int selector, int index);

    void onIndexUpdate(Object model, int index);

    void onUpdate(Object model);
}
