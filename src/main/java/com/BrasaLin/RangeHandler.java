/*
 * Declares per-axis range operations: a feasibility test, a split index, applying a split to a
 * PaintContext, and adjusting ranges.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.Range_Double;

/**
 * Coordinates range operations.<br>
 */
public interface RangeHandler {

    boolean isFeasible(int axisIndex);

    int getSplitIndex(int axisIndex);

    void applySplit(PaintContext config, int axisIndex);

    void applyToBoth(Range_Double a, Range_Double b, int valueAxisIndex);

    void applyToRange(Range_Double targetRange, int axisIndex);
}
