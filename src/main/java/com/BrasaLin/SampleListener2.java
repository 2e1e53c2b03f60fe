/*
 * Callback interface taking a scroll bar, an int and two doubles.
 */
package com.BrasaLin;

public interface SampleListener2 {
    void onSample(final javax.swing.JScrollBar p0, final int p1, final double p2, final double p3);
}
