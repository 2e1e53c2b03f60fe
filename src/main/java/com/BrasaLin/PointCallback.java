/*
 * Callback taking a range scroll bar, an integer type code and two double coordinates.
 */
package com.BrasaLin;

public interface PointCallback
{
    void accept(RangeScrollBar rangeScrollBar, int functionType, double horizontal, double vertical);
}
