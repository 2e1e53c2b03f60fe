/*
 * Contract for objects that move, scale, interpolate values, report a minimum and maximum, apply
 * to an EnsembleTrace and copy another Transformable.
 */
package com;

import com.SoldeBex.Ensemble.EnsembleTrace;

public interface Transformable {
    void apply(EnsembleTrace painter);

    void move(float[] deltas, float x, float y);

    float interpolate(float value) throws Exception;

    void scaleBy(float[] scale, float x, float y);

    float getMinimum();

    float getMaximum();

    void copyFrom(Transformable transformable) throws Exception;
}
