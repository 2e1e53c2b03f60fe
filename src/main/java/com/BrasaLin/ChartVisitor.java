/*
 * Declares one callback per chart element: a series, an index, ranges, counts, spans, points,
 * offsets, flags, scales and bounds, for visitors that walk a chart description.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
public interface ChartVisitor {
    void visitSeries(Ensemble series);

    void visitIndex(int index);

    void visitRange(int start, int end);

    void visitCount(int count);

    void visitSpan(int start, int end);

    void visitPoint(double x, double y);

    void visitOffset(double x, double y);

    void visitFlag(int flag);

    void visitScale(double x, double y);

    void visitBounds(double a, double b);
}
